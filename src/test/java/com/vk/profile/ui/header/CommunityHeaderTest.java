/*
 * Builds CommunityHeaderView directly in a bare Activity from community profiles fetched from the
 * ApiStubServer. It checks which header variant is chosen, its colours, its action buttons and the
 * cover viewer. Separately, it feeds hand-written JSON to CommunityHeaderTitles and checks the
 * pair of titles for each kind of community. One test sets a static header mode of 1, so stop()
 * puts it back to 0 to keep later tests on the default mode.
 */
package com.vk.profile.ui.header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;

import com.dalsaza.lite.R;
import com.dalsaza.lite.TestHost;
import com.dalsaza.lite.api.ExtendedCommunityProfile;
import com.vk.api.groups.GroupsGetProfile;
import com.vk.profile.adapter.items.CommunityHeaderTitles;
import com.vk.profile.presenter.CommunityPresenter;
import com.vk.profile.ui.BaseProfileFragment;
import com.vk.profile.ui.cover.CoverDialog;
import com.vk.profile.ui.cover.CoverViewPager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import androidx.core.util.Pair;

import stubs.ApiStubServer;

@RunWith(RobolectricTestRunner.class)
public class CommunityHeaderTest {
    private ApiStubServer server;

    @Before
    public void start() {
        server = TestHost.startServer();
    }

    @After
    public void stop() {
        server.stop();
        BaseProfileFragment.Companion.setHeaderMode(0);
    }

    private static ExtendedCommunityProfile load(int id) {
        // Blocks on the request's first emitted profile; a failed request throws from
        // blockingFirst.
        return new GroupsGetProfile(id).toObservable().blockingFirst();
    }

    private static CommunityHeaderView header(Activity activity, ExtendedCommunityProfile community) {
        // The presenter gets a supplier that returns null and the string "test".
        CommunityPresenter presenter = new CommunityPresenter(community, () -> null, "test");
        CommunityHeaderView view = CommunityHeaderView.Companion.create(activity, presenter);
        // Each call replaces the activity's content with the new header before the cover and the
        // profile are bound to it.
        activity.setContentView(view);
        view.bindCover(community, presenter);
        view.bindProfile(community);
        return view;
    }

    @Test
    public void headerIsDarkOverALiveCoverWhoseTapOpensTheViewerElseStandardOrWide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommunityHeaderView dark = header(activity, load(23));
        assertTrue(dark instanceof CommunityHeaderView.DarkHeaderView);
        int background = ((ColorDrawable) dark.getInfoFrame().getBackground()).getColor();
        // A dark info frame (luminance under 0.1) under light name text (over 0.7).
        assertTrue(Color.luminance(background) < 0.1f && Color.luminance(dark.getProfileName().getCurrentTextColor()) > 0.7f);
        assertEquals("Follow\n", TestHost.screenText(dark.getActionButtons()));
        CoverViewPager cover = dark.findViewById(R.id.backdrop_stub);
        cover.performClick();
        CoverDialog viewer = (CoverDialog) ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        // While the cover viewer is open the info frame is INVISIBLE, keeping its space in the
        // layout, and dismissing the viewer makes it visible again.
        assertEquals(View.INVISIBLE, dark.getInfoFrame().getVisibility());
        viewer.dismiss();
        TestHost.waitFor(() -> dark.getInfoFrame().getVisibility() == View.VISIBLE);

        CommunityHeaderView standard = header(activity, load(20));
        assertTrue(standard instanceof CommunityHeaderView.StandardHeaderView);
        assertEquals("You are a member\n", TestHost.screenText(standard.getActionButtons()));
        // Community 24 gets no action buttons: the row is GONE.
        assertEquals(View.GONE, header(activity, load(24)).getActionButtons().getVisibility());

        BaseProfileFragment.Companion.setHeaderMode(1);
        // With mode 1 the same community 23 gets the wide variant, checked by its simple class
        // name.
        assertEquals("WideHeaderView", header(activity, load(23)).getClass().getSimpleName());
    }

    private static Pair<CharSequence, CharSequence> titles(String json) throws Exception {
        // Parses the JSON with parseCommunity and returns the first and second title as a Pair.
        return CommunityHeaderTitles.INSTANCE.getTitles(ExtendedCommunityProfile.parseCommunity(new JSONObject(json)));
    }

    private static String text(Pair<CharSequence, CharSequence> titles) {
        // String concatenation writes a null title as "null", so "null | null" means both titles
        // are null.
        return titles.first + " | " + titles.second;
    }

    @Test
    public void titlesFollowTheKindOfCommunity() throws Exception {
        // Page: the status, or "Business" for a business page_kind, or the subtitle for a personal
        // one, and never a second title. Group: its openness first, with is_closed 2 as private,
        // then the status.
        assertEquals("Status | null", text(titles("{\"type\": \"page\", \"status\": \"Status\"}")));
        assertEquals("Business | null", text(titles("{\"type\": \"page\", \"page_kind\": \"business\"}")));
        assertEquals("Subtitle | null", text(titles("{\"type\": \"page\", \"page_kind\": \"personal\", \"subtitle\": \"Subtitle\"}")));
        assertEquals("Open group | Status", text(titles("{\"type\": \"group\", \"status\": \"Status\"}")));
        assertEquals("Private group | Status", text(titles("{\"type\": \"group\", \"is_closed\": 2, \"status\": \"Status\"}")));
        assertEquals("Event | Status", text(titles("{\"type\": \"event\", \"start_date\": 1, \"status\": \"Status\"}")));
        // An event without start_date gets neither title, even with a status.
        assertEquals("null | null", text(titles("{\"type\": \"event\", \"status\": \"Status\"}")));
        Pair<CharSequence, CharSequence> badge = titles("{\"type\": \"group\", \"status\": \"Status\", \"badge\": []}");
        assertEquals("Open group", badge.first.toString());
        // An empty badge array replaces the status in the second title with a two-character text
        // that holds one ImageSpan.
        assertEquals(2, badge.second.length());
        assertEquals(1, ((Spanned) badge.second).getSpans(0, 2, ImageSpan.class).length);
    }
}
