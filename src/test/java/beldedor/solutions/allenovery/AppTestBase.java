package beldedor.solutions.allenovery;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import beldedor.solutions.allenovery.activities.MainActivity;
import beldedor.solutions.allenovery.server.StandInServer;
import beldedor.solutions.allenovery.utils.Almacen;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in with the shipped data before each test and stops it after, and logs
 * in through the start screen as the app does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String GUEST = "guest@example.com";
    public static final String STAFF = "staff@example.com";

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(StandInServer.PORT, "stubs/server/data.json");
        // Android creates the manifest's providers at start; Robolectric only when asked.
        Robolectric.setupContentProvider(PicassoProvider.class, "beldedor.solutions.allenovery.com.squareup.picasso");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected Almacen almacen() {
        return (Almacen) RuntimeEnvironment.getApplication();
    }

    /** Logs in on the start screen with the user's password (its name before the '@'). */
    protected MainActivity login(String email) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.email)).setText(email);
        ((EditText) main.findViewById(R.id.password)).setText(email.substring(0, email.indexOf('@')));
        main.findViewById(R.id.loginbutton).performClick();
        final ViewGroup menu = main.findViewById(R.id.menu);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return menu.getChildCount() > 0;
            }
        });
        return main;
    }

    /** Starts a screen with the intent that its caller builds. */
    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * Runs the main looper until the condition holds, moving its clock with the time waited as a
     * device's would; OkHttp answers on its own threads.
     */
    protected static void waitFor(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
            assertTrue("condition not met in time", condition.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Every view of the type under root, in layout order. */
    protected static <V extends View> List<V> views(View root, Class<V> type) {
        List<V> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
