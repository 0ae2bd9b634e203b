package com.almezo.lockscreen;

import android.app.Application;
import android.content.Context;

import com.a.a.a.a.b.c;
import com.a.a.b.a.g;
import com.a.a.b.d_2;
import com.a.a.b.e_2;

public class UILApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		initImageLoader(getApplicationContext());
	}

	/**
	 * Configures the shared loader once at process start; ThemeActivity uses the same d_2.a()
	 * instance.
	 */
	public static void initImageLoader(Context context) {

		e_2 config = new e_2.a(context)
				.a(3).a()
				.a(new c())
				.b(50 * 1024 * 1024)
				.a(g.LIFO).b()
				.c();

		d_2.a().a(config);
	}
}
