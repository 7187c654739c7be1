/*
 * The start: plays Android's part under Robolectric. Registers the DVR service stand-in over the
 * media folder -Ddvr.media (default target/dvr-media, created if missing) and the settings provider,
 * lets Robolectric create DvrApp, starts MainActivity as the launcher does (with dvr_mode=usb when
 * -Ddvr.mode=usb), runs the main looper for -Ddvr.seconds (default 3), writes a screenshot of the
 * window to target/dvr-screen.png (the preview's surface is created as Android would) and prints the texts on the screen. With -Ddvr.activity=widget it
 * opens WidgetDebugActivity instead, hands DvrWidgetService's binder to its bind as Android would
 * and presses "Add widget".
 * Run: mvn -B test -Dtest=DvrStart [-Ddvr.media=DIR] [-Ddvr.mode=usb] [-Ddvr.activity=widget]
 */
package com.brinorix.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinorix.dvr.R;
import com.brinorix.dvr.main.MainActivity;
import com.brinorix.dvr.ui.widget.WidgetDebugActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w540dp-h960dp-port-xhdpi")
public class DvrStart {

    @Test
    public void start() throws Exception {
        File media = new File(System.getProperty("dvr.media", "target/dvr-media"));
        DvrHost.start(media);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (System.getProperty("dvr.mode") != null) {
            launch.putExtra(MainActivity.intent_dvr_mode, System.getProperty("dvr.mode"));
        }
        // Native graphics find their Java classes through the first thread that uses them, so the
        // main thread uses them before the photo grid decodes on a background thread.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, new ByteArrayOutputStream());
        Activity activity = "widget".equals(System.getProperty("dvr.activity"))
                ? widgetDebug() : Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        View preview = activity.findViewById(R.id.preview_display);
        if (preview instanceof SurfaceView) {
            DvrHost.createSurface((SurfaceView) preview);
        }

        int seconds = Integer.parseInt(System.getProperty("dvr.seconds", "3"));
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }

        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File png = new File("target/dvr-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + activity.getClass().getSimpleName() + " (" + png + "):");
        print(root);
    }

    /** Binds the launcher widget the way the launcher does, through WidgetDebugActivity. */
    private static Activity widgetDebug() {
        DvrHost.handWidgetServiceToBind();
        WidgetDebugActivity activity = Robolectric.buildActivity(WidgetDebugActivity.class).setup().get();
        activity.onAddWidget(null);
        return activity;
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
