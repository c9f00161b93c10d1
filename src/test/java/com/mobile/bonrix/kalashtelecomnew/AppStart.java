package com.mobile.bonrix.kalashtelecomnew;

import static com.mobile.bonrix.kalashtelecomnew.TestApp.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.mobile.bonrix.kalashtelecomnew.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app (README: the start command), not one of the tests: the launcher with the backend
 * stand-in running, saving the login screen to target/screens/login.png; with -Ddemo=<demo
 * mobile> it logs in with that demo account and saves the home screen too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BaseActivity login = launch(DEVICE);
        save(login, "login");
        String demo = System.getProperty("demo", "");
        if (!demo.isEmpty()) {
            submitLogin(login, demo, PIN);
            Activity home = homeAfterLogin(login);
            waitForIdleTasks();
            save(home, "home");
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + file.getAbsolutePath());
    }
}
