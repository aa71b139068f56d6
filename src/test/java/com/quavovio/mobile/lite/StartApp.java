/*
 * Runs the app in Robolectric from its launcher intent and walks every screen it opens, printing
 * each screen's visible texts and saving a PNG under target/screens. In each pass it builds the
 * activity from the current intent, lets 12 seconds of main-looper time pass, saves the screen and
 * any dialog still showing, clears the dialog record and follows the next intent the activity
 * started, stopping when there is none. The TalkServer is started first and its URL is set as the
 * talkUrl system property before the first activity is built.
 */
package com.quavovio.mobile.lite;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import talkserver.TalkServer;

/**
 * The start command (see README): runs the app in its host, Robolectric, from the launcher entry
 * with the microphone granted and the list server's stand-in running on this machine, follows
 * every screen it starts, prints the visible texts of each screen and dialog and saves a PNG of
 * each under target/screens/. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the first activity is built, so its permission checks
        // pass.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TalkServer server = new TalkServer(Paths.get("stubs/talkserver/lists.txt"), Paths.get("target/talk-shots.txt"));
        System.setProperty("talkUrl", server.url());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        int screen = 0;
        while (intent != null) {
            // The component's class is loaded by name; a class that is not an Activity throws
            // ClassCastException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Lets the screen run as a phone would, ad waits included.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
            String name = ++screen + "-" + type.getSimpleName();
            System.out.println("== Screen " + name);
            show(name, activity.getWindow().getDecorView());
            int n = 0;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Dialogs already dismissed are skipped; the reset after the loop keeps them from
                // being listed again for the next screen.
                if (dialog.isShowing()) {
                    System.out.println("== Dialog over " + name);
                    show(name + "-dialog" + ++n, dialog.getWindow().getDecorView());
                }
            }
            ShadowDialog.reset();
            // Only the first activity the screen started is followed, and a null ends the walk.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        server.stop();
    }

    private static void show(String name, View root) throws Exception {
        printTexts(root);
        // Math.max keeps the size at least 1, since createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality argument has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (saved " + file + ")");
    }

    private static void printTexts(View view) {
        // isShown is false when any ancestor is hidden, so hidden views and everything under them
        // are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
