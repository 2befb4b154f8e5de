/*
 * Shows MyTeacherBean teachers as RecyclerView rows with name, occupation, teaching years, praise
 * count, student count and a rounded portrait. The owner changes the data through replaceAll,
 * addData or clear, and each ends in a full refresh. onCreateViewHolder inflates
 * my_teacher_list_item and caches its child views; onBindViewHolder fills them from the teacher at
 * that position. A tap on a row passes only the teacher's external_id to the
 * ITeacherItemClickListener.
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
import com.school.mg.bean.MyTeacherBean;
import com.school.mg.utils.DisplayUtil;
import com.school.mg.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyTeacherListAdapter extends RecyclerView.Adapter<MyTeacherListAdapter.ViewHolder> implements IListViewAdapter<MyTeacherBean>{

    private Context mContext = null;

    /**
     * The listener may be null; the row click handler checks it at tap time.
     */
    public MyTeacherListAdapter(Context mContext, ITeacherItemClickListener mListener) {
        this.mContext = mContext;
        this.mListener = mListener;
    }


    /**
     * Backing list owned by the adapter. Callers' items are copied in by addAll.
     */
    private List<MyTeacherBean> teacherList = new ArrayList<>();

    public @NonNull
    ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 实例化展示的view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_teacher_list_item, parent, false);
        // 实例化viewHolder
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MyTeacherBean item = teacherList.get(position);
        holder.tv_username.setText(item.getUsername());
        holder.tv_occupation.setText(item.getOccupation());
        // The teaching years are joined with 年教龄. The student count is formatted by
        // Utils.formatNumber and then followed by a space and 个学员.
        holder.tv_teach_year.setText(item.getTeach_year() + "年教龄");
        holder.tv_give_num.setText(Utils.formatNumber(item.getUserPraiseCount()));
        holder.tv_student_num.setText(Utils.formatNumber(item.getStudent_count()) + " 个学员");

        // The radius is dp2px of 26 * 2 = 52. The default author icon is used for placeholder, a
        // null portrait and a failed load.
        RoundedCorners roundedCorner2 = new RoundedCorners(DisplayUtil.dp2px(mContext, 26 * 2));
        RequestOptions options2 = new RequestOptions().transforms(new CenterCrop(),roundedCorner2)
                .placeholder(R.mipmap.icon_def_my_author_image)
                .fallback(R.mipmap.icon_def_my_author_image)
                .error(R.mipmap.icon_def_my_author_image);

        Glide.with(mContext)
                .load(item.getPortrait())
                .apply(options2)
                .into(holder.iv_authoer_image);

        // Replaced on every bind, so a recycled row reports the external_id of the teacher it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null)
                    mListener.onItemClick(item.getExternal_id());
            }
        });
    }

    @Override
    public int getItemCount() {
        return teacherList.size();
    }

    /**
     * A null or empty list leaves the adapter empty, and the refresh always runs.
     */
    @Override
    public void replaceAll(List<MyTeacherBean> list) {
        if(teacherList != null){
            teacherList.clear();
        }
        if(list != null && list.size() > 0){
            teacherList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * The list must not be null, because ArrayList.addAll throws NullPointerException on null. An
     * empty list still causes a full refresh.
     */
    @Override
    public void addData(List<MyTeacherBean> list) {
        teacherList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Empties the list and refreshes, so every row disappears.
     */
    @Override
    public void clear() {
        if(teacherList != null)
            teacherList.clear();
        notifyDataSetChanged();
    }

    private ITeacherItemClickListener mListener;

    /**
     * Receives only the bound teacher's external_id, not the bean.
     */
    public interface ITeacherItemClickListener{
        void onItemClick(String external_id);
    }

    /**
     * Looks up each child view once per inflated row, so binds reuse the references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;

            iv_authoer_image = (ImageView)itemView.findViewById(R.id.iv_authoer_image);
            tv_username = (TextView)itemView.findViewById(R.id.tv_username);
            tv_occupation = (TextView)itemView.findViewById(R.id.tv_occupation);
            tv_teach_year = (TextView)itemView.findViewById(R.id.tv_teach_year);
            tv_give_num = (TextView)itemView.findViewById(R.id.tv_give_num);
            tv_student_num = (TextView)itemView.findViewById(R.id.tv_student_num);
        }

        public ImageView iv_authoer_image = null;
        public TextView tv_username = null;
        public TextView tv_occupation = null;
        public TextView tv_teach_year = null;
        public TextView tv_give_num = null;
        public TextView tv_student_num = null;
    }

}
