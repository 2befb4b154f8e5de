/*
 * Builds the shared base for the order-list tabs. onCreate reads the isSeller flag from the
 * fragment arguments and getAdapter passes it to the MyOrderListAdapter it creates. getTypeToken
 * makes the list loader parse replies as pages of OrderListBean. The four item-click callbacks are
 * empty here, and subclasses override the ones they handle.
 */
package com.school.mg.ui.my.order.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.school.mg.adapter.IListViewAdapter;
import com.school.mg.adapter.MyOrderListAdapter;
import com.school.mg.bean.ListBaseBean;
import com.school.mg.bean.OrderListBean;
import com.school.mg.fragment.BaseInitFragment;

public abstract class BaseOrderItemFragment extends BaseInitFragment implements MyOrderListAdapter.iOrderItemClickListener, View.OnClickListener {

    private boolean isSeller = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must already hold "isSeller"; both newInstance factories in this package
        // put it there before the fragment is created.
        isSeller = getArguments().getBoolean("isSeller");
    }

    @Override
    public TypeToken getTypeToken() {
        return new TypeToken<ListBaseBean<OrderListBean>>(){};
    }

    @Override
    public IListViewAdapter getAdapter() {
        // The fragment itself is the adapter's click listener, so taps on an item come back to the
        // on…ItemClick methods below.
        return new MyOrderListAdapter(mContext,this,isSeller);
    }

    @Override
    public void onOrderItemClick(OrderListBean data) {

    }

    @Override
    public void onOrgItemClick(OrderListBean data) {

    }

    @Override
    public void onPayItemClick(OrderListBean data) {

    }

    @Override
    public void onVerificationItemClick(OrderListBean data) {

    }
}
