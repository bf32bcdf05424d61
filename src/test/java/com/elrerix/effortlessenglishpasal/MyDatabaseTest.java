/*
 * Checks MyDatabase's favorite and history tables on a Robolectric application, opening one
 * instance before each test and closing it after. A repeated favorite insert for a video id
 * returns -1 and keeps the first row. Clearing the history leaves the favorites in place.
 */
package com.elrerix.effortlessenglishpasal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.elrerix.effortlessenglishpasal.database.MyDatabase;
import com.elrerix.effortlessenglishpasal.object.VideoInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyDatabaseTest {
    private MyDatabase database;

    @Before
    public void open() {
        database = new MyDatabase(RuntimeEnvironment.getApplication()).open();
    }

    @After
    public void close() {
        database.close();
    }

    @Test
    public void favoritesAreStoredOncePerVideoAndDeleted() {
        // Another instance, as a fragment opens and closes its own, leaves this one's handle open.
        new MyDatabase(RuntimeEnvironment.getApplication()).open().close();
        assertNotEquals(-1, database.insertFavorite("a", "Title A", "27-01-2017 07:07", "http://thumb/a"));
        // The same video id again returns -1 and keeps the first title, date and url, as the reads
        // below show.
        assertEquals(-1, database.insertFavorite("a", "Other title", "01-01-2018 00:00", "http://thumb/b"));

        List<VideoInfo> favorites = database.getFavoriteVideo();
        assertEquals(1, favorites.size());
        VideoInfo favorite = favorites.get(0);
        assertEquals("a", favorite.getVideoId());
        assertEquals("Title A", favorite.getTitle());
        assertEquals("27-01-2017 07:07", favorite.getDate());
        assertEquals("http://thumb/a", favorite.getUrl());
        // Favorites read back carry favorite set to true.
        assertTrue(favorite.isFavorite());
        assertTrue(database.isFavoriteVideo("a"));
        assertFalse(database.isFavoriteVideo("b"));

        assertEquals(1, database.deleteFavoriteVideo("a"));
        assertFalse(database.isFavoriteVideo("a"));
        assertTrue(database.getFavoriteVideo().isEmpty());
    }

    @Test
    public void historyIsListedThenDeletedAtOnce() {
        database.insertHistory("a", "Title A", "27-01-2017 07:07", "http://thumb/a");
        database.insertHistory("b", "Title B", "26-01-2017 08:14", "http://thumb/b");
        database.insertFavorite("a", "Title A", "27-01-2017 07:07", "http://thumb/a");

        List<VideoInfo> history = database.getHistoryVideo();
        assertEquals(2, history.size());
        // Here the history lists in insert order: b, inserted second, comes at index 1.
        assertEquals("b", history.get(1).getVideoId());
        assertEquals("Title B", history.get(1).getTitle());
        // History rows come back with favorite false, even a, which is also stored as a favorite.
        assertFalse(history.get(0).isFavorite());

        // Returns the number of rows removed, two here.
        assertEquals(2, database.deleteAllHistoryVideo());
        assertTrue(database.getHistoryVideo().isEmpty());
        assertEquals(1, database.getFavoriteVideo().size());
    }
}
