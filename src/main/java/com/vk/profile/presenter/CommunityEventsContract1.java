package com.vk.profile.presenter;

import core.mvp.base.BaseContract1;

import com.vk.dto.common.data.VKList;
import com.vk.dto.group.Group;

import io.reactivex.disposables.Disposable;

/**
 * View contract for community events, typed with CommunityEventsContract.
 */
public interface CommunityEventsContract1 extends BaseContract1<CommunityEventsContract> {
    void addDisposable(Disposable disposable);

    void onError();

    void showEvents(VKList<Group> events, boolean reset, boolean hasMore);
}
