/*
 * Decodes one drawable resource on a background thread and passes the bitmap to the callback on
 * the main thread. Only the first id given to execute is read.
 */
package com.almezo.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

/**
 * Decodes a drawable resource off the main thread and hands the bitmap to the callback.
 */
public class ResourceBitmapTask extends AsyncTask<Integer, Void, Bitmap> {

	public interface BitmapCallback {
		void onBitmapLoaded(Bitmap bitmap);
	}

	private final Context context;
	private final BitmapCallback callback;

	public ResourceBitmapTask(Context context, BitmapCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected Bitmap doInBackground(Integer... ids) {
		return BitmapFactory.decodeResource(context.getResources(), ids[0]);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A resource that cannot be decoded yields null, and then the callback is not called at
		// all.
		if (bitmap != null) {
			callback.onBitmapLoaded(bitmap);
		}
	}
}
