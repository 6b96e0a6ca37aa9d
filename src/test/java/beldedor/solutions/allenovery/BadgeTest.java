/*
 * Checks the badge screen: the user's QR image, the scan-in and scan-out buttons that only staff
 * get, and the scan flow that sends a scanned code to the server. `scan` taps a button, starts the
 * scan screen from the intent the button recorded, and then feeds that screen the camera's
 * activity result. A code gives RESULT_OK with the code; a null code gives RESULT_CANCELED with no
 * data. Server replies surface as toasts, and the server's `scans` list shows what was recorded.
 */
package beldedor.solutions.allenovery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import beldedor.solutions.allenovery.activities.MainActivity;
import beldedor.solutions.allenovery.activities.modules.BadgeActivity;
import beldedor.solutions.allenovery.activities.modules.ScanActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.android.Intents;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives the QR bitmap real pixels, so the ZXing reader can decode it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BadgeTest extends AppTestBase {

    private BadgeActivity openBadge(String user) {
        MainActivity main = login(user);
        ((ViewGroup) main.findViewById(R.id.menu)).getChildAt(2).performClick();
        // Menu entry 2 opens the badge screen for whichever user logged in.
        return start(BadgeActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /** Taps a scan button, starts the scan screen it asks for, and hands it the camera's answer. */
    private ScanActivity scan(BadgeActivity badge, int button, String code) {
        badge.findViewById(button).performClick();
        ScanActivity scan = start(ScanActivity.class, shadowOf(badge).getNextStartedActivity());
        // The scan screen asks for the camera when it starts; the request it recorded is the one
        // whose result is delivered below.
        Intent camera = shadowOf(scan).getNextStartedActivityForResult().intent;
        Intent answer = code == null ? null : new Intent().putExtra(Intents.Scan.RESULT, code);
        // A null code delivers RESULT_CANCELED with a null data intent, as a cancelled camera
        // would.
        shadowOf(scan).receiveResult(camera, code == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
        return scan;
    }

    @Test
    public void staffSeeTheirQrAndScanAGuestIn() throws Exception {
        BadgeActivity badge = openBadge(STAFF);
        ImageView qr = badge.findViewById(R.id.qrimageview);
        // The QR image is set asynchronously, so the wait lasts until it holds a `BitmapDrawable`.
        waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // `getPixels` fills width × height ints, one ARGB value per pixel row by row, which is the
        // layout `RGBLuminanceSource` reads.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The image is the one generated from the user's QR address.
        assertEquals("STAFF-0002", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText());
        assertEquals(View.VISIBLE, badge.findViewById(R.id.scaninbutton).getVisibility());

        ScanActivity scan = scan(badge, R.id.scaninbutton, "GUEST-0001");
        waitFor(scan::isFinishing);
        assertEquals("Grace Guest scanned in", ShadowToast.getTextOfLatestToast());
        // The first recorded scan holds the scanned user's uid, the action sent for the scan-in
        // button, and the scanning user's id in `by`.
        JSONObject recorded = server.data.getJSONArray("scans").getJSONObject(0);
        assertEquals(1, recorded.getInt("uid"));
        assertEquals(0, recorded.getInt("action"));
        assertEquals(2, recorded.getInt("by"));
    }

    @Test
    public void guestsGetNoScanButtons() {
        BadgeActivity badge = openBadge(GUEST);
        // For guests both buttons are INVISIBLE rather than GONE, so they still take up layout
        // space.
        assertEquals(View.INVISIBLE, badge.findViewById(R.id.scaninbutton).getVisibility());
        assertEquals(View.INVISIBLE, badge.findViewById(R.id.scanoutbutton).getVisibility());
    }

    @Test
    public void anUnknownCodeShowsTheServersErrorAndACancelledScanSendsNothing() throws Exception {
        BadgeActivity badge = openBadge(STAFF);
        ScanActivity scan = scan(badge, R.id.scanoutbutton, "NOBODY-9");
        waitFor(scan::isFinishing);
        // The toast carries the server's error text, including the unknown code.
        assertEquals("Unknown badge code: NOBODY-9", ShadowToast.getTextOfLatestToast());

        scan = scan(badge, R.id.scanoutbutton, null);
        // A cancelled scan finishes the screen at once, without waiting on the server.
        assertTrue(scan.isFinishing());
        // No entry was recorded for either the unknown code or the cancelled scan.
        assertEquals(0, server.data.getJSONArray("scans").length());
    }
}
