/*
 * Shows a mixed list in a RecyclerView where each position holds a video entry, a native ad, or a
 * null placeholder drawn as a progress spinner. getItemViewType picks the kind of row from the
 * item and its position. onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills it in. Video rows open WatchVideoActivity on tap, show a popup menu, and toggle a favorite
 * flag that is written to MyDatabase on a background thread. The item list is kept by reference,
 * so the caller that built it shares it with the adapter.
 */
package com.elrerix.effortlessenglishpasal.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elrerix.effortlessenglishpasal.R;
import com.elrerix.effortlessenglishpasal.activity.WatchVideoActivity;
import com.elrerix.effortlessenglishpasal.database.MyDatabase;
import com.elrerix.effortlessenglishpasal.object.VideoInfo;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter for a list of videos. A native ad slot sits at position 1 and
 * then after every four video items. The native ads come from the Facebook
 * Audience Network. A null item is shown as a loading view.
 */

public class MyCustomRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {

    // The view types for the RecyclerView
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    /**
     * Ad rows are chosen from the position alone, while LOADING_VIEW_TYPE is chosen from a null
     * item, and the null check takes precedence over the position rule.
     */
    private static final int NATIVE_AD_VIEW_TYPE = 1;
    private static final int LOADING_VIEW_TYPE = 2;

    // Start position of the first ad in the recycler view.
    private static final int START_POSITION = 1;

    // The item interval at which ads will be inserted.
    private static final int ITEMS_PER_AD = 5;

    /**
     * Used for Glide, toasts, starting the video activity, the popup menu and the AdChoicesView,
     * and also handed to MyDatabase.
     */
    private Context mContext;

    /**
     * One database helper per adapter, and each favorite toggle opens and closes it from its own
     * thread.
     */
    private MyDatabase mDatabase;
    /**
     * Stored as given, not copied; it holds VideoInfo objects at video positions, NativeAd objects
     * at ad positions, and null for a loading row.
     */
    public List<Object> mRecyclerItems;

    public MyCustomRecycleAdapter(Context context, List<Object> recyclerItems) {
        mContext = context;
        mRecyclerItems = recyclerItems;
        mDatabase = new MyDatabase(context);
    }

    /**
     * Holds the views of native_ad_layout_white; adChoicesView starts null and is created the
     * first time a loaded ad is bound.
     */
    public class NativeAdViewHolder extends RecyclerView.ViewHolder
        {
        public AdChoicesView adChoicesView;
        public ImageView nativeAdIcon;
        public TextView nativeAdTitle;
        public MediaView nativeAdMedia;
        public TextView nativeAdSocialContext;
        public TextView nativeAdBody;
        public Button nativeAdCallToAction;
        public LinearLayout adChoicesContainer;
        public RelativeLayout rootLayout;


