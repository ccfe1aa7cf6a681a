/*
 * A TextView that reports itself as focused at all times, so its marquee keeps scrolling without
 * real focus.
 */
package cn.com.y2m.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 
 * 始终滚动的TextView: 跑马灯只在获得焦点时滚动, 这里总是报告已获得焦点
 * @ClassName: AlwaysMarqueeTextView
 */
public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
