package com.elmeno.app.gmfilemanager.photoviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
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
}