        public NativeAdViewHolder(View itemView) {
            super(itemView);
            nativeAdIcon = (ImageView) itemView.findViewById(R.id.native_ad_icon);
            nativeAdTitle = (TextView) itemView.findViewById(R.id.native_ad_title);
            nativeAdMedia = (MediaView) itemView.findViewById(R.id.native_ad_media);
            nativeAdSocialContext = (TextView) itemView.findViewById(R.id.native_ad_social_context);
            nativeAdBody = (TextView) itemView.findViewById(R.id.native_ad_body);
            nativeAdCallToAction = (Button) itemView.findViewById(R.id.native_ad_call_to_action);
            adChoicesContainer = (LinearLayout) itemView.findViewById(R.id.ad_choices_container);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.native_ad_unit);
        }
        }

    /**
     * Caches the views of one listview_layout row so binding does not look them up again.
     */
    public static class MenuItemViewHolder extends RecyclerView.ViewHolder
        {

        public ImageView mImageView;
        public TextView mTextViewTitle;
        public TextView mTextViewDate;
        public ImageView mImgFavorite;
        public ImageView mImgMenu;




        public MenuItemViewHolder(View view) {
            super(view);

            mImageView = (ImageView)view.findViewById(R.id.img_desc_item_video);
            mTextViewTitle = (TextView)view.findViewById(R.id.text_view_title);
            mTextViewDate = (TextView)view.findViewById(R.id.text_view_date);
            mImgFavorite = (ImageView)view.findViewById(R.id.img_favorite_item_video);
            mImgMenu = (ImageView)view.findViewById(R.id.img_menu);

            }


        }


    /**
     * Wraps layout_loading_item, whose progress bar is set to indeterminate when bound.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder
        {
        public ProgressBar progressBar;
        public LoadingViewHolder(View itemview)
            {
            super(itemview);
            progressBar = (ProgressBar)itemview.findViewById(R.id.progressBar1);
            }
        }




    // Determines the view type for the given position.
    @Override
    public int getItemViewType(int position) {

        // Worked example with START_POSITION 1 and ITEMS_PER_AD 5: position 1 gives 0 % 5 = 0, an
        // ad, and 6 and 11 also give 0. Position 0 gives -1 % 5 = -1 in Java, so it is a video
        // row. A null at position 6 still shows as loading because the null check runs first.
        return mRecyclerItems.get(position) == null  ? LOADING_VIEW_TYPE : (position - START_POSITION)
            % ITEMS_PER_AD == 0 ? NATIVE_AD_VIEW_TYPE : MENU_ITEM_VIEW_TYPE;
    }

    // Creates a new view for a menu item view, a loading view or a native ad view
    // based on the viewType. This method is invoked by the layout manager.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // NATIVE_AD_VIEW_TYPE falls to the default case, so any view type other than 0 or 2 also
        // gets the ad layout.
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType)
            {
            case MENU_ITEM_VIEW_TYPE:
                // Create a new view, which represents the list item view type.
                View listItemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listview_layout, viewGroup, false);
                viewHolder = new MenuItemViewHolder(listItemLayoutView);
                break;
            case LOADING_VIEW_TYPE:
                View loadingView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_loading_item, viewGroup, false);
                viewHolder = new LoadingViewHolder(loadingView);
                break;
            default:
                View nativeAdView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.native_ad_layout_white, viewGroup, false);
                viewHolder = new NativeAdViewHolder(nativeAdView);
                break;

            }

        return viewHolder;

    }

    // Replaces the content in the views that make up the menu item view and the
    // native ad view. This method is invoked by the layout manager.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // The type is worked out by the same rules as at creation, so each case can cast the
        // holder to the class onCreateViewHolder made for it.
        int viewType = getItemViewType(position);

         switch (viewType)
            {
            case MENU_ITEM_VIEW_TYPE:
                final MenuItemViewHolder menuItemViewHolder = (MenuItemViewHolder) holder;
                // Precondition: a non-null item at a non-ad position must be a VideoInfo, or this
                // cast throws ClassCastException.
                final VideoInfo videoInfo = (VideoInfo)mRecyclerItems.get(position);
                // These are final so the listeners below can capture them, and each rebind
                // replaces the listeners with ones tied to the new item.
                final String videoId = videoInfo.getVideoId();
                final String date = videoInfo.getDate();
                final String title = videoInfo.getTitle();
                final String urlImg = videoInfo.getUrl();

                menuItemViewHolder.mTextViewDate.setText(date);
                menuItemViewHolder.mTextViewTitle.setText(title);
                menuItemViewHolder.mImgFavorite.setImageResource(videoInfo.isFavorite() ? R.drawable.favorite : R.drawable.not_favorite);
                // Glide decodes the thumbnail URL as a bitmap and center-crops it into the row
                // image.
                Glide.with(mContext).load(urlImg).asBitmap().centerCrop().into(menuItemViewHolder.mImageView);

                menuItemViewHolder.itemView.setOnClickListener(new View.OnClickListener()
                    {
                    @Override
                    public void onClick(View v)
                        {
                        // The video id and title travel as the extras "videoId" and "title" on the
                        // intent that opens WatchVideoActivity.
                        Intent intent = new Intent(mContext, WatchVideoActivity.class);
                        intent.putExtra("videoId", videoId);
                        intent.putExtra("title", title);
                        mContext.startActivity(intent);
                        }
                    });

                menuItemViewHolder.mImgFavorite.setOnClickListener(new View.OnClickListener()
                    {
                    @Override
                    public void onClick(View v)
                        {
                        // The icon and the in-memory VideoInfo change at once on the UI thread,
                        // then a worker thread updates the database, so the row looks toggled
                        // before the write finishes.
                        if (videoInfo.isFavorite()) {
                            menuItemViewHolder.mImgFavorite.setImageResource(R.drawable.not_favorite);
                            videoInfo.setFavorite(false);
                            // The database work runs off the UI thread, and open must come before
                            // delete because MyDatabase's db handle is null until open.
                            Thread t = new Thread(new Runnable()
                                {
                                @Override
                                public void run()
                                    {
                                    mDatabase.open();
                                    mDatabase.deleteFavoriteVideo(videoId);
                                    mDatabase.close();
                                    }
                                });
                            t.start();

                          Toast.makeText(mContext, "Đã xóa video khỏi mục yêu thích", Toast.LENGTH_LONG).show();
                            }
                        else {
                           menuItemViewHolder.mImgFavorite.setImageResource(R.drawable.favorite);
                            videoInfo.setFavorite(true);
                            Thread t = new Thread(new Runnable()
                                {
                                @Override
                                public void run()
                                    {
                                    mDatabase.open();
                                    // FAVORITE is keyed on the video id, so inserting an id that
                                    // is already stored fails and leaves the existing row.
                                    mDatabase.insertFavorite(videoId, title, date, urlImg);
                                    mDatabase.close();
                                    }
                                });
                            t.start();

                            Toast.makeText(mContext, "Đã thêm video vào mục yêu thích", Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                menuItemViewHolder.mImgMenu.setOnClickListener(new View.OnClickListener()
                    {
                    @Override
                    public void onClick(View v)
                        {
                        PopupMenu popup = new PopupMenu(mContext, menuItemViewHolder.mImgMenu);
                        popup.inflate(R.menu.video_menu);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
                            {
                            @Override
                            public boolean onMenuItemClick(MenuItem item)
                                {
                                // Only the share item has a case, and it only shows a toast;
                                // returning false reports the click as not handled.
                                switch (item.getItemId())
                                    {
                                    case R.id.share_fb_menu:
                                        Toast.makeText(mContext, "Coming soon", Toast.LENGTH_LONG).show();
                                        break;
                                    }
                                return false;
                                }
                            });

                        popup.show();
                        }
                    });

                break;
            case LOADING_VIEW_TYPE:
                // The instanceof check skips the spinner setup if the holder is of another class.
                if(holder instanceof  LoadingViewHolder)
                    {
                    LoadingViewHolder loadingViewHolder = (LoadingViewHolder)holder;
                    loadingViewHolder.progressBar.setIndeterminate(true);
                    }

                    break;
            default:
                // An ad position whose item is not a NativeAd is left unbound, so the holder keeps
                // whatever it showed last.
                if(mRecyclerItems.get(position) instanceof NativeAd)
                    {
                    final NativeAdViewHolder nativeAdViewHolder = (NativeAdViewHolder) holder;
                    final NativeAd nativeAd = (NativeAd) mRecyclerItems.get(position);


                    // Only an ad that has finished loading is filled in; otherwise the else branch
                    // collapses the row.
                    if (nativeAd.isAdLoaded()) {
                        nativeAdViewHolder.nativeAdTitle.setText(nativeAd.getAdTitle());
                        nativeAdViewHolder.nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                        nativeAdViewHolder.nativeAdBody.setText(nativeAd.getAdBody());
                        nativeAdViewHolder.nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                        NativeAd.Image adIcon = nativeAd.getAdIcon();
                        NativeAd.downloadAndDisplayImage(adIcon, nativeAdViewHolder.nativeAdIcon);
                        nativeAdViewHolder.nativeAdMedia.setNativeAd(nativeAd);

                        // The AdChoicesView is made only on a holder's first loaded bind and then
                        // kept, so the container never receives a second one.
                        if (nativeAdViewHolder.adChoicesView == null) {
                            nativeAdViewHolder.adChoicesView = new AdChoicesView(mContext, nativeAd, true);
                            nativeAdViewHolder.adChoicesContainer.addView(nativeAdViewHolder.adChoicesView);
                            }

                        // Register the native ad view and its sub views with the native ad
                        // instance.
                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(nativeAdViewHolder.nativeAdTitle);
                        clickableViews.add(nativeAdViewHolder.nativeAdIcon);
                        clickableViews.add(nativeAdViewHolder.nativeAdMedia);
                        clickableViews.add(nativeAdViewHolder.nativeAdSocialContext);
                        clickableViews.add(nativeAdViewHolder.nativeAdBody);
                        clickableViews.add(nativeAdViewHolder.nativeAdCallToAction);

                        // The view may be reused from another ad, so its previous
                        // registration is removed first.
                        nativeAd.unregisterView();
                        // The whole item view is registered as the ad view, and these six sub
                        // views are the ones that respond to clicks.
                        nativeAd.registerViewForInteraction(holder.itemView, clickableViews);

                        // The ad preparations are complete and it can now be shown on the
                        // screen.

                        nativeAdViewHolder.rootLayout.setVisibility(View.VISIBLE);
                        // Resets the root to full width and content height, because a recycled
                        // holder may have been collapsed to 0 by 0 in the else branch.
                        nativeAdViewHolder.rootLayout.setLayoutParams(new RecyclerView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

                        }
                    else
                        {
                        // Hiding the root and shrinking it to 0 by 0 means an unloaded ad takes no
                        // space in the list.
                        nativeAdViewHolder.rootLayout.setVisibility(View.GONE);
                        nativeAdViewHolder.rootLayout.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                        }

                    }
                    break;


            }

        }


    /**
     * A null list counts as empty, so the RecyclerView shows no rows instead of failing.
     */
    @Override
    public int getItemCount() {
        return mRecyclerItems == null ? 0 : mRecyclerItems.size();
    }




    }
