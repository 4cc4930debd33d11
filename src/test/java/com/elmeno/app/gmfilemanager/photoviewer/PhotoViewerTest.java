package com.elmeno.app.gmfilemanager.photoviewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.DocumentsContract;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.testing.Device;
import com.elmeno.app.gmfilemanager.testing.DeviceDocuments;
import com.elmeno.app.gmfilemanager.testing.ExplorerScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The photo viewer the explorer opens for a tapped image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewerTest {

    @Test
    public void showsTheTappedImage() throws Exception {
        File folder = new File(Device.storage(), "Pictures");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "sky.png"))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ExplorerScreen.open(folder).tap("sky.png");
        Intent intent = Device.nextStarted(PhotoViewerActivity.class);
        assertNotNull(intent);
        PhotoViewerActivity viewer = Robolectric.buildActivity(PhotoViewerActivity.class, intent).setup().get();
        Device.settle();

        // The image's size is read on the view's background task, with its orientation.
        SubsamplingScaleImageView image = Device.viewIn(viewer.getWindow().getDecorView(), SubsamplingScaleImageView.class);
        assertEquals(64, image.getSWidth());

        // Save as over a longer document the picker hands back: it holds the photo's bytes alone.
        File card = new File(Device.storage().getParentFile(), "card");
        Device.put(new File(card, "Saved/peak.png"), 40000);
        shadowOf(viewer).clickMenuItem(R.id.saveAs);
        shadowOf(viewer).receiveResult(Device.nextStarted(Intent.ACTION_CREATE_DOCUMENT), Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildDocumentUriUsingTree(DeviceDocuments.serve(card), "usb:Saved/peak.png")));
        Device.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertArrayEquals(Files.readAllBytes(new File(folder, "sky.png").toPath()), Files.readAllBytes(new File(card, "Saved/peak.png").toPath()));
    }

    @Test
    public void pagesThroughTheDownloadsFolderOfTheTappedImage() throws Exception {
        File scans = new File(Device.storage(), "Download/Tax Forms 2025/Scans");
        Device.put(new File(scans, "page-a.jpg"), 10);
        Device.put(new File(scans, "page-b.jpg"), 10);
        Device.put(new File(Device.storage(), "Download/poster.jpg"), 10);
        assertViewerPages(2, "downloads", "Tax Forms 2025", "Scans", "page-b.jpg");
    }

    @Test
    public void pagesThroughTheFavouriteOrBluetoothFolderOfTheTappedImage() throws Exception {
        File garden = new File(Device.storage(), "Garden Plans");
        Device.put(new File(garden, "beds.jpg"), 10);
        Device.put(new File(garden, "paths.jpg"), 10);
        Device.put(new File(Device.storage(), "aurora.jpg"), 10);
        Device.put(new File(Device.storage(), "snow.jpg"), 10);
        ExplorerScreen explorer = ExplorerScreen.open(Device.storage());
        explorer.select("Garden Plans", "aurora.jpg");
        explorer.menu("Add to favourites");
        ExplorerScreen favourites = ExplorerScreen.openCategory("favourites");
        favourites.tap("Garden Plans");
        favourites.tap("beds.jpg");
        assertViewerShows("beds.jpg", 2);
        // A favourited photo at the top pages through the favourites.
        favourites.activity.onBackPressed();
        favourites.settle();
        favourites.tap("aurora.jpg");
        assertViewerShows("aurora.jpg", 1);

        File camera = new File(Device.storage(), "bluetooth/Phone Dump/Camera");
        Device.put(new File(camera, "IMG_1.jpg"), 10);
        Device.put(new File(camera, "IMG_2.jpg"), 10);
        Device.put(new File(camera, "IMG_3.jpg"), 10);
        Device.put(new File(Device.storage(), "bluetooth/shared-map.jpg"), 10);
        assertViewerPages(3, "bluetooth", "Phone Dump", "Camera", "IMG_3.jpg");
    }

    /** Opens the category, taps the names in turn and sees the viewer show the last among as many pages. */
    private static void assertViewerPages(int pages, String category, String... names) throws Exception {
        ExplorerScreen screen = ExplorerScreen.openCategory(category);
        for (String name : names) {
            screen.tap(name);
        }
        assertViewerShows(names[names.length - 1], pages);
    }

    /** The viewer the explorer started shows the image named, among as many pages. */
    private static void assertViewerShows(String name, int pages) throws InterruptedException {
        PhotoViewerActivity viewer = Robolectric.buildActivity(PhotoViewerActivity.class, Device.nextStarted(PhotoViewerActivity.class)).setup().get();
        Device.settle();
        assertEquals(name, ((TextView) viewer.findViewById(R.id.imageTitleTextView)).getText().toString());
        assertEquals(pages, ((ViewPager) viewer.findViewById(R.id.pager)).getAdapter().getCount());
    }
}
