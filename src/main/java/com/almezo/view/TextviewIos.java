/*
 * TextView that applies the asset font loaded below from each of its three constructors, so
 * XML-inflated and code-created instances look the same.
 */
package com.almezo.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view subclass
 */
public class TextviewIos extends TextView{

    public TextviewIos(Context context) {
        super(context);
        setType(context);
    }

    public TextviewIos(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setType(context);
    }

    public TextviewIos(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(context);
    }

    /** 
     * Sets the font of the text
     */
    private void setType(Context context){
    	// A fresh Typeface is loaded from assets for every instance rather than shared between
    	// them.
    	Typeface tf =Typeface.createFromAsset(context.getAssets(),"fonts/HelveticaNeueLTStd-Lt-large-less-greater.otf");
        setTypeface(tf);
    }

}
