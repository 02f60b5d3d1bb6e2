/*
 * Tests the bottom panel of the photo viewer, opened from the chat that ChatScreen sets up before
 * each test and closes after it. Most tests open the viewer on row 1's photo and wait for its
 * comment counter; one opens row 2's document, and one calls PhotoViewer.showPhotos directly. The
 * tests tap panel views and check their text, visibility and alpha, the intents they start, the
 * toasts and dialogs they show, and what the server stored. liked and dialogItems read the
 * server's photo record and the latest list dialog so that settle can poll them.
 */
package com.vk.ui.photoviewer;

import static com.vk.ui.photoviewer.ChatScreen.nextIntent;
import static com.vk.ui.photoviewer.ChatScreen.settle;
import static com.vk.ui.photoviewer.ChatScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.dalsaza.lite.R;
import com.google.gson.JsonPrimitive;
import com.vk.dto.photo.Photo;
import com.vk.photoviewer.PhotoViewer;
import com.vk.profile.ui.BaseProfileFragment;
import com.vk.navigation.NavigatorActivity;
import com.vk.wall.post.PostViewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The app's photo viewer opened from the chat's photo and document: its bottom panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class PhotoViewerPanelTest {
    private ChatScreen chat;

    @Before
    public void open() {
        chat = new ChatScreen().open();
    }

    @After
    public void close() {
        chat.close();
    }

    /** The chat's photo in the viewer, once its counters came. */
    private View openPhoto() {
        View viewer = chat.openRow(1);
        // The comment count arrives only after the viewer opens, so waiting for "2" ensures the
        // counter assertions run on loaded data.
        settle(() -> text(viewer, R.id.photo_viewer_comments).equals("2"));
        return viewer;
    }

    private boolean liked() {
        // Checks whether the likes array of owner 2's photo 301 holds 1, the value that a like
        // from the app adds; it throws if the photo has been removed from the store.
        return chat.stored("photos", 2, 301).getAsJsonArray("likes").contains(new JsonPrimitive(1));
    }

    private static String[] dialogItems() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With no dialog yet, or a dialog without a list, the result is an empty array, so settle
        // keeps polling instead of throwing.
        CharSequence[] items = dialog == null || dialog.getListView() == null ? null : shadowOf(dialog).getItems();
        return items == null ? new String[0] : Arrays.stream(items).map(CharSequence::toString).toArray(String[]::new);
    }

    @Test
    public void panelShowsPhotoCountersAndDocumentActions() {
        View viewer = openPhoto();
        assertEquals("1", text(viewer, R.id.tv_likes));
        assertEquals("1", text(viewer, R.id.photo_viewer_reposts));
        assertEquals("1", text(viewer, R.id.photo_viewer_tags));
        TextView descr = viewer.findViewById(R.id.photo_viewer_descr);
        assertEquals("Sunset at Vera's dacha https://example.com", descr.getText().toString());
        // links[0] points at a profile even though the description shows only words there, while
        // links[1] is the URL written in the text.
        URLSpan[] links = ((Spanned) descr.getText()).getSpans(0, descr.length(), URLSpan.class);
        assertEquals("https://vk.com/id3", links[0].getURL());
        assertEquals("https://example.com", links[1].getURL());
        // The location arrives after the counters, so it gets its own wait; the label shows five
        // decimals.
        settle(() -> text(viewer, R.id.photo_viewer_location).equals("55.75000, 37.62000"));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.show_attached_goods).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.bottom_divider).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.photo_viewer_save_docs).getVisibility());

        // Next page: the other user's document, which can be shared and saved.
        viewer.findViewById(R.id.pv_image).performClick();
        assertEquals(View.GONE, viewer.findViewById(R.id.likes).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.photo_viewer_comments).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.photo_viewer_reposts).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.photo_viewer_save_docs).getVisibility());
        assertEquals(View.GONE, descr.getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.bottom_divider).getVisibility());
        // On the document page the reposts view stays visible as a share button, but without a
        // count.
        assertEquals("", text(viewer, R.id.photo_viewer_reposts));
    }

    @Test
    public void likeAndUnlikeAgainstTheServerAndRevertOnError() {
        View viewer = openPhoto();
        View likes = viewer.findViewById(R.id.likes);
        // The selected state flips at once, before the server answers; settle then waits for both
        // the stored like and the new count.
        likes.performClick();
        assertTrue(likes.isSelected());
        settle(() -> liked() && text(viewer, R.id.tv_likes).equals("2"));

        likes.performClick();
        assertFalse(likes.isSelected());
        settle(() -> !liked() && text(viewer, R.id.tv_likes).equals("1"));

        // Removing the photo under the lock makes the server reject the next like.
        synchronized (chat.server.lock()) {
            chat.server.store().getAsJsonArray("photos").remove(chat.stored("photos", 2, 301));
        }
        likes.performClick();
        // The selected state is still set right after the click, before the failure arrives.
        assertTrue(likes.isSelected());
        settle(() -> "Access denied: photo not found".equals(ShadowToast.getTextOfLatestToast()));
        // After the error toast, the count and the selected state are back where they were before
        // the click.
        assertEquals("1", text(viewer, R.id.tv_likes));
        assertFalse(likes.isSelected());
    }

    @Test
    public void tagsListThePeopleAndOpenTheirProfiles() {
        View viewer = openPhoto();
        viewer.findViewById(R.id.photo_viewer_tags).performClick();
        // The tags dialog fills once the tagged people have loaded; exactly one item is expected.
        settle(() -> Arrays.asList(dialogItems()).equals(Arrays.asList("Vera Smirnova")));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent profile = nextIntent();
        // Choosing the person starts NavigatorActivity whose args carry uid 3, the same id as the
        // profile link in the description.
        assertEquals(3, profile.getBundleExtra(NavigatorActivity.KEY_ARGS).getInt(BaseProfileFragment.ProfileFragmentBuilder.UID));
    }

    @Test
    public void saveAnotherUsersDocument() {
        View viewer = chat.openRow(2);
        View save = viewer.findViewById(R.id.photo_viewer_save_docs);
        synchronized (chat.server.lock()) {
            // Changing the stored document's access key makes the server refuse the save, and the
            // save button stays visible.
            chat.stored("docs", 2, 401).addProperty("access_key", "other");
        }
        save.performClick();
        settle(() -> "Access denied".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, save.getVisibility());

        synchronized (chat.server.lock()) {
            // With the key restored, the save succeeds, the button hides, and a copy appears under
            // owner 1 with id 403.
            chat.stored("docs", 2, 401).addProperty("access_key", "dk401");
        }
        save.performClick();
        settle(() -> "Document saved to your documents".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, save.getVisibility());
        assertEquals("Menu.pdf", chat.stored("docs", 1, 403).get("title").getAsString());
    }

    @Test
    public void panelOpensCommentsShareMapAndGoods() {
        View viewer = openPhoto();
        viewer.findViewById(R.id.photo_viewer_comments).performClick();
        // Comments open the post that holds the photo: owner 2, post 1.
        Intent post = nextIntent();
        assertEquals(2, post.getIntExtra(PostViewFragment.OWNER_ID, 0));
        assertEquals(1, post.getIntExtra(PostViewFragment.POST_ID, 0));

        viewer.findViewById(R.id.photo_viewer_reposts).performClick();
        // Sharing goes through a chooser, so the shared text sits in the wrapped EXTRA_INTENT.
        Intent share = nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://vk.com/photo2_301", share.getStringExtra(Intent.EXTRA_TEXT));

        viewer.findViewById(R.id.photo_viewer_location).performClick();
        // The geo URI carries the coordinates at two decimals with zoom 18, while the label shows
        // five decimals.
        assertEquals("geo:55.75,37.62?z=18&q=55.75,37.62", nextIntent().getDataString());

        viewer.findViewById(R.id.show_attached_goods).performClick();
        settle(() -> Arrays.asList(dialogItems()).equals(Arrays.asList("Camera")));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // settle with an always-true condition idles the looper once for 20 ms, so the item's
        // click can start its activity.
        settle(() -> true);
        assertEquals("https://vk.com/market-20?ref=photo", nextIntent().getDataString());
    }

    @Test
    public void albumPhotosOpenAtPositionAndCommentsDimOnlyWhereClosed() {
        // The photos are built locally without their info; each page loads its info when it is
        // shown, which sets isInfoLoaded.
        Photo own = new Photo();
        own.ownerId = 1;
        own.id = 302;
        Photo other = new Photo();
        other.ownerId = 2;
        other.id = 301;
        other.accessKey = "pk301";
        PhotoViewer.showPhotos(chat.activity, Arrays.asList(own, other), 0);
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View comments = root.findViewById(R.id.photo_viewer_comments);
        settle(() -> own.isInfoLoaded);
        // On owner 1's own photo the comments view is dimmed to 0.6; on owner 2's photo it is at
        // full alpha.
        assertEquals(0.6f, comments.getAlpha(), 0.001f);

        root.findViewById(R.id.pv_image).performClick();
        settle(() -> other.isInfoLoaded);
        assertEquals(1f, comments.getAlpha(), 0.001f);
    }
}
