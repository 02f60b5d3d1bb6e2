/*
 * Shows an article in a WebView, taking it from the fragment arguments that open puts there under
 * the ARTICLE key.
 */
package com.vk.articles

import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.vk.dto.articles.Article
import com.vk.navigation.Navigator

/**
 * An article, read on its page.
 */
@Suppress("DEPRECATION")
class ArticleFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val article = arguments.getSerializable(ARTICLE) as Article
        activity.title = article.title
        // An article with no url leaves the WebView blank.
        return WebView(inflater.context).apply { article.url?.let { loadUrl(it) } }
    }

    companion object {
        const val ARTICLE = "article"

        /**
         * Opens the fragment through a Navigator whose args carry the serialized article.
         */
        fun open(context: Context, article: Article) {
            Navigator(ArticleFragment::class.java).apply { args.putSerializable(ARTICLE, article) }.open(context)
        }
    }
}
