package com.lormevio.accounting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.PrefUtils;
import com.lormevio.stubs.BannerServiceStub;
import com.lormevio.stubs.SyncServerStub;
import com.lormevio.stubs.UpdateServiceStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a phone would (see README, "Start"): the manifest's launcher activity with the
 * stand-in services on loopback, then writes what the screen shows to target/start-screen.png.
 * Its name does not end in Test, so the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        SyncServerStub server = new SyncServerStub();
        server.start();
        try {
            server.mount(BannerServiceStub.PATH, new BannerServiceStub());
            server.mount(UpdateServiceStub.PATH, new UpdateServiceStub());
            Application app = RuntimeEnvironment.getApplication();
            PrefUtils.putString(app, "server_url", server.getUrl());
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                    .asSubclass(Activity.class), launcher).setup().get();
            // The app runs on its own threads: the main looper runs 2 s, or up to 15 s until the user has loaded.
            long start = System.currentTimeMillis();
            while (System.currentTimeMillis() - start < (JZApp.getLoadedUser() == null ? 15000 : 2000)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File file = new File("target/start-screen.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Start screen: " + file);
        } finally {
            server.stop();
        }
    }
}
