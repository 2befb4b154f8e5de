/*
 * Pages through a fixed array of image resources in a ViewPager, one page per entry, and lets the
 * last page end the flow through a callback. instantiateItem inflates a page, loads its image with
 * Glide and adds it to the container. destroyItem removes that same view, and isViewFromObject
 * matches them by identity because the page view itself is returned as the key.
 */
package com.school.mg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.school.mg.R;

public class GuidePageImageAdapter extends PagerAdapter {
    private Context mContext = null;
    private int[] mImageList = null;
    private IGuideClickListener guideClickListener = null;

    public GuidePageImageAdapter(Context context, int[] imageList, IGuideClickListener guideClickListener) {
        this.mContext = context;
        this.guideClickListener = guideClickListener;
        // A null or empty array leaves mImageList null, so getCount returns 0 and no page is ever
        // built.
        if (imageList != null && imageList.length > 0) {
            this.mImageList = imageList;
        }
    }

    @Override
    public int getCount() {
        if (null != mImageList) {
            return mImageList.length;
        }
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated without a parent and added to the container by hand below, which the pager
        // needs before the view is returned.
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_guide_page_image_item, null);
        view.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        ImageView imageView = view.findViewById(R.id.iv_image);
        ImageView nextBtn = view.findViewById(R.id.next_btn);
        // Only the last page shows the button; with 3 images, only position 2 does. INVISIBLE
        // rather than GONE keeps its space, so every page lays out the same.
        if (position == (mImageList.length - 1)) {
            nextBtn.setVisibility(View.VISIBLE);
        } else {
            nextBtn.setVisibility(View.INVISIBLE);
        }
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (guideClickListener != null) {
                    guideClickListener.onItemListener();
                }
            }
        });
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.icon_topic_def_bg) // 当图片显示为空时的占位图
                .fallback(R.mipmap.icon_topic_def_bg).error(R.mipmap.icon_topic_def_bg);
        // The array entries are resource ids. Glide loads them, showing the default topic image
        // while loading, on a null model or on failure.
        Glide.with(mContext).load(mImageList[position]).apply(options).into(imageView);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface IGuideClickListener {
        public void onItemListener();
    }
}
