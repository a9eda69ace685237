/*
 * Drives the app's messages screens under Robolectric against an in-process OrdersServer. Each
 * test registers the licence and seeds conversations on the server. It then starts the app from
 * the splash screen with a saved login and clicks from the home screen into the conversation list
 * and then into a conversation. It checks the shown texts, the home badge, and what the server
 * stored or received. The navigation helpers find the fragments by their tags MAIN_CONTENT,
 * USER_MESSAGES and MESSAGES, and wait for each fragment's view to show before the next click.
 * Every test stops its server as its last step.
 */
package com.renvizo.v6online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.renvizo.v6online.Screens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.priroren.ui.MessagesFragment;
import app.priroren.ui.UserMessagesFragment;

import com.renvizo.v6online.activities.MainActivity;
import com.renvizo.v6online.activities.SplashActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import ordersserver.OrdersServer;

@RunWith(RobolectricTestRunner.class)
public class UserMessagesTest {
    /**
     * Must match both the account registered on the server and the LicenceKey saved in start(), or
     * the saved key names a licence the server does not know.
     */
    private static final String KEY = "LIC-7";

    @Test
    public void listShowsConversationsWithUnreadCounts() throws Exception {
        OrdersServer server = account();
        // Two unread messages from source 1/7 and one from 2/3, so the home badge should read 2 +
        // 1 = 3.
        server.addMessage(KEY, 1, 7, "Dispatch", "Load at gate 4", null);
        server.addMessage(KEY, 1, 7, "Dispatch", "Then to the depot", null);
        server.addMessage(KEY, 2, 3, "Workshop", "Service due", null);
        MainActivity main = start();
        assertEquals("3", badge(main).getText().toString());

        UserMessagesFragment list = openList(main);
        // Rows follow the conversations' Pos, which is 0 for Dispatch because it was created
        // first. Each name is followed by its unread count.
        assertEquals(Arrays.asList("Dispatch", "2", "Workshop", "1"), Screens.texts(list.getView()));
        server.stop();
    }

    @Test
    public void emptyListShowsInfoText() throws Exception {
        OrdersServer server = account();
        // No message was added, so the account has no conversations and the list shows only its
        // info text.
        UserMessagesFragment list = openList(start());
        assertEquals(Arrays.asList("No messages"), Screens.texts(list.getView()));
        server.stop();
    }

    @Test
    public void typedMessageReachesServerAndShowsUnderTodayButEmptyTextIsNotSent() throws Exception {
        OrdersServer server = account();
        // Ten days back, so the message falls on an earlier day and gets a dated header rather
        // than "Today". The L makes the last multiplication long.
        Date tenDaysAgo = new Date(System.currentTimeMillis() - 10 * 24 * 3600 * 1000L);
        server.addMessage(KEY, 1, 7, "Dispatch", "Load at gate 4", null);
        // The date of ten days ago with a fixed time of 08:15, the time the conversation must show
        // under this message.
        server.addMessage(KEY, 2, 3, "Workshop", "Service due", new SimpleDateFormat("yyyy-MM-dd'T'08:15:00").format(tenDaysAgo));
        MainActivity main = start();
        // Row 1 is Workshop, the second conversation created; the sent message is later read back
        // from its source 2/3.
        MessagesFragment conversation = openConversation(main, openList(main), 1);
        // The expected day header, built with the default locale of the test JVM.
        String day = new SimpleDateFormat("dd. MMM yyyy").format(tenDaysAgo);
        assertEquals(Arrays.asList(day, "Workshop", "Service due", "08:15"), Screens.texts(conversation.messagesView));

        // A click while the field is still empty; the count check further down expects it to send
        // nothing.
        conversation.getView().findViewById(R.id.send_button).performClick();
        conversation.messageText.setText("On my way");
        conversation.getView().findViewById(R.id.send_button).performClick();
        // The field is cleared as soon as a text is sent.
        assertEquals("", conversation.messageText.getText().toString());
        waitFor(() -> Screens.texts(conversation.messagesView).contains("On my way"));
        // Only the first six texts are compared: the old day header, the seeded message with its
        // time, then a "Today" header and the new text.
        assertEquals(Arrays.asList(day, "Workshop", "Service due", "08:15", "Today", "On my way"),
                Screens.texts(conversation.messagesView).subList(0, 6));

        // The server logs a call only after applying it, so once the SendMessage entry exists the
        // message is stored too.
        waitFor(() -> !server.received(KEY, "SendMessage").isEmpty());
        List<JSONObject> sent = server.received(KEY, "SendMessage");
        assertEquals(1, sent.size());
        // Index 0 is the seeded "Service due". The server appends sent messages with Type 1, while
        // messages to the driver have Type 0.
        JSONObject stored = server.messages(KEY, 2, 3).getJSONObject(1);
        assertEquals(1, stored.getInt("Type"));
        assertEquals("On my way", stored.getString("MessagePlain"));
        server.stop();
    }

