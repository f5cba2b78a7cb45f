/*
 * Runs the app from its launcher intent as a device would and prints what a person would see:
 * which screens appear, the toolbar title and each visible recipe title. The splash screen is
 * given 4.6 s of looper time to start the next screen, which is then built from the recorded
 * intent and given about 5 s of real and looper time to load its list. Finally the decor view is
 * drawn into a bitmap in native graphics mode and written to target/screen.png, or a note is
 * printed when this environment cannot draw.
 */
package com.welveza.recetas.de.cocina.ecuatoriana;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welveza.recetas.de.cocina.ecuatoriana.Activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in its host, Robolectric, as the launcher would (README: "Start the app"). The
 * recipe API stand-in is started by the test run's listener (recipeapi.StartRecipeApi). Not a test:
 * surefire runs it only when asked with -Dtest=LaunchApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, so the launcher entry in the manifest
        // decides which activity opens first.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        System.out.println("On screen: " + splash.getClass().getSimpleName());
        // 4600 ms covers the splash delay; LaunchTest shows nothing is started at 4400 ms and the
        // main screen is started by 4600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4600));

        Intent next = shadowOf(splash).getNextStartedActivity();
        // Robolectric only records started intents, so the next screen is built here from the
        // component class the splash asked for.
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Lets the recipe list arrive from the stand-in server.
        for (int i = 0; i < 50; i++) {
            // Fifty rounds of 100 ms real sleep plus 100 ms of looper time each, about 5 s in
            // total.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("On screen: " + screen.getClass().getSimpleName());
        System.out.println("Toolbar: " + ((AppCompatActivity) screen).getSupportActionBar().getTitle());
        printTitles(screen.findViewById(R.id.recyclerView));

        View root = screen.getWindow().getDecorView();
        File png = new File("target/screen.png");
        try {
            // The bitmap takes the decor view's laid-out size; a zero width or height makes
            // createBitmap throw, which the catch below handles.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved to " + png.getAbsolutePath());
        } catch (RuntimeException | LinkageError e) {
            System.out.println("No screen image: native graphics cannot draw here (" + e + ")");
        }
    }

    private static void printTitles(View view) {
        // Only visible title views are printed, and the recursion through every ViewGroup reaches
        // each row the RecyclerView has laid out.
        if (view.getId() == R.id.tvRecipeTitle && view.getVisibility() == View.VISIBLE) {
            System.out.println("  Recipe: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTitles(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
