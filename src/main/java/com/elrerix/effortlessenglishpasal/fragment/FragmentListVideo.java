/*
 * Loads one YouTube playlist page by page into a one-column list and puts native ads into it.
 * newInstance stores the playlist id and a JSON array of favorite ids as arguments. setRecycleView
 * reads them, builds the request URL and starts the first GetVideoInfoTask. Each task fetches a
 * page in the background, hands its videos one at a time to mRecyclerItems on the main thread, and
 * stores the next page token. Scrolling to the last row adds a null spinner row and, one second
 * later, fetches the next page. Each finished page requests ads, and onAdsLoaded writes them into
 * the list.
 */
package com.elrerix.effortlessenglishpasal.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.elrerix.effortlessenglishpasal.R;
import com.elrerix.effortlessenglishpasal.adapter.MyCustomRecycleAdapter;
import com.elrerix.effortlessenglishpasal.object.VideoInfo;
import com.elrerix.effortlessenglishpasal.util.Config;
import com.elrerix.effortlessenglishpasal.util.MyUtils;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class FragmentListVideo extends Fragment {
    private RecyclerView mRecyclerView;
    private GridLayoutManager mGridLayoutManager;
    private MyCustomRecycleAdapter mMyCustomRecycleAdapter;
    /**
     * Token for the next page. null means the playlist has no more pages, and that stops the
     * scroll listener from loading.
     */
    private String mPageToken;
    /**
     * Holds VideoInfo items, NativeAd objects written by addNativeAds, and null entries that stand
     * for the loading row.
     */
    private List<Object> mRecyclerItems;
    private ProgressBar mPb;
    private ArrayList<String> mArrFavoriteID;
    GetVideoInfoTask task;
    private final Handler handler = new Handler();


    /**
     * The ids go in the fragment's arguments, which survive fragment recreation. jsonArrFavoriteID
     * is a JSON array of strings, parsed in setRecycleView.
     */
    public static FragmentListVideo newInstance(String playlistID, String jsonArrFavoriteID){
        FragmentListVideo f = new FragmentListVideo();

        Bundle args = new Bundle();
        args.putString("playlistID",playlistID);
        args.putString("jsonArrFavoriteID",jsonArrFavoriteID);

        f.setArguments(args);
        return f;
    }

    public FragmentListVideo() {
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
        View v = inflater.inflate(R.layout.fragment_list_video, container, false);
        setRecycleView(v);
        mPb = (ProgressBar) v.findViewById(R.id.pb_conversation);
        // Asks for 3 ads. loadAds is only called from onPostExecute, so ads are requested after a
        // page finishes.
        manager = new NativeAdsManager(getContext(), getString(R.string.fb_native_unit_id), 3);
        manager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                isAdLoaded = true;
                addNativeAds();
            }

            @Override
            public void onAdError(AdError adError) {

            }
        });
        isAdLoaded = false;
        return v;

    }

    /**
     * isLoading blocks a second page request while one is pending. The scroll listener sets it and
     * onPostExecute clears it.
     */
    boolean isAdLoaded;
    boolean isLoading;
    private static final int ITEMS_PER_AD = 5;
    private NativeAdsManager manager;
    /**
     * Overwrites the entries at indexes 1, 6, 11 and so on (a step of ITEMS_PER_AD) with the next
     * ad, skipping indexes that already hold one. For example, with 12 items the videos at 1, 6
     * and 11 are replaced. It runs over the whole list each time ads load.
     */
    private void addNativeAds() {
        int size = mRecyclerItems.size();
        for(int i=1;i<size;i += ITEMS_PER_AD) {
            Object item = mRecyclerItems.get(i);
            if (!(item instanceof NativeAd)) {
                mRecyclerItems.set(i, manager.nextNativeAd());
                mMyCustomRecycleAdapter.notifyItemChanged(i);
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the running fetch and any delayed next-page post, so neither touches the list
        // after the view is gone.
        task.cancel(true);
        handler.removeCallbacksAndMessages(null);
    }

    public void setRecycleView(View v){
        isLoading = false;
        // Any non-null value lets the scroll listener start a load. The first response replaces it
        // with the real token or null.
        mPageToken = "1";
        Bundle args = getArguments();
        String jsonArrFavoriteID = args.getString("jsonArrFavoriteID");

        Type type = new TypeToken<List<String>>(){}.getType();

        mArrFavoriteID  = new Gson().fromJson(jsonArrFavoriteID, type);

        String playlistID = args.getString("playlistID");
        // Requests 10 items per page. The pageToken parameter is added only for later pages.
        final String api = Config.getYoutubeApiUrl() + "/playlistItems?part=snippet&playlistId="+playlistID+"&maxResults=10&order=date"+"&key="+ Config.YOUTUBE_API_KEY;

        mRecyclerView = (RecyclerView) v.findViewById(R.id.rv_conversation);
        mGridLayoutManager = new GridLayoutManager(getContext(), 1);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerItems = new ArrayList<>();
        mMyCustomRecycleAdapter = new MyCustomRecycleAdapter(getContext(),mRecyclerItems);
        mRecyclerView.setAdapter(mMyCustomRecycleAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Loads only when no request is pending, the last list row is visible and a next
                // page exists.
                if(!isLoading && mGridLayoutManager.findLastVisibleItemPosition()==mRecyclerItems.size()-1 && mPageToken!=null){

                    int position = mRecyclerItems.size();
                    //Tạo giả 1 item để nó hiện ra cái vòng quay quay
                    mRecyclerItems.add(null);
                    mMyCustomRecycleAdapter.notifyItemInserted(position);
                    isLoading = true;
                    // The one-second delay keeps the spinner row on screen before the fetch
                    // starts.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {


                            getVideoInfoProcess(api + "&pageToken=" + mPageToken);
                        }
                    }, 1000);

                }
            }
        });
        getVideoInfoProcess(api);
    }
    private void getVideoInfoProcess(String api){
        task = new GetVideoInfoTask();
        task.execute(api);
    }
    /**
     * The parameter is the request URL, each progress value is one parsed video, and the result is
     * the raw JSON text.
     */
    private class GetVideoInfoTask extends AsyncTask<String,VideoInfo,String> {

        public GetVideoInfoTask() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            String jsonTxt = "";
            try {
                // The whole response is read line by line into one string before parsing.
                InputStream is = new URL(params[0]).openConnection().getInputStream();

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = "";

                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                jsonTxt = sb.toString();
                JSONObject jResponse = new JSONObject(jsonTxt);

                JSONArray jItems = jResponse.getJSONArray("items");

                // Written on the background thread. It becomes null on the last page.
                if(jResponse.has("nextPageToken")){
                    mPageToken = jResponse.getString("nextPageToken");
                }else
                    mPageToken = null;

                for (int i = 0; i < jItems.length(); i++) {
                    JSONObject jSnippet = jItems.getJSONObject(i).getJSONObject("snippet");
                    String title = jSnippet.getString("title");


                    Date date = MyUtils.getTimeMilliSec(jSnippet.getString("publishedAt"));
                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                    String strDate = formatter.format(date);

                    JSONObject jThumbnails = jSnippet.getJSONObject("thumbnails");
                    String thumbnailUrl = jThumbnails.getJSONObject("high").getString("url");
                    String videoId = jSnippet.getJSONObject("resourceId").getString("videoId");

                    // The video is marked favorite when its id is in the list passed through the
                    // arguments.
                    VideoInfo videoInfo = new VideoInfo(thumbnailUrl,title,strDate,videoId,mArrFavoriteID.contains(videoId));

                    // Sends each video to onProgressUpdate on the main thread as soon as it is
                    // parsed, instead of waiting for the whole page.
                    publishProgress(videoInfo);

                }


            } catch (Exception e) {
                // Any network, JSON or missing-field error ends the loop here. Videos published
                // before the error stay in the list.
                e.printStackTrace();
                Log.d("loi",e.toString());
            }
            return jsonTxt;
        }
        @Override
        protected void onProgressUpdate(VideoInfo... values) {
            super.onProgressUpdate(values);
            //Xoa item gia
            int size = mRecyclerItems.size();
            // A null at the end is the spinner row added by the scroll listener. It is removed
            // before the new video goes in.
            if(size>0 && mRecyclerItems.get(size - 1) == null){
                mRecyclerItems.remove(size - 1);
                mMyCustomRecycleAdapter.notifyItemRemoved(size - 1);
            }

            mRecyclerItems.add(values[0]);
            mMyCustomRecycleAdapter.notifyItemInserted(mRecyclerItems.size() - 1);

            // Only when the list holds exactly one video, a spinner row is added after it. For
            // example, the first video gives [v0, null], and the second removes the null, giving
            // [v0, v1].
            if(mRecyclerItems.size() - 1 == 0){
                mRecyclerItems.add(null);//Tao item gia
                mMyCustomRecycleAdapter.notifyItemInserted(1);
            }

        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            isLoading = false;
            // Removes the spinner row that a failed page, or a page of one video, leaves at the end.
            int last = mRecyclerItems.size() - 1;
            if(last >= 0 && mRecyclerItems.get(last) == null){
                mRecyclerItems.remove(last);
                mMyCustomRecycleAdapter.notifyItemRemoved(last);
            }
            // The progress bar is only hidden here, so it stays visible until the first page
            // finishes, even if that page failed.
            mPb.setVisibility(View.GONE);
            // Each finished page asks for ads, and onAdsLoaded then reruns addNativeAds over the
            // whole list.
            manager.loadAds();
        }


    }



}
