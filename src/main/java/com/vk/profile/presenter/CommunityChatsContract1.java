package com.vk.profile.presenter;

import core.mvp.base.BaseContract1;

import com.vk.dto.common.data.VKList;
import com.vk.dto.group.GroupChat;

import io.reactivex.disposables.Disposable;

/**
 * View contract for the community chats screen, typed with CommunityChatsContract.
 */
public interface CommunityChatsContract1 extends BaseContract1<CommunityChatsContract> {
    void addDisposable(Disposable disposable);

    void onError();

    void showChats(VKList<GroupChat> chats, boolean reset, boolean hasMore);

    void showProgress();
}
