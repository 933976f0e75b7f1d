/*
 * Checks SearchHistoryManager's observed history under Robolectric. An observer is registered
 * first, and every list it is sent is added to seen. The test then clears, saves two keywords and
 * clears again, each time polling until the latest list equals the expected one.
 */
package com.dalmerex.meet.db;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryManagerTest {

    @Test
    public void savedKeywordsAreObservedNewestFirstUntilCleared() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Holds every list passed to the callback in arrival order; the last one is the current
        // history.
        final List<List<String>> seen = new ArrayList<>();
        SearchHistoryManager.observeHistory(activity, new SearchHistoryManager.HistoryCallback() {
            @Override
            public void onResult(List<String> elements) {
                seen.add(elements);
            }
        });
        // The database outlives a test in Robolectric's sandbox: start from an empty history
        SearchHistoryManager.clearAllHistory();
        waitFor(seen, new ArrayList<String>());
        SearchHistoryManager.saveSearch("first");
        // A short pause between the saves keeps them apart in time, so "second" is clearly the
        // newer of the two.
        Thread.sleep(5);
        SearchHistoryManager.saveSearch("second");
        waitFor(seen, Arrays.asList("second", "first"));

        SearchHistoryManager.clearAllHistory();
        waitFor(seen, new ArrayList<String>());
    }

    private static void waitFor(List<List<String>> seen, List<String> expected) throws InterruptedException {
        // Polls up to 500 rounds of 10 ms, about 5 s, running main-looper work each round so
        // callbacks can arrive.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!seen.isEmpty() && seen.get(seen.size() - 1).equals(expected)) {
                return;
            }
            Thread.sleep(10);
        }
        // Reached only on timeout. It fails showing the expected list against the last one seen,
        // or null if none arrived.
        assertEquals(expected, seen.isEmpty() ? null : seen.get(seen.size() - 1));
    }
}
