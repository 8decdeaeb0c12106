/*
 * Starts a local data server on the port taken from the app's own URL setting and launches the
 * app. It then prints the schedule's title, subtitle and list rows, and draws the window into a
 * PNG.
 */
package nl.renmelix;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import dataserver.DataServer;
import nl.renmelix.wk2014_base.R;

/**
 * The README's start command: runs the app from its launcher activity under Robolectric, with the
 * data server stand-in on the address that the app's settings name, prints what the schedule shows
 * and saves a picture of it to target/schedule.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // Files are served from the data folder relative to the working directory, and only the
        // port of the configured URL is used.
        DataServer server = new DataServer(new File("data"), Uri.parse(context.getString(R.string.url)).getPort());
        server.start();
        // The server must already be running when the app starts, so that the app's requests at
        // launch reach it.
        Activity schedule = Host.start();
        System.out.println(schedule.getActionBar().getTitle() + " - " + schedule.getActionBar().getSubtitle());
        for (String row : Host.rows(Host.find(schedule.getWindow().getDecorView(), ListView.class)))
            System.out.println("  " + row);

        View screen = schedule.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which the qualifiers above fix at 360
        // by 640 dp at xhdpi, giving 720 by 1280 pixels. Native graphics mode makes draw produce
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream creates no folders, so the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/schedule.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/schedule.png");
        server.stop();
    }
}
