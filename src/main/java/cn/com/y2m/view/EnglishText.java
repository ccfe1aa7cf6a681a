/*
 * A TextView for passages with numbered blanks: releasing a touch on a blank records its number
 * and tells the listener, and setTextToBank replaces that blank's filled text while keeping the
 * styling. EditableEditText uses the same BLANK pattern, so both views agree on where a blank's
 * text lies.
 */
package cn.com.y2m.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 带空格的文章(完形填空、选词填空)。空格写作"_(n)_", 填入的内容放在括号与末尾的下划线之间:"_(n)内容_"。
 * 点中一个空格时记下它的序号并通知监听器。
 */
public class EnglishText extends TextView {

	/** 空格: 序号为group(1), 已填的内容为group(2) */
	static final Pattern BLANK = Pattern.compile("_\\((\\d+)\\)([^_]*)_");

	private OnBlankClickListener onBlankClickListener;

	/** 最近点中的空格序号, 还没点过为-1 */
	private int curBlankNum = -1;

	public interface OnBlankClickListener {
		void onBlankClick(View view, int blankNum, MotionEvent event);
	}

	public EnglishText(Context context) {
		super(context);
	}

	public EnglishText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnBlankClickListener(OnBlankClickListener onBlankClickListener) {
		this.onBlankClickListener = onBlankClickListener;
	}

	public int getCurBlankNum() {
		return curBlankNum;
	}

	/** 把内容填入最近点中的空格 */
	public void setTextToCurrentBank(String text) {
		// Before any blank is touched the number is -1, which no blank can match, so nothing
		// changes.
		setTextToBank(curBlankNum, text);
	}

	/** 把内容填入序号为blankNum的空格, 替换原来填的内容; 文字的样式保留 */
	public void setTextToBank(int blankNum, String text) {
		Matcher m = BLANK.matcher(getText());
		while (m.find()) {
			if (Integer.parseInt(m.group(1)) == blankNum) {
				SpannableStringBuilder builder = new SpannableStringBuilder(getText());
				// Only group 2 is replaced, so "_(2)old_" filled with "new" becomes "_(2)new_";
				// only the first blank with that number is changed.
				builder.replace(m.start(2), m.end(2), text);
				setText(builder);
				return;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 抬起时按触点所在的字找空格
		if (event.getAction() == MotionEvent.ACTION_UP && getLayout() != null) {
			// getOffsetForPosition needs a layout, so a touch that ends before layout is ignored.
			int offset = getOffsetForPosition(event.getX(), event.getY());
			Matcher m = BLANK.matcher(getText());
			while (m.find()) {
				// Both ends count as inside, so the offset just after the closing underscore still
				// selects that blank.
				if (offset >= m.start() && offset <= m.end()) {
					curBlankNum = Integer.parseInt(m.group(1));
					if (onBlankClickListener != null) {
						onBlankClickListener.onBlankClick(this, curBlankNum, event);
					}
					break;
				}
			}
		}
		// 收下按下事件, 才能收到抬起
		return true;
	}
}
