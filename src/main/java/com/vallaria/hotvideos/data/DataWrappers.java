/*
 * Groups small public holder classes that each carry one value: a boolean, an object, a
 * recommended app or a list of them, or a video or a list of videos. Marker and Placeholder carry
 * no fields.
 */
package com.vallaria.hotvideos.data;

import com.vallaria.hotvideos.recommend.RecommendData;
import com.vallaria.hotvideos.videos.VideoDatas;

import java.util.List;

public class DataWrappers {
    public static class Marker {
    }

    public static class BooleanResult {
        public boolean value;

        public BooleanResult(boolean value) {
            this.value = value;
        }
    }

    public static class ObjectResult {
        public Object value;

        public ObjectResult(Object value) {
            this.value = value;
        }
    }

    public static class AppListResult {
        public List<RecommendData.RecommendAppInfo> appInfos;

        /**
         * The list reference is stored as given, not copied, so later changes to the caller's list
         * show through this holder.
         */
        public AppListResult(List<RecommendData.RecommendAppInfo> appInfos) {
            this.appInfos = appInfos;
        }
    }

    public static class AppResult {
        public RecommendData.RecommendAppInfo appInfo;

        public AppResult(RecommendData.RecommendAppInfo appInfo) {
            this.appInfo = appInfo;
        }
    }

    /**
     * VideoResult has no constructor, so its videoInfo stays null until a caller assigns it.
     */
    public static class VideoResult {
        public VideoDatas.VideoInfo videoInfo;
    }

    public static class VideoListResult {
        public List<VideoDatas.VideoInfo> videos;

        public VideoListResult(List<VideoDatas.VideoInfo> videos) {
            this.videos = videos;
        }
    }

    public static class Placeholder {
    }
}
