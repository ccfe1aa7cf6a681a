/*
 * A WebView page inside a ViewFlipper that turns pages on horizontal flings and updates a row of
 * page-marker images. Each page knows its own 1-based number and whether it is the first or last
 * page. A leftward fling shows the next page and marks page + 1; a rightward fling shows the
 * previous page and marks page - 1. Touch events go to the GestureDetector first, and the
 * WebView's own handling gets them when the detector does not consume them.
 */
package cn.com.y2m.help;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import cn.com.y2m.R;

/**
 * 
 * 帮助页面中的一页: 左右滑动翻到下一页/上一页(首页不能向前, 末页不能向后), 并标出当前页的页码标记
 * @ClassName: MyWebView
 */
public class MyWebView extends WebView {

	private final ViewFlipper flipper;
	private final boolean isFirstPage;
	private final boolean isLastPage;
	private final ImageView[] pageFlags;
	/** 本页页码, 从1开始 */
	private final int page;
	private final GestureDetector detector;

	public MyWebView(Context context, ViewFlipper flipper, boolean isFirstPage, boolean isLastPage,
			ImageView[] pageFlags, int page) {
		super(context);
		this.flipper = flipper;
		this.isFirstPage = isFirstPage;
		this.isLastPage = isLastPage;
		this.pageFlags = pageFlags;
		this.page = page;
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// dx is the horizontal travel. A fling with dx = -200 and dy = 50 turns the page
				// forward, while dx = 30 and dy = 80 returns false and is left to the WebView to
				// scroll.
				float dx = e2.getX() - e1.getX();
				// 水平滑动为主时才翻页
				if (Math.abs(dx) <= Math.abs(e2.getY() - e1.getY())) {
					return false;
				}
				// Negative dx means the finger moved left, which moves forward unless this is the
				// last page.
				if (dx < 0 && !MyWebView.this.isLastPage) {
					MyWebView.this.flipper.showNext();
					markPage(MyWebView.this.page + 1);
				} else if (dx > 0 && !MyWebView.this.isFirstPage) {
					MyWebView.this.flipper.showPrevious();
					markPage(MyWebView.this.page - 1);
				}
				// Returns true for any mostly horizontal fling, even on the first or last page
				// where nothing turns.
				return true;
			}
		});
	}

	/**
	 * shown is 1-based: flag shown - 1 gets the checked image and all the others get the unchecked
	 * one. Marking page 3 of 5 checks pageFlags[2].
	 */
	private void markPage(int shown) {
		for (int i = 0; i < pageFlags.length; i++) {
			pageFlags[i].setImageResource(i == shown - 1 ? R.drawable.help_flagchecked
					: R.drawable.help_flagunchecked);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The WebView handles the event itself only when the detector does not consume it.
		return detector.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
