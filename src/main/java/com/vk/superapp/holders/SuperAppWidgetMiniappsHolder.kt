/*
 * Binds a miniapps widget card: a title, an icon picked by whether the widget is the super app
 * one, a show-all button that opens the widget link, and a horizontal strip of app tiles. Each
 * bind pairs the widget's entries with the loaded applications by app id. It feeds them to one
 * adapter kept for the holder's life and swaps in a fresh spacing decoration. A tile tap goes from
 * MiniappViewHolder through the adapter's handler to onVkAppClick, which finds the tile's position
 * and reports it to the click listener.
 */
package com.vk.superapp.holders

import android.graphics.Rect
import com.dalsaza.lite.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import com.vk.common.items.RecyclerItem
import com.vk.common.links.LinkProcessor
import com.vk.common.recycler.BaseItemAdapter
import com.vk.common.recycler.BaseItemHolder
import com.vk.core.util.Screen
import com.vk.dto.common.data.ApiApplication
import com.vk.dto.menu.widgets.WidgetAppItem
import com.vk.imageloader.view.VKImageView
import com.vk.superapp.items.SuperAppItems
import com.vk.superapp.items.SuperAppWidgetMiniappsItem

class SuperAppWidgetMiniappsHolder(view: View, private val clickListener: SuperAppClickListener) :
    BaseItemHolder<SuperAppWidgetMiniappsItem>(view) {

    /**
     * Created once per holder and reused across binds; bindData only replaces its items.
     */
    private val adapter = MiniappsAdapter { item, app ->
        onVkAppClick(item, app)
    }
    private var itemDecoration: ItemDecoration? = null

    init {
        // Reads the bound item at tap time, so the button follows the latest bind; a widget
        // without a link makes the tap do nothing.
        findView(R.id.widget_show_all_btn).setOnClickListener {
            getMiniappsItem().widget.link?.run {
                LinkProcessor.open(context, this)
            }
        }

        val widgetItemContainer = findView(R.id.widget_item_container) as RecyclerView
        // Set once here because the orientation does not depend on the bound data.
        widgetItemContainer.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
    }

    private fun getMiniappsItem() = boundItem as SuperAppWidgetMiniappsItem

    /**
     * Position is found by equality on the data-class Item, so every list entry equal to the
     * tapped one triggers its own onAppClick call with its own index.
     */
    private fun onVkAppClick(item: Item, app: ApiApplication) {
        adapter.items?.forEachIndexed { i, listItem ->
            if (listItem == item)
                clickListener.onAppClick(context, trackedItem!! as SuperAppItems, i, app, null)
        }
    }

    override fun bindData(data: SuperAppWidgetMiniappsItem) {
        val widget = data.widget

        (findView(R.id.widget_title) as TextView).text = widget.title
        val iconImageView = findView(R.id.widget_icon) as VKImageView

        val superAppResId = if (widget.isSuperApp) {
            R.drawable.super_app_ic_widget_super_app
        } else {
            R.drawable.super_app_ic_widget_super_app_round
        }
        iconImageView.loadResource(superAppResId)

        // Spacing depends on the number of loaded applications, not widget entries. With 5 or more
        // apps, tiles get no side offset. With 4 or fewer, each tile gets 5 dp on both sides, so
        // neighbours end up 10 dp apart.
        val offsetStart = if (data.apps.size > 4) 0 else itemSpacing
        val container = findView(R.id.widget_item_container) as RecyclerView

        adapter.setItems(buildAppItems(data))
        container.adapter = adapter

        // The old decoration is removed first so that offsets do not stack on rebind; without
        // this, every bind would add another layer of spacing.
        itemDecoration?.run { container.removeItemDecoration(this) }
        itemDecoration = ItemSpacingDecoration(offsetStart)

        itemDecoration?.run { container.addItemDecoration(this) }
    }

    private fun buildAppItems(item: SuperAppWidgetMiniappsItem) =
        item.widget.items.map {
            // An entry whose appId matches no loaded application gets a null app, and its tile
            // then shows no title or icon and ignores taps.
            Item(it, item.apps.find { app -> it.appId == app.id })
        }

    private data class Item(val data: WidgetAppItem, val app: ApiApplication?) : RecyclerItem() {
        override fun getLayoutId() = R.layout.super_app_widget_item_miniapp
    }

    private class MiniappsAdapter(private val clickHandler: (item: Item, app: ApiApplication) -> Unit) :
        BaseItemAdapter<RecyclerItem>(false) {

        override fun onCreateViewHolder(view: View, layoutId: Int): MiniappViewHolder {
            return MiniappViewHolder(view, clickHandler)
        }

    }

    private class MiniappViewHolder(
        view: View,
        private val clickHandler: (item: Item, app: ApiApplication) -> Unit
    ) : BaseItemHolder<Item>(view) {

        private fun getItem() = boundItem as Item

        init {
            itemView.setOnClickListener {
                getItem().app?.run { clickHandler.invoke(getItem(), this) }
            }
        }

        override fun bindData(data: Item) {
            val title = findView(R.id.title) as TextView
            val app = data.app
            title.text = app?.title

            val appIcon = findView(R.id.icon) as VKImageView
            // Requests the icon variant sized for 56 dp in pixels; a missing app or size passes
            // null to load.
            appIcon.load(app?.icon?.findSize(Screen.dp(56))?.url)
        }
    }

    // Adds the given horizontal offset on both sides of every item.
    private class ItemSpacingDecoration(private val spacing: Int) : ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.left = spacing
            outRect.right = spacing
        }
    }

    companion object {
        private val itemSpacing = Screen.dp(5)
    }
}
