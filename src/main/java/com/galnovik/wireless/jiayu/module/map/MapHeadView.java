/*
 * Shows an image above a white label, filled from XML attributes for a checked image, an unchecked
 * image and text. Constructors read those attributes, then init inflates the layout and applies
 * them; setIsChecked later swaps the image background between the two drawables.
 */
package com.galnovik.wireless.jiayu.module.map;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;

/**
 * Map header item: an image above a label, switching between a checked and an
 * unchecked drawable.
 */
public class MapHeadView extends LinearLayout {

    /**
     * Starts false, matching the unchecked image that init shows.
     */
    private boolean isChecked = false;

    private LayoutInflater inflater;
    private ImageView ivTop;
    private TextView tvBottom;

    private Drawable d_check, d_uncheck;
    private int c_check, c_uncheck;
    private String text;

    public MapHeadView(Context context) {
        super(context);
        init(context);
    }

    public MapHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read before init, which needs d_uncheck and text; the one-argument constructor leaves
        // them null, so the layout's defaults remain.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.mapHead);
        d_check = a.getDrawable(R.styleable.mapHead_checkImage);
        d_uncheck = a.getDrawable(R.styleable.mapHead_unCheckImage);
        text = a.getString(R.styleable.mapHead_text);
        // Recycle only after the last read.
        a.recycle();
        init(context);
    }

    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        // Not attached here so it gets layout params from this view; addView below attaches it.
        View v = inflater.inflate(R.layout.map_head_item, this, false);
        ivTop = (ImageView) v.findViewById(R.id.image);
        tvBottom = (TextView) v.findViewById(R.id.text);
        if (d_uncheck != null) {
            ivTop.setBackgroundDrawable(d_uncheck);
        }

        if (text != null) {
            tvBottom.setText(text);
        }

        tvBottom.setTextColor(Color.parseColor("#ffffff"));
        this.addView(v);
    }

    /**
     * Sets the checked state and updates the image accordingly.
     * 
     * @param checked
     */
    public void setIsChecked(boolean checked) {
        isChecked = checked;
        refreshStatus();
    }

    private void refreshStatus() {
        if (isChecked) {
            // A null drawable leaves the current image, so without checkImage, setIsChecked(true)
            // keeps showing the unchecked one.
            if (d_check != null) {
                ivTop.setBackgroundDrawable(d_check);
            }
        } else {
            if (d_uncheck != null) {
                ivTop.setBackgroundDrawable(d_uncheck);
            }
        }
    }

}
