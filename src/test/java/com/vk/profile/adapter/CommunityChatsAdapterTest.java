/*
 * Exercises the community chats list end to end on the stub server, and exercises
 * CommunityChatsAdapter directly. The first test opens the list, creates a chat and joins another
 * through its invitation screen. It checks the rows, the toast and the stored member count. The
 * second test feeds chat lists to the adapter. It checks that the create-chat row stays first,
 * that updateDialog stamps only the matching chat, and what a null list leaves.
 */
package com.vk.profile.adapter;

import static com.vk.profile.ProfileScreens.nextScreen;
import static com.vk.profile.ProfileScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dalsaza.lite.TestHost;
import com.vk.core.util.AppContextHolder;
import com.vk.dto.common.data.VKList;
import com.vk.dto.group.GroupChat;
import com.vk.profile.adapter.items.chats.ChatItem;
import com.vk.profile.adapter.items.chats.NewChatItem;
import com.vk.profile.ui.community.CommunityChatsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.ApiStubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class CommunityChatsAdapterTest {
    private ApiStubServer server;

    @Before
    public void start() {
        // Each test gets a fresh stub server, which the @After method stops once the test has run.
        server = TestHost.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void chatsListCreatesAChatAndOpensAnInvitationToJoin() {
        new CommunityChatsFragment.CommunityChatsBuilder(20, "group_info").open(AppContextHolder.context);
        View root = nextScreen("Walks");
        assertEquals("Create chat\nWalks\n25 Members\nPhoto marathon\n7 Members\nChats\n", TestHost.screenText(root));

        tap(root, "Create chat");
        TestHost.waitFor(() -> TestHost.screenText(root).contains("New chat"));
        // The created chat appears after the existing chats, with one member.
        assertEquals("Create chat\nWalks\n25 Members\nPhoto marathon\n7 Members\nNew chat\n1 Member\nChats\n", TestHost.screenText(root));

        tap(root, "Walks");
        // Tapping a chat row opens its invitation screen as the next Navigator.
        View invite = nextScreen("25 Members");
        tap(invite, "Join");
        TestHost.waitFor(() -> "You have joined the chat".equals(ShadowToast.getTextOfLatestToast()));
        // Back on the list, the joined chat's row gains more text after its member count.
        TestHost.waitFor(() -> TestHost.screenText(root).contains("Walks\n25 Members · "));
        // The store is read under the server's lock.
        synchronized (server.lock()) {
            assertTrue(server.store().toString().contains("\"members_count\":26"));
        }
    }

    @Test
    public void resetKeepsTheNewChatRowFirstAndUpdateStampsOneChat() {
        CommunityChatsAdapter adapter = new CommunityChatsAdapter(AppContextHolder.context, true, () -> { });
        VKList<GroupChat> chats = new VKList<>();
        GroupChat first = new GroupChat();
        first.id = 1;
        GroupChat second = new GroupChat();
        second.id = 2;
        chats.add(first);
        adapter.setChats(chats, true);
        chats.set(0, second);
        // With false the list is appended rather than reset, so the rows are the create-chat row,
        // chat 1 and chat 2.
        adapter.setChats(chats, false);
        assertEquals(3, adapter.getItemCount());
        assertTrue(adapter.getItems().get(0) instanceof NewChatItem);
        assertEquals(2, ((ChatItem) adapter.getItems().get(2)).getChat().id);

        adapter.updateDialog(2);
        // Only the chat with id 2 gets an update time, and chat 1 keeps 0.
        assertEquals(0, first.getUpdateTime());
        assertTrue(second.getUpdateTime() > 0);

        // A reset with null keeps just the create-chat row, so the adapter is neither empty nor
        // endless.
        adapter.setChats(null, true);
        assertEquals(1, adapter.getItemCount());
        assertFalse(adapter.hasNoItems() || adapter.isEndless());
    }
}
