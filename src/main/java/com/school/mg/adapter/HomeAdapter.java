/*
 * Feeds a home-page RecyclerView from one list of HomePageBean entries, where each entry's feed
 * type is also its view type. Type 1 is a paged menu, type 2 is a half-height image, and every
 * other type is a work card with a cover, text and an author avatar. Card and image sizes come
 * from the screen width, which the constructor reads once. The list changes only through
 * replaceAll, addData and clear, and each of these ends with a full notifyDataSetChanged.
 * replaceAll also raises isRefresh so that the next bind of the menu row rebuilds its pager, and
 * taps go to the OnItemClickLinster given at construction.
 */
package com.school.mg.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.school.mg.R;
import com.school.mg.bean.HomePageBean;
import com.school.mg.utils.DisplayUtil;
import com.school.mg.utils.transform.CornersTransform;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IListViewAdapter<HomePageBean> {

    /**
     * Width in px of one column: half of the screen width after 20dp is taken off. Covers, type-2
     * images and the card height cap are all sized from it.
     */
    private int itemWidth = 0;
    private int bgItemWidth = 0;
    private int screenWidth = 0;
    /**
     * Upper limit for a cover's height, and the height used when a bean gives no image size.
     */
    private int itemHeight = 0;

    /**
     * Replaced by a new instance each time the menu row is rebuilt in onBindViewHolder.
     */
    private HomeMenuAdapter homeMenuAdapter = null;
    private Context context = null;
    /**
     * Set by replaceAll and cleared by the first menu-row bind that follows, so the pager is
     * rebuilt once per data replacement rather than on every rebind.
     */
    private boolean isRefresh = false;
    private List<HomePageBean> homeBeanList = new ArrayList<>();
    private OnItemClickLinster onItemClickLinster = null;


    /**
     * Placeholder background colours for covers, picked in turn by position modulo 4.
     */
    int[] imageBgList = new int[]{R.color.image_bg_one,R.color.image_bg_two,R.color.image_bg_three,R.color.image_bg_four};

    public HomeAdapter(Context context, OnItemClickLinster onItemClickLinster) {
        this.context = context;
        this.homeBeanList = homeBeanList;
        // The cast requires the context to be an Activity; any other Context fails here with
        // ClassCastException.
        screenWidth = DisplayUtil.getWindowsWidth((Activity)this.context);
        // Example: on a 1080 px screen where 20dp is 60 px, (1080 - 60) / 2 = 510.
        itemWidth = (screenWidth - DisplayUtil.dp2px(this.context,20))/2;
        bgItemWidth = (screenWidth - DisplayUtil.dp2px(this.context,20))/2;
        // The integer division runs before the multiply, so a few px can be lost: 500 / 3 = 166,
        // and 166 * 4 = 664 instead of 666. For 510 the result is 680.
        itemHeight = (int)(itemWidth*1.0)/3*4;
        this.onItemClickLinster = onItemClickLinster;
    }



    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // This only takes effect under a StaggeredGridLayoutManager; the instanceof check also
        // rejects null. Every other position is set back to a single column because holders are
        // recycled between positions.
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p =
                    (StaggeredGridLayoutManager.LayoutParams) lp;

            //表示占满一行
            p.setFullSpan(holder.getLayoutPosition() == 0);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The view type is the feed type: 1 inflates the pager row, 2 the image row, and any other
        // value the work card.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.fragment_home_viewpage, parent,
                    false);
            return new HomeMenuViewHolder(view);
        } else if(viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.fragment_home_item2 , parent,
                    false);
            BgViewHolder bgViewHolder = new BgViewHolder(view);
             return bgViewHolder;
        }  else {
            View view = LayoutInflater.from(context).inflate(R.layout.fragment_works_list_item, parent,
                    false);
            ItemViewHolder itemViewHolder = new ItemViewHolder(view);
            return itemViewHolder;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The returned value drives both onCreateViewHolder and onBindViewHolder, so both must
        // branch on the same values 1, 2 and other.
        return homeBeanList.get(position).getFeedType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int feedType = getItemViewType(position);
        if (feedType == 1) {
            HomeMenuViewHolder viewHolder = (HomeMenuViewHolder) holder;


            // The pager is rebuilt when data was replaced, or when this holder has never had an
            // adapter. Otherwise a rebind keeps the existing pages and dots.
            if (isRefresh || viewHolder.mHomeMenu.getAdapter() == null){
                isRefresh = false;
                ViewGroup.LayoutParams layoutParams = viewHolder.mHomeMenu.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // The pager is two fifths of the screen width tall; for example, 1080 / 5 = 216,
                // and 216 * 2 = 432 px.
                layoutParams.height = (screenWidth/5)*2;
                viewHolder.mHomeMenu.setLayoutParams(layoutParams);

                homeMenuAdapter = new HomeMenuAdapter(context, homeBeanList.get(position).getList(),onItemClickLinster);
                viewHolder.mHomeMenu.setAdapter(homeMenuAdapter);

                // Page count is the menu size divided by 10, rounded up, which matches
                // HomeMenuAdapter's ten items per page. For example, 23 items give 2 + 1 = 3
                // pages, 20 give 2, and an empty list gives 0.
                int showPage = (homeBeanList.get(position).getList().size() % 10 == 0 ? 0 : 1) + homeBeanList.get(position).getList().size() / 10;

                List<ImageView> icon_indicator = new ArrayList<>();
                // Old dots are removed first so that a rebuild on a reused holder does not add a
                // second set.
                viewHolder.viewpager_indicator_layout.removeAllViews();
                for(int i=0;i<showPage;i++) {
                    ImageView indicator = new ImageView(context);
                    indicator.setScaleType(ImageView.ScaleType.CENTER);
                    indicator.setImageResource(R.mipmap.icon_unselect_viewpager_indicator);
                    icon_indicator.add(indicator);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = DisplayUtil.dp2px(context, 2);
                    params.rightMargin = DisplayUtil.dp2px(context, 2);
                    viewHolder.viewpager_indicator_layout.addView(indicator, params);
                }
                // With zero pages there are no dots, so only a non-empty list gets its first dot
                // marked as selected.
                if (!icon_indicator.isEmpty()) {
                    icon_indicator.get(0).setImageResource(R.mipmap.icon_select_viewpager_indicator);
                }

                // The listener captures this rebuild's dot list. Page index i lights dot i and
                // dims all the others.
                viewHolder.mHomeMenu.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        for (int i = 0; i < icon_indicator.size(); i++) {
                            if (i == position) {
                                icon_indicator.get(i).setImageResource(R.mipmap.icon_select_viewpager_indicator);
                            } else {
                                icon_indicator.get(i).setImageResource(R.mipmap.icon_unselect_viewpager_indicator);
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

            }
        } else if(feedType == 2){
            BgViewHolder viewHolder = (BgViewHolder) holder;

            // The image is half as tall as it is wide; for example, 510 wide gives 255 tall.
            int imgHeight = (int)(bgItemWidth *1.0)/2;
            ViewGroup.LayoutParams layoutParams = viewHolder.ivIcon.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = imgHeight;
            viewHolder.ivIcon.setLayoutParams(layoutParams);

            Glide.with(context).load(homeBeanList.get(position).getImage()).into(viewHolder.ivIcon);


            // The click handler uses the position captured at bind time to look up the bean.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != onItemClickLinster){
                        onItemClickLinster.onItemClickLinster(homeBeanList.get(position));
                    }
                }
            });
        } else {
            HomePageBean homePageBean = homeBeanList.get(position);
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.works_name_tv.setText(homePageBean.getDescription());
            viewHolder.works_author_tv.setText(homePageBean.getUsername());
            viewHolder.works_fans_tv.setText(String.valueOf(homePageBean.getLike_num()));
            // This stays 0 when either image dimension is 0, which also avoids dividing by zero.
            int iv_height = 0;
            if(!(homePageBean.getImage_height() == 0 || homePageBean.getImage_width() == 0)) {
                // The height keeps the image's aspect ratio at column width. For example, 510 *
                // 1920 / 1080 = 906 for a 1080x1920 image.
                iv_height = (itemWidth * homePageBean.getImage_height())/homePageBean.getImage_width();
            }


            ViewGroup.LayoutParams layoutParams = viewHolder.works_cover_image.getLayoutParams();
            layoutParams.width = itemWidth;
            // A height of 0 falls back to itemHeight, and anything taller is capped at itemHeight.
            // So 906 becomes 680, while 400 stays 400.
            layoutParams.height = iv_height==0? itemHeight:iv_height>itemHeight?itemHeight:iv_height;

            Log.i("test","itemWidth:"+itemWidth+" "+itemHeight+" "+homeBeanList.get(position).getImage());
            viewHolder.works_cover_image.setLayoutParams(layoutParams);

            // The background colour cycles through the four colours by position (0, 1, 2, 3, 0,
            // ...) and shows behind the cover while it loads.
            int index = position%4;
            viewHolder.works_cover_image.setBackgroundResource(imageBgList[index]);

            RequestOptions requestOptions = new RequestOptions()
                    .transforms(new MultiTransformation<>(new CenterCrop(),new CornersTransform(10)));

            Glide.with(context).load(homeBeanList.get(position).getImage()).apply(requestOptions).into(viewHolder.works_cover_image);

            RoundedCorners roundedCorners = new RoundedCorners(100);

            // The avatar is center-cropped with 100 px corners. The default avatar shows while
            // loading, when the portrait is null (fallback) and when the load fails (error).
            RequestOptions options = new RequestOptions().transforms(new CenterCrop(), roundedCorners)
                    .placeholder(R.mipmap.icon_def_my_author_image)
                    .fallback(R.mipmap.icon_def_my_author_image)
                    .error(R.mipmap.icon_def_my_author_image);

            Glide.with(context).load(homeBeanList.get(position).getPortrait()).apply(options).into(viewHolder.works_author_image);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != onItemClickLinster){
                        // The video list is rebuilt from the whole data list at tap time and
                        // passed along with the tapped bean.
                        onItemClickLinster.onVideoItemClickLinster(getVideoList(),homeBeanList.get(position));
                    }
                }
            });
            viewHolder.user_name_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != onItemClickLinster){
                        onItemClickLinster.toUserHomePage(homeBeanList.get(position));
                    }
                }
            });
        }

    }

    /**
     * Collects the feed-type-3 entries in list order into a new list on each call. It returns null
     * only if homeBeanList is null.
     */
    public List<HomePageBean> getVideoList(){
        if(homeBeanList != null) {
            List<HomePageBean> list = new ArrayList<>();
            for(int i=0;i<homeBeanList.size();i++){
                if(homeBeanList.get(i).getFeedType() == 3){
                    list.add(homeBeanList.get(i));
                }
            }
            return list;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return homeBeanList.size();
    }

    @Override
    public void replaceAll(List<HomePageBean> list) {
        homeBeanList.clear();
        if (list != null && list.size() > 0) {
            homeBeanList.addAll(list);
        }
        isRefresh = true;
        notifyDataSetChanged();
    }

    @Override
    public void addData(List<HomePageBean> list) {
        // The list must not be null, because addAll throws NullPointerException on null. Unlike
        // replaceAll, this leaves isRefresh unchanged.
        homeBeanList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        // This empties the list without touching isRefresh.
        homeBeanList.clear();
        notifyDataSetChanged();
    }

    /**
     * Holds the views of a work card; the bind step sets the cover's size and images for each
     * position.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView works_cover_image;
        TextView works_name_tv ;
        TextView works_author_tv = null;
        TextView works_fans_tv = null;
        ImageView works_author_image = null;
        View user_name_layout = null;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            works_cover_image = itemView.findViewById(R.id.works_cover_image);
            works_name_tv = itemView.findViewById(R.id.works_name_tv);
            works_author_tv = itemView.findViewById(R.id.works_author_tv);
            works_fans_tv = itemView.findViewById(R.id.works_fans_tv);
            works_author_image = itemView.findViewById(R.id.works_author_image);
            user_name_layout = itemView.findViewById(R.id.user_name_layout);
        }
    }

    /**
     * Holds the menu pager and the row of dots that mark its current page.
     */
    class HomeMenuViewHolder extends RecyclerView.ViewHolder {
        public ViewPager mHomeMenu;
        public LinearLayout viewpager_indicator_layout = null;
        public HomeMenuViewHolder(View itemView) {
            super(itemView);
            mHomeMenu = itemView.findViewById(R.id.home_menu_list);
            viewpager_indicator_layout = itemView.findViewById(R.id.viewpager_indicator_layout);
        }
    }

    class BgViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView ivIcon = null;
        public BgViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ivIcon = itemView.findViewById(R.id.image);
        }
    }


    /**
     * Callbacks for taps from this adapter. It is also handed to HomeMenuAdapter for the menu
     * pages.
     */
    public interface OnItemClickLinster{
        void onMenuItemClickLinster(HomePageBean.ListBean item);
        void onItemClickLinster(HomePageBean item);
        void onVideoItemClickLinster(List<HomePageBean> list, HomePageBean item);
        void toUserHomePage(HomePageBean item);
    }
}
