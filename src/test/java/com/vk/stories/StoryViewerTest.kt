/*
 * Opens the story viewer dialog over stories fetched with StoriesGet and drives it through taps,
 * the question options menu and changes made on the server. show builds a StoryViewDialog over a
 * plain FragmentActivity and records every opened entry id through the callback, so tests can
 * check the order in which stories were seen. Questions are found by their on-screen text. pick
 * and options open a question's AlertDialog list, and stored reads a server array as JSON text to
 * check what an action wrote. Teardown dismisses dialog, so every test must set it.
 */
package com.vk.stories

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.dalsaza.lite.TestHost
import com.google.gson.JsonObject
import com.vk.api.stories.StoriesGet
import com.vk.dto.narratives.Narrative
import com.vk.dto.stories.model.SimpleStoriesContainer
import com.vk.dto.stories.model.StoriesContainer
import com.vk.dto.stories.model.StoryEntry
import com.vk.imageloader.view.VKImageView
import com.vk.navigation.NavigatorActivity
import com.vk.profile.ProfileScreens
import com.vk.profile.ui.BaseProfileFragment
import com.vk.stories.clickable.ClickableEventBus
import com.vk.stories.events.StoryAppUpdateEvent
import com.vk.stories.view.StoryView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.ApiStubServer
import java.time.Duration

/** The story viewer over the stand-in server's stories: moving through them, and the options of the questions. */
@RunWith(RobolectricTestRunner::class)
class StoryViewerTest {
    private val server: ApiStubServer = TestHost.startServer()
    private val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
    /**
     * Entry ids in the order the callback reported them, repeats included.
     */
    private val opened = ArrayList<String>()
    private lateinit var dialog: StoryViewDialog

    @After
    fun stop() {
        // dialog is lateinit, so a test that never set it would fail here.
        dialog.dismiss()
        host.destroy()
        server.stop()
    }

    /**
     * Fetches each owner's containers synchronously and opens the viewer at the first container.
     */
    private fun open(vararg owners: Int) = show(ArrayList(owners.flatMap { StoriesGet(it).execSync() }))

    private fun show(containers: ArrayList<StoriesContainer>): View {
        dialog = StoryViewDialog(host.get(), containers, containers[0].uniqueId, object : StoryViewDialog.Callback {
            override fun onStoryOpened(entryId: String) {
                opened.add(entryId)
            }

            override fun getSourceView(entryId: String): VKImageView? = null
        }, StoriesController.SourceType.PROFILE, "group")
        dialog.show()
        return dialog.window!!.decorView
    }

    /**
     * Read afresh on every access, because the container's current StoryView can change; the !!
     * fails the test when none is shown.
     */
    private val storyView: StoryView
        get() = dialog.container.storyView!!

    private fun text() = TestHost.screenText(dialog.window!!.decorView)

    private fun waitForText(text: String) = TestHost.waitFor { text().contains(text) }

    /** Opens a question's options and picks the item. */
    private fun pick(question: String, item: String) {
        TestHost.findText(dialog.window!!.decorView, question).performClick()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        val items = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
        // The item is clicked at its position among the adapter's labels.
        list.performItemClick(null, items.indexOf(item), 0)
        // The always-true wait lets the picked action's queued work run before the test reads the
        // screen.
        TestHost.waitFor { true }
    }

    private fun options(question: String): List<String> {
        TestHost.findText(dialog.window!!.decorView, question).performClick()
        val options = ShadowDialog.getLatestDialog() as AlertDialog
        // Opening the options pauses the story, and this is checked while the menu is still up.
        assertTrue(storyView.paused)
        val items = (0 until options.listView.adapter.count).map { options.listView.adapter.getItem(it).toString() }
        // Dismissed so that the next options or pick call starts with no menu showing.
        options.dismiss()
        return items
    }

    private fun stored(key: String) = synchronized(server.lock()) { server.store().getAsJsonArray(key).toString() }

