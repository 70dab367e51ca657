/*
 * Starts the app's launcher after TestSupport's reset, which also starts the server, and lets
 * pending replies run once. It then prints the visible texts of the whole window to standard
 * output and renders the window into a PNG under target.
 */
package in.org.cyrifen.geetpublic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.org.cyrifen.geetpublic.publicapp.SyncSchemesPublicApp;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: starts the server stand-in, launches the app's launcher activity against
 * it, prints the texts on its screen and writes a picture of it. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void start() throws Exception {
        TestSupport.resetApp();
        System.out.println("Server stand-in at " + TestSupport.server.getUrl());
        SyncSchemesPublicApp activity = Robolectric.buildActivity(SyncSchemesPublicApp.class).setup().get();
        // The condition is already true, so this is a single pass of the main looper; replies that
        // have not yet arrived are not waited for.
        TestSupport.idleUntil(() -> true);
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // The decor view has its size after setup; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // target exists because resetApp has already walked target/classes, so the file can be
        // created there.
        File png = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen picture: " + png);
    }

    private static void printTexts(View view) {
        // A hidden view ends the walk for its whole subtree, so texts inside it are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Screen text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
