/*
 * Shows a grid of bundled asset photos and lets the user open one, set it as wallpaper or share it
 * from a long-press menu. onCreate sizes square thumbnails from the display and hands them to
 * PhotoAdapter, whose view holders report taps through onPhotoClick and build the context menu
 * that onContextItemSelected switches on. Setting a wallpaper first checks write-storage
 * permission; once granted, directly or through onRequestPermissionsResult, setAsWallpaper either
 * streams the asset into WallpaperManager or copies it to public Pictures, registers it with
 * MediaStore and offers an ATTACH_DATA chooser. The wallpaperPending flag is shared with
 * WallpaperReceiver, which is registered in onCreate and unregistered in onDestroy.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery97682 extends MivorioActivity implements OnPhotoClickListener {

	/**
	 * Static, so the nested view holder can read it when deciding whether to add the Share entry
	 * and the context-menu listener.
	 */
	private static boolean shareEnabled = true;
	/**
	 * Computed once when the class loads; while false, no wallpaper entry is added and both
	 * wallpaper methods do nothing.
	 */
	private static boolean menuEnabled = !DeviceCheck.isRestricted();
	private static MivorioActivity.InterstitialHelper interstitialHelper = new MivorioActivity.InterstitialHelper();
	int pendingPermissionAction;

	PhotoAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	int contentType = -1;
	/**
	 * Keeps the chosen photo across the asynchronous permission request so
	 * onRequestPermissionsResult can act on the same position.
	 */
	private int selectedPosition;
	private int currentPosition = -1;
	/**
	 * Set just before a direct setStream call and cleared on failure or by WallpaperReceiver once
	 * it has shown the success toast.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * thumbWidth and columnCount are filled in onCreate; layoutType 1 selects the spaced grid
	 * there.
	 */
	private int thumbWidth = 0;
	private int columnCount = 0;
	private int layoutType = 1; // Grid

	private Uri copyAssetToPictures(int assetIndex, boolean isWallpaper) {
		String assetPath = getPhotoAssetPath(assetIndex);

		File targetFile = null;
		if (assetPath != "") {
			Uri assetUri = Uri.parse(assetPath);

			if (assetUri != null) {
				String assetName = assetUri.getLastPathSegment();
				String baseName = assetName;
				// The extension keeps its leading dot, so "tiger.jpg" gives ".jpg" and a wallpaper
				// copy becomes "wallpaper.jpg".
				String fileExt = baseName.substring(baseName.lastIndexOf("."));

				if (isWallpaper) {
					if (assetName == null || "".equals(assetName)) {
						baseName = "wallpaper";
						fileExt = ".jpg";
					} else {
						fileExt = assetName.substring(assetName.lastIndexOf("."));
						baseName = "wallpaper";
					}
				} else {

					if (assetName == null || "".equals(assetName)) {
						baseName = "image";
						fileExt = ".jpg";
					}
				}

				File picturesDir = null;
				// On API 8 and later the platform's public Pictures directory is used; older
				// devices get the same path built by hand under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "White Tiger Wallpapers");
				} else {
					picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "White Tiger Wallpapers");
				}

				// The folder is created on first use so the name check and the copy have a
				// directory to work in.
				if (!picturesDir.exists()) {
					picturesDir.mkdirs();
				}

				String uriString = picturesDir.getAbsolutePath();
				if (uriString != null) {
					uriString = uniqueFileUri(uriString, baseName, fileExt);
				}

				Uri uri = null;
				if (uriString != null) {
					uri = Uri.parse(uriString);
					if (uri != null) {
						targetFile = new File(uri.getPath());
					}
				}

				if (targetFile != null) {
					AssetFileDescriptor assetFile;
					try {
						assetFile = getResources().getAssets().openFd(assetPath);
						copyAsset(assetFile, targetFile);
						// The scan broadcast lets MediaStore and gallery apps pick up the new
						// file.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
					} catch (IOException e) {
						e.printStackTrace();
						// An I/O error gives null, which setWallpaperFromChooser turns into a
						// failure toast.
						return null;
					}
				}

				return uri;
			}
		}
		return null;
	}

	/**
	 * Looks up the MediaStore row whose DATA column equals the file's absolute path and returns
	 * its content Uri, built from the first match's _ID. If there is no row and the file exists, a
	 * row holding only the path is inserted and its Uri returned; otherwise null.
	 * setWallpaperFromChooser passes this content Uri to ACTION_ATTACH_DATA.
	 */
	private static Uri findOrInsertMediaUri(Context context, File image) {

		// Search for record

		String imagePath = image.getAbsolutePath();
		Cursor cursor = context.getContentResolver()
				.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] { imagePath },
						null);

		int id = -1;

		if (cursor != null && cursor.moveToFirst()) {
			id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		}
		if (cursor != null) {
			cursor.close();
		}

		// Try to insert

		if (image.exists()) {

			ContentValues values = new ContentValues();

			values.put(MediaStore.Images.ImageColumns.DATA, imagePath);

			return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}

		return null;
	}

	private static String uniqueFileUri(String directory, String baseName, String fileExt) {
		String suffix = "";
		String fileName = baseName + fileExt;

		File file = new File(directory, fileName);
		int fileCount = 0;
		while (file.exists()) {
			fileCount++;
			suffix = String.valueOf(fileCount);
			fileName = baseName + suffix + fileExt;
			file = new File(directory, fileName);
		}

		return "file://" + directory + File.separator + fileName;
	}

	/**
	 * Streams the asset into the target file in 8 KB chunks until read returns -1. Errors are
	 * logged and rethrown so copyAssetToPictures can give up and return null.
	 */
	private static void copyAsset(AssetFileDescriptor assetFile, File targetFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;

		try {
			byte[] buffer = new byte[8192];

			in = new BufferedInputStream(assetFile.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(targetFile));
			int read = 0;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Maps a list position to a path under Gallery97682/gallery_0/ using the photo_files array; an
	 * empty entry gives "". The position indexes photo_files even though the adapter's thumbnails
	 * come from photo_index_files, so the two arrays share positions.
	 */
	private String getPhotoAssetPath(int position) {
		String assetPath = "";

		String photoFiles[] = getResources().getStringArray(R.array.Gallery97682_photo_files);
		if (!"".equals(photoFiles[position])) {
			assetPath = "Gallery97682/gallery_0/" + photoFiles[position];
		}

		return assetPath;
	}

	private void setAsWallpaper(int position) {
		if (menuEnabled) {
			// Below Gingerbread, and only when WallpaperHelper.useChooser() is false, the asset is
			// streamed straight into WallpaperManager; every other case goes through the chooser
			// path.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
				String assetPath = getPhotoAssetPath(position);
				if (assetPath != "") {
					try {
						// Raised before setStream so that the WALLPAPER_CHANGED broadcast the call
						// triggers finds it set and shows the success toast.
						wallpaperPending = true;
						InputStream istream = getResources().getAssets().open(assetPath);
						try {
							WallpaperManager.getInstance(this).setStream(istream);
						} finally {
							// The asset stream is closed in finally even when setStream throws.
							istream.close();
						}
						getString(R.string.Gallery97682_activity_title);
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				setWallpaperFromChooser(position);
			}
		}
	}

	/**
	 * Copies the photo out of the assets, resolves a MediaStore content Uri for the copy and
	 * offers an ATTACH_DATA chooser with read and write grants. If no activity can take the
	 * intent, WallpaperHelper's fallback is opened when it has one; otherwise the asset is set
	 * directly as in setAsWallpaper.
	 */
	private void setWallpaperFromChooser(int position) {
		if (menuEnabled) {
			String assetPath = getPhotoAssetPath(position);
			if (assetPath != "") {
				// menuEnabled is known to be true inside this branch, so the copy is named as a
				// wallpaper.
				Uri uri = copyAssetToPictures(position, menuEnabled);
				// The copy returns null when it fails, so the failure is shown instead.
				if (uri == null) {
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					return;
				}
				Uri mediaUri = findOrInsertMediaUri(this, new File(uri.getPath()));
				if (mediaUri != null) {

					try {
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(mediaUri, "image/*");
						intent.putExtra("mimeType", "image/*");
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

						Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						// NEW_TASK lets the chooser start as its own task.
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						getString(R.string.Gallery97682_activity_title);

						startActivity(chooserIntent);
					} catch (ActivityNotFoundException e) {
						if (WallpaperHelper.hasFallbackHandler()) {
							WallpaperHelper.openFallbackHandler(this);
							return;
						}
						// No chooser available: set the wallpaper directly
						try {
							if (assetPath != "") {
								try {
									wallpaperPending = true;
									InputStream istream = getResources().getAssets().open(assetPath);
									try {
										WallpaperManager.getInstance(this).setStream(istream);
									} finally {
										istream.close();
									}
									getString(R.string.Gallery97682_activity_title);
								} catch (IOException ioe) {
									wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
							}
						} catch (NullPointerException npe) {
						}
					}
				}
			}
		}
	}

	@Override
	protected final boolean isHomeEnabled() {
		return false;
	}

	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	public final void onPhotoClick(int position) {
		try {
			Class<?> clazz = Class.forName("com.mivorio.dev337735.app646674.Gallery97682_Content");
			Intent i = new Intent(Gallery97682.this, clazz);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("index_position", position);
			ActivityLauncher.start(this, i);
		} catch (ClassNotFoundException e) {
		}
	}

	@Override
	protected final String getScreenName() {
		return "Photo Index";
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery97682_activity_title);
	}

	@Override
	protected final boolean shouldShowInterstitial() {
		// Delegates to the helper shared by all instances through the static field.
		return interstitialHelper.shouldShow(this, "none");
	}

	@Override
	protected final void setupLayout() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public final void setupAds() {
		super.setupAds();

		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdHelper.loadAds(this, adLayout);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// -1 equals RecyclerView.NO_POSITION, which the holder stores when its position is
		// unknown; such items go to the superclass.
		if (itemId == -1) {
			return super.onContextItemSelected(item);
		}

		switch (item.getGroupId()) {
		case 1: // Set as wallpaper
			if (menuEnabled) {
				pendingPermissionAction = 2;
				selectedPosition = itemId;
				// Without the permission, either a rationale dialog whose OK button makes the
				// request is shown, or the request is made at once; both send request code 2,
				// which onRequestPermissionsResult matches. Cancel shares the listener but only
				// BUTTON_POSITIVE requests.
				if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					// Should we show an explanation?
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						// Show an explanation to the user
						String message = getString(R.string.file_save_permission_request);
						DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dialog, int which) {
								if (which == DialogInterface.BUTTON_POSITIVE) {
									ActivityCompat.requestPermissions(Gallery97682.this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, pendingPermissionAction);
								}
							}
						};
						new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, okListener).setNegativeButton(android.R.string.cancel, okListener).create().show();
					} else {
						ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
					}
				} else {
					// With the permission already held, the wallpaper is set at once.
					setAsWallpaper(selectedPosition);
				}
			}
			break;
		case 2: // Save photo to gallery
			break;
		case 3: // Share
			if (shareEnabled) {
				Intent intent = null;
				if (shareEnabled) {
					intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/jpeg");
					String assetPath = getPhotoAssetPath(itemId);
					if (assetPath != "") {
						// The stream points at the app's FileAssetProvider path for the asset, so
						// the receiving app reads the bundled file through that provider.
						intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev337735.app646674.provider.FileAssetProvider/" + assetPath));
						intent = Intent.createChooser(intent, getString(R.string.share_using));
					} else {
						intent = null;
					}
				}
				if (intent != null) {
					startActivity(intent);
				}
			}
			break;

		default:
			return super.onContextItemSelected(item);
		}

		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered before the layout is built and unregistered in onDestroy, so every wallpaper
		// change during the activity's life reaches the receiver.
		registerReceiver(wallpaperReceiver, wallpaperFilter);

		if (contentType == -1) {
			contentType = AppConfig.getContentType(this);
		}

		initActivity();

		recyclerView = ((RecyclerView) findViewById(R.id.recycler));
		if (recyclerView != null) {
			// Compute Thumbnail Width
			Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			// Column count is rounded up so square thumbnails fill the width. Example: a 1000x1920
			// display gives min(333, 640) = 333, 1000 / 333 = 3, but 3 < 3.003 so 4 columns and a
			// thumbnail width of 250; a 1080-wide display gives 3 columns of 360.
			thumbWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbWidth;
			if (columnCount < (double) display.getWidth() / thumbWidth)
				columnCount++;
			thumbWidth = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);

			// An unknown layoutType falls through to the list layout.
			switch (layoutType) {
			default:
			case 0: // List
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1: // Grid with spacing
				layoutManager = new GridLayoutManager(this, columnCount);
				break;
			}

			recyclerView.setLayoutManager(layoutManager);

			adapter = new PhotoAdapter(this, thumbWidth, this);

			// Spacing is added only for the grid.
			if (layoutType == 1) { // Grid
				SpacingDecoration decoration = new SpacingDecoration(this, 4.0F);
				recyclerView.addItemDecoration(decoration);
			}

			recyclerView.setAdapter(adapter);
		}

		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdHelper.loadAds(this, adLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Code 2 is the wallpaper request; the photo in selectedPosition is set only when the
		// first result is granted, and a denied or cancelled request does nothing.
		switch (requestCode) {
		case 2: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(selectedPosition);
			}

			return;
		}
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Every WALLPAPER_CHANGED broadcast clears the flag, but the toast appears only when this
	 * screen started the change, so changes made elsewhere stay silent.
	 */
	final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Provides one square thumbnail per entry of photo_index_files; thumbSize comes from the
	 * activity's display calculation.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

		private ImageLoader loader = null;
		private final LayoutInflater inflater;
		int filesArrayId = R.array.Gallery97682_photo_index_files;
		Resources resources;
		String fileNames[];

		private OnPhotoClickListener clickListener;

		private int thumbSize;

		public PhotoAdapter(Context context, int thumbSize, OnPhotoClickListener listener) {
			inflater = LayoutInflater.from(context);

			loader = ImageLoader.getInstance(context);
			resources = context.getResources();
			fileNames = resources.getStringArray(filesArrayId);

			this.thumbSize = thumbSize;
			clickListener = listener;
		}

		@Override
		public final int getItemCount() {
			return fileNames.length;
		}

		@Override
		public final void onBindViewHolder(PhotoViewHolder holder, int position) {
			// The ImageView is tagged with its asset path before loading. When the loader returns
			// a drawable at once it is shown and the tag cleared; otherwise the view keeps the tag
			// and is left to the ImageLoadTask passed to the loader.
			if (holder != null) {
				if (holder.thumbnail != null) {
					String assetPath = "Gallery97682/gallery_0/" + fileNames[position];
					ImageLoadTask task = new ImageLoadTask(holder.thumbnail, assetPath);
					holder.thumbnail.setTag(assetPath);
					BitmapDrawable drawable = loader.loadDrawable(assetPath, task);
					if (drawable != null) {
						holder.thumbnail.setImageDrawable(drawable);
						holder.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public final PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(v, thumbSize, clickListener);
		}

		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnail = null;
			private OnPhotoClickListener clickListener;

			/**
			 * The context-menu listener is attached only when at least one of its two entries can
			 * appear, and the thumbnail is forced to a thumbSize square.
			 */
			public PhotoViewHolder(View itemView, int thumbSize, OnPhotoClickListener listener) {
				super(itemView);
				clickListener = listener;
				itemView.setOnClickListener(this);
				if (menuEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);

				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
				}
			}

			@Override
			public final void onClick(View v) {
				if (clickListener != null) {
					int position = getAdapterPosition();
					clickListener.onPhotoClick(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The position becomes the menu item id and the group id selects the action, which
				// onContextItemSelected reads back; the header is always set even if both entries
				// are left out.
				int position = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (menuEnabled) { // Set as wallpaper
					menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) { // Share
					menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
				}
			}
		}
	}
}
