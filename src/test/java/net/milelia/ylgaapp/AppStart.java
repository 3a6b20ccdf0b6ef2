/*
 * Walks the app's screen chain one activity at a time: each intent a screen starts becomes the
 * next activity built. The loop ends when a screen starts nothing or starts an intent with no
 * component.
 */
package net.milelia.ylgaapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The app's start under its host, Robolectric: opens the launcher activity LockActivity as Android
 * would, follows each activity it starts, writes a PNG of every screen shown to target/screens/
 * and prints the texts on it. Run by the README's start command, not by the test command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Runs AsyncTask work inline on the calling thread, so background loads finish before the
        // screen is drawn.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LockActivity.class);
        while (intent != null && intent.getComponent() != null) {
            // Only explicit intents are followed; the component's class name is loaded by
            // reflection and cast to an Activity subclass.
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(screen, intent).setup().visible().get();
            // Idling the main looper runs posted messages, so layout and queued UI updates land
            // before the capture.
            shadowOf(Looper.getMainLooper()).idle();
            // A screen that finished during setup, such as one that only forwards to another, is
            // not drawn, but the intent it started is still followed below.
            if (!activity.isFinishing()) {
                View decor = activity.getWindow().getDecorView();
                // visible() has attached and laid out the decor view, so its width and height give
                // the whole window to draw.
                Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                decor.draw(new Canvas(bitmap));
                File png = new File(dir, screen.getSimpleName() + ".png");
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("Screen " + screen.getSimpleName() + " (" + png + "):");
                printTexts(decor);
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void printTexts(View view) {
        // Only shown, non-empty TextViews are printed; Buttons and EditTexts count because they
        // extend TextView.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
