/*
 * Shows a carousel of ads with an optional close button, filled from whatever ad space
 * updateAdvList is given. The constructor inflates the layout and wires an AdvAdapter over the
 * shared adList. After that, updateAdvList changes the carousel only by changing that list and
 * calling adapter.refresh(). Timing values from the ad space can replace switchInterval and
 * playDelay. The close button shows only when the space sets stateFlag and at least one ad is
 * loaded.
 */
package com.quamedex.dofunweather.ad;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.banner.BannerAdapter;
import app.banner.CarouselView;
import app.banner.BannerDotIndicator;
import com.quamedex.bases.ad.AdBean;
import com.quamedex.dofunweather.main.R;
import com.tencent.mars.xlog.DFLog;
import app.ad.AdClickHandler;
import ads.placement.AdSpace;

import java.util.ArrayList;
import java.util.List;

public class AdvView extends RelativeLayout {
    public CarouselView bannerView;
    /**
     * Milliseconds. updateAdvList replaces it with the ad space's maxCount in seconds, with a
     * floor of 3 seconds.
     */
    public int switchInterval = 5000;
    /**
     * Milliseconds. The constructor passes it to bannerView, and so does updateAdvList whenever it
     * changes the value.
     */
    public int playDelay = 10 * 1000;
    public long lastClickTime;

    public boolean closeable;
    public CloseListener closeListener;
    public ImageView closeButton;

    public interface CloseListener {
        void onClose();
    }

    public Context context;

    public List<AdBean> adList;


    public BannerAdapter adapter;

    public AdvView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        RelativeLayout.inflate(context, R.layout.layout_adv, this);
        this.context = context;
        bannerView = (CarouselView) findViewById(R.id.banner);
        closeButton = (ImageView) findViewById(R.id.iv_adv_close);
        closeButton.setOnClickListener(new AdClickHandler(this));
        adList = new ArrayList<>();
        adapter = new AdvAdapter(this, bannerView, adList);
        bannerView.setAnimationDurtion(1000);
        bannerView.setAdapter(adapter);
        bannerView.setHintView(new BannerDotIndicator(getContext(), Color.WHITE, Color.GRAY));
        bannerView.setPlayDelay(playDelay);
    }

    public void updateAdvList(AdSpace advTaskBean) {
        DFLog.d("AdvView", "updateAdvList=%s", advTaskBean);
        // The old ads are cleared and refreshed first, so a null space or one with no adverts
        // leaves the carousel empty.
        adList.clear();
        adapter.refresh();
        if (advTaskBean != null) {
            List<AdBean> adInfos = advTaskBean.getAdverts();
            if (adInfos != null && adInfos.size() > 0){
                adList.addAll(adInfos);
                // maxCount counts seconds with a floor of 3. A maxCount of 1 gives 3000 ms and 8
                // gives 8000 ms. Because of the floor, interval is always positive here.
                int interval = advTaskBean.maxCount < 3 ? 3 : advTaskBean.maxCount;
                interval *= 1000;
                if (interval > 0 && interval != switchInterval) {
                    switchInterval = interval;
                }
                // startOffset counts seconds. A value of zero or less keeps the current playDelay,
                // while 4 gives 4000 ms and also updates the carousel.
                int stayDuration = advTaskBean.startOffset * 1000;
                if (stayDuration > 0 && stayDuration != playDelay) {
                    playDelay = stayDuration;
                    bannerView.setPlayDelay(stayDuration);
                }
            }
            // Set even when the space has no adverts, but the visibility check below still hides
            // the button in that case.
            closeable = advTaskBean.stateFlag;
        } else {
            closeable = false;
        }
        adapter.refresh();
        // The button stays hidden when no ads are loaded, even if the space allows closing.
        closeButton.setVisibility(closeable && adList.size() > 0 ? VISIBLE : GONE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }


}
