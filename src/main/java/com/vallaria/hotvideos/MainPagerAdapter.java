/*
 * Supplies the two pages of the main pager, the video list first and the recommended apps second,
 * and builds each page's tab view from a title and an icon kept at the same index. Both fragments
 * are created once in the constructor and handed back by position.
 */
package com.vallaria.hotvideos;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallaria.hot.sexy.video.bigolive.R;
import com.vallaria.hotvideos.recommend.RecommendAppFragment;
import com.vallaria.hotvideos.videos.VideoListFragment;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {
    /**
     * Parallel to the fragments list: index 0 is the video page and 1 the apps page, so adding a
     * page means adding an entry to both arrays.
     */
    private static final int[] titleResIds = {R.string.videos, R.string.hot_apps};
    private static final int[] iconResIds = {R.mipmap.icon_video, R.mipmap.icon_app};
    Context context;
    List<Fragment> fragments;

    public MainPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        VideoListFragment videoListFragment = new VideoListFragment();
        RecommendAppFragment recommendAppFragment = new RecommendAppFragment();
        this.fragments = new ArrayList<>();
        fragments.add(videoListFragment);
        fragments.add(recommendAppFragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    /**
     * Positions other than 0 and 1 throw ArrayIndexOutOfBoundsException from the arrays; the view
     * is inflated with no parent, so the caller attaches it.
     */
    public View createTabView(int position) {
        View v = LayoutInflater.from(context).inflate(R.layout.tab_item, null);
        ((TextView) v.findViewById(R.id.tv_title)).setText(context.getString(titleResIds[position]));
        ((ImageView) v.findViewById(R.id.iv_top)).setImageResource(iconResIds[position]);
        return v;
    }
}
