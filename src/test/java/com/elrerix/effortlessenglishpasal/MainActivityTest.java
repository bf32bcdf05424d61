/*
 * Drives the app through MainActivity under Robolectric. Each test seeds favorites in the
 * database, builds the activity, and waits for pages by pumping the main looper while other
 * threads do their work. The local playlist server is started only while the static api field is
 * null and is reused after that; its address goes into a system property before each test. Helpers
 * find a page's fragment by the tag FragmentPagerAdapter gives it, scroll rows into view, and
 * click while joining the threads the click starts. Favorites are checked both on screen, by the
 * heart drawable, and in the database.
 */
package com.elrerix.effortlessenglishpasal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrerix.effortlessenglishpasal.activity.MainActivity;
import com.elrerix.effortlessenglishpasal.activity.WatchVideoActivity;
import com.elrerix.effortlessenglishpasal.adapter.MyCustomRecycleAdapter;
import com.elrerix.effortlessenglishpasal.database.MyDatabase;
import com.elrerix.effortlessenglishpasal.fragment.FragmentListVideo;
import com.elrerix.effortlessenglishpasal.object.VideoInfo;
import com.elrerix.effortlessenglishpasal.util.Config;
import com.facebook.ads.NativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import youtube.PlaylistItemsServer;

/** The app's features, run from MainActivity, against the YouTube stand-in's data in stubs/youtube. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Exact toast text expected after a favorite is added, compared as it stands.
     */
    private static final String ADDED = "Đã thêm video vào mục yêu thích";
    /**
     * Exact toast text expected after a favorite is removed, including from the favorites page.
     */
    private static final String REMOVED = "Đã xóa video khỏi mục yêu thích";
    /**
     * Base address of the local server, kept across tests so it is started once.
     */
    private static String api;
    /**
     * Set by start(), which every helper that reads activity or pager needs to have run first.
     */
    private MainActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() throws IOException {
        if (api == null) {
            api = PlaylistItemsServer.start();
        }
        System.setProperty("youtube.api.url", api);
        // Pinned to UTC so the dates asserted on screen, such as 27-01-2017 07:07, do not depend
        // on the machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    /** Stores the favorites, starts the app and waits for the first page. */
    private RecyclerView start(String... favoriteIds) throws InterruptedException {
        // Favorites must be written before the activity is built, since MainActivity reads them
        // only in onCreate.
        MyDatabase database = new MyDatabase(RuntimeEnvironment.getApplication()).open();
        for (String id : favoriteIds) {
            database.insertFavorite(id, "Title " + id, "01-01-2017 00:00", "url");
        }
        database.close();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pager = (ViewPager) activity.findViewById(R.id.view_pager);
        return loadedPage(0);
    }

    private View pageView(int position) {
        // FragmentPagerAdapter tags each fragment android:switcher:<pager id>:<position>, so the
        // page must already be created or findFragmentByTag gives null and getView fails.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position).getView();
    }

    private RecyclerView loadedPage(int position) throws InterruptedException {
        // The pager also creates the pages beside the chosen one, so the fragment for position
        // exists before pageView looks it up.
        pager.setCurrentItem(position);
        // A page counts as loaded once its progress bar is gone.
        waitFor(() -> pageView(position).findViewById(R.id.pb_conversation).getVisibility() == View.GONE);
        return (RecyclerView) pageView(position).findViewById(R.id.rv_conversation);
    }

    private static List<Object> items(RecyclerView list) {
        // Reads the adapter's item list directly: VideoInfo rows, NativeAd rows and the null
        // entries the scrolling test waits to disappear.
        return ((MyCustomRecycleAdapter) list.getAdapter()).mRecyclerItems;
    }

    private static View row(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        // scrollToPosition only requests a layout, so the holder appears after waitFor has pumped
        // the looper.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Clicks the view and waits for the threads that the click starts. */
    private static void clickAndJoin(View view) throws InterruptedException {
        // Threads alive before the click are recorded so that only those started since are joined,
        // each for at most five seconds.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        view.performClick();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread)) {
                thread.join(5000);
            }
        }
        // Runs whatever those threads posted back to the main thread, such as toasts and icon
        // changes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> favoriteIds() {
        // Opens a separate instance to read back what the app stored.
        MyDatabase database = new MyDatabase(RuntimeEnvironment.getApplication()).open();
        List<String> ids = new ArrayList<>();
        for (VideoInfo videoInfo : database.getFavoriteVideo()) {
            ids.add(videoInfo.getVideoId());
        }
        database.close();
        return ids;
    }

    @Test
    public void startShowsPlaylistPagesWithTheirRowsAndFavorites() throws Exception {
        RecyclerView list = start("p1v03");
        // Five playlist pages plus the favorites page.
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals("Playlist 1", pager.getAdapter().getPageTitle(0));
        assertEquals("Favorites", pager.getAdapter().getPageTitle(5));
        assertEquals(10, items(list).size());

        View first = row(list, 0);
        assertEquals("Listening lesson 1", text(first, R.id.text_view_title));
        assertEquals("27-01-2017 07:07", text(first, R.id.text_view_date));
        // Slot 1 holds an ad and is skipped; in the others the id is the position plus one, so
        // position 2 gives p1v03, the one seeded favorite, and only that row must show the heart.
        for (int position : new int[] {0, 2, 3, 4}) {
            VideoInfo videoInfo = (VideoInfo) items(list).get(position);
            assertEquals("p1v" + String.format("%02d", position + 1), videoInfo.getVideoId());
            assertEquals(videoInfo.getVideoId().equals("p1v03"), showsFavorite(row(list, position)));
        }
        Resources system = Resources.getSystem();
        // Config's screen size is expected to match the system display metrics, the same values
        // MyUtils reads.
        assertEquals(system.getDisplayMetrics().widthPixels, Config.MSCREEN_WIDTH);
        assertEquals(system.getDisplayMetrics().heightPixels, Config.MSCREEN_HEIGHT);
    }

    @Test
    public void scrollingToTheLastRowLoadsTheNextPageUntilTheLast() throws Exception {
        RecyclerView list = start();
        // Each scroll to the last item should load one more page, from 10 items to 20, then 25;
        // the third scroll finds nothing more and the count stays 25.
        for (int expected : new int[] {20, 25, 25}) {
            list.smoothScrollToPosition(items(list).size() - 1);
            // Passes once the new items are in and no null entry is left.
            waitFor(() -> items(list).size() >= expected && !items(list).contains(null));
            // Two seconds of looper clock let posted or delayed work run before the count is
            // checked, so an extra load would show up as a wrong count.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            waitFor(() -> !items(list).contains(null));
            assertEquals(expected, items(list).size());
        }
        assertEquals("Listening lesson 25", ((VideoInfo) items(list).get(24)).getTitle());
    }

    @Test
    public void adsFillSlotsOneAndSixOnceAPageIsIn() throws Exception {
        RecyclerView list = start();
        // Slots 1 and 6 hold ads; each such row must show that ad's title and call to action and
        // hold exactly one AdChoices view.
        for (int position : new int[] {1, 6}) {
            NativeAd ad = (NativeAd) items(list).get(position);
            View row = row(list, position);
            assertEquals(ad.getAdTitle(), text(row, R.id.native_ad_title));
            assertEquals(ad.getAdCallToAction(), text(row, R.id.native_ad_call_to_action));
            assertEquals(View.VISIBLE, row.getVisibility());
            assertEquals(1, ((ViewGroup) row.findViewById(R.id.ad_choices_container)).getChildCount());
        }
        assertFalse(items(list).get(0) instanceof NativeAd);
    }

    @Test
    public void heartOnAPlaylistRowStoresThenRemovesTheFavorite() throws Exception {
        View first = row(start(), 0);
        // clickAndJoin, because the toast, the heart and the stored id are checked right after the
        // click.
        clickAndJoin(first.findViewById(R.id.img_favorite_item_video));
        assertEquals(ADDED, ShadowToast.getTextOfLatestToast());
        assertTrue(showsFavorite(first));
        // Stored under the row's video id, p1v01 for the first row.
        assertEquals(List.of("p1v01"), favoriteIds());

        clickAndJoin(first.findViewById(R.id.img_favorite_item_video));
        assertEquals(REMOVED, ShadowToast.getTextOfLatestToast());
        assertFalse(showsFavorite(first));
        assertTrue(favoriteIds().isEmpty());
    }

    @Test
    public void favoritesPageListsRemovesAndRefreshes() throws Exception {
        start("p1v02", "p1v03");
        // Page 5 is the favorites page; it lists the two seeded ids.
        pager.setCurrentItem(5);
        RecyclerView favorites = (RecyclerView) pageView(5).findViewById(R.id.recycler_view3);
        assertEquals(2, favorites.getAdapter().getItemCount());
        // Removing row 0, p1v02, leaves only p1v03 on screen and in the database.
        clickAndJoin(row(favorites, 0).findViewById(R.id.img_favorite_item_video));
        assertEquals(REMOVED, ShadowToast.getTextOfLatestToast());
        assertEquals(1, favorites.getAdapter().getItemCount());
        assertEquals(List.of("p1v03"), favoriteIds());

        // The favorites page stays alive beside page 4, so only refresh() can show the new one.
        clickAndJoin(row(loadedPage(4), 0).findViewById(R.id.img_favorite_item_video));
        // Selecting page 5 again fires onPageSelected, whose refresh() lists the new favorite, the
        // first row of page 4, after p1v03.
        pager.setCurrentItem(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, favorites.getAdapter().getItemCount());
        assertEquals("Stories lesson 1", text(row(favorites, 1), R.id.text_view_title));
    }

    @Test
    public void tappingARowPlaysTheVideoAndTheMenuSharesLater() throws Exception {
        View first = row(start(), 0);
        first.performClick();
        // The row click starts WatchVideoActivity with the row's id, and the test builds that
        // activity from the same intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WatchVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("p1v01", started.getStringExtra("videoId"));
        WatchVideoActivity watch = Robolectric.buildActivity(WatchVideoActivity.class, started).setup().get();
        WebView webView = (WebView) ((ViewGroup) watch.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.youtube.com/embed/p1v01", shadowOf(webView).getLastLoadedUrl());
        // The title extra carried in the intent becomes the screen title.
        assertEquals("Listening lesson 1", watch.getTitle());

        first.findViewById(R.id.img_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup menu opens in its own window, the last one added, so its ListView is searched
        // there.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView menu = findListView(windows.get(windows.size() - 1));
        // Clicking the first menu item only shows the Coming soon toast.
        menu.performItemClick(null, 0, 0);
        assertEquals("Coming soon", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlaylistTheApiRefusesStaysEmpty() throws Exception {
        start();
        // The server answers 404 for an id it does not know; the page, with no favorites, must end
        // with its progress bar gone and no rows.
        FragmentListVideo page = FragmentListVideo.newInstance("NO_SUCH_PLAYLIST", "[]");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View view = page.getView();
        waitFor(() -> view.findViewById(R.id.pb_conversation).getVisibility() == View.GONE);
        assertEquals(0, ((RecyclerView) view.findViewById(R.id.rv_conversation)).getAdapter().getItemCount());
    }

    @Test
    public void theListIsToldOfEachRowWhereItArrives() throws Exception {
        start();
        // Added on top of the activity's content so it loads PLAYLIST2 on its own, with no
        // favorites.
        FragmentListVideo page = FragmentListVideo.newInstance(Config.PLAYLIST2, "[]");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.rv_conversation);
        // The rows as the notifications tell them, and the inserts that fell past their end.
        int[] rows = {list.getAdapter().getItemCount()};
        int[] insertsPastTheEnd = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // An insert starting past the rows announced so far, such as one at 3 when only 2
                // were announced, counts as out of place.
                insertsPastTheEnd[0] += positionStart > rows[0] ? 1 : 0;
                rows[0] += itemCount;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                rows[0] -= itemCount;
            }
        });
        waitFor(() -> page.getView().findViewById(R.id.pb_conversation).getVisibility() == View.GONE);
        // PLAYLIST2's page ends with four items, all announced in place through the notifications.
        assertEquals(4, items(list).size());
        assertEquals(4, rows[0]);
        assertEquals(0, insertsPastTheEnd[0]);
    }

    /**
     * Depth-first search for the first ListView under view, or null when there is none; a root
     * that is not a ListView must be a ViewGroup or the cast fails.
     */
    private static ListView findListView(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ViewGroup) {
                ListView found = findListView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper, and lets its clock and real time pass, until done holds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms real sleep and 100 ms looper clock, so about five seconds of
        // real time and fifty of looper time before giving up.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // A last idle runs what the final round posted; the assertion then fails the test if done
        // still does not hold.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    static boolean showsFavorite(View row) {
        ImageView heart = row.findViewById(R.id.img_favorite_item_video);
        Context context = row.getContext();
        // Drawables loaded from the same resource share a ConstantState, so this tells whether the
        // heart shows the favorite drawable.
        return heart.getDrawable().getConstantState() == context.getDrawable(R.drawable.favorite).getConstantState();
    }
}
