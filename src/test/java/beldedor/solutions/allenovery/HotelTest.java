/*
 * Robolectric tests of the hotel screen. One page per hotel sits in a DecentViewFlipper, and each
 * page has cards found by fixed view ids. The tests cover these behaviours. Horizontal drags turn
 * pages and stop at both ends. A drag of almost no distance is a tap that opens the description
 * dialog, maps or the dialer. Cards for a missing map or missing transport are hidden, and the
 * location card is re-anchored. Maps fall back to the browser when nothing handles
 * google.navigation, and server errors end in an alert that closes the screen. open(MainActivity)
 * is shared by the normal path and by failsWith, so both reach the screen through the menu entry
 * at index 6.
 */
package beldedor.solutions.allenovery;

import android.app.Dialog;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import beldedor.solutions.allenovery.activities.MainActivity;
import beldedor.solutions.allenovery.activities.modules.HotelActivity;
import beldedor.solutions.allenovery.components.DecentViewFlipper;

import com.github.chrisbanes.photoview.PhotoView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HotelTest extends AppTestBase {
    // Card ids the screen gives each page's cards.
    private static final int INFO = 2, MAP = 69, LOCATION = 17, TRANSPORT = 40, CONTACT = 15;

    private HotelActivity screen;
    private DecentViewFlipper flipper;

    /** Logs in as the guest and opens the hotel entry of the menu, as the app does. */
    private void open() {
        open(login(GUEST));
        // Two children means one page per hotel. The tests below index pages 0 and 1 directly.
        waitFor(() -> flipper.getChildCount() == 2);
    }

    private void open(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.menu)).getChildAt(6).performClick();
        screen = start(HotelActivity.class, shadowOf(main).getNextStartedActivity());
        flipper = screen.findViewById(R.id.vflipper);
    }

    /** Opens the screen and waits for its failure alert: the only dialog left up; OK closes the screen. */
    private void failsWith(MainActivity main, int message) {
        // The previous alert is kept because failsWith runs twice on one login, and the wait must
        // see a new alert, not the earlier one.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        open(main);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(message), shadowOf(alert).getMessage().toString());
        // Every other shown dialog, such as a loading one, must already be closed.
        assertTrue(ShadowDialog.getShownDialogs().stream().allMatch(d -> d == alert || !d.isShowing()));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(screen::isFinishing);
    }

    private View card(int page, int id) {
        return flipper.getChildAt(page).findViewById(id);
    }

    /** A finger put down at fromX and lifted at toX. */
    private static void drag(View view, float fromX, float toX) {
        // Both events share y = 40 and are 10 ms apart, so only the horizontal distance, toX -
        // fromX, decides between a swipe and a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 40, 0));
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView text : views(root, TextView.class)) {
            texts.add(text.getText().toString());
        }
        return texts;
    }

    private Intent nextStarted() {
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void guestSwipesBetweenHotelsAndItsCardsShowTheDescriptionOpenMapsAndTheDialer() {
        open();
        // One page a hotel in the device's language: the Spanish version is left out.
        assertTrue(texts(flipper.getChildAt(0)).contains("Harbour Hotel"));
        assertTrue(texts(flipper.getChildAt(1)).contains("Garden Hotel"));
        assertEquals(0, flipper.getDisplayedChild());
        // A leftward drag of 50 px moves to the next hotel, and the rightward drag below moves
        // back.
        drag(card(0, LOCATION), 300, 250);
        assertEquals(1, flipper.getDisplayedChild());
        drag(card(1, CONTACT), 250, 300);
        assertEquals(0, flipper.getDisplayedChild());

        card(0, INFO).performClick();
        assertEquals("A quiet hotel by the river, ten minutes on foot from the venue. Breakfast is served from 7:00.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A drag of zero length counts as a tap on the location card.
        drag(card(0, LOCATION), 200, 200);
        Intent maps = nextStarted();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // Spaces in the address become '+', and the comma is kept.
        assertEquals("google.navigation:q=Harbour+Street+12,+Lisbon", maps.getDataString());

        drag(card(0, CONTACT), 200, 200);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+351210000001", dial.getDataString());
        // The card's inner layout shows the email under the number (id 18).
        ViewGroup contact = (ViewGroup) card(0, CONTACT).findViewById(18).getParent();
        assertEquals(Arrays.asList(screen.getString(R.string.contacto), "+351210000001", "desk@harbourhotel.example"), texts(contact));
        // Child 3 of the contact layout is the email, placed below the view with id 18.
        assertEquals(18, ((RelativeLayout.LayoutParams) contact.getChildAt(3).getLayoutParams()).getRule(RelativeLayout.BELOW));
    }

    @Test
    public void mapCardOpensTheClosableImageViewerAndHotelsWithoutMapOrTransportHideThoseCards() {
        open();
        assertEquals(View.VISIBLE, card(0, MAP).getVisibility());
        assertEquals(View.VISIBLE, card(0, TRANSPORT).getVisibility());
        card(0, MAP).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        PhotoView image = viewer.findViewById(R.id.imagen);
        image.performClick();
        assertFalse(viewer.isShowing());

        // The Garden Hotel has no map and no transport: both cards go, and the location card moves up.
        assertEquals(View.GONE, card(1, MAP).getVisibility());
        assertEquals(View.GONE, card(1, TRANSPORT).getVisibility());
        RelativeLayout.LayoutParams location = (RelativeLayout.LayoutParams) card(1, LOCATION).getLayoutParams();
        assertEquals(INFO, location.getRule(RelativeLayout.BELOW));
        // On the first hotel the location card sits below MAP. On the second it sits below INFO,
        // because the map card is GONE there.
        assertEquals(MAP, ((RelativeLayout.LayoutParams) card(0, LOCATION).getLayoutParams()).getRule(RelativeLayout.BELOW));
    }

    @Test
    public void swipesStopAtTheEndsAShortDragIsOneTapAndWithoutAMapsAppTheBrowserOpens() {
        open();
        // On the first page a rightward drag does nothing.
        drag(card(0, CONTACT), 250, 300);
        assertEquals(0, flipper.getDisplayedChild());
        drag(card(0, CONTACT), 300, 250);
        // The second leftward drag starts on the last page, so the page stays at 1.
        drag(card(1, CONTACT), 300, 250);
        assertEquals(1, flipper.getDisplayedChild());

        // A drag of a few pixels is a tap, either way; exactly 10 px is neither a tap nor a swipe.
        drag(card(1, CONTACT), 205, 200);
        assertEquals("tel:+351210000002", nextStarted().getDataString());
        // A null next intent shows that each tap started exactly one activity.
        assertNull(nextStarted());
        drag(card(1, CONTACT), 200, 205);
        assertEquals("tel:+351210000002", nextStarted().getDataString());
        assertNull(nextStarted());
        drag(card(1, CONTACT), 210, 200);
        assertNull(nextStarted());
        // The 10 px drag did not turn the page either.
        assertEquals(1, flipper.getDisplayedChild());

        // No app takes google.navigation: a toast, and the address opens in the browser.
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?q=Garden+Avenue+5,+Lisbon"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "browser";
        info.activityInfo.name = "browser.Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(browser, info);
        // With checkActivities on, starting an intent that no activity resolves throws. This makes
        // google.navigation fail while the registered browser intent succeeds.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        drag(card(1, LOCATION), 200, 200);
        assertEquals(screen.getString(R.string.nogooglemaps), ShadowToast.getTextOfLatestToast());
        assertEquals(browser.getDataString(), nextStarted().getDataString());
    }

    @Test
    public void aServerErrorOrNoAnswerTakesTheSpinnerDownAndClosesWithAMessage() {
        // With the hotels data removed, the server answers with an error, which the screen reports
        // as httperror.
        server.data.remove("hotels");
        MainActivity main = login(GUEST);
        failsWith(main, R.string.httperror);
        // Stopping the server after the login leaves the screen with no answer at all, reported as
        // nointernet.
        server.stop();
        failsWith(main, R.string.nointernet);
    }
}
