// Stand-in for OpenImage: a full-screen pager over the images and videos of a list, opened at the clicked one.
package com.flyjingfish.openimagelib;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.flyjingfish.openimagelib.beans.OpenImageUrl;
import com.flyjingfish.openimagelib.enums.MediaType;
import com.flyjingfish.openimagelib.listener.SourceImageViewIdGet;

import java.util.ArrayList;
import java.util.List;

public final class OpenImage {

    private final Activity activity;
    private RecyclerView recyclerView;
    private SourceImageViewIdGet viewIdGet;
    private ImageView.ScaleType srcScaleType;
    private boolean autoSetScaleType;
    private final List<OpenImageUrl> items = new ArrayList<>();
    private int clickPosition;
    private boolean showIndicator;

    private OpenImage(Activity activity) {
        this.activity = activity;
    }

    public static OpenImage with(Activity activity) {
        return new OpenImage(activity);
    }

    public OpenImage setClickRecyclerView(RecyclerView recyclerView, SourceImageViewIdGet viewIdGet) {
        this.recyclerView = recyclerView;
        this.viewIdGet = viewIdGet;
        return this;
    }

    /** autoSetScaleType: the clicked image view itself is given this scale type. */
    public OpenImage setSrcImageViewScaleType(ImageView.ScaleType scaleType, boolean autoSetScaleType) {
        srcScaleType = scaleType;
        this.autoSetScaleType = autoSetScaleType;
        return this;
    }

    public OpenImage setImageUrlList(List<? extends OpenImageUrl> list) {
        items.clear();
        items.addAll(list);
        return this;
    }

    /** The clicked position in the list given to setImageUrlList. */
    public OpenImage setClickPosition(int position) {
        clickPosition = position;
        return this;
    }

    /** Shows "position/count" over the pager. */
    public OpenImage setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        return this;
    }

    /**
     * Shows the items in a full-screen Dialog with a ViewPager and loads images with Glide in this
     * stub, unlike OpenImage, which opens its own viewer activity with an animation from the
     * clicked image and loads images through the loader set on OpenImageConfig.
     */
    public void show() {
        // The clicked item's image shows until the full image has loaded.
        Drawable placeholder = null;
        RecyclerView.ViewHolder holder = recyclerView != null ? recyclerView.findViewHolderForAdapterPosition(clickPosition) : null;
        if (holder != null && viewIdGet != null) {
            View source = holder.itemView.findViewById(viewIdGet.getViewId(items.get(clickPosition), clickPosition));
            if (source instanceof ImageView) {
                if (autoSetScaleType) {
                    ((ImageView) source).setScaleType(srcScaleType);
                }
                placeholder = ((ImageView) source).getDrawable();
            }
        }
        List<OpenImageUrl> shown = new ArrayList<>();
        int current = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() != MediaType.NONE) {
                if (i == clickPosition) {
                    current = shown.size();
                }
                shown.add(items.get(i));
            }
        }
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        ViewPager pager = new ViewPager(activity);
        TextView indicator = new TextView(activity);
        indicator.setTextColor(Color.WHITE);
        indicator.setVisibility(showIndicator ? View.VISIBLE : View.GONE);
        root.addView(pager);
        root.addView(indicator, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        Drawable first = placeholder;
        int start = current;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return shown.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                OpenImageUrl item = shown.get(position);
                View page;
                if (item.getType() == MediaType.VIDEO) {
                    VideoView video = new VideoView(activity);
                    video.setMediaController(new MediaController(activity));
                    video.setVideoPath(item.getVideoUrl());
                    page = video;
                } else {
                    ImageView image = new ImageView(activity);
                    Glide.with(activity).load(item.getImageUrl())
                            .placeholder(position == start ? first : null).into(image);
                    image.setOnClickListener(v -> {
                        if (OpenImageConfig.getInstance().isTouchClose()) {
                            dialog.dismiss();
                        }
                    });
                    page = image;
                }
                container.addView(page, new ViewGroup.LayoutParams(-1, -1));
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + shown.size());
            }
        });
        pager.setCurrentItem(current, false);
        indicator.setText((current + 1) + "/" + shown.size());
        dialog.setContentView(root);
        dialog.show();
    }
}