    @Test
    public void scrollingMarksMessagesReadOnceAndHomeBadgeDrops() throws Exception {
        OrdersServer server = account();
        // Twenty messages in one conversation, more than the screen shows at once, plus one
        // elsewhere, so the badge reads 20 + 1 = 21.
        for (int i = 0; i < 20; i++) {
            server.addMessage(KEY, 1, 7, "Dispatch", "Note " + i, null);
        }
        server.addMessage(KEY, 2, 3, "Workshop", "Service due", null);
        MainActivity main = start();
        assertEquals("21", badge(main).getText().toString());
        // Row 0 is Dispatch, the conversation with the twenty notes.
        MessagesFragment conversation = openConversation(main, openList(main), 0);

        // Opening marks only the messages shown; the others wait until they are scrolled into view.
        waitFor(() -> unreadOnServer(server, 1, 7) < 20);
        // The badge must count the untouched Workshop message plus whatever of Dispatch the server
        // still holds unread.
        waitFor(() -> main.unreadMessageCount == 1 + unreadOnServer(server, 1, 7));
        // Some stay unread, which shows the conversation did not have all twenty on screen at
        // once.
        assertTrue(unreadOnServer(server, 1, 7) > 0);

        LinearLayoutManager manager = (LinearLayoutManager) conversation.messagesView.getLayoutManager();
        // Scrolls up 150 pixels at a time until the first message is visible. Idling the main
        // looper lets layout and scroll callbacks run before the next check.
        while (manager.findFirstVisibleItemPosition() > 0) {
            conversation.messagesView.scrollBy(0, -150);
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor(() -> unreadOnServer(server, 1, 7) == 0);
        waitFor(() -> main.unreadMessageCount == 1);
        // Collects every ID from all SetReadMessage calls. Twenty distinct IDs and twenty IDs sent
        // in total mean each message was reported read exactly once.
        Set<Integer> ids = new HashSet<>();
        int sentIds = 0;
        for (JSONObject read : server.received(KEY, "SetReadMessage")) {
            JSONArray marked = read.getJSONArray("MessageIDs");
            for (int i = 0; i < marked.length(); i++, sentIds++) {
                ids.add(marked.getInt(i));
            }
        }
        assertEquals(20, ids.size());
        assertEquals(20, sentIds);
        // The Workshop message was never shown, so it stays unread.
        assertEquals(1, unreadOnServer(server, 2, 3));

        // Back leaves the conversation; the list is then expected to show Dispatch with no count
        // and Workshop with 1.
        main.onBackPressed();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("MESSAGES") == null);
        UserMessagesFragment list = (UserMessagesFragment) main.getSupportFragmentManager().findFragmentByTag("USER_MESSAGES");
        waitFor(() -> list.getView() != null && Screens.texts(list.getView()).contains("Workshop"));
        assertEquals(Arrays.asList("Dispatch", "Workshop", "1"), Screens.texts(list.getView()));
        // A second back returns home, where the badge counts only Workshop's message.
        main.onBackPressed();
        waitFor(() -> badge(main) != null && badge(main).isShown());
        assertEquals("1", badge(main).getText().toString());
        server.stop();
    }

