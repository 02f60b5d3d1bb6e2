/*
 * Loads the games catalogue once the layout is set, then fills the pager with one card per game
 * through an adapter and adds the same kind of cards to the grid. The load subscription is kept so
 * it can be disposed when the activity is destroyed, and each card is a TextView showing the
 * game's title.
 */
package com.vk.apps

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.widget.GameCardPager
import com.dalsaza.lite.ui.widget.GridView
import com.vk.api.apps.AppsGetCatalog
import com.vk.dto.common.data.ApiApplication
import com.vk.log.L
import io.reactivex.disposables.Disposable

/**
 * The games catalogue: a card for each game in the pager, and a row of them in the grid.
 */
class GamesActivity : Activity() {

    private var loading: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.games_catalog)
        // Results arrive through toUiObservable and feed showGames; a failure is only logged,
        // leaving the screen empty.
        loading = AppsGetCatalog("games").toUiObservable().subscribe(::showGames) { L.e(it) }
    }

    override fun onDestroy() {
        loading?.dispose()
        super.onDestroy()
    }

    private fun showGames(games: List<ApiApplication>) {
        (findViewById<GameCardPager>(R.id.games_pager)).adapter = CardsAdapter(games)
        val grid = findViewById<GridView>(R.id.games_grid)
        // The grid gets as many columns as there are games, so all cards sit in one row.
        grid.setColumns(games.size)
        games.forEach { grid.addView(card(grid, it)) }
    }

    private fun card(parent: ViewGroup, game: ApiApplication): View {
        // Inflated without attaching, since callers add the view to its parent themselves.
        val view = LayoutInflater.from(this).inflate(R.layout.games_card, parent, false) as TextView
        view.text = game.title
        return view
    }

    private inner class CardsAdapter(private val games: List<ApiApplication>) : PagerAdapter() {
        override fun getCount() = games.size

        override fun isViewFromObject(view: View, item: Any) = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            card(container, games[position]).also { container.addView(it) }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
    }
}
