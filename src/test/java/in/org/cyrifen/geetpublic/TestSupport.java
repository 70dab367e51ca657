/*
 * Shared helpers for the Robolectric tests. They keep one local StandInServer for the run and
 * reset both the app and the server to a starting state. They also poll the main looper for
 * replies that come from other threads, and give shortcuts through the first-start screens.
 * resetApp depends on server() having set the geet.server.url property before it loads the app's
 * classes.
 */
package in.org.cyrifen.geetpublic;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import in.org.cyrifen.geetpublic.db.ZDatabase;
import in.org.cyrifen.geetpublic.db.controller.SyncController;
import in.org.cyrifen.geetpublic.db.controller.ZAllImpQueries;
import in.org.cyrifen.geetpublic.publicapp.SchemeSearchActivity;
import in.org.cyrifen.geetpublic.publicapp.SyncSchemesPublicApp;
import in.org.cyrifen.geetpublic.utils.ZUtility;
import in.org.cyrifen.geetpublic.utils.ZValues;
import server.StandInServer;

/** Clears the app's singletons, so each test starts like a fresh install. */
final class TestSupport {
    /**
     * Not final: a test that restarts the server puts the new one here, and server() then keeps
     * returning it.
     */
    static StandInServer server;

    /** The one stand-in server of this test run; the app is pointed at it before its classes load. */
    static StandInServer server() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port; getUrl then reports the port chosen.
            server = new StandInServer(0, new File("stubs/server"));
            System.setProperty("geet.server.url", server.getUrl());
        }
        return server;
    }

    static void resetApp() {
        Path classes = Paths.get("target/classes");
        try (Stream<Path> files = Files.walk(classes)) {
            // Called before the loop loads any app class, so the property is in place before
            // Class.forName initializes those classes.
            server();
            // Each .class file under target/classes is turned into a class name; nested classes
            // keep their $ and load the same way.
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = classes.relativize(file).toString().replace(File.separatorChar, '.');
                // Drops the six characters of ".class"; forName also runs each class's static
                // initializers.
                Class<?> type = Class.forName(name.substring(0, name.length() - 6));
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Only static, non-final fields whose type is the declaring class itself, or
                    // that are named progressDialog, are set to null; all other fields keep their
                    // values.
                    if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)
                            && (field.getType() == type || field.getName().equals("progressDialog"))) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
            // The reset comes after the loop, so the server reloads data.json and forgets its
            // requests, its counter and any changed version.
            server().reset();
        } catch (Exception e) {
            // Wrapped so that the setUp methods need no throws clause.
            throw new RuntimeException(e);
        }
        ZAllImpQueries.setNullToJsonResult();
        ZUtility.ShouldCheckforData = false;
        ZValues.setContext(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds, as replies from the stand-in arrive. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Sleeps 10 ms between checks for up to 15 seconds; the condition is tested before any
        // idle, so a condition that already holds skips the loop.
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
        }
        // One more pass after the condition holds, so work posted together with the awaited change
        // also runs.
        ShadowLooper.idleMainLooper();
    }

    /** First start: "Get States", then "Get Data" for the state at this spinner position. */
    static SyncSchemesPublicApp chooseState(int position) throws InterruptedException {
        SyncSchemesPublicApp activity = Robolectric.buildActivity(SyncSchemesPublicApp.class).setup().get();
        activity.findViewById(R.id.btn_get_states).performClick();
        View picker = activity.findViewById(R.id.layout_select_state);
        idleUntil(() -> picker.getVisibility() == View.VISIBLE);
        ((Spinner) activity.findViewById(R.id.spinner_change_state)).setSelection(position);
        // Does not wait for the download; homeWithData does that.
        activity.findViewById(R.id.btn_get_data).performClick();
        return activity;
    }

    /** The home after choosing the state at this position, once its public data is stored. */
    static SchemeSearchActivity homeWithData(int statePosition) throws InterruptedException {
        chooseState(statePosition);
        // Built directly rather than from the launcher's intent, which stays queued in the
        // launcher's shadow.
        SchemeSearchActivity home = Robolectric.buildActivity(SchemeSearchActivity.class).setup().get();
        idleUntil(SyncController::isPublicDataAvailable);
        return home;
    }

    /** The screen an activity started last, leaving out permission requests. */
    static String nextScreen(Activity activity) {
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Intents without a component, and screens from org.robolectric packages, are skipped
            // and consumed.
            if (intent.getComponent() != null && !intent.getComponent().getPackageName().startsWith("org.robolectric")) {
                return intent.getComponent().getClassName();
            }
        }
        // Null once the queue is empty, which the tests use to check that nothing was started.
        return null;
    }

    static int rows(String table) {
        return ZDatabase.getTableRowCount(table);
    }
}
