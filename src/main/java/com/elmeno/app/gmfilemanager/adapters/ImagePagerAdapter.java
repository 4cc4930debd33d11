/*
 * Pages through a list of FileItem images, inflating one view per page that holds three image
 * widgets and showing whichever suits the file. Gif names get the animated view, bmp and wbmp get
 * a Glide-loaded photo view, and everything else gets a subsampling zoom view. setItems supplies
 * the list that getCount and instantiateItem read, and removeItem rebuilds the pager after
 * deleting an entry. Taps on the gif and zoom views go to the setClickListener listener with the
 * page position.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v4.provider.DocumentFile;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.callbacks.ItemClickListener2;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ImagePagerAdapter extends PagerAdapter {
    private Context context;
    private List<FileItem> items = new ArrayList<>();
    private LayoutInflater inflater;
    private ItemClickListener2 clickListener;

    public ImagePagerAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setClickListener(ItemClickListener2 clickListener) {
        this.clickListener = clickListener;
    }

    public FileItem getItem(int position) {
        // Out-of-range positions, including negative ones, return null instead of throwing.
        if ((items != null) && (isValidIndex(items, position))) {
            return items.get(position);
        }

        return null;
    }

    private boolean isValidIndex(List list, int index) {
        return (index >= 0) && (index < list.size());
    }

    public void setItems(List<FileItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View itemView = inflater.inflate(R.layout.item_photo_viewer, container, false);
        SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) itemView.findViewById(R.id.image);
        GifImageView gifImageView = (GifImageView) itemView.findViewById(R.id.gifView);

        PhotoView photoView = (PhotoView) itemView.findViewById(R.id.bigImage);

        //Check if gif
        String name = items.get(position).getName();
        // getExtension compares case-sensitively here, so a name ending in ".GIF" falls through to
        // the other branches.
        if (this.getExtension(name).equals("gif")) {

            imageView.setVisibility(View.GONE);
            gifImageView.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);

            try {
                // The item name is handed to the GIF decoder as a file path; if reading fails, the
                // trace is printed and the gif view is left without a drawable.
                GifDrawable gifDrawable = new GifDrawable(items.get(position).getName());
                gifImageView.setImageDrawable(gifDrawable);
                gifImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The handler calls clickListener without a null check, so
                        // setClickListener must run before pages can be tapped.
                        clickListener.onViewAction(position, v);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            imageView.setVisibility(View.VISIBLE);
            gifImageView.setVisibility(View.GONE);
            photoView.setVisibility(View.GONE);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onViewAction(position, v);
                }
            });

            final String displayName = items.get(position).getParentName();
            // Items whose count is 9 are USB documents: the image is read from the document
            // FileUtils.getDocumentFileForPath finds for the parent name.
            if (items.get(position).getCount() == 9) {
                DocumentFile document = FileUtils.getDocumentFileForPath(displayName, false);
                if (document != null) imageView.setImage(ImageSource.uri(document.getUri()));
            } else {
                // The item name is preferred as the file path, with the parent name used only when
                // the name is null.
                String path = name != null ? name : displayName;
                if (FileUtils.getFileExtension(path).equalsIgnoreCase("bmp") || FileUtils.getFileExtension(path).equalsIgnoreCase("wbmp")) {
                    imageView.setVisibility(View.GONE);
                    photoView.setVisibility(View.VISIBLE);
                    gifImageView.setVisibility(View.GONE);

                    // thumbnail(0.5f) shows a half-resolution version while the full bitmap loads,
                    // and fitCenter scales it to fit the view without cropping.
                    Glide.with(context).asBitmap().apply(new com.bumptech.glide.request.RequestOptions().fitCenter().dontAnimate().dontTransform())
                            .load(Uri.fromFile(new File(path))).thumbnail(0.5f).into(photoView);
                } else {

                    imageView.setImage(ImageSource.uri(Uri.fromFile(new File(path))));
                    // A double tap zooms to 5x while the tapped point stays fixed, and the minimum
                    // DPI of 50 limits how far the view can zoom in.
                    imageView.setMinimumDpi(50);
                    imageView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_FIXED);
                    imageView.setDoubleTapZoomScale(5f);
                    imageView.setZoomEnabled(true);
                }
            }
        }

        container.addView(itemView);
        return itemView;

    }

    public int removeItem(ViewPager pager, int index) {
        // Detaching and reattaching the adapter makes the pager discard and recreate its pages, so
        // later items shift to their new positions; the return value is just the index passed in.
        pager.setAdapter(null);
        items.remove(index);
        pager.setAdapter(this);

        return index;
    }

    public String getExtension(String url) {
        String ext = "";
        // Returns the text after the last dot, or an empty string when there is no dot or the dot
        // is the first character: "cat.GIF" gives "GIF", and ".gif" gives "".
        int i = url.lastIndexOf('.');
        if (i > 0)
            ext = url.substring(i + 1);

        return ext;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Remove the page's view from the view group
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself as the page key, so identity comparison
        // matches a page to its view.
        return view == object;
    }
}
