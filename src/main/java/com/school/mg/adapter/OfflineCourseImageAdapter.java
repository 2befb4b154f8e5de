/*
 * Pages through a list of image URLs in a ViewPager, inflating one image page per position and
 * loading it with Glide. Each page's root view is also the key that ViewPager tracks:
 * instantiateItem adds and returns it, isViewFromObject matches by identity, and destroyItem
 * removes it again.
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

import java.util.ArrayList;
import java.util.List;

public class OfflineCourseImageAdapter extends PagerAdapter {
    private Context mContext = null;
    private List<String> mImageList = new ArrayList<>();

    public OfflineCourseImageAdapter(Context mContext, List<String> mImageList){
        super();

        this.mContext = mContext;
        // A non-empty list is kept by reference, so the adapter reads the caller's list directly.
        // A null or empty list leaves the adapter's own empty list, and getCount returns zero.
        if(mImageList != null && mImageList.size() > 0){
            this.mImageList = mImageList;
        }
    }

    @Override
    public int getCount() {
        return mImageList.size() ;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // Inflated with no parent because the page is added to the container by hand below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_offline_course_image_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        RequestOptions requestOptions = new RequestOptions().centerCrop()
                .placeholder(R.mipmap.icon_topic_def_bg)
                .fallback(R.mipmap.icon_topic_def_bg)
                .error(R.mipmap.icon_topic_def_bg);
        Glide.with(mContext).load(mImageList.get(position)).apply(requestOptions).into(imageView);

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
}
