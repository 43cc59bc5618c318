/*
 * Makes a downscaled JPEG copy of a picture file in the cache directory. It reads the bounds first
 * and picks a power-of-two sample size. It then decodes the bitmap, scales it down to fit if it is
 * still too large, and writes it out.
 */
package com.bramero.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Picture helpers. */
public class ImageUtils {

	/**
	 * Shrinks the picture at path to fit maxWidth x maxHeight into a JPEG copy in the app's cache and
	 * returns the copy, for upload; the picture at path stays as it is.
	 */
	public static File compress(Context context, String path, int maxWidth, int maxHeight, int quality) {
		// Slashes become underscores, so each source path gets its own cache name and the source
		// file is never the target.
		File target = new File(context.getCacheDir(), "upload" + path.replace('/', '_'));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// The sample size doubles only while both halved sides still reach the limits. For
		// 4000x3000 with limits 1000x1000 it stops at 2, because 3000/4 is below 1000. The bitmap
		// then decodes at 2000x1500 and is scaled by 0.5 to 1000x750.
		while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
				&& options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// A file that cannot be decoded gives back the target path without anything being written
		// to it.
		if (bitmap == null) {
			return target;
		}
		float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
		if (scale < 1) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
		}
		try (FileOutputStream out = new FileOutputStream(target)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return target;
	}
}
