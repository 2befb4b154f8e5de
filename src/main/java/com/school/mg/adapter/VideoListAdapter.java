/*
 * Shows video entries as RecyclerView cards in two equal columns, each with a cover image sized to
 * the video's aspect ratio, a description, author name and avatar, and a like count. Column width
 * and the maximum cover height are computed once in the constructor from the window width, and
 * every bind uses them to size the cover before Glide loads it. The backing list is replaced,
 * appended or cleared through the IListViewAdapter methods, each refreshing the whole view. Card
 * taps pass the full list plus the tapped item to the listener, while taps on the author area pass
 * just the item.
 */
package com.school.mg.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.school.mg.R;
import com.school.mg.bean.VideoBean;
import com.school.mg.ui.user.adapter.OnViewItemClickLinster;
import com.school.mg.utils.DisplayUtil;
import com.school.mg.utils.Utils;
import com.school.mg.utils.transform.CornersTransform;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> implements IListViewAdapter<VideoBean>{

    /**
     * Width of one column in pixels, shared by every cover.
     */
    private  int itemWidth = 0;
    /**
     * Upper bound on cover height, four thirds of itemWidth.
     */
    private int itemHeight = 0;
    private Context context = null;
    private List<VideoBean> itemBeanList = new ArrayList<>();
    private OnViewItemClickLinster onItemClickLinster = null;
    /**
     * Four background colors; each bind picks one at random, so the color behind a cover can
     * change whenever a row is rebound.
     */
    private int[] imageBgList = new int[]{R.color.image_bg_one,R.color.image_bg_two,R.color.image_bg_three,R.color.image_bg_four};

    public VideoListAdapter(Context context, OnViewItemClickLinster linster){
        this.context = context;
        this.onItemClickLinster = linster;
        // The cast means context must be an Activity. Window width minus 20dp, split in two: with
        // a 1080px window and 20dp giving 60px, (1080-60)/2 = 510.
        itemWidth = (DisplayUtil.getWindowsWidth((Activity) context)-DisplayUtil.dp2px(context,20))/2;
        // Dividing before multiplying truncates: 510/3*4 = 680, and a width of 511 also gives
        // 170*4 = 680.
        itemHeight = itemWidth/3*4;
    }

    @Override
    public VideoListAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View rootView = layoutInflater.inflate(R.layout.fragment_works_list_item, parent, false);
        return new VideoListAdapter.ViewHolder(rootView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        View itemView = null;
        ImageView works_cover_image;
        TextView works_name_tv;
        TextView works_author_tv;
        TextView works_fans_tv;
        ImageView works_author_image;
        View user_name_layout;
        public ViewHolder(View view) {
            super(view);
            itemView = view;
            works_cover_image = itemView.findViewById(R.id.works_cover_image);
            works_name_tv = itemView.findViewById(R.id.works_name_tv);
            works_author_tv = itemView.findViewById(R.id.works_author_tv);
            works_fans_tv = itemView.findViewById(R.id.works_fans_tv);
            works_author_image = itemView.findViewById(R.id.works_author_image);
            user_name_layout = itemView.findViewById(R.id.user_name_layout);

        }
    }

    @Override
    public void onBindViewHolder(final VideoListAdapter.ViewHolder holder, final int position) {

        VideoBean itemBean = itemBeanList.get(position);
        holder.works_name_tv.setText(itemBean.getDescription());
        holder.works_author_tv.setText(itemBean.getUsername());
        holder.works_fans_tv.setText(Utils.formatNumber(itemBean.getLike_num()));

        // scale the cover to the item width keeping its aspect ratio, capped at itemHeight
        int realHeight = 0;
        // A zero width or height is treated as unknown; skipping then avoids division by zero and
        // leaves realHeight at 0.
        if(itemBean.getImage_height()!=0&&itemBean.getImage_width()!=0){
            realHeight =  itemWidth*itemBean.getImage_height()/itemBean.getImage_width();
        }
        ViewGroup.LayoutParams layoutParams = holder.works_cover_image.getLayoutParams();
        layoutParams.width = itemWidth;
        // With itemWidth 510 and itemHeight 680: a 1000x800 image gives 408, used as is; a
        // 1000x2000 image gives 1020, capped to 680; unknown size gives 0, also replaced by 680.
        layoutParams.height = realHeight != 0 && realHeight < itemHeight  ?  realHeight : itemHeight;
        holder.works_cover_image.setLayoutParams(layoutParams);
        int value=(int)( Math.random()*4);
        holder.works_cover_image.setBackgroundResource(imageBgList[value]);
        // Center-crops the cover and then rounds its corners with CornersTransform(10); no
        // placeholder is set, so the view's background color is what shows until the load
        // finishes.
        RequestOptions options =new RequestOptions()
                .transforms(new MultiTransformation<Bitmap>(new CenterCrop(),
                        new CornersTransform(10)));
        Glide.with(context).load(itemBeanList.get(position).getImage()).apply(options).into(holder.works_cover_image);

        // A fixed 100px corner radius applied after center-cropping; the same default avatar
        // covers loading, a null portrait and failed loads.
        RoundedCorners roundedCorners= new RoundedCorners(100);
        RequestOptions options2 =new RequestOptions()
                .transforms(new CenterCrop(), roundedCorners)
                .placeholder(R.mipmap.icon_def_my_author_image)
                .fallback(R.mipmap.icon_def_my_author_image)
                .error(R.mipmap.icon_def_my_author_image);
        Glide.with(context).load(itemBeanList.get(position).getPortrait()).apply(options2).into(holder.works_author_image);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemClickLinster!=null){
                    // Hands over the adapter's own backing list, not a copy, with the item at the
                    // position captured when the row was bound.
                    onItemClickLinster.onVideoItemClickLinster(getVideoList(), itemBeanList.get(position));
                }
            }
        });
        holder.user_name_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickLinster!=null){
                    onItemClickLinster.toUserHomePage(itemBeanList.get(position));
                }
            }
        });


    }

    /**
     * Returns the adapter's own list, so changes a caller makes alter what the adapter holds
     * without triggering a refresh.
     */
    public List<VideoBean> getVideoList(){
        if(itemBeanList!=null)
        return itemBeanList;
        return null;
    }


    @Override
    public int getItemCount() {

        return itemBeanList.size();
    }

    @Override
    public void replaceAll(List<VideoBean> list) {
        // Null or empty input leaves the list empty; the refresh always runs.
        itemBeanList.clear();
        if (list != null && list.size() > 0)
            itemBeanList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void addData(List<VideoBean> list) {
        // Appends with no null check, so list must not be null; an empty list still triggers a
        // full refresh.
        itemBeanList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {

        itemBeanList.clear();
        notifyDataSetChanged();

    }
}
