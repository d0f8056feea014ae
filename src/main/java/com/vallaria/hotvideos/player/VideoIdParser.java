/*
 * Pulls a video id out of a URL by trying three markers in turn, then builds a thumbnail URL from
 * that id. Both methods return an empty string rather than null when nothing usable is found.
 */
package com.vallaria.hotvideos.player;

import android.text.TextUtils;
import android.util.Log;

public class VideoIdParser {
    public static String extractVideoId(String videoUrl) {
        String result;
        if (TextUtils.isEmpty(videoUrl)) {
            Log.i("Robin", "videoUrl is null");
            result = "";
        } else {
            int startIndex;
            int end;
            // startIndex_mark ends up holding the length of the marker that matched
            int startIndex_mark = "?v=".length();
            // A marker found at index 0 counts as missing, since each fallback runs only when
            // startIndex <= 0. The marker length left at the end is 3 for "?v=", 6 for "embed/" or
            // 9 for "youtu.be/".
            startIndex = videoUrl.indexOf("?v=");
            int startIndex_emb = "embed/".length();
            if (startIndex <= 0) {
                startIndex = videoUrl.indexOf("embed/");
            } else {
                startIndex_emb = startIndex_mark;
            }
            startIndex_mark = "youtu.be/".length();
            if (startIndex <= 0) {
                startIndex = videoUrl.indexOf("youtu.be/");
            } else {
                startIndex_mark = startIndex_emb;
            }
            Log.i("Robin", "startIndex==" + startIndex);
            if (startIndex != -1) {
                startIndex += startIndex_mark;
                if (startIndex_mark == "?v=".length()) {
                    // The end is the first separator anywhere in the URL, not the first one after
                    // the id. For "site/watch?v=abc&t=5" the id is "abc", but a separator placed
                    // before the marker makes start >= end, and the result is then empty.
                    end = videoUrl.indexOf("&");
                } else {
                    end = videoUrl.indexOf("?");
                }
                if (end == -1) {
                    end = videoUrl.length();
                }
                Log.i("Robin", "startIndex::" + startIndex + "   end==" + end);
                if (startIndex < end) {
                    return videoUrl.substring(startIndex, end);
                }
            } else {
                Log.i("Robin", "不能解析视频的ID");
            }
            result = "";
        }
        return result;
    }

    public static String getThumbnailUrl(String videoUrl) {
        String result;
        if (TextUtils.isEmpty(videoUrl)) {
            result = "";
        } else {
            String videoId = extractVideoId(videoUrl);
            if (TextUtils.isEmpty(videoId)) {
                result = "";
            } else {
                return String.format("https://img.youtube.com/vi/%s/mqdefault.jpg", videoId);
            }
        }
        return result;
    }
}
