/*
 * Shows a list of FamilyRelativeBean.DataBean items as tappable labels, of which at most one can
 * be selected at a time. The list is filled through replaceAll. Each bind paints the label
 * background from the item's check flag. A tap clears every flag, sets the tapped one and redraws
 * the whole list, and callers read the choice back through getInviteFriendRuleList.
 */
package com.school.mg.ui.invitefriend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.school.mg.R;
import com.school.mg.adapter.IListViewAdapter;
import com.school.mg.bean.FamilyRelativeBean;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendRulesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IListViewAdapter<FamilyRelativeBean.DataBean> {
    /**
     * Owned by the adapter. replaceAll copies the given elements into it rather than keeping the
     * caller's list, and the check flags on these items are the selection state.
     */
    private List<FamilyRelativeBean.DataBean> inviteFriendRuleList = new ArrayList<>();
    private Context mContext;
    private int layoutResourceId;
    public InviteFriendRulesAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gets type 0 and every other position gets type 1, but onCreateViewHolder
        // inflates the same layout for both.
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_invite_friend_rules, parent,false);
        return new ViewHolder(view);
    }


    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder itemHolder = (ViewHolder) holder;
        final FamilyRelativeBean.DataBean bean = inviteFriendRuleList.get(position);
        itemHolder.tv_name.setText(bean.getName());
        if (bean.isCheck()){
            itemHolder.tv_name.setBackgroundResource(R.drawable.select_invite_friend_rules_item_bg);
        }else{
            itemHolder.tv_name.setBackgroundResource(R.drawable.invite_friend_rules_item_bg);
        }
        // Captured when the row is bound, so the tap toggles from the state that was drawn. Every
        // tap calls notifyDataSetChanged, which rebinds each row with a fresh value.
        final boolean isCheck = bean.isCheck();
        itemHolder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing all flags first keeps at most one item selected. Example: with item 1
                // selected, tapping item 1 clears all flags and sets it to !true, leaving none
                // selected. Tapping item 2 instead clears item 1 and selects item 2.
                for (int i = 0; i < inviteFriendRuleList.size(); i++) {
                    inviteFriendRuleList.get(i).setCheck(false);
                }
                inviteFriendRuleList.get(position).setCheck(!isCheck);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void addData(List<FamilyRelativeBean.DataBean> result) {

    }

    @Override
    public void replaceAll(List<FamilyRelativeBean.DataBean> result) {
        if (inviteFriendRuleList != null) {
            inviteFriendRuleList.clear();
            // result must be non-null, because ArrayList.addAll throws on a null collection.
            inviteFriendRuleList.addAll(result);
            notifyDataSetChanged();
        }
    }

    @Override
    public void clear() {
        if (inviteFriendRuleList != null) {
            inviteFriendRuleList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        if (inviteFriendRuleList != null && inviteFriendRuleList.size() > 0) {
            return inviteFriendRuleList.size();
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        TextView tv_name;
        public ViewHolder(View view) {
            super(view);
            mView = view;
            tv_name = (TextView) view.findViewById(R.id.tv_name);
        }
    }

    /**
     * Returns the live list itself, so changes made through it are not redrawn until a notify
     * call.
     */
    public List<FamilyRelativeBean.DataBean> getInviteFriendRuleList() {
        return inviteFriendRuleList;
    }
}