    @Test
    public void conversationStillUpdatesAfterTheAppWasBehind() throws Exception {
        OrdersServer server = account();
        server.addMessage(KEY, 1, 7, "Dispatch", "Load at gate 4", null);
        MainActivity main = start();
        MessagesFragment conversation = openConversation(main, openList(main), 0);
        // Takes the activity through pause, stop, restart, start and resume, the order Android
        // uses when an app goes to the background and comes back.
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnStop(main);
        instrumentation.callActivityOnRestart(main);
        instrumentation.callActivityOnStart(main);
        instrumentation.callActivityOnResume(main);
        // Added only after the resume, so it reaches the open conversation only if updates keep
        // running after the app came back.
        server.addMessage(KEY, 1, 7, "Dispatch", "Then to the depot", null);
        waitFor(() -> Screens.texts(conversation.messagesView).contains("Then to the depot"));
        server.stop();
    }

    private static OrdersServer account() throws Exception {
        OrdersServer server = Screens.server();
        // Login type 1 is the licence login. With type 0 this server's sync carries only one order
        // and no UserMessagesList.
        server.registerAccount(KEY, 1);
        return server;
    }

    /** The app as started again after an earlier sign-in with the licence: its saved login, on a device with an id. */
    private static MainActivity start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "4f2a9c01d3e5b677");
        // commit() writes synchronously, so the licence key and login type 1 are saved before
        // SplashActivity is created. Mode 0 is MODE_PRIVATE.
        context.getSharedPreferences("LOGIN_DATA", 0).edit().putString("LicenceKey", KEY).putInt("LoginTypeSYS", 1).commit();
        // setupActivity takes the splash through create, start and resume. The result of
        // Screens.next is cast to MainActivity.
        return (MainActivity) Screens.next(Robolectric.setupActivity(SplashActivity.class));
    }

    private static TextView badge(MainActivity main) {
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("MAIN_CONTENT");
        // Null until the home fragment exists and has a view, so callers can wait on it instead of
        // failing.
        return home == null || home.getView() == null ? null : home.getView().findViewById(R.id.unread_messages);
    }

    /** The home screen's messages line, then the list as it shows. */
    private static UserMessagesFragment openList(MainActivity main) throws Exception {
        // A non-null badge means the home view exists, so its messages line can be found and
        // clicked.
        waitFor(() -> badge(main) != null);
        main.getSupportFragmentManager().findFragmentByTag("MAIN_CONTENT").getView().findViewById(R.id.usermessages_line).performClick();
        waitFor(() -> {
            Fragment list = main.getSupportFragmentManager().findFragmentByTag("USER_MESSAGES");
            // isShown() is true only once the view is attached and visible, not merely created.
            return list != null && list.getView() != null && list.getView().isShown();
        });
        return (UserMessagesFragment) main.getSupportFragmentManager().findFragmentByTag("USER_MESSAGES");
    }

    private static MessagesFragment openConversation(MainActivity main, UserMessagesFragment list, int row) throws Exception {
        // getChildAt counts the laid-out rows from the top, so row is a position among the rows on
        // screen.
        waitFor(() -> list.recyclerView.getChildCount() > row);
        list.recyclerView.getChildAt(row).performClick();
        waitFor(() -> {
            Fragment conversation = main.getSupportFragmentManager().findFragmentByTag("MESSAGES");
            return conversation != null && conversation.getView() != null && conversation.getView().isShown();
        });
        return (MessagesFragment) main.getSupportFragmentManager().findFragmentByTag("MESSAGES");
    }

    /**
     * Counts messages to the driver (Type 0) that the server has not marked read. SetReadMessage
     * sets StatusSYS 4 on them.
     */
    private static int unreadOnServer(OrdersServer server, int sourceSys, int sourceId) {
        try {
            JSONArray messages = server.messages(KEY, sourceSys, sourceId);
            int unread = 0;
            for (int i = 0; i < messages.length(); i++) {
                if (messages.getJSONObject(i).getInt("Type") == 0 && messages.getJSONObject(i).getInt("StatusSYS") != 4) {
                    unread++;
                }
            }
            return unread;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
