// Stand-in for RecycleClick (com.chootdev.recycleclick, not served by any registry):
// puts a click listener on each RecyclerView item view as it attaches.
package com.chootdev.recycleclick;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;
import java.util.WeakHashMap;

public class RecycleClick implements RecyclerView.OnChildAttachStateChangeListener, View.OnClickListener {
    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private static final Map<RecyclerView, RecycleClick> ATTACHED = new WeakHashMap<>();
    private OnItemClickListener listener;

    private RecycleClick(RecyclerView recyclerView) {
        recyclerView.addOnChildAttachStateChangeListener(this);
        for (int i = 0; i < recyclerView.getChildCount(); i++) recyclerView.getChildAt(i).setOnClickListener(this);
    }

    /** One instance per RecyclerView: calling it again returns the same one. */
    public static RecycleClick addTo(RecyclerView recyclerView) {
        return ATTACHED.computeIfAbsent(recyclerView, RecycleClick::new);
    }

    public RecycleClick setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (listener == null || !(v.getParent() instanceof RecyclerView)) return;
        RecyclerView parent = (RecyclerView) v.getParent();
        int position = parent.getChildAdapterPosition(v);
        if (position != RecyclerView.NO_POSITION) listener.onItemClicked(parent, position, v);
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        view.setOnClickListener(this);
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
    }
}
