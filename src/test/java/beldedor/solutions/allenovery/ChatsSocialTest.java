/*
 * Opens menu entries from a logged-in start screen and checks the screens they start: the chats
 * title, and the two social screens whose web views load pages served by the local test server.
 * `openFromMenu` clicks the menu child at the given index and builds the screen from the intent
 * that click recorded, so each entry's intent is exercised.
 */
package beldedor.solutions.allenovery;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import beldedor.solutions.allenovery.activities.MainActivity;
import beldedor.solutions.allenovery.activities.modules.ChatsActivity;
import beldedor.solutions.allenovery.activities.modules.InstagramActivity;
import beldedor.solutions.allenovery.activities.modules.TwitterActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ChatsSocialTest extends AppTestBase {

    /** Taps the menu entry and starts the screen with the intent the menu built. */
    private <T extends Activity> T openFromMenu(MainActivity main, int entry, Class<T> screen) {
        ((ViewGroup) main.findViewById(R.id.menu)).getChildAt(entry).performClick();
        // The menu only records the intent; Robolectric builds and sets up the target screen from
        // it.
        return start(screen, shadowOf(main).getNextStartedActivity());
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void chatsOpensWithItsTitle() {
        ChatsActivity chats = openFromMenu(login(GUEST), 3, ChatsActivity.class);
        // The title is compared with the app's own string resource, so it holds in any language.
        assertEquals(chats.getString(R.string.chats), title(chats));
    }

    @Test
    public void instagramAndTwitterLoadTheEventsAddresses() {
        MainActivity main = login(GUEST);
        // Menu indexes count the menu container's children in order, so entries 7 and 13 move if
        // entries are added or removed before them.
        InstagramActivity instagram = openFromMenu(main, 7, InstagramActivity.class);
        assertEquals("Instagram", title(instagram));
        assertEquals("http://localhost:8765/files/instagram.html",
                shadowOf((WebView) instagram.findViewById(R.id.webview)).getLastLoadedUrl());
        TwitterActivity twitter = openFromMenu(main, 13, TwitterActivity.class);
        assertEquals("Twitter", title(twitter));
        assertEquals("http://localhost:8765/files/twitter.html",
                shadowOf((WebView) twitter.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
