/*
 * Robolectric tests of RadioActivity's section list and station playback. Each test builds the
 * activity through open(), which waits until the item list fills. The tests then compare the rows
 * either against the local Backend (after TestApp.login) or against an address that cannot be
 * reached. The last test checks that choosing a row saves the section in the "radio" prefs and
 * that choosing a station starts its stream.
 */
import static org.junit.Assert.*;

import android.app.Application;
import android.view.View;

import com.valterel.code.RadioActivity;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import unnamed.RadioItem;

@RunWith(RobolectricTestRunner.class)
public class RadioActivityTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Fails unless items fill within TestApp.waitFor's limit of 100 looper rounds 50 ms apart,
     * about five seconds, and the loading view is then GONE.
     */
    RadioActivity open() throws Exception {
        RadioActivity a = Robolectric.buildActivity(RadioActivity.class).setup().get();
        assertTrue(TestApp.waitFor(() -> !a.items.isEmpty()));
        assertEquals(View.GONE, a.loadingView.getVisibility());
        return a;
    }

    /**
     * Renders each item as key=toString joined by commas; in the expected strings header rows
     * print key null.
     */
    static String rows(List<RadioItem> list) {
        List<String> out = new ArrayList<>();
        for (RadioItem i : list) {
            out.add(i.key + "=" + i);
        }
        return String.join(",", out);
    }

    @Test
    public void listWithCounts() throws Exception {
        TestApp.login(app);
        RadioActivity a = open();
        // Expected order: Arab-country rows sorted by station count (3, 2, 1, tallied by Backend's
        // /api/radio/countries), then categories, then a World header with the other countries.
        assertEquals("null=Arab countries,c:JO=Jordan  (3),c:EG=Egypt  (2),c:SA=Saudi Arabia  (1),null=Categories,"
                + "k:news=News,k:music=Music,k:quran=Quran,k:sport=Sport,null=World,c:FR=France  (1),c:DE=Germany  (1)", rows(a.items));
        // Stations load without any click.
        assertTrue(TestApp.waitFor(() -> a.stations.size() == 3));
    }

    @Test
    public void listWithoutCounts() throws Exception {
        // Nothing is expected to answer on loopback port 1, so the activity must build its list
        // without counts.
        app.getSharedPreferences("settings", 0).edit().putString("base_url", "http://127.0.0.1:1").commit();
        RadioActivity a = open();
        assertEquals(28, a.items.size());
        // Rows 23 and 24 of the 28 are the Categories header and News, so 23 rows come before the
        // categories.
        assertEquals("null=Categories,k:news=News", rows(a.items.subList(23, 25)));
    }

    @Test
    public void chooseSectionAndStation() throws Exception {
        TestApp.login(app);
        // Backend answers section c:EG with the stations whose country is EG.
        app.getSharedPreferences("radio", 0).edit().putString("section", "c:EG").commit();
        RadioActivity a = open();
        assertTrue(TestApp.waitFor(() -> rows(a.stations).contains("Cairo Hits")));
        // Position 5 in the list above is k:news: 0 Arab countries header, 1 JO, 2 EG, 3 SA, 4
        // Categories, 5 News.
        a.listView.performItemClick(null, 5, 0);
        assertEquals("k:news", app.getSharedPreferences("radio", 0).getString("section", ""));
        // Four stations tagged news are expected once the new section loads.
        assertTrue(TestApp.waitFor(() -> a.stations.size() == 4));
        a.stationList.performItemClick(null, 0, 0);
        assertTrue(a.mediaPlayer.isPlaying());
        assertTrue(a.mediaPlayer.getMedia().getUri().toString().endsWith("/stream/radio/2.mp3"));
    }
}
