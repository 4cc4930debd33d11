package com.elmeno.app.gmfilemanager.photoviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.testing.Device;
import com.elmeno.app.gmfilemanager.testing.ExplorerScreen;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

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
    }

    @Test
    public void pagesThroughTheDownloadsFolderOfTheTappedImage() throws Exception {
        File scans = new File(Device.storage(), "Download/Tax Forms 2025/Scans");
        Device.put(new File(scans, "page-a.jpg"), 10);
        Device.put(new File(scans, "page-b.jpg"), 10);
        Device.put(new File(Device.storage(), "Download/poster.jpg"), 10);
        ExplorerScreen downloads = ExplorerScreen.openCategory("downloads");
        downloads.tap("Tax Forms 2025");
        downloads.tap("Scans");
        downloads.tap("page-b.jpg");
        PhotoViewerActivity viewer = Robolectric.buildActivity(PhotoViewerActivity.class, Device.nextStarted(PhotoViewerActivity.class)).setup().get();
        Device.settle();
        assertEquals("page-b.jpg", ((TextView) viewer.findViewById(R.id.imageTitleTextView)).getText().toString());
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.pager)).getAdapter().getCount());
    }
}
