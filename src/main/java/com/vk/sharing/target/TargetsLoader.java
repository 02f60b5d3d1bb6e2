/*
 * Loads share targets from several sources, turns them into Target lists and reports each result
 * or failure through one optional Listener. Recent or searched conversations run as an RxJava
 * stream that emits a cached list and then a network list, merged into one growing list on the
 * main thread. History is a single engine request, and community lists come through Groups
 * callbacks or API requests whose listener calls are posted to the main thread. Three volatile
 * flags allow one running request per kind and silently ignore new calls of a busy kind.
 * searchGroups shares the search flag with search(), and the three community loaders share the
 * groups flag.
 */
package com.vk.sharing.target;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vk.api.base.ApiCallback;
import com.vk.api.base.ApiRequest;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.api.video.VideoGetGroupsForStreaming;
import com.vk.dto.group.Group;
import com.vk.im.engine.ImEngine;
import com.vk.im.engine.cmd.ImEngineCmd;
import com.vk.im.engine.commands.contacts.RecentAndHintsDialogsGetCmd;
import com.vk.im.engine.commands.dialogs.DialogsHistoryExtGetCmd;
import com.vk.im.engine.commands.dialogs.DialogsHistoryGetArgs;
import com.vk.im.engine.commands.messages.MsgSearchExtCmd;
import com.vk.im.engine.models.ProfilesInfo;
import com.vk.im.engine.models.ProfilesSimpleInfo;
import com.vk.im.engine.models.SearchMode;
import com.vk.im.engine.models.Source;
import com.vk.im.engine.models.Weight;
import com.vk.im.engine.models.dialogs.Dialog;
import com.vk.im.engine.models.dialogs.DialogsFilter;
import com.vk.im.engine.models.dialogs.DialogsHistory;
import com.vk.im.engine.models.dialogs.DialogsHistoryExt;
import com.vk.im.ui.themes.DialogThemesExt;
import com.dalsaza.lite.data.Groups;
import com.vk.im.engine.ImEngineProvider;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.functions.Function1;

public final class TargetsLoader {
    /**
     * No callback runs while no listener is set, so results that arrive then are dropped, though
     * the loading flags are still updated.
     */
    public interface Listener {
        void onFoundGroups(@NonNull ArrayList<Target> foundTargets);

        void onGroupTargets(@NonNull ArrayList<Target> groups);

        void onGroupsError();

        void onHistoryError();

        void onHistoryTargets(@NonNull ArrayList<Target> result);

        void onLoadError();

        void onMergedTargets(@NonNull ArrayList<Target> targets);
    }

    private static final String historyTag = "o";
    /**
     * Fetched once when the class loads and shared by every loader instance; all conversation and
     * history commands go to it.
     */
    private static final ImEngine engine = ImEngineProvider.get();
    /**
     * Each flag is true while a request of that kind runs, and new requests of that kind are
     * dropped rather than queued. The flags are flipped, not set, so every start must be matched
     * by exactly one flip back; cancel() lowers the search and history flags, and a finished group
     * search lowers the search flag.
     */
    private volatile boolean groupsLoading;
    private volatile boolean historyLoading;
    /**
     * Handle of the latest history request, used only by cancel(); each new request overwrites it.
     */
    private Disposable historySubscription;
    /**
     * Each dispatch method copies this into a local first, so the null check and the call use the
     * same reference.
     */
    @Nullable
    private Listener listener;
    /**
     * Handle of the latest conversation search stream; disposing it in cancel() also runs the
     * doFinally reset.
     */
    private Disposable loadSubscription;
    /**
     * Posts community results and errors onto the main looper before the listener sees them.
     */
    @NonNull
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Raised by markSearchStarted on subscription or by searchGroups directly; lowered by
     * resetSearch, cancel() or a finished community search.
     */
    private volatile boolean searchLoading;

    /**
     * Keeps only dialogs the user can write to, in history order, each with the shared simple
     * profile info and its resolved theme; an empty history yields an empty list.
     */
    @NonNull
    private static ArrayList<Target> targetsFromHistory(DialogsHistory dialogsHistory, ProfilesInfo profiles) {
        ArrayList<Target> targets = new ArrayList<>();
        ProfilesSimpleInfo profilesSimpleInfo = profiles.toSimpleInfo();
        Iterator<Dialog> it = dialogsHistory.list.iterator();
        while (it.hasNext()) {
            Dialog dialog = it.next();
            if (dialog.canWrite()) {
                targets.add(new Target(dialog, profilesSimpleInfo, DialogThemesExt.resolve(dialog.getTheme())));
            }
        }
        return targets;
    }

