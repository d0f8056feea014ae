/*
 * Fetches the video playlist as JSON over HTTP and delivers it to subscribers as a VideoListResult
 * event on the default EventBus, with a null list standing for any failure. loadVideos enqueues
 * the request, and OkHttp calls back on its own thread, so results reach the UI only through the
 * bus. Success and failure also schedule analytics events on the main handler 12 seconds later.
 */
package com.vallaria.hotvideos.videos;

import android.support.annotation.Keep;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallaria.hotvideos.HotVideosApplication;
import com.vallaria.hotvideos.data.DataWrappers;
import com.vallaria.hotvideos.util.AppLauncher;
import com.vallaria.hotvideos.util.EventReporter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class VideoDatas {
    private static VideoDatas instance;
    /**
     * Lazily creates the one shared instance on first use; the object holds no state, so each call
     * to loadVideos is independent.
     */
    public static VideoDatas getInstance() {
        if (instance == null) {
            instance = new VideoDatas();
        }
        return instance;
    }

    /**
     * Returns at once; the outcome arrives later as exactly one VideoListResult post from
     * onFailure, or one from handleResponse.
     */
    public void loadVideos() {
        final long startTime = System.currentTimeMillis();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Each call builds a fresh client with 15-second read, write and connect timeouts, so a
        // stalled server ends in onFailure rather than hanging.
        builder.readTimeout(15, TimeUnit.SECONDS);
        builder.writeTimeout(15, TimeUnit.SECONDS);
        builder.connectTimeout(15, TimeUnit.SECONDS);
        OkHttpClient httpClient = builder.build();
        // The base address comes from the hotvideos.clipserver system property when it is set.
        // Standard builds read the /video playlist and all others the /plusvideo one.
        String url = System.getProperty("hotvideos.clipserver", "https://www.clipserver.example") + "/plusvideo/playlist.json";
        if (AppLauncher.isStandardBuild()) {
            url = System.getProperty("hotvideos.clipserver", "https://www.clipserver.example") + "/video/playlist.json" ;
        }
        Request request = new Request.Builder().url(url).build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("VideoDatas", "onFailure" + e);
                HotVideosApplication.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventReporter.reportEvent("event_get_video_list_error");
                    }
                }, 12000);
                // Posting null tells the list screen to end its refresh and show the retry
                // message.
                EventBus.getDefault().post(new DataWrappers.VideoListResult(null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // onResponse runs for any HTTP status. A body that is not a JSON array fails in
                // the parse below and is reported as a failure, as is a connection lost while
                // reading the body.
                String result;
                try {
                    result = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                handleResponse(result, startTime);
            }
        });
    }

    /**
     * Runs on the OkHttp callback thread. Posts the parsed list on success, or null if Gson
     * throws. A body that is the JSON literal null parses to a null list, which subscribers also
     * treat as failure.
     */
    private void handleResponse(String result, long startTime) {
        try {
            Gson gson = new Gson();
            ArrayList<VideoInfo> videos = gson.fromJson(result,
                    new TypeToken<ArrayList<VideoInfo>>() {
                    }.getType());
            EventBus.getDefault().post(new DataWrappers.VideoListResult(videos));
        } catch (Exception e) {
            EventBus.getDefault().post(new DataWrappers.VideoListResult(null));
            HotVideosApplication.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventReporter.reportEvent("event_get_video_list_error1");
                }
            }, 12000);
            e.printStackTrace();
        }
        // elapsed load time in seconds, reported with the event
        final String seconds = String.format("%.1f", (System.currentTimeMillis() - startTime) / 1000.0);
        HotVideosApplication.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("time", seconds);
                EventReporter.reportEventWithParams("event_get_video_list", params);
            }
        }, 12000);
    }

    /**
     * Gson fills these public fields by reflection, so the field names must match the JSON keys.
     * Any key missing from the JSON leaves its field null.
     */
    @Keep
    public static class VideoInfo {
        public VideoInfo(String videoUrl, String thumb, String hdVideoUrl) {
            this.videoUrl = videoUrl;
            this.thumb = thumb;
            this.hdVideoUrl = hdVideoUrl;
        }

        public VideoInfo(String videoUrl, String thumb) {
            this.videoUrl = videoUrl;
            this.thumb = thumb;
        }

        public VideoInfo(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String videoUrl;
        public String thumb;
        /**
         * Null when the three-argument constructor is not used and the JSON has no such key.
         */
        public String hdVideoUrl;
    }
}
