/*
 * Robolectric tests of the login screen and its session handling. The first test checks that a
 * guest login fills the stored session (user role, event, token, QR link) and builds a 14-entry
 * menu. The second test checks that an empty email is caught before any request is made, and that
 * wrong credentials show a toast and leave no token. The third test checks that a token the server
 * does not know brings up a session-expired dialog, whose OK restarts MainActivity in a new task
 * and finishes the current screen.
 */
package beldedor.solutions.allenovery;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import beldedor.solutions.allenovery.activities.MainActivity;
import beldedor.solutions.allenovery.activities.modules.LocationsActivity;
import beldedor.solutions.allenovery.activities.modules.ProvidersActivity;
import beldedor.solutions.allenovery.components.ImageTextViewComponent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    @Test
    public void guestLogsInAndSeesTheModuleMenu() {
        MainActivity main = login(GUEST);
        LinearLayout menu = main.findViewById(R.id.menu);
        // Counts only ImageTextViewComponent children, one per module entry.
        assertEquals(14, views(menu, ImageTextViewComponent.class).size());
        assertEquals(0, almacen().getUsuario().getRole());
        assertEquals(1, almacen().getEvento().getId());
        assertTrue(almacen().getToken().length() > 0);
        assertEquals("http://localhost:8765/qr?code=GUEST-0001", almacen().getUsuario().getQr());

        // Index 11 of the menu is the providers entry.
        menu.getChildAt(11).performClick();
        assertEquals(ProvidersActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheToastAndAnEmptyFieldSendsNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final EditText email = main.findViewById(R.id.email);
        EditText password = main.findViewById(R.id.password);

        password.setText("nopassword");
        main.findViewById(R.id.loginbutton).performClick();
        // With the email empty, the field gets an error and no request is sent.
        assertEquals(main.getString(R.string.emptyfield), email.getError().toString());

        email.setText(GUEST);
        main.findViewById(R.id.loginbutton).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        // Only the second tap reached the server: one toast, and no session.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(main.getString(R.string.wrongcredentials), ShadowToast.getTextOfLatestToast());
        assertNull(almacen().getToken());
    }

    @Test
    public void unknownTokenShowsTheSessionExpiredDialogWhoseOkOpensTheLauncher() {
        login(GUEST);
        // Keeps the logged-in session but swaps in a token that the server rejects.
        almacen().setToken("unknown");
        // The screen is started directly with an empty Intent, since any screen that calls the
        // server will meet the bad token.
        final LocationsActivity screen = start(LocationsActivity.class, new Intent());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.sessionexpired), shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the dialog's OK posted to the main looper before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The launcher is started with FLAG_ACTIVITY_NEW_TASK set, and the expired screen
        // finishes.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(screen.isFinishing());
    }
}
