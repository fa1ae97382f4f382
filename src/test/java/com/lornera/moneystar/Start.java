/*
 * Boots the app the way a launcher would. It asks the package manager for the manifest's launch
 * intent, builds that activity through its full lifecycle, and drains the main looper. It then
 * prints the action-bar title and renders the whole window into a PNG file.
 */
package com.lornera.moneystar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app in its host, Robolectric: the manifest's launcher, as Android would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives null when no activity declares the launcher filter,
        // which makes the next line throw.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());

        View decor = activity.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so this relies on setup and the idle
        // above having laid out the decor view. NATIVE graphics mode makes draw produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and opening the stream fails if the
        // target folder is missing.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
