/*
 * Shows the gallery's bundled photos one per page in a swipeable pager, and lets the user toggle
 * captions, share a photo or set it as wallpaper. Asset paths, titles and captions come from three
 * parallel string arrays indexed by page position. The adapter builds a viewer fragment for each
 * page and keeps weak references to them, so a caption toggle can reach pages that already exist.
 * Sharing copies the asset into app-private storage and hands a provider URI to a chooser.
 * Wallpaper requests first pass the storage permission flow, then export the asset to the public
 * pictures folder and offer a "set as" chooser, with WallpaperManager as a direct route. Caption
 * visibility survives recreation through the saved-state key CaptionState.
 */
package com.mivorio.dev337735.app646674;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery97682_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so one helper is shared by every instance of this screen and keeps its state across
     * activity instances; shouldShowInterstitial consults it.
     */
    private static MivorioActivity.InterstitialHelper interstitialHelper = new MivorioActivity.InterstitialHelper();

    PhotoViewPager viewPager;
    PhotoPagerAdapter pagerAdapter;
    int currentIndex = -1;
    /**
     * When true, onCreate opens the pager at the page given by the launching intent's
     * index_position extra.
     */
    private boolean useIntentPosition = true;
    /**
     * Evaluated once when the activity is constructed; when it is false, no wallpaper entries
     * appear in the options or context menus.
     */
    private boolean wallpaperEnabled = !DeviceCheck.isRestricted();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager write, so the wallpaper-changed receiver shows its
     * toast only for changes this screen started; it is cleared after the toast or on failure.
     */
    private boolean wallpaperPending = false;
    /**
     * Reads captionsEnabled, which is declared above and therefore already initialised here;
     * onCreate then overwrites the value from saved state when there is any.
     */
    private boolean showCaptions = this.captionsEnabled;
    private ImageLoader imageLoader = null;
    /**
     * Set to 2 by requestStoragePermission and passed by the rationale dialog;
     * onRequestPermissionsResult reacts only to that same code.
     */
    private int permissionRequestCode;

    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy, so it
     * lives exactly as long as the activity.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery97682_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery97682_Content.this.wallpaperPending = false;
            }
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keyed by page position and filled in instantiateItem; the references are weak so the map
         * does not keep destroyed fragments alive. onOptionsItemSelected reads it to update
         * caption visibility on pages other than the current one.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            this.fragmentRefs = new HashMap<>();
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources = Gallery97682_Content.this.getResources();
            if (resources == null) {
                return null;
            }
            // The three arrays are read in parallel, so titles and captions must have at least as
            // many entries as files, because getCount uses the files array length.
            String[] photoFiles = resources.getStringArray(R.array.Gallery97682_photo_files);
            String[] photoTitles = resources.getStringArray(R.array.Gallery97682_photo_titles);
            String[] photoCaptions = resources.getStringArray(R.array.Gallery97682_photo_captions);
            if (photoFiles == null || photoTitles == null || photoCaptions == null) {
                return null;
            }
            // The asset path is the folder prefix plus the file entry; for example, an entry a.jpg
            // at this position becomes Gallery97682/gallery_0/a.jpg. Caption visibility is taken
            // from the activity at creation time.
            return PhotoViewerFragment.newInstance("Gallery97682/gallery_0/" + photoFiles[position], photoTitles[position], photoCaptions[position], Gallery97682_Content.this.showCaptions, Gallery97682_Content.this.imageLoader);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Only the reference is cleared and the map entry stays, so later lookups for this
            // position get null from get() until the page is instantiated again.
            WeakReference<Fragment> weakReference = this.fragmentRefs.get(position);
            if (weakReference != null) {
                weakReference.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment it already holds for this position, or else one
            // built by getItem. The cast relies on getItem producing only PhotoViewerFragment.
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) super.instantiateItem(container, position);
            if (photoViewerFragment != null) {
                WeakReference<Fragment> weakReference = this.fragmentRefs.get(position);
                if (weakReference != null) {
                    weakReference.clear();
                }
                // Replaces any earlier reference for the position, so the map always points at the
                // latest fragment shown there.
                this.fragmentRefs.put(position, new WeakReference<>(photoViewerFragment));
            }
            return photoViewerFragment;
        }

        @Override
        public final int getCount() {
            // The page count is the length of the files array, read again on each call.
            return Gallery97682_Content.this.getResources().getStringArray(R.array.Gallery97682_photo_files).length;
        }
    }

    // Copies the photo asset into the public pictures folder and returns its file URI, or null
    // when the copy fails.
    private Uri exportPhoto(int index, boolean isWallpaper) {
        String photoPath = getPhotoPath(index);
        File file = null;
        if (photoPath == "") {
            return null;
        }
        Uri assetUri = Uri.parse(photoPath);
        if (assetUri == null) {
            return null;
        }
        String lastPathSegment = assetUri.getLastPathSegment();
        // The extension includes the dot, taken from the last dot onward; for example, tiger.jpg
        // gives .jpg.
        String fileExt = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
        String baseName = "image";
        // A wallpaper export is always named wallpaper plus the extension; uniqueFileName then
        // adds a number when that name is taken.
        if (isWallpaper) {
            if (lastPathSegment == null || "".equals(lastPathSegment)) {
                fileExt = ".jpg";
                baseName = "wallpaper";
            } else {
                fileExt = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                baseName = "wallpaper";
            }
        } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
            fileExt = ".jpg";
        } else {
            fileExt = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
            baseName = lastPathSegment;
        }
        // Froyo and later use the platform's public Pictures directory. Older builds build the
        // same Pictures path under the external storage root. Both cases use the same fixed
        // subfolder.
        File picturesDir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "White Tiger Wallpapers") : new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "White Tiger Wallpapers");
        if (!picturesDir.exists()) {
            // Creates the folder on the first export.
            picturesDir.mkdirs();
        }
        String absolutePath = picturesDir.getAbsolutePath();
        String uniqueFileName = absolutePath != null ? uniqueFileName(absolutePath, baseName, fileExt) : null;
        Uri uri = uniqueFileName != null ? Uri.parse(uniqueFileName) : null;
        if (uri != null) {
            file = new File(uri.getPath());
        }
        if (file != null) {
            try {
                // AssetManager.openFd needs the asset stored uncompressed in the package;
                // otherwise it throws an IOException, and this method logs it and returns null.
                copyAsset(getResources().getAssets().openFd(photoPath), file);
                // Asks the media scanner to index the new file, so it appears in gallery apps and
                // in the MediaStore.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return uri;
    }

    /**
     * Finds the MediaStore images row whose DATA column equals the file's absolute path and
     * returns its content URI. For example, a row with id 42 gives EXTERNAL_CONTENT_URI/42. If
     * there is no row but the file exists, it inserts a row that holds only the path and returns
     * the inserted URI. It returns null when the file does not exist.
     */
    private static Uri findMediaUri(Context context, File file) {
        String absolutePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{absolutePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            // Closes the cursor before returning, because the early return skips the close further
            // down.
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (file.exists()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.ImageColumns.DATA, absolutePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
        return null;
    }

    private static String uniqueFileName(String dirPath, String baseFileName, String ext) {
        String fileName = baseFileName + ext;
        File file = new File(dirPath, fileName);
        int fileCount = 0;
        while (file.exists()) {
            fileCount++;
            fileName = baseFileName + fileCount + ext;
            file = new File(dirPath, fileName);
        }
        return "file://" + dirPath + File.separator + fileName;
    }

    private void updateCaption(int position, boolean show, boolean animate) {
        PhotoViewerFragment fragment;
        // The bounds check matters because onPageScrolled also asks for position+1, which equals
        // getCount() while the last page is scrolled.
        if (position < 0 || position >= this.pagerAdapter.getCount() || (fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.viewPager, position)) == null) {
            return;
        }
        fragment.showCaption(show, animate);
    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1. The finally block closes both
     * streams, and the close of the buffered output stream flushes the final chunk to disk.
     */
    private static void copyAsset(AssetFileDescriptor descriptor, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(descriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private void showPermissionDialog(String message, DialogInterface.OnClickListener listener) {
        // The same listener handles both buttons, so it must check which button was pressed.
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    /**
     * Returns a send intent for the page's photo, or null when sharing is off, the page has no
     * photo or the copy fails. The asset is first copied into the app's private files directory so
     * that it can be exposed through a content URI.
     */
    private Intent buildShareIntent(int pageIndex) {
        if (this.shareEnabled) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String photoPath = getPhotoPath(pageIndex);
            if (photoPath != "") {
                String fileExt = photoPath.substring(photoPath.lastIndexOf("."));
                // The file name is the current time in milliseconds plus the asset's extension,
                // for example <millis>.png for a PNG asset, so repeated shares do not overwrite
                // one another.
                String fileName = System.currentTimeMillis() + fileExt;
                File file = new File(getFilesDir(), fileName);
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    inputStream = getAssets().open(photoPath);
                    byte[] buffer = new byte[1024];
                    fileOutputStream = new FileOutputStream(file);
                    while (true) {
                        int read = inputStream.read(buffer, 0, 1024);
                        // A read of 0 or less is treated as the end of the asset.
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    fileOutputStream.close();
                    inputStream.close();
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    // The read grant lets the app that receives the intent open the private file
                    // through the provider URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    return intent;
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed copy skips the closes above, so both streams are closed here.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } catch (IOException e2) {
                    }
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Wraps buildShareIntent in a system chooser titled with share_using; it returns null whenever
     * buildShareIntent does.
     */
    private Intent createShareChooser(int pageIndex) {
        if (this.shareEnabled) {
            Intent intent = buildShareIntent(pageIndex);
            if (intent != null) {
                return Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        return null;
    }

    private String getPhotoPath(int index) {
        String[] stringArray = getResources().getStringArray(R.array.Gallery97682_photo_files);
        // Returns "" for an index outside the array or for an empty entry, and callers treat "" as
        // "no photo here". Otherwise it returns the asset path under the gallery folder.
        return (index < 0 || index >= stringArray.length || "".equals(stringArray[index])) ? "" : "Gallery97682/gallery_0/" + stringArray[index];
    }

    private void setWallpaper(int pageIndex) {
        if (this.wallpaperEnabled) {
            // Gingerbread and later, or any device where WallpaperHelper asks for the chooser,
            // take the export-and-chooser route. Only older builds without that request write the
            // asset straight into WallpaperManager below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
                setWallpaperViaChooser(pageIndex);
                return;
            }
            String photoPath = getPhotoPath(pageIndex);
            if (photoPath != "") {
                try {
                    // Set before setStream, so the resulting wallpaper-changed broadcast triggers
                    // the success toast in the receiver.
                    this.wallpaperPending = true;
                    InputStream open = getResources().getAssets().open(photoPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(open);
                    } finally {
                        open.close();
                    }
                    getString(R.string.Gallery97682_activity_title);
                } catch (IOException e) {
                    this.wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void setWallpaperViaChooser(int pageIndex) {
        if (this.wallpaperEnabled) {
            String photoPath = getPhotoPath(pageIndex);
            if (photoPath == "") {
                return;
            }
            // The wallpaper export returns null when the copy fails, and the failure is shown then.
            Uri exportedUri = exportPhoto(pageIndex, this.wallpaperEnabled);
            if (exportedUri == null) {
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }
            // The receiving app gets a MediaStore content URI for the exported file, found or
            // inserted by findMediaUri, not the raw file URI.
            Uri mediaUri = findMediaUri(this, new File(exportedUri.getPath()));
            if (mediaUri != null) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(mediaUri, "image/*");
                // The MIME type is also passed as a plain mimeType extra, next to the intent's
                // type, for handlers that read that extra.
                intent.putExtra("mimeType", "image/*");
                // These flags grant both read and write URI permission to the receiving app.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                // The chooser starts in a new task.
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getString(R.string.Gallery97682_activity_title);
                try {
                    startActivity(chooserIntent);
                    return;
                } catch (ActivityNotFoundException e) {
                    // When the chooser cannot be started, a handler offered by WallpaperHelper
                    // comes first. Without one, the asset is written directly, as in setWallpaper.
                    if (WallpaperHelper.hasFallbackHandler()) {
                        WallpaperHelper.openFallbackHandler(this);
                        return;
                    }
                    try {
                        if (photoPath != "") {
                            try {
                                this.wallpaperPending = true;
                                InputStream open = getResources().getAssets().open(photoPath);
                                try {
                                    WallpaperManager.getInstance(this).setStream(open);
                                } finally {
                                    open.close();
                                }
                                getString(R.string.Gallery97682_activity_title);
                            } catch (IOException e2) {
                                this.wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (NullPointerException e3) {
                    }
                }
            }
        }
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE. If it is granted, the wallpaper is set at once. If a
     * rationale is due, a dialog runs first and then the request. Otherwise it requests directly.
     * A grant that arrives later comes through onRequestPermissionsResult with code 2.
     */
    private void requestStoragePermission() {
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            setWallpaper(this.viewPager.getCurrentItem());
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showPermissionDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // A negative answer does nothing.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        ActivityCompat.requestPermissions(Gallery97682_Content.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery97682_Content.this.permissionRequestCode);
                    }
                }
            });
        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int offsetPixels) {
        // During a swipe the current page and its right-hand neighbour can both be on screen, so
        // both get the current caption state, without animation.
        updateCaption(position, this.showCaptions, false);
        updateCaption(position + 1, this.showCaptions, false);
    }

    @Override
    public final void onPageSelected(int position) {
        this.viewPager.currentPageView = null;
        updateCaption(position, this.showCaptions, false);
    }

    @Override
    protected final boolean isDetailScreen() {
        return true;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenName() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery97682_activity_title);
    }

    @Override
    protected final boolean shouldShowInterstitial() {
        return interstitialHelper.shouldShow(this, "none");
    }

    @Override
    protected final void setupLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public final int getThemeResId() {
        int themeResId = super.getThemeResId();
        // Maps the two unpinned detail themes to their pinned versions and returns any other theme
        // unchanged.
        return themeResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage ? R.style.DetailOverrides_PinnedWithBackgroundImage : themeResId == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : themeResId;
    }

    @Override
    public final void setupAds() {
        super.setupAds();
        AdHelper.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdSize.BANNER);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentItem = this.viewPager.getCurrentItem();
        // The group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share.
        // Group 2 is consumed without action, and other groups go to the superclass.
        if (currentItem != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (this.wallpaperEnabled) {
                        requestStoragePermission();
                        break;
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (this.shareEnabled) {
                        Intent shareIntent = buildShareIntent(currentItem);
                        if (shareIntent != null) {
                            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_using)));
                            break;
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
        // Saved state wins, with true as the default when the key is missing; a fresh start uses
        // captionsEnabled.
        this.showCaptions = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : this.captionsEnabled;
        this.imageLoader = ImageLoader.getInstance(this);
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(this.wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.viewPager = (PhotoViewPager) findViewById(R.id.pager);
        // 16dp converted to pixels, for example 32px on a 2.0 density screen.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics());
        this.viewPager.setPageMargin(pageMargin);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
        if (this.useIntentPosition) {
            Bundle extras = getIntent().getExtras();
            // A missing extra, or a value of -1, leaves the pager on its first page; any other
            // value jumps there without animation.
            int position = extras != null ? extras.getInt("index_position", -1) : -1;
            if (position != -1) {
                this.viewPager.setCurrentItem(position, false);
            }
        }
        AdHelper.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdSize.BANNER);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // Uses group 1 for wallpaper and group 3 for share, which onContextItemSelected reads back
        // to choose the action.
        if (this.wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        // The share item is added in code after inflation, under the id R.id.share that
        // onOptionsItemSelected checks, and always shows as an action with the share icon.
        if (this.shareEnabled) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.captions) {
            // Flips the flag, animates the change on the current page, then applies it without
            // animation to every other page whose fragment is still alive. Pages built later get
            // the new value through getItem.
            this.showCaptions = !this.showCaptions;
            int currentItem = this.viewPager.getCurrentItem();
            updateCaption(currentItem, this.showCaptions, true);
            for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                WeakReference<Fragment> weakReference = this.pagerAdapter.fragmentRefs.get(i);
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) (weakReference == null ? null : weakReference.get());
                if (i != currentItem && photoViewerFragment != null) {
                    photoViewerFragment.showCaption(this.showCaptions, false);
                }
            }
            return true;
        } else if (itemId == R.id.set_as_wallpaper) {
            requestStoragePermission();
            return true;
        } else if (itemId == R.id.share) {
            Intent shareChooser = createShareChooser(this.viewPager.getCurrentItem());
            if (shareChooser != null) {
                startActivity(shareChooser);
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes go to the superclass. An empty or denied result does nothing. A
        // grant sets the wallpaper for whichever page is current when the result arrives.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
        } else {
            setWallpaper(this.viewPager.getCurrentItem());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the same key as onCreate, again with true as the default, before the
            // superclass restores the view state.
            this.showCaptions = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Saved under CaptionState, the key read back by onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", this.showCaptions);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
