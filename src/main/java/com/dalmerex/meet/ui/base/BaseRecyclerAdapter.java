/*
 * Generic RecyclerView adapter that keeps its own item list, inflates the single layout from
 * getItemLayoutId for every row and hands each position's item to bindItem. Subclasses supply the
 * layout, a holder from newHolder and the binding. Holders built on ItemHolder forward row taps,
 * with position and item, to the listener set through setClickListener.
 */
package com.dalmerex.meet.ui.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalmerex.meet.listener.OnItemTapListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, V extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<V> {

    protected OnItemTapListener<T> clickListener;
    /**
     * setData and addAll copy entries into this list rather than keeping the caller's list.
     */
    private List<T> items = new ArrayList<>();
    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first row is created.
     */
    public Context context;

    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    /**
     * viewType is ignored here; override to return a different holder per type.
     */
    public V createHolder(View itemView, int viewType) {
        return this.newHolder(itemView);
    }

    @Override
    public V onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return this.createHolder(
                LayoutInflater.from(parent.getContext()).inflate(this.getItemLayoutId(), parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(V holder, int position) {
        // Exceptions thrown by bindItem are printed and swallowed instead of propagating.
        try {
            this.bindItem(holder, getItem(position));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public abstract void bindItem(V viewHolder, T item);

    /**
     * Only indexes already occupied (0 to size-1) are accepted; any other position, including size
     * itself, is dropped without notice, so appending goes through addAll.
     */
    public void addItem(T item, int position) {
        if (position >= 0 && position < this.items.size()) {
            this.items.add(position, item);
            notifyDataSetChanged();
        }
    }

    /**
     * Null just clears the list; a full refresh is signalled because old and new contents are not
     * compared.
     */
    public void setData(List<T> itemList) {
        this.items.clear();
        if (itemList != null) {
            this.items.addAll(itemList);
        }
        notifyDataSetChanged();
    }

    public abstract V newHolder(View itemView);


    public void setClickListener(OnItemTapListener<T> clickListener) {
        this.clickListener = clickListener;
    }

    public void addAll(List<T> itemList) {
        if (itemList != null) {
            // Example: with 3 items and 2 added, rows 3 and 4 are reported as inserted, so only
            // those are animated in.
            int prevSize = items.size();
            items.addAll(itemList);
            notifyItemRangeInserted(prevSize, itemList.size());
        }

    }

    public abstract int getItemLayoutId();

    /**
     * Returns the live backing list; changes made through it are not announced to the view.
     */
    public List<T> getItems() {
        return this.items;
    }

    public T getItem(int position) {
        return position >= 0 && position < this.items.size() ? this.items.get(position) : null;
    }

    /**
     * The listener is read at tap time, so setClickListener may be called after holders exist; the
     * position is taken from getAdapterPosition at that moment.
     */
    public abstract class ItemHolder
            extends RecyclerView.ViewHolder {

        public ItemHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (BaseRecyclerAdapter.this.clickListener != null) {
                        BaseRecyclerAdapter.this.clickListener.onItemTapped(
                                ItemHolder.this.getAdapterPosition(),
                                BaseRecyclerAdapter.this.items.get(ItemHolder.this.getAdapterPosition()),
                                view);
                    }
                }
            });
        }
    }
}
