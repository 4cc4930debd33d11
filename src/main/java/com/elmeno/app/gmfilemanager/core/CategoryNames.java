/*
 * String keys that name file categories, in four groups marked by the comments: recent-file lists,
 * main category screens, a size-based sort category and file-type groups. Being String constants,
 * they should be compared with equals rather than ==.
 */
package com.elmeno.app.gmfilemanager.core;

public class CategoryNames {
    //for recent
    public static final String NEW_FILES ="new_files";
    public static final String MOST_USED ="most_used";
    public static final String FAVOURITES ="favourites";
    //for main Category
    public static final String APP_MANAGER ="app_manager";
    public static final String BLUETOOTH ="bluetooth";
    public static final String DOWNLOADS ="downloads";
    public static final String TRASH_BIN ="thrash_bin";

    //for sort
    public static final String BIG_FILES ="big_files";

    //file type
    public static final String APPLICATIONS ="applications";
    public static final String MUSICS ="musics";
    public static final String IMAGES ="images";
    public static final String VIDEOS ="videos";
    public static final String COMPRESSED_FILES ="compressed_files";
    public static final String PDF_FILES ="pdf_files";
    public static final String EXCEL_FILES ="excel_files";
    public static final String DOC_FILES ="doc_files";


}
