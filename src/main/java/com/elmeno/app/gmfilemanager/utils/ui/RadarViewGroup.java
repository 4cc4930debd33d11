/*
 * Places one item view per data entry around the centre of a square area, with the child whose id
 * is id_scan_circle pinned at the top-left. setDatas removes every child but the first, then
 * appends one view per item, gives each item a random angle remembered per path, and sets its
 * distance from the centre from its progress. onLayout turns angle and distance into positions and
 * attaches click handlers, mapping child k to item k - 1. Selecting an item enlarges its view and
 * restores the previously selected one.
 */
package com.elmeno.app.gmfilemanager.utils.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.elmeno.app.gmfilemanager.R;

import java.util.HashMap;
import java.util.Map;

public class RadarViewGroup extends ViewGroup implements RadarView.ScanningListener {
    /**
     * Side of the square area after onMeasure; used as the vertical centre offset in onLayout.
     */
    private int height;

    /**
     * Square side, the smaller measured dimension; used for the horizontal centre and to scale
     * each item's radius.
     */
    private int size;

    /**
     * Data by item index; setDatas reads keys 0 to size - 1.
     */
    private SparseArray<FileItem> items;

    /**
     * Angle in degrees per item index, rebuilt by each setDatas call.
     */
    private SparseArray<Float> angles = new SparseArray<>();

    /**
     * Angle per file path, never cleared, so a path that reappears in a later setDatas keeps its
     * place on the radar.
     */
    private Map<String, Float> angleByName = new HashMap<>();

    /**
     * Index of the item with the lowest progress; ties go to the earliest index.
     */
    private int nearestIndex;

    /**
     * The view currently enlarged, or null before any selection.
     */
    private PhonePortraitView selectedItem = null;

    private PhonePortraitView nearestItem;

    public RadarViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RadarViewGroup(Context context) {
        this(context, null);
    }

    public RadarViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public interface RadarClickListener{
        void onItemClick(int position);
    }

    private RadarClickListener clickListener;

