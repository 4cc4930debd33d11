/*
 * Extends ItemClickListener, redeclaring its onItemClick2 and adding long-click, drag and
 * selection callbacks keyed by position, plus one for a changed FileItem list.
 */
package com.elmeno.app.gmfilemanager.core.callbacks;

import android.view.View;

import com.elmeno.app.gmfilemanager.model.FileItem;

import java.util.List;

public interface DialogItemListener extends ItemClickListener {
  @Override void onItemClick2(View view, int position);
  void onItemLongClick(View view, int position);
  void onListChanged(List<FileItem> list);
  void onItemDrag(View view, int position);
  void onItemSelected(int position);
}
