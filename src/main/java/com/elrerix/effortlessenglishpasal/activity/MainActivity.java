/*
 * Builds a swipeable pager whose playlist pages each get the favorite video ids, read once from
 * the database at startup and passed on as a JSON array. Page count and titles come from the
 * page_titles array, and every position past the five playlists gets a FavoriteFragment. Selecting
 * a favorites page calls its refresh(), because the pager can keep that fragment alive from before
 * the favorites changed.
 */
package com.elrerix.effortlessenglishpasal.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.elrerix.effortlessenglishpasal.R;
import com.elrerix.effortlessenglishpasal.database.MyDatabase;
import com.elrerix.effortlessenglishpasal.fragment.FavoriteFragment;
import com.elrerix.effortlessenglishpasal.fragment.FragmentListVideo;
import com.elrerix.effortlessenglishpasal.object.VideoInfo;
import com.elrerix.effortlessenglishpasal.util.Config;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * One page per playlist of Config, then the favorites page.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Position i of the pager shows PLAYLISTS[i], so page_titles must list its titles in the same
     * order.
     */
    private static final String[] PLAYLISTS = {Config.PLAYLIST1, Config.PLAYLIST2, Config.PLAYLIST3,
            Config.PLAYLIST4, Config.PLAYLIST5};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        MyDatabase database = new MyDatabase(this).open();
        ArrayList<String> favoriteIds = new ArrayList<>();
        for (VideoInfo videoInfo : database.getFavoriteVideo()) {
            favoriteIds.add(videoInfo.getVideoId());
        }
        database.close();
        // Every playlist page gets the ids as they were in onCreate; favorites added later are not
        // in this string.
        final String jsonArrFavoriteID = new Gson().toJson(favoriteIds);
        final String[] titles = getResources().getStringArray(R.array.page_titles);

        final ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
        final FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // With five playlists and six titles, positions 0 to 4 give playlist pages and
                // position 5 gives the favorites page.
                return position < PLAYLISTS.length
                        ? FragmentListVideo.newInstance(PLAYLISTS[position], jsonArrFavoriteID)
                        : new FavoriteFragment();
            }

            @Override
            public int getCount() {
                // The count follows the titles, not PLAYLISTS, so the favorites page appears only
                // if page_titles has more entries than there are playlists.
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        };
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The page is in place by now, so this hands back the fragment that shows it.
                Object page = adapter.instantiateItem(pager, position);
                if (page instanceof FavoriteFragment) {
                    ((FavoriteFragment) page).refresh();
                }
            }
        });
    }
}
