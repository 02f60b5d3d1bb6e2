package com.dalsaza.lite;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.api.account.AccountGetCounters;
import com.vk.api.superapp.SuperAppGet;
import com.vk.common.links.LinkProcessor;
import com.vk.dto.common.data.ApiApplication;
import com.vk.dto.menu.widgets.SuperAppWidget;
import com.vk.dto.menu.widgets.SuperAppWidgetMiniapps;
import com.vk.dto.menu.widgets.SuperAppWidgetPromo;
import com.vk.dto.menu.widgets.SuperAppWidgetVkPay;
import com.vk.menu.MenuUtils;
import com.vk.superapp.SuperAppAdapter;
import com.vk.superapp.holders.SuperAppClickListener;
import com.vk.superapp.items.SuperAppItems;
import com.vk.superapp.items.SuperAppMenuItem;
import com.vk.superapp.items.SuperAppWidgetMiniappsItem;
import com.vk.superapp.items.SuperAppWidgetPromoItem;
import com.vk.superapp.items.SuperAppWidgetVkPayItem;
import com.vk.superapp.utils.VkPayWidgetUpdateSubscriber;
import com.vk.wall.post.PostViewFragment;
import com.dalsaza.lite.auth.VKAccountManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The launcher: the super-app screen, with the menu's entries above the server's widgets.
 */
public class MainActivity extends Activity implements SuperAppClickListener {
    private static final String TAG = "SuperApp";

    private final CompositeDisposable disposables = new CompositeDisposable();
    private final VkPayWidgetUpdateSubscriber vkPaySubscriber = new VkPayWidgetUpdateSubscriber();
    private final SuperAppAdapter adapter = new SuperAppAdapter(this);
    private final List<SuperAppItems> menuItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.super_app_fragment);
        RecyclerView list = findViewById(R.id.super_app_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        Menu menu = new PopupMenu(this, list).getMenu();
        getMenuInflater().inflate(R.menu.super_app_menu, menu);
        for (int i = 0; i < menu.size(); i++) {
            menuItems.add(new SuperAppMenuItem(menu.getItem(i), null));
        }
        adapter.setItems(menuItems);

        disposables.add(new AccountGetCounters().toUiObservable().subscribe(this::showCounters,
                e -> Log.w(TAG, "Counters not loaded", e)));
        disposables.add(new SuperAppGet().toUiObservable().subscribe(this::showWidgets,
                e -> Log.w(TAG, "Widgets not loaded", e)));
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        vkPaySubscriber.unsubscribe();
        super.onDestroy();
    }

    /** Each counter goes to the badge of the menu entry with the id "menu_" + its name. */
    private void showCounters(Map<String, ? extends Integer> counters) {
        for (Map.Entry<String, ? extends Integer> counter : counters.entrySet()) {
            int itemId = getResources().getIdentifier("menu_" + counter.getKey(), "id", getPackageName());
            if (itemId != 0) {
                MenuUtils.setBadgeCount(itemId, counter.getValue());
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void showWidgets(SuperAppGet.Result result) {
        List<SuperAppItems> items = new ArrayList<>(menuItems);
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
        vkPaySubscriber.startSubscription(result.getWidgets(), item -> adapter.replace((SuperAppItems) item));
    }

    @Override
    public void onItemClick(SuperAppMenuItem item, Object payload, int itemId) {
        // Each entry opens its screen here as the screen comes in.
        if (itemId == R.id.menu_post) {
            new PostViewFragment.Builder(VKAccountManager.getCurrent().getUid(), 0).go(this);
        }
    }

    @Override
    public void onAppClick(Context context, SuperAppItems item, int position, ApiApplication app, Object ref) {
        LinkProcessor.open(context, "https://vk.com/app" + app.getId());
    }

    @Override
    public void onUrlClick(Context context, SuperAppItems item, String url, Object ref) {
        LinkProcessor.open(context, url);
    }
}
