/*
 * Runs the whole start-up as one test. It reads the optional login property and reaches a screen
 * either by following the launcher's start or by logging in. It then names that screen by its
 * class, draws its window into a PNG and, without a login, asserts the screen is LoginView.
 */
package id.co.teldarel.apktdev;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/**
 * Starts the app as Android does, with Robolectric as the host: the launcher activity LauncerViews
 * (the app's own AppController as the application), against the web-service stand-in, then prints
 * the screen reached and saves a picture of it as target/screen-&lt;name&gt;.png.
 * -Dapkt.login=user:password:imei logs in on the login screen first. The picture shows the screen
 * when Robolectric draws natively (-Drobolectric.graphicsMode=NATIVE, where its native runtime exists).
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        String login = System.getProperty("apkt.login", "");
        // With -Dapkt.login=a:b:c, parts is [a, b, c]. It is read only when login is not empty.
        String[] parts = (login + "::").split(":");
        Activity screen;
        if (login.isEmpty()) {
            screen = follow(launchApp());
        } else {
            screen = startAndLogin(parts[0], parts[1], parts[2]);
        }
        String name = screen.getClass().getSimpleName();
        System.out.println("Screen: " + name);
        File picture = new File("target/screen-" + name + ".png");
        save(screen, picture);
        System.out.println("Screenshot: " + picture.getAbsolutePath());
        if (login.isEmpty()) {
            assertEquals("LoginView", name);
        }
    }

    /** Draws the activity's window into a PNG file. */
    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Math.max keeps both sizes at least 1, since createBitmap refuses a zero width or height,
        // which a window not yet laid out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target when it is missing; the PNG is written at quality 100.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
