/*
 * Static helpers that open the video player for one URL and the recommended-apps screen for a
 * result, under request codes 1000 and 1001; any exception while building or starting an intent is
 * printed and otherwise ignored.
 */
package com.vallaria.hotvideos;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.vallaria.hotvideos.recommend.RecommendAppActvity;

public class IntentLauncher {
    public static void startVideoPlayer(Fragment fragment, String url) {
        try {
            Intent intent = new Intent(null, Uri.parse(url),
                    fragment.getActivity(), VideoPlayActivity.class);
            // An empty extension makes the player infer the content type from the URL itself.
            intent.putExtra("extension", "");
            intent.setAction(Intent.ACTION_VIEW);
            fragment.startActivityForResult(intent, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void openRecommendApps(Activity activity) {
        try {
            Intent intent = new Intent(activity, RecommendAppActvity.class);
            activity.startActivityForResult(intent,1001);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
