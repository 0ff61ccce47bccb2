/*
 * STAND-IN for the shimmer list library (not served by the registries here): a RecyclerView that
 * shows plain placeholder rows while its content loads. No shimmer effect is drawn.
 */
package com.todkars.shimmer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class ShimmerRecyclerView extends RecyclerView {

    private int placeholderLayout;
    private Adapter adapter;
    private boolean showingPlaceholders;

    public ShimmerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the layout manager and the placeholder row layout.
     */
    public void I1(LayoutManager layoutManager, int layoutRes) {
        setLayoutManager(layoutManager);
        placeholderLayout = layoutRes;
    }

    /**
     * Shows placeholder rows in place of the adapter.
     */
    public void J1() {
        showingPlaceholders = true;
        super.setAdapter(new Adapter<ViewHolder>() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(placeholderLayout, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
    }

    /**
     * Hides the placeholder rows and shows the adapter that was set.
     */
    public void E1() {
        showingPlaceholders = false;
        super.setAdapter(adapter);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        if (!showingPlaceholders) {
            super.setAdapter(adapter);
        }
    }
}
