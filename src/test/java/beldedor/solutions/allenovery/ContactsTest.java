/*
 * Checks the contacts screen and its detail screen. The list shows contacts under category
 * headers, and a tapped row starts the detail screen with that contact's id. The detail screen
 * shows the contact's fields and a letter badge when there is no picture. The list is read child
 * by child, with each header marked "# ", so one list assertion covers grouping and order
 * together.
 */
package beldedor.solutions.allenovery;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import beldedor.solutions.allenovery.activities.MainActivity;
import beldedor.solutions.allenovery.activities.modules.ContactDetailActivity;
import beldedor.solutions.allenovery.activities.modules.ContactsActivity;
import beldedor.solutions.allenovery.components.HeaderComponent;
import beldedor.solutions.allenovery.components.ImageTextViewComponent;

import com.amulyakhare.textdrawable.TextDrawable;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactsTest extends AppTestBase {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void contactsAreGroupedByCategoryAndARowOpensTheContact() {
        MainActivity main = login(GUEST);
        ((ViewGroup) main.findViewById(R.id.menu)).getChildAt(4).performClick();
        ContactsActivity contacts = start(ContactsActivity.class, shadowOf(main).getNextStartedActivity());
        ViewGroup ll = contacts.findViewById(R.id.ll);
        // Five children are the two category headers and the three contact rows.
        waitFor(() -> ll.getChildCount() == 5);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < ll.getChildCount(); i++) {
            View child = ll.getChildAt(i);
            // Headers show their text in `R.id.initial` and rows in `R.id.name`, so the id to read
            // is chosen by the child's type.
            shown.add((child instanceof HeaderComponent ? "# " : "") + text(child, child instanceof HeaderComponent ? R.id.initial : R.id.name));
        }
        assertEquals(List.of("# Organisation", "Ana Ortiz", "Ben Carter", "# Emergencies", "Venue security"), shown);
        // Child 2 is a contact row, the one clicked next.
        assertTrue(ll.getChildAt(2) instanceof ImageTextViewComponent);

        ll.getChildAt(2).performClick();
        Intent intent = shadowOf(contacts).getNextStartedActivity();
        // A missing extra gives the default 0, so this assertion also fails when the row puts no
        // id at all.
        assertEquals(2, intent.getIntExtra("id", 0));
        ContactDetailActivity screen = start(ContactDetailActivity.class, intent);
        View detail = screen.findViewById(android.R.id.content);
        // The detail loads asynchronously; once the name has arrived, the other fields are read
        // from the same reply.
        waitFor(() -> text(detail, R.id.name).equals("Ben Carter"));
        assertEquals("Logistics coordinator", text(detail, R.id.title));
        assertEquals("ben.carter@example.com", text(detail, R.id.email));
        assertEquals("+34 600 333 444", text(detail, R.id.phone));
        assertEquals("Transfers, luggage and rooms.", text(detail, R.id.description));
        // No picture: the initial on a round badge.
        assertTrue(((ImageView) detail.findViewById(R.id.profile)).getDrawable() instanceof TextDrawable);
    }
}
