/*
 * Feeds a RecyclerView with videos grouped by day, each day led by a title row. Days arrive as
 * WorkLogBean pages, and replaceAll and addData flatten them into itemBeanList, inserting a
 * VideoBean with feed type -1 as the title row. getItemViewType, onCreateViewHolder and
 * onViewAttachedToWindow all key off that -1 marker to pick the title layout and span it across
 * the row. A tapped video reaches the listener together with only the real videos, taken from
 * getVideoList.
 */
package com.school.mg.ui.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.school.mg.R;
import com.school.mg.adapter.IListViewAdapter;
import com.school.mg.bean.VideoBean;
import com.school.mg.bean.WorkLogBean;
import com.school.mg.utils.DisplayUtil;
import com.school.mg.utils.Utils;
import com.school.mg.utils.transform.CornersTransform;

import java.util.ArrayList;
import java.util.List;

public class WorkLogVideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IListViewAdapter<WorkLogBean> {

    /**
     * 存放数据
     */
    private List<WorkLogBean> mWorkLogBean = new ArrayList<>();
    /**
     * 每个单项的宽高
     */
    private int itemWidth = 0;
    private int itemHeight = 0;
    /**
     * 上下文
     */
    private Context context = null;

    /**
     * Receives video and author taps. It may be null, and then taps do nothing.
     */
    private OnViewItemClickLinster onItemClickLinster = null;

    /**
     * The flattened rows actually shown, each day's title marker followed by that day's videos, so
     * indexes here are adapter positions.
     */
    private List<VideoBean> itemBeanList = new ArrayList<>();

    /**
     * Placeholder backgrounds behind covers, one of the four picked at random on each bind.
     */
    private int[] imageBgList = new int[]{R.color.image_bg_one,R.color.image_bg_two,R.color.image_bg_three,R.color.image_bg_four};


    /**
     * The context must be an Activity, since it is cast to read the window width. Two columns
     * share the width less 20dp. For example, a 1080px screen with 20dp at 40px gives (1080-40)/2
     * = 520px, and a height of 520/9*16 = 57*16 = 912px, because the integer division runs first.
     */
    public WorkLogVideoListAdapter(Context context,OnViewItemClickLinster onItemClickLinster) {
        this.context = context;
        this.onItemClickLinster = onItemClickLinster;
        itemWidth = (DisplayUtil.getWindowsWidth((Activity) context) - DisplayUtil.dp2px(context,20))/2;
        itemHeight = itemWidth/9*16;
    }

