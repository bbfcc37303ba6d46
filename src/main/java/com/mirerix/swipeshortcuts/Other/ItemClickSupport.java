/*
 * Turns taps on RecyclerView rows into calls that carry the list, the row's adapter position and
 * its view. One shared click listener is set on each row view as it is attached to the window, so
 * recycled views get it again. At tap time it looks up the view's holder and forwards to whichever
 * listener is registered then.
 */
package com.mirerix.swipeshortcuts.Other;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Passes a tap on a RecyclerView row to a listener, with the row's adapter position and view.
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener set, taps are ignored.
            if (onItemClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                // The position is RecyclerView.NO_POSITION (-1) when the row's adapter data has
                // changed and has not yet been laid out.
                onItemClickListener.onItemClicked(recyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(onClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        return new ItemClickSupport(recyclerView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }
}
