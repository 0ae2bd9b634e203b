package com.almezo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.almezo.view.PasscodeLayout;
import com.almezo.view.UnlockLayout;

/**
 * The lock screen's two pages: 0 the passcode pad (hidden without a passcode, so a swipe to it
 * unlocks), 1 the unlock page with the clock and quick settings.
 */
public class ViewpagerAdapter extends PagerAdapter {
	private final Context context;

	public ViewpagerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Two pages only: position 0 builds the passcode pad, and every other position builds the
		// unlock page.
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity check is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (position == 0) {
			PasscodeLayout passcodeLayout = PasscodeLayout.create(context, container);
			passcodeLayout.show();
			return passcodeLayout;
		}
		UnlockLayout unlockLayout = UnlockLayout.create(context, container);
		unlockLayout.show();
		return unlockLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Anything that isn't the passcode pad is cast to the unlock page, so a third page type
		// would fail here.
		if (object instanceof PasscodeLayout) {
			((PasscodeLayout) object).detach();
		} else {
			((UnlockLayout) object).dismiss();
		}
	}
}
