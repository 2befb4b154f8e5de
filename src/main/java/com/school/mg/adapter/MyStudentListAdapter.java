/*
 * Shows StudentBean students as RecyclerView rows with name, praise count, fan count, study time
 * and a rounded portrait. The owner changes the data through replaceAll, addData or clear, and
 * each ends in a full refresh. onBindViewHolder fills the cached row views from the student at
 * that position. A tap on a row passes only the student's external_id to
 * OnItemClickLinster.toUserHomePage, not the whole bean.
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
import com.school.mg.bean.StudentBean;
import com.school.mg.utils.DisplayUtil;
import com.school.mg.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyStudentListAdapter extends RecyclerView.Adapter<MyStudentListAdapter.ViewHolder> implements IListViewAdapter<StudentBean> {

    /**
     * Backing list, assigned once at declaration and never reassigned, so the update methods call
     * clear and addAll on it directly.
     */
    private List<StudentBean> listBeanList = new ArrayList<>();
    private Context mContext;
    /**
     * The listener may be null; it is checked when a row is tapped.
     */
    public MyStudentListAdapter(Context context, OnItemClickLinster onItemClickLinster){
        mContext = context;
        this.onItemClickLinster = onItemClickLinster;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_student_list_item, parent, false);
        // 实例化viewHolder
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StudentBean item = listBeanList.get(position);
        holder.student_name.setText(item.getUsername());
        // Praise and fan counts both go through Utils.formatNumber. Study time is the result of
        // Utils.formatVideoTimeStr with 秒 appended.
        holder.student_give_num_tv.setText(Utils.formatNumber(item.getUserPraiseCount()));
        holder.student_study_time_tv.setText(Utils.formatVideoTimeStr(item.getTrain_time())+"秒");
        holder.student_fan_num_tv.setText(Utils.formatNumber(item.getUserFansCount()));

        // The radius is dp2px of 13*2 = 26. The default author icon is shown while loading, for a
        // null portrait and on error.
        RoundedCorners roundedCorner2 = new RoundedCorners(DisplayUtil.dp2px(mContext, 13*2));
        RequestOptions options = new RequestOptions().transforms(new CenterCrop(),roundedCorner2)
                .placeholder(R.mipmap.icon_def_author)
                .fallback(R.mipmap.icon_def_author)
                .error(R.mipmap.icon_def_author);

        Glide.with(mContext)
                .load(item.getPortrait())
                .apply(options)
                .into(holder.student_author_image);

        // Set anew on every bind, so a recycled row reports the id of the student it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickLinster != null){
                    onItemClickLinster.toUserHomePage(item.getExternal_id());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listBeanList.size();
    }

    /**
     * A null or empty list leaves the adapter empty; notifyDataSetChanged runs in every case.
     */
    @Override
    public void replaceAll(List<StudentBean> list) {
        listBeanList.clear();
        if (list != null && list.size() > 0){
            listBeanList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * The list must not be null, because ArrayList.addAll throws NullPointerException on null. An
     * empty list still triggers a full refresh.
     */
    @Override
    public void addData(List<StudentBean> list) {
        listBeanList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        listBeanList.clear();
        notifyDataSetChanged();
    }

    /**
     * Child views are found once per inflated row and reused across binds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View itemView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            student_author_image = itemView.findViewById(R.id.student_author_image);
            student_name = itemView.findViewById(R.id.student_name);
            student_give_num_tv = itemView.findViewById(R.id.student_give_num_tv);
            student_fan_num_tv = itemView.findViewById(R.id.student_fan_num_tv);
            student_study_time_tv = itemView.findViewById(R.id.student_study_time_tv);
        }

        public ImageView student_author_image = null;
        public TextView student_name = null;


        public TextView student_give_num_tv = null;
        public TextView student_fan_num_tv = null;
        public TextView student_study_time_tv = null;

    }

    private OnItemClickLinster onItemClickLinster = null;

    public interface OnItemClickLinster{
        /**
         * Receives only the bound student's external_id.
         */
        void toUserHomePage(String external_id);
    }


}