    // Cached results come first; a failed network request yields an empty list.
    private <T> void loadTargets(ImEngineCmd<T> netCmd, ImEngineCmd<T> cacheCmd, Function1<T, ArrayList<Target>> converter) {
        // Per-search accumulator: null until the first list arrives, then the growing merged list;
        // a new search gets its own, so lists of different searches never mix.
        AtomicReference<ArrayList<Target>> result = new AtomicReference<>();
        // The network command only starts after the cache command succeeds, because concatWith
        // subscribes in order. A failing cache read ends the stream in handleLoadError with no
        // network request, while a failing network read is replaced by an empty list. Subscription
        // raises the search flag, any end or disposal lowers it, and each list reaches
        // mergeResults on the main thread.
        this.loadSubscription = engine.submitSingle("TargetsLoader", cacheCmd).map(converter::invoke).concatWith(engine.submitSingle("TargetsLoader", netCmd).map(converter::invoke).onErrorReturn(EmptyListFunction.instance)).toObservable().doOnSubscribe(new SubscriptionConsumer(this)).doFinally(new ResetSearchAction(this)).observeOn(AndroidSchedulers.mainThread()).subscribe(new MergeConsumer(this, result), new LoadErrorConsumer(this));
    }

    /**
     * The error is only reported; the search flag is lowered separately by ResetSearchAction.
     */
    public void handleLoadError(Throwable error) throws Exception {
        notifyLoadError();
    }

    /**
     * Sets rather than flips, so the flag ends up true whatever it held before.
     */
    public void markSearchStarted(Disposable disposable) throws Exception {
        this.searchLoading = true;
    }

    private void dispatchHistoryTargets(@NonNull ArrayList<Target> targets) {
        Listener listener = this.listener;
        if (listener != null) {
            listener.onHistoryTargets(targets);
        }
    }

    /**
     * Same filter as targetsFromHistory, but null entries in the command's dialogs are skipped as
     * well.
     */
    @NonNull
    private static ArrayList<Target> buildRecentTargets(RecentAndHintsDialogsGetCmd.Result cmdResult) {
        ArrayList<Target> targets = new ArrayList<>();
        ProfilesSimpleInfo profilesSimpleInfo = cmdResult.getProfiles().toSimpleInfo();
        for (Dialog dialog : cmdResult.getDialogs()) {
            if (dialog != null && dialog.canWrite()) {
                targets.add(new Target(dialog, profilesSimpleInfo, DialogThemesExt.resolve(dialog.getTheme())));
            }
        }
        return targets;
    }

    /**
     * Unlike buildRecentTargets, hands the command's profiles to each Target directly instead of
     * converting them to simple info.
     */
    @NonNull
    private static ArrayList<Target> buildSearchTargets(MsgSearchExtCmd.Result cmdResult) {
        ArrayList<Target> targets = new ArrayList<>();
        for (Dialog dialog : cmdResult.getDialogs()) {
            if (dialog != null && dialog.canWrite()) {
                targets.add(new Target(dialog, cmdResult.getProfiles(), DialogThemesExt.resolve(dialog.getTheme())));
            }
        }
        return targets;
    }

    private void toggleHistoryLoading() {
        this.historyLoading = !this.historyLoading;
    }

    private void toggleGroupsLoading() {
        this.groupsLoading = !this.groupsLoading;
    }

    private void toggleSearchLoading() {
        this.searchLoading = !this.searchLoading;
    }

    /**
     * Called from doFinally, which runs on completion, error or disposal of a search stream.
     */
    public void resetSearch() throws Exception {
        this.searchLoading = false;
    }

    private void notifyHistoryError() {
        Listener listener = this.listener;
        if (listener != null) {
            listener.onHistoryError();
        }
    }

    private void notifyLoadError() {
        Listener listener = this.listener;
        if (listener != null) {
            listener.onLoadError();
        }
    }

