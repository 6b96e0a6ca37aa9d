/*
 * Drives the agenda screen, opened from a logged-in start screen, against the local test server
 * and checks what it renders. It covers the day pages in a view flipper and their session rows,
 * ratings and questions, speaker images, the choice of language and the expired-session dialog.
 * Each test edits `server.data` before a screen loads or reads it back after an action to see what
 * the app posted. Because `waitFor` runs the main looper, every assertion made after it sees the
 * replies the app received asynchronously.
 */
package beldedor.solutions.allenovery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import beldedor.solutions.allenovery.activities.MainActivity;
import beldedor.solutions.allenovery.activities.modules.AgendaActivity;
import beldedor.solutions.allenovery.components.DecentViewFlipper;

import com.amulyakhare.textdrawable.TextDrawable;
import com.aurelhubert.simpleratingbar.SimpleRatingBar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AgendaTest extends AppTestBase {

    /** Opens the agenda from the menu, as the start screen does, and waits for its day pages. */
    private DecentViewFlipper openAgenda(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.menu)).getChildAt(0).performClick();
        // The menu click only records an intent; the agenda is built here from that intent, so the
        // test also checks the intent the menu actually built.
        AgendaActivity agenda = start(AgendaActivity.class, shadowOf(main).getNextStartedActivity());
        final DecentViewFlipper flipper = agenda.findViewById(R.id.vflipper);
        // Loading is asynchronous, and two children means both day pages have been added; callers
        // index pages 0 and 1 right after this returns.
        waitFor(() -> flipper.getChildCount() == 2);
        return flipper;
    }

    /** The sessions of a day page: one row of "title timein-timeout" each. */
    private static String rows(View page) {
        // Joins every child of the page's `ll` container in layout order, so one string proves row
        // count, order and times. For example, two sessions give "A 09:00-09:30;B 10:00-11:15;",
        // with a semicolon after every row including the last.
        StringBuilder rows = new StringBuilder();
        ViewGroup ll = page.findViewById(R.id.ll);
        for (int i = 0; i < ll.getChildCount(); i++) {
            View item = ll.getChildAt(i);
            rows.append(text(item, R.id.eventtitle)).append(' ').append(text(item, R.id.timein))
                    .append('-').append(text(item, R.id.timeout)).append(';');
        }
        return rows.toString();
    }

    private static String text(View root, int id) {
        // If the id is absent, `findViewById` gives null and `getText` throws, which fails the
        // test at the lookup.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void swipe(View view, float fromX, float toX, float dy) {
        // All three events share the down time `t`, and their event times are offsets of 0, 50 and
        // 100 ms, so the flipper sees one gesture spanning 100 ms.
        long t = SystemClock.uptimeMillis();
        // The gesture starts at y 100; `dy` shifts the move and up events only. A drag from x 300
        // to x 100 is therefore 200 px to the left with no vertical drift.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 100 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 100 + dy, 0));
    }

    @Test
    public void daysArePagesThatSwipeWithinTheEnds() throws Exception {
        // Blanks the speaker name of the agenda item with id 4 before the screen loads, so the day
        // must still render with an empty speaker field.
        server.find("agenda", "id", 4).put("speakersName", "");
        DecentViewFlipper flipper = openAgenda(login(GUEST));
        View day1 = flipper.getChildAt(0);
        assertEquals("2025-06-12", text(day1, R.id.date));
        assertEquals("Annual Partners Meeting", text(day1, R.id.eventname));
        assertEquals("Welcome and opening 09:00-09:30;Market outlook 10:00-11:15;Lunch 13:00-14:00;", rows(day1));
        assertEquals("2025-06-13", text(flipper.getChildAt(1), R.id.date));
        assertEquals("Workshops 09:30-12:00;Closing dinner 20:00-23:00;", rows(flipper.getChildAt(1)));

        // A right-to-left drag (300 to 100) advances to the next day, and a left-to-right drag
        // goes back.
        swipe(flipper, 300, 100, 0);
        assertEquals(1, flipper.getDisplayedChild());
        swipe(flipper, 300, 100, 0);
        assertEquals("the last day does not wrap to the first", 1, flipper.getDisplayedChild());
        swipe(flipper, 100, 300, 0);
        assertEquals(0, flipper.getDisplayedChild());
        swipe(flipper, 100, 300, 0);
        assertEquals(0, flipper.getDisplayedChild());
        // A 10 px move (300 to 290), and a 100 px move with 150 px of vertical drift, are both
        // sent; neither may change the page.
        swipe(flipper, 300, 290, 0);
        swipe(flipper, 300, 200, 150);
        assertEquals("short and mostly vertical moves stay", 0, flipper.getDisplayedChild());
        // Moves to page 1 first, so the tap below can show it is not read as a swipe back.
        swipe(flipper, 300, 100, 0);
        long t = SystemClock.uptimeMillis();
        // Down and up at the same x of 20, with no move in between, make a plain tap.
        flipper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 100, 0));
        flipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 100, 0));
        assertEquals("a tap after a swipe stays", 1, flipper.getDisplayedChild());
    }

    @Test
    public void aRatingIsKeptAndAQuestionIsSent() throws Exception {
        MainActivity main = login(GUEST);
        // The second session of the first day; both the rating and the question below apply to
        // this row.
        View session = ((ViewGroup) openAgenda(main).getChildAt(0).findViewById(R.id.ll)).getChildAt(1);
        SimpleRatingBar stars = session.findViewById(R.id.ratingbar);
        assertEquals(0, stars.getRating(), 0);
        // The bar is set to 3 and then raised by a right-arrow key press; the reload below expects
        // 4.
        stars.setRating(3);
        stars.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // Two entries in the server's `agendaRatings` show that the rating arrived before the
        // agenda is opened again.
        waitFor(() -> server.data.getJSONArray("agendaRatings").length() == 2);
        // Opening the agenda again rebuilds the rows from the server, so a 4 here means the rating
        // was stored and not just kept in the old view.
        View again = ((ViewGroup) openAgenda(main).getChildAt(0).findViewById(R.id.ll)).getChildAt(1);
        assertEquals(4, ((SimpleRatingBar) again.findViewById(R.id.ratingbar)).getRating(), 0);

        again.findViewById(R.id.askbutton).performClick();
        // The ask button opens a dialog, and `ShadowDialog` hands back the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.question)).setText("Will rates rise?");
        dialog.findViewById(R.id.okbutton).performClick();
        // The toast appears only once the server answers, so its text is polled rather than read
        // at once.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.questionsent), ShadowToast.getTextOfLatestToast());
        JSONObject asked = server.data.getJSONArray("agendaQuestions").getJSONObject(0);
        // The posted question carries aid 2, the session behind the tapped row, together with the
        // typed text.
        assertEquals(2, asked.getInt("aid"));
        assertEquals("Will rates rise?", asked.getString("question"));
    }

    @Test
    public void sessionsShowSpeakerPhotoBadgeOrNothingAndAskOnlyWhenOpen() throws Exception {
        MainActivity main = login(GUEST);
        // The question flag is switched off on the server before the agenda loads, so the rows are
        // built with questions closed.
        server.data.put("agendaQuestionsOpen", false);
        ViewGroup day1 = openAgenda(main).getChildAt(0).findViewById(R.id.ll);
        View withPhoto = day1.getChildAt(0), withoutPhoto = day1.getChildAt(1), lunch = day1.getChildAt(2);
        assertEquals("Laura Martin", text(withPhoto, R.id.speaker));
        // A loaded photo is not a `TextDrawable`; a row without a photo falls back to a letter
        // badge drawn as a `TextDrawable`.
        assertTrue(!(((ImageView) withPhoto.findViewById(R.id.imagen)).getDrawable() instanceof TextDrawable));
        assertTrue(((ImageView) withoutPhoto.findViewById(R.id.imagen)).getDrawable() instanceof TextDrawable);
        assertEquals("Economist", text(withoutPhoto, R.id.speakersubtitle));
        assertEquals(View.VISIBLE, withoutPhoto.findViewById(R.id.arrow).getVisibility());
        assertEquals(View.GONE, lunch.findViewById(R.id.arrow).getVisibility());
        // Joining the speaker, location and subtitle texts checks in one assertion that all three
        // are empty for a session without a speaker.
        assertEquals("", text(lunch, R.id.speaker) + text(lunch, R.id.location) + text(lunch, R.id.eventsubtitle));
        assertEquals(View.GONE, lunch.findViewById(R.id.askbutton).getVisibility());
    }

    @Test
    public void theDeviceLanguageOrElseTheDefaultOnePicksTheSessions() {
        MainActivity main = login(GUEST);
        // The agenda is opened again after each qualifier change, so its sessions are loaded for
        // the new language.
        RuntimeEnvironment.setQualifiers("es");
        assertEquals("Bienvenida e inauguración 09:00-09:30;Perspectivas del mercado 10:00-11:15;Comida 13:00-14:00;",
                rows(openAgenda(main).getChildAt(0)));
        RuntimeEnvironment.setQualifiers("fr");
        // French has no texts in the data, so the second day falls back to the default language's
        // titles.
        assertEquals("Workshops 09:30-12:00;Closing dinner 20:00-23:00;", rows(openAgenda(main).getChildAt(1)));
    }

    @Test
    public void anExpiredSessionOnLoadingOrRatingAsksToLogInAgain() {
        MainActivity main = login(GUEST);
        SimpleRatingBar stars = ((ViewGroup) openAgenda(main).getChildAt(0).findViewById(R.id.ll)).getChildAt(0).findViewById(R.id.ratingbar);
        // An unknown token makes the next server call come back as an expired session.
        almacen().setToken("unknown");
        // The key press sends the rating request, which now receives the expired-session reply.
        stars.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        final AlertDialog onRating = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.sessionexpired), shadowOf(onRating).getMessage().toString());

        start(AgendaActivity.class, new Intent());
        // A fresh agenda with the same token fails on its first load; waiting for a dialog other
        // than `onRating` stops the first dialog from satisfying the wait.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != onRating);
        assertEquals(main.getString(R.string.sessionexpired), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
