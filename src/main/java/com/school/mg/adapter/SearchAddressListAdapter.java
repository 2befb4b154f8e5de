/*
 * Lists address search results as rows showing a name, an address and an optional distance. A tap
 * hands that row's AddressListBean to the listener given in the constructor. The list is filled
 * only through replaceAll, addData and clear from IListViewAdapter, and each call is followed by
 * notifyDataSetChanged, so all rows are rebound.
 */
package com.school.mg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.school.mg.R;
import com.school.mg.bean.AddressListBean;

import java.util.ArrayList;
import java.util.List;

public class SearchAddressListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IListViewAdapter<AddressListBean>  {
    private Context context = null;
    /**
     * Owned by the adapter; incoming lists are copied into it with addAll rather than kept.
     */
    private List<AddressListBean> addressList = new ArrayList<>();
    private OnItemClickLinster onItemClickLinster = null;

    public interface OnItemClickLinster{
        public void onItemClickLinster(AddressListBean address);
    }

    public SearchAddressListAdapter(Context context, OnItemClickLinster onItemClickLinster){
        super();
        this.context = context;
        this.onItemClickLinster = onItemClickLinster;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the stored context. parent supplies only the layout parameters, and attachToRoot is
        // false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.address_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;

        itemHolder.name_tv.setText(addressList.get(position).getName());
        itemHolder.address_tv.setText(addressList.get(position).getAddress());

        // The distance shows as the number plus "m" only when it is above zero. Zero or a negative
        // value clears the text, so a recycled row does not keep an old distance.
        if(addressList.get(position).getDistance() > 0){
            itemHolder.distance_tv.setText(addressList.get(position).getDistance()+"m");
        } else {
            itemHolder.distance_tv.setText("");
        }

        // Each data change calls notifyDataSetChanged and rebinds the rows, so the captured
        // position matches the list when tapped.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemClickLinster != null){
                    onItemClickLinster.onItemClickLinster(addressList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return addressList.size();
    }

    @Override
    public void replaceAll(List<AddressListBean> list) {
        if(addressList != null){
            addressList.clear();
        }

        // A null or empty list leaves the adapter empty after the clear above.
        if(list != null && list.size() > 0){
            addressList.addAll(list);
        }

        notifyDataSetChanged();
    }

    @Override
    public void addData(List<AddressListBean> list) {
        int count = getItemCount();
        // Appends after the existing rows; list must not be null, because addAll is called on it
        // directly.
        addressList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        if(addressList != null){
            addressList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Caches the row's three text views once per inflated row.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        View itemView = null;

        TextView name_tv = null;
        TextView address_tv = null;
        TextView distance_tv = null;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            this.itemView = itemView;

            name_tv = itemView.findViewById(R.id.name_tv);
            address_tv = itemView.findViewById(R.id.address_tv);
            distance_tv = itemView.findViewById(R.id.distance_tv);
        }
    }
}
