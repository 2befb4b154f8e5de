/*
 * Shows one row per teacher, filling name, praise count, occupation, teaching years and student
 * count, and loads a rounded portrait with Glide. Rows map one to one onto listBeanList, which
 * changes only through replaceAll, addData and clear, each ending with a full notifyDataSetChanged
 * refresh. A row tap sends that teacher's external id to the OnItemClickLinster passed to the
 * constructor.
 */
package com.school.mg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.school.mg.R;
import com.school.mg.bean.TeacherBean;

import java.util.ArrayList;
import java.util.List;

public class TeacherListAdapter extends RecyclerView.Adapter<TeacherListAdapter.ViewHolder> 
        implements  IListViewAdapter<TeacherBean>{

    private final List<TeacherBean> listBeanList = new ArrayList<>();

    private Context mContext = null;

    /**
     * May be null; the row click handler checks before calling it.
     */
    private OnItemClickLinster onItemClickLinster = null;

    public TeacherListAdapter(Context mContext, OnItemClickLinster onItemClickLinster) {
        this.mContext = mContext;
        this.onItemClickLinster = onItemClickLinster;
    }

    @Override
    public TeacherListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_teacher_list_item, parent, false);
        return new TeacherListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TeacherListAdapter.ViewHolder holder, int position) {
        // Positions index listBeanList directly, since this adapter has no header row.
        final TeacherBean item = listBeanList.get(position);

        //老师作者名称
        holder.teacher_name.setText(item.getUsername());
        //老师点赞数
        holder.teacher_give_num_tv.setText(String.valueOf(item.getUserPraiseCount()));
        //老师职业
        holder.tv_teacher_occupation.setText(item.getOccupation());
        //老师教龄
        holder.tv_teach_year.setText(item.getTeach_year()+"年教龄");
        //老师学员数量
        holder.teacher_student_num_tv.setText(item.getStudent_count()+"个学员");

        //老师头像背景
        //圆角
        RoundedCorners roundedCorners= new RoundedCorners(100);
        //通过RequestOptions扩展功能
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(),roundedCorners)
                .placeholder(R.mipmap.icon_def_my_author_image)
                .fallback(R.mipmap.icon_def_my_author_image)
                .error(R.mipmap.icon_def_my_author_image);

        // CenterCrop runs before RoundedCorners(100), whose radius is in pixels. The same default
        // image is the placeholder while loading, the fallback when getPortrait() returns null and
        // the error image when loading fails.
        Glide.with(mContext)
                .load(item.getPortrait())
                .apply(options)
                .into(holder.teacher_author_image);

        //点击事件
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickLinster != null) {
                    // Passes the external id of the item captured for this row, not the row
                    // position.
                    onItemClickLinster.toUserHomePage(item.getExternal_id());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listBeanList.size();
    }

    @Override
    public void replaceAll(List<TeacherBean> list) {
        // A null or empty list leaves the adapter with no rows.
        listBeanList.clear();
        if (list != null && list.size() > 0) {
            listBeanList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addData(List<TeacherBean> list) {
        listBeanList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        listBeanList.clear();
        notifyDataSetChanged();
    }


    /**
     * Caches the row's views, found once at creation; mView is the whole row and receives the
     * click listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public ImageView teacher_author_image = null;
        public TextView teacher_name = null;
        public TextView teacher_give_num_tv = null;
        public TextView teacher_student_num_tv = null;
        public TextView tv_teacher_occupation;
        public TextView tv_teach_year;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            teacher_author_image = view.findViewById(R.id.teacher_author_image);
            teacher_name = view.findViewById(R.id.teacher_name);
            teacher_give_num_tv = view.findViewById(R.id.teacher_give_num_tv);
            teacher_student_num_tv = view.findViewById(R.id.teacher_student_num_tv);
            tv_teacher_occupation = view.findViewById(R.id.tv_teacher_occupation);
            tv_teach_year = view.findViewById(R.id.tv_teach_year);
        }
    }

    /**
     * Receives a teacher's external id when a row is tapped.
     */
    public interface OnItemClickLinster {
        void toUserHomePage(String memberId);
    }
}
