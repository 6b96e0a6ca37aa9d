/*
 * Covers the contest screens reached from the activities menu entry: the contest list, the
 * question screen where a guest answers, and, for staff, the statistics and team-rating screens.
 * The helpers form one flow. `rows` waits for a RecyclerView's adapter to reach an item count and
 * lays the list out in a fixed box so that rows can be fetched by position. `open` taps a row and
 * builds the next screen from the recorded intent. `answer` checks one radio option, sends it, and
 * waits for the list to be replaced. Tests edit the server's data or routes before a screen loads
 * and read it after actions to see what was posted.
 */
package beldedor.solutions.allenovery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import beldedor.solutions.allenovery.activities.MainActivity;
import beldedor.solutions.allenovery.activities.modules.ActivitiesQuestionsActivity;
import beldedor.solutions.allenovery.activities.modules.MainActivitiesActivity;
import beldedor.solutions.allenovery.activities.modules.StatisticsActivity;
import beldedor.solutions.allenovery.activities.modules.TeamRatingActivity;
import beldedor.solutions.allenovery.components.FinalUserWinnerComponent;
import beldedor.solutions.allenovery.components.QuestionAnswerComponent;
import beldedor.solutions.allenovery.components.TeamScoreComponent;
import beldedor.solutions.allenovery.components.WinnerUsersComponent;
import beldedor.solutions.allenovery.server.StandInServer.Reply;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContestsTest extends AppTestBase {

    /** The list of the activities entry of the menu, once loaded with n rows. */
    private MainActivitiesActivity contests(String user, int n) {
        MainActivity main = login(user);
        ((LinearLayout) main.findViewById(R.id.menu)).getChildAt(9).performClick();
        MainActivitiesActivity list = start(MainActivitiesActivity.class, shadowOf(main).getNextStartedActivity());
        rows(list, n);
        return list;
    }

    /** The screen's RecyclerView once its adapter has n rows, laid out. */
    private static RecyclerView rows(Activity screen, int n) {
        RecyclerView rv = screen.findViewById(R.id.rview);
        // The lambda reads `getAdapter()` on every poll, so it waits through a null adapter, a
        // wrong count, and an adapter swapped for a new one.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == n);
        // Without measure and layout no view holders are bound, so `row` would get null; a tall
        // exact box lets these lists lay out their rows at once.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv;
    }

    private static View row(RecyclerView rv, int position) {
        // Throws a `NullPointerException` when the position has no bound holder, for example when
        // it lies outside the laid-out area.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a row of the list and starts the screen it asks for. */
    private <T extends Activity> T open(Activity list, int position, Class<T> screen) {
        row(list.findViewById(R.id.rview), position).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        // Checking the target class before building means a row that opens the wrong screen fails
        // here with a clear message.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return start(screen, next);
    }

    private static <V extends View> List<V> shown(Activity screen, Class<V> type) {
        LinearLayout ll = screen.findViewById(R.id.ll);
        // Waits only for any child to appear; `views` then collects the given type at any depth.
        waitFor(() -> ll.getChildCount() > 0);
        return views(ll, type);
    }

    private ActivitiesQuestionsActivity answer(ActivitiesQuestionsActivity questions, int rows, String option) {
        RecyclerView rv = rows(questions, rows);
        // Sending replaces the adapter, so the old one is kept to tell when the list has reloaded.
        RecyclerView.Adapter before = rv.getAdapter();
        for (RadioButton b : views(row(rv, 0), RadioButton.class)) {
            // Each button is checked only if its text equals `option`, so exactly one is checked
            // on a match and none when nothing matches.
            b.setChecked(b.getText().toString().equals(option));
        }
        row(rv, 0).findViewById(R.id.send).performClick();
        waitFor(() -> rv.getAdapter() != before);
        return questions;
    }

    @Test
    public void guestAnswersAndStaffSeeStatisticsSwitchQuestionsAndRateTeams() {
        MainActivitiesActivity list = contests(GUEST, 3);
        assertEquals("Company quiz", text(row(list.findViewById(R.id.rview), 0), R.id.name));
        ActivitiesQuestionsActivity questions = open(list, 0, ActivitiesQuestionsActivity.class);
        // The reloaded list gets a new adapter and is laid out again with `rows` before its first
        // row is read.
        View first = row(rows(answer(questions, 2, "Madrid"), 2), 0);
        assertEquals("In which city is this year's meeting held?", text(first, R.id.question));
        assertEquals("Correct", text(first, R.id.result));
        // After answering, the send button is gone and every option is disabled, with only the
        // chosen one still checked.
        assertEquals(View.GONE, first.findViewById(R.id.send).getVisibility());
        for (RadioButton b : views(first, RadioButton.class)) {
            assertFalse(b.isEnabled());
            assertEquals(b.getText().toString().equals("Madrid"), b.isChecked());
        }

        // A new login as staff opens the same list with staff rows.
        list = contests(STAFF, 3);
        StatisticsActivity stats = open(list, 0, StatisticsActivity.class);
        List<TeamScoreComponent> teams = shown(stats, TeamScoreComponent.class);
        assertEquals(3, teams.size());
        assertEquals("Blue", text(teams.get(0), R.id.team));
        assertEquals("1", text(teams.get(0), R.id.score));
        List<WinnerUsersComponent> ranking = views(stats.findViewById(R.id.ll), WinnerUsersComponent.class);
        assertEquals("Grace Guest", text(ranking.get(0), R.id.user));
        assertEquals("Olivia Guest", text(ranking.get(1), R.id.user));
        assertEquals("0", text(ranking.get(1), R.id.score));
        FinalUserWinnerComponent fastest = views(stats.findViewById(R.id.ll), FinalUserWinnerComponent.class).get(0);
        assertEquals("Grace Guest", text(fastest, R.id.user));
        List<QuestionAnswerComponent> answers = views(stats.findViewById(R.id.ll), QuestionAnswerComponent.class);
        assertEquals("Madrid", text(answers.get(1), R.id.answer));
        Switch on = answers.get(1).findViewById(R.id.active);
        assertTrue(on.isChecked());
        // Clicking the switch posts the change; the wait polls the server until question 0 of
        // contest 1 is inactive.
        on.performClick();
        waitFor(() -> !server.find("contests", "cid", 1).getJSONArray("questions").getJSONObject(0).getBoolean("active"));
        // Reopened from the server, every answer component must show its switch off.
        stats = start(StatisticsActivity.class, new Intent().putExtra("cid", "1"));
        for (QuestionAnswerComponent a : shown(stats, QuestionAnswerComponent.class)) {
            assertFalse(((Switch) a.findViewById(R.id.active)).isChecked());
        }

        // `list` is now the staff list, whose row 1 opens team rating.
        TeamRatingActivity rating = open(list, 1, TeamRatingActivity.class);
        RatingBar blue = row(rows(rating, 3), 0).findViewById(R.id.ratingbar);
        assertEquals("Blue", text(row(rating.findViewById(R.id.rview), 0), R.id.title));
        // Setting the bar posts a rating; the wait sees it stored in `contestRatings`.
        blue.setRating(4f);
        waitFor(() -> server.data.getJSONArray("contestRatings").length() == 1);
        rating = start(TeamRatingActivity.class, new Intent().putExtra("cid", "2"));
        // A new screen shows the stored 4 for the rated team and 0 for a team not yet rated.
        assertEquals(4f, ((RatingBar) row(rows(rating, 3), 0).findViewById(R.id.ratingbar)).getRating(), 0f);
        assertEquals(0f, ((RatingBar) row(rating.findViewById(R.id.rview), 1).findViewById(R.id.ratingbar)).getRating(), 0f);
    }

    @Test
    public void scrollingTheTeamRatingsPostsNothing() throws Exception {
        JSONArray users = server.data.getJSONArray("users");
        // Each copy of the first user gets its own email and a team from Team 1 to Team 7, which
        // adds seven teams to the three the list had before.
        for (int i = 1; i <= 7; i++) {
            users.put(new JSONObject(users.getJSONObject(0).toString()).put("email", "team" + i + "@example.com").put("team", "Team " + i));
        }
        login(STAFF);
        TeamRatingActivity rating = start(TeamRatingActivity.class, new Intent().putExtra("cid", "2"));
        RecyclerView rv = rows(rating, 10);
        ((RatingBar) row(rv, 1).findViewById(R.id.ratingbar)).setRating(3.5f);
        JSONArray stored = server.data.getJSONArray("contestRatings");
        waitFor(() -> stored.length() == 1);

        // About two rows high: scrolling rebinds recycled rows to other teams.
        int height = 2 * row(rv, 0).getHeight();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, height);
        // Scrolling ten times down and ten times up rebinds recycled rows to other teams; a rating
        // sent while binding would add entries here.
        for (int i = 0; i < 10; i++) {
            rv.scrollBy(0, height);
        }
        for (int i = 0; i < 10; i++) {
            rv.scrollBy(0, -height);
        }
        // The sleep lets requests from OkHttp threads reach the server, and the idle then runs
        // their replies before the count is checked.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, stored.length());
        // The single stored entry is still the one for row 1's team, with its 3.5 rate.
        assertEquals("Red", stored.getJSONObject(0).getString("team"));
        assertEquals(3.5, stored.getJSONObject(0).getDouble("rate"), 0);
    }

    @Test
    public void guestSeesOnlyQuestionsThatAreOnAndPendingReviewWithoutAutoevaluation() throws Exception {
        login(GUEST);
        ActivitiesQuestionsActivity questions = start(ActivitiesQuestionsActivity.class, new Intent().putExtra("cid", "3").putExtra("name", "Photo caption"));
        RecyclerView rv = rows(questions, 1);
        // Sending with no option chosen only shows a toast asking for an answer.
        row(rv, 0).findViewById(R.id.send).performClick();
        assertEquals(questions.getString(R.string.chooseananswer), ShadowToast.getTextOfLatestToast());

        // Switched off while the guest chooses: the server refuses the answer and the list stays.
        server.find("contests", "cid", 3).getJSONArray("questions").getJSONObject(0).put("active", false);
        // The option is chosen after the question was closed on the server, so the send that
        // follows is refused.
        views(row(rv, 0), RadioButton.class).get(0).setChecked(true);
        RecyclerView.Adapter before = rv.getAdapter();
        row(rv, 0).findViewById(R.id.send).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("This question is closed.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The adapter is unchanged, so a refused answer does not reload the list.
        assertTrue(rv.getAdapter() == before);

        questions.findViewById(R.id.reload).performClick();
        RelativeLayout rl = questions.findViewById(R.id.rl);
        // With no active question, reloading adds a second child to `rl` holding the
        // available-soon text.
        waitFor(() -> rl.getChildCount() > 1);
        TextView soon = (TextView) rl.getChildAt(1);
        assertEquals(questions.getString(R.string.questions), ((TextView) questions.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(questions.getString(R.string.activityavailablesoon), soon.getText().toString());

        server.find("contests", "cid", 3).getJSONArray("questions").getJSONObject(0).put("active", true);
        questions.findViewById(R.id.reload).performClick();
        waitFor(() -> rv.getAdapter() != before);
        View first = row(rows(answer(questions, 1, "Ready for take-off"), 1), 0);
        // The same text view is kept and hidden with GONE once questions return.
        assertEquals(View.GONE, soon.getVisibility());
        // The team label is shown in upper case.
        assertEquals("BLUE", ((TextView) questions.findViewById(R.id.team)).getText().toString());
        // This contest grades nothing itself, so the answer shows as pending review rather than
        // correct or wrong.
        assertEquals(questions.getString(R.string.pendingreview), text(first, R.id.result));
    }

    @Test
    public void statisticsWithoutAScoreKeyListEachAnswerOnceAndWithoutAnswersNone() throws Exception {
        login(STAFF);
        JSONObject answer = new JSONObject().put("activity", 1).put("active", true)
                .put("questions", new JSONObject().put("questions", "Where?").put("answer", "Madrid"))
                .put("user", new JSONObject().put("userId", 2).put("name", "Grace Guest").put("date", "2025-06-12 10:00:00"));
        JSONObject data = new JSONObject().put("activity", new JSONArray().put(answer)).put("scoreTeam", new JSONArray())
                .put("scoreUser", new JSONArray().put(new JSONObject().put("name", "Grace Guest")))
                .put("userganadorfinal", new JSONArray().put(new JSONObject().put("name", "Grace Guest").put("score", 1)));
        // The route rebuilds its reply from the same `data` object on every request, so removing
        // `activity` below changes the next reply.
        server.route("GET", "/activity/statistics", false, req -> Reply.json(new JSONObject().put("data", data)));
        // One entry under `activity` gives exactly one answer component.
        assertEquals(1, shown(start(StatisticsActivity.class, new Intent().putExtra("cid", "1")), QuestionAnswerComponent.class).size());

        data.remove("activity");
        // `shown` still finds children from the score lists, but with no `activity` key no answer
        // component is built.
        assertEquals(0, shown(start(StatisticsActivity.class, new Intent().putExtra("cid", "1")), QuestionAnswerComponent.class).size());
    }

    @Test
    public void anExpiredSessionOnContestScreensAsksToLogInAgain() {
        login(GUEST);
        ActivitiesQuestionsActivity questions = start(ActivitiesQuestionsActivity.class, new Intent().putExtra("cid", "1").putExtra("name", "Company quiz"));
        RecyclerView rv = rows(questions, 2);
        // The token changes after the questions have loaded, so only the send meets the expired
        // reply.
        almacen().setToken("expired");
        views(row(rv, 0), RadioButton.class).get(0).setChecked(true);
        // The reset lets `expired` wait for a new dialog instead of an earlier one.
        ShadowAlertDialog.reset();
        row(rv, 0).findViewById(R.id.send).performClick();
        expired(questions);

        ShadowAlertDialog.reset();
        // A fresh screen with the bad token fails on its first load.
        expired(start(ActivitiesQuestionsActivity.class, new Intent().putExtra("cid", "1").putExtra("name", "Company quiz")));
        ShadowAlertDialog.reset();
        expired(start(StatisticsActivity.class, new Intent().putExtra("cid", "1")));
    }

    /** The latest dialog says the session expired, and its OK opens the start screen and closes the screen. */
    private static void expired(Activity screen) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.sessionexpired), shadowOf(dialog).getMessage().toString());
        // Clicking OK must start the start screen and finish the current screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle runs the work the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
