/*
 * Pages a horizontal strip by scrolling this frame sideways. onMeasure forces each page to the
 * frame's inner width, scrollToPage starts a Scroller animation that computeScroll applies frame
 * by frame, and onLayout snaps to the current page when no animation or drag is running. The
 * current index is shared by the drag handling, the timer runnable and layout. The timer runnable
 * reposts itself, so restart and attach remove pending copies before posting; touch-down and
 * detach remove it.
 */
package com.cyribex.business.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.cyribex.business.activity.R;

/**
 * 滑动图片切换器。第一个子 View 是横向 LinearLayout，它的每个子 View 为一页，页宽等于本控件宽度。
 * 手指左右滑动翻页；startAutoPlay() 后每隔 3 秒自动翻到下一页，startHandPlay() 只能手动翻页。
 * 属性 auto_play 为 true 时一显示就自动翻页。
 */
public class SlidingSwitcherView extends FrameLayout {

	private static final int INTERVAL = 3000;

	private boolean autoPlay;
	private int current;
	private float downX;
	private int downScrollX;
	private boolean dragging;
	private int touchSlop;
	private Scroller scroller;
	private Handler handler = new Handler();

	/**
	 * Advances one page and wraps from the last to the first (with 3 pages: 0, 1, 2, 0), and
	 * reposts itself even with one page, so the chain ticks until removed.
	 */
	private Runnable next = new Runnable() {
		@Override
		public void run() {
			if (getPageCount() > 1) {
				scrollToPage((current + 1) % getPageCount());
			}
			handler.postDelayed(this, INTERVAL);
		}
	};

	public SlidingSwitcherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingSwitcherView);
		autoPlay = a.getBoolean(R.styleable.SlidingSwitcherView_auto_play, false);
		a.recycle();
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 页面填好后调用：回到第一页并开始自动翻页 */
	public void startAutoPlay() {
		autoPlay = true;
		restart();
	}

	/** 页面填好后调用：回到第一页，只能手动翻页 */
	public void startHandPlay() {
		autoPlay = false;
		restart();
	}

	/**
	 * Cancels the timer and any animation before returning to page 0, so an old tick cannot move
	 * the newly filled strip; requestLayout makes onMeasure size the new pages.
	 */
	private void restart() {
		handler.removeCallbacks(next);
		scroller.forceFinished(true);
		current = 0;
		scrollTo(0, 0);
		requestLayout();
		if (autoPlay) {
			handler.postDelayed(next, INTERVAL);
		}
	}

	private LinearLayout strip() {
		return (LinearLayout) getChildAt(0);
	}

	private int getPageCount() {
		// Zero while the frame has no child, which keeps strip() from casting a missing child.
		return getChildCount() == 0 ? 0 : strip().getChildCount();
	}

	private int pageWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	private void scrollToPage(int page) {
		current = page;
		// Animates for 500 ms from the current offset to page times width; e.g. width 360 at
		// offset 100 going to page 1 scrolls by 260.
		scroller.startScroll(getScrollX(), 0, page * pageWidth() - getScrollX(), 0, 500);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Runs during drawing; while the Scroller is active each frame moves to its current x and
		// asks for another frame.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 每页宽度设为本控件宽度，页条总宽为页数乘页宽
		int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int count = getPageCount();
		for (int i = 0; i < count; i++) {
			strip().getChildAt(i).getLayoutParams().width = width;
		}
		// Page widths are set before the frame's own measure so the strip measures them at that
		// width; the strip is then measured again at exactly count times width (3 pages of 360
		// give 1080), keeping its measured height.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (count > 0) {
			strip().measure(MeasureSpec.makeMeasureSpec(width * count, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(strip().getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Skipped during an animation or drag so a relayout does not cut it short; otherwise
		// realigns to the current page, for instance after a width change.
		if (scroller.isFinished() && !dragging) {
			scrollTo(current * pageWidth(), 0);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing first keeps a single timer chain across detach and reattach.
		handler.removeCallbacks(next);
		if (autoPlay) {
			handler.postDelayed(next, INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 手指按住时暂停自动翻页
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops the timer and any running animation so the drag starts from the offset seen
			// now; downX and downScrollX anchor both the intercept test and the drag.
			handler.removeCallbacks(next);
			scroller.forceFinished(true);
			downX = ev.getX();
			downScrollX = getScrollX();
			dragging = false;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Starts a fresh 3 s wait at release, so no automatic turn comes sooner than 3 s after
			// the finger lifts.
			if (autoPlay) {
				handler.postDelayed(next, INTERVAL);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Takes the gesture from the children once the finger has moved sideways past the touch
		// slop; dragging then stays true until release in onTouchEvent clears it.
		if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int width = pageWidth();
		// Before the first layout there is no width to page by, so events are consumed and
		// ignored.
		if (width == 0) {
			return true;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragging = true;
			// Keeps a scrolling parent from taking over the sideways drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			int x = downScrollX - (int) (ev.getX() - downX);
			// Follows the finger from the offset at touch-down, clamped between page 0 and the
			// start of the last page.
			scrollTo(Math.max(0, Math.min(x, (getPageCount() - 1) * width)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 滑过四分之一页宽即翻页
			dragging = false;
			float moved = downX - ev.getX();
			int page = current;
			// With width 360 the threshold is 90 px after integer division: a 100 px swipe left
			// moves one page forward unless already on the last page; a shorter swipe springs
			// back.
			if (moved > width / 4 && current < getPageCount() - 1) {
				page++;
			} else if (moved < -width / 4 && current > 0) {
				page--;
			}
			// Animates even when the page is unchanged, settling a partial drag back onto a page
			// boundary.
			scrollToPage(page);
			break;
		}
		return true;
	}
}
