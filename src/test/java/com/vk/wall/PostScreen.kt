/*
 * Drives the post screen for tests. Every ActivityController built is kept, so close can destroy
 * them newest first before it stops the server. openFromLauncher scrolls the launcher list one
 * position at a time until "Latest post" shows, taps it, and opens PostViewActivity from the
 * intent this started. open waits for the expected text and for sticker suggestions to load. The
 * other members read the screen text, find views by a test, reach the latest popup and its list,
 * press list items, and copy comments and ids from the store under the server lock.
 */
package com.vk.wall

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.MainActivity
import com.dalsaza.lite.TestHost
import com.google.gson.JsonObject
import com.vk.stickers.Stickers
import com.vk.wall.post.PostViewActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.ApiStubServer
import java.time.Duration

/** The post screen as the tests drive it: opened from the launcher, with the stand-in server's data. */
class PostScreen(val server: ApiStubServer) {
    /**
     * Filled in the order the activities are opened; close relies on that order.
     */
    private val controllers = ArrayList<ActivityController<*>>()
    /**
     * Set by open; calling any reader before open throws.
     */
    lateinit var root: View
    lateinit var activity: PostViewActivity

    /** Opens the launcher's post entry and waits for the comments and the stickers. */
    fun openFromLauncher(): PostScreen {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        controllers.add(main)
        val launcher = main.get().findViewById<androidx.recyclerview.widget.RecyclerView>(com.dalsaza.lite.R.id.super_app_list)
        var position = 0
        while (TestHost.findText(main.get().window.decorView, "Latest post") == null) {
            // Each step scrolls one row further and waits, until the entry's label is laid out.
            launcher.scrollToPosition(position++)
            TestHost.waitFor { true }
        }
        (TestHost.findText(main.get().window.decorView, "Latest post").parent as View).performClick()
        // "Where is this?" is text the opened post is expected to show.
        return open(shadowOf(main.get()).nextStartedActivity, "Where is this?")
    }

    /** Opens the screen the intent names, once it shows the text. */
    fun open(intent: Intent, text: String): PostScreen {
        val controller = Robolectric.buildActivity(PostViewActivity::class.java, intent).setup()
        controllers.add(controller)
        activity = controller.get()
        root = activity.window.decorView
        // Sticker suggestions for "hi" are non-null only once the stickers have loaded.
        TestHost.waitFor { TestHost.screenText(root).contains(text) && Stickers.findSuggestions("hi") != null }
        return this
    }

    fun close() {
        // Newest first, so an activity is destroyed before the one that opened it.
        controllers.reversed().forEach { it.destroy() }
        server.stop()
    }

    fun text() = TestHost.screenText(root)

    fun click(text: String, in_: View = root) = TestHost.findText(in_, text)!!.performClick()

    /**
     * The comment field is taken to be the first EditText whose hint ends in "…", other than the
     * sticker search field.
     */
    fun input() = find(root) { it is EditText && it.hint.toString().endsWith("…") && it.hint != "Search stickers" } as EditText

    /** The latest popup shown (suggestions or sticker preview). */
    fun popup(): PopupWindow = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    fun suggestions(): RecyclerView {
        // Waits until the popup is showing and laid out, so its list has children to find.
        TestHost.waitFor { popup().isShowing && popup().contentView.height > 0 }
        return find(popup().contentView) { it is RecyclerView } as RecyclerView
    }

    /** Presses the view of the recycler until it counts as a long press, then lets go. */
    fun longPress(list: RecyclerView, child: View, release: Boolean = true) {
        // The centre of the child, in the list's coordinates, as the touch events need.
        val x = child.left + child.width / 2f
        val y = child.top + child.height / 2f
        val down = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        // Lets one second of the main looper pass while the finger is down, so the press counts as
        // a long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // With release false, the press stays down, so a caller can inspect what the long press
        // shows.
        if (release) list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
    }

    /** The comments of the store, as the server keeps them. */
    fun storedComments(): List<JsonObject> = synchronized(server.lock()) {
        // Deep copies under the lock, so later changes by the server do not show in the returned
        // list.
        server.store().getAsJsonArray("wall_comments").map { it.asJsonObject.deepCopy() }
    }

    fun storedIds(key: String): List<Int> = synchronized(server.lock()) { server.store().getAsJsonArray(key).map { it.asInt } }

    companion object {
        /**
         * Searches depth first and returns the first view, the given one included, that passes the
         * test, or null.
         */
        fun find(view: View, test: (View) -> Boolean): View? {
            if (test(view)) return view
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), test)?.let { return it }
            return null
        }
    }
}
