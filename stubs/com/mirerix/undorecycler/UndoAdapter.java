/*
 * Replacement for the undo list library, which can't be had here: only the members that this app
 * calls, written from its callers. A RecyclerView adapter with optional headers whose items can be
 * swiped away and put back with Undo.
 */
package com.mirerix.undorecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies the given items into list, and when showHeaders is on puts a header entry (null object)
 * before each run whose header string differs from the previous item's, so rows of type header are
 * told apart only by that null object. The constructor attaches an ItemTouchHelper with
 * SwipeCallback, which refuses drags and swipes on header rows and paints the swiped side's colour
 * and icon behind a moving row. A swipe removes the row, and also the header above it when no item
 * follows under that header; it then calls swipedLeft or swipedRight and shows a Snackbar whose
 * Undo puts both entries back at their old positions and calls readd. setSwipeLeft and
 * setSwipeRight must both be called before the first swipe, because drawing and the Snackbar read
 * the chosen side's fields without checking for null.
 */
public abstract class UndoAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * An item (object set) or, with headers on, a header (object null).
     */
    public static class UndoItem {
        public String header;
        public Object object;

        public UndoItem(String header, Object object) {
            this.header = header;
            this.object = object;
        }
    }

    /**
     * What a swipe to one side draws and says.
     */
    private static class Side {
        int color;
        Drawable icon;
        View rootView;
        String message;
    }

    /**
     * The entries as bound at each position, headers included.
     */
    protected List<UndoItem> list;
    private RecyclerView recyclerView;
    private Side left;
    private Side right;

    public UndoAdapter(Context context, List<UndoItem> items, RecyclerView recyclerView, boolean showHeaders) {
        this.recyclerView = recyclerView;
        list = new ArrayList<>();
        for (UndoItem item : items) {
            if (showHeaders && (list.isEmpty() || !item.header.equals(list.get(list.size() - 1).header))) {
                list.add(new UndoItem(item.header, null));
            }
            list.add(item);
        }
        new ItemTouchHelper(new SwipeCallback()).attachToRecyclerView(recyclerView);
    }

    protected abstract VH onCreateItemViewHolder(ViewGroup parent);

    protected abstract VH onCreateHeaderViewHolder(ViewGroup parent);

    protected abstract void onBindItemViewHolder(VH holder, int position);

    protected abstract void onBindHeaderViewHolder(VH holder, int position);

    protected abstract void swipedLeft(Object swipedItem);

    protected abstract void swipedRight(Object swipedItem);

    protected abstract void readd(Object readdItem);

    protected abstract void itemClicked(RecyclerView parent, int position, View view);

    protected abstract boolean itemLongClicked(RecyclerView parent, int position, View view);

    public void setSwipeLeft(int color, Drawable icon, View rootView, String message) {
        left = side(color, icon, rootView, message);
    }

    public void setSwipeRight(int color, Drawable icon, View rootView, String message) {
        right = side(color, icon, rootView, message);
    }

    private static Side side(int color, Drawable icon, View rootView, String message) {
        Side side = new Side();
        side.color = color;
        side.icon = icon;
        side.rootView = rootView;
        side.message = message;
        return side;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).object == null ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent);
        }
        final VH holder = onCreateItemViewHolder(parent);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClicked(recyclerView, holder.getAdapterPosition(), v);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return itemLongClicked(recyclerView, holder.getAdapterPosition(), v);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            onBindHeaderViewHolder(holder, position);
        } else {
            onBindItemViewHolder(holder, position);
        }
    }

    /**
     * Removes the item, and its header when no item is left under it, then offers Undo.
     */
    private void swiped(final int position, boolean toLeft) {
        final UndoItem item = list.remove(position);
        notifyItemRemoved(position);
        UndoItem header = null;
        if (position > 0 && list.get(position - 1).object == null
                && (position == list.size() || list.get(position).object == null)) {
            header = list.remove(position - 1);
            notifyItemRemoved(position - 1);
        }
        final UndoItem removedHeader = header;
        Side side = toLeft ? left : right;
        if (toLeft) {
            swipedLeft(item.object);
        } else {
            swipedRight(item.object);
        }
        Snackbar.make(side.rootView, side.message, Snackbar.LENGTH_LONG)
                .setAction("Undo", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (removedHeader != null) {
                            list.add(position - 1, removedHeader);
                            notifyItemInserted(position - 1);
                        }
                        list.add(position, item);
                        notifyItemInserted(position);
                        readd(item.object);
                    }
                }).show();
    }

    private class SwipeCallback extends ItemTouchHelper.SimpleCallback {

        SwipeCallback() {
            super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        }

        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
            return holder.getItemViewType() == TYPE_HEADER ? 0 : super.getSwipeDirs(recyclerView, holder);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder,
                              RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            swiped(holder.getAdapterPosition(), direction == ItemTouchHelper.LEFT);
        }

        /**
         * Draws the side's colour and icon in the space that the moving row leaves.
         */
        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder holder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            View row = holder.itemView;
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX != 0) {
                Side side = dX < 0 ? left : right;
                Paint paint = new Paint();
                paint.setColor(side.color);
                int top = row.getTop();
                int iconSize = side.icon.getIntrinsicHeight();
                int iconTop = top + (row.getHeight() - iconSize) / 2;
                int margin = iconTop - top;
                if (dX > 0) {
                    c.drawRect(row.getLeft(), top, row.getLeft() + dX, row.getBottom(), paint);
                    side.icon.setBounds(row.getLeft() + margin, iconTop, row.getLeft() + margin + iconSize, iconTop + iconSize);
                } else {
                    c.drawRect(row.getRight() + dX, top, row.getRight(), row.getBottom(), paint);
                    side.icon.setBounds(row.getRight() - margin - iconSize, iconTop, row.getRight() - margin, iconTop + iconSize);
                }
                side.icon.draw(c);
            }
            super.onChildDraw(c, recyclerView, holder, dX, dY, actionState, isCurrentlyActive);
        }
    }
}
