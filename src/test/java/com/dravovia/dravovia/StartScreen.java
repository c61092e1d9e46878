/*
 * Starts an ApiServer before the class, stops it after, and points the app at it through the
 * dravovia.api.url system property. The single test resolves the manifest's launcher activity,
 * builds it with Robolectric and drains the main looper. It then prints every visible, non-empty
 * text of the window and renders the window into a bitmap. When a dialog is showing, the test
 * prints that dialog's texts too and draws it centred over a dimmed copy of the screen, then
 * writes the image as start.png.
 */
package com.dravovia.dravovia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import server.ApiServer;

/**
 * The start (README; not one of the tests): the stand-in server on this machine, then the
 * launcher activity of the manifest; prints the texts of the screen that shows and saves it as
 * target/start.png (in -DbuildDir when given).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreen {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer();
        // The port comes from the server.port system property and is 0 when that property is not
        // set.
        server.start(Integer.getInteger("server.port", 0));
        // This is set in @BeforeClass, so the URL is in place before the test builds the launcher
        // activity.
        System.setProperty("dravovia.api.url", server.url());
        System.out.println("stand-in server at " + server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // getLaunchIntentForPackage returns null when no activity is declared as launcher, and
        // this line would then throw; the cast is unchecked, hence the annotation.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
        // Idling the main looper runs the work posted during setup, so the decor view has been
        // laid out and has a size before it is measured and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen: " + screen.getSimpleName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // createBitmap throws on a zero width or height, so this step depends on the layout pass
        // above.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            View window = dialog.getWindow().getDecorView();
            printTexts(window);
            // Alpha 120 of 255 lays roughly half-opaque black over the screen before the dialog is
            // drawn on top.
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            // This centres the dialog. With a 720-pixel root (360dp at xhdpi) and a 600-pixel
            // dialog, x shifts by (720 - 600) / 2 = 60.
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // The path is relative to the working directory unless -DbuildDir is given.
        File png = new File(System.getProperty("buildDir", "target"), "start.png");
        // mkdirs returns false when the folder already exists; that case is fine, so the result is
        // ignored.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Invisible and gone views end the walk here, so hidden subtrees print nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // getText returns the text, not the hint, so empty fields whose only content is a hint are
        // skipped.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
