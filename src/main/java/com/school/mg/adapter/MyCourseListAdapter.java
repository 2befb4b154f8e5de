/*
 * Shows a course list headed by a title row that displays the number of courses, followed by one
 * row per CourseListBean with class, address, institution, time and name. When the adapter is
 * built for a user view, each row also shows the teacher's name and round portrait. Adapter
 * position 0 is the title, and position p ≥ 1 maps to courseList index p − 1. getItemViewType,
 * onBindViewHolder and getItemCount all depend on that one-row offset. Taps on course rows reach
 * an ICourseListItemListener without any row data.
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
import com.school.mg.bean.CourseListBean;

import java.util.ArrayList;
import java.util.List;

public class MyCourseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IListViewAdapter<CourseListBean> {
    private Context mContext = null;
    /**
     * Set at construction. true shows the teacher block on every course row; false hides it with
     * GONE, so it takes no space.
     */
    private boolean isUser = true;
    private List<CourseListBean> courseList = new ArrayList<CourseListBean>();

    private ICourseListItemListener iCourseListItemListener = null;

    public MyCourseListAdapter(Context context, ICourseListItemListener listItemListener, boolean isUser) {
        mContext = context;
        this.iCourseListItemListener = listItemListener;
        this.isUser = isUser;
    }

    
    /**
     * Holder for course rows, view type 1.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View mView = null;
        public View course_layout = null;
        public TextView address_tv = null;
        public TextView course_institution_tv = null;
        public TextView course_time_tv = null;
        public TextView course_title_tv = null;
        public TextView course_index_tv = null;
        public View separator_line = null;

        public View teacher_layout = null;
        public ImageView iv_teacher_author_image = null;
        public TextView tv_teacher_username = null;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            course_layout = mView.findViewById(R.id.course_layout);
            address_tv = mView.findViewById(R.id.address_tv);
            course_institution_tv = mView.findViewById(R.id.course_institution_tv);
            course_time_tv = mView.findViewById(R.id.course_time_tv);
            course_title_tv = mView.findViewById(R.id.course_title_tv);

            course_index_tv = mView.findViewById(R.id.course_index_tv);
            separator_line = mView.findViewById(R.id.separator_line);

            teacher_layout = mView.findViewById(R.id.teacher_layout);
            iv_teacher_author_image = mView.findViewById(R.id.iv_teacher_author_image);
            tv_teacher_username = mView.findViewById(R.id.tv_teacher_username);

        }
    }

    /**
     * Holder for the single title row, view type 0. Its course_index_tv is looked up in the title
     * layout, not the course row layout.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public View mView = null;
        public TextView course_index_tv = null;

        public TitleViewHolder(View view) {
            super(view);
            mView = view;

            course_index_tv = mView.findViewById(R.id.course_index_tv);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 from getItemViewType gets the title layout; every other type gets the course
        // row layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_course_list_title_item, parent, false);
            TitleViewHolder viewHolder = new TitleViewHolder(view);
            return viewHolder;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_course_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the title: with 3 courses, positions 0 to 3 give types 0, 1,
        // 1, 1.
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            // The title shows the course count, not an index: with 3 courses it shows "3".
            titleViewHolder.course_index_tv.setText(String.valueOf(courseList.size()));
        } else {
            // Subtracts one for the title row, so adapter position 1 binds courseList.get(0) and
            // position 3 binds get(2).
            CourseListBean bean = courseList.get(position - 1);
            ViewHolder viewHolder = (ViewHolder) holder;

            viewHolder.course_index_tv.setText(bean.getAttend_class());
            viewHolder.address_tv.setText(bean.getAddress());
            viewHolder.course_institution_tv.setText(bean.getOrg_name());
            viewHolder.course_time_tv.setText(bean.getClass_time());
            viewHolder.course_title_tv.setText(bean.getName());

            // The last course row sits at position courseList.size(), e.g. position 3 of 3
            // courses. Its separator becomes INVISIBLE, which keeps its space. Every other row
            // resets it to VISIBLE, because holders are recycled.
            if (position == courseList.size()) {
                viewHolder.separator_line.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.separator_line.setVisibility(View.VISIBLE);
            }

            if (isUser) {
                viewHolder.teacher_layout.setVisibility(View.VISIBLE);

                viewHolder.tv_teacher_username.setText(bean.getTeacher_name());

                // A fixed radius of 100 pixels, not converted from dp, rounds the cropped
                // portrait. The same default image covers loading, a null URL and a failed load.
                RoundedCorners careerRoundedCorners = new RoundedCorners(100);
                RequestOptions careerOptions = new RequestOptions().transforms(new CenterCrop(), careerRoundedCorners)
                        .placeholder(R.mipmap.icon_def_author)
                        .fallback(R.mipmap.icon_def_author)
                        .error(R.mipmap.icon_def_author);
                Glide.with(mContext).load(bean.getPortrait()).apply(careerOptions).into(viewHolder.iv_teacher_author_image);
            } else {
                viewHolder.teacher_layout.setVisibility(View.GONE);
            }

            // The whole course row is the tap target, and the callback receives neither bean nor
            // position.
            viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iCourseListItemListener != null) {
                        iCourseListItemListener.onCourseListItemClickListener();
                    }
                }
            });
        }
    }

    @Override
    public void replaceAll(List<CourseListBean> data) {
        // Clears, then copies data, which must be non-null. One full redraw covers both the
        // changed rows and the count in the title row.
        if (courseList != null) {
            courseList.clear();
            courseList.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public void addData(List<CourseListBean> data) {

    }

    @Override
    public void clear() {
        if (courseList != null) {
            courseList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives no rows at all, so no title appears. Otherwise the title adds one
        // row, e.g. 3 courses give 4 rows.
        return (courseList != null && courseList.size() > 0) ? (courseList.size() + 1) : 0;
    }

    /**
     * Receives course-row taps only; the title row has no click handler.
     */
    public interface ICourseListItemListener {
        public void onCourseListItemClickListener();
    }

}
