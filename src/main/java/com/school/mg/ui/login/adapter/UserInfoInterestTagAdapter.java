/*
 * Fills a list of interest tags, one row per item, showing its name, a thumbnail loaded with
 * Glide, and a checked or unchecked icon taken from isCheck. Rows are recycled through a
 * ViewHolder kept in each view's tag. getCount and getItem read the adapter's own list field
 * rather than ArrayAdapter's internal storage.
 */
package com.school.mg.ui.login.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.school.mg.R;
import com.school.mg.bean.InterestTagBean;

import java.util.List;

public class UserInfoInterestTagAdapter extends ArrayAdapter<InterestTagBean.DataBean.ListBean> {
    private Context mContext;
    private int layoutResourceId;

    private List<InterestTagBean.DataBean.ListBean> interestTagList=null;


    /**
     * The context must be an Activity, since getView casts it to obtain a LayoutInflater.
     */
    public UserInfoInterestTagAdapter(Context context, int layoutResourceId, List<InterestTagBean.DataBean.ListBean> interestTagList) {
        super(context, layoutResourceId, interestTagList);
        this.layoutResourceId = layoutResourceId;
        this.mContext = context;
        this.interestTagList = interestTagList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A new row is inflated and its child views looked up once; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            // attachToRoot is false, so the parent only supplies layout params and the adapter
            // view adds the row itself.
            convertView = inflater.inflate(layoutResourceId, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.tag_title);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.tag_image);
            viewHolder.tag_icon=(ImageView)convertView.findViewById(R.id.tag_icon);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Items and the count come from interestTagList, so setInterestTagList changes both.
        InterestTagBean.DataBean.ListBean item = interestTagList.get(position);

        viewHolder.textView.setText(item.getName());
        Glide.with(mContext).load(item.getThumbnail()).into(viewHolder.imageView);

        // The icon is set in both branches so that a recycled row never keeps the previous item's
        // check state.
        if(item.isCheck()){
            viewHolder.tag_icon.setImageResource(R.mipmap.select_interest_tag_check);
        }else{
            viewHolder.tag_icon.setImageResource(R.mipmap.unselect_interest_tag_check);
        }


        return convertView;
    }

    @Override
    public int getCount() {
        return interestTagList.size();
    }

    @Override
    public InterestTagBean.DataBean.ListBean getItem(int position) {
        return interestTagList.get(position);
    }

    /**
     * Returns the adapter's own list reference, so changes made through it affect what later
     * getView calls draw.
     */
    public List<InterestTagBean.DataBean.ListBean> getInterestTagList() {
        return interestTagList;
    }

    /**
     * Only swaps the field; rows already on screen change after the adapter is refreshed.
     */
    public void setInterestTagList(List<InterestTagBean.DataBean.ListBean> interestTagList) {
        this.interestTagList = interestTagList;
    }


    private class ViewHolder {
        TextView textView;
        ImageView imageView;
        ImageView tag_icon;
    }
}
