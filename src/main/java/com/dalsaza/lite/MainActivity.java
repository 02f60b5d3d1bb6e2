/*
 * Shows a list whose first rows are the entries of a menu resource, appends the server's widgets
 * once they load, and routes clicks to screens. onCreate starts three independent requests:
 * counters fill the entries' badges, the super-app answer adds widget rows and starts live
 * pay-widget updates, and the settings answer, success or failure, starts the in-app update check.
 * The update manager is created late, so each lifecycle callback null-checks it, and the resumed
 * flag replays onResume if the manager appears after the activity resumed. All subscriptions share
 * one composite that onDestroy disposes.
 */
package com.dalsaza.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaza.lite.auth.VKAccountManager;
import com.vk.api.account.AccountGetCounters;
import com.vk.api.account.AccountGetSettings;
import com.vk.api.base.ApiRequest;
import com.vk.api.groups.GroupsGetExtended;
import com.vk.apps.GamesActivity;
import com.vk.api.superapp.SuperAppGet;
import com.vk.common.links.LinkProcessor;
import com.vk.dto.common.data.ApiApplication;
import com.vk.dto.menu.widgets.SuperAppWidget;
import com.vk.dto.menu.widgets.SuperAppWidgetMiniapps;
import com.vk.dto.menu.widgets.SuperAppWidgetPromo;
import com.vk.dto.menu.widgets.SuperAppWidgetVkPay;
import com.vk.dto.user.UserProfile;
import com.vk.im.ui.fragments.ChatFragment;
import com.vk.menu.MenuUtils;
import com.vk.navigation.Navigator;
import com.vk.profile.adapter.factory.details.ErrorToastConsumer;
import com.vk.profile.ui.BaseProfileFragment;
import com.vk.promo.PromoActivity;
import com.vk.search.SearchFragment;
import com.vk.stories.editor.base.BaseCameraEditorView;
import com.vk.sharing.SharingActivity;
import com.vk.socialgraph.SocialGraphActivity;
import com.vk.socialgraph.SocialGraphUtils;
import com.vk.superapp.SuperAppAdapter;
import com.vk.superapp.holders.SuperAppClickListener;
import com.vk.superapp.items.SuperAppItems;
import com.vk.superapp.items.SuperAppMenuItem;
import com.vk.superapp.items.SuperAppWidgetMiniappsItem;
import com.vk.superapp.items.SuperAppWidgetPromoItem;
import com.vk.superapp.items.SuperAppWidgetVkPayItem;
import com.vk.superapp.utils.VkPayWidgetUpdateSubscriber;
import com.vk.updates.InAppUpdatesManager;
import com.vk.video.youtube.VideoYoutubeFragment;
import com.vk.webapp.consts.WebAppScreenNames;
import com.vk.webapp.fragments.VkPayFragment;
import com.vk.webapp.helpers.AppsHelper;
import com.vk.voip.VoipViewModel;
import com.vk.wall.post.PostViewFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;

import org.json.JSONObject;

/**
 * The launcher: the super-app screen, with the menu's entries above the server's widgets.
 */
public class MainActivity extends Activity implements SuperAppClickListener {
    private static final String TAG = "SuperApp";
    /**
     * The user id that the call entry loads and then calls.
     */
    private static final int CALL_PEER_ID = 2;

