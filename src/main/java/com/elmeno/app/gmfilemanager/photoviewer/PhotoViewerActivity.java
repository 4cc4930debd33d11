package com.elmeno.app.gmfilemanager.photoviewer;

import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.adapters.ImagePagerAdapter;
import com.elmeno.app.gmfilemanager.adapters.PhotoThumbAdapter;
import com.elmeno.app.gmfilemanager.core.callbacks.ItemClickListener2;
import com.elmeno.app.gmfilemanager.db.Tag;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.tag.TagActivity;
import com.elmeno.app.gmfilemanager.utils.BaseActivity;
import com.elmeno.app.gmfilemanager.utils.DateFormatUtils;
import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import timber.log.Timber;

/**
 * Full-screen image viewer: a pager over the images the presenter builds from the intent, a
 * thumbnail strip, and delete / share / info buttons. Tapping an image shows or hides the bars.
 */
public class PhotoViewerActivity extends BaseActivity implements PhotoViewerCallbacks, View.OnClickListener {

    private static final int REQUEST_SD_CARD = 42;
    private static final int REQUEST_SAVE_AS = 43;

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.appbarlayout) AppBarLayout appbarlayout;
    @BindView(R.id.pager) ViewPager pager;
    @BindView(R.id.thumbnails) RecyclerView thumbnails;
    @BindView(R.id.deleteBottom) ImageButton deleteBottom;
    @BindView(R.id.shareBottom) ImageButton shareBottom;
    @BindView(R.id.infoBottom) ImageButton infoBottom;
    @BindView(R.id.bottomNavigation) FrameLayout bottomNavigation;
    @BindView(R.id.bottomBar) LinearLayout bottomBar;
    @BindView(R.id.activity_photo_viewer) FrameLayout activityPhotoViewer;
    @BindView(R.id.imageTitleTextView) TextView imageTitleTextView;
    @BindView(R.id.imageDateTextView) TextView imageDateTextView;
    @BindView(R.id.photoTagLayout) LinearLayout tagLayout;
    @BindView(R.id.photoTagOpenerLayout) LinearLayout tagOpenLayout;
    @BindView(R.id.tagLayoutIcon) ImageView tagLayoutIcon;

    private PhotoViewerPresenter presenter;
    private ImagePagerAdapter pagerAdapter;
    private PhotoThumbAdapter thumbAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_viewer);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        deleteBottom.setOnClickListener(this);
        shareBottom.setOnClickListener(this);
        infoBottom.setOnClickListener(this);
        tagLayout.setOnClickListener(this);
        tagOpenLayout.setOnClickListener(this);

        pagerAdapter = new ImagePagerAdapter(this);
        // A tap on the image shows or hides the bars
        pagerAdapter.setClickListener(new ItemClickListener2() {
            @Override
            public void onViewAction(int position, View view) {
                presenter.toggleControls();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showImageDetails(position);
            }
        });

        presenter = new PhotoViewerPresenterImpl(this);
        presenter.loadFromIntent(getIntent());
        presenter.onCacheOpened(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tags may have been edited in TagActivity
        if (pagerAdapter.getCount() > 0) {
            showImageDetails(pager.getCurrentItem());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return presenter.populateMenu(menu, getIntent());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.saveAs:
                saveCurrentImageAs();
                return true;
            case R.id.wallpaper:
                setCurrentImageAsWallpaper();
                return true;
            case R.id.imageInfo:
                showFileInformation();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        presenter.handleAction(v.getId());
    }

    private FileItem getCurrentItem() {
        return pagerAdapter.getItem(pager.getCurrentItem());
    }

    /**
     * Title, date, tag row and thumbnail selection for the image at position.
     */
    private void showImageDetails(int position) {
        FileItem item = pagerAdapter.getItem(position);
        tagLayout.setVisibility(View.GONE);
        tagOpenLayout.setVisibility(View.GONE);
        if (item == null) {
            imageTitleTextView.setText("");
            imageDateTextView.setText("");
            return;
        }
        File file = new File(item.getName());
        imageTitleTextView.setText(file.getName());
        imageDateTextView.setText(DateFormatUtils.formatDateTime(file.lastModified()));
        if (presenter.isTagVisible()) {
            presenter.notifyIfTagged(item.getName());
        }
        if (thumbAdapter != null) {
            thumbAdapter.setSelectedPosition(position);
            thumbnails.scrollToPosition(position);
        }
    }

    @Override
    public void setupPager(List<FileItem> items, int position) {
        pagerAdapter.setItems(items);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(position, false);
        showImageDetails(position);
    }

    @Override
    public void setupThumbnails(List<FileItem> items, int position) {
        thumbAdapter = new PhotoThumbAdapter(this);
        thumbAdapter.setItems(items);
        thumbAdapter.setItemClickListener(new ItemClickListener2() {
            @Override
            public void onViewAction(int position, View view) {
                pager.setCurrentItem(position);
            }
        });
        thumbnails.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        thumbnails.setAdapter(thumbAdapter);
        thumbnails.setVisibility(View.VISIBLE);
        thumbAdapter.setSelectedPosition(position);
        thumbnails.scrollToPosition(position);
    }

    @Override
    public void hideThumbnailsForViewAction() {
        thumbnails.setVisibility(View.GONE);
    }

    @Override
    public void hideDeleteButton() {
        deleteBottom.setVisibility(View.GONE);
    }

    @Override
    public void hideBars() {
        appbarlayout.setVisibility(View.GONE);
        bottomNavigation.setVisibility(View.GONE);
    }

    @Override
    public void showBars() {
        appbarlayout.setVisibility(View.VISIBLE);
        bottomNavigation.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDeleteDialog() {
        final FileItem item = getCurrentItem();
        if (item == null) {
            return;
        }
        // Unchecked, the image goes to the trash; checked, it is deleted for good
        new MaterialDialog.Builder(this)
                .title(R.string.delete)
                .checkBoxPromptRes(R.string.permanent_delete, false, null)
                .positiveText(R.string.delete)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        presenter.deleteFile(item, dialog.isPromptCheckBoxChecked());
                    }
                })
                .show();
    }

    @Override
    public void shareCurrentImage() {
        FileItem item = getCurrentItem();
        if (item == null) {
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(item.getName())));
        startActivity(Intent.createChooser(share, getString(R.string.share)));
    }

    @Override
    public void editTags() {
        FileItem item = getCurrentItem();
        if (item == null) {
            return;
        }
        Intent intent = new Intent(this, TagActivity.class);
        intent.putExtra("filePath", item.getName());
        startActivity(intent);
    }

    @Override
    public void hideTagOpenLayout() {
        FileItem item = getCurrentItem();
        tagOpenLayout.setVisibility(View.GONE);
        if (item != null) {
            presenter.loadTags(item.getName());
        }
    }

    @Override
    public void showTags(List<Tag> tags) {
        tagLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (Tag tag : tags) {
            View row = inflater.inflate(R.layout.item_tag, tagLayout, false);
            ImageView tagImage = (ImageView) row.findViewById(R.id.tagImage);
            TextView tagText = (TextView) row.findViewById(R.id.tagText);
            tagImage.setImageResource(R.drawable.ic_label_black_24dp);
            tagImage.setColorFilter(tag.getTagColor());
            tagText.setText(tag.getTagName());
            tagLayout.addView(row);
        }
        tagLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTagLayout() {
        tagOpenLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFileInformation() {
        FileItem item = getCurrentItem();
        if (item == null) {
            return;
        }
        File file = new File(item.getName());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);

        StringBuilder info = new StringBuilder();
        info.append(getString(R.string.photo_info_name)).append(": ").append(file.getName()).append('\n');
        info.append(getString(R.string.photo_info_path)).append(": ").append(file.getParent()).append('\n');
        info.append(getString(R.string.photo_info_size)).append(": ").append(Formatter.formatFileSize(this, file.length())).append('\n');
        info.append(getString(R.string.photo_info_date)).append(": ").append(DateFormatUtils.formatDateTime(file.lastModified()));
        if (options.outWidth > 0 && options.outHeight > 0) {
            info.append('\n').append(getString(R.string.photo_info_resolution)).append(": ")
                    .append(options.outWidth).append(" x ").append(options.outHeight);
        }
        new MaterialDialog.Builder(this)
                .title(R.string.image_info)
                .content(info.toString())
                .positiveText(R.string.ok)
                .show();
    }

    @Override
    public void showSdCardDialogOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new MaterialDialog.Builder(PhotoViewerActivity.this)
                        .title(R.string.sd_card_access_title)
                        .content(R.string.sd_card_access_text)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                requestSdCardAccess();
                            }
                        })
                        .show();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void requestSdCardAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_SD_CARD);
        }
    }

    @Override
    public void deleteCloudFile(FileItem cloudFile) {
        // The screen that opened the cloud image gets the file back and deletes it from the account
        Intent data = new Intent();
        data.putExtra("cloudFile", new Gson().toJson(cloudFile));
        setResult(RESULT_OK, data);
    }

    @Override
    public void onDeleteConfirmed() {
        int index = pager.getCurrentItem();
        // The pager and the thumbnails share one list, so removing it from the pager's adapter
        // removes it from both
        pagerAdapter.removeItem(pager, index);
        if (thumbAdapter != null) {
            thumbAdapter.notifyDataSetChanged();
        }
        if (pagerAdapter.getCount() == 0) {
            finish();
            return;
        }
        int current = Math.min(index, pagerAdapter.getCount() - 1);
        pager.setCurrentItem(current, false);
        showImageDetails(current);
    }

    @Override
    public void hideBottomBar() {
        bottomBar.setVisibility(View.GONE);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void saveCurrentImageAs() {
        FileItem item = getCurrentItem();
        if (item == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TITLE, new File(item.getName()).getName());
        startActivityForResult(intent, REQUEST_SAVE_AS);
    }

    private void setCurrentImageAsWallpaper() {
        FileItem item = getCurrentItem();
        if (item == null) {
            return;
        }
        final File file = new File(item.getName());
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    InputStream in = new FileInputStream(file);
                    try {
                        WallpaperManager.getInstance(PhotoViewerActivity.this).setStream(in);
                    } finally {
                        in.close();
                    }
                    return true;
                } catch (IOException e) {
                    Timber.e(e);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean done) {
                Toast.makeText(PhotoViewerActivity.this, done ? R.string.wallpaper_set : R.string.wallpaper_fail, Toast.LENGTH_SHORT).show();
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        if (requestCode == REQUEST_SD_CARD && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getContentResolver().takePersistableUriPermission(uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Prefs.putString("URI", uri.toString());
        } else if (requestCode == REQUEST_SAVE_AS) {
            FileItem item = getCurrentItem();
            if (item != null) {
                copyToUri(new File(item.getName()), uri);
            }
        }
    }

    private void copyToUri(final File source, final Uri target) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    InputStream in = new FileInputStream(source);
                    OutputStream out = getContentResolver().openOutputStream(target, "wt");
                    try {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        in.close();
                        if (out != null) {
                            out.close();
                        }
                    }
                    return true;
                } catch (Exception e) {
                    Timber.e(e);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean done) {
                Toast.makeText(PhotoViewerActivity.this, done ? R.string.photo_saved : R.string.photo_save_fail, Toast.LENGTH_SHORT).show();
            }
        }.execute();
    }
}
