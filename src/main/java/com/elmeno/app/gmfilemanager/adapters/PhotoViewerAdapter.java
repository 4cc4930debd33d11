/*
 * Pages through a list of image FileItems in a ViewPager, with one BigImageView per page that
 * loads the item's file path behind a pie progress indicator. The pager calls getCount,
 * instantiateItem and destroyItem. Each page view is added to the container and also returned as
 * its key, which is why isViewFromObject compares by identity. A tap on an image is passed to the
 * registered OnItemClickListener with the page position. The list is held by reference, and
 * removeView edits it in place before rebinding the pager.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.listeners.OnItemClickListener;
import com.elmeno.app.gmfilemanager.models.FileItem;
import com.github.piasy.biv.indicator.progresspie.ProgressPieIndicator;
import com.github.piasy.biv.view.BigImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoViewerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;

    private OnItemClickListener onItemClickListener;
    private List<FileItem> imageList = new ArrayList<>();


    public PhotoViewerAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The context must be an Activity, since it is cast to one to read the size of the default
     * display; the method returns that size's x value.
     */
    public static int getScreenWidth(@NonNull Context context) {
        Point point = new Point();
        ((Activity) context).getWindowManager().getDefaultDisplay().getSize(point);
        return point.x;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Bounds-checked lookup: with three images, positions 0 to 2 return an item, while 3 or -1
     * return null instead of throwing.
     */
    public FileItem getImage(int position) {
        if(imageList != null && indexExists(imageList,position))
            return imageList.get(position);
        else
            return null;
    }
    private boolean indexExists(List list, int index) {

        return !(index < 0 || index >= list.size());
    }

    /**
     * Stores the given list itself rather than a copy, so later removals through removeView also
     * change the caller's list.
     */
    public void setImageList(List<FileItem> imageList) {
        this.imageList = imageList;
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        final int finalPostion = position;
        final View itemView = inflater.inflate(R.layout.item_photo_viewer, container, false);
        BigImageView imageView = itemView.findViewById(R.id.image);

        // onItemClickListener must be set before a page is tapped, because the field is read only
        // when the click happens.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(finalPostion, view);
            }
        });

        // The position comes from the pager and is used without the bounds check that getImage
        // applies.
        String path = imageList.get(position).getPath();

        imageView.setProgressIndicator(new ProgressPieIndicator());
        imageView.showImage(Uri.fromFile(new File(path)));
        imageView.setContentDescription(context.getString(R.string.image));
        container.addView(itemView);
        return itemView;
    }

    /**
     * Detaching the adapter, removing the item and then attaching this adapter again makes the
     * pager rebuild its pages for the shorter list. The position is returned unchanged, and a
     * position out of range makes List.remove throw.
     */
    public int removeView(ViewPager view, int position) {
        view.setAdapter(null);
        imageList.remove(position);
        view.setAdapter(this);
        return position;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // Removes the same view that instantiateItem added and returned as the page key.
        collection.removeView((View) view);
    }


}
