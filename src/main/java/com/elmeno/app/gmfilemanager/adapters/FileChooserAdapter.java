/*
 * Shows FileItem rows in a RecyclerView, using whatever layout resource the caller passes in, and
 * binds each row's name, date, checkbox and icon. A checkbox change writes the new state into the
 * item's readable flag and then reports the row through ItemClickListener.onItemClick2, the same
 * call used for a tap on the second area. Icons come from three branches: directories get a
 * thumbnail bitmap or a folder drawable; audio, APK and video files get a placeholder and are
 * handed to ThumbnailLoader.load; other files get a generic icon with their extension as text.
 * Each ViewHolder finds its views through ButterKnife when it is created.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.callbacks.ItemClickListener;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.utils.FileTypes;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.app.gmfilemanager.utils.FormatUtils;
import com.elmeno.app.gmfilemanager.utils.ThemeUtils;
import com.elmeno.app.gmfilemanager.utils.ThumbnailLoader;
import com.elmeno.app.gmfilemanager.imean.widgets.RoundedImageView;
import cn.refactor.library.SmoothCheckBox;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FileChooserAdapter extends RecyclerView.Adapter<FileChooserAdapter.ViewHolder> {
    /**
     * Backing list, kept by reference rather than copied, so the caller's later edits appear once
     * a notify call is made. Positions index straight into it.
     */
    private List<FileItem> items;
    private LayoutInflater inflater;

    private Context context;
    /**
     * ThumbnailLoader created with the flags (true, false). Throughout binding, its cancel is
     * called on an icon view before new content is set on that view.
     */
    private ThumbnailLoader iconTinter;

    /**
     * Receives onItemClick2 for checkbox changes and for taps on the second area. It is called
     * without a null check, so it must be set before rows are used.
     */
    private ItemClickListener listener;
    /**
     * Layout inflated for every row. Lookups are optional and onBindViewHolder reads generic_icon,
     * generictext, itemFileName, itemFileDate, checkbox and second without null checks, so the
     * layout needs all of these views.
     */
    private int layoutResId;

    private Picasso picasso;

    public FileChooserAdapter(List<FileItem> items, Context context, ItemClickListener listener, int layoutResId) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
        this.layoutResId = layoutResId;

        // Picasso.with returns the shared Picasso instance for the context. Here it is only used
        // to cancel requests aimed at genericIcon.
        picasso = Picasso.with(context);

        iconTinter = new ThumbnailLoader(true, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent still
        // supplies the layout params.
        final View view = this.inflater.inflate(layoutResId, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final FileChooserAdapter.ViewHolder holder, final int position) {
        // First resets the icon to the item's own icon resource, tinted with the theme's primary
        // color. The type branches further down may then replace it.
        holder.genericIcon.setImageDrawable(ContextCompat.getDrawable(context, items.get(position).getIconResource()));
        holder.genericIcon.setColorFilter(ThemeUtils.getThemeColor(R.attr.colorPrimary));
        holder.generictext.setText("");
        iconTinter.cancel(holder.genericIcon);

        if (picasso != null) {
            // cancelRequest drops any pending Picasso load whose target is genericIcon.
            picasso.cancelRequest(holder.genericIcon);
        }

        holder.itemFileName.setText(items.get(position).getPath());
        holder.itemFileName.setContentDescription(items.get(position).getPath());
        if (items.get(position).getModifiedDate() != null)
            holder.itemFileDate.setText(FormatUtils.formatDate(items.get(position).getModifiedDate()));

        // The checkbox mirrors the item's readable flag.
        holder.checkBox.setVisibility(View.VISIBLE);

        if (items.get(position).isReadable()) {
            holder.checkBox.setChecked(true, false, false);
        } else {
            holder.checkBox.setChecked(false, false, false);
        }

        // Each bind attaches a new listener that replaces the old one. It sets readable on the
        // item at the position captured during this bind and then passes the checkbox to
        // onItemClick2.
        holder.checkBox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                items.get(position).setReadable(isChecked);
                listener.onItemClick2(checkBox, position);
            }
        });

        // Reports the same captured position as the checkbox, with the tapped view.
        holder.second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick2(v, position);
            }
        });


        // Layouts that contain icon_thumb show the thumbnail there. Layouts without it fall back
        // to genericIcon, and this is the only view whose absence is tolerated.
        ImageView imageIcon;
        if (holder.icon_thumb == null) {
            imageIcon = holder.genericIcon;
        } else {
            imageIcon = holder.icon_thumb;
        }
        iconTinter.cancel(imageIcon);
        imageIcon.setImageDrawable(null);
        // Directories show getThumbnail() when the name is an image or a thumbnail exists. An
        // image-named folder with a null thumbnail therefore ends with an empty icon. Otherwise a
        // folder drawable is shown; for example, a non-image folder without a thumbnail on API 21
        // or later gets ic_folder_circle with no tint.
        if (items.get(position).isDirectory()) {
            if (FileTypes.isImage(items.get(position).getName()) || items.get(position).getThumbnail() != null) {
                iconTinter.cancel(holder.genericIcon);
                holder.genericIcon.setImageBitmap(items.get(position).getThumbnail());
                holder.genericIcon.clearColorFilter();
            } else {
                // Below Lollipop the black folder drawable is tinted with the primary color. From
                // Lollipop on, the circle drawable is shown untinted.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    holder.genericIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_folder_black_24dp));
                    holder.genericIcon.setColorFilter(ThemeUtils.getThemeColor(R.attr.colorPrimary));
                } else {
                    holder.genericIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_folder_circle));
                    holder.genericIcon.clearColorFilter();
                }
            }
            holder.generictext.setText("");
        } else if (FileTypes.isAudio(items.get(position).getName()) || FileTypes.isApk(items.get(position).getName()) || FileTypes.isVideo(items.get(position).getName())) {
            // This is the audio, APK or video branch. A file placeholder goes into imageIcon, and
            // iconTinter.load then gets the file name for that view. The text label ends empty
            // because the display name set just below is overwritten right away.
            imageIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_insert_drive_file_white_24dp));
            holder.generictext.setText(items.get(position).getDisplayName());
            iconTinter.cancel(imageIcon);
            iconTinter.load(items.get(position).getName(), imageIcon);
            holder.generictext.setText("");
            imageIcon.clearColorFilter();
        } else {
            // Any other file: the bitmap is cleared, the label shows FileUtils.getFileExtension of
            // the name, and genericIcon gets the untinted file placeholder.
            holder.genericIcon.setImageBitmap(null);
            holder.generictext.setText(FileUtils.getFileExtension(items.get(position).getName()));
            holder.genericIcon.clearColorFilter();
            iconTinter.cancel(holder.genericIcon);
            holder.genericIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_insert_drive_file_white_24dp));
        }
    }

    @Override
    public int getItemCount() {
        // Reads the list's current size, so after any change to the list the caller must notify
        // the adapter.
        return items.size();
    }

    /**
     * Throws IndexOutOfBoundsException for positions outside the list.
     */
    public FileItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Rebinds one row after its item changed, so the check state redraws.
     */
    public void updateItem(int position) {
        notifyItemChanged(position);
    }

    /**
     * Holds one row's views. The fields are package-private so the binding class in this package
     * can assign them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.apk_icon)
        ImageView apkIcon;
        @BindView(R.id.picture_icon)
        RoundedImageView pictureIcon;
        @BindView(R.id.generictext)
        TextView generictext;
        @BindView(R.id.generic_icon)
        ImageView genericIcon;
        @BindView(R.id.iconframe)
        FrameLayout iconframe;
        @BindView(R.id.check_icon)
        ImageView checkIcon;
        @BindView(R.id.icon_thumb)
        ImageView icon_thumb;
        @BindView(R.id.icon_frame_parent)
        RelativeLayout iconFrameParent;
        @BindView(R.id.itemFileName)
        TextView itemFileName;
        @BindView(R.id.itemFileDate)
        TextView itemFileDate;
        @BindView(R.id.innerRelative)
        RelativeLayout innerRelative;
        @BindView(R.id.tagLayout)
        LinearLayout tagLayout;
        @BindView(R.id.checkbox)
        SmoothCheckBox checkBox;
        @BindView(R.id.second)
        RelativeLayout second;
        @BindView(R.id.hiddenLayout)
        View hiddenLayout;
        @BindView(R.id.item_file)
        LinearLayout itemFile;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields from itemView. A missing id leaves its field null rather
            // than throwing.
            ButterKnife.bind(this, itemView);
        }
    }
}