    /**
     * Title rows get full span so a day heading sits alone across all columns. This only takes
     * effect under StaggeredGridLayoutManager, whose layout params carry the span flag.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            if (getItemViewType(holder.getLayoutPosition()) == 1) {
                p.setFullSpan(true);//单独占一行
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        if (viewType == 1){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_works_list_title_item, parent, false);
            return new TitleViewHolder(view);
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_works_list_item, parent, false);
            return new ViewHolder(view);
        }
    }

    /**
     * Looks the row up in itemBeanList. Title rows show the day text held on the marker bean, and
     * video cards fill their text, size the cover and load both images.
     */
    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {
        VideoBean bean = itemBeanList.get(position);

        if (getItemViewType(position) == 1){
            TitleViewHolder viewHolder = (TitleViewHolder) holder;
            viewHolder.tv_title.setText(bean.getWorkLogTitle());
            viewHolder.tv_time.setText(bean.getWorkLogTime());
        }else{
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.works_name_tv.setText(bean.getDescription());
            viewHolder.works_author_tv.setText(bean.getUsername());
            viewHolder.works_fans_tv.setText(Utils.formatNumber(bean.getLike_num()));
            // 计算图片宽高
            int height = 0;
            // Without both image dimensions the height stays 0 and the 9:16 fallback is used.
            // Otherwise the cover keeps the source aspect ratio at itemWidth, for example
            // 520*1280/720 = 924px, and testing both values for zero keeps the division safe.
            if (bean.getImage_height() == 0 || bean.getImage_width() == 0){
                height = 0;
            }else{
                height = itemWidth*bean.getImage_height()/bean.getImage_width();
            }
            // 设置图片宽高
            ViewGroup.LayoutParams layoutParams = viewHolder.works_cover_image.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = height == 0?itemHeight:height;
            viewHolder.works_cover_image.setLayoutParams(layoutParams);
            // 设置图片背景
            int index = (int) (Math.random()*4);
            viewHolder.works_cover_image.setBackgroundResource(imageBgList[index]);

            int radius = 10;
            // Cover corners are rounded with radius 10. The avatar below is centre-cropped,
            // rounded with radius 100, and shows the author icon while loading, when the URL is
            // null, or on error.
            RequestOptions mRequestOption  = new RequestOptions().transforms(new CornersTransform(radius));
            Glide.with(context)
                    .load(itemBeanList.get(position).getImage())
                    .apply(mRequestOption)
                    .into(viewHolder.works_cover_image);

            RoundedCorners roundedCorners = new RoundedCorners(100);
            RequestOptions requestOptions = new RequestOptions().transforms(new CenterCrop(), roundedCorners)
                    .placeholder(R.mipmap.icon_works_author)
                    .fallback(R.mipmap.icon_works_author)
                    .error(R.mipmap.icon_works_author);

            Glide.with(context).load(itemBeanList.get(position).getPortrait()).apply(requestOptions).into(viewHolder.works_author_image);

            // position is captured at bind time. itemBeanList changes only in replaceAll, addData
            // and clear, and each is followed by notifyDataSetChanged, which rebinds every row
            // with fresh positions.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickLinster != null){
                        onItemClickLinster.onVideoItemClickLinster(getVideoList(),itemBeanList.get(position));
                    }
                }
            });

            viewHolder.user_name_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickLinster != null){
                        onItemClickLinster.toUserHomePage(itemBeanList.get(position));
                    }
                }
            });
        }
    }


    /**
     * Copies itemBeanList without the title markers, so the player gets only real videos. Indexes
     * in the copy are therefore shifted against adapter positions by the title rows before them.
     */
    public List<VideoBean> getVideoList(){
        if (itemBeanList != null){
            List<VideoBean> videoBeanList = new ArrayList<>();
            for (int i = 0;i < itemBeanList.size();i++){
                if (itemBeanList.get(i).getFeedType() != -1){
                    videoBeanList.add(itemBeanList.get(i));
                }
            }
            return videoBeanList;
        }
        return null;
    }




    /**
     * The feed type -1 marker decides the row kind: 1 for a day title, 2 for a video card.
     */
    @Override
    public int getItemViewType(int position) {

        if (itemBeanList.get(position).getFeedType() == -1){
            return 1;
        }else{
            return 2;
        }
    }

    @Override
    public int getItemCount() {
        return itemBeanList.size();
    }

    /**
     * Rebuilds everything from scratch, and a null or empty list leaves the adapter empty. Two
     * days with 2 and 3 videos give 7 rows: title, 2 videos, title, 3 videos. Each day's
     * getGrowth_video() must be non-null, because it is iterated directly.
     */
    @Override
    public void replaceAll(List<WorkLogBean> list) {

        mWorkLogBean.clear();
        itemBeanList.clear();

        if (list != null && list.size() > 0){
            mWorkLogBean.addAll(list);
        }
        for (int i = 0;i < mWorkLogBean.size();i++){
            List<VideoBean> videoBeanList = mWorkLogBean.get(i).getGrowth_video();
            VideoBean videoBean = new VideoBean();
            videoBean.setWorkLogTitle(mWorkLogBean.get(i).getGrowth_day());
            videoBean.setWorkLogTime(mWorkLogBean.get(i).getGrowth_time());
            videoBean.setFeedType(-1);
            itemBeanList.add(videoBean);
            for (int j = 0;j < videoBeanList.size();j++){
                itemBeanList.add(videoBeanList.get(j));
            }
        }

        notifyDataSetChanged();
    }


    /**
     * Appends another page. It expects replaceAll to have loaded at least one day and list to hold
     * at least one, since it compares the last stored day with the first new one. When they match,
     * that day was split across pages, so its videos continue under the existing title instead of
     * getting a second one.
     */
    @Override
    public void addData(List<WorkLogBean> list) {
        boolean isSameDay = false;
        isSameDay = mWorkLogBean.get(mWorkLogBean.size() - 1).getGrowth_day().equals(list.get(0).getGrowth_day());
        mWorkLogBean.addAll(list);

        for (int i = 0;i < list.size();i++){
            List<VideoBean> videoBeanList = list.get(i).getGrowth_video();
            if (i == 0 && isSameDay){
                    // 不用在增加type为-1的item
            }else {
                VideoBean videoBean = new VideoBean();
                videoBean.setWorkLogTitle(list.get(i).getGrowth_day());
                videoBean.setWorkLogTime(list.get(i).getGrowth_time());
                videoBean.setFeedType(-1);
                itemBeanList.add(videoBean);
            }
            for (int j = 0;j < videoBeanList.size();j++){
                itemBeanList.add(videoBeanList.get(j));
            }
        }

        notifyDataSetChanged();

    }

    @Override
    public void clear() {
        mWorkLogBean.clear();
        itemBeanList.clear();
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        View itemView;
        ImageView works_cover_image;
        TextView works_name_tv;
        TextView works_author_tv;
        TextView works_fans_tv;
        ImageView works_author_image;
        View user_name_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            works_cover_image = (ImageView) itemView.findViewById(R.id.works_cover_image);
            works_name_tv = itemView.findViewById(R.id.works_name_tv);
            works_author_tv = itemView.findViewById(R.id.works_author_tv);
            works_fans_tv = itemView.findViewById(R.id.works_fans_tv);
            works_author_image = itemView.findViewById(R.id.works_author_image);
            user_name_layout = itemView.findViewById(R.id.user_name_layout);
        }

    }

    public class TitleViewHolder extends RecyclerView.ViewHolder{

        View itemView;
        TextView tv_title;
        TextView tv_time;

        public TitleViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }
}
