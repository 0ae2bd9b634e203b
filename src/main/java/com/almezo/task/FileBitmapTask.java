package com.almezo.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

/**
 * Decodes an image file off the main thread and hands the bitmap to the callback; a path that
 * can't be decoded calls nothing.
 */
public class FileBitmapTask extends AsyncTask<String, Void, Bitmap> {

	public interface BitmapCallback {
		void onBitmapLoaded(Bitmap bitmap);
	}

	private final BitmapCallback callback;

	public FileBitmapTask(Context context, BitmapCallback callback) {
		this.callback = callback;
	}

	@Override
	protected Bitmap doInBackground(String... paths) {
		// Only the first path is decoded. A null path ends without a callback, as an undecodable
		// file does.
		if (paths[0] == null) {
			return null;
		}
		return BitmapFactory.decodeFile(paths[0]);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// This runs on the main thread, so the callback may touch views.
		if (bitmap != null) {
			callback.onBitmapLoaded(bitmap);
		}
	}
}
