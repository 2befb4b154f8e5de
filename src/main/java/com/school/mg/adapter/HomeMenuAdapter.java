/*
 * Splits a menu item list into pages of ten and serves each page to a ViewPager as a five-column
 * GridView. All page views are inflated once in the constructor and kept in views. instantiateItem
 * and destroyItem only attach and detach those same views, so page content is fixed for the
 * adapter's life. The click listener is handed to each page's HomeMenuItemAdapter.
 */
package com.school.mg.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.school.mg.R;
import com.school.mg.bean.HomePageBean;
import com.school.mg.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeMenuAdapter extends PagerAdapter {

    private List<View> views = new ArrayList<>();
    private List<HomePageBean.ListBean> menuListData = new ArrayList<>();
    /**
     * Column count per grid. Each page holds size * 2 items.
     */
    private  int size = 5;
    public HomeMenuAdapter(Context context, List<HomePageBean.ListBean> menuListData, HomeAdapter.OnItemClickLinster onItemClickLinster) {
        this.menuListData = menuListData;
        DisplayUtil.getWindowsWidth((Activity) context);
        // Page count is the item count divided by 10, rounded up. For example, 23 items give 2 + 1
        // = 3 pages, and an empty list gives 0 pages and no views.
        int showPage =  menuListData.size()/(size*2) + (menuListData.size() % (size*2) == 0?0:1);

        for(int i=0;i<showPage;i++){

            int startPosition = size*2*i;
            // Every page but the last ends at start + 10. The last page takes the remainder, so
            // with 23 items page 2 is items 20 to 23.
            int endPosition = i ==(showPage-1)?menuListData.size():startPosition+(size*2);
            // subList returns a view backed by the caller's list, not a copy.
            List<HomePageBean.ListBean> login_menu_data_list = menuListData.subList(startPosition, endPosition);

            View menuItemView = LayoutInflater.from(context).inflate(R.layout.fragment_home_viewpage_item,null);
            menuItemView.setBackgroundResource(R.color.select_check_color);
            GridView home_menu_item = (GridView) menuItemView.findViewById(R.id.home_menu_item);
            home_menu_item.setNumColumns(size);
            HomeMenuItemAdapter menuItemAdapter = new HomeMenuItemAdapter(context,onItemClickLinster,size,R.layout.item_home_menu,login_menu_data_list);
            home_menu_item.setAdapter(menuItemAdapter);
            views.add(menuItemView);
        }
    }

    @Override
    public int getCount() {
        // The page count equals the number of prebuilt views.
        return views.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached. It stays in views and is re-added when its page comes back.
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        // The view itself is returned as the page key, which isViewFromObject compares by
        // identity.
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
