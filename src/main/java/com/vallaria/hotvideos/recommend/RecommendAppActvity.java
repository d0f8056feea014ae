/*
 * Hosts the recommended-apps fragment under a banner ad and handles three header actions. Back
 * closes the screen, rate opens a rating page through AppLauncher, and exit closes it with
 * RESULT_OK. A view event is reported on each onCreate.
 */
package com.vallaria.hotvideos.recommend;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.vallaria.hot.sexy.video.bigolive.R;
import com.vallaria.hotvideos.ads.AdBannerView;
import com.vallaria.hotvideos.util.AppLauncher;
import com.vallaria.hotvideos.util.EventReporter;

public class RecommendAppActvity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout adContainer;
    private AdBannerView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_app);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_exit).setOnClickListener(this);
        findViewById(R.id.tv_rate).setOnClickListener(this);
        this.adContainer = (LinearLayout) findViewById(R.id.ll_ad_container);
        initAdView();
        RecommendAppFragment mainFragment = new RecommendAppFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.frame_content, mainFragment).commit();
        EventReporter.reportEvent("view_recommend");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.adView != null) {
            // Releases the banner built in initAdView.
            this.adView.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                return;
            case R.id.tv_rate:
                AppLauncher.openRatePage(this);
                return;
            case R.id.tv_exit:
                // Back finishes with the default RESULT_CANCELED. Only exit sets RESULT_OK, which
                // lets a caller that started this screen for a result tell the two apart.
                setResult(RESULT_OK);
                finish();
                return;
            default:
                return;
        }
    }

    public void initAdView() {
        // Built in code with no attribute set and added full-width with wrap-content height;
        // reload() is called only after it is in the container.
        this.adView = new AdBannerView(this, null);
        this.adContainer.addView(this.adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.adView.reload();
    }
}
