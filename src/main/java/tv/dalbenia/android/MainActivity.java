/*
 * Sets the window title to the start section that SectionsConfigService picks, then reads the
 * movie list from movies.json in the app's files directory and shows it in a horizontal
 * RecyclerView through CoverFlowAdapter. When the file is missing, unreadable or holds no movies,
 * readMovies returns an empty list, and onCreate logs this and leaves the activity without
 * content.
 */
package tv.dalbenia.android;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import eu.inmite.android.fw.DebugLog;
import eu.inmite.android.fw.SL;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import tv.dalbenia.android.api.model.MovieEntity;
import tv.dalbenia.android.carousel.CoverFlowAdapter;
import tv.dalbenia.android.services.SectionsConfigService;
import tv.dalbenia.android.services.ServerApiService;

/**
 * The launcher activity: titled with the start section, it shows the movies of movies.json in a
 * cover-flow carousel.
 */
public class MainActivity extends Activity {

    // json file name, beside SectionsConfigService.CONFIG_FILE
    public static final String MOVIES_FILE = "movies.json";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set before the movies are read, so it appears even when no carousel
        // follows.
        setTitle(SL.get(this, SectionsConfigService.class).getInitSection());

        List<MovieEntity> movies = readMovies();
        if (movies.isEmpty()) {
            DebugLog.e("No movies in " + MOVIES_FILE + ", no carousel shown");
            // Returning before setContentView leaves the content frame with no children, which
            // noMoviesNoCarousel checks.
            return;
        }
        RecyclerView carousel = new RecyclerView(this);
        // Cards run left to right, not reversed.
        carousel.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        carousel.setAdapter(new CoverFlowAdapter(movies, this));
        setContentView(carousel);
    }

    private List<MovieEntity> readMovies() {
        File file = new File(getFilesDir(), MOVIES_FILE);
        if (file.exists()) {
            try {
                // Jackson maps the JSON array onto MovieEntity[]; a read or parse error is logged
                // and falls through to the empty list below.
                return Arrays.asList(ServerApiService.getJSONMapper().readValue(file, MovieEntity[].class));
            } catch (IOException e) {
                DebugLog.e("IOException error in MainActivity.readMovies()", e);
            }
        }
        return Arrays.asList();
    }
}
