/*
 * Drives the home-screen banner carousel. The constructor sizes the banner container from the
 * screen width and links page changes to a row of indicator dots. setAdView reads cached ad data
 * stored under "main_ad_data" and installs a pager adapter; when there is more than one ad it
 * starts a Handler loop that advances the pager every few seconds. currentPage, maxAdCount and
 * isPaused are shared by setAdView, the handler and setPageDotImage. pauseAd stops the loop and
 * hides the pager, and moveAd rebuilds the carousel by calling setAdView again.
 */
package com.brinetor.mobile.wom.main;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brinetor.mobile.utils.MobileInfoUtils;
import com.brinetor.mobile.wom.adapter.ImagePagerAdapter;
import com.brinetor.mobile.wom.bean.AdData;
import com.brinetor.mobile.wom.bean.comm.ReminderResBean;
import com.brinetor.mobile.wom.db.DataMapUtils;
import com.brinetor.mobile.wom.db.pojos.DataMap;
import com.brinetor.mobile.wom.gz.R;

import java.util.List;

public class AdLayerUtil {
    private static final String TAG = AdLayerUtil.class.getSimpleName();
    MainActivity act;
    RelativeLayout adLayer;
    ViewPager adPager;
    LinearLayout pageDotLayer;
    private int currentPage = 0;
    private int maxAdCount = 0;
    private boolean isPaused = false;
    /**
     * Message 1 advances the pager one page with animation, then posts itself again after 6000 ms.
     * Pending copies are removed first so only one loop runs at a time. The loop stops once
     * isPaused is set or the pager has at most one child view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    handler.removeMessages(1);
                    if (!isPaused) {
                        // getChildCount counts the child views currently attached to the pager,
                        // not the number of ads.
                        if (adPager.getChildCount() > 1) {
                            adPager.setCurrentItem(adPager.getCurrentItem() + 1, true);
                            handler.sendEmptyMessageDelayed(1, 6000);
                        }
                    }
                    break;


                default:
                    break;
            }
        }
    };

    public AdLayerUtil(MainActivity act, RelativeLayout adLayer, ViewPager adPager, LinearLayout pageDotLayer) {
        this.act = act;
        this.adLayer = adLayer;
        this.adPager = adPager;
        this.pageDotLayer = pageDotLayer;
        initAdPagerParams();
        setListener();
    }

    public void initAdPagerParams() {
        DisplayMetrics dm = MobileInfoUtils.getDisplayMetrics(act);
        ViewGroup.LayoutParams params = this.adLayer.getLayoutParams();
        // The banner height is 11/32 of the screen width, using integer division; for example, a
        // 1080-pixel-wide screen gives 1080*11/32 = 371.
        params.height = (dm.widthPixels * 11) / 32;
        adLayer.setLayoutParams(params);
    }

    private void setListener() {
        // Only page selection matters here: it moves the lit indicator dot.
        this.adPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setPageDotImage(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setAdView() {
        DataMap ad = DataMapUtils.getDataMap(act, "main_ad_data");
        // With no cached entry nothing changes, and the pager and dots keep their previous state.
        if (ad != null) {
            ReminderResBean resBean = new ReminderResBean(ad.getValue());
            List<AdData> adList = resBean.getAdList();
            maxAdCount = adList.size();
            if (maxAdCount > 0) {
                adPager.setAdapter(new ImagePagerAdapter(act, adList, act.userInfoShared,
                        act.imageLoader));
                adPager.setVisibility(View.VISIBLE);
                isPaused = false;
                if (maxAdCount > 1) {
                    generatePageDot(adList.size());
                    // A multiple of the ad count keeps position % maxAdCount at 0, so the first
                    // dot is lit; for example, 3 ads start at item 300, and 300 % 3 = 0.
                    currentPage = maxAdCount * 100;
                    adPager.setCurrentItem(currentPage);
                    // setPageDotImage reads currentPage as the previously lit dot. Here it is 300,
                    // which is past the dot count, so no dot is grayed and currentPage becomes 0.
                    setPageDotImage(currentPage);
                    pageDotLayer.setVisibility(View.VISIBLE);
                    // The first advance comes after 4000 ms; after that the handler re-posts every
                    // 6000 ms.
                    handler.sendEmptyMessageDelayed(1, 4000);
                } else {
                    pageDotLayer.setVisibility(View.INVISIBLE);
                    handler.removeMessages(1);
                }
            } else {
                handler.removeMessages(1);
                pageDotLayer.setVisibility(View.GONE);
                adPager.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds the dots from scratch, so a count of 0 or 1 leaves the layer empty. The margins are
     * raw pixels.
     */
    public void generatePageDot(int count) {
        pageDotLayer.removeAllViews();
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(4, 4, 4, 8);
                ImageView view = (ImageView) LayoutInflater.from(act).inflate(
                        R.layout.cell_page_dot_item, null);
                view.setLayoutParams(lp);
                pageDotLayer.addView(view);
            }
        }
    }

    /**
     * currentPage holds the index of the lit dot. This method grays that dot and lights position %
     * maxAdCount instead; for example, with 3 ads, position 301 lights dot 1. An index outside the
     * dot row is skipped.
     */
    private void setPageDotImage(int position) {
        if (this.maxAdCount > 1) {
            int count = pageDotLayer.getChildCount();
            int dotIndex = position % maxAdCount;
            if (this.currentPage < count) {
                ((ImageView) pageDotLayer.getChildAt(this.currentPage)).setImageResource(R.drawable.gray_dot);
            }
            if (dotIndex < count) {
                ((ImageView) this.pageDotLayer.getChildAt(dotIndex)).setImageResource(R.drawable.white_dot);
                currentPage = dotIndex;
            }
        }
    }

    /**
     * Any pending advance is always cleared, but the pager is hidden and isPaused set only when
     * there is more than one ad.
     */
    public void pauseAd() {
        handler.removeMessages(1);
        if (maxAdCount > 1) {
            adPager.setVisibility(View.GONE);
            isPaused = true;
        }
    }

    /**
     * Only a multi-ad carousel is reloaded. setAdView installs a new adapter, resets isPaused and
     * restarts the timer.
     */
    public void moveAd() {
        if (maxAdCount > 1) {
            adPager.setAdapter(null);
            setAdView();
        }
    }
}
