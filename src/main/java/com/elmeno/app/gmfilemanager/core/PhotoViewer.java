/*
 * Action strings for the photo viewer, one per image source: local files, cloud, search results
 * and gallery.
 */
package com.elmeno.app.gmfilemanager.core;

public class PhotoViewer {
  public interface ACTION {
    String LOCAL_ACTION = "com.elmeno.filemanager.photoviewer.LOCAL";
    String CLOUD_IMAGE_ACTION = "com.elmeno.filemanager.photoviewer.CLOUD";
    String SEARCH_ACTION="com.elmeno.filemanager.photoviewer.SEARCH";
    String GALLERY_ACTION="com.elmeno.filemanager.photoviewer.GALLERY";
  }

}
