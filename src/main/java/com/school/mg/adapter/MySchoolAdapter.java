/*
 * Shows SchooleBean schools as RecyclerView rows with the school's name and a rounded portrait. A
 * tap on a row passes the bound item to an ISchoolItemClickListener. The owner changes the data
 * only through replaceAll, addData or clear, and each ends in a full refresh. onCreateViewHolder
 * inflates fragment_school_list_item and caches its child views; onBindViewHolder fills them from
 * the item at that position.
 */
package com.school.mg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.school.mg.R;
import com.school.mg.bean.SchooleBean;
import com.school.mg.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class MySchoolAdapter extends RecyclerView.Adapter<MySchoolAdapter.ViewHolder> implements IListViewAdapter<SchooleBean>{

    private Context mContext = null;

    /**
     * The listener may be null; the row click handler checks it when the row is tapped.
     */
    public MySchoolAdapter(Context mContext, ISchoolItemClickListener mListener) {
        this.mContext = mContext;
        this.mListener = mListener;
    }

    /**
     * Backing list owned by the adapter. Callers' items are copied in by addAll, not kept by
     * reference.
     */
    private List<SchooleBean> schoolList = new ArrayList<>();

    public @NonNull
    MySchoolAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 实例化展示的view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_school_list_item, parent, false);
        // 实例化viewHolder
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MySchoolAdapter.ViewHolder holder, int position) {
        SchooleBean item = schoolList.get(position);
        holder.schoole_name_tv.setText(item.getOrg_name());

        // The corner radius is dp2px of 23 * 2 = 46. The default author icon covers loading, a
        // null portrait and a failed load.
        RoundedCorners roundedCorner2 = new RoundedCorners(DisplayUtil.dp2px(mContext, 23 * 2));
        RequestOptions options2 = new RequestOptions().transforms(new CenterCrop(),roundedCorner2)
                .placeholder(R.mipmap.icon_def_my_author_image)
                .fallback(R.mipmap.icon_def_my_author_image)
                .error(R.mipmap.icon_def_my_author_image);

        Glide.with(mContext)
                .load(item.getPortrait())
                .apply(options2)
                .into(holder.schoole_authoer_image);

        // Replaced on every bind, so a recycled row reports the school it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null)
                    mListener.onItemClick(item);
            }
        });
    }


    @Override
    public int getItemCount() {
        return schoolList.size();
    }

    /**
     * A null or empty list leaves the adapter empty; notifyDataSetChanged still runs.
     */
    @Override
    public void replaceAll(List<SchooleBean> list) {
        if(schoolList != null){
            schoolList.clear();
        }
        if(list != null && list.size() > 0){
            schoolList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        if(schoolList != null){
            schoolList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Null or empty input is ignored without a refresh. Otherwise the items are appended and every
     * row is refreshed.
     */
    @Override
    public void addData(List<SchooleBean> list) {
        if(list != null && list.size() > 0){
            schoolList.addAll(list);
            notifyDataSetChanged();
        }
    }

    private ISchoolItemClickListener mListener;

    /**
     * The callback receives the whole bound SchooleBean, not just an id.
     */
    public static interface ISchoolItemClickListener{
        void onItemClick(SchooleBean data);
    }

    /**
     * Looks up the child views once per inflated row, so later binds reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;

            schoole_authoer_image = (ImageView)itemView.findViewById(R.id.schoole_authoer_image);
            schoole_name_tv = (TextView)itemView.findViewById(R.id.schoole_name_tv);
            schoole_introduce_tv = (TextView)itemView.findViewById(R.id.schoole_introduce_tv);
        }

        public ImageView schoole_authoer_image = null;
        public TextView schoole_name_tv = null;
        public TextView schoole_introduce_tv = null;
    }

}
