/*
 * Shows the recommended apps in a three-column grid, with a loading spinner until the list arrives
 * over EventBus. initViews starts an asynchronous load in RecommendData, and the result comes back
 * on the main thread to onRecommendAppInfoList. That method hides the spinner, shuffles the
 * entries and hands them to the adapter. The highlight loop runs only while the fragment is
 * resumed. A tapped app is launched if installed or shown in the store otherwise, and the tap is
 * then reported with its package name.
 */
package com.vallaria.hotvideos.recommend;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.vallaria.hot.sexy.video.bigolive.R;
import com.vallaria.hotvideos.HotVideosApplication;
import com.vallaria.hotvideos.data.DataWrappers;
import com.vallaria.hotvideos.recommend.RecommendData.RecommendAppInfo;
import com.vallaria.hotvideos.util.AppLauncher;
import com.vallaria.hotvideos.util.EventReporter;

import java.util.Collections;
import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RecommendAppFragment extends Fragment implements RecommendAdapter.OnItemClickListener {
    private RecommendAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private ProgressBar reloadBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recommend_app, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        this.recyclerView = (RecyclerView) getView().findViewById(R.id.rv_apps);
        // Three columns, not reversed.
        this.layoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        // The adapter gets the same layout manager as the RecyclerView, so its highlight loop can
        // find the on-screen cell for an index.
        this.adapter = new RecommendAdapter(getContext(), this.layoutManager);
        this.adapter.setOnItemClickListener(this);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setAdapter(this.adapter);
        this.reloadBar = (ProgressBar) getView().findViewById(R.id.pb_loading);
        this.reloadBar.setVisibility(View.VISIBLE);
        // Each view creation starts a new load. The spinner shown above stays visible until a
        // result event is delivered.
        RecommendData.getInstance().loadRecommendApps();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The subscription taken here is dropped in onDestroy(). onRecommendAppInfoList is only called
        // between those two points.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with stopAutoScroll in onPause(). startAutoScroll also clears any earlier loop before
        // starting.
        this.adapter.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.adapter.stopAutoScroll();
    }

    @Override
    public void onItemClick(int position) {
        // Given when the holder has no adapter position.
        if (position == RecyclerView.NO_POSITION) {
            Log.e("RecommendAppFragment", "onItemClick NO_POSITION");
            return;
        }
        // Positions come from bound cells, so appList is set here. The package name drives the
        // installed check, the launch or store page, and the reported event.
        RecommendAppInfo entityInfo = this.adapter.getItem(position);
        if (AppLauncher.isAppInstalled(HotVideosApplication.instance, entityInfo.packageName)) {
            AppLauncher.launchApp(HotVideosApplication.instance, entityInfo.packageName);
        } else {
            AppLauncher.openStorePage(getContext(), entityInfo.packageName);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("app", entityInfo.packageName);
        EventReporter.reportEventWithParams("click_recommend_app", params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecommendAppInfoList(DataWrappers.AppListResult event) {
        // Hidden before the null check, so any delivered result stops the spinner.
        this.reloadBar.setVisibility(View.GONE);
        if (event.appInfos != null) {
            // Shuffles in place. The list posted by loadRecommendApps is a fresh copy, so
            // RecommendData's stored lists keep their order while each load shows a new random
            // order.
            Collections.shuffle(event.appInfos);
            this.adapter.setAppList(event.appInfos);
        }
    }
}
