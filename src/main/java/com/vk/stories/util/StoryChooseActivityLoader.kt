/*
 * Loads the dialogs offered as story recipients by submitting ImEngine commands, and pairs them
 * with groups to build receiver targets. The command used depends on the query, the offset and
 * StoriesController.shareDialogsType(). The first page without a query is cached as a replaying
 * observable and stays until clearCache is called. The selection flag on each item comes from
 * selectedIdsProvider.
 */
package com.vk.stories.util

import android.text.TextUtils
import com.vk.dto.group.Group
import com.vk.dto.stories.model.CommonUploadParams
import com.vk.im.engine.ImEngine
import com.vk.im.engine.commands.contacts.HintsGetCmd
import com.vk.im.engine.commands.contacts.RecentDialogsGetCmd
import com.vk.im.engine.commands.dialogs.DialogsHistoryExtGetCmd
import com.vk.im.engine.commands.dialogs.DialogsHistoryGetArgs
import com.vk.im.engine.commands.messages.MsgSearchExtCmd
import com.vk.im.engine.models.Profile
import com.vk.im.engine.models.SearchMode
import com.vk.im.engine.models.Source
import com.vk.im.engine.models.Weight
import com.vk.im.engine.models.dialogs.DialogsFilter
import com.vk.im.engine.models.dialogs.DialogsHistoryExt
import com.vk.stories.StoriesController
import com.vk.stories.groups.StoryGroups
import com.vk.stories.dialogs.StoryDialogItem
import com.vk.stories.receivers.StoryReceiverTarget
import io.reactivex.Observable

/**
 *
 * Загружает генерирует  данные для диалогов
 *
 */
class StoryChooseActivityLoader(
        private val imEngine: ImEngine,
        private val selectedIdsProvider: () -> Set<Int>) {

    /**
     * Set only by an initial load in loadDialogs and reset only by clearCache.
     */
    private var cachedFirstPage: Observable<List<StoryDialogItem>>? = null

    /**
     * The provider is read each time a result is mapped, so items reflect the selection at
     * emission time, not at construction.
     */
    private val selectedUserIds: Set<Int>
        get() = selectedIdsProvider.invoke()

    private fun loadHints(count: Int): Observable<List<StoryDialogItem>> {
        return imEngine.submitSingle("StoryShare", HintsGetCmd(count, Source.ACTUAL, null)).toObservable()
                .map(::createProfileItems)
    }

    private fun loadGroups(commonUploadParams: CommonUploadParams?): Observable<List<Group>> {
        return StoryGroups.loadData().map(GroupFilter(commonUploadParams))
    }

    /**
     * For example, 3 recent dialogs with a page size of 10 load 10 hints, and up to 7 of those
     * hints that are not already in the list are appended.
     */
    private fun padHints(list: List<StoryDialogItem>, count: Int): Observable<List<StoryDialogItem>> {
        return loadHints(count)
                .map(HintsMerger(list, count))
    }

    /**
     * In each of these mappers, an item is marked selected when its dialog id is among the
     * selected ids.
     */
    private fun createRecentItems(result: RecentDialogsGetCmd.Result) =
            result.dialogs().map { StoryDialogItem.create(it, result.profiles(), selectedUserIds.contains(it.id)) }

    private fun createSearchItems(result: MsgSearchExtCmd.Result) =
            result.getDialogs().map { StoryDialogItem.create(it, result.getProfiles(), selectedUserIds.contains(it.id)) }


    private fun createHistoryItems(history: DialogsHistoryExt) =
            history.getHistory().list.map { StoryDialogItem.create(it, history.getProfiles(), selectedUserIds.contains(it.id)) }

    // Creates items from profiles, no Dialogs are here.
    private fun createProfileItems(profiles: List<Profile>) =
            profiles.map { StoryDialogItem.create(it, selectedUserIds.contains(it.profileId())) }

    /**
     * Groups are loaded only for offset 0, and later pages zip with an empty list, so groups
     * appear just on the first page. Zip emits once per dialogs/groups pair.
     */
    fun loadReceiverTargets(offset: Int, requestParams: CommonUploadParams?, query: String?, pageSize: Int): Observable<StoryReceiverTarget> {
        val dialogs = loadDialogs(query, offset, pageSize)
        val groups = if (offset == 0) loadGroups(requestParams) else Observable.just(emptyList())
        return Observable.zip(dialogs, groups,
                ReceiverTargetZipper(offset))
    }

    fun loadDialogs(query: String?, offset: Int, pageSize: Int): Observable<List<StoryDialogItem>> {
        val withoutQuery = TextUtils.isEmpty(query)
        // Only an empty or null query at offset 0 counts as an initial load, so it is the only
        // case that reads or writes the cache.
        val initialLoad = withoutQuery && offset == 0

        if (initialLoad && cachedFirstPage != null) {
            return cachedFirstPage!!
        }

        val type = StoriesController.shareDialogsType()
        val observable = when {
            // A query or a nonzero offset always goes to peer search, using the page size and
            // offset for paging.
            !initialLoad -> imEngine.submitSingle("StoryShare", MsgSearchExtCmd(query, Source.ACTUAL, SearchMode.PEERS, pageSize, offset, null, null, false))
                    .toObservable()
                    .map(::createSearchItems)
            // Recent dialogs that fall short of the page size are topped up with hints.
            type == "recent" -> imEngine.submitSingle("StoryShare", RecentDialogsGetCmd(pageSize, Source.ACTUAL, false, null))
                    .toObservable()
                    .map(::createRecentItems)
                    .flatMap {
                        if (it.size >= pageSize)
                            Observable.just(it)
                        else
                            padHints(it, pageSize)
                    }
            // History is read from the initial weight, with no offset, because this branch runs
            // only on an initial load. Any type other than these two falls back to plain hints.
            type == "last_dialogs" -> imEngine.submitSingle("StoryShare", DialogsHistoryExtGetCmd(DialogsHistoryGetArgs(
                    Weight.initial(),
                    DialogsFilter.MAIN,
                    pageSize,
                    Source.ACTUAL,
                    false,
                    null
            )))
                    .toObservable()
                    .map(::createHistoryItems)
            else -> loadHints(pageSize)
        }

        return if (initialLoad) {
            // cache() makes later subscribers replay what the first subscription received instead
            // of resubmitting the command, and it replays an error in the same way.
            cachedFirstPage = observable.cache()
            cachedFirstPage as Observable<List<StoryDialogItem>>
        } else
            observable
    }

    /**
     * Forces the next initial load to submit its commands again.
     */
    fun clearCache() {
        cachedFirstPage = null
    }

}
