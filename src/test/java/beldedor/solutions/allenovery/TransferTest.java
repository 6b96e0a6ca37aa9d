/*
 * Drives the transfer screens end to end under Robolectric and checks what they show. Each test
 * logs in through the helpers of AppTestBase, walks the main menu to a screen, and waits for the
 * list to fill from the server. It then checks headers and passenger rows, or changes a passenger
 * through its dialogs and reopens the list to see the change kept. A list is a flat LinearLayout:
 * each HeaderListComponent is a vehicle, and the plain rows after it, up to the next header, are
 * that vehicle's passengers. The private helpers below find these by walking that flat list.
 */
package beldedor.solutions.allenovery;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import beldedor.solutions.allenovery.activities.MainActivity;
import beldedor.solutions.allenovery.activities.modules.ArrivalsListActivity;
import beldedor.solutions.allenovery.activities.modules.ProvidersActivity;
import beldedor.solutions.allenovery.activities.modules.TransferActivity;
import beldedor.solutions.allenovery.components.HeaderListComponent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TransferTest extends AppTestBase {

    @Test
    public void providersScreenRequestsTheArrivals() {
        MainActivity main = login(GUEST);
        ((LinearLayout) main.findViewById(R.id.menu)).getChildAt(11).performClick();
        // The menu child at index 11 starts the providers screen; it is started from the intent
        // MainActivity sent, not by the click itself.
        ProvidersActivity providers = start(ProvidersActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("Providers", text(providers.findViewById(R.id.toolbar_top), R.id.toolbar_title));
        // The screen's answer is only seen through the log under this tag, so the test polls until
        // the first entry appears and then checks which flights it names.
        waitFor(() -> ShadowLog.getLogsForTag("Tomas").size() > 0);
        String answer = ShadowLog.getLogsForTag("Tomas").get(0).msg;
        assertTrue(answer, answer.contains("IB3170") && answer.contains("Liam Carter"));
        assertFalse(answer.contains("IB3171"));
    }

    @Test
    public void arrivalsAndDeparturesListTheirVehiclesAndPassengers() {
        Intent arrivals = open(STAFF, R.id.arrivals);
        ArrivalsListActivity list = list(arrivals, 2);
        assertEquals("Arrivals", text(list.findViewById(R.id.toolbar_top), R.id.toolbar_title));
        // The seat count reads taken/capacity: three passengers fill rows 0 to 2 under the first
        // vehicle, and the one under the second is row 3, the cancelled LH1800 passenger checked
        // below.
        assertHeader(list, 0, "10-06-2024", "10:30", "3/8");
        assertHeader(list, 1, "10-06-2024", "14:00", "1/4");
        assertEquals("Olivia Reed", row(list, 2, R.id.name));
        assertEquals("Flight: LH1800", row(list, 3, R.id.flightnum));
        assertEquals("Hour: 13:20", row(list, 3, R.id.hour));
        assertEquals("Cancelled", row(list, 3, R.id.status));
        Spinner types = headers(list).get(0).findViewById(R.id.vehiclespinner);
        // The first vehicle's type spinner offers three types with position 1 selected, the type
        // the test expects for a capacity of 8.
        assertEquals(3, types.getAdapter().getCount());
        assertEquals(1, types.getSelectedItemPosition());

        // Only the action extra tells the list which kind to load; a bare intent with "departures"
        // is enough here.
        ArrivalsListActivity departures = list(new Intent().putExtra("action", "departures"), 1);
        assertHeader(departures, 0, "12-06-2024", "17:00", "2/50");
        assertEquals("Grace Guest", row(departures, 0, R.id.name));
        assertEquals("Flight: BA459", row(departures, 1, R.id.flightnum));
    }

    @Test
    public void staffEditPassengerSetStatusAndSave() {
        Intent arrivals = open(STAFF, R.id.arrivals);
        ArrivalsListActivity list = list(arrivals, 2);
        Dialog modal = passenger(list, 0);
        edit(modal, R.id.airport, "Gatwick");
        edit(modal, R.id.terminal, "N");
        edit(modal, R.id.flight, "BA1");
        modal.findViewById(R.id.date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 6 is July, and the dialog later reads "Date:
        // 01/07/2024".
        date.updateDate(2024, 6, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        modal.findViewById(R.id.hour).performClick();
        TimePickerDialog hour = (TimePickerDialog) ShadowDialog.getLatestDialog();
        hour.updateTime(8, 5);
        hour.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((Spinner) modal.findViewById(R.id.statusspinner)).setSelection(1);
        // Running the main looper lets the status spinner's selection reach its listener before
        // save is pressed, so position 1 ("On the way") goes out with the other edits.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        modal.findViewById(R.id.savechanges).performClick();
        assertFalse(modal.isShowing());
        // The list asks again once the server has the change.
        waitFor(() -> "Flight: BA1".equals(row(list, 0, R.id.flightnum)) && "On the way".equals(row(list, 0, R.id.status)));

        // Reopening from the same intent loads fresh server data, showing the edits were stored
        // and not only drawn on the old list.
        ArrivalsListActivity again = list(arrivals, 2);
        assertEquals("Hour: 08:05", row(again, 0, R.id.hour));
        Dialog shown = passenger(again, 0);
        assertEquals("Airport: Gatwick", text(shown.getWindow().getDecorView(), R.id.airport));
        assertEquals("Terminal: N", text(shown.getWindow().getDecorView(), R.id.terminal));
        assertEquals("Date: 01/07/2024", text(shown.getWindow().getDecorView(), R.id.date));
        assertEquals(1, ((Spinner) shown.findViewById(R.id.statusspinner)).getSelectedItemPosition());
    }

    @Test
    public void staffMovePassengerToNewCarAndChangeVehicleType() {
        Intent arrivals = open(STAFF, R.id.arrivals);
        ArrivalsListActivity list = list(arrivals, 2);
        // Row 2 is Olivia Reed, the third passenger of the first vehicle, so the first vehicle
        // drops from 3/8 to 2/8 and a third header with 1/8 appears; she becomes row 3 because the
        // second vehicle's single passenger stays row 2.
        passenger(list, 2).findViewById(R.id.newcar).performClick();
        waitFor(() -> headers(list).size() == 3);
        assertHeader(list, 0, "10-06-2024", "10:30", "2/8");
        assertHeader(list, 2, "10-06-2024", "10:30", "1/8");
        assertEquals("Olivia Reed", row(list, 3, R.id.name));

        ((Spinner) headers(list).get(2).findViewById(R.id.vehiclespinner)).setSelection(2);
        // Position 2 is the type the test expects to hold 50 seats, so the new vehicle's count
        // turns to 1/50 once the server has answered.
        waitFor(() -> "1/50".equals(text(headers(list).get(2), R.id.plazascomponent)));
        ArrivalsListActivity again = list(arrivals, 3);
        assertHeader(again, 2, "10-06-2024", "10:30", "1/50");
        assertEquals(2, ((Spinner) headers(again).get(2).findViewById(R.id.vehiclespinner)).getSelectedItemPosition());
        assertHeader(again, 0, "10-06-2024", "10:30", "2/8");
    }

    @Test
    public void guestOpensPassengerButChangesNothing() {
        Intent arrivals = open(GUEST, R.id.arrivals);
        ArrivalsListActivity list = list(arrivals, 2);
        // For a guest the vehicle spinner gets no adapter, so the type cannot be changed.
        assertNull(((Spinner) headers(list).get(0).findViewById(R.id.vehiclespinner)).getAdapter());
        Dialog modal = passenger(list, 0);
        assertEquals("Airport: Barajas", text(modal.getWindow().getDecorView(), R.id.airport));
        modal.findViewById(R.id.airport).performClick();
        modal.findViewById(R.id.date).performClick();
        modal.findViewById(R.id.hour).performClick();
        // None of the three taps opened an editor or picker, since the passenger dialog is still
        // the latest one.
        assertSame(modal, ShadowDialog.getLatestDialog());
        assertNull(((Spinner) modal.findViewById(R.id.statusspinner)).getOnItemSelectedListener());
        modal.findViewById(R.id.newcar).performClick();
        // The new-car button only closes the guest's dialog; the reopened list below still has 3/8
        // and Pending.
        assertFalse(modal.isShowing());

        ArrivalsListActivity again = list(arrivals, 2);
        assertHeader(again, 0, "10-06-2024", "10:30", "3/8");
        assertEquals("Pending", row(again, 0, R.id.status));
    }

    @Test
    public void expiredSessionAsksToLogInAgainAndOfflineAsksNothing() {
        Intent departures = open(STAFF, R.id.departures);
        // The token is replaced after login and before the list starts, so the list's first
        // request goes out with a session the server refuses.
        almacen().setToken("stale");
        ArrivalsListActivity list = start(ArrivalsListActivity.class, departures);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(list.getString(R.string.sessionexpired), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // With no active network the list is expected to ask the server nothing, leaving only the
        // no-internet alert and no headers.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ArrivalsListActivity offline = start(ArrivalsListActivity.class, new Intent(departures));
        waitFor(() -> list.getString(R.string.nointernet).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertTrue(headers(offline).isEmpty());
    }

    /** Logs in, opens Transfers from the menu and taps a button; the intent that button sends. */
    private Intent open(String user, int button) {
        MainActivity main = login(user);
        ((LinearLayout) main.findViewById(R.id.menu)).getChildAt(12).performClick();
        TransferActivity transfer = start(TransferActivity.class, shadowOf(main).getNextStartedActivity());
        transfer.findViewById(button).performClick();
        return shadowOf(transfer).getNextStartedActivity();
    }

    @Test
    public void aHeaderInflatedFromXmlShowsItsEmptyFields() {
        // Built with no attributes, as when inflated without a layout's values, so its fields hold
        // no text yet.
        View header = new HeaderListComponent(RuntimeEnvironment.getApplication(), null);
        assertEquals("", text(header, R.id.datecomponent));
    }

    private ArrivalsListActivity list(Intent intent, int vehicles) {
        // The intent is copied so the caller's one can be started again for later lists.
        ArrivalsListActivity list = start(ArrivalsListActivity.class, new Intent(intent));
        // Waiting on the number of headers means the server's answer has been drawn; callers pass
        // the vehicle count they expect.
        waitFor(() -> headers(list).size() == vehicles);
        return list;
    }

    private static List<HeaderListComponent> headers(ArrivalsListActivity list) {
        return views(list.findViewById(R.id.transferlist), HeaderListComponent.class);
    }

    private static void assertHeader(ArrivalsListActivity list, int i, String date, String hour, String seats) {
        View header = headers(list).get(i);
        assertEquals(date, text(header, R.id.datecomponent));
        assertEquals(hour, text(header, R.id.hourcomponent));
        assertEquals(seats, text(header, R.id.plazascomponent));
    }

    /** The text of the only TextView under the view of that id. */
    private static String text(View root, int id) {
        // Each field id wraps one TextView, so the first found under it holds the shown text.
        return views(root.findViewById(id), TextView.class).get(0).getText().toString();
    }

    /** A field of the i-th passenger row of the whole list. */
    private static String row(ArrivalsListActivity list, int i, int id) {
        LinearLayout all = list.findViewById(R.id.transferlist);
        // n counts only passenger rows, starting at -1 so the first row is 0; headers are skipped,
        // so i runs across all vehicles, e.g. children H,P,P,P,H,P make i = 3 the row after the
        // second header.
        int n = -1;
        for (int c = 0; c < all.getChildCount(); c++) {
            if (!(all.getChildAt(c) instanceof HeaderListComponent) && ++n == i) {
                return text(all.getChildAt(c), id);
            }
        }
        // Null when the list has fewer than i + 1 passenger rows.
        return null;
    }

    private static Dialog passenger(ArrivalsListActivity list, int i) {
        LinearLayout all = list.findViewById(R.id.transferlist);
        int n = -1;
        for (int c = 0; c < all.getChildCount(); c++) {
            if (!(all.getChildAt(c) instanceof HeaderListComponent) && ++n == i) {
                // Tapping this button on a row opens that passenger's dialog; n reaches i at most
                // once, so at most one row is tapped.
                all.getChildAt(c).findViewById(R.id.newcarbutton).performClick();
            }
        }
        // The dialog is shown through work posted to the main looper, so the looper is run before
        // the latest dialog is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void edit(Dialog modal, int field, String value) {
        // Tapping a field opens an editor dialog with a question box and an OK button; OK hands
        // the typed value back to the passenger dialog.
        modal.findViewById(field).performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.question)).setText(value);
        editor.findViewById(R.id.okbutton).performClick();
    }
}
