/*
 * Builds and immediately shows a title-less rating prompt for a LockSettingActivity, styling its
 * five text views with Roboto fonts loaded from assets. Cancel only dismisses the dialog. Exit
 * dismisses it and finishes the owning activity. Rate opens the store page for the app's own
 * package name, then dismisses the dialog and finishes the activity.
 */
package com.almezo.lockscreen;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zentelin.screenlock.R;

import java.util.Random;

public class RateDialog extends Dialog {
	private LockSettingActivity ctx;
	int randomValue;
	/**
	 * These fields are static, so every construction reloads the three fonts and overwrites the
	 * values that all instances see.
	 */
	public static Typeface regularTypeface,boldTypeface,mediumTypeface;
	SharedPreferences prefs;
	boolean buyAds;
	public RateDialog(LockSettingActivity ctx, int themeResId) {
		super(ctx, themeResId);
		this.ctx = ctx;

		prefs = ctx.getSharedPreferences("sharepreference", Context.MODE_MULTI_PROCESS);
		buyAds = prefs.getBoolean("buyads", false);
		Random rand = new Random();
		// nextInt(6) yields 0 to 5, so the value lies in 5 to 10 inclusive.
		randomValue = 5 + rand.nextInt((10 - 5) + 1);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rate_dialog);
		boldTypeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/Roboto-Bold.ttf");
		mediumTypeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/Roboto-Medium.ttf");
		regularTypeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/Roboto-Regular.ttf");
		// Only outside touches are blocked; cancelability keeps its default, so the back key can
		// still dismiss the dialog.
		setCanceledOnTouchOutside(false);
		TextView btnCancel = (TextView) findViewById(R.id.btCancle);
		TextView btnExit = (TextView) findViewById(R.id.btExit);
		TextView btnRate = (TextView) findViewById(R.id.btRate);
		TextView tvTitle = (TextView) findViewById(R.id.tvRateTitle);
		TextView tvContent = (TextView) findViewById(R.id.tvRateContent);
		btnCancel.setTypeface(mediumTypeface);
		btnExit.setTypeface(mediumTypeface);
		btnRate.setTypeface(mediumTypeface);
		tvTitle.setTypeface(mediumTypeface);
		tvContent.setTypeface(regularTypeface);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		btnExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				RateDialog.this.ctx.finish();
			}
		});
		btnRate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String link = "https://play.google.com/store/apps/details?id=" + RateDialog.this.ctx.getPackageName();
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
				RateDialog.this.ctx.startActivity(i);
				dismiss();
				RateDialog.this.ctx.finish();
			}
		});
		// Because show() is called from the constructor, creating the dialog is enough to display
		// it.
		show();
	}
}
