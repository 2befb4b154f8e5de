/*
 * Drives a RecyclerView whose first row is always a header and whose other rows are offline
 * courses, so adapter position p reads listBeanList index p-1. The header is rebuilt on every bind
 * from the keywords returned by SearchKeywordUtils, one clickable TextView per keyword. It shows
 * its course section only while the course list is non-empty. Course rows show title, subtitle,
 * prices and sales count, and load the image with Glide. replaceAll, addData and clear change the
 * list and call notifyDataSetChanged, which rebinds the header too, so the keyword chips are
 * reread after each change.
 */
package com.school.mg.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.school.mg.R;
import com.school.mg.bean.OfflineCourseBean;
import com.school.mg.utils.DisplayUtil;
import com.school.mg.utils.SearchKeywordUtils;
import com.school.mg.utils.transform.CornersTransform;
import com.school.mg.widget.AutoWrapLineLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchDefIListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements  IListViewAdapter<OfflineCourseBean>{

    //搜索记录、历史记录

    private final List<OfflineCourseBean> listBeanList = new ArrayList<>();
    private Context context = null;

    /**
     * May be null; both click handlers check for null before calling it.
     */
    private ISearchDefItemClickListener iSearchDefItemClickListener = null;

    public SearchDefIListAdapter(Context context,ISearchDefItemClickListener iSearchDefItemClickListener) {
        this.context = context;
        this.iSearchDefItemClickListener = iSearchDefItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns 0 only for position 0, so only the header inflates this layout;
        // every other type gets the course item layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_search_header_layout_item, parent, false);
            return new HistoryViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_offline_course_list_item, parent, false);
            return new ViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            //搜索记录
            HistoryViewHolder historyHolder = (HistoryViewHolder)holder;
            //历史记录
            AutoWrapLineLayout history_search_list = historyHolder.history_search_list;
            // Removes chips left from an earlier bind of this recycled header; without it each
            // rebind would append another copy of every keyword.
            history_search_list.removeAllViews();

            List<String> keywordList = SearchKeywordUtils.getKeywordList();
            // A null or empty keyword list hides the whole chip area instead of leaving an empty
            // gap.
            if (keywordList != null && keywordList.size() > 0) {
                history_search_list.setVisibility(View.VISIBLE);
                for (int i=0;i<keywordList.size();i++) {
                    String keyword = keywordList.get(i);
                    Log.i("test","keyword:"+keyword);
                    TextView textView = new TextView(context);
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Margins and padding are converted from dp, 10 horizontally and 4 vertically,
                    // so chip spacing looks the same on any screen density.
                    linearLayoutParams.setMargins(DisplayUtil.dp2px(context,10), DisplayUtil.dp2px(context,4),
                            DisplayUtil.dp2px(context,10),DisplayUtil.dp2px(context,4));
                    textView.setLayoutParams(linearLayoutParams);
                    textView.setText(keyword);
                    textView.setTextColor(context.getResources().getColor(R.color.search_history_text_color));
                    textView.setTextSize(13);
                    textView.setBackgroundResource(R.drawable.search_history_btn_bg);
                    textView.setPadding(DisplayUtil.dp2px(context,10), DisplayUtil.dp2px(context,4),
                            DisplayUtil.dp2px(context,10),DisplayUtil.dp2px(context,4));
                    history_search_list.addView(textView);
                    //监听
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener gets the keyword captured for this chip, so each chip
                            // reports its own text.
                            if (iSearchDefItemClickListener != null) {
                                iSearchDefItemClickListener.onSearchItemClickListener(keyword);
                            }
                        }
                    });


                }
            } else {
                history_search_list.setVisibility(View.GONE);
            }
            //离线课程
            if (listBeanList != null && listBeanList.size() > 0) {
                historyHolder.offline_course_list_layout.setVisibility(View.VISIBLE);
            } else {
                historyHolder.offline_course_list_layout.setVisibility(View.GONE);
            }
        } else {
            // Course rows are shifted by the header: position 3 reads listBeanList index 2.
            ViewHolder itemHolder = (ViewHolder)holder;
            //推荐课程
            final OfflineCourseBean listBean = listBeanList.get(position-1);

            itemHolder.tv_course_title.setText(listBean.getName());
            itemHolder.tv_course_introduction.setText(listBean.getGoodsSubtitle());
            itemHolder.tv_price.setText("￥"+listBean.getShopPrice());
            // The buyer-count tag is hidden when the sale count is zero or less, so a course with
            // no sales shows no tag.
            if (listBean.getSaleNum() > 0) {
                itemHolder.tv_course_tag.setText(String.valueOf(listBean.getSaleNum())+"人购买");
                itemHolder.tv_course_tag.setVisibility(View.VISIBLE);
            } else {
                itemHolder.tv_course_tag.setVisibility(View.GONE);
            }

            String oldPrice = "￥"+listBean.getMarketPrice();
            SpannableString ss = new SpannableString(oldPrice);
            // The strike-through covers the whole market price text, from index 0 to its length;
            // for "￥199" that is characters 0 to 4.
            ss.setSpan(new StrikethroughSpan(),0,oldPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            itemHolder.tv_old_price.setText(ss);

            //下载图片
            RequestOptions options = new RequestOptions()
                    .transforms(new CenterCrop(),new CornersTransform(10));
            // CenterCrop runs first and CornersTransform(10) is applied to the cropped bitmap, in
            // the order given to transforms.
            Glide.with(context)
                    .load(listBean.getGoodsImage())
                    .apply(options)
                    .into(itemHolder.iv_offline_course_image);
            //跳转课程详情
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iSearchDefItemClickListener != null) {
                        // Passes the course id, not the position, so the receiver does not depend
                        // on the adapter's ordering.
                        iSearchDefItemClickListener.onOfflineCourseClickListener(listBean.getId());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the header row, so an empty course list still shows one row; with 3 courses
        // the count is 4.
        return listBeanList.size()+1;
    }

    @Override
    public void replaceAll(List<OfflineCourseBean> list) {
        // A null or empty list leaves the adapter with only the header row.
        listBeanList.clear();
        if (list != null && list.size() > 0) {
            listBeanList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addData(List<OfflineCourseBean> list) {
        // New courses go after the existing ones; the full refresh also rebinds the header and
        // rereads the keywords.
        listBeanList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        listBeanList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a course row.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Holds the keyword chip container and the course section view whose visibility
     * onBindViewHolder switches.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        public final View mView;

        public AutoWrapLineLayout history_search_list = null;
        public View offline_course_list_layout = null;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            mView  = itemView;
            history_search_list = mView.findViewById(R.id.history_search_list);
            offline_course_list_layout = mView.findViewById(R.id.offline_course_list_layout);
        }
    }

    /**
     * Holds the views of one course row, looked up once here so that binding does not search the
     * hierarchy again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public View itemView = null;
        //离线课程图片
        ImageView iv_offline_course_image = null;
        //课程名称
        TextView tv_course_title = null;
        //购买人数
        TextView tv_course_tag = null;
        //课程简介
        TextView tv_course_introduction = null;
        //旧价格
        TextView tv_old_price = null;
        //价格
        TextView tv_price = null;

        public ViewHolder(View v) {
            super(v);
            itemView = v;
            iv_offline_course_image = itemView.findViewById(R.id.iv_offline_course_image);
            tv_course_title = itemView.findViewById(R.id.tv_course_title);
            tv_course_tag = itemView.findViewById(R.id.tv_course_tag);
            tv_course_introduction = itemView.findViewById(R.id.tv_course_introduction);
            tv_old_price = itemView.findViewById(R.id.tv_old_price);
            tv_price = itemView.findViewById(R.id.tv_price);
        }
    }

    /**
     * Callbacks for the two kinds of tap: a keyword chip reports its text and a course row reports
     * the course id.
     */
    public interface ISearchDefItemClickListener {
        void onSearchItemClickListener(String keyword);
        void onOfflineCourseClickListener(String offlineId);
    }
}
