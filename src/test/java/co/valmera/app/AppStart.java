/*
 * Walks through the app's first screens the way a user meets them. The test resolves the launcher
 * activity and optionally signs a user in. It then starts each screen in turn, prints and
 * photographs it, and moves on to the next of the app's own activities that screen started. The
 * walk ends after eight screens, or when a screen starts nothing even after three more seconds of
 * looper time.
 */
package co.valmera.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README: bash build.sh -Pstart verify): the Application from the manifest, then the activity of the
 * MAIN/LAUNCHER intent filter, with the backend stand-in on 127.0.0.1. Each screen that opens is printed with its
 * visible texts and saved as a PNG under target/screens/. Signing in goes through the OTP the stand-in sends, as a
 * user would read it: -Dstart.login=<mobile> signs that user in first, through the app's login model.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTest {

    /**
     * Counts the screens shown; the count numbers both the printed headings and the PNG names.
     */
    private int shown;

    @Test
    public void start() throws IOException {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("start: " + RuntimeEnvironment.getApplication().getClass().getName() + " is running; launcher "
                + launch.getComponent().getClassName());
        // The property is empty by default, so nobody is signed in unless it names a mobile number
        // or email.
        String login = System.getProperty("start.login", "");
        if (!login.isEmpty()) {
            signIn(login);
            System.out.println("start: signed in " + login + " with the OTP the stand-in sent");
        }
        Activity screen = start(launch);
        // The walk stops after eight screens, so screens that keep starting one another cannot
        // loop forever.
        for (int i = 0; i < 8 && screen != null; i++) {
            show(screen);
            Intent next = nextScreen();
            if (next == null) { // let a few seconds pass, as on a device, for the screen's delayed steps
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                settle();
                next = nextScreen();
            }
            if (next == null) break;
            // start also drains pending work, so the next screen is printed only after its
            // start-up has settled.
            screen = start(next);
        }
        System.out.println("start: " + shown + " screens; the last one waits for its user");
    }

    /** The next of the app's own screens started so far; others (system pickers) are only named. */
    private static Intent nextScreen() {
        return started(null);
    }

    private void show(Activity screen) throws IOException {
        shown++;
        String name = screen.getClass().getSimpleName();
        System.out.println("\n=== screen " + shown + ": " + screen.getClass().getName() + (screen.isFinishing() ? " (finished)" : ""));
        for (String t : texts(screen)) System.out.println("  | " + t);
        // Zero-padded numbers keep the files in order: the third screen, of class X, becomes
        // 03-X.png.
        File png = savePng(screen, String.format("%02d-%s", shown, name));
        if (png != null) System.out.println("  saved " + png.getPath());
    }
}
