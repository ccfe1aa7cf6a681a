/*
 * An EditText whose input filter accepts edits only inside the fill-in text of an
 * EnglishText.BLANK blank, stripping underscores from them. Any other change is undone by
 * returning the replaced text unchanged; an empty field accepts anything, which is how the passage
 * is first loaded.
 */
package cn.com.y2m.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.regex.Matcher;

/**
 * 听写的文章。空格写作"_(n)_", 只能在括号与末尾的下划线之间输入("_(n)所填内容_"), 其余的文字改不了。
 */
public class EditableEditText extends EditText {

	public EditableEditText(Context context) {
		super(context);
		init();
	}

	public EditableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setFilters(new InputFilter[] { new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// setText: 整篇文章
				if (dest.length() == 0) {
					return null;
				}
				Matcher m = EnglishText.BLANK.matcher(dest);
				while (m.find()) {
					// The edited range must lie wholly within group 2; e.g. in "_(3)ab_" typing
					// just after ")" or just after "b" is accepted.
					if (dstart >= m.start(2) && dend <= m.end(2)) {
						// 下划线会把空格断开
						return source.subSequence(start, end).toString().replace("_", "");
					}
				}
				// 空格之外: 保持原样
				return dest.subSequence(dstart, dend);
			}
		} });
	}
}