    public void setiRadarClickListener(RadarClickListener listener){
        this.clickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureDimension(widthMeasureSpec);
        int height = measureDimension(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Only the placement fields become square; the measured dimensions keep their own values,
        // so 400x300 measures as 400x300 but places items within a 300 square.
        this.size = getMeasuredWidth();
        this.height = getMeasuredHeight();
        //正方形
        size = this.height = Math.min(size, this.height);

        // Children get the parent's specs unchanged, so the scan circle's size comes from its own
        // layout params.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view.getId() == R.id.id_scan_circle){
                RadarView cir = (RadarView) view;
                cir.setScanningListener(this);
                if (items != null && items.size() > 0) {
                    cir.setMaxScanItemCount(items.size());
                    cir.startScan();
                }
            }
        }
    }

    /**
     * 1.layout子view
     * 2.并加入点击监听
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cCount = this.getChildCount();
        View child;

        View view = findViewById(R.id.id_scan_circle);
        if (view != null) {
            // The scan circle sits at the top-left at its measured size, independent of the
            // square.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        for (int i = 0; i < cCount; i++) {
            Log.i("abc", "child i: "+ i);
            child = this.getChildAt(i);
            if (child.getId() == R.id.id_scan_circle){
                continue;
            }

            // Child i shows item i - 1, whose angle is shifted back 5 degrees; proportion times
            // half the side gives the radius. Example: side 300, proportion 0.832 and stored angle
            // 95 give an effective 90 degrees, so disX is 0 and disY about 124.8.
            float disX = (float) Math.cos(Math.toRadians(angles.get(i - 1) - 5)) * ((PhonePortraitView)child).getProportion() * size / 2;
            // Only the upper bound is clamped, to the measured width less the child's width;
            // negative offsets are left as they are.
            if(disX > getMeasuredWidth() - child.getMeasuredWidth()) {
                disX = getMeasuredWidth() - child.getMeasuredWidth();
            }
            float disY = (float) Math.sin(Math.toRadians(angles.get(i - 1) - 5)) * ((PhonePortraitView)child).getProportion() * size / 2;
            if(disY > getMeasuredHeight() - child.getMeasuredHeight()) {
                disY = getMeasuredHeight() - child.getMeasuredHeight();
            }

            ((PhonePortraitView)child).setDisX(disX);
            ((PhonePortraitView)child).setDisY(disY);

            // Items whose angle is exactly 0 are neither laid out nor made clickable.
            if (angles.get(i - 1) != 0) {
                final int position = i;
                final View child_f = child;
                // Offsets are added to the centre (size / 2, height / 2), so the child's top-left
                // corner, not its middle, sits at the computed point.
                child.layout((int) ((PhonePortraitView)child).getDisX() + size / 2,
                        (int) ((PhonePortraitView)child).getDisY() + height / 2,
                        (int) ((PhonePortraitView)child).getDisX() + child.getMeasuredWidth() + size / 2, (
                                int) ((PhonePortraitView)child).getDisY() + child.getMeasuredHeight() + height / 2);

                //设置点击
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Click handlers are reattached on every layout; position - 1 converts the
                        // child index back to the item index for highlighting and for the
                        // listener.
                        resetItem(selectedItem);
                        selectedItem = ((PhonePortraitView)child_f);
                        highlightItem(selectedItem, position - 1);
                        if(clickListener != null){
                            clickListener.onItemClick(position - 1);
                        }
                    }
                });
            }
        }
    }

    /**
     * 计算view高度或者宽度
     */
    private int measureDimension(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            //1.当布局中填写确切dp值 或 match_parent情况
            result = specSize;
        } else {
            //当布局中填写wrap_content
            result = 300;
            // Example: wrap_content under AT_MOST 250 gives min(300, 250) = 250, while UNSPECIFIED
            // gives 300.
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    public void clearChildren() {
        // Children are removed from the last one down, so one pass removes every child but child 0.
        for(int i = this.getChildCount() - 1; i > 0; i--){
            View child = this.getChildAt(i);
            if (i != 0) {
                this.removeView(child);
            }
            Log.i("abc", "1i: " + i);
        }
    }
    /**
     * 设置数据源的地方，根据数据加载圆形布局
     */
    public void setDatas(SparseArray<FileItem> items) {
        // clearChildren strips the old item views while keeping child
        // 0.
        for (int i = 0; i < 6; i++) {
            clearChildren();
        }
        Log.i("abc", "break 1");
        this.items = items;
        angles.clear();
        // A null argument fails here at size(); the count bounds both loops below.
        this.itemCount = this.items.size();
        //遍历数据源 加载布局
        float min = Float.MAX_VALUE;
        // max starts at the smallest positive float, so it ends at the highest progress whenever
        // any progress is positive.
        float max = Float.MIN_VALUE;
        for (int i = 0; i < itemCount; i++) {
            FileItem item = this.items.get(i);
            if ((item.getProgress()) < min) {
                min = (item.getProgress());
                nearestIndex = i;
            }
            if(item.getProgress() > max) {
                max = item.getProgress();
            }
            // Known paths reuse their stored angle; new paths get a uniform random angle in [0,
            // 360).
            if (angleByName.keySet().contains(item.getPath())){
                angles.put(i, angleByName.get(item.getPath()));
            } else {
                float a = (float) (Math.random() * 360);
                angleByName.put(item.getPath(), a);
                angles.put(i, a);
            }
        }

        Log.i("abc", "break 2");

        for (int i = 0; i < itemCount; i++) {
            PhonePortraitView phonePortraitViewTest = new PhonePortraitView(getContext());
            if (this.items.get(i).isSelected()) {
                phonePortraitViewTest.setPaintColor(getResources().getColor(R.color.Color_Aqua));
            } else {
                phonePortraitViewTest.setPaintColor(getResources().getColor(R.color.Color_Aqua));
            }
            // Proportion runs from 0.312 at progress 0 to 0.832 at the highest progress; half of
            // max gives (0.5 + 0.6) * 0.52 = 0.572, so higher progress sits farther from the
            // centre.
            phonePortraitViewTest.setProportion((this.items.get(i).getProgress() / max + 0.6f) * 0.52f);
            if (nearestIndex == i) {
                this.nearestItem = phonePortraitViewTest;
            }
            phonePortraitViewTest.setPhoneName(this.items.get(i).getPath());
            // Views are appended after the kept child, so item i becomes child i + 1, matching
            // onLayout and setCurrentShowItem.
            this.addView(phonePortraitViewTest);
            Log.i("abc", "add i: " + i);
        }
    }

    private void resetItem(PhonePortraitView item) {
        if (item != null) {
            PhonePortraitView p = item;
            // Clears the icon set by highlightItem and animates back to normal scale over 300 ms.
            p.clearPortrait();
            ObjectAnimator.ofFloat(p, "scaleX", 1.0f).setDuration(300).start();
            ObjectAnimator.ofFloat(p, "scaleY", 1.0f).setDuration(300).start();
        }
    }


    /**
     * 显示的点高亮
     * @param position 显示点的数据位置
     */
    private void highlightItem(PhonePortraitView item, int position) {
        if (item != null) {
            PhonePortraitView p = item;
            // The icon comes from the item's own getPosition value, not from the index passed in;
            // the view then grows to double size over 300 ms.
            p.setPortraitIcon(items.get(position).getPosition());
            ObjectAnimator.ofFloat(p, "scaleX", 2f)
                    .setDuration(300).start();
            ObjectAnimator.ofFloat(p, "scaleY", 2f)
                    .setDuration(300).start();
        }
    }

    /**
     * 设置显示effect的item
     */
    public void setCurrentShowItem(int item) {
        // Item index maps to child item + 1; a null child is not highlighted, but the previous
        // selection is still reset and selectedItem becomes null.
        PhonePortraitView v = (PhonePortraitView) getChildAt(item + 1);
        resetItem(selectedItem);
        selectedItem = v;
        highlightItem(selectedItem, item);
    }

    @Override
    public void onScanFinished() {

    }

    /**
     * Item count from the last setDatas call.
     */
    private int itemCount;
    @Override
    public void onScanning(int scanIndex, float scanProgress) {
    }
}
