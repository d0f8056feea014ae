/*
 * Binds recommended-app entries into grid cells and runs a timed highlight over them. A
 * self-reposting Handler message advances currentIndex every 1300 ms, wrapping to 0 at the item
 * count. It then animates the icon frame of the cell at that position, if the layout manager has a
 * view for it. Clicks reach the registered listener as adapter positions.
 */
package com.vallaria.hotvideos.recommend;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vallaria.hot.sexy.video.bigolive.R;
import com.vallaria.hotvideos.HotVideosApplication;
import com.vallaria.hotvideos.recommend.RecommendData.RecommendAppInfo;
import com.vallaria.hotvideos.util.AnimationUtils;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter {
    private List<RecommendAppInfo> appList;
    /**
     * Built without a Looper, so it uses the thread that constructs the adapter. Message 1 is the
     * only one handled, and because it re-posts itself, the loop runs until stopAutoScroll removes
     * it.
     */
    private Handler autoScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    RecommendAdapter.this.advanceIndex();
                    RecommendAdapter.this.autoScrollHandler.sendEmptyMessageDelayed(1, 1300);
                    return;
                default:
                    return;
            }
        }
    };
    private Context context;
    private int currentIndex = 0;
    private RecyclerView.LayoutManager layoutManager;
    private OnItemClickListener clickListener;

    public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public FrameLayout iconContainer;
        public ImageView iconView;
        public TextView titleView;

        public AppViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.tv_title);
            this.iconView = (ImageView) view.findViewById(R.id.iv_icon);
            this.iconContainer = (FrameLayout) view.findViewById(R.id.fl_icon);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (RecommendAdapter.this.clickListener != null) {
                // May pass RecyclerView.NO_POSITION while the item has no adapter position; it is
                // forwarded unchanged.
                RecommendAdapter.this.clickListener.onItemClick(getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AppViewHolder) holder, position);
    }

    public RecommendAdapter(Context context, RecyclerView.LayoutManager layoutManager) {
        this.context = context;
        this.layoutManager = layoutManager;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.clickListener = l;
    }

    public void setAppList(List<RecommendAppInfo> appList) {
        this.appList = appList;
        notifyDataSetChanged();
    }

    public AppViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_app_item, parent, false));
    }

    public void bindHolder(AppViewHolder holder, int position) {
        // Called only for positions below getItemCount(), which is 0 while appList is null. A null
        // entry skips binding and leaves the recycled cell's earlier content in place.
        RecommendAppInfo entityInfo = this.appList.get(position);
        if (entityInfo != null) {
            holder.titleView.setText(entityInfo.appName);
            // Loaded with the application context, so the request is not tied to the activity; the
            // app mipmap shows while loading and on failure.
            Glide.with(HotVideosApplication.instance).load(entityInfo.appIcon).placeholder(R.mipmap.app).error(R.mipmap.app).into(holder.iconView);
        }
    }

    @Override
    public int getItemCount() {
        return this.appList == null ? 0 : this.appList.size();
    }

    public RecommendAppInfo getItem(int position) {
        return this.appList == null ? null : this.appList.get(position);
    }

    private void animateView(View view) {
        AnimationUtils.playAnimation(view, null, 0, 300);
    }

    private void advanceIndex() {
        this.currentIndex++;
        // With 4 items the index goes 1, 2, 3, 0, 1. With an empty list it resets to 0 on every
        // tick and no view is found.
        if (this.currentIndex >= getItemCount()) {
            this.currentIndex = 0;
        }
        highlightCurrent();
    }

    private void highlightCurrent() {
        // Null for positions that are not laid out or are off-screen, so that tick animates
        // nothing.
        View itemView = this.layoutManager.findViewByPosition(this.currentIndex);
        if (itemView != null) {
            animateView((FrameLayout) itemView.findViewById(R.id.fl_icon));
        }
    }

    public void startAutoScroll() {
        this.currentIndex = 0;
        // Clearing pending messages first stops a repeated start from running two loops. The first
        // cell is highlighted at once and the next one 1300 ms later.
        stopAutoScroll();
        highlightCurrent();
        this.autoScrollHandler.sendEmptyMessageDelayed(1, 1300);
    }

    public void stopAutoScroll() {
        this.autoScrollHandler.removeMessages(1);
    }
}
