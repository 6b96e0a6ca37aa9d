/*
 * Robolectric tests of the documents screen, driven as a user would drive it. open() logs in as
 * the guest, taps the menu entry at index 5, starts the screen from the intent the main activity
 * fired, and keeps the two file rows once both are there. The tests cover three cases. A tap
 * without storage permission only asks for it. A tap with permission writes the file under the
 * external Download folder, byte for byte the same as the stub server's copy. An existing file is
 * overwritten only after a confirmation dialog, and a failed write ends in a toast.
 */
package beldedor.solutions.allenovery;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import beldedor.solutions.allenovery.activities.MainActivity;
import beldedor.solutions.allenovery.activities.modules.DocumentsActivity;
import beldedor.solutions.allenovery.components.FileComponent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class DocumentsTest extends AppTestBase {
    /**
     * The requested permissions are compared as an ordered list, so this order must match the
     * order the screen asks in.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private DocumentsActivity screen;
    private List<FileComponent> rows;

    private void open() {
        MainActivity main = login(GUEST);
        ((ViewGroup) main.findViewById(R.id.menu)).getChildAt(5).performClick();
        screen = start(DocumentsActivity.class, shadowOf(main).getNextStartedActivity());
        // rows is read only once both rows exist. Reading it earlier could give a shorter list,
        // and rows.get(1) would then fail.
        waitFor(() -> views(screen.findViewById(R.id.ll), FileComponent.class).size() == 2);
        rows = views(screen.findViewById(R.id.ll), FileComponent.class);
    }

    /**
     * Builds the path where the screen saves a file. For example, "Programme.pdf" gives <external
     * storage>/Download/Programme.pdf. That is the row's name plus its extension, while served()
     * uses the server's lowercase file name.
     */
    private static File downloaded(String name) {
        return new File(Environment.getExternalStorageDirectory(), "Download/" + name);
    }

    private static byte[] served(String name) throws Exception {
        // A relative path, so it resolves against the working directory of the test run.
        return Files.readAllBytes(new File("stubs/server/files", name).toPath());
    }

    @Test
    public void aTapAsksForStorageThenOnceGrantedSavesTheFileUnderDownload() throws Exception {
        open();
        assertEquals("Welcome pack", ((TextView) rows.get(1).findViewById(R.id.filename)).getText().toString());

        rows.get(0).findViewById(R.id.downloadbutton).performClick();
        // Without permission the first tap only raises the request, and the file must not exist
        // yet.
        waitFor(() -> shadowOf(screen).getLastRequestedPermission() != null);
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions));
        assertFalse(downloaded("Programme.pdf").exists());

        // Granting changes only the shadow's state and does not call back into the screen. A
        // second tap is therefore what starts the download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        rows.get(0).findViewById(R.id.downloadbutton).performClick();
        waitFor(() -> screen.getString(R.string.filedownloaded).equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(served("programme.pdf"), Files.readAllBytes(downloaded("Programme.pdf").toPath()));
    }

    @Test
    public void downloadingAgainAsksBeforeOverwriting() throws Exception {
        open();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        File welcome = downloaded("Welcome pack.txt");
        // Creates Download first so the old copy can be written into it.
        welcome.getParentFile().mkdirs();
        Files.write(welcome.toPath(), "old".getBytes());

        rows.get(1).findViewById(R.id.downloadbutton).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.fileexists), shadowOf(ask).getMessage().toString());
        // Declining must leave the old contents, "old", untouched.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("old", new String(Files.readAllBytes(welcome.toPath())));

        rows.get(1).findViewById(R.id.downloadbutton).performClick();
        // The first dialog is still the latest one until the second tap shows a new instance, so a
        // non-null check would pass too early.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertArrayEquals(served("welcome_pack.txt"), Files.readAllBytes(welcome.toPath()));
    }

    @Test
    public void anOverwriteThatCannotBeWrittenSaysSo() throws Exception {
        open();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // A directory at the file's path counts as existing, so the overwrite question still
        // appears, but the file cannot be written there.
        downloaded("Welcome pack.txt").mkdirs();
        rows.get(1).findViewById(R.id.downloadbutton).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.downloadfailed), ShadowToast.getTextOfLatestToast());
    }
}
