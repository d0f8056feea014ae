/*
 * Shows the playlist as a pull-to-refresh list of thumbnails and opens the player when a row is
 * tapped. A refresh calls VideoDatas.loadVideos, and the list arrives later as a VideoListResult
 * on the EventBus, delivered on the main thread. That result either refills and reshuffles the
 * adapter or shows a retry toast. When the player returns with request code 1000, the play time is
 * reported, and after long enough viewing a one-time rating prompt may appear. Several steps post
 * ObjectResult and BooleanResult events for other subscribers.
 */
package com.vallaria.hotvideos.videos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.vallaria.hot.sexy.video.bigolive.R;
import com.vallaria.hotvideos.IntentLauncher;
import com.vallaria.hotvideos.RateAlertSettings;
import com.vallaria.hotvideos.data.DataWrappers;
import com.vallaria.hotvideos.player.VideoIdParser;
import com.vallaria.hotvideos.util.AppLauncher;
import com.vallaria.hotvideos.util.DisplayUtils;
import com.vallaria.hotvideos.util.EventReporter;
import com.vallaria.hotvideos.util.ToastUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoListFragment extends Fragment {
    private VideoAdapter adapter;
    /**
     * Adds nothing to Handler; it exists to run delayed work on the main looper.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private PtrClassicFrameLayout ptrLayout;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 is handled; results for any other code are passed to super and
        // otherwise ignored. A missing intent counts as zero play time.
        if (requestCode == 1000) {
            int playtime = 0;
            if (data != null) {
                playtime = data.getIntExtra("play_time", 0);
            }
            Log.d("VideoListFragment", "onActivityResult playtime " + playtime);
            EventReporter.reportEventWithParamsAndDuration("event_video_play_time", new HashMap<String, String>(), playtime);
            // The prompt needs more than 12, so 13 or more, and the stored flag still set.
            // Clicking either button clears the flag so the prompt never returns. Dismissing the
            // dialog with back does not call the listener, so the flag stays set and the prompt
            // can show again.
            if (playtime > 12 && RateAlertSettings.shouldShowRateAlert()) {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RateAlertSettings.setShowRateAlert(false);
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                EventReporter.reportEvent("event_show_rate");
                                AppLauncher.openRatePage(getContext());
                                break;
                            default:
                                break;
                        }
                    }
                };
                new AlertDialog.Builder(getActivity())
                        .setTitle("Please support us!")
                        .setMessage("Please give us 5 stars!Thank you!")
                        .setPositiveButton("5 STARS!", listener)
                        .setNegativeButton("NO,THANKS", listener)
                        .setCancelable(true).show();
            } else {
                EventBus.getDefault().post(new DataWrappers.ObjectResult(null));
            }
            // Posted after every handled player result, whether or not the dialog was shown.
            EventBus.getDefault().post(new DataWrappers.BooleanResult(true));

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Must follow initViews, which assigns ptrLayout.
        ptrLayout.autoRefresh(true);
    }

    /**
     * Must run after the view exists, since it looks views up through getView. The ListView and
     * the pull-to-refresh frame come from fragment_video_list.
     */
    private void initViews() {
        ListView listView = (ListView) getView().findViewById(R.id.rotate_header_list_view);
        adapter = new VideoAdapter(getActivity());
        listView.setAdapter(adapter);
        ptrLayout = (PtrClassicFrameLayout) getView().findViewById(R.id.rotate_header_list_view_frame);
        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshVideos();
                EventBus.getDefault().post(new DataWrappers.ObjectResult(null));
                EventBus.getDefault().post(new DataWrappers.BooleanResult(true));
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // A resistance of 1.7 makes the header move slower than the finger, and the pull must
        // reach 1.2 times the header height before it counts. Close durations are in milliseconds.
        // With pull-to-refresh off, the refresh starts on release rather than mid-pull.
        ptrLayout.setResistance(1.7f);
        ptrLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrLayout.setDurationToClose(200);
        ptrLayout.setDurationToCloseHeader(1000);
        ptrLayout.setPullToRefresh(false);
        ptrLayout.setKeepHeaderWhenRefresh(true);
        // Starts the first load as soon as the views are wired, before onViewCreated's own
        // autoRefresh.
        refreshVideos();
    }

    /**
     * Needs ptrLayout already assigned by initViews.
     */
    protected void refreshVideos() {
        VideoDatas.getInstance().loadVideos();
        ptrLayout.autoRefresh(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so results can arrive before the view
        // exists or after it is gone. It also needs the @Subscribe methods below.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private class VideoAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<VideoDatas.VideoInfo> videos = new ArrayList<>();

        public VideoAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Copies the incoming list, so the caller's list is neither kept nor reordered. The
         * shuffle gives each load a new random order.
         */
        public void setVideos(List<VideoDatas.VideoInfo> videoList) {
            videos = new ArrayList<>(videoList);
            Collections.shuffle(videos);
        }

        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public Object getItem(int position) {
            return videos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across a reshuffle.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Row sizing runs only when a new row is inflated; recycled rows keep their holder and
            // height. Example: a 360 dp wide screen gives 360 - 34 = 326 dp, and 326 * 9 / 16 =
            // 183 dp after integer division, then converted to pixels.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_view_item, null);
                holder.itemView = convertView;
                holder.image = (ImageView) convertView.findViewById(R.id.list_view_item_image_view);
                // 16:9 image height from the screen width in dp less fixed insets
                int maxWidth = DisplayUtils.pxToDpInt(getActivity(), DisplayUtils.getScreenWidth(getActivity())) - 5 - 5 - 12 - 12;
                int maxHeight = DisplayUtils.dpToPxInt(getActivity(), maxWidth * 9 / 16);
                ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
                layoutParams.height = maxHeight;
                holder.image.setLayoutParams(layoutParams);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String thumbnail = null;
            // Rows without a thumb in the JSON get one derived from the video URL.
            if (videos.get(position).thumb == null) {
                thumbnail = VideoIdParser.getThumbnailUrl(videos.get(position).videoUrl);
            } else {
                thumbnail = videos.get(position).thumb;
            }
            EventReporter.reportEvent("event_img_loading");
            Glide.with(getActivity())
                    .load(thumbnail)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            Log.e("VideoListFragment", "Glide load error " + e);
                            EventReporter.reportEvent("event_img_load_fail");
                            // Returning false lets Glide go on handling the failure on the target
                            // as usual. The listener only logs and reports.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(holder.image);

            // Reset on every bind, so a recycled row's click always uses its current position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ObjectResult post is delayed 1 second, after the player has been
                    // started.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new DataWrappers.ObjectResult(null));
                        }
                    }, 1000);
                    IntentLauncher.startVideoPlayer(VideoListFragment.this, videos.get(position).videoUrl);
                }
            });

            return convertView;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayVideo(DataWrappers.VideoResult result) {
        IntentLauncher.startVideoPlayer(this, result.videoInfo.videoUrl);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoListResult(DataWrappers.VideoListResult videoListResult) {
        // A null list is the failure signal from VideoDatas. The header still closes, and the
        // current rows are left as they were.
        if (videoListResult.videos == null) {
            ptrLayout.refreshComplete();
            ToastUtils.showToastResId(R.string.retry_tips);
            return;
        }
        adapter.setVideos(videoListResult.videos);
        // The adapter swaps lists before notifyDataSetChanged, so the ListView sees the new count
        // and items together.
        ptrLayout.refreshComplete();
        adapter.notifyDataSetChanged();
    }

    private class ViewHolder {
        View itemView;
        ImageView image;
    }
}
