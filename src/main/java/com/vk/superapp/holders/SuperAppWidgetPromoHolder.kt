/*
 * Binds a promo widget card: a header title with a show-all button, and the widget's app entries
 * laid out by how many there are. Each bind builds a new PromoAdapter whose tiles fill their cell
 * when there are at most three entries. It then picks a grid with one column per entry for one to
 * three entries, or a horizontal strip for more, and hides the list when there are none. Tile taps
 * pass through the adapter's handler to onVkAppClick, which reports the tile's position to the
 * click listener. The show-all button reports the header's URL.
 */
package com.vk.superapp.holders

import android.view.View
import com.dalsaza.lite.R
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.common.items.RecyclerItem
import com.vk.common.recycler.BaseItemAdapter
import com.vk.common.recycler.BaseItemHolder
import com.vk.core.extensions.setDrawableEnd
import com.vk.core.extensions.setDrawableStart
import com.vk.core.util.Screen
import com.vk.core.view.TintTextView
import com.vk.dto.common.actions.ActionOpenUrl
import com.vk.dto.common.data.ApiApplication
import com.vk.dto.menu.widgets.WidgetAppItem
import com.vk.extensions.hide
import com.vk.extensions.show
import com.vk.imageloader.view.VKImageView
import com.vk.superapp.items.SuperAppItems
import com.vk.superapp.items.SuperAppWidgetPromoItem

class SuperAppWidgetPromoHolder(view: View, private val clickListener: SuperAppClickListener) :
    BaseItemHolder<SuperAppWidgetPromoItem>(view) {

    /**
     * Looked up once; onVkAppClick reads its current adapter, so taps resolve against the adapter
     * set by the latest bind.
     */
    private val recyclerView = findView(R.id.promo_widget_item_container) as RecyclerView

    init {
        findView(R.id.promo_widget_show_all_btn).setOnClickListener {
            (getPromoItem().widget.header.action as? ActionOpenUrl)?.url?.run {
                clickListener.onUrlClick(context, getPromoItem(), this, null)
            }
        }
    }

    private fun getPromoItem() = boundItem as SuperAppWidgetPromoItem

    private fun onVkAppClick(item: Item, app: ApiApplication) {
        ((recyclerView.adapter as? PromoAdapter))?.items?.forEachIndexed { i, listItem ->
            if (listItem == item)
                clickListener.onAppClick(context, trackedItem!! as SuperAppItems, i, app, null)
        }
    }

    override fun bindData(data: SuperAppWidgetPromoItem) {
        // The fill-width flag must agree with the layout chosen below: three or fewer entries go
        // into a grid whose cells the tiles fill, and more go into a strip of wrap-content tiles.
        val adapter = PromoAdapter(data.widget.items.size <= 3) { item, app ->
            onVkAppClick(item, app)
        }
        adapter.setItems(buildAppItems(data))
        recyclerView.adapter = adapter

        val titleTextView = findView(R.id.promo_widget_title) as TintTextView
        titleTextView.text = data.widget.header.title

        val widgetShowAllBtn = findView(R.id.promo_widget_show_all_btn)
        val widgetContainerEmptyPlaceholder = findView(R.id.widget_container_empty_placeholder)

        // With no entries, the header switches to a leading info icon and the hidden button
        // background, and the list is hidden. This also keeps the grid below from being built with
        // zero columns.
        if (data.widget.items.isEmpty()) {
            titleTextView.setDrawableStart(R.drawable.ic_info_outline_16)
            titleTextView.compoundDrawablePadding = Screen.dp(8)
            titleTextView.setDynamicDrawableTint(R.attr.vk_text_subhead)
            widgetShowAllBtn.setBackgroundResource(R.drawable.super_app_bg_widget_show_all_btn_hidden)

            widgetContainerEmptyPlaceholder.hide()
            recyclerView.hide()
        } else {
            titleTextView.setDrawableEnd(R.drawable.vk_ic_arrow_forward_16)
            titleTextView.compoundDrawablePadding = Screen.dp(4)
            titleTextView.setDynamicDrawableTint(R.attr.vk_text_subhead)
            widgetShowAllBtn.setBackgroundResource(R.drawable.super_app_bg_widget_show_all_btn_active)

            widgetContainerEmptyPlaceholder.show()
            recyclerView.show()

            // For example, 2 entries give a two-column grid with each tile filling its column,
            // while 5 entries give a horizontal strip that scrolls.
            if (data.widget.items.size > 3) {
                recyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            } else {
                recyclerView.layoutManager = GridLayoutManager(itemView.context, data.widget.items.size, RecyclerView.VERTICAL, false)
            }
        }
    }

    private fun buildAppItems(item: SuperAppWidgetPromoItem) =
        item.widget.items.map {
            // Entries are matched to loaded applications by appId. No match leaves app null, so
            // the tile is still shown, but it ignores taps.
            Item(it, item.apps.find { app -> it.appId == app.id })
        }

    data class Item(
        val data: WidgetAppItem,
        val app: ApiApplication?
    ) : RecyclerItem() {
        override fun getLayoutId() = R.layout.super_app_widget_promo
    }

    private class PromoAdapter(
        private val matchParentWidth: Boolean,
        private val clickHandler: (item: Item, app: ApiApplication) -> Unit
    ) : BaseItemAdapter<RecyclerItem>(false) {

        override fun onCreateViewHolder(view: View, layoutId: Int): PromoViewHolder {
            return PromoViewHolder(view, matchParentWidth, clickHandler)
        }

    }

    private class PromoViewHolder(
        view: View,
        matchParentWidth: Boolean,
        private val clickHandler: (item: Item, app: ApiApplication) -> Unit
    ) : BaseItemHolder<Item>(view) {

        private fun getItem() = boundItem as Item

        init {
            itemView.setOnClickListener {
                getItem().app?.run { clickHandler.invoke(getItem(), this) }
            }

            // Width is fixed when the view holder is created, which works because a new adapter,
            // and with it new holders, is made on every bind of the card.
            itemView.layoutParams = itemView.layoutParams.apply {
                width = if (matchParentWidth) {
                    ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
        }

        override fun bindData(data: Item) {
            (findView(R.id.title) as TextView).text = data.data.title

            val appIcon = findView(R.id.icon) as VKImageView
            // The widget entry's own icon at 44 dp is preferred; the application's icon is used
            // only when the entry has no such size.
            val iconUriFromWidget = data.data.icon.findSize(iconSize)?.url
            val iconUri = iconUriFromWidget ?: data.app?.icon?.findSize(iconSize)?.url
            appIcon.load(iconUri)

            val subtitleTextView = findView(R.id.subtitle) as TextView
            // The subtitle is both hidden and shown here, so a recycled tile never keeps the
            // visibility left by an earlier entry.
            if (data.data.subtitle.isNullOrEmpty()) {
                subtitleTextView.hide()
            } else {
                subtitleTextView.show()
                subtitleTextView.text = data.data.subtitle
            }
        }
    }

    companion object {
        private val iconSize = Screen.dp(44)
    }
}
