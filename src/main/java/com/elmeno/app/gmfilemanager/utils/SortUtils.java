/*
 * Sorts file lists in place by a numeric sort type and returns the same list. Types 0 and -1 sort
 * by name A to Z ignoring case, 1 by name Z to A, 2 by size largest first, 3 by size smallest
 * first, 4 by date newest first and 5 by date oldest first. Two methods do this, one for each
 * FileItem class, and both share compareDates, which keeps items without a date at the end.
 */
package com.elmeno.app.gmfilemanager.utils;

import com.elmeno.app.gmfilemanager.models.FileItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortUtils {


    /**
     * A sortType outside -1 to 5 matches no case and returns the list in its current order.
     */
    public static List<FileItem> sortFiles(List<FileItem> fileItems, int sortType) {
        switch (sortType) {
            case -1:
            case 0:
                Collections.sort(fileItems, new Comparator<FileItem>() {


                    @Override
                    public int compare(final FileItem s1, final FileItem s2) {
                        return s1.getName().compareToIgnoreCase(s2.getName());
                    }

                });
                break;
            case 1:
                Collections.sort(fileItems, new Comparator<FileItem>() {


                    @Override
                    public int compare(final FileItem s1, final FileItem s2) {
                        return s2.getName().compareToIgnoreCase(s1.getName());
                    }

                });
                break;
            case 2:
                Collections.sort(fileItems, new Comparator<FileItem>() {
                    @Override
                    public int compare(final FileItem s1, final FileItem s2) {
                        // Swapping the arguments against case 3 gives the largest size first.
                        return Long.valueOf(s2.getSize()).compareTo(s1.getSize());
                    }
                });
                break;
            case 3:
                Collections.sort(fileItems, new Comparator<FileItem>() {
                    @Override
                    public int compare(final FileItem s1, final FileItem s2) {
                        return Long.valueOf(s1.getSize()).compareTo(s2.getSize());
                    }
                });
                break;
            case 4:
                Collections.sort(fileItems, new Comparator<FileItem>() {


                    @Override
                    public int compare(final FileItem s1, final FileItem s2) {
                        // Items without a date go after dated items and count as equal to each
                        // other. Collections.sort is stable, so such items keep their relative order.
                        return compareDates(s1.getDate(), s2.getDate(), true);
                    }

                });
                break;
            case 5:
                Collections.sort(fileItems, new Comparator<FileItem>() {


                    @Override
                    public int compare(final FileItem s1, final FileItem s2) {
                        // Items without a date still go last here, because compareDates places
                        // nulls after dated items in both directions.
                        return compareDates(s1.getDate(), s2.getDate(), false);
                    }

                });
                break;

        }
        return fileItems;
    }

    /**
     * The same orders as sortFiles, for the items of the DataSource family.
     */
    public static List<com.elmeno.app.gmfilemanager.model.FileItem> sort(
            List<com.elmeno.app.gmfilemanager.model.FileItem> fileItems, final int sortType) {
        // Checked once up front so that out-of-range types leave the list unsorted, as sortFiles
        // does; the default branch below then only handles -1 and 0.
        if (sortType < -1 || sortType > 5) {
            return fileItems;
        }
        // The comparator reads sortType on every comparison instead of building one comparator per
        // case.
        Collections.sort(fileItems, new Comparator<com.elmeno.app.gmfilemanager.model.FileItem>() {
            @Override
            public int compare(final com.elmeno.app.gmfilemanager.model.FileItem s1,
                               final com.elmeno.app.gmfilemanager.model.FileItem s2) {
                switch (sortType) {
                    case 1:
                        return s2.getName().compareToIgnoreCase(s1.getName());
                    case 2:
                        return Long.valueOf(s2.getSize()).compareTo(s1.getSize());
                    case 3:
                        return Long.valueOf(s1.getSize()).compareTo(s2.getSize());
                    case 4:
                        return compareDates(s1.getDate(), s2.getDate(), true);
                    case 5:
                        return compareDates(s1.getDate(), s2.getDate(), false);
                    default:
                        return s1.getName().compareToIgnoreCase(s2.getName());
                }
            }
        });
        return fileItems;
    }

    /**
     * Puts null after any non-null value whatever the direction, and treats two nulls as equal.
     * Example: a null and b set gives 1, so a sorts after b; with both set and descending true,
     * b.compareTo(a) puts the later value first.
     */
    private static <T extends Comparable<? super T>> int compareDates(T a, T b, boolean descending) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : 1) : -1;
        }
        return descending ? b.compareTo(a) : a.compareTo(b);
    }
}