    /**
     * With null, requests in flight keep running and their flags are still updated, but their
     * results reach no one.
     */
    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    /**
     * This clears the search and history flags, so both are accepted again at once: a disposed
     * history load never reaches its consumers. The groups flag keeps its value.
     */
    public void cancel() {
        this.searchLoading = false;
        this.historyLoading = false;
        // Community requests have no handle here and keep running.
        Disposable disposable = this.loadSubscription;
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = this.historySubscription;
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Ignored while any search, including a community search, is running. An empty request loads
     * recent and hint dialogs; other text searches peers by that text; both read the cache and
     * then the network. The flag is raised only when loadTargets subscribes, so it is already true
     * by the time loadTargets returns.
     */
    @SuppressLint({"CheckResult"})
    public void search(@NonNull String request) {
        if (!this.searchLoading) {
            if (TextUtils.isEmpty(request)) {
                loadTargets(new RecentAndHintsDialogsGetCmd(10, Source.NETWORK, true, "TargetsLoader"), new RecentAndHintsDialogsGetCmd(10, Source.CACHE, true, "TargetsLoader"), TargetsLoader::buildRecentTargets);
            } else {
                loadTargets(new MsgSearchExtCmd(request, Source.NETWORK, SearchMode.PEERS), new MsgSearchExtCmd(request, Source.CACHE, SearchMode.PEERS), TargetsLoader::buildSearchTargets);
            }
        }
    }

    /**
     * The first list of a search is stored as is and dispatched. Each later list first loses every
     * target the stored list already contains, by equals, and the rest is appended to the stored
     * list. Example: cache [A, B] then network [B, C] dispatches [A, B], then [A, B, C]. The
     * incoming list is modified in place.
     */
    public void mergeResults(AtomicReference<ArrayList<Target>> result, ArrayList<Target> targets) throws Exception {
        if (result.get() == null) {
            result.set(targets);
        } else {
            ArrayList<Target> earlier = result.get();
            // Skip targets that are already in the earlier result
            kotlin.collections.CollectionsKt.removeAll(targets, earlier::contains);
            earlier.addAll(targets);
            // The listener receives the same list object it got for the first emission, now
            // longer.
            targets = earlier;
        }
        dispatchMergedTargets(targets);
    }

    private void dispatchMergedTargets(@NonNull ArrayList<Target> targets) {
        Listener listener = this.listener;
        if (listener != null) {
            listener.onMergedTargets(targets);
        }
    }

    /**
     * Ignored while a history request runs. The flag is flipped back by handleHistory or
     * handleHistoryError, or lowered by cancel(), which also disposes the request so neither
     * consumer runs.
     */
    @SuppressLint({"CheckResult"})
    public void loadHistory(int execTimeoutMs) {
        if (!this.historyLoading) {
            toggleHistoryLoading();
            DialogsHistoryExtGetCmd cmd = new DialogsHistoryExtGetCmd(new DialogsHistoryGetArgs(Weight.initial(), DialogsFilter.MAIN, 10, Source.ACTUAL, true, historyTag));
            // No observeOn is applied, so the consumers run on whatever thread the engine emits
            // on.
            this.historySubscription = engine.submitSingle(this, cmd).subscribe(new HistoryConsumer(this), new HistoryErrorConsumer(this));
        }
    }

    public boolean isHistoryLoading() {
        return this.historyLoading;
    }

    /**
     * The flag is flipped back before targets are built, so a new loadHistory call is accepted
     * while this result is still being delivered.
     */
    public void handleHistory(DialogsHistoryExt history) throws Exception {
        toggleHistoryLoading();
        dispatchHistoryTargets(targetsFromHistory(history.getHistory(), history.getProfiles()));
    }

    /**
     * Lowering the flag first lets the listener retry from inside onHistoryError.
     */
    public void handleHistoryError(Throwable error) throws Exception {
        toggleHistoryLoading();
        notifyHistoryError();
    }

    /**
     * Null input gives an empty list. Communities are kept in order when their deactivated field
     * is null or empty; any non-empty value drops the community.
     */
    @NonNull
    private static ArrayList<Target> buildGroupTargets(@Nullable Collection<Group> groups) {
        ArrayList<Target> targets = new ArrayList<>();
        if (groups != null) {
            for (Group group : groups) {
                String deactivated = group.deactivated;
                if (deactivated == null || deactivated.isEmpty()) {
                    targets.add(new Target(group));
                }
            }
        }
        return targets;
    }

    private void dispatchGroupTargets(@NonNull ArrayList<Target> targets) {
        Listener listener = this.listener;
        if (listener != null) {
            listener.onGroupTargets(targets);
        }
    }

    /**
     * Only one community list request runs at a time across loadGroups, loadCommentGroups and
     * loadStreamingGroups; others are ignored. The flag is flipped back inside the callback before
     * the result is posted, so a next request may start before the listener sees this one.
     */
    public void loadGroups(int execTimes) {
        if (!this.groupsLoading) {
            toggleGroupsLoading();
            Groups.load(execTimes, new Groups.LoadCallback() {
                public void onGroupsLoaded(@NonNull List<Group> result) {
                    TargetsLoader.this.toggleGroupsLoading();
                    // Targets are built on the callback's thread; only the listener call moves to
                    // the main thread.
                    final ArrayList<Target> targets = TargetsLoader.buildGroupTargets(result);
                    TargetsLoader.this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            TargetsLoader.this.dispatchGroupTargets(targets);
                        }
                    });
                }

                public void onError() {
                    TargetsLoader.this.toggleGroupsLoading();
                    TargetsLoader.this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            TargetsLoader.this.notifyGroupsError();
                        }
                    });
                }
            });
        }
    }

    public boolean isGroupsLoading() {
        return this.groupsLoading;
    }

    private void notifyGroupsError() {
        Listener listener = this.listener;
        if (listener != null) {
            listener.onGroupsError();
        }
    }

    private void dispatchFoundGroups(@NonNull ArrayList<Target> targets) {
        Listener listener = this.listener;
        if (listener != null) {
            listener.onFoundGroups(targets);
        }
    }

    /**
     * The flag is raised here directly rather than through a subscription, and is lowered when
     * results arrive, before they are posted to the main thread.
     */
    public void searchGroups(@NonNull String request) {
        if (!this.searchLoading) {
            toggleSearchLoading();
            Groups.search(request, 2, new Groups.SearchCallback() {
                public void onGroupsFound(@NonNull List<Group> result) {
                    // Lowered, not flipped: a cancel in between has already lowered it.
                    TargetsLoader.this.searchLoading = false;
                    final ArrayList<Target> targets = TargetsLoader.buildGroupTargets(result);
                    TargetsLoader.this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            TargetsLoader.this.dispatchFoundGroups(targets);
                        }
                    });
                }
            });
        }
    }

    /**
     * Ignored, like loadGroups, while any community list request is running.
     */
    public void refreshGroups() {
        loadGroups(2);
    }

    /**
     * Two steps: fetch the communities for comment impersonation, then the general list through
     * Groups.load, and add the community with groupId from the second list when the first lacks
     * it. The groups flag stays raised across both steps and is flipped back once, in whichever
     * callback ends the chain.
     */
    public void loadCommentGroups(final int groupId) {
        if (!this.groupsLoading) {
            toggleGroupsLoading();
            GroupsForCommentsImpersonation.create().execute(new ApiCallback<ArrayList<Group>>() {
                @Override
                public void onSuccess(final ArrayList<Group> result) {
                    Groups.load(2, new Groups.LoadCallback() {
                        public void onGroupsLoaded(@NonNull List<Group> notManagedGroups) {
                            TargetsLoader.this.toggleGroupsLoading();
                            // A probe carrying only the id; the contains check below finds a match
                            // only if Group's equals treats matching ids as equal.
                            Group group = new Group();
                            group.id = groupId;
                            // Append the requested group if it is not among the returned ones
                            if (!result.contains(group)) {
                                // Only the first community with a matching id is appended, at the
                                // end; if none matches, the first list goes out unchanged.
                                // Example: groupId 7 absent from result but present in
                                // notManagedGroups is added as its last entry.
                                Iterator<Group> it = notManagedGroups.iterator();
                                while (it.hasNext()) {
                                    Group item = it.next();
                                    if (item.id == groupId) {
                                        result.add(item);
                                        break;
                                    }
                                }
                            }
                            final ArrayList<Target> targets = TargetsLoader.buildGroupTargets(result);
                            TargetsLoader.this.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    TargetsLoader.this.dispatchGroupTargets(targets);
                                }
                            });
                        }

                        public void onError() {
                            TargetsLoader.this.toggleGroupsLoading();
                            TargetsLoader.this.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    TargetsLoader.this.notifyGroupsError();
                                }
                            });
                        }
                    });
                }

                @Override
                public void onError(VKApiExecutionException ex) {
                    // A failure in the first step ends the chain, and Groups.load is never called.
                    TargetsLoader.this.toggleGroupsLoading();
                    TargetsLoader.this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            TargetsLoader.this.notifyGroupsError();
                        }
                    });
                }
            });
        }
    }

    /**
     * Unlike the other community loaders, the flag is flipped back in onComplete rather than when
     * results arrive, so listener calls are posted while the flag is still raised; an error flips
     * it in onError instead. cancel() does not reach this subscription.
     */
    public void loadStreamingGroups() {
        if (!this.groupsLoading) {
            toggleGroupsLoading();
            ((ApiRequest) new VideoGetGroupsForStreaming()).toObservable().subscribe(new DisposableObserver<List<Group>>() {
                @Override
                public void onNext(List<Group> result) {
                    // Each emitted list posts its own listener call, so a request that emits
                    // several lists notifies the listener several times.
                    final ArrayList<Target> targets = TargetsLoader.buildGroupTargets(result);
                    TargetsLoader.this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            TargetsLoader.this.dispatchGroupTargets(targets);
                        }
                    });
                }

                @Override
                public void onError(Throwable error) {
                    TargetsLoader.this.toggleGroupsLoading();
                    TargetsLoader.this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            TargetsLoader.this.notifyGroupsError();
                        }
                    });
                }

                @Override
                public void onComplete() {
                    TargetsLoader.this.toggleGroupsLoading();
                }
            });
        }
    }
}
