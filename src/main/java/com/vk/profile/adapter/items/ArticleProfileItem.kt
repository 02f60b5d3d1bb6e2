package com.vk.profile.adapter.items

import com.dalsaza.lite.R
import com.vk.common.items.RecyclerItem
import com.vk.dto.articles.Article

/** An article card of a profile's articles shelf. */
class ArticleProfileItem(val article: Article) : RecyclerItem() {
    override fun getLayoutId() = R.layout.profile_article_item
}
