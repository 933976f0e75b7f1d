package com.dalmerex.meet.dialoglist;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.listener.OnItemTapListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of ListDialog: one text each; a tap reports the row's position and text.
 */
public class DialogListAdapter extends RecyclerView.Adapter<DialogListAdapter.ItemHolder> {

    /**
     * Never null: setItems replaces null with an empty list.
     */
    private List<String> items = new ArrayList<>();
    private OnItemTapListener<String> itemClickListener;

    public void setItems(List<String> items) {
        // The given list is kept, not copied; changing it without calling setItems again leaves
        // the rows stale.
        this.items = items != null ? items : new ArrayList<String>();
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemTapListener<String> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.textView.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        ItemHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item_dialog_list_tv);
            // The listener field is read at tap time, so setting it after the rows are built still
            // takes effect.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION while the row is being removed or not yet laid out; such taps
                    // are dropped.
                    int position = getAdapterPosition();
                    if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                        // The text is read from the current list at tap time.
                        itemClickListener.onItemTapped(position, items.get(position), v);
                    }
                }
            });
        }
    }
}
