/*
 * Callback for moving a category item between two adapter positions, returning a boolean.
 */
package com.elmeno.app.gmfilemanager.core;

public interface ICategoryAdapter {

    boolean onItemMove(int from_position, int to_position);
}
