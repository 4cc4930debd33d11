/*
 * Shows one storage volume's usage as a pie chart and a set of category rows, using sizes passed
 * in through the fragment arguments. onCreateView reads the arguments. setupChart then builds the
 * slices and records the slice position each category got, and updateStorageSummary fills the
 * percentage bar and the size labels. Tapping a category row goes through onClick to a select
 * method, which marks that row and highlights its slice by the recorded position. Tapping a slice
 * goes the other way, through onValueSelected and performClick on the matching row. The explore
 * button opens ExplorerActivity on the stored path.
 */
package com.elmeno.app.gmfilemanager.analyse;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.explorer.ExplorerActivity;
import com.elmeno.app.gmfilemanager.utils.FormatUtils;
import com.elmeno.app.gmfilemanager.utils.ThemeUtils;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment listens to its own chart (registered at the end of setupChart), so slice taps
 * arrive in onValueSelected and onNothingSelected.
 */
public class LocalStorageFragment extends Fragment implements OnChartValueSelectedListener {

    @BindView(R.id.filledPercentText)
    TextView filledPercentText;
    @BindView(R.id.filledPercentProggress)
    ProgressBar filledPercentProggress;
    @BindView(R.id.freeSpaceText)
    TextView freeSpaceText;
    @BindView(R.id.filledText)
    TextView filledText;
    @BindView(R.id.exploreFilesButton)
    TextView exploreFilesButton;

    /**
     * Each id listed in the annotation must also have a case in the switch below; adding an id to
     * one without the other leaves a view that does nothing or a dead case.
     */
    @OnClick({R.id.exploreFilesButton, R.id.imagesLayout, R.id.videosLayout, R.id.musicsLayout, R.id.othersLayout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.exploreFilesButton:
                openExplorer();
                break;
            case R.id.imagesLayout:
                selectImages();
                break;
            case R.id.videosLayout:
                selectVideos();
                break;
            case R.id.musicsLayout:
                selectMusic();
                break;
            case R.id.othersLayout:
                selectOthers();
                break;
        }
    }

    @BindView(R.id.chart)
    PieChart chart;
    /**
     * Always set to GONE in onCreateView, so this screen never shows it.
     */
    @BindView(R.id.refreshFab)
    FloatingActionButton refreshFab;
    /**
     * imagesView, videosView, musicsView and othersView mark the selected row: each select method
     * shows exactly one of them, and resetSelectionViews hides all four.
     */
    @BindView(R.id.imagesView)
    View imagesView;
    @BindView(R.id.imagesLayout)
    LinearLayout imagesLayout;
    @BindView(R.id.videosView)
    View videosView;
    @BindView(R.id.videosLayout)
    LinearLayout videosLayout;
    @BindView(R.id.musicsView)
    View musicsView;
    @BindView(R.id.musicsLayout)
    LinearLayout musicsLayout;
    @BindView(R.id.othersView)
    View othersView;
    @BindView(R.id.othersLayout)
    LinearLayout othersLayout;
    @BindView(R.id.imageSizeText)
    TextView imageSizeText;
    @BindView(R.id.videoSizeText)
    TextView videoSizeText;
    @BindView(R.id.musicSizeText)
    TextView musicSizeText;
    @BindView(R.id.othersSizeText)
    TextView othersSizeText;

