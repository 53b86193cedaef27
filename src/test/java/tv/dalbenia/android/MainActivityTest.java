/*
 * Robolectric tests of MainActivity. The first test serves one PNG for every path from a local
 * HTTP server and records each path requested. It writes the example section config and a
 * three-movie movies.json and points the API url at the server. It then checks the title, which
 * cover urls are fetched, the wraparound, and how the adapter handles layout params and empty art.
 * The second test starts the activity without a movies file and expects no content.
 */
package tv.dalbenia.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.dalbenia.android.api.model.MovieEntity;
import tv.dalbenia.android.carousel.CoverFlowAdapter;
import tv.dalbenia.android.services.AppSettingsService;
import tv.dalbenia.android.services.SectionsConfigService;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp")
public class MainActivityTest {

    @Test
    public void showsStartSectionAndCarousel() throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("example/covers/red.png"));
        Set<String> requested = ConcurrentHashMap.newKeySet();
        // Port 0 lets the system pick a free port, which is read back for the host string.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler runs on server threads, so the set of paths is a concurrent one.
        server.createContext("/", exchange -> {
            requested.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        Application app = RuntimeEnvironment.getApplication();
        Files.copy(Paths.get("example", SectionsConfigService.CONFIG_FILE),
                new File(app.getFilesDir(), SectionsConfigService.CONFIG_FILE).toPath());
        // The three movies are a relative cover, a relative cover with a landscape image, and an
        // absolute url on the same server.
        Files.write(new File(app.getFilesDir(), MainActivity.MOVIES_FILE).toPath(), ("[{\"coverImage\": \"a.png\"},"
                + " {\"coverImage\": \"b.png\", \"coverImageLandscape\": \"wide.png\"},"
                + " {\"coverImage\": \"" + host + "/absolute.png\"}]").getBytes());
        // The url ends in "/", so "a.png" resolves to "/api/a.png"; commit writes synchronously,
        // before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(AppSettingsService.KEY_API_URL, host + "/api/").commit();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // With the example config and the anonymous profile, the start section is channels.
            assertEquals(SectionsConfigService.SUBITEM_CHANNELS, activity.getTitle());

            RecyclerView carousel = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            // Polls up to 50 times, about five seconds, until the last visible card has a bitmap;
            // idleFor runs the work that image loading posts to the main looper.
            for (int i = 0; i < 50 && cover(carousel, carousel.getChildCount() - 1) == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            // No "/api/b.png" is expected: the second movie's landscape image is fetched in place
            // of its cover, and the absolute url is fetched unchanged.
            assertEquals(Set.of("/api/a.png", "/api/wide.png", "/absolute.png"), requested);
            // the fourth card wraps onto the first movie
            assertSame(cover(carousel, 0), cover(carousel, 3));

            ViewGroup.LayoutParams params = new RecyclerView.LayoutParams(50, 60);
            ((CoverFlowAdapter) carousel.getAdapter()).setItemLayoutParams(params);
            // The adapter gives each new card the very params object it was handed.
            assertSame(params, carousel.getAdapter().onCreateViewHolder(carousel, 0).itemView.getLayoutParams());

            // a recycled card of a movie without art shows none
            MovieEntity noArt = new MovieEntity();
            // An empty cover string counts as a movie without art.
            noArt.coverImage = "";
            ((RecyclerView.Adapter) new CoverFlowAdapter(List.of(noArt), activity)).onBindViewHolder(carousel.getChildViewHolder(carousel.getChildAt(0)), 0);
            // Rebinding the first card's holder with the no-art movie must clear the bitmap it
            // showed before.
            assertNull(cover(carousel, 0));
        } finally {
            // This stops the server without delay, even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void noMoviesNoCarousel() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        // An empty movie list gives an adapter with no items.
        assertEquals(0, new CoverFlowAdapter(List.of(), activity).getItemCount());
    }

    /**
     * Returns the bitmap in a card's cover ImageView, or null while none is set; card is a child
     * index among visible views, not an adapter position.
     */
    private static Bitmap cover(RecyclerView carousel, int card) {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) carousel.getChildAt(card).findViewById(R.id.imageViewCover)).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }
}
