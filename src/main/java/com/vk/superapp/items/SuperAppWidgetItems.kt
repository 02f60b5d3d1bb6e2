/*
 * Row items for three widget kinds, each giving the layout its holder is chosen by. The mini-apps
 * and promo items pass a title and the widget's entries to a shared base and also keep the app
 * list; the promo title comes from its header.
 */
package com.vk.superapp.items

import com.dalsaza.lite.R
import com.vk.dto.common.data.ApiApplication
import com.vk.dto.menu.widgets.SuperAppWidgetMiniapps
import com.vk.dto.menu.widgets.SuperAppWidgetPromo
import com.vk.dto.menu.widgets.SuperAppWidgetVkPay

class SuperAppWidgetMiniappsItem(val widget: SuperAppWidgetMiniapps, val apps: List<ApiApplication>) :
    SuperAppTitledAppsItem(widget.title, widget.items) {
    override fun getLayoutId() = R.layout.super_app_widget_miniapps
}

class SuperAppWidgetPromoItem(val widget: SuperAppWidgetPromo, val apps: List<ApiApplication>) :
    SuperAppTitledAppsItem(widget.header.title, widget.items) {
    override fun getLayoutId() = R.layout.super_app_promo_widget
}

class SuperAppWidgetVkPayItem(val widget: SuperAppWidgetVkPay) : SuperAppItems() {
    override fun getLayoutId() = R.layout.super_app_vk_pay_widget
}
