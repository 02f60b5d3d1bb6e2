/*
 * Opens the games catalogue from the main screen and checks how its card pager and GridView place
 * their children. It also measures a bare GridView with no children, and with more columns than
 * children. The first test waits until the grid holds three laid-out children before stopping the
 * stub server, because everything after that reads views only.
 */
package com.vk.apps

import android.view.View
import android.widget.FrameLayout
import com.dalsaza.lite.MainActivity
import com.dalsaza.lite.R
import com.dalsaza.lite.TestHost
import com.dalsaza.lite.ui.widget.GameCardPager
import com.dalsaza.lite.ui.widget.GridView
import com.vk.core.util.Screen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class GamesActivityTest {

    @Test
    fun menuOpensTheCatalogueWithCardsAndAGridRow() {
        val server = TestHost.startServer()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestHost.findText(main.window.decorView, "Games catalogue").performClick()
        // The intent the menu click started is replayed into GamesActivity.
        val games = Robolectric.buildActivity(GamesActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val grid = games.findViewById<GridView>(R.id.games_grid)
        // isLayoutRequested must also be false, otherwise the child widths and positions read
        // below may not be final yet.
        TestHost.waitFor { grid.childCount == 3 && !grid.isLayoutRequested }
        server.stop()

        val pager = games.findViewById<GameCardPager>(R.id.games_pager)
        assertEquals(3, pager.adapter!!.count)
        // The padding centres a 240dp card inside 16dp margins. On a 400dp-wide pager that is (400
        // - 32 - 240) / 2 + 16 = 80dp on each side.
        val side = (pager.width - 2 * Screen.dp(16) - Screen.dp(240)) / 2 + Screen.dp(16)
        assertEquals(side, pager.paddingLeft)
        val widths = (0 until 3).map { grid.getChildAt(it).width }
        assertEquals(listOf(widths[0], widths[0], widths[0]), widths)
        // Neighbouring columns are spaced by the child width plus an 8dp gap.
        assertEquals(grid.getChildAt(0).width + Screen.dp(8), grid.getChildAt(1).left - grid.getChildAt(0).left)
        // The first child sits at the top padding and keeps its measured height.
        assertEquals(grid.paddingTop to grid.getChildAt(0).measuredHeight, grid.getChildAt(0).top to grid.getChildAt(0).height)
    }

    @Test
    fun anEmptyGridLaysOut() {
        val grid = GridView(Robolectric.buildActivity(GamesActivity::class.java).get())
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        // A zero-height layout with no children must not throw.
        grid.layout(0, 0, 300, 0)
        assertEquals(300, grid.measuredWidth)
        grid.addView(FrameLayout(grid.context))
        grid.setColumns(1)
        grid.setColumns(16)
        // Even with 16 columns set, the lone child is measured at the full 300px width.
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        assertEquals(300, grid.getChildAt(0).measuredWidth)
    }
}
