/*
 * Checks, under Robolectric, the behaviour of four custom widgets: the pull-to-refresh list, the
 * switch button, the hour wheel and the circle page indicator. Each test builds one widget in a
 * bare Activity and sizes it to 480 by 800 with layout. It then drives the widget with synthetic
 * touches from touch or with direct calls, collecting listener calls in a list whose toString is
 * compared. The indicator test draws into a bitmap and reads pixels, so it runs in native graphics
 * mode.
 */
package com.nortator.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortator.fm.view.CirclePageIndicator;
import com.nortator.fm.view.listview.PullToRefreshListView;
import com.nortator.fm.view.switchbutton.SwitchButton;
import com.nortator.fm.view.wheel.OnWheelChangedListener;
import com.nortator.fm.view.wheel.WheelView;
import com.nortator.fm.view.wheel.adapter.NumericWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The custom views' behaviour that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	/**
	 * JUnit makes one instance per test, so every test gets a new Activity for context and for
	 * setContentView.
	 */
	private Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private static void touch(View v, int action, long time, float y) {
		// A downTime of 0 ties all events to one gesture, and x stays at 100 so only y changes.
		// Each event is recycled once dispatched.
		MotionEvent e = MotionEvent.obtain(0, time, action, 100, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private static void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
	}

	@Test
	public void pullToRefreshListReportsAPullAndTheEndOfTheList() throws Exception {
		final List<String> calls = new ArrayList<String>();
		PullToRefreshListView list = new PullToRefreshListView(activity);
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < 50; i++) {
			items.add("item " + i);
		}
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
		list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				calls.add("refresh");
			}
		});
		list.setOnLoadListener(new PullToRefreshListView.OnLoadMoreListener() {
			public void onLoadMore() {
				calls.add("more");
			}
		});
		activity.setContentView(list);
		layout(list);
		assertTrue(calls.isEmpty());

		// pulled down from the top and let go
		touch(list, MotionEvent.ACTION_DOWN, 0, 100);
		touch(list, MotionEvent.ACTION_MOVE, 100, 200);
		touch(list, MotionEvent.ACTION_MOVE, 200, 400);
		touch(list, MotionEvent.ACTION_UP, 300, 400);
		assertEquals("[refresh]", calls.toString());
		// Ends the refresh before the scroll check, as the app does once loading is over.
		list.onRefreshComplete();

		// scrolled to the last item: once, until the page has come
		list.setSelection(items.size() - 1);
		layout(list);
		layout(list);
		assertEquals("[refresh, more]", calls.toString());
	}

	@Test
	public void switchButtonTogglesOnClickAndReportsItsRow() {
		final List<String> reports = new ArrayList<String>();
		SwitchButton button = new SwitchButton(activity);
		button.setOnMyClickListener(new SwitchButton.OnMyClickListener() {
			// The position and open id given at registration are echoed back in every report.
			public void onClick(boolean isChecked, int position, String openId) {
				reports.add(isChecked + " " + position + " " + openId);
			}
		}, 2, "qq-open-1");

		button.performClick();
		assertTrue(button.isChecked());
		button.performClick();
		// set from code: no click report
		button.setChecked(true);
		// The two clicks give true and then false, and setChecked(true) from code adds nothing.
		assertEquals("[true 2 qq-open-1, false 2 qq-open-1]", reports.toString());
	}

	@Test
	public void wheelTurnedByADragReportsEachChangedItem() {
		final List<String> changes = new ArrayList<String>();
		WheelView wheel = new WheelView(activity);
		// Items 0 to 23 are formatted with "%02d:00", so item 7 reads "07:00".
		NumericWheelAdapter adapter = new NumericWheelAdapter(activity, 0, 23, "%02d:00");
		wheel.setViewAdapter(adapter);
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView w, int oldValue, int newValue) {
				changes.add(oldValue + ">" + newValue);
			}
		});
		// Setting the item already reports 0>5, before any drag.
		wheel.setCurrentItem(5);
		View item = adapter.getItem(0, null, null);
		item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// One item's unconstrained height is the drag step that moves the wheel by exactly one
		// item.
		int h = item.getMeasuredHeight();

		// dragged up by two items, slowly, and let go
		touch(wheel, MotionEvent.ACTION_DOWN, 0, 400);
		touch(wheel, MotionEvent.ACTION_MOVE, 100, 400 - h);
		touch(wheel, MotionEvent.ACTION_MOVE, 200, 400 - 2 * h);
		// The release comes 1000 ms after the last move, so there is no fling and the wheel rests
		// on the item reached: 5 plus 2 is 7, reported as 5>6 and then 6>7.
		touch(wheel, MotionEvent.ACTION_UP, 1200, 400 - 2 * h);

		assertEquals(7, wheel.getCurrentItem());
		assertEquals("[0>5, 5>6, 6>7]", changes.toString());
		assertEquals("07:00", ((TextView) adapter.getItem(wheel.getCurrentItem(), null, null)).getText().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void circleIndicatorFollowsItsPagerAndPassesPageChangesOn() {
		final List<Integer> selected = new ArrayList<Integer>();
		ViewPager pager = new ViewPager(activity);
		pager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return 3;
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			public Object instantiateItem(ViewGroup container, int position) {
				View v = new TextView(activity);
				container.addView(v);
				return v;
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		CirclePageIndicator indicator = new CirclePageIndicator(activity);
		indicator.setViewPager(pager);
		// The listener is given to the indicator, not the pager, so onPageSelected has to be
		// passed on by the indicator.
		indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int position) {
				selected.add(position);
			}
		});
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(pager, new LinearLayout.LayoutParams(480, 300));
		// With no params given, the vertical LinearLayout gives the indicator the full 480 px
		// width below the 300 px pager.
		root.addView(indicator);
		activity.setContentView(root);
		layout(root);
		assertEquals(0, filledDot(indicator));

		// With smoothScroll false, the pager jumps to page 2 and onPageSelected fires at once.
		pager.setCurrentItem(2, false);
		assertEquals("[2]", selected.toString());
		assertEquals(2, filledDot(indicator));
	}

	/** Which of the three dots is drawn in the solid (white) colour. */
	private static int filledDot(CirclePageIndicator indicator) {
		Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
		// On a black background, a WHITE pixel can come only from a filled dot.
		bitmap.eraseColor(Color.BLACK);
		indicator.draw(new Canvas(bitmap));
		// dots 3dp wide apart by 12dp, around the middle
		float spacing = 12 * indicator.getResources().getDisplayMetrics().density;
		int cy = indicator.getHeight() / 2;
		int found = -1;
		for (int i = 0; i < 3; i++) {
			// Dot centres sit at the middle and one spacing to either side. At density 1.5 and
			// width 480, the spacing is 18, giving x = 222, 240 and 258 for dots 0, 1 and 2.
			int x = Math.round(indicator.getWidth() / 2f + (i - 1) * spacing);
			// Only an exact WHITE match counts. The result is -1 when no centre matches, and the
			// last match wins if several do.
			if (bitmap.getPixel(x, cy) == Color.WHITE) {
				found = i;
			}
		}
		return found;
	}
}
