package com.school.mg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.school.mg.R;
import com.school.mg.bean.HomePageBean;
import com.school.mg.utils.DisplayUtil;

import java.util.List;

/**
 * One page of the home menu grid: each keyword in a cell of a numColumns-wide grid; a tap hands
 * the keyword to the listener.
 */
public class HomeMenuItemAdapter extends BaseAdapter {

    private Context mContext;
    private HomeAdapter.OnItemClickLinster onItemClickLinster;
    private int numColumns;
    private int layoutId;
    private List<HomePageBean.ListBean> menuList;

    public HomeMenuItemAdapter(Context context, HomeAdapter.OnItemClickLinster onItemClickLinster, int numColumns, int layoutId, List<HomePageBean.ListBean> menuList) {
        this.mContext = context;
        this.onItemClickLinster = onItemClickLinster;
        this.numColumns = numColumns;
        this.layoutId = layoutId;
        this.menuList = menuList;
    }

    @Override
    public int getCount() {
        return menuList == null ? 0 : menuList.size();
    }

    @Override
    public Object getItem(int position) {
        return menuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
            int width = DisplayUtil.getWindowsWidth(mContext) / numColumns;
            convertView.setLayoutParams(new AbsListView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        final HomePageBean.ListBean item = menuList.get(position);
        TextView tv_menu_title = convertView.findViewById(R.id.tv_menu_title);
        tv_menu_title.setText(item.getTitle());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickLinster != null) {
                    onItemClickLinster.onMenuItemClickLinster(item);
                }
            }
        });
        return convertView;
    }
}
