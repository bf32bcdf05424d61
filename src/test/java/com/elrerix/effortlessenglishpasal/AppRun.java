/*
 * The run's one check is in waitFor, which fails it if the first row's thumbnail never arrives.
 * Everything else is printed or drawn for a person to look at, and graphics run natively so the
 * drawn window holds real pixels.
 */
package com.elrerix.effortlessenglishpasal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrerix.effortlessenglishpasal.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import youtube.PlaylistItemsServer;

/**
 * Starts the app on its host, Robolectric, against the YouTube stand-in, prints what the first page
 * shows and saves a screenshot to target/screenshot.png: mvn -q test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void run() throws Exception {
        // Set before the activity is built, so anything reading it while the first pages load
        // already sees the local server's address.
        System.setProperty("youtube.api.url", PlaylistItemsServer.start());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_conversation);
        // The first page is in once the first row's thumbnail has come through Glide.
        MainActivityTest.waitFor(() -> list.getChildCount() > 0
                && ((ImageView) list.getChildAt(0).findViewById(R.id.img_desc_item_video)).getDrawable() != null);

        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println("Page " + i + ": " + pager.getAdapter().getPageTitle(i));
        }
        // Only the rows laid out at this moment are printed, not every item of the adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.text_view_title);
            // A row without a title view is taken as an ad row and prints its ad title; any other
            // row prints title, date and whether its heart shows the favorite drawable.
            System.out.println(title == null
                    ? "Row " + i + ": ad " + ((TextView) row.findViewById(R.id.native_ad_title)).getText()
                    : "Row " + i + ": " + title.getText() + " | " + ((TextView) row.findViewById(R.id.text_view_date)).getText()
                    + " | " + (MainActivityTest.showsFavorite(row) ? "favorite" : "not favorite"));
        }
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; ARGB_8888 keeps the alpha of what is
        // drawn.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so it relies on the target folder, which
        // a Maven build creates, already being there.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
