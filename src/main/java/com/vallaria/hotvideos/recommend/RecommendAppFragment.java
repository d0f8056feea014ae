package com.vallaria.hotvideos.recommend;

import android.os.Bundle;
import android.support.v4.app.i;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.al;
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
import org.greenrobot.eventbus.c;
import org.greenrobot.eventbus.j;

/**
 * Grid of recommended apps that opens each app or its store page. The list arrives as an
 * AppListResult after loadRecommendApps.
 */
public class RecommendAppFragment extends i implements RecommendAdapter.OnItemClickListener {
    private RecommendAdapter adapter;
    private RecyclerView.h layoutManager;
    private RecyclerView recyclerView;
    private ProgressBar reloadBar;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recommend_app, container, false);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        this.recyclerView = (RecyclerView) y().findViewById(R.id.rv_apps);
        // Three columns, vertical orientation, not reversed.
        this.layoutManager = new GridLayoutManager(j(), 3, 1, false);
        this.adapter = new RecommendAdapter(j(), this.layoutManager);
        this.adapter.setOnItemClickListener(this);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setItemAnimator(new al());
        this.recyclerView.setAdapter(this.adapter);
        this.reloadBar = (ProgressBar) y().findViewById(R.id.pb_loading);
        // The bar stays visible until an AppListResult arrives, and is hidden even when that
        // result carries no list.
        this.reloadBar.setVisibility(0);
        RecommendData.getInstance().loadRecommendApps();
    }

    @Override
    public void f(Bundle savedInstanceState) {
        // The subscription taken here is dropped in D(). onRecommendAppInfoList is only called
        // between those two points.
        super.f(savedInstanceState);
        c.a().a(this);
    }

    @Override
    public void D() {
        super.D();
        c.a().b(this);
    }

    @Override
    public void A() {
        super.A();
        // Paired with stopAutoScroll in B(). startAutoScroll also clears any earlier loop before
        // starting.
        this.adapter.startAutoScroll();
    }

    @Override
    public void B() {
        super.B();
        this.adapter.stopAutoScroll();
    }

    @Override
    public void onItemClick(int position) {
        // -1 is RecyclerView.NO_POSITION, given when the holder has no adapter position.
        if (position == -1) {
            Log.e("RecommendAppFragment", "onItemClick NO_POSITION");
            return;
        }
        RecommendAppInfo entityInfo = this.adapter.getItem(position);
        // Opens the app if it is installed, otherwise its store page. The click is reported in
        // both cases.
        if (AppLauncher.isAppInstalled(HotVideosApplication.instance, entityInfo.packageName)) {
            AppLauncher.launchApp(HotVideosApplication.instance, entityInfo.packageName);
        } else {
            AppLauncher.openStorePage(j(), entityInfo.packageName);
        }
        HashMap<String, String> params = new HashMap();
        params.put("app", entityInfo.packageName);
        EventReporter.reportEventWithParams("click_recommend_app", params);
    }

    @j(a = ThreadMode.MAIN)
    public void onRecommendAppInfoList(DataWrappers.AppListResult event) {
        this.reloadBar.setVisibility(8);
        if (event.appInfos != null) {
            // The list is shuffled in place, so the order changes on every load. The adapter keeps
            // this same list object.
            Collections.shuffle(event.appInfos);
            this.adapter.setAppList(event.appInfos);
        }
    }
}
