/*
 * Shows a strip of thumbnails, one per FileItem, and uses each item's name as a file path. Names
 * ending in "gif" are decoded into the animated view, and all other names go through
 * ThumbnailLoader into the plain image view. The view type not used for an item is hidden. The
 * item at selectedPosition is drawn with a border overlay and 1px padding, and every other item
 * with a plain foreground overlay. Taps on either view go to the listener with the adapter
 * position. setItems has to be called before the RecyclerView asks for a count.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.callbacks.ItemClickListener2;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.utils.ThumbnailLoader;

import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class PhotoThumbAdapter extends RecyclerView.Adapter {
  private List<FileItem> items;
  private Context context;
  private ItemClickListener2 listener;
  private LayoutInflater inflater;
  private ThumbnailLoader thumbLoader;
  /**
   * Starts at 0, so the first item is drawn as selected until setSelectedPosition is called.
   */
  private int selectedPosition;

  public PhotoThumbAdapter(Context context) {
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.context = context;
    this.thumbLoader = new ThumbnailLoader(false, false);
  }

  /**
   * Does not notify the RecyclerView. getItemCount and onBindViewHolder read this list directly,
   * so it must not be null when they run.
   */
  public void setItems(List<FileItem> items) {
    this.items = items;
  }

  public void setItemClickListener(ItemClickListener2 listener) {
    this.listener = listener;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup group, int i) {
    View v = inflater.inflate(R.layout.item_thumb, group, false);

    return new ViewHolder(v);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    // The comparison is case-sensitive, so "/photos/a.gif" takes the GIF branch but "A.GIF" goes
    // to the thumbnail loader.
    String extension = getFileExtension(items.get(position).getName());
    if (extension.equals("gif")) {
      // An unselected item has its padding and border removed and the overlay filled with
      // foregroundColor. The selected item gets 1px of padding, so the border drawable shows
      // around the image.
      if (selectedPosition != position) {

        ((ViewHolder) holder).gifView.setPadding(0, 0, 0, 0);

        ((ViewHolder) holder).transparent.setBackgroundResource(0);
        ((ViewHolder) holder).transparent.setBackgroundColor(
            ContextCompat.getColor(context, R.color.foregroundColor));
      } else {

        ((ViewHolder) holder).gifView.setPadding(1, 1, 1, 1);

        ((ViewHolder) holder).transparent.setBackground(
            ContextCompat.getDrawable(context, R.drawable.thumb_border));
      }

      // If decoding fails, the error is only printed, and the GIF view keeps whatever drawable
      // this recycled holder showed before.
      try {
        GifDrawable gifFromPath =
            new GifDrawable(items.get(position).getName());
        ((ViewHolder) holder).gifView.setImageDrawable
            (gifFromPath);
      } catch (IOException e) {
        e.printStackTrace();
      }

      ((ViewHolder) holder).gifView.setContentDescription(context.getString(R.string.thumbnail));
      ((ViewHolder) holder).imageView.setVisibility(View.GONE);
      ((ViewHolder) holder).gifView.setVisibility(View.VISIBLE);
    } else {
      if (selectedPosition != position) {

        ((ViewHolder) holder).imageView.setPadding(0, 0, 0, 0);

        ((ViewHolder) holder).transparent.setBackgroundResource(0);
        ((ViewHolder) holder).transparent.setBackgroundColor(
            ContextCompat.getColor(context, R.color.foregroundColor));
      } else {

        ((ViewHolder) holder).imageView.setPadding(1, 1, 1, 1);

        ((ViewHolder) holder).transparent.setBackground(
            ContextCompat.getDrawable(context, R.drawable.thumb_border));
      }

      // Cancels any load still tied to this view before starting the new one, so an earlier item's
      // thumbnail does not finish onto a recycled view.
      thumbLoader.cancel(((ViewHolder) holder).imageView);
      thumbLoader.load(items.get(position).getName(), ((ViewHolder) holder).imageView);

      ((ViewHolder) holder).imageView.setContentDescription(
          context.getString(R.string.thumbnail));
      ((ViewHolder) holder).gifView.setVisibility(View.GONE);
      ((ViewHolder) holder).imageView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Returns the text after the last dot, but only when that dot is not the first character. For
   * example, "a.b.gif" gives "gif", while ".gif" and "name" both give "". A dot in a directory
   * also counts, so "dir.x/file" gives "x/file".
   */
  public String getFileExtension(String name) {
    String extension = "";

    int i = name.lastIndexOf('.');
    if (i > 0) {
      extension = name.substring(i + 1);
    }

    return extension;
  }

  class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    @BindView(R.id.thumb)
    ImageView imageView;
    @BindView(R.id.transparentView)
    View transparent;
    @BindView(R.id.gifViewThumb)
    GifImageView gifView;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      imageView.setOnClickListener(this);
      gifView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
      // A listener has to be set before any tap. The position may be RecyclerView.NO_POSITION if
      // the item was removed while a layout is still pending.
      listener.onViewAction(getAdapterPosition(), view);
    }
  }

  /**
   * Rebinds every item so that both the old and the new selection are redrawn.
   */
  public void setSelectedPosition(int position) {
    selectedPosition = position;
    notifyDataSetChanged();
  }
}