    /**
     * Collects the requests this screen starts, so onDestroy can stop their callbacks before they
     * reach a destroyed activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Keeps the pay widget's row current after the widgets load; onDestroy unsubscribes it.
     */
    private final VkPayWidgetUpdateSubscriber vkPaySubscriber = new VkPayWidgetUpdateSubscriber();
    private final SuperAppAdapter adapter = new SuperAppAdapter(this);
    /**
     * The menu rows, kept apart so showWidgets can rebuild the full list as these rows plus the
     * widgets without stacking them.
     */
    private final List<SuperAppItems> menuItems = new ArrayList<>();
    /**
     * Null until the settings request ends, so each use checks it first.
     */
    private InAppUpdatesManager inAppUpdates;
    /**
     * True between onResume and onPause, so a manager created later can still be told the screen
     * is in front.
     */
    private boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.super_app_fragment);
        RecyclerView list = findViewById(R.id.super_app_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        // The PopupMenu only supplies a Menu to inflate the resource into; it is not shown here.
        Menu menu = new PopupMenu(this, list).getMenu();
        getMenuInflater().inflate(R.menu.super_app_menu, menu);
        for (int i = 0; i < menu.size(); i++) {
            menuItems.add(new SuperAppMenuItem(menu.getItem(i), null));
        }
        // The menu rows show at once, before any request answers.
        adapter.setItems(menuItems);

        // Counters and widgets load in parallel; a failure only logs and leaves the menu rows as
        // they are.
        disposables.add(new AccountGetCounters().toUiObservable().subscribe(this::showCounters,
                e -> Log.w(TAG, "Counters not loaded", e)));
        disposables.add(new SuperAppGet().toUiObservable().subscribe(this::showWidgets,
                e -> Log.w(TAG, "Widgets not loaded", e)));

        // The account's settings (toggles, hints, metrics) come first: the update check reads them.
        disposables.add(new AccountGetSettings().toUiObservable().subscribe(settings -> checkForUpdate(), e -> {
            // A failed settings load still starts the update check, so the check never depends on
            // settings arriving.
            Log.w(TAG, "Settings not loaded", e);
            checkForUpdate();
        }));
    }

    private void checkForUpdate() {
        // Reached once per onCreate, from whichever branch of the settings subscription runs.
        inAppUpdates = new InAppUpdatesManager(this);
        inAppUpdates.startUpdateCheck();
        // If onResume already ran before the settings arrived, the new manager would otherwise
        // miss it.
        if (resumed) {
            inAppUpdates.onResume();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (inAppUpdates != null) inAppUpdates.onResume();
    }

    @Override
    protected void onPause() {
        // Cleared first, so a manager created while paused will not be given an onResume.
        resumed = false;
        if (inAppUpdates != null) inAppUpdates.onPause();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its request code; the update manager picks out its
        // own.
        if (inAppUpdates != null) inAppUpdates.onActivityResult(requestCode, resultCode);
    }

    @Override
    protected void onDestroy() {
        // Disposing first keeps late answers from calling showCounters or showWidgets on a
        // destroyed screen.
        disposables.dispose();
        if (inAppUpdates != null) inAppUpdates.dispose();
        vkPaySubscriber.unsubscribe();
        super.onDestroy();
    }

    /** Each counter goes to the badge of the menu entry with the id "menu_" + its name. */
    private void showCounters(Map<String, ? extends Integer> counters) {
        for (Map.Entry<String, ? extends Integer> counter : counters.entrySet()) {
            // The id is resolved by name at run time: a counter "friends" looks up
            // R.id.menu_friends; a name with no such id gives 0 and is skipped.
            int itemId = getResources().getIdentifier("menu_" + counter.getKey(), "id", getPackageName());
            if (itemId != 0) {
                MenuUtils.setBadgeCount(itemId, counter.getValue());
            }
        }
        // The badges are set outside the adapter's items, so the whole list is redrawn to show
        // them.
        adapter.notifyDataSetChanged();
    }

    private void showWidgets(SuperAppGet.Result result) {
        // Starts from a copy of the menu rows, so a second answer replaces the widget rows instead
        // of adding to them.
        List<SuperAppItems> items = new ArrayList<>(menuItems);
        // A widget of any type other than the three handled here adds no row.
        for (SuperAppWidget widget : result.getWidgets()) {
            if (widget instanceof SuperAppWidgetMiniapps) {
                items.add(new SuperAppWidgetMiniappsItem((SuperAppWidgetMiniapps) widget, result.getApps()));
            } else if (widget instanceof SuperAppWidgetPromo) {
                items.add(new SuperAppWidgetPromoItem((SuperAppWidgetPromo) widget, result.getApps()));
            } else if (widget instanceof SuperAppWidgetVkPay) {
                items.add(new SuperAppWidgetVkPayItem((SuperAppWidgetVkPay) widget));
            }
        }
        adapter.setItems(items);
        // A later update to a pay widget replaces its row in the adapter in place.
        vkPaySubscriber.startSubscription(result.getWidgets(), item -> adapter.replace((SuperAppItems) item));
    }

    @Override
    public void onItemClick(SuperAppMenuItem item, Object payload, int itemId) {
        // Each entry opens its screen here as the screen comes in.
        if (itemId == R.id.menu_profile) {
            new BaseProfileFragment.ProfileFragmentBuilder(VKAccountManager.getCurrent().getUid()).go(this);
        } else if (itemId == R.id.menu_community) {
            openFirstCommunity();
        } else if (itemId == R.id.menu_services) {
            LinkProcessor.open(this, "https://vk.com/services");
        } else if (itemId == R.id.menu_games_catalog) {
            startActivity(new Intent(this, GamesActivity.class));
        } else if (itemId == R.id.menu_music_promo) {
            PromoActivity.open(this);
        } else if (itemId == R.id.menu_share) {
            SharingActivity.share(this);
        } else if (itemId == R.id.menu_friends_facebook) {
            SocialGraphActivity.open(this, SocialGraphUtils.ServiceType.FACEBOOK);
        } else if (itemId == R.id.menu_friends_twitter) {
            SocialGraphActivity.open(this, SocialGraphUtils.ServiceType.TWITTER);
        } else if (itemId == R.id.menu_vk_pay) {
            new VkPayFragment.UrlNavigator(null).open(this);
        } else if (itemId == R.id.menu_games) {
            AppsHelper.openServiceApp(this, WebAppScreenNames.AppIds.APP_ID_GAMES.getId());
        } else if (itemId == R.id.menu_call) {
            callPeer();
        } else if (itemId == R.id.menu_post) {
            new PostViewFragment.Builder(VKAccountManager.getCurrent().getUid(), 0).go(this);
        } else if (itemId == R.id.menu_chat) {
            Navigator chat = new Navigator(ChatFragment.class);
            chat.getArgs().putInt(ChatFragment.ARG_DIALOG_ID, CHAT_PEER_ID);
            chat.open(this);
        } else if (itemId == R.id.menu_search) {
            new SearchFragment.Builder().go(this);
        } else if (itemId == R.id.menu_youtube) {
            new VideoYoutubeFragment.Builder().open(this);
        } else if (itemId == R.id.menu_albums) {
            new com.dalsaza.lite.fragments.photos.PhotoAlbumsFragment.Builder(VKAccountManager.getCurrent().getUid()).open(this);
        } else if (itemId == R.id.menu_photos) {
            new com.vk.profile.ui.photos.photo_list.NewTagsFragment.NewTagsNavigator().open(this);
        } else if (itemId == R.id.menu_story_editor) {
            new BaseCameraEditorView.Navigator().open(this);
        }
    }

    /** Opens the profile of the first community that the signed-in user is a member of. */
    private void openFirstCommunity() {
        GroupsGetExtended request = new GroupsGetExtended(0, 1, "groups", "photo_100");
        request.setOwnerId(VKAccountManager.getCurrent().getUid());
        disposables.add(request.toUiObservable().subscribe(groups -> {
            // A user with no communities gets no screen and no message.
            if (!groups.getItems().isEmpty()) {
                // A community profile is opened by its negated id: group 123 opens profile -123.
                new BaseProfileFragment.ProfileFragmentBuilder(-groups.getItems().get(0).id).go(this);
            }
        }, ErrorToastConsumer.INSTANCE));
    }

    /** Calls user CALL_PEER_ID, as a profile's call button would (it calls the same startCall). */
    private void callPeer() {
        // An inline request: only the first user of the "response" array is read.
        ApiRequest<UserProfile> request = new ApiRequest<UserProfile>("users.get") {
            @Override
            public UserProfile parse(JSONObject response) {
                return UserProfile.parse(response.optJSONArray("response").optJSONObject(0));
            }
        };
        // The peer is loaded with photo_100 and sex before the call starts, with "menu" as its
        // source.
        disposables.add(request.param("user_ids", CALL_PEER_ID).param("fields", "photo_100,sex").toUiObservable()
                .subscribe(profile -> VoipViewModel.INSTANCE.startCall(profile, "menu", false, null, ""),
                        e -> Log.w(TAG, "User not loaded", e)));
    }

    @Override
    public void onAppClick(Context context, SuperAppItems item, int position, ApiApplication app, Object ref) {
        // The launch's disposable joins the others, so onDestroy ends it as well.
        disposables.add(AppsHelper.launchApp(context, app));
    }

    @Override
    public void onUrlClick(Context context, SuperAppItems item, String url, Object ref) {
        LinkProcessor.open(context, url);
    }

    /** The conversation that the menu's messages entry opens. */
    private static final int CHAT_PEER_ID = 2;
}
