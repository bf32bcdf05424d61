/*
 * Shows the videos saved as favorites in the local database as a one-column list, where the user
 * can open a video or remove it from favorites. setRecycleView reads the favorites once when the
 * view is built and hands that list to the inner adapter. refresh reads them again later and swaps
 * the adapter's list. Tapping a row opens WatchVideoActivity with the video id. Tapping a row's
 * heart drops the item from the adapter's list at once and deletes it from the database on a
 * worker thread.
 */
package com.elrerix.effortlessenglishpasal.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elrerix.effortlessenglishpasal.R;
import com.elrerix.effortlessenglishpasal.activity.WatchVideoActivity;
import com.elrerix.effortlessenglishpasal.database.MyDatabase;
import com.elrerix.effortlessenglishpasal.object.VideoInfo;

import java.util.List;

/**
 * Yeu thich
 * A simple {@link Fragment} subclass.
 */
public class FavoriteFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private GridLayoutManager mGridLayoutManager;
    private MyCustomRecycleAdapter mMyCustomRecycleAdapter;
    private MyDatabase mDatabase;
    public List<VideoInfo> mArrVideoInfo;
    /**
     * Relies on mMyCustomRecycleAdapter, which is set by setRecycleView, so it must run after
     * onCreateView has built the view.
     */
    public void refresh(){
        mDatabase = new MyDatabase(getContext());
        mDatabase.open();
        List<VideoInfo> arr =  mDatabase.getFavoriteVideo();
        // updateData only replaces the list reference, so the notify call below is what makes the
        // rows redraw.
        mMyCustomRecycleAdapter.updateData(arr);
        mMyCustomRecycleAdapter.notifyDataSetChanged();
        mDatabase.close();
    }

    public FavoriteFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v =  inflater.inflate(R.layout.fragment_favorite, container, false);
        setRecycleView(v);
        return v;
    }
    /**
     * The database is opened only long enough to read the favorites. A GridLayoutManager with a
     * span count of 1 lays the rows out as a plain single-column list.
     */
    public void setRecycleView(View v){
        mDatabase = new MyDatabase(getContext());
        mDatabase.open();
        mArrVideoInfo =  mDatabase.getFavoriteVideo();
        mDatabase.close();


        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view3);
        mGridLayoutManager = new GridLayoutManager(getContext(), 1);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        // The adapter gets the same list object as mArrVideoInfo, so removals made in the adapter
        // also show in that field until refresh swaps in a new list.
        mMyCustomRecycleAdapter = new MyCustomRecycleAdapter(getContext(),mArrVideoInfo);
        mRecyclerView.setAdapter(mMyCustomRecycleAdapter);

    }
    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    public void onPause(){
        super.onPause();

    }
    /**
     * Binds each VideoInfo to a listview_layout row. Its own MyDatabase is used only to delete
     * favorites.
     */
    public class MyCustomRecycleAdapter extends RecyclerView.Adapter<MyCustomRecycleAdapter.ViewHolder>{
        private Context mContext;
        private List<VideoInfo> mArrayVideoInfoList;
        private MyDatabase mDatabase;

        public void updateData(List<VideoInfo> arrayVideoInfoList){
            mArrayVideoInfoList = arrayVideoInfoList;
        }

        public MyCustomRecycleAdapter(Context mContext, List<VideoInfo> mArrayVideoInfoList){
            this.mContext = mContext;
            this.mArrayVideoInfoList = mArrayVideoInfoList;
            // Created here but opened only around each delete.
            mDatabase = new MyDatabase(mContext);
        }
        public class ViewHolder extends RecyclerView.ViewHolder{

            public ImageView mImageView;
            public TextView mTextViewTitle, mTextViewDate;
            public ImageView mImgFavorite;


            public ViewHolder(View itemView){
                super(itemView);

                mImageView = (ImageView) itemView.findViewById(R.id.img_desc_item_video);
                mTextViewTitle = (TextView) itemView.findViewById(R.id.text_view_title);
                mTextViewDate = (TextView) itemView.findViewById(R.id.text_view_date);
                mImgFavorite = (ImageView) itemView.findViewById(R.id.img_favorite_item_video);
            }

        }


        @Override
        public MyCustomRecycleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listview_layout, parent, false);

            return new MyCustomRecycleAdapter.ViewHolder(itemView);
        }
        @Override
        public void onBindViewHolder(MyCustomRecycleAdapter.ViewHolder holder, final int position) {

            VideoInfo videoInfo = mArrayVideoInfoList.get(position);
            final String videoId = videoInfo.getVideoId();
            String date  = videoInfo.getDate();
            String title = videoInfo.getTitle();
            final String urlImg = videoInfo.getUrl();

            holder.mTextViewDate.setText(date);
            holder.mTextViewTitle.setText(title);

            // Every row here is a favorite, so the filled heart is set without reading the item's
            // flag.
            holder.mImgFavorite.setImageResource(R.drawable.favorite);

            // Glide loads the thumbnail URL as a bitmap, center-cropped to fill the image view.
            Glide.with(mContext)
                    .load(urlImg)
                    .asBitmap()

                    .centerCrop()
                    .into(holder.mImageView);


            // Passes the video id under the key "videoId" to WatchVideoActivity.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, WatchVideoActivity.class);

                    intent.putExtra("videoId",videoId);
                    mContext.startActivity(intent);
                }
            });

            holder.mImgFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The row leaves the in-memory list first so the screen updates at once, while
                    // the database delete runs off the main thread. position is the one captured
                    // at bind time, and notifyDataSetChanged rebinds the visible rows so their
                    // listeners get current positions.
                    mArrayVideoInfoList.remove(position);
                    notifyDataSetChanged();

                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mDatabase.open();
                            mDatabase.deleteFavoriteVideo(videoId);
                            mDatabase.close();
                        }
                    });
                    thread.start();

                    Toast.makeText(mContext, "Đã xóa video khỏi mục yêu thích", Toast.LENGTH_LONG).show();
                    notifyDataSetChanged();
                }
            });

        }

        @Override
        public int getItemCount() {
            // Follows the current list, so it drops by one after each removal.
            return mArrayVideoInfoList.size();
        }

    }
}
