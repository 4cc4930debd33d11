// Stand-in for io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
// (SectionedRecyclerViewAdapter library, not served here): a RecyclerView adapter that lays its
// sections one after another (in the order added) and maps each adapter position to a section's
// header or to an item position inside that section.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPES_PER_SECTION = 2;

    private final LinkedHashMap<String, Section> sections = new LinkedHashMap<>();
    /** First view type of each section; each section gets its own so holders are not mixed up. */
    private final Map<Section, Integer> viewTypeBase = new HashMap<>();
    private final Map<Integer, Section> sectionByViewTypeBase = new HashMap<>();
    private int nextViewTypeBase = 0;

    /** Adds a section under tag at the end; a section already under that tag is replaced in place. */
    public void addSection(String tag, Section section) {
        Section old = sections.put(tag, section);
        if (old != null && old != section && !sections.containsValue(old)) {
            Integer base = viewTypeBase.remove(old);
            if (base != null) sectionByViewTypeBase.remove(base);
        }
        if (!viewTypeBase.containsKey(section)) {
            viewTypeBase.put(section, nextViewTypeBase);
            sectionByViewTypeBase.put(nextViewTypeBase, section);
            nextViewTypeBase += VIEW_TYPES_PER_SECTION;
        }
    }

    public Section getSection(String tag) {
        return sections.get(tag);
    }

    /** The section that the row at this adapter position belongs to. */
    public Section getSectionForPosition(int position) {
        int start = 0;
        for (Section section : sections.values()) {
            int end = start + section.getSectionItemsTotal();
            if (position >= start && position < end) return section;
            start = end;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    /** Index among the section's items of the item row at this adapter position (header not counted). */
    public int getPositionInSection(int position) {
        int start = 0;
        for (Section section : sections.values()) {
            int end = start + section.getSectionItemsTotal();
            if (position >= start && position < end) {
                return position - start - (section.hasHeader() ? 1 : 0);
            }
            start = end;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    private boolean isHeader(int position) {
        Section section = getSectionForPosition(position);
        return section.hasHeader() && getPositionInSection(position) < 0;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections.values()) {
            count += section.getSectionItemsTotal();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        Section section = getSectionForPosition(position);
        return viewTypeBase.get(section) + (isHeader(position) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int kind = viewType % VIEW_TYPES_PER_SECTION;
        Section section = sectionByViewTypeBase.get(viewType - kind);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (kind == VIEW_TYPE_HEADER) {
            View view = inflater.inflate(section.getHeaderResourceId(), parent, false);
            return section.getHeaderViewHolder(view);
        }
        View view = inflater.inflate(section.getItemResourceId(), parent, false);
        return section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Section section = getSectionForPosition(position);
        int inSection = getPositionInSection(position);
        if (inSection < 0) {
            section.onBindHeaderViewHolder(holder);
        } else {
            section.onBindItemViewHolder(holder, inSection);
        }
    }
}
