/*
 * Opens posts of user 2 on the stub server and votes in their polls through the real option views.
 * It checks the screen text, the poll data the server stored and how far each option is filled. A
 * single-choice poll votes as soon as an answer is checked. A multiple-choice poll fills checked
 * answers and waits for the Vote button, and a vote the server rejects must undo the checks.
 */
package com.vk.polls

import android.content.Context
import android.os.Vibrator
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.MainActivity
import com.dalsaza.lite.TestHost
import com.vk.polls.ui.views.PollOptionView
import com.vk.polls.ui.views.SimplePollView
import com.vk.wall.post.PostViewActivity
import com.vk.wall.post.PostViewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class PollTest {
    /**
     * JUnit makes a fresh instance for each test, so each test runs against its own server, which
     * it stops at its end.
     */
    private val server = TestHost.startServer()

    /** The post screen of a post of user 2, once its poll shows. */
    private fun openPost(postId: Int, question: String): View {
        // MainActivity is built only to give the builder something to start from. The intent it
        // starts is then replayed into PostViewActivity.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        PostViewFragment.Builder(2, postId).go(main)
        val intent = shadowOf(main).nextStartedActivity
        val root = Robolectric.buildActivity(PostViewActivity::class.java, intent).setup().get().window.decorView
        TestHost.waitFor { TestHost.screenText(root).contains(question) }
        return root
    }

    /**
     * An option's label is a direct child of its PollOptionView, so the label's parent is the
     * option.
     */
    private fun option(root: View, text: String): PollOptionView = (TestHost.findText(root, text)!!.parent as PollOptionView)

    /**
     * Reads the poll of the first attachment of the wall post at this index in the server store.
     * Callers hold server.lock() while they do so.
     */
    private fun poll(index: Int) = server.store().getAsJsonArray("wall_posts")[index].asJsonObject
        .getAsJsonArray("attachments")[0].asJsonObject.getAsJsonObject("poll")

    @Test
    fun checkingAnAnswerOfASingleChoicePollVotes() {
        val root = openPost(7, "Next trip")
        assertTrue(TestHost.screenText(root), TestHost.screenText(root).contains("Where shall we go next?\n♥ 1 · comments: 0\nNext trip\nAltai\nBaikal\nVotes: 3\n"))
        // Climbs from an answer label to the enclosing SimplePollView, which must span the full
        // width of its grandparent.
        val pollView = generateSequence(TestHost.findText(root, "Altai") as View) { it.parent as? View }.first { it is SimplePollView }
        assertEquals((pollView.parent.parent as View).width, pollView.width)
        option(root, "Baikal").checkBox.performClick()
        // Checking one answer of a single-choice poll sends the vote at once. Three votes become
        // 4, split 50% and 50%.
        TestHost.waitFor { TestHost.screenText(root).contains("Altai · 50%\nBaikal · 50%\nVotes: 4\n") }
        assertEquals(2, synchronized(server.lock()) { poll(1).getAsJsonArray("answer_ids")[0].asInt })
        assertTrue(option(root, "Baikal · 50%").checkBox.isChecked && !option(root, "Altai · 50%").checkBox.isChecked)
        // Drawable levels run from 0 to 10000, so a 50% answer is filled to 5000.
        assertEquals(5000, option(root, "Baikal · 50%").background.level)
        val vibrator = RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        assertEquals(30L, shadowOf(vibrator).milliseconds)
        server.stop()
    }

    @Test
    fun checkedAnswersFillAndAFailedVoteShowsTheErrorAndResets() {
        val root = openPost(8, "Days")
        val saturday = option(root, "Saturday")
        saturday.checkBox.performClick()
        // On a multiple-choice poll a checked answer fills fully, to 10000, before any vote is
        // sent.
        assertEquals(10000, saturday.background.level)
        option(root, "Sunday").checkBox.performClick()
        val vote = (TestHost.findText(root, "Vote") as Button)
        assertTrue(vote.isEnabled)
        vote.performClick()
        // A refresh of the list (as a comments page brings) while the vote is on its way loses nothing.
        generateSequence(vote as View) { it.parent as? View }.first { it is RecyclerView }.let { (it as RecyclerView).adapter!!.notifyDataSetChanged(); it.layout(0, 0, it.width, it.height) }
        // The stub server refuses this vote, and the toast shows its error text.
        TestHost.waitFor { ShadowToast.getTextOfLatestToast() == "Access to poll denied" }
        assertTrue(!option(root, "Saturday").checkBox.isChecked && !(TestHost.findText(root, "Vote") as Button).isEnabled)
        // The rejected vote leaves no answer ids stored.
        assertEquals(0, synchronized(server.lock()) { poll(2).getAsJsonArray("answer_ids").size() })
        server.stop()
    }
}
