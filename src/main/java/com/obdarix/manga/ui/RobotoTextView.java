/*
 * TextView whose typeface comes from TypefaceCache, chosen by an integer typeface attribute in
 * XML. Every constructor funnels into applyCustomTypeface with the attributes and default style it
 * received. Views built in code without attributes use id 0.
 */
package com.obdarix.manga.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galbevex.mangareeader.R;
import com.galbevex.mangareeader.Styleable;

public class RobotoTextView extends TextView {

    public RobotoTextView(Context context) {
        super(context);
        applyCustomTypeface(context, null, 0);
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomTypeface(context, attrs, 0);
    }

    public RobotoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomTypeface(context, attrs, defStyleAttr);
    }

    private void applyCustomTypeface(Context context, AttributeSet attrs, int defStyle) {
        // In the layout editor's preview the default typeface is kept and no attributes are read.
        if(isInEditMode())
            return;

        int typefaceAssetId = 0;
        if(attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, Styleable.RobotoTextView, defStyle, 0);
            // Without attrs or without the attribute, the id stays 0.
            typefaceAssetId = a.getInt(R.styleable.RobotoTextView_typeface, 0);
            // A TypedArray must be recycled after use, so the id is read first.
            a.recycle();
        }

        setTypeface(TypefaceCache.getTypeface(context, typefaceAssetId));
    }

}
