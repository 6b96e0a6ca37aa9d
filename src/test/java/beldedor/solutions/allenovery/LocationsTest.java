/*
 * Robolectric tests of the locations list and its detail screen. open() logs in, taps the menu
 * entry at index 8 and waits for five rows. These are two category headers and three locations.
 * shown() turns the rows into strings, and detail() follows a tapped row into
 * LocationDetailActivity. The tests cover category order and row text, a language with its own
 * data against one that falls back to the default, and the maps button with and without a
 * navigation app.
 */
package beldedor.solutions.allenovery;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import beldedor.solutions.allenovery.activities.MainActivity;
import beldedor.solutions.allenovery.activities.modules.LocationDetailActivity;
import beldedor.solutions.allenovery.activities.modules.LocationsActivity;
import beldedor.solutions.allenovery.components.LocationsComponent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LocationsTest extends AppTestBase {
    private ViewGroup list;

    /** Logs in, opens the locations entry of the menu and waits for its five rows. */
    private LocationsActivity open() {
        MainActivity main = login(GUEST);
        ((ViewGroup) main.findViewById(R.id.menu)).getChildAt(8).performClick();
        LocationsActivity screen = start(LocationsActivity.class, shadowOf(main).getNextStartedActivity());
        list = screen.findViewById(R.id.ll);
        // Five rows means two headers plus three locations, with all data loaded.
        waitFor(() -> list.getChildCount() == 5);
        return screen;
    }

    /** The list's texts, headers marked with '#'. */
    private List<String> shown() {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only the first TextView of each row is read, which is the title for both headers and
            // locations.
            TextView text = views(list.getChildAt(i), TextView.class).get(0);
            // Rows that are not LocationsComponent are headers, so a header "Museums" becomes "#
            // Museums" and a location keeps its plain text.
            shown.add((list.getChildAt(i) instanceof LocationsComponent ? "" : "# ") + text.getText());
        }
        return shown;
    }

    /** Taps the row and opens the detail it asks for, once its address is shown. */
    private LocationDetailActivity detail(LocationsActivity screen, int row) {
        list.getChildAt(row).performClick();
        LocationDetailActivity detail = start(LocationDetailActivity.class, shadowOf(screen).getNextStartedActivity());
        // An empty address means the detail has not been filled yet, so the title and description
        // read later could be stale.
        waitFor(() -> ((TextView) detail.findViewById(R.id.address)).length() > 0);
        return detail;
    }

    @Test
    public void locationsByCategoryOpenTheirDetailWhoseButtonOpensMaps() {
        LocationsActivity screen = open();
        // Categories sorted ignoring case and capitalized; a location's type matches ignoring case.
        assertEquals(List.of("# Museums", "City Museum", "# Restaurants", "The Harbour Grill", "Old Town Tavern"), shown());

        // Row 3 is The Harbour Grill, whose id 1 arrives as the locationId extra. The default of 0
        // would mean the extra is missing.
        LocationDetailActivity detail = detail(screen, 3);
        assertEquals(1, detail.getIntent().getIntExtra("locationId", 0));
        assertEquals("The Harbour Grill", detail.getTitle().toString());
        assertEquals("Grilled fish by the water; the welcome dinner is here.", ((TextView) detail.findViewById(R.id.description)).getText().toString());
        detail.findViewById(R.id.button).performClick();
        Intent maps = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // Unlike the hotel address, this one has no comma, and the spaces become '+'.
        assertEquals("google.navigation:q=Harbour+Street+12+Lisbon", maps.getDataString());
    }

    @Test
    public void locationsFollowTheDeviceLanguageOrElseTheDefaultOne() {
        // Qualifiers change the device locale before the screen opens, so the data comes in
        // Spanish.
        RuntimeEnvironment.setQualifiers("es");
        open();
        assertEquals(List.of("# Museos", "Museo de la Ciudad", "# Restaurantes", "Parrilla del Puerto", "Taberna del Casco Antiguo"), shown());
        // There is no French data, so the list falls back to the English text.
        RuntimeEnvironment.setQualifiers("fr");
        open();
        assertEquals(List.of("# Museums", "City Museum", "# Restaurants", "The Harbour Grill", "Old Town Tavern"), shown());
    }

    @Test
    public void withoutANavigationAppMapsOpenOnTheWeb() {
        // Row 1 is City Museum, the first location under the first header.
        LocationDetailActivity detail = detail(open(), 1);
        // Only a browser is installed: google.navigation resolves to nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?q=Museum+Square+1+Lisbon"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);

        detail.findViewById(R.id.button).performClick();
        assertEquals(detail.getString(R.string.nogooglemaps), ShadowToast.getTextOfLatestToast());
        assertEquals(web.getData(), shadowOf(detail).getNextStartedActivity().getData());
    }
}
