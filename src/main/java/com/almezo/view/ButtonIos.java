/*
 * Button that, whichever constructor runs, replaces its font with the asset fonts/lightfont.otf.
 */
package com.almezo.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonIos extends Button {
	
	public ButtonIos(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setType(context);
	}
	
	public ButtonIos(Context context, AttributeSet attrs) {
		super(context, attrs);
		setType(context);
	}
	
	public ButtonIos(Context context) {
		super(context);
		setType(context);
	}
	
	private void setType(Context context){
		// A new Typeface is created from assets on every construction; nothing here caches it.
		Typeface typeface =Typeface.createFromAsset(context.getAssets(),"fonts/lightfont.otf");
		setTypeface(typeface);
	}

}
