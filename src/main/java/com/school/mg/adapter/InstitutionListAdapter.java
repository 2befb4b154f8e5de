/*
 * Shows institutions in a RecyclerView, one card each with a name, an address, two formatted
 * counts and a rounded avatar. Data enters only through replaceAll, addData and clear, and each
 * ends with a full notifyDataSetChanged. A tap on a card passes its bean to the
 * IInstitutionClickListener given at construction.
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
import com.school.mg.bean.InstitutionBean;
import com.school.mg.utils.DisplayUtil;
import com.school.mg.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class InstitutionListAdapter extends RecyclerView.Adapter<InstitutionListAdapter.ViewHolder> implements IListViewAdapter<InstitutionBean> {

    private Context mContext = null;
    private List<InstitutionBean> institutionBeanList = new ArrayList<>();
    private IInstitutionClickListener  institutionClickListener = null;
    public InstitutionListAdapter(Context context,IInstitutionClickListener institutionClickListener){
        this.mContext = context;
        this.institutionClickListener = institutionClickListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflate call passes false because the RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_institution_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        InstitutionBean item = institutionBeanList.get(position);
        holder.org_username.setText(item.getOrg_name());
        holder.org_address.setText(item.getAddress());
        // The praise and fans counts are passed through Utils.formatNumber before display.
        holder.org_give_num_tv.setText(Utils.formatNumber(item.getUserPraiseCount()));
        holder.org_student_num_tv.setText(Utils.formatNumber(item.getUserFansCount()));

        // The corner radius is 60dp converted to px, applied after a center-crop.
        RoundedCorners roundedCorners = new RoundedCorners(DisplayUtil.dp2px(mContext,60));
        RequestOptions options = new RequestOptions().transforms(new CenterCrop(), roundedCorners)
                .placeholder(R.mipmap.icon_def_my_author_image)
                .fallback(R.mipmap.icon_def_my_author_image)
                .error(R.mipmap.icon_def_my_author_image);
        // The default avatar shows while loading, when the portrait is null and when the load
        // fails.
        Glide.with(mContext).load(item.getPortrait()).apply(options).into(holder.org_author_image);
        // The handler captures the bean bound at this time, so a tap reports that bean rather than
        // looking up a position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no listener was given, a tap does nothing.
                if(institutionClickListener != null){
                    institutionClickListener.onItemClick(item);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return institutionBeanList.size();
    }

    @Override
    public void replaceAll(List<InstitutionBean> datas) {
        if(institutionBeanList != null){
            institutionBeanList.clear();
        }
        // datas must not be null, because addAll throws NullPointerException on null after the
        // list has already been cleared.
        institutionBeanList.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public void addData(List<InstitutionBean> datas) {
        // A null list throws NullPointerException from addAll. New items go after the existing
        // ones.
        institutionBeanList.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        if(institutionBeanList != null){
            institutionBeanList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the card's views, looked up once when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View itemView = null;
        public ImageView org_author_image = null;
        public TextView org_username = null;
        public TextView org_address = null;
        public TextView org_give_num_tv = null;
        public TextView org_student_num_tv = null;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            org_author_image = itemView.findViewById(R.id.org_author_image);
            org_username = itemView.findViewById(R.id.org_username);
            org_address = itemView.findViewById(R.id.org_address);
            org_give_num_tv = itemView.findViewById(R.id.org_give_num_tv);
            org_student_num_tv = itemView.findViewById(R.id.org_student_num_tv);
        }
    }


    /**
     * Receives the institution whose card was tapped.
     */
    public interface IInstitutionClickListener{
        void onItemClick(InstitutionBean bean);
    }

}
