/*
 * Runs MainActivity once under Robolectric with native graphics, as a manual launcher. It copies
 * each regular file of the example directory (property example) into the app's files directory. It
 * sets the API url (property apiUrl, default the directory's file URI) and the normal-user flag
 * (property normalUser). It then waits about three seconds for images, prints the title and how
 * many visible cards got an image, and saves a PNG of the window to target/screenshot.png.
 */
package tv.dalbenia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import tv.dalbenia.android.services.AppSettingsService;

/**
 * Starts the app under Robolectric, its Android host here; the test suite does not run it:
 * mvn -B test -Dtest=StartApp [-Dexample=example] [-DapiUrl=...] [-DnormalUser=true]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        File example = new File(System.getProperty("example", "example")).getAbsoluteFile();
        Application app = RuntimeEnvironment.getApplication();
        // File::isFile skips subdirectories; only top-level files are copied.
        for (File file : example.listFiles(File::isFile)) {
            Files.copy(file.toPath(), new File(app.getFilesDir(), file.getName()).toPath());
        }
        // By default the API url is the example directory's own URI, so relative image paths
        // resolve to files inside it; Boolean.getBoolean is true only when the property is "true",
        // ignoring case.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(AppSettingsService.KEY_API_URL, System.getProperty("apiUrl", example.toURI().toString()))
                .putBoolean(AppSettingsService.KEY_NORMAL_USER, Boolean.getBoolean("normalUser"))
                .commit();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Picasso decodes on its own threads and delivers through the main looper
        for (int i = 0; i < 30; i++) {
            // A fixed 30 rounds of sleeping and idling, whether or not the images arrive earlier.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The carousel is null when the activity showed no content, so cards stays 0.
        ViewGroup carousel = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        int cards = carousel == null ? 0 : carousel.getChildCount();
        int images = 0;
        for (int card = 0; card < cards; card++) {
            ImageView image = carousel.getChildAt(card).findViewById(R.id.imageViewCover);
            images += image.getDrawable() != null ? 1 : 0;
        }
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Cards with an image: " + images + " of " + cards);

        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the decor view into a canvas yields real pixels only because the graphics mode
        // is NATIVE.
        window.draw(new Canvas(screen));
        // PNG ignores the quality value of 100.
        screen.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screenshot.png"));
        System.out.println("Screenshot: target/screenshot.png");
    }
}
