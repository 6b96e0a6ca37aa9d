/*
 * Robolectric tests of the my-travel screen. The screen is reached through the menu entry at index
 * 10, either from a fresh login or from an existing MainActivity. The guest has two legs, one by
 * plane and one by train, shown as pages of a DecentViewFlipper along with his pick-up person. The
 * tests check each leg's texts and type icons. They also check that only mostly horizontal drags
 * turn pages, and never past either end. A staff user sees the empty layout, and a server error or
 * a stopped server ends in a toast and a finished screen.
 */
package beldedor.solutions.allenovery;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import beldedor.solutions.allenovery.activities.MainActivity;
import beldedor.solutions.allenovery.activities.modules.MyTravelActivity;
import beldedor.solutions.allenovery.components.DecentViewFlipper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MyTravelTest extends AppTestBase {

    /** Logs in and opens the my-travel entry of the menu, as the app does. */
    private MyTravelActivity open(String user) {
        return open(login(user));
    }

    private MyTravelActivity open(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.menu)).getChildAt(10).performClick();
        return start(MyTravelActivity.class, shadowOf(main).getNextStartedActivity());
    }

    private MyTravelActivity openGuestsFlights() {
        final MyTravelActivity screen = open(GUEST);
        // Two pages plus a visible pick-up person means both the legs and the person have loaded.
        waitFor(() -> ((ViewGroup) screen.findViewById(R.id.vflipper)).getChildCount() == 2
                && screen.findViewById(R.id.persona).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** A finger put down at (fromX, fromY), moved and lifted at (toX, toY). */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // Unlike the hotel test's drag, this one sends an ACTION_MOVE between down and up and
        // changes y as well as x.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static int icon(View page, int id) {
        // The shadow reports the drawable resource each icon was created from.
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void guestSwipesBetweenHisLegsEachWithTheIconsOfItsTypeAndSeesHisPickUpPerson() {
        MyTravelActivity screen = openGuestsFlights();
        DecentViewFlipper flipper = screen.findViewById(R.id.vflipper);
        assertEquals("Rui Costa", ((TextView) screen.findViewById(R.id.persona)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.personaheader).getVisibility());

        View plane = flipper.getChildAt(0), train = flipper.getChildAt(1);
        assertEquals("TAP Air Portugal", text(plane, R.id.companyname));
        assertEquals("TP", text(plane, R.id.companycode));
        assertEquals("London Heathrow", text(plane, R.id.departureairport));
        assertEquals(R.drawable.vuelosalida, icon(plane, R.id.departureimage));
        assertEquals(R.drawable.vuelollegada, icon(plane, R.id.arrivalimage));
        assertEquals("Comboios de Portugal", text(train, R.id.companyname));
        // The train leg has no company code, so the field is empty.
        assertEquals("", text(train, R.id.companycode));
        assertEquals(R.drawable.trensalida, icon(train, R.id.departureimage));
        assertEquals(R.drawable.trenllegada, icon(train, R.id.arrivalimage));

        // dx = -200 and dy = 20 is mostly sideways, so the flipper moves to the next leg.
        drag(flipper, 300, 200, 100, 220);
        assertEquals(1, flipper.getDisplayedChild());
        drag(flipper, 100, 200, 300, 180);
        assertEquals(0, flipper.getDisplayedChild());
    }

    @Test
    public void onlyMostlySidewaysSwipesTurnAndNeverPastTheFirstOrLastLeg() {
        DecentViewFlipper flipper = openGuestsFlights().findViewById(R.id.vflipper);
        // A rightward drag on the first leg stays at 0.
        drag(flipper, 100, 200, 300, 200);
        assertEquals(0, flipper.getDisplayedChild());
        // dx = -100 and dy = 300 is mostly vertical, so the page does not turn.
        drag(flipper, 300, 100, 200, 400);
        assertEquals(0, flipper.getDisplayedChild());
        drag(flipper, 300, 200, 100, 200);
        // The repeated leftward drag starts on the last leg, so the page stays at 1.
        drag(flipper, 300, 200, 100, 200);
        assertEquals(1, flipper.getDisplayedChild());
        // A tap after a swipe turns nothing.
        flipper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 200, 0));
        flipper.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 50, 200, 0));
        assertEquals(1, flipper.getDisplayedChild());
        // dx = 100 and dy = 300 is mostly vertical, so the flipper stays on the last leg.
        drag(flipper, 100, 100, 200, 400);
        assertEquals(1, flipper.getDisplayedChild());
    }

    @Test
    public void userWithoutTravelsSeesTheEmptyScreen() {
        final MyTravelActivity screen = open(STAFF);
        // The empty layout replaces the flipper, so a non-null emptytext means that layout is
        // showing.
        waitFor(() -> screen.findViewById(R.id.emptytext) != null);
        assertNull(screen.findViewById(R.id.vflipper));
        assertEquals(screen.getString(R.string.travels),
                ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        assertNotNull(screen.getSupportActionBar());
        // The loading dialog has been dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aServerErrorOrNoAnswerTakesTheSpinnerDownAndClosesWithAMessage() {
        // With the flights data removed, the server answers with an error, which the screen
        // reports as httperror.
        server.data.remove("flights");
        MainActivity main = login(GUEST);
        failsWith(open(main), R.string.httperror);
        server.stop();
        failsWith(open(main), R.string.nointernet);
    }

    private static void failsWith(MyTravelActivity screen, int message) {
        // Here a failure shows as a toast and the screen finishing, with no alert to confirm.
        waitFor(screen::isFinishing);
        assertEquals(screen.getString(message), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
