package com.welriren.tenderimages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Helper {

	/**
	 * Saves the bitmap as a PNG in public Downloads (the cache dir when no storage is mounted),
	 * registers it with the media store and toasts; failures are only logged.
	 */
	public static void copyBitmapToExternalStorage(Context context, Bitmap bitmap) {
		try {
			File imagesPath = null;
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				imagesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				if (!imagesPath.exists()) {
					imagesPath.mkdirs();
				}
			} else {
				imagesPath = context.getApplicationContext().getCacheDir();
			}
			String newFileName = imagesPath.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".png";
			writePng(new File(newFileName), bitmap);
			MediaScannerConnection.scanFile(context, new String[] { newFileName }, null, null);
			Toast.makeText(context.getApplicationContext(),
					context.getResources().getString(R.string.successfully_downloaded), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Log.e("Helper:copyBitmapToExternalStorage", String.valueOf(e.getMessage()));
		}
	}

	/**
	 * Writes the bitmap as a PNG into the external cache dir (the internal one when there is
	 * none), where other apps can read it; returns null on failure.
	 */
	public static File copyBitmapToCacheDir(Context context, Bitmap bitmap) {
		try {
			File dir = context.getExternalCacheDir();
			if (dir == null) {
				dir = context.getCacheDir();
			}
			File file = new File(dir, System.currentTimeMillis() + ".png");
			writePng(file, bitmap);
			return file;
		} catch (Exception e) {
			Log.e("Helper:copyBitmapToCacheDir", String.valueOf(e.getMessage()));
			return null;
		}
	}

	private static void writePng(File file, Bitmap bitmap) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.flush();
		out.close();
	}

	public static void deleteExternalFile(File file) {
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	/**
	 * Decodes an asset; returns null when it cannot be opened.
	 */
	public static Bitmap getBitmapFromAsset(Context context, String name) {
		try {
			InputStream in = context.getAssets().open(name);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			Log.e("Helper:getBitmapFromAsset", String.valueOf(e.getMessage()));
			return null;
		}
	}
}
