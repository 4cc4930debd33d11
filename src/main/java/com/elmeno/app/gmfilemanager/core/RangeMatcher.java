/*
 * Single test of whether a position falls within a range, given a count.
 */
package com.elmeno.app.gmfilemanager.core;

public interface RangeMatcher {
     boolean matchesRange(int count, int position);
}
