/*
 * Robolectric tests of the gallery helpers in this package. The image adapters load URIs and set
 * layout sizes, and the help adapter uses resource ids as backgrounds. recycleHalf and recycle
 * free images; OneFlingScrollGallery limits a fling to the next item and hands vertical drags to
 * the child. GalleryNavigator measures, colours and draws its dots. Each test builds its own views
 * on a set-up activity, and the fling tests step the main looper and its clock by hand.
 */
package com.gartatro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class GalleryLibraryTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets a fresh activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final FrameLayout parent = new FrameLayout(activity);

	/**
	 * n copies of one resource URI for this app's list_icon drawable, so the adapters load it
	 * without file or network access.
	 */
	private ArrayList<String> imageUris(int n) {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < n; i++) list.add("android.resource://" + activity.getPackageName() + "/drawable/list_icon");
		return list;
	}

	@Test
	public void adaptersLoadImagesFromUrisAtFullOrWrappedWidth() {
		// With no view to reuse, getView makes a new ImageView.
		ImageView full = (ImageView) new ImageAdapter(activity, imageUris(1)).getView(0, null, parent);
		ImageView wrapped = (ImageView) new ImageAdapterDef(activity, imageUris(1)).getView(0, null, parent);
		assertNotNull(full.getDrawable());
		assertNotNull(wrapped.getDrawable());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, full.getLayoutParams().width);
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, wrapped.getLayoutParams().width);
		// Wrapped width, but full height.
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, wrapped.getLayoutParams().height);
	}

	@Test
	public void helpAdapterSetsDrawableIdsAsBackgrounds() {
		ArrayList<Integer> ids = new ArrayList<Integer>(Arrays.asList(android.R.drawable.ic_menu_add));
		ImageView view = (ImageView) new ImageAdapterHelp(activity, ids).getView(0, null, parent);
		assertNotNull(view.getBackground());
		// The resource id becomes the background, so the image itself stays empty.
		assertNull(view.getDrawable());
	}

	@Test
	public void recycleHalfFreesTheOldestHalfAndRecycleFreesAll() {
		ImageAdapter adapter = new ImageAdapter(activity, imageUris(5));
		List<ImageView> views = new ArrayList<ImageView>();
		// Each position is asked for once, so the adapter has five views to free.
		for (int i = 0; i < 5; i++) views.add((ImageView) adapter.getView(i, null, parent));
		// Of five views, the test expects positions 0 and 1 to lose their image and position 2 to
		// keep it.
		adapter.recycleHalf();
		assertNull(views.get(0).getDrawable());
		assertNull(views.get(1).getDrawable());
		assertNotNull(views.get(2).getDrawable());
		adapter.recycle();
		for (ImageView v : views) assertNull(v.getDrawable());
	}

	private <G extends Gallery> G laidOut(G gallery, final List<MotionEvent> childEvents) {
		// Ten 100-px children that record every touch they receive into childEvents.
		gallery.setAdapter(new BaseAdapter() {
			public int getCount() { return 10; }
			public Object getItem(int position) { return position; }
			public long getItemId(int position) { return position; }
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = new View(activity) {
					// Copied with obtain because the caller may recycle the event after dispatch.
					@Override public boolean onTouchEvent(MotionEvent e) { childEvents.add(MotionEvent.obtain(e)); return true; }
				};
				v.setLayoutParams(new Gallery.LayoutParams(100, 100));
				return v;
			}
		});
		// With no spacing, items sit exactly one width (100 px) apart, one per screen.
		gallery.setSpacing(0);
		activity.setContentView(gallery, new ViewGroup.LayoutParams(100, 100));
		gallery.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		// Measured and laid out by hand so the gallery has children without waiting for a layout
		// pass.
		gallery.layout(0, 0, 100, 100);
		return gallery;
	}

	/** Flings hard to the left and returns the item the gallery settles on. */
	private int settleAfterFling(Gallery gallery) {
		// The DOWN sets up the gallery's gesture state before the fling.
		gallery.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 90, 50));
		// A leftward velocity of -100000 px/s, far more than a plain Gallery needs to pass several
		// items.
		gallery.onFling(event(MotionEvent.ACTION_DOWN, 90, 50), event(MotionEvent.ACTION_UP, 10, 50), -100000f, 0f);
		// the fling re-posts itself at the same instant, so the clock is stepped by hand
		for (int i = 0; i < 1000 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			// 16 ms per step, at most 1000 steps, so a fling that never settles cannot hang the
			// test.
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		return gallery.getSelectedItemPosition();
	}

	@Test
	public void oneFlingReachesNoFurtherThanTheNextItem() {
		// A plain Gallery goes past item 1, which shows the fling is strong enough.
		assertTrue(settleAfterFling(laidOut(new Gallery(activity), new ArrayList<MotionEvent>())) > 1);
		// Starting from item 0, the limited gallery stops at 0 or 1.
		assertTrue(settleAfterFling(laidOut(new OneFlingScrollGallery(activity), new ArrayList<MotionEvent>())) <= 1);
	}

	@Test
	public void verticalDragGoesToTheSelectedChildAsANewGesture() {
		List<MotionEvent> childEvents = new ArrayList<MotionEvent>();
		OneFlingScrollGallery gallery = laidOut(new OneFlingScrollGallery(activity), childEvents);
		// Down at y 20, then moves to y 80 and beyond while x stays almost fixed.
		gallery.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 20));
		gallery.onTouchEvent(event(MotionEvent.ACTION_MOVE, 52, 80));
		// After the first vertical move the child has seen nothing yet.
		assertTrue(childEvents.isEmpty());
		gallery.onTouchEvent(event(MotionEvent.ACTION_MOVE, 52, 90));
		gallery.onTouchEvent(event(MotionEvent.ACTION_MOVE, 52, 95));
		// The child first gets a DOWN and then the moves, as a fresh gesture.
		assertEquals(MotionEvent.ACTION_DOWN, childEvents.get(0).getAction());
		assertEquals(MotionEvent.ACTION_MOVE, childEvents.get(1).getAction());
		// The gallery did not scroll.
		assertEquals(0, gallery.getSelectedItemPosition());
	}

	private static MotionEvent event(int action, float x, float y) {
		// Down time and event time both come from the shadow clock.
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
	}

	/** Records the colour of each dot drawn. */
	static class DotCanvas extends Canvas {
		final List<Integer> colors = new ArrayList<Integer>();
		/**
		 * Only the colours of circles are recorded; nothing is actually drawn.
		 */
		@Override public void drawCircle(float cx, float cy, float radius, Paint paint) { colors.add(paint.getColor()); }
	}

	@Test
	public void navigatorMeasuresItsDotsAndLightsTheSelectedOne() {
		GalleryNavigator nav = new GalleryNavigator(activity, 5);
		nav.measure(0, 0);
		// For five dots the test expects 5 * 14 - 6 = 64 px of width and 8 px of height.
		assertEquals(5 * 14 - 6, nav.getMeasuredWidth());
		assertEquals(8, nav.getMeasuredHeight());
		nav.setPosition(2);
		DotCanvas canvas = new DotCanvas();
		nav.draw(canvas);
		// The dot at index 2 is drawn in 0xCCFFFFFF and the others in 0x66FFFFFF, listed in
		// drawing order.
		assertEquals(Arrays.asList(0x66FFFFFF, 0x66FFFFFF, 0xCCFFFFFF, 0x66FFFFFF, 0x66FFFFFF), canvas.colors);
	}

	@Test
	public void navigatorColoursBelongToEachNavigator() {
		GalleryNavigator white = new GalleryNavigator(activity, 1);
		// setBlack on a second navigator must leave the first one's colours unchanged.
		new GalleryNavigator(activity, 1).setBlack();
		DotCanvas canvas = new DotCanvas();
		white.draw(canvas);
		// The single dot is drawn in the selected colour.
		assertEquals(Arrays.asList(0xCCFFFFFF), canvas.colors);
	}
}