    @Test
    fun goesThroughTheOwnersStoriesAndClosesPastTheLast() {
        open(1, -20)
        TestHost.waitFor { text().contains("Anna Petrova\n1/2") }
        storyView.performClick()
        assertTrue(text().contains("Anna Petrova\n2/2"))
        storyView.performClick()
        assertTrue(text().contains("Dalsaza Club\n1/2\nEveryone will see your question"))
        storyView.showPrevious()
        assertTrue(text().contains("Anna Petrova\n2/2"))
        storyView.performClick()
        storyView.performClick()
        storyView.performClick()
        // A tap moves forward and showPrevious goes back one story. Tapping past owner -20's last
        // story closes the dialog. 1_2 and -20_5 are reported again when revisited.
        assertEquals(listOf("1_1", "1_2", "-20_5", "1_2", "-20_5", "-20_6"), opened)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun theAdminOfMyCommunitySeesItsQuestionsWithTheOwnersOptions() {
        val main = Robolectric.buildActivity(com.dalsaza.lite.MainActivity::class.java).setup()
        main.get().onItemClick(null, null, com.dalsaza.lite.R.id.menu_community)
        TestHost.waitFor { shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        // Tapping the community's profile photo opens its stories, and the viewer is taken from
        // the latest shown dialog.
        ProfileScreens.nextScreen("Dalsaza Club").findViewById<View>(com.dalsaza.lite.R.id.profile_photo).performClick()
        dialog = ShadowDialog.getLatestDialog() as StoryViewDialog
        waitForText("Dalsaza Club\n1/2\nWhen is the next walk? — Boris Ivanov\n")
        // For this owner the list has no Send a message item, unlike the list for the same author
        // on owner 1's story.
        assertEquals(listOf("Reply with a story", "Open Boris's profile", "Report", "Block the author", "Delete the question"),
                options("When is the next walk? — Boris Ivanov"))
        main.destroy()
    }

    @Test
    fun askStatesFollowTheSwitchMap() {
        open(-20)
        waitForText("Everyone will see your question")
        TestHost.findText(dialog.window!!.decorView, "Everyone will see your question").performClick()
        // Each tap on the ask-state line moves to the next state.
        assertTrue(text().contains("Only the author will see your question"))
        TestHost.findText(dialog.window!!.decorView, "Only the author will see your question").performClick()
        assertTrue(text().contains("Your question will be anonymous"))
    }

    @Test
    fun banningAnAuthorMarksTheirQuestionsAndUnbanningClearsThem() {
        open(1)
        waitForText("Where was this? — Boris Ivanov\nWhich book is it? — Anonymous\nCan I come too? — Boris Ivanov\n")
        assertEquals(listOf("Reply with a story", "Send a message", "Open Boris's profile", "Report", "Block the author",
                "Delete the question"), options("Where was this? — Boris Ivanov"))
        // An anonymous question gets neither a message item nor a profile item.
        assertEquals(listOf("Reply with a story", "Report", "Block the author", "Delete the question"),
                options("Which book is it? — Anonymous"))

        pick("Where was this? — Boris Ivanov", "Block the author")
        val confirm = (ShadowDialog.getLatestDialog() as android.app.AlertDialog)
        confirm.getButton(Dialog.BUTTON_POSITIVE).performClick()
        // Blocking one author marks every question of theirs, and the server stores one ban for
        // author 2 on owner 1.
        waitForText("Where was this? — Boris Ivanov (blocked)\nWhich book is it? — Anonymous\nCan I come too? — Boris Ivanov (blocked)\n")
        assertTrue(text().contains("The author is blocked"))
        assertEquals("[{\"owner_id\":1,\"author_id\":2,\"reason\":0}]", stored("story_question_bans"))

        pick("Which book is it? — Anonymous", "Block the author")
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(Dialog.BUTTON_POSITIVE).performClick()
        waitForText("Which book is it? — Anonymous (blocked)")

        pick("Can I come too? — Boris Ivanov (blocked)", "Unblock the author")
        // Unblocking author 2 clears both of their marks and leaves only author 3's ban on the
        // server; the story is no longer paused afterwards.
        waitForText("Where was this? — Boris Ivanov\nWhich book is it? — Anonymous (blocked)\nCan I come too? — Boris Ivanov\n")
        assertTrue(text().contains("The author is unblocked"))
        assertEquals("[{\"owner_id\":1,\"author_id\":3,\"reason\":0}]", stored("story_question_bans"))
        assertFalse(storyView.paused)
    }

    @Test
    fun deleteMessageProfileReportAndReplyRunFromTheOptions() {
        open(1)
        waitForText("Can I come too? — Boris Ivanov")
        pick("Can I come too? — Boris Ivanov", "Delete the question")
        assertFalse(text().contains("Can I come too?"))
        // The question leaves the screen at once and leaves the server store later.
        TestHost.waitFor { !stored("stories").contains("Can I come too?") }

        pick("Where was this? — Boris Ivanov", "Send a message")
        val message = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        findEdit(message.window!!.decorView).setText("Near the lake")
        message.getButton(Dialog.BUTTON_POSITIVE).performClick()
        waitForText("Message sent")
        // The sent text quotes the question, then adds the reply on a new line.
        assertTrue(stored("sent_messages").contains("Where was this?»\\nNear the lake"))

        val app = shadowOf(host.get())
        pick("Where was this? — Boris Ivanov", "Open Boris's profile")
        // Open profile starts a profile screen for user 2, Report opens a report URL for this
        // question, and Reply with a story passes the question text.
        assertEquals(2, app.nextStartedActivity.getBundleExtra(NavigatorActivity.ARGS)!!.getInt(BaseProfileFragment.ProfileFragmentBuilder.UID))
        pick("Where was this? — Boris Ivanov", "Report")
        assertTrue(app.nextStartedActivity.getBundleExtra(NavigatorActivity.ARGS)!!.getString("key_url")!!
                .endsWith("/report?type=story_question&owner_id=1&item_id=1"))
        pick("Where was this? — Boris Ivanov", "Reply with a story")
        assertEquals("Where was this?", app.nextStartedActivity.getBundleExtra(NavigatorActivity.ARGS)!!.getString("question"))
    }

    @Test
    fun anUpdatedStoryReloadsItsQuestionsAndAFailedLoadOrActionIsSaid() {
        open(1)
        waitForText("Where was this?")
        synchronized(server.lock()) {
            // A new question is added on the server, and an update event for the current entry
            // then reloads the questions.
            server.store().getAsJsonArray("stories")[0].asJsonObject.getAsJsonArray("questions").add(JsonObject().apply {
                addProperty("id", 4); addProperty("from_id", 3); addProperty("text", "Is it far?")
            })
        }
        ClickableEventBus.bus().send(StoryAppUpdateEvent(storyView.currentEntry!!))
        waitForText("Is it far? — Clara Smirnova")

        // A ban already stored for author 2 makes the next block fail, and the failure is shown as
        // an error line.
        synchronized(server.lock()) { server.store().getAsJsonArray("story_question_bans").add(JsonObject().apply {
            addProperty("owner_id", 1); addProperty("author_id", 2) }) }
        pick("Where was this? — Boris Ivanov", "Block the author")
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(Dialog.BUTTON_POSITIVE).performClick()
        waitForText("Something went wrong")

        // With the first story removed, the reload fails and the toast names the owner.
        synchronized(server.lock()) { server.store().getAsJsonArray("stories").remove(0) }
        ClickableEventBus.bus().send(StoryAppUpdateEvent(storyView.currentEntry!!))
        TestHost.waitFor { ShadowToast.getTextOfLatestToast() == "Could not load the stories of Anna Petrova" }
        // The error line has a background, and it goes away after five seconds of looper time.
        assertNotNull((TestHost.findText(dialog.window!!.decorView, "Something went wrong").parent as View).background)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertFalse(text().contains("Something went wrong"))

        // A narrative's stories come without an owner.
        dialog.dismiss()
        // A narrative's stories have no owner, so the failure toast names no one.
        show(arrayListOf(SimpleStoriesContainer(Narrative(9, 1, "Trips", null, false, false).apply { stories.add(StoryEntry(9, 1, null, false)) })))
        TestHost.waitFor { ShadowToast.getTextOfLatestToast() == "Could not load the stories" }
    }

    /**
     * Returns the view if it is an EditText, otherwise searches its children depth-first. A leaf
     * that is neither fails the ViewGroup cast, and runCatching turns that into a skipped branch.
     */
    private fun findEdit(view: View): EditText = if (view is EditText) view else
        (0 until (view as android.view.ViewGroup).childCount).asSequence().mapNotNull {
            runCatching { findEdit(view.getChildAt(it)) }.getOrNull()
        }.first()
}
