/*
 * Defines the calls a community events screen takes from its presenter: keeping subscriptions,
 * reporting an error and showing a page of events.
 */
package com.vk.profile.presenter;

import shared.lib.mvp.BaseContract;

import com.vk.dto.common.data.VKList;
import com.vk.dto.group.Group;

import io.reactivex.disposables.Disposable;

/**
 * View contract for community events, typed with CommunityEventsContract.
 */
public interface CommunityEventsView extends BaseContract.View<CommunityEventsContract> {
    void addDisposable(Disposable disposable);

    void onError();

    void showEvents(VKList<Group> events, boolean reset, boolean hasMore);
}
