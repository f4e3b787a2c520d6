/*
 * A single-line TextView that scrolls overlong text as an endless marquee.
 */
package com.galnovik.wireless.jiayu.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 标题过长时滚动显示的TextView
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the marquee without end.
		setMarqueeRepeatLimit(-1);
	}

	// 不取得焦点也一直滚动
	@Override
	public boolean isFocused() {
		// TextView runs a marquee only for a focused or selected view. Answering true here meets
		// that condition without taking real focus, but any other code that asks isFocused also
		// sees true.
		return true;
	}
}
