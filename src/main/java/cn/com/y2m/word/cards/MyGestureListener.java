/*
 * Turns touch gestures on the word-card grid into card actions. onDown picks the visible grid
 * child under the finger and records its starting bounds, and onScroll drags that card and shows
 * the six action icons. onFling sends the card toward whichever of six screen points best matches
 * the latest movement, then records the matching status. Taps flip a card or the whole panel with
 * a two-half 3D rotation. The callbacks share curWord, its start bounds and the last two touch
 * points, and the constructor casts the context to CardPanel, so that activity must create this
 * listener.
 */
package cn.com.y2m.word.cards;

import android.content.Context;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.y2m.R;
import cn.com.y2m.util.MemoryModel;
import cn.com.y2m.util.Rotate3dAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势监听器
 * 
 */
public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	private Context mContext;
	/**
	 * The six action icons, in the order they are looked up; onScroll shows them all and the end
	 * of a fling hides them all.
	 */
	private List<ImageView> imgs;
	private GridView wordlist;
	private CardPanel cardPanel;
	private DisplayMetrics dm;
	/**
	 * One {x, y} screen target per row. The constructor fills rows 0 to 5, so OPERATE_CNT below 6
	 * throws there, and any rows past 5 stay at {0, 0}.
	 */
	private int[][] positions;

	/**
	 * Guards showImages and hideImages so visibility is only changed when the state actually
	 * flips.
	 */
	public boolean ImgShow = false;
	/**
	 * Card picked by the most recent onDown hit; every other callback does nothing to cards while
	 * this is null.
	 */
	public RelativeLayout curWord = null;
	
	/**
	 * Bounds of curWord when it was picked: onScroll keeps its size from startW and startH, and
	 * WordBackToPosition restores all four.
	 */
	public float startX;
	public float startY;
	public int startW;
	public int startH;
	/**
	 * 判断当前滑动是否属于fling事件
	 */
	public boolean isFling = false;

	/**
	 * onX/onY hold the newest touch point and oX/oY the one before it, so onFling measures
	 * direction from the last scroll step rather than from the start of the whole gesture.
	 */
	private float onX;
	private float onY;
	private float oX;
	private float oY;

	MyGestureListener(Context context) {
		mContext = context;
		cardPanel = (CardPanel) mContext;

		imgs = new ArrayList<ImageView>();
		imgs.add((ImageView) cardPanel.findViewById(R.id.img_top_left));
		imgs.add((ImageView) cardPanel.findViewById(R.id.img_top_right));
		imgs.add((ImageView) cardPanel.findViewById(R.id.img_right));
		imgs.add((ImageView) cardPanel.findViewById(R.id.img_bottom_right));
		imgs.add((ImageView) cardPanel.findViewById(R.id.img_bottom_left));
		imgs.add((ImageView) cardPanel.findViewById(R.id.img_left));

		wordlist = (GridView) cardPanel.findViewById(R.id.wordlist);

		dm = new DisplayMetrics();
		cardPanel.getWindowManager().getDefaultDisplay().getMetrics(dm);

		int dw = dm.widthPixels;
		int dh = dm.heightPixels;
		// Index order here is the fling target index, which getProcessByTarget later turns into a
		// status.
		positions = new int[MemoryModel.OPERATE_CNT][2];
		// 右上角
		positions[0][0] = dw;
		positions[0][1] = 0;
		// 右边
		positions[1][0] = dw;
		positions[1][1] = dh / 2;
		// 右下角
		positions[2][0] = dw;
		positions[2][1] = dh;
		// 左下角
		positions[3][0] = 0;
		positions[3][1] = dh;
		// 左边
		positions[4][0] = 0;
		positions[4][1] = dh / 2;
		// 左上角
		positions[5][0] = 0;
		positions[5][1] = 0;

		for (int i = 0; i < positions.length; i++) {
			Log.i("positions" + i,
					positions[i][0] + "  " + positions[i][1]);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// 查找当前点击在哪个区域
		for (int i = 0; i < wordlist.getChildCount(); i++) {
			View ch = wordlist.getChildAt(i);
			if (ch.getVisibility() != View.GONE) {
				RectF outRect = new RectF(ch.getLeft(), ch.getTop(), ch.getLeft()
						+ ch.getWidth(), ch.getTop() + ch.getHeight());
				if (outRect.contains((int) e.getX(), (int) e.getY())) {
					curWord = (RelativeLayout) ch;
					startX = curWord.getLeft();
					startY = curWord.getTop();
					startW = curWord.getWidth();
					startH = curWord.getHeight();
					cardPanel.setCurrWord(i);
				}
			}
			// Set inside the loop, so an empty grid leaves the previous touch point in place.
			onX = e.getX();
			onY = e.getY();
		}
		// Returning true keeps the detector delivering the scroll and fling events that follow
		// this down.
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		showImages();

		if (curWord != null) {
			// distanceX and distanceY are the previous position minus the current one, so they are
			// subtracted: a distanceX of 5 moves the card's left edge from 100 to 95.
			curWord.layout((int) (curWord.getLeft() - distanceX),
					(int) (curWord.getTop() - distanceY),
					(int) (curWord.getLeft() - distanceX + startW),
					(int) (curWord.getTop() - distanceY + startH));
		}
		oX = onX;
		oY = onY;
		onX = e2.getX();
		onY = e2.getY();

		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		float e1x = e1.getX();
		float e1y = e1.getY();
		float e2x = e2.getX();
		float e2y = e2.getY();

		// This block only logs a direction, with a 10 px tolerance for a straight horizontal or
		// vertical move; the target is chosen below.
		if ((e2y - e1y) <= 10 && (e2y - e1y) >= -10) {
			if (e2x > e1x) {
				Log.i("FLING ", "Right");
			} else {
				Log.i("FLING ", "Left");
			}
		} else if ((e2x - e1x) <= 10 && (e2x - e1x) >= -10) {
			if (e2y > e1y) {
				Log.i("FLING ", "Down");
			} else {
				Log.i("FLING ", "TOP");
			}
		} else if (e2x > e1x && e2y < e1y) {
			Log.i("FLING ", "TOP-Right");
		} else if (e2x < e1x && e2y < e1y) {
			Log.i("FLING ", "TOP-Left");
		} else if (e2x < e1x && e2y > e1y) {
			Log.i("FLING ", "Down-Left");
		} else if (e2x > e1x && e2y > e1y) {
			Log.i("FLING ", "Down-Right");
		}

		// 1000 is above any angle getAngle can return (at most about 180), so the first position
		// always sets a minimum. Ties keep the lower index.
		double minAngle = 1000;
		int target = 0;
		for (int i = 0; i < positions.length; i++) {
			double a = getAngle(oX, oY, e2.getX(), e2.getY(), positions[i][0],
					positions[i][1]);
			if (a < minAngle) {
				minAngle = a;
				target = i;
			}
		}
		if (curWord != null) {
			isFling = true;
			final int j = target;
			// The deltas move the card's center onto the target point: for target (1080, 0) and a
			// card with left 300 and width 200, dx = 1080 - 300 - 100 = 680.
			TranslateAnimation myAnimation_Translate = new TranslateAnimation(0,
					positions[target][0] - curWord.getLeft()
							- curWord.getWidth() / 2, 0, positions[target][1]
							- curWord.getTop() - curWord.getHeight() / 2);
			myAnimation_Translate.setDuration(400);
			curWord.startAnimation(myAnimation_Translate);
			myAnimation_Translate
					.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationEnd(Animation animation) {
							// Runs after the fly-out ends; if this was the last visible card, the
							// panel reloads its words.
							curWord.setVisibility(View.GONE);
							hideImages();
							if (isPanelEmpty()) {
								cardPanel.refreshWords();
							}
							curWord = null;
							isFling = false;
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationStart(Animation animation) {
							// The status is applied and the word marked when the animation starts,
							// so it does not wait for the 400 ms flight.
							int processShow = getProcessByTarget(j);
							Toast.makeText(mContext,
									MemoryModel.STATUS_LABEL[processShow],
									Toast.LENGTH_SHORT).show();
							cardPanel.setProcess(MemoryModel
									.getDBStatusFromShow(processShow));
							cardPanel.markWord();
						}

						// Maps the last target index to 1 and each other index to index + 2: with
						// six positions, target 0 gives 2 and target 5 gives 1.
						private int getProcessByTarget(int target) {
							int process = 1;
							if (target < positions.length - 1) {
								process = target + 2;
							}
							return process;
						}

					});
		}
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {

		if (curWord != null) {
			final FrameLayout container = (FrameLayout) cardPanel
					.findViewById(R.id.container);
			final LinearLayout description = (LinearLayout) cardPanel
					.findViewById(R.id.description);
			// Clicking the description side flips the panel back to the grid, starting from 180
			// like the double-tap return path.
			description
					.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							final FrameLayout container = (FrameLayout) cardPanel
									.findViewById(R.id.container);
							final LinearLayout description = (LinearLayout) cardPanel
									.findViewById(R.id.description);
							applyRotation(container, description, wordlist,
									180, 90);
						}
					});

			// While the grid is showing, the card's description text is copied into txtChinese
			// before flipping to the description side.
			if (wordlist.getVisibility() != View.GONE) {
				TextView txtDesc = (TextView) curWord.findViewById(R.id.txtDesc);
				TextView txtChinese = (TextView) cardPanel
						.findViewById(R.id.txtChinese);
				txtChinese.setText(txtDesc.getText());
				cardPanel.fillContent();

				applyRotation(container, wordlist, description, 0, 90);

			} else {
				applyRotation(container, description, wordlist, 180, 90);
			}
		}
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {

		if (curWord != null) {
			LinearLayout word_area = (LinearLayout) curWord.findViewById(R.id.word_area);
			LinearLayout desc_area = (LinearLayout) curWord.findViewById(R.id.desc_area);
			
			// A single tap flips the picked card between its word face and its description face.
			if (word_area.getVisibility() != View.GONE) {
				applyRotation(curWord, word_area, desc_area, 0, 90);
			} else {
				applyRotation(curWord, desc_area, word_area, 180, 90);
			}
		}
		return true;
	}

	/**
	 * 显示动作图标
	 */
	public void showImages() {
		if (!ImgShow) {
			for (ImageView view : imgs) {
				view.setVisibility(View.VISIBLE);
			}
			ImgShow = true;
		}
	}

	/**
	 * 隐藏动作图标
	 */
	public void hideImages() {
		if (ImgShow) {
			for (ImageView view : imgs) {
				view.setVisibility(View.GONE);
			}
			ImgShow = false;
		}
	}

	/**
	 * Slides the picked card back to its recorded start over 100 ms, then clears curWord.
	 */
	public void WordBackToPosition() {
		if (curWord == null) {
			return;
		}
		TranslateAnimation myAnimation_Translate = new TranslateAnimation(0,
				startX - curWord.getLeft(), 0, startY - curWord.getTop());
		myAnimation_Translate.setDuration(100);
		curWord.startAnimation(myAnimation_Translate);
		myAnimation_Translate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				// A TranslateAnimation only moves where the view is drawn, so the view is laid out
				// again at its start bounds to match.
				curWord.layout((int) startX, (int) startY,
						(int) (startX + startW), (int) (startY + startH));
				curWord = null;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		});
	}

	/**
	 * 计算手势轨迹(o到e)与o到目标点p连线之间的夹角(角度)，三点共线时返回0
	 * 
	 * @param ox
	 * @param oy
	 * @param ex
	 * @param ey
	 * @param px
	 * @param py
	 * @return
	 */
	private double getAngle(float ox, float oy, float ex, float ey, float px,
			float py) {
		// Side lengths of triangle o-e-p; the angle at o comes from the law of cosines.
		double oe = Math.sqrt((ex - ox) * (ex - ox) + (ey - oy) * (ey - oy));
		double op = Math.sqrt((px - ox) * (px - ox) + (py - oy) * (py - oy));
		double ep = Math.sqrt((ex - px) * (ex - px) + (ey - py) * (ey - py));

		double eop = 0;
		// Exact collinear cases skip acos. If o equals e, then oe is 0 and ep equals op, so every
		// target scores 0 and onFling picks index 0.
		if (!(oe == op + ep || op == oe + ep || ep == op + oe)) {
			// Converted to degrees with 3.14159, so the result lies between about 0 and 180.
			eop = Math.acos((oe * oe + op * op - ep * ep) / (2 * oe * op)) * 180 / 3.14159;
		}

		return eop;
	}

	/**
	 * Setup a new 3D rotation on the container view.
	 * 
	 * @param container
	 *            the view to rotate
	 * @param toHide
	 *            the view hidden after the first half of the rotation
	 * @param toDisp
	 *            the view shown after the first half of the rotation
	 * @param start
	 *            the start angle at which the rotation must begin
	 * @param end
	 *            the end angle of the rotation
	 */
	private void applyRotation(View container,
			View toHide, View toDisp, float start, float end) {
		// Find the center of the container
		final float centerX = container.getWidth() / 2.0f;
		final float centerY = container.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
				centerX, centerY, 310.0f, true);
		rotation.setDuration(500);
		// Fill-after holds the container edge-on at the end angle until SwapWordDesc swaps the
		// views.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayAnotherSide(container,
				toHide, toDisp));

		container.startAnimation(rotation);
	}

	/**
	 * This class listens for the end of the first half of the animation. It
	 * then posts a new action that effectively swaps the views when the
	 * container is rotated 90 degrees and thus invisible.
	 * 
	 */
	private final class DisplayAnotherSide implements Animation.AnimationListener {
		private View container;
		private View toHide;
		private View toDisp;

		private DisplayAnotherSide(View container, View toHide, View toDisp) {
			this.container = container;
			this.toHide = toHide;
			this.toDisp = toDisp;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// Posting defers the swap to the view's message queue, so it runs after this callback
			// has returned.
			container.post(new SwapWordDesc(container, toHide, toDisp));
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * This class is responsible for swapping the views and start the second half
	 * of the animation.
	 * 
	 */
	private final class SwapWordDesc implements Runnable {
		private View container;
		private View toHide;
		private View toDisp;

		public SwapWordDesc(View container, View toHide, View toDisp) {
			this.container = container;
			this.toHide = toHide;
			this.toDisp = toDisp;
		}

		public void run() {
			final float centerX = container.getWidth() / 2.0f;
			final float centerY = container.getHeight() / 2.0f;
			Rotate3dAnimation rotation;

			// The swap happens while the container is edge-on at 90 degrees, so the change of
			// views is not visible.
			toHide.setVisibility(View.GONE);
			toDisp.setVisibility(View.VISIBLE);
			toDisp.requestFocus();

			// The second half always runs from 90 back to 0, whichever start angle the first half
			// used.
			rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f,
					false);

			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());

			container.startAnimation(rotation);
		}
	}
	
	/**
	 * True when no grid child is visible, which includes a grid with no children at all.
	 */
	private boolean isPanelEmpty() {
		for (int i = 0; i < wordlist.getChildCount(); i++) {
			View ch = wordlist.getChildAt(i);
			if(ch.getVisibility() != View.GONE) {
				return false;
			}
		}
		return true;
	}
}
