/*
 * Callbacks from an inner nested adapter: position reports, long clicks carrying the selected
 * adapter, group and child sizes, and selection changes over FileItem lists.
 */
package com.elmeno.app.gmfilemanager.core.listeners;

import android.view.View;

import com.elmeno.app.gmfilemanager.models.FileItem;

import java.util.List;

public interface OnInnerAdapterPositionListener {
    void innerAdapterPosition(int position);
    /**
     * Both size arguments are passed alongside the adapter position, so implementers can tell how
     * large the current selection is.
     */
    void onInnerLongClickListener(View v, int selectedAdapterPosition, int selectedGroupSize,int selectedChildSize);
    void setInnerSelectedList(List<FileItem> fileItemList, boolean isSelected);
}
