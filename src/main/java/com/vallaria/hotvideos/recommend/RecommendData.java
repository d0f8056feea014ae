/*
 * Supplies the recommended-app list and a single suggested app. Each is worked out on a background
 * AsyncTask and posted as an EventBus event from onPostExecute. The singleton starts with a
 * built-in list, and initData fetches a JSON catalog into remoteList, retrying on later calls
 * until that succeeds. loadRecommendApps prefers the remote list over the built-in one, while
 * loadFloatingApp walks the built-in list round-robin from the last suggestion. Fetch and parse
 * failures are reported through EventReporter 12 seconds later.
 */
package com.vallaria.hotvideos.recommend;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.support.annotation.Keep;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallaria.hotvideos.HotVideosApplication;
import com.vallaria.hotvideos.data.DataWrappers;
import com.vallaria.hotvideos.util.EventReporter;
import com.vallaria.hotvideos.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class RecommendData {
    private static RecommendData instance;
    private List<RecommendAppInfo> appList;
    private List<RecommendAppInfo> remoteList;

    @Keep
    public static class RecommendAppInfo {
        public String appIcon;
        public String appName;
        public boolean enable;
        public boolean floating;
        public int index;
        public String packageName;

        public RecommendAppInfo(boolean enable, int index, String appName, String packageName, String appIcon, boolean floating) {
            this.enable = enable;
            this.index = index;
            this.appName = appName;
            this.packageName = packageName;
            this.appIcon = appIcon;
            this.floating = floating;
        }
    }

    /**
     * Lazily creates the single instance. The constructor fills the built-in list, so appList is
     * non-null once this returns.
     */
    public static RecommendData getInstance() {
        if (instance == null) {
            instance = new RecommendData();
        }
        return instance;
    }

    private RecommendData() {
        initBuiltInDatas();
    }

    /**
     * Positions and index values match here (0 to 12), which loadFloatingApp relies on when it
     * resumes from lastApp.index + 1. Every entry starts enabled and floating.
     */
    private void initBuiltInDatas() {
        this.appList = new ArrayList<>();
        this.appList.add(new RecommendAppInfo(true, 0, "Cute Girls Live Video", "com.ggame.video.hot.sexy.cute.girls.bigolive", "http://www.apps-catalog.example/recommend/cute_video.png", true));
        this.appList.add(new RecommendAppInfo(true, 1, "Hot Girls Live Video", "com.ggame.video.hot.sexy.girls.bigolive", "http://www.apps-catalog.example/recommend/hot_live_video.png", true));
        this.appList.add(new RecommendAppInfo(true, 2, "More Hot Video Plus", "com.vallaria.hot.sexy.video.bigolive", "http://www.apps-catalog.example/recommend/more_hot_video.png", true));
        this.appList.add(new RecommendAppInfo(true, 3, "More Hot Video", "com.vallaria.hotvideos", "http://www.apps-catalog.example/recommend/hot_video.png", true));
        this.appList.add(new RecommendAppInfo(true, 4, "Hot Girl Wallpapers", "com.ggame.hot.sexy.girls.hd.wallpaper", "http://www.apps-catalog.example/recommend/hot_wallpaper.png", true));
        this.appList.add(new RecommendAppInfo(true, 5, "2Accounts Facebook", "com.vallaria.new.wechat.multiaccount", "http://www.apps-catalog.example/recommend/clone_app.png", true));
        this.appList.add(new RecommendAppInfo(true, 6, "Red Packet for WeChat", "com.htzz.welfarehelper.free", "http://www.apps-catalog.example/recommend/red_packet.png", true));
        this.appList.add(new RecommendAppInfo(true, 7, "Magnet BT Search Tool", "com.ggame.search.adm.player.magnet.torrent", "http://www.apps-catalog.example/recommend/magnet_search.png", true));
        this.appList.add(new RecommendAppInfo(true, 8, "Fire Screen Prank", "com.vallaria.prank.firescreen", "http://www.apps-catalog.example/recommend/fire_screen.png", true));
        this.appList.add(new RecommendAppInfo(true, 9, "Video Songs Minecraft", "com.vallaria.videos.minecraftvideos", "http://www.apps-catalog.example/recommend/minecraft_videos.png", true));
        this.appList.add(new RecommendAppInfo(true, 10, "Fishing", "com.gggame.fishing", "http://www.apps-catalog.example/recommend/finshing.png", true));
        this.appList.add(new RecommendAppInfo(true, 11, "HexagonBlockPuzzle", "com.gggame.hexagonblockpuzzle", "http://www.apps-catalog.example/recommend/hexagon_block.png", true));
        this.appList.add(new RecommendAppInfo(true, 12, "Freecell Solitaire", "com.gggame.solitaire.freecell", "http://www.apps-catalog.example/recommend/freecell.png", true));
    }

    private void initData() {
        // Locking on the singleton serializes concurrent loads, so only one request runs at a
        // time. Callers waiting behind a successful one skip the network.
        synchronized (instance) {
            if (this.remoteList == null) {
                OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
                httpBuilder.readTimeout(15, TimeUnit.SECONDS);
                httpBuilder.writeTimeout(15, TimeUnit.SECONDS);
                httpBuilder.connectTimeout(15, TimeUnit.SECONDS);
                // The catalog base comes from the hotvideos.catalog system property, with a
                // built-in default. The request blocks this background thread for up to the
                // 15-second timeouts.
                Call call = httpBuilder.build().newCall(new Request.Builder().url(System.getProperty("hotvideos.catalog", "https://www.apps-catalog.example") + "/recommend/datas.json").build());
                String json = "";
                try {
                    json = call.execute().body().string();
                    Log.d("RecommendData", "initData " + json);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Posted to the main handler with a 12-second delay. json stays empty, so the
                    // method returns below and remoteList stays null for the next call to retry.
                    HotVideosApplication.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventReporter.reportEvent("event_get_datas_error");
                        }
                    }, 12000);
                }
                if (StringUtils.isEmpty(json)) {
                    return;
                }
                try {
                    // A malformed body leaves remoteList null and reports a different error event.
                    // A parsed empty array is kept, so later initData calls skip the fetch while
                    // loadRecommendApps falls back to the built-in list.
                    this.remoteList = new Gson().fromJson(json, new TypeToken<ArrayList<RecommendAppInfo>>() {
                    }.getType());
                } catch (Exception e) {
                    HotVideosApplication.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventReporter.reportEvent("event_get_datas_error1");
                        }
                    }, 12000);
                    e.printStackTrace();
                }
            }
        }
    }

    public void loadRecommendApps() {
        // Runs on a newly created cached thread pool. onPostExecute posts the event on the main
        // thread, where the fragment's MAIN subscriber receives it.
        new AsyncTask<String, String, List<RecommendAppInfo>>() {
            @Override
            protected List<RecommendAppInfo> doInBackground(String... params) {
                initData();
                // An empty remote list counts as no list. With the 13 built-in entries, all
                // enabled, the result has 12 items if this app's own package is among them, and 13
                // otherwise.
                List<RecommendAppInfo> appList = (RecommendData.this.remoteList == null || RecommendData.this.remoteList.isEmpty()) ? RecommendData.this.appList : RecommendData.this.remoteList;
                List<RecommendAppInfo> resultList = new ArrayList<>();
                for (RecommendAppInfo info : appList) {
                    // The running app is never recommended to itself, and disabled entries are
                    // dropped. The result is a fresh list, so receivers can reorder it without
                    // touching the stored lists.
                    if (!HotVideosApplication.instance.getPackageName().equals(info.packageName)) {
                        if (info.enable) {
                            resultList.add(info);
                        }
                    }
                }
                return resultList;
            }

            @Override
            protected void onPostExecute(List<RecommendAppInfo> apps) {
                super.onPostExecute(apps);
                EventBus.getDefault().post(new DataWrappers.AppListResult(apps));
            }
        }.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
    }

    public void loadFloatingApp(final RecommendAppInfo lastApp) {
        // Taken on the calling thread before the task runs, so the reported time includes waiting
        // for initData's fetch.
        final long start = System.currentTimeMillis();
        new AsyncTask<String, String, RecommendAppInfo>() {
            @Override
            protected RecommendAppInfo doInBackground(String... params) {
                initData();
                List<PackageInfo> infos = new ArrayList<>();
                try {
                    // If the package query fails, infos stays empty and every candidate counts as
                    // not installed.
                    infos = HotVideosApplication.instance.getPackageManager().getInstalledPackages(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Candidates come from the built-in list only. With 13 entries and lastApp.index =
                // 11, i runs 12..24 and checks positions 12, 0, 1, ..., 11, so each entry is
                // visited once and lastApp comes last. With no lastApp the loop checks 0..12.
                int startIndex = lastApp != null ? lastApp.index + 1 : 0;
                int endIndex = lastApp != null ? ((lastApp.index + 1) + RecommendData.this.appList.size()) : RecommendData.this.appList.size();
                for (int i = startIndex; i < endIndex; i++) {
                    RecommendAppInfo info = RecommendData.this.appList.get(i % RecommendData.this.appList.size());
                    // The first entry that is enabled, floating, not this app and not installed
                    // wins; null is returned when none qualifies.
                    if (info.enable && info.floating) {
                        if (!HotVideosApplication.instance.getPackageName().equals(info.packageName)) {
                            boolean findInstall = false;
                            for (PackageInfo packageInfo : infos) {
                                if (info.packageName.equals(packageInfo.packageName)) {
                                    findInstall = true;
                                    break;
                                }
                            }
                            if (!findInstall) {
                                return info;
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(RecommendAppInfo result) {
                super.onPostExecute(result);
                // Posted even when result is null, so subscribers must handle a missing
                // suggestion.
                EventBus.getDefault().post(new DataWrappers.AppResult(result));
                // Elapsed seconds to one decimal, in the default locale; 1240 ms gives "1.2".
                final String value = String.format("%.1f", (System.currentTimeMillis() - start) / 1000.0);
                HotVideosApplication.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> param = new HashMap<>();
                        param.put("time", value);
                        EventReporter.reportEventWithParams("event_get_datas", param);
                    }
                }, 12000);
            }
        }.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
    }
}
