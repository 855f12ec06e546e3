/*
 * Stand-in for the Banner 1.4 view (com.youth.banner), which no registry serves in this API: shows
 * its images one at a time, moving on every few seconds, with a "n/N" indicator for a non-zero
 * style; a click reports the shown image's position counted from 1.
 */
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private static final long DELAY_MILLIS = 3000;

    private final List<ImageView> mImageViews = new ArrayList<>();
    private final TextView mIndicator;
    private int mBannerStyle;
    private ImageLoader mImageLoader;
    private List<?> mImages = new ArrayList<>();
    private OnBannerClickListener mListener;
    private int mCurrent;

    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            show((mCurrent + 1) % mImageViews.size());
            postDelayed(this, DELAY_MILLIS);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIndicator = new TextView(context);
        mIndicator.setTextColor(Color.WHITE);
        mIndicator.setBackgroundColor(0x80000000);
    }

    public Banner setBannerStyle(int bannerStyle) {
        mBannerStyle = bannerStyle;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> images) {
        mImages = images;
        return this;
    }

    public Banner setOnBannerClickListener(OnBannerClickListener listener) {
        mListener = listener;
        return this;
    }

    public Banner start() {
        removeCallbacks(mTurn);
        removeAllViews();
        mImageViews.clear();
        // Each image becomes a direct ImageView child of this view, which is what RunApp counts;
        // the library's Banner instead keeps its images in a ViewPager inside its own layout.
        for (Object image : mImages) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(Color.LTGRAY);
            imageView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.OnBannerClick(mCurrent + 1);
                }
            });
            mImageLoader.displayImage(getContext(), image, imageView);
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mImageViews.add(imageView);
        }
        if (mBannerStyle != 0) {
            addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.END));
        }
        if (!mImageViews.isEmpty()) {
            show(0);
            postDelayed(mTurn, DELAY_MILLIS);
        }
        return this;
    }

    private void show(int index) {
        mCurrent = index;
        for (int i = 0; i < mImageViews.size(); i++) {
            mImageViews.get(i).setVisibility(i == index ? VISIBLE : GONE);
        }
        mIndicator.setText((index + 1) + "/" + mImageViews.size());
    }
}