    /**
     * Boxed and null until onCreateView reads the arguments; setupChart and updateStorageSummary
     * unbox them, so both are called only inside the bundle check.
     */
    private Long imagesSize, videosSize, musicsSize, othersSize, freeSpace;
    /**
     * path is handed to ExplorerActivity and name becomes the chart's center text; either is null
     * if the arguments lack it.
     */
    private String path, name;
    /**
     * Background for the selected row, read from a theme attribute in onCreateView.
     */
    private int selectedColor;
    /**
     * Kept so that onValueSelected can tell which category a tapped slice belongs to; the
     * free-space slice is not kept here.
     */
    private PieEntry imagesEntry, videosEntry, musicsEntry, othersEntry;
    /**
     * Each index is the category's slice position in the chart data, or -1 when the category has
     * no slice; they start at 0 to 4 in onCreateView and setupChart shifts them.
     */
    private int imagesIndex;
    private int videosIndex;
    private int musicsIndex;
    private int othersIndex;
    private int emptyIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_local_storage, container, false);
        ButterKnife.bind(this, view);

        // Without arguments the sizes stay null, so neither the chart nor the size labels are
        // filled.
        Bundle bundle = getArguments();

        if (bundle != null) {
            imagesSize = bundle.getLong("images", 0);
            videosSize = bundle.getLong("videos", 0);
            musicsSize = bundle.getLong("musics", 0);
            othersSize = bundle.getLong("others", 0);
            freeSpace = bundle.getLong("free", 0);
            path = bundle.getString("path");
            name = bundle.getString("name");

            // These must be reset before setupChart, which only decrements them; 0 to 4 are the
            // positions when all five slices are present.
            imagesIndex = 0;
            videosIndex = 1;
            musicsIndex = 2;
            othersIndex = 3;
            emptyIndex = 4;

            setupChart();
            updateStorageSummary();

        }

        refreshFab.setVisibility(View.GONE);
        // Read after the chart is built; only the select methods use it, and they run on later
        // taps.
        selectedColor = ThemeUtils.getThemeColor(R.attr.backgroundSecondaryColor);

        return view;
    }

    /**
     * Used space is the sum of the four categories, and the percentage is used over used plus
     * free, in whole percent. Example: 30 used and 70 free give 3000 / 100 = 30.
     */
    private void updateStorageSummary() {
        long total = imagesSize + videosSize + musicsSize + othersSize;
        // Integer division rounds down; when used and free are both 0 the divisor becomes 1
        // instead of 0, which yields 0.
        long percent = (100 * total) / (freeSpace + total == 0 ? 1 : freeSpace + total);
        // A result of 0 is shown as 1, so the bar is never empty. This covers an empty volume and
        // small shares: 1 used and 999 free give 100 / 1000 = 0.
        percent = percent == 0 ? 1 : percent;
        filledPercentProggress.setProgress((int) percent);
        // The label matches the bar value, so 30 shows as "%30". The "%%" prints a literal
        // percent sign ahead of the number.
        filledPercentText.setText(String.format("%%%s", String.valueOf(percent)));
        filledText.setText(FormatUtils.formatSize(total));
        freeSpaceText.setText(FormatUtils.formatSize(freeSpace));
        imageSizeText.setText(FormatUtils.formatSize(imagesSize));
        othersSizeText.setText(FormatUtils.formatSize(othersSize));
        videoSizeText.setText(FormatUtils.formatSize(videosSize));
        musicSizeText.setText(FormatUtils.formatSize(musicsSize));
    }

    /**
     * Builds one slice for each category with a positive size, plus a free-space slice, always in
     * the order images, videos, music, others, free, and records where each category ended up.
     */
    private void setupChart() {
        List<PieEntry> entries = new ArrayList<>();
        imagesEntry = new PieEntry(imagesSize);
        videosEntry = new PieEntry(videosSize);
        musicsEntry = new PieEntry(musicsSize);
        othersEntry = new PieEntry(othersSize);
        // Only the free-space slice carries a label; the category slices have none.
        PieEntry emptyEntry = new PieEntry(freeSpace, getString(R.string.empty_chart));

        // Empty categories get no slice: their index becomes -1 and the later slices move up by one.
        List<Integer> colors = new ArrayList<>();
        // Example: with no images and no music, the positions become images -1, videos 0, music
        // -1, others 1, free 2.
        if (imagesEntry.getValue() > 0) {
            entries.add(imagesEntry);
            // Each color is added together with its entry, so the colors stay in slice order;
            // setColors applies them by position.
            colors.add(Color.parseColor("#64B5F6"));
        } else {
            imagesIndex = -1;
            videosIndex--;
            musicsIndex--;
            othersIndex--;
            emptyIndex--;
        }
        if (videosEntry.getValue() > 0) {
            entries.add(videosEntry);
            colors.add(Color.parseColor("#4DD0E1"));
        } else {
            videosIndex = -1;
            musicsIndex--;
            othersIndex--;
            emptyIndex--;
        }
        if (musicsEntry.getValue() > 0) {
            entries.add(musicsEntry);
            colors.add(Color.parseColor("#FFD54F"));
        } else {
            musicsIndex = -1;
            othersIndex--;
            emptyIndex--;
        }
        if (othersEntry.getValue() > 0) {
            entries.add(othersEntry);
            colors.add(Color.parseColor("#E57373"));
        } else {
            othersIndex = -1;
            emptyIndex--;
        }
        if (emptyEntry.getValue() > 0) {
            entries.add(emptyEntry);
            colors.add(Color.parseColor("#DDDDDD"));
        } else {
            // Zero or negative free space leaves out the grey slice.
            emptyIndex = -1;
        }

        PieDataSet dataSet = new PieDataSet(entries, "Dahili Hafıza");
        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        // A text size of 0 hides the value drawn on each slice; the sizes appear in the row labels
        // instead.
        data.setValueTextSize(0f);
        float textWidth = getResources().getDimension(R.dimen.analyse_storage_name_size);
        chart.setCenterText(name);
        chart.setCenterTextSize(textWidth);
        chart.setCenterTextColor(ContextCompat.getColor(getActivity(), R.color.disabledDarkText));
        chart.getLegend().setEnabled(false);
        chart.setRotationEnabled(false);
        chart.setTransparentCircleRadius(0f);
        chart.setDescription("");
        // setData followed by invalidate redraws the chart with the new slices.
        chart.setData(data);
        chart.invalidate();
        chart.setOnChartValueSelectedListener(this);
    }

    /**
     * Opens the explorer on the volume path; the type extra 0 is passed through unchanged to
     * ExplorerActivity.
     */
    private void openExplorer() {
        Intent intent = new Intent(getActivity(), ExplorerActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("type", 0);
        startActivity(intent);
    }

    /**
     * Marks the others row and highlights its slice. The four select methods differ only in which
     * row, marker and index they use.
     */
    private void selectOthers() {
        othersLayout.setBackgroundColor(selectedColor);
        videosLayout.setBackgroundColor(Color.TRANSPARENT);
        imagesLayout.setBackgroundColor(Color.TRANSPARENT);
        musicsLayout.setBackgroundColor(Color.TRANSPARENT);
        othersView.setVisibility(View.VISIBLE);
        imagesView.setVisibility(View.INVISIBLE);
        musicsView.setVisibility(View.INVISIBLE);
        videosView.setVisibility(View.INVISIBLE);
        // The Highlight takes the slice position from setupChart and data set 0, the only one in
        // the chart. A category without a slice clears any highlight instead.
        Highlight highlight = new Highlight(othersIndex, 0);
        if (othersIndex > -1) {
            chart.highlightValue(highlight);
        } else {
            chart.highlightValue(null);
        }
    }

    /**
     * Same steps as selectOthers, for the music row and musicsIndex.
     */
    private void selectMusic() {
        musicsLayout.setBackgroundColor(selectedColor);
        othersLayout.setBackgroundColor(Color.TRANSPARENT);
        imagesLayout.setBackgroundColor(Color.TRANSPARENT);
        videosLayout.setBackgroundColor(Color.TRANSPARENT);
        musicsView.setVisibility(View.VISIBLE);
        imagesView.setVisibility(View.INVISIBLE);
        othersView.setVisibility(View.INVISIBLE);
        videosView.setVisibility(View.INVISIBLE);
        Highlight highlight = new Highlight(musicsIndex, 0);
        if (musicsIndex > -1) {
            chart.highlightValue(highlight);
        } else {
            chart.highlightValue(null);
        }
    }

    /**
     * Same steps as selectOthers, for the videos row and videosIndex.
     */
    private void selectVideos() {
        videosLayout.setBackgroundColor(selectedColor);
        othersLayout.setBackgroundColor(Color.TRANSPARENT);
        imagesLayout.setBackgroundColor(Color.TRANSPARENT);
        musicsLayout.setBackgroundColor(Color.TRANSPARENT);
        imagesView.setVisibility(View.INVISIBLE);
        othersView.setVisibility(View.INVISIBLE);
        musicsView.setVisibility(View.INVISIBLE);
        videosView.setVisibility(View.VISIBLE);
        Highlight highlight = new Highlight(videosIndex, 0);
        if (videosIndex > -1) {
            chart.highlightValue(highlight);
        } else {
            chart.highlightValue(null);
        }
    }

    /**
     * Same steps as selectOthers, for the images row and imagesIndex.
     */
    private void selectImages() {
        imagesLayout.setBackgroundColor(selectedColor);
        videosLayout.setBackgroundColor(Color.TRANSPARENT);
        othersLayout.setBackgroundColor(Color.TRANSPARENT);
        musicsLayout.setBackgroundColor(Color.TRANSPARENT);
        imagesView.setVisibility(View.VISIBLE);
        othersView.setVisibility(View.INVISIBLE);
        musicsView.setVisibility(View.INVISIBLE);
        videosView.setVisibility(View.INVISIBLE);
        Highlight highlight = new Highlight(imagesIndex, 0);
        if (imagesIndex > -1) {
            chart.highlightValue(highlight);
        } else {
            chart.highlightValue(null);
        }
    }

    /**
     * The chart calls this when a slice is tapped. performClick on the matching row runs that
     * row's click listener, and so reaches onClick and the same select method a row tap uses. The
     * free-space slice matches none of the stored entries and clears the row selection.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (e.equals(imagesEntry)) {
            imagesLayout.performClick();
        } else if (e.equals(videosEntry)) {
            videosLayout.performClick();
        } else if (e.equals(musicsEntry)) {
            musicsLayout.performClick();
        } else if (e.equals(othersEntry)) {
            othersLayout.performClick();
        } else {
            resetSelection();
        }
    }

    /**
     * Same as resetSelectionViews; reached when the free-space slice is tapped.
     */
    private void resetSelection() {
        resetSelectionViews();
    }

    /**
     * The chart calls this when a tap selects no slice; only the rows and markers are reset here.
     */
    @Override
    public void onNothingSelected() {
        resetSelectionViews();
    }

    /**
     * Returns every row and marker to the unselected look and leaves the chart highlight as it is.
     */
    private void resetSelectionViews() {
        imagesLayout.setBackgroundColor(Color.TRANSPARENT);
        videosLayout.setBackgroundColor(Color.TRANSPARENT);
        othersLayout.setBackgroundColor(Color.TRANSPARENT);
        musicsLayout.setBackgroundColor(Color.TRANSPARENT);
        imagesView.setVisibility(View.INVISIBLE);
        othersView.setVisibility(View.INVISIBLE);
        musicsView.setVisibility(View.INVISIBLE);
        videosView.setVisibility(View.INVISIBLE);
    }


}
