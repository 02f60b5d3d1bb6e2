/*
 * View side of a community chats contract, through which a page of chats, a progress state or an
 * error is shown, and through which subscriptions are handed over via addDisposable.
 */
package com.vk.profile.presenter;

import shared.lib.mvp.BaseContract;

import com.vk.dto.common.data.VKList;
import com.vk.dto.group.GroupChat;

import io.reactivex.disposables.Disposable;

public interface CommunityChatsView extends BaseContract.View<CommunityChatsContract> {
    void addDisposable(Disposable disposable);

    void onError();

    void showChats(VKList<GroupChat> chats, boolean reset, boolean hasMore);

    void showProgress();
}
