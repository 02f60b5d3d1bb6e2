/*
 * Loads the page named in the arguments with PagesGet. The result's first part becomes the
 * activity title and its second part the text view's text. Errors are shown by ErrorToastConsumer.
 * The subscription is kept in a CompositeDisposable that is cleared when the view is destroyed, so
 * a late answer is dropped. WikiViewBuilder writes the owner id and page title into the arguments
 * this fragment reads.
 */
package com.dalsaza.lite.fragments

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.api.pages.PagesGet
import com.vk.navigation.Navigator
import com.vk.profile.adapter.factory.details.ErrorToastConsumer
import io.reactivex.disposables.CompositeDisposable

/**
 * A wiki page: its title as the screen's title, and its text.
 */
@Suppress("DEPRECATION")
class WikiViewFragment : Fragment() {
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val text = inflater.inflate(R.layout.wiki_view, container, false) as TextView
        // PAGE must be set, since a null title throws at !! before any request. An unset OWNER_ID
        // reads as 0.
        disposables.add(PagesGet(arguments.getInt(OWNER_ID), arguments.getString(PAGE)!!).toUiObservable().subscribe({
            activity.title = it.first
            text.text = it.second
        }, ErrorToastConsumer))
        return text
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    /** Opens the page with the title set by setPage, of the owner (a community's id negated). */
    class WikiViewBuilder : Navigator(WikiViewFragment::class.java) {
        var ownerId: Int = 0
            set(value) {
                // Writing both the field and args puts the value into the arguments the fragment
                // reads.
                field = value
                args.putInt(OWNER_ID, value)
            }

        fun setPage(title: String?) {
            args.putString(PAGE, title)
        }
    }

    companion object {
        const val OWNER_ID = "owner_id"
        const val PAGE = "page"
    }
}
