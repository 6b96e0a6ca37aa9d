/*
 * Checks the attendee list screen: rows grouped under letter headers, a search filter that ignores
 * case, opening a row's detail screen, letter badges for people without a picture, an empty list
 * when the server is down, and the expired-session dialog. `shown` flattens the list container
 * into one string, so a single assertion covers headers, row order and row count. `row` finds a
 * row by its full name, and `open` follows that row's click to the detail screen.
 */
package beldedor.solutions.allenovery;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import beldedor.solutions.allenovery.activities.MainActivity;
import beldedor.solutions.allenovery.activities.modules.AsistenteDetailActivity;
import beldedor.solutions.allenovery.activities.modules.AsistentesActivity;
import beldedor.solutions.allenovery.components.AssistantComponent;

import com.amulyakhare.textdrawable.TextDrawable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AttendantsTest extends AppTestBase {

    /** The list as shown: "#A" for a header, the full name for a row. */
    private static String shown(LinearLayout ll) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < ll.getChildCount(); i++) {
            View child = ll.getChildAt(i);
            // Any child that is not an `AssistantComponent` is read as a header group whose first
            // child is the letter `TextView`; any other layout there fails with a
            // `ClassCastException`.
            shown.append(child instanceof AssistantComponent ? ((AssistantComponent) child).getName()
                    : "#" + ((TextView) ((ViewGroup) child).getChildAt(0)).getText()).append(';');
        }
        return shown.toString();
    }

    private static AssistantComponent row(LinearLayout ll, String name) {
        // `views` walks the tree depth first in layout order, so the first row with exactly this
        // name is returned and later duplicates never are.
        for (AssistantComponent row : views(ll, AssistantComponent.class)) {
            if (row.getName().equals(name)) {
                return row;
            }
        }
        // When no row matches, the test fails with the missing name as its message.
        throw new AssertionError(name);
    }

    private AsistenteDetailActivity open(AsistentesActivity list, AssistantComponent row) {
        // The click only records the intent; the detail screen is started from that intent here.
        row.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        return start(AsistenteDetailActivity.class, intent);
    }

    @Test
    public void rowsUnderLetterHeadersSearchAndOpenOne() {
        MainActivity main = login(GUEST);
        ((ViewGroup) main.findViewById(R.id.menu)).getChildAt(1).performClick();
        AsistentesActivity list = start(AsistentesActivity.class, shadowOf(main).getNextStartedActivity());
        final LinearLayout ll = list.findViewById(R.id.ll);
        // Five headers (A, B, C, J, M) each precede their rows. Within a letter the rows keep the
        // order shown, and the first two names under A are not in alphabetical order.
        String all = "#A;Ana Ruiz;Alba Torres;#B;Berta Gil;#C;Carlos Diaz;#J;Juan Gil;#M;Marta Lopez;";
        // Waits for the exact full string, because a list that is still loading can briefly show a
        // different set of children.
        waitFor(() -> shown(ll).equals(all));

        SearchView search = list.findViewById(R.id.searchview);
        // The upper-case query still finds both rows whose names end in Gil, and headers left
        // without a matching row are dropped.
        search.setQuery("GIL", false);
        assertEquals("#B;Berta Gil;#J;Juan Gil;", shown(ll));
        // An empty query restores every header and row, matching the full list again.
        search.setQuery("", false);
        assertEquals(all, shown(ll));

        AsistenteDetailActivity detail = open(list, row(ll, "Berta Gil"));
        assertEquals("Berta Gil", ((TextView) detail.findViewById(R.id.name)).getText().toString());
        // This row has a picture, so the detail image is a loaded drawable rather than a letter
        // badge.
        assertFalse(((ImageView) detail.findViewById(R.id.image)).getDrawable() instanceof TextDrawable);
    }

    @Test
    public void withoutAPictureRowAndDetailShowALetterBadge() {
        login(GUEST);
        AsistentesActivity list = start(AsistentesActivity.class, new Intent());
        final LinearLayout ll = list.findViewById(R.id.ll);
        // Eleven children are the 5 headers and 6 rows of the full list above.
        waitFor(() -> ll.getChildCount() == 11);
        AssistantComponent alba = row(ll, "Alba Torres");
        assertTrue(((ImageView) alba.findViewById(R.id.assistant_image)).getDrawable() instanceof TextDrawable);
        assertFalse(((ImageView) row(ll, "Ana Ruiz").findViewById(R.id.assistant_image)).getDrawable() instanceof TextDrawable);
        assertEquals(View.GONE, alba.findViewById(R.id.chatimage).getVisibility());

        AsistenteDetailActivity detail = open(list, alba);
        assertEquals("Alba Torres", ((TextView) detail.findViewById(R.id.name)).getText().toString());
        assertTrue(((ImageView) detail.findViewById(R.id.image)).getDrawable() instanceof TextDrawable);
    }

    @Test
    public void searchingBeforeTheListLoadsShowsNothing() {
        login(GUEST);
        // The server is stopped and the query is applied right after the screen starts, so the
        // filter runs with no data loaded and must leave the list empty rather than fail.
        server.stop();
        AsistentesActivity list = start(AsistentesActivity.class, new Intent());
        ((SearchView) list.findViewById(R.id.searchview)).setQuery("an", false);
        assertEquals("", shown(list.findViewById(R.id.ll)));
    }

    @Test
    public void anExpiredSessionAsksToLogInAgain() {
        MainActivity main = login(GUEST);
        // With an unknown token, the list's first load receives the expired-session reply.
        almacen().setToken("unknown");
        start(AsistentesActivity.class, new Intent());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(main.getString(R.string.sessionexpired), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
