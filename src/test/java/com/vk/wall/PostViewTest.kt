package com.vk.wall

import android.content.Intent
import android.view.View
import com.dalsaza.lite.MainActivity
import com.dalsaza.lite.TestHost
import com.vk.wall.post.PostViewActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import stubs.ApiStubServer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PostViewTest {
    private lateinit var server: ApiStubServer
    private val controllers = ArrayList<ActivityController<*>>()

    @Before
    fun start() {
        server = TestHost.startServer()
    }

    @After
    fun stop() {
        controllers.forEach { it.destroy() }
        server.stop()
    }

    private fun open(intent: Intent): View {
        val controller = Robolectric.buildActivity(PostViewActivity::class.java, intent).setup()
        controllers.add(controller)
        return controller.get().window.decorView
    }

    /** Opens the launcher's post entry; the screen once its comments are in. */
    private fun openFromLauncher(): View {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        controllers.add(main)
        (TestHost.findText(main.get().window.decorView, "Latest post").parent as View).performClick()
        val root = open(shadowOf(main.get()).nextStartedActivity)
        TestHost.waitFor { TestHost.screenText(root).contains("Where is this?") }
        return root
    }

    @Test
    fun postShowsItsCommentsFromTheServer() {
        val root = openFromLauncher()
        val text = TestHost.screenText(root)
        assertTrue(text, text.contains("Anna Petrova\nOur trip to the mountains"))
        assertTrue(text, text.contains("Boris Ivanov\nGreat photos!"))
    }
}
