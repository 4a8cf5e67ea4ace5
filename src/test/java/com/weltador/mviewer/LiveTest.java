/*
 * Drives the Live activity under Robolectric against a DVR that DvrTestSupport serves on loopback
 * ports, checking both what the screen shows and which command lines the DVR printed. Each test
 * builds its DVR, either through connect or directly, then opens Live through open and runs the
 * main looper with waitFor while the app's own threads stream frames. The dvr field and the opened
 * list are shared per test, and tearDown releases both. Link checks read printed() only past a
 * mark() taken just before the action, so earlier lines never satisfy them. Taps that must land
 * are repeated with until, because Live drops input that comes inside its touch delay.
 */
package com.weltador.mviewer;

import static com.weltador.mviewer.DvrTestSupport.colourOf;
import static com.weltador.mviewer.DvrTestSupport.jpegShows;
import static com.weltador.mviewer.DvrTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import com.weltador.mviewer.db.mViewerDBAdapter;
import com.weltador.mviewer.vo.ConnectInfo;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** Live's jobs (Live opened with DeviceList's Intent, the DVR stand-in as the DVR), then their rules. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
	/**
	 * Null until a test builds its DVR; tearDown closes it only when set, which also puts
	 * System.out back.
	 */
	DvrTestSupport dvr;
	/**
	 * Every Live built through open, in order, so tearDown can disconnect each; tests also take
	 * the controller at index 0 to deliver configuration changes or lifecycle steps.
	 */
	final List<ActivityController<Live>> opened = new ArrayList<ActivityController<Live>>();

	/**
	 * Runs after every test, passed or failed: each opened Live is disconnected first, and only
	 * then is the DVR closed.
	 */
	@After
	public void tearDown() {
		// the app's own: stops the link and all timers
		for (ActivityController<Live> c : opened) c.get().DisconnectAll();
		if (dvr != null) dvr.close();
	}

	/** The DVR stand-in with these options, and Live connected to it, showing pictures. */
	Live connect(String... options) throws Exception {
		// Assigned to the field before Live opens, so tearDown still closes the DVR when showing's
		// assertion fails.
		dvr = new DvrTestSupport(options);
		// The default entry logs in as admin with 1234, on the DVR's loopback ports.
		return showing(open(dvr.connectInfo()));
	}

	/**
	 * The ConnectInfo travels in the "connectInfo" extra, the same key the intents from
	 * DeviceList, ForwaringActivity and the search button carry in the tests below.
	 */
	Live open(ConnectInfo info) {
		return open(new Intent(RuntimeEnvironment.getApplication(), Live.class).putExtra("connectInfo", info));
	}

	Live open(Intent intent) {
		// setup() takes the activity through create, start and resume; the controller is recorded
		// before the Live is returned, so tearDown reaches it whatever happens next.
		ActivityController<Live> c = Robolectric.buildActivity(Live.class, intent).setup();
		opened.add(c);
		return c.get();
	}

	static Live showing(Live live) {
		// Ready means Live has a frame date and the fourth tile holds a drawable, which the
		// opening four-way split gives; waits up to 15 s of looper time.
		assertTrue("pictures", waitFor(() -> live.date != null && live.m_Screen[3].getDrawable() != null, 15000));
		return live;
	}

	static <T extends View> T v(Live live, String id) {
		// Looks up the view ID by its resource name, so tests can build names such as "a" + i; an
		// unknown name yields ID 0, findViewById returns null, and the caller's use of it throws.
		return live.findViewById(live.getResources().getIdentifier(id, "id", live.getPackageName()));
	}

	static void click(Live live, String id) { v(live, id).performClick(); }

	static String text(Live live, String id) { return ((TextView) v(live, id)).getText().toString(); }

	static boolean shown(View v) { return v.getVisibility() == View.VISIBLE; }

	/** The visible tiles' indexes. */
	static String tiles(Live live) {
		StringBuilder s = new StringBuilder();
		// Scans tile indexes 0 to 35 and joins the visible ones with single spaces and no leading
		// space, so four visible tiles give "0 1 2 3".
		for (int i = 0; i < 36; i++) if (shown(live.m_Screen[i])) s.append(s.length() > 0 ? " " : "").append(i);
		return s.toString();
	}

	/** The tile shows channel ch: the stand-in paints each channel its own colour. */
	static boolean pictureOf(ImageView tile, int ch) {
		// An empty tile, or one holding any other kind of drawable, counts as not showing the
		// channel.
		if (!(tile.getDrawable() instanceof BitmapDrawable)) return false;
		// Only pixel (10, 10) is sampled; colourOf lets each colour component differ by up to 24.
		return colourOf(((BitmapDrawable) tile.getDrawable()).getBitmap().getPixel(10, 10), ch);
	}

	/** What the DVR printed after mark (a length of printed()). */
	String since(int mark) { return dvr.printed().substring(mark); }

	/**
	 * A mark is the current length of everything printed; since() cuts from there, which works
	 * because printed() only grows while this DVR is open.
	 */
	int mark() { return dvr.printed().length(); }

	void sent(int mark, String line) {
		// The line must be followed by a newline, so it cannot match a longer line that starts
		// with it: "cmd 0x4000 sub 0x100 body" then matches only an empty body. Waits up to 5 s.
		assertTrue("DVR got: " + line + "\n" + since(mark), waitFor(() -> since(mark).contains(line + "\n"), 5000));
	}

	/** LIVE CHANNELS: sub 1 the fixed (low) stream, 0 the main one; the body the channel bits. */
	static String channels(int sub, int bits) {
		// The mask goes out as four decimal bytes, lowest first: channels(1, 0x1ff) gives "cmd
		// 0x0300 sub 0x1 body 255 1 0 0". The unsigned shift keeps the top byte positive, so
		// 0xffff0000 gives "0 0 255 255". The sub is appended as a plain digit after "0x".
		return "cmd 0x0300 sub 0x" + sub + " body " + (bits & 255) + " " + (bits >> 8 & 255) + " " + (bits >> 16 & 255) + " " + (bits >>> 24);
	}

	/** Repeats the action until done holds: Live drops taps inside its touch delay (about 2 s). */
	static void until(Runnable action, BooleanSupplier done) {
		// On each poll, about every 40 ms, the action runs only while done is still false, and
		// done is checked again afterwards; after 6 s without success the test fails.
		assertTrue("took effect", waitFor(() -> {
			if (!done.getAsBoolean()) action.run();
			return done.getAsBoolean();
		}, 6000));
	}

	/**
	 * Done once the camera-name label reads exactly camName.
	 */
	static void until(Live live, Runnable action, String camName) { until(action, () -> text(live, "camname").equals(camName)); }

	/** One touch event; with more x values, one pointer each. */
	static void touch(View view, int action, float... xs) {
		// One PointerProperties and one PointerCoords per x value, with indexes matching.
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			// Pointer IDs equal their index, so a POINTER_DOWN that carries index 1 in its action
			// bits refers to the second x.
			pp[i].id = i;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xs[i];
			// Every pointer sits at y = 30, so only horizontal distances matter to the gestures.
			pc[i].y = 30;
		}
		// Down time and event time are both now, so each event stands alone with no time elapsed
		// inside it.
		long t = SystemClock.uptimeMillis();
		// Meta state, button state, device ID, edge flags, source and flags are all zero; x and y
		// precision are 1.
		MotionEvent e = MotionEvent.obtain(t, t, action, xs.length, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(e);
		// Dispatch happens synchronously, so the event can be recycled straight after.
		e.recycle();
	}

	/** A finger from x0 to x1 across the tile; x0 == x1 is a tap. */
	static void swipe(View tile, float x0, float x1) {
		// A down then an up, with no moves between: the view sees only the distance x1 − x0.
		// swipe(tile, 60, 20) moves 40 px to the left, which the tests use for the next page or
		// camera.
		touch(tile, MotionEvent.ACTION_DOWN, x0);
		touch(tile, MotionEvent.ACTION_UP, x1);
	}

	static void press(Live live, String button) {
		// Sent as raw touches rather than performClick, because the PTZ buttons act on the press
		// and on the release separately.
		touch(v(live, button), MotionEvent.ACTION_DOWN, 5);
		touch(v(live, button), MotionEvent.ACTION_UP, 5);
	}

	/** The message of the last dialog shown, if it still shows. */
	static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no alert dialog exists or the latest has been dismissed; a shown dialog with
		// no message gives the text "null".
		return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/**
	 * Expects an alert dialog to exist; otherwise the call throws.
	 */
	static void okDialog() { ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); }

	static Intent nextActivity(Live live, Class<?> expected) {
		Intent[] next = { null };
		// The one-element array lets the lambda keep the intent it found; polls up to 5 s, then
		// checks the target class and that Live is finishing.
		assertTrue("next activity", waitFor(() -> (next[0] = shadowOf(live).getNextStartedActivity()) != null, 5000));
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		assertTrue("Live finishes", live.isFinishing());
		return next[0];
	}

	static Dialog nameDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// The capture name dialog is told apart from other dialogs by its editText1 field.
		return d != null && d.isShowing() && d.findViewById(R.id.editText1) != null ? d : null;
	}

	/** Saves DVRs as DeviceList does. */
	static void save(ConnectInfo... infos) {
		// Opens the app's database, inserts each entry in the order given, and closes it again on
		// every call.
		mViewerDBAdapter db = new mViewerDBAdapter(RuntimeEnvironment.getApplication()).open();
		for (ConnectInfo info : infos) db.insertEntry(info);
		db.close();
	}

	/** Turns the phone: Live handles it itself (configChanges), the same instance goes on. */
	static void turn(ActivityController<Live> c, String qualifiers) {
		Live live = c.get();
		// The qualifiers change the resource configuration and configurationChange delivers it;
		// since Live handles the change itself, the controller keeps the same instance, which the
		// next line asserts.
		RuntimeEnvironment.setQualifiers(qualifiers);
		c.configurationChange();
		assertTrue("same Live", c.get() == live);
		// A condition that never holds simply runs the looper for about 100 ms, so work posted
		// during the turn gets done.
		waitFor(() -> false, 100);
	}

	// ---- jobs ----

	@Test
	public void connectsFromDeviceListAndShowsTheCamerasWithNameAndTime() throws Exception {
		dvr = new DvrTestSupport();
		save(dvr.connectInfo());
		DeviceList list = Robolectric.buildActivity(DeviceList.class).setup().get();
		// Clicks the first row, which is the single entry just saved.
		shadowOf((ListView) list.findViewById(R.id.listDevice)).performItemClick(0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(Live.class.getName(), intent.getComponent().getClassName());

		Live live = open(intent);
		// Each of tiles 0 to 3 must show its own channel's colour, within 15 s.
		assertTrue("cameras 1-4 in their tiles", waitFor(() -> pictureOf(live.m_Screen[0], 0) && pictureOf(live.m_Screen[1], 1)
				&& pictureOf(live.m_Screen[2], 2) && pictureOf(live.m_Screen[3], 3), 15000));
		assertEquals("0 1 2 3", tiles(live));
		assertEquals("Cam1~4", text(live, "camname"));
		// The time label parses as yyyy/MM/dd HH:mm:ss and must lie within a minute of the wall
		// clock.
		long shown = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(text(live, "time")).getTime();
		assertTrue("the frame time " + text(live, "time"), Math.abs(shown - System.currentTimeMillis()) < 60000);
		assertEquals("Test DVR", text(live, "textdvrname"));
		assertEquals("127.0.0.1", text(live, "textIP"));
		assertTrue("connect dialog gone", !live.m_ConnectDialog.isShowing());
		// Mark 0 searches everything printed since the DVR started: the low stream with channels 1
		// to 4.
		sent(0, channels(1, 0xf));
		assertEquals(16, live.max_cam);
		// The login line is matched whole: 5 bytes plus 27 zeros, then 4 bytes plus 28 zeros, two
		// 32-byte zero-padded fields.
		assertEquals(1, live.GetModelType());
		assertTrue(dvr.printed(), dvr.printed().contains("cmd 0x0001 sub 0x0 body 97 100 109 105 110" + " 0".repeat(27)
				+ " 49 50 51 52" + " 0".repeat(28) + "\n"));
	}

	@Test
	public void splitButtonsAndTheDivisionButtonChangeTheSplit() throws Exception {
		Live live = connect();
		Object[][] splits = { // button, name, tiles, channel bits
				{ "btnSplit9", "Cam1~9", "0 1 2 3 4 5 6 7 8", 0x1ff },
				{ "btnSplit16", "Cam1~16", "0 1 2 3 4 5 6 7 8 9 10 11 12 13 14 15", 0xffff },
				{ "btnSplit1", "Cam1", "0", 0x1 },
				{ "btnSplit4", "Cam1~4", "0 1 2 3", 0xf } };
		for (int n = 0; n < 8; n++) { // the four buttons, then the division button round 9, 16, 1, 4
			Object[] split = splits[n % 4];
			// Steps 0 to 3 press the four split buttons; steps 4 to 7 press the division button,
			// which goes from the 4 split to 9, 16, 1 and back to 4, so the same table rows apply
			// in order.
			String button = n < 4 ? (String) split[0] : "btndivision";
			int mark = mark();
			until(live, () -> click(live, button), (String) split[1]);
			// A tap right after a split change is ignored, so the name still reads Cam1~9 rather
			// than Cam1~16.
			if (n == 0) { // a tap inside the touch delay is dropped
				click(live, "btnSplit16");
				assertEquals("Cam1~9", text(live, "camname"));
			}
			assertEquals(split[2], tiles(live));
			// Every split asks for the low stream (sub 1) with exactly its channels.
			sent(mark, channels(1, (Integer) split[3]));
		}
	}

	@Test
	public void swipesGoToTheNextOrPreviousPageOrCamera() throws Exception {
		Live live = connect();
		int mark = mark();
		// A left swipe on the first page of four moves to cameras 5 to 8, mask 0xf0; the right
		// swipe below comes back.
		until(live, () -> swipe(live.m_Screen[0], 60, 20), "Cam5~8");
		assertEquals("4 5 6 7", tiles(live));
		sent(mark, channels(1, 0xf0));
		assertTrue("cameras 5-8", waitFor(() -> pictureOf(live.m_Screen[4], 4) && pictureOf(live.m_Screen[7], 7), 5000));
		until(live, () -> swipe(live.m_Screen[4], 20, 60), "Cam1~4");
		assertEquals("0 1 2 3", tiles(live));

		// A tap gives Cam1 alone; the left swipe that follows moves to Cam2, mask 0x2.
		swipe(live.m_Screen[0], 40, 40);
		until(live, () -> swipe(live.m_Screen[0], 60, 20), "Cam2");
		assertEquals("1", tiles(live));
		sent(mark, channels(1, 0x2));
		assertTrue("camera 2", waitFor(() -> pictureOf(live.m_Screen[1], 1), 5000));
	}

	@Test
	public void singleViewTapZoomDragPtzPresetsAndAudio() throws Exception {
		Live live = connect();
		ImageView tile = live.m_Screen[2];
		int mark = mark();
		// Tapping tile 2 shows Cam3 alone and asks for mask 0x4.
		swipe(tile, 40, 40);
		assertEquals("a tap: single view", "Cam3", text(live, "camname"));
		assertEquals("2", tiles(live));
		sent(mark, channels(1, 0x4));
		assertTrue("no stream option on a single-stream DVR", !shown(v(live, "btnoption")));
		// The single tile grows past 300 px wide and keeps Cam3's colour.
		assertTrue("Cam3 fills the view", waitFor(() -> tile.getWidth() > 300 && pictureOf(tile, 2), 5000));

		// two fingers 60 px apart spread to 120 px: twice the size; then one finger drags it 50 px
		touch(tile, MotionEvent.ACTION_DOWN, 100);
		// The second pointer goes down at index 1, encoded in the action's pointer-index bits.
		touch(tile, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 160);
		touch(tile, MotionEvent.ACTION_MOVE, 100, 220);
		touch(tile, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 220);
		touch(tile, MotionEvent.ACTION_UP, 100);
		float[] zoomed = new float[9], dragged = new float[9];
		tile.getImageMatrix().getValues(zoomed);
		// The scale after the pinch must be twice tile width over 352, to 0.01.
		assertEquals("pinch zoom", 2f * tile.getWidth() / 352, zoomed[0], 0.01f);
		touch(tile, MotionEvent.ACTION_DOWN, 150);
		touch(tile, MotionEvent.ACTION_MOVE, 100);
		touch(tile, MotionEvent.ACTION_UP, 100);
		tile.getImageMatrix().getValues(dragged);
		// Moving one finger from 150 to 100 shifts the translation by −50 while the scale stays as
		// it was.
		assertEquals("drag", zoomed[2] - 50, dragged[2], 0.01f);
		assertEquals(zoomed[0], dragged[0], 0.001f);

		// the pad: a command on press, stop (0x417) on release; presets: 0x415 with the preset
		click(live, "ptzbtn");
		assertTrue("PTZ pad", live.m_PtzView.isShown());
		String[] pad = "TopLeft Top TopRight Left Center Right BottomLeft Bottom BottomRight ZoomIn CenterZoom ZoomOut".split(" ");
		// A "-" marks the two pad buttons that send nothing; the body's first byte is 2 for Cam3,
		// as the later tests give 0 for Cam1 and 15 for Cam16.
		String[] subs = "401 402 403 404 - 405 406 407 408 409 - 410".split(" ");
		StringBuilder want = new StringBuilder();
		final int ptz = mark();
		for (int i = 0; i < pad.length; i++) {
			press(live, "imageButton_ptz" + pad[i]);
			if (!subs[i].equals("-"))
				want.append("cmd 0x0400 sub 0x" + subs[i] + " body 2 0 0 0\ncmd 0x0400 sub 0x417 body 2 0 0 0\n");
		}
		for (int p = 1; p <= 3; p++) {
			press(live, "imageButton_goPreset" + p);
			want.append("cmd 0x0400 sub 0x415 body 2 0 0 0 " + p + " 0 0 0\n");
		}
		// In multiline mode this removes each whole line that does not start with "cmd 0x0400 ",
		// leaving the PTZ lines in the order they came.
		String other = "(?m)^(?!cmd 0x0400 ).*\n"; // pings aside
		// Waits until at least the expected length has arrived, then compares exactly, so a
		// missing, extra or misordered command fails.
		waitFor(() -> since(ptz).replaceAll(other, "").length() >= want.length(), 5000);
		assertEquals("PTZ, zoom and presets of Cam3", want.toString(), since(ptz).replaceAll(other, ""));
		click(live, "ptzbtn");
		assertTrue("PTZ pad closed", !shown(live.m_PtzView));

		// audio on: Cam3's sound reaches the AudioTrack (4000 bytes a second); off: it goes quiet
		AtomicLong bytes = new AtomicLong(), last = new AtomicLong();
		// Counts every byte written to any AudioTrack and stamps the time of the last write.
		ShadowAudioTrack.OnAudioDataWrittenListener ear = (track, data, format) -> {
			bytes.addAndGet(data.length);
			last.set(System.currentTimeMillis());
		};
		ShadowAudioTrack.addAudioDataListener(ear);
		try {
			mark = mark();
			click(live, "btnaudio");
			sent(mark, "cmd 0x0301 sub 0x1 body 3 0 0 0");
			// More than 8000 bytes is about two seconds of sound at the rate the comment gives;
			// the audio command's body here is 3 for Cam3.
			assertTrue("samples played", waitFor(() -> bytes.get() > 8000, 5000));
			click(live, "btnaudio");
			sent(mark, "cmd 0x0301 sub 0x0 body 3 0 0 0");
			// Passes once nothing has been written for 1.5 s, within 10 s.
			assertTrue("audio stopped", waitFor(() -> System.currentTimeMillis() - last.get() > 1500, 10000));
		} finally {
			// Removed in finally, so a failed assertion never leaves the listener registered.
			ShadowAudioTrack.removeAudioDataListener(ear);
		}
	}

	@Test
	public void alarmOutputsRelaysAndOsd() throws Exception {
		Live live = connect(); // model 223: 16 alarm outputs, 2 relays
		click(live, "btnAlarm");
		assertTrue("alarm panel", live.m_AlarmView.isShown());
		// Output i sends 0x100 + i − 1 when it is turned on: a1 gives 0x100, a16 0x10f, r1 0x110,
		// r2 0x111.
		for (int i = 1; i <= 18; i++) { // a1..a16, r1, r2 on: index | 0x100
			String out = i <= 16 ? "a" + i : "r" + (i - 16);
			assertTrue(out, v(live, out).isEnabled());
			int mark = mark();
			click(live, out);
			sent(mark, "cmd 0x4000 sub 0x" + Integer.toHexString(0x100 + i - 1) + " body");
		}
		int mark = mark();
		// A second click turns a1 off, leaving only its index: 0x0; r2 off is 0x11.
		click(live, "a1");
		sent(mark, "cmd 0x4000 sub 0x0 body");
		click(live, "r2");
		sent(mark, "cmd 0x4000 sub 0x11 body");
		click(live, "btnAlarm");
		// Closing the panel also disables the outputs.
		assertTrue("alarm panel closed", !shown(live.m_AlarmView) && !v(live, "a1").isEnabled());

		click(live, "btnosd");
		assertTrue("OSD off", !shown(v(live, "camname")) && !shown(v(live, "time")));
		click(live, "btnosd");
		assertTrue("OSD on", shown(v(live, "camname")) && shown(v(live, "time")));
	}

	@Test
	public void captureSavesAJpegNamedAfterTheFrameTime() throws Exception {
		Live live = connect();
		click(live, "btnCapture");
		// Without the storage permission, capture shows a refusal dialog, which is dismissed next.
		assertTrue("no storage permission", dialogMessage().contains("does not have permission to write storage"));
		okDialog();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Retried until a toast appears, since a tap inside the touch delay is dropped.
		until(() -> click(live, "btnCapture"), () -> ShadowToast.getLatestToast() != null);
		assertEquals("SD Card is removed\nCan't make a snapshot because SD card is not found.", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		until(() -> click(live, "btnCapture"), () -> nameDialog() != null);

		Dialog dialog = nameDialog();
		EditText name = dialog.findViewById(R.id.editText1);
		String stamp = name.getText().toString();
		// The suggested name is the frame time as four digits, then underscored date parts, a
		// space, and underscored time parts.
		assertTrue(stamp, stamp.matches("\\d{4}_\\d\\d_\\d\\d \\d\\d_\\d\\d_\\d\\d"));
		// Each name must be refused as it is typed, leaving the suggested name in place: the
		// reserved path characters, a doubled asterisk and a leading dot.
		for (String bad : new String[] { "x\\", "x/", "x:", "x*", "x?", "x|", "x\"", "x<", "x>", "a**b", ".a" }) {
			name.setText(bad);
			assertEquals("refused: " + bad, stamp, name.getText().toString());
		}
		dialog.findViewById(R.id.btnsave).performClick();
		// The picture lands under external storage, in the app's name, then the DVR's name, then
		// the stamp with ".jpeg".
		File jpeg = new File(Environment.getExternalStorageDirectory(), live.getString(R.string.app_name) + "/Test DVR/" + stamp + ".jpeg");
		byte[] head = Files.readAllBytes(jpeg.toPath());
		// A JPEG starts with the bytes 0xff 0xd8.
		assertTrue(jpeg + " a JPEG", head.length > 2 && (head[0] & 255) == 0xff && (head[1] & 255) == 0xd8);
		assertTrue(jpeg + " shows Cam1", jpegShows(jpeg, 10, 10, 0));
		assertTrue("dialog closed", !dialog.isShowing());
		// On success the dialog closes and the toast shows the saved file's path.
		assertEquals(jpeg.getPath(), ShadowToast.getTextOfLatestToast());

		// the same name again is refused, the dialog stays
		until(() -> click(live, "btnCapture"), () -> nameDialog() != null);
		Dialog again = nameDialog();
		((EditText) again.findViewById(R.id.editText1)).setText(stamp);
		again.findViewById(R.id.btnsave).performClick();
		assertEquals("The file name already exists.", ShadowToast.getTextOfLatestToast());
		assertTrue(again.isShowing());
		// a name too long for the storage: nothing saved, the dialog stays
		((EditText) again.findViewById(R.id.editText1)).setText("a".repeat(300));
		again.findViewById(R.id.btnsave).performClick();
		assertEquals("The file cannot be saved.", ShadowToast.getTextOfLatestToast());
		assertTrue(again.isShowing());
	}

	@Test
	public void highLowStreamOptionOnADualStreamDvr() throws Exception {
		Live live = connect("--dual");
		Button option = v(live, "btnoption");
		// With a second stream, the option button is still hidden in a split and shows only in
		// single view.
		assertTrue("no option in a split", !shown(option));
		swipe(live.m_Screen[1], 40, 40);
		assertTrue("option in single view", shown(option));
		assertEquals("Low", option.getText().toString());
		String[] labels = { "High", "Low" };
		for (int which = 0; which < 2; which++) {
			option.performClick();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Video Stream", shadowOf(d).getTitle().toString());
			int mark = mark();
			// Item 0 is High and asks for sub 0, the main stream; item 1 is Low and asks for sub
			// 1; both carry Cam2's mask 0x2.
			shadowOf(d).clickOnItem(which);
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			sent(mark, channels(which, 0x2));
			assertEquals(labels[which], option.getText().toString());
		}
	}

	@Test
	public void orientationLockAndTheLandscapeButtons() throws Exception {
		Live live = connect("--dual");
		ActivityController<Live> c = opened.get(0);
		click(live, "btnlock");
		// The lock button alternates between sensor and portrait; a third click changes it once
		// more before the turn.
		assertEquals("unlocked", ActivityInfo.SCREEN_ORIENTATION_SENSOR, live.getRequestedOrientation());
		click(live, "btnlock");
		assertEquals("locked", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, live.getRequestedOrientation());
		click(live, "btnlock");

		turn(c, "+land");
		assertTrue("landscape: bars hidden", !shown(v(live, "linearLayoutWeek")) && !shown(v(live, "bottom_2")));
		// In landscape the first tap gives Cam2 alone, the second shows the landscape buttons.
		swipe(live.m_Screen[1], 40, 40);
		assertEquals("Cam2", text(live, "camname"));
		swipe(live.m_Screen[1], 40, 40);
		assertTrue("a tap shows the landscape buttons", live.m_LandScapeBtnView.isShown());
		click(live, "btnlandptz");
		assertTrue("PTZ pad", live.m_PtzView.isShown() && !shown(live.m_LandScapeBtnView));
		int mark = mark();
		press(live, "imageButton_ptzTop");
		// PTZ on Cam2 carries channel index 1.
		sent(mark, "cmd 0x0400 sub 0x402 body 1 0 0 0");
		// A tap closes the pad, and a further tap brings the landscape buttons back for the OSD
		// button.
		swipe(live.m_Screen[1], 40, 40);
		assertTrue("a tap closes the PTZ pad", !shown(live.m_PtzView));
		swipe(live.m_Screen[1], 40, 40);
		click(live, "btnliveosd");
		assertTrue("OSD off", !shown(v(live, "camname")) && !shown(v(live, "time")));
		click(live, "btnliveosd");
		assertTrue("OSD on", shown(v(live, "camname")));
		click(live, "btnlandAudio");
		// Audio for Cam2 carries 2 in its body.
		sent(mark, "cmd 0x0301 sub 0x1 body 2 0 0 0");
		click(live, "btnlandAudio");
		sent(mark, "cmd 0x0301 sub 0x0 body 2 0 0 0");

		// turned twice at once, a frame of Cam2 waiting: the second turn draws nothing into the hidden tile 0
		live.m_Screen[0].setImageDrawable(null);
		long end = System.currentTimeMillis() + 3000;
		while (live._bitmap[0] == null && System.currentTimeMillis() < end) Thread.sleep(10);
		for (int o : new int[] { Configuration.ORIENTATION_PORTRAIT, Configuration.ORIENTATION_LANDSCAPE }) {
			Configuration config = new Configuration(live.getResources().getConfiguration());
			config.orientation = o;
			c.configurationChange(config);
		}
		waitFor(() -> false, 100);
		assertEquals("tile 0", null, live.m_Screen[0].getDrawable());

		// the High stream, then the landscape splits: 1 is back on the low stream
		click(live, "btnoption");
		// Switches to High before the landscape splits, which must all ask for sub 1 and leave the
		// label at Low.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		okDialog();
		String[][] splits = { { "4", "Cam1~4" }, { "9", "Cam1~9" }, { "16", "Cam1~16" }, { "1", "Cam1" } };
		int[] bits = { 0xf, 0x1ff, 0xffff, 0x1 };
		for (int i = 0; i < 4; i++) {
			mark = mark();
			String[] split = splits[i];
			until(live, () -> click(live, "btnlandsplit" + split[0]), split[1]);
			sent(mark, channels(1, bits[i]));
		}
		assertEquals("Low", text(live, "btnoption"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Landscape capture opens the same name dialog; cancelling it saves nothing.
		until(() -> click(live, "btncapture"), () -> nameDialog() != null);
		nameDialog().findViewById(R.id.btncancel).performClick();

		turn(c, "+port");
		// Back in portrait, both bars show again and the landscape buttons are hidden.
		assertTrue("portrait: bars back", shown(v(live, "linearLayoutWeek")) && shown(v(live, "bottom_2")));
		assertTrue(!shown(live.m_LandScapeBtnView));
	}

	@Test
	public void dvrListReconnectsToAnotherDvrThroughForwaringActivity() throws Exception {
		dvr = new DvrTestSupport();
		// Three entries on the same DVR, told apart only by their names.
		ConnectInfo here = dvr.connectInfo(), broken = dvr.connectInfo(), other = dvr.connectInfo();
		broken.setDvrName("Broken DVR");
		other.setDvrName("Other DVR");
		save(here, broken, other);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// a thumbnail that can't be read leaves its DVR out of the list
		File empty = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name) + "/Broken DVR/Broken DVR.jpeg");
		// Both calls must succeed: mkdirs returns false when the folder already exists, so this
		// also requires empty storage at the start.
		assertTrue(empty.getParentFile().mkdirs() && empty.createNewFile());
		Live live = showing(open(here));
		click(live, "drlistbtn");
		assertTrue("DVR list", live.m_VrListView.isShown());
		AdapterView<?> gallery = (AdapterView<?>) ((ViewGroup) v(live, "coverFlowImage")).getChildAt(0);
		// Three saved, two listed: the entry with the unreadable thumbnail is dropped.
		assertEquals(2, gallery.getAdapter().getCount());
		// Position 1 is the Other DVR entry, which must come out in the forwarded intent.
		gallery.performItemClick(gallery.getAdapter().getView(1, null, gallery), 1, 1);
		Intent next = nextActivity(live, ForwaringActivity.class);
		assertEquals("Other DVR", ((ConnectInfo) next.getParcelableExtra("connectInfo")).getDvrName());
		File thumb = new File(Environment.getExternalStorageDirectory(), live.getString(R.string.app_name) + "/Test DVR/Test DVR.jpeg");
		// Leaving for another DVR saved this DVR's thumbnail, showing Cam1.
		assertTrue(thumb + ": the DVR's thumbnail shows Cam1", jpegShows(thumb, 10, 10, 0));

		// ForwaringActivity must start Live at once with the same entry.
		ForwaringActivity fwd = Robolectric.buildActivity(ForwaringActivity.class, next).setup().get();
		Intent toLive = shadowOf(fwd).getNextStartedActivity();
		assertEquals(Live.class.getName(), toLive.getComponent().getClassName());
		assertEquals("Other DVR", ((ConnectInfo) toLive.getParcelableExtra("connectInfo")).getDvrName());
	}

	@Test
	public void searchButtonOpensCalendarForSearchForThisDvr() throws Exception {
		Live live = connect();
		click(live, "searchbtnonlive");
		ConnectInfo info = nextActivity(live, CalendarForSearch.class).getParcelableExtra("connectInfo");
		assertEquals("Test DVR", info.getDvrName());
		// The search intent carries this DVR's entry, its command port included.
		assertEquals("" + dvr.dvr.getCmdPort(), info.getCmdPort());
	}

	@Test
	public void disconnectAndBackReturnToDeviceList() throws Exception {
		Live live = connect();
		click(live, "btnlivedisconnect");
		nextActivity(live, DeviceList.class);
		// The controller does not run these steps on its own after finish(), so the test runs them
		// before opening a new Live.
		opened.get(0).pause().stop().destroy(); // what follows finish()
		Live back = showing(open(dvr.connectInfo()));
		// The back key, sent down only, must also finish Live toward DeviceList.
		back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		nextActivity(back, DeviceList.class);
	}

	@Test
	public void pingKeepsTheLinkAndFourUnansweredPingsShowDisconnected() throws Exception {
		Live live = connect();
		// More than two pieces after the split means at least two ping commands have gone out.
		assertTrue("pings", waitFor(() -> dvr.printed().split("cmd 0x0002").length > 2, 10000));
		// three failures then a success, three more: no fourth in a row yet (netcmd's codes 11, 12)
		for (int what : new int[] { 11, 11, 11, 12, 11, 11, 11, 12 }) live.m_handler.handleMessage(live.m_handler.obtainMessage(what));
		assertEquals(null, dialogMessage());
		dvr.dvr.m_bAnswerPing = false;
		// Pings counted before answers stop; the dialog must come five pings after that.
		int answered = dvr.printed().split("cmd 0x0002").length - 1;
		assertTrue("Disconnected", waitFor(() -> "Disconnected".equals(dialogMessage()), 30000));
		// the first unanswered ping is missed when the next goes out: the fourth miss is 5 pings on
		assertEquals(answered + 5, dvr.printed().split("cmd 0x0002").length - 1);
		okDialog();
		nextActivity(live, DeviceList.class);
	}

	@Test
	public void wrongUserOrPasswordShowsItsDialog() throws Exception {
		dvr = new DvrTestSupport();
		String[][] cases = { { "nobody", "1234", "Invalid user ID." }, { "admin", "4321", "Invalid user password." } };
		for (String[] c : cases) {
			Live live = open(dvr.connectInfo(c[0], c[1]));
			// Each bad login shows its own message within 10 s; OK returns to DeviceList.
			assertTrue(c[2], waitFor(() -> c[2].equals(dialogMessage()), 10000));
			okDialog();
			nextActivity(live, DeviceList.class);
		}
	}

	// ---- rules ----

	@Test
	public void pagingWrapsAroundAndPtzAndAudioFollowTheCamera() throws Exception {
		Live live = connect(); // 16 channels
		// Cam3 alone, then the 4 split brings back cameras 1 to 4.
		swipe(live.m_Screen[2], 40, 40); // Cam3 alone, then the 4 split
		until(live, () -> click(live, "btnSplit4"), "Cam1~4");
		// A right swipe on the first page wraps to the last, 0xf000; in the 9 split the last page
		// is cameras 10 to 16 in tiles 9 to 17, mask 0xfe00. A one-element row is a split button
		// to press.
		Object[][] swipes = { // tile, swipe to the left?, name, tiles, channel bits
				{ 0, false, "Cam13~16", "12 13 14 15", 0xf000 }, { 12, true, "Cam1~4", "0 1 2 3", 0xf },
				{ "btnSplit9" }, { 0, true, "Cam10~16", "9 10 11 12 13 14 15 16 17", 0xfe00 },
				{ 9, true, "Cam1~9", "0 1 2 3 4 5 6 7 8", 0x1ff } };
		for (Object[] s : swipes) {
			int mark = mark();
			if (s.length == 1) until(live, () -> click(live, (String) s[0]), "Cam1~9");
			else {
				ImageView tile = live.m_Screen[(Integer) s[0]];
				until(live, () -> swipe(tile, (Boolean) s[1] ? 60 : 20, (Boolean) s[1] ? 20 : 60), (String) s[2]);
				assertEquals(s[3], tiles(live));
				sent(mark, channels(1, (Integer) s[4]));
			}
		}
		until(live, () -> click(live, "btnSplit1"), "Cam1");
		click(live, "ptzbtn");
		int mark = mark();
		press(live, "imageButton_ptzTop");
		// PTZ carries the zero-based index 0 for Cam1, while audio carries 1.
		sent(mark, "cmd 0x0400 sub 0x402 body 0 0 0 0");
		click(live, "btnaudio");
		sent(mark, "cmd 0x0301 sub 0x1 body 1 0 0 0");

		mark = mark();
		// From Cam1 a right swipe wraps to Cam16; audio follows with 16 and PTZ with 15 without
		// being pressed again.
		until(live, () -> swipe(live.m_Screen[0], 20, 60), "Cam16");
		assertEquals("15", tiles(live));
		sent(mark, channels(1, 0x8000));
		sent(mark, "cmd 0x0301 sub 0x1 body 16 0 0 0");
		press(live, "imageButton_ptzTop");
		sent(mark, "cmd 0x0400 sub 0x402 body 15 0 0 0");
		mark = mark();
		// A left swipe from Cam16 wraps back to Cam1, and audio follows.
		until(live, () -> swipe(live.m_Screen[15], 60, 20), "Cam1");
		sent(mark, channels(1, 0x1));
		sent(mark, "cmd 0x0301 sub 0x1 body 1 0 0 0");
	}

	@Test
	public void thirtyTwoChannelsPageBySixteenAndLandscapeAudioFindsCam17() throws Exception {
		Live live = connect("--channels", "32");
		until(live, () -> click(live, "btnSplit16"), "Cam1~16");
		int mark = mark();
		// With 32 channels a left swipe from the first 16 gives tiles 16 to 31, mask 0xffff0000.
		until(live, () -> swipe(live.m_Screen[0], 60, 20), "Cam17~32");
		assertEquals("16 17 18 19 20 21 22 23 24 25 26 27 28 29 30 31", tiles(live));
		sent(mark, channels(1, 0xffff0000));
		swipe(live.m_Screen[16], 40, 40);
		assertEquals("Cam17", text(live, "camname"));
		turn(opened.get(0), "+land");
		click(live, "btnlandAudio");
		// After the turn, landscape audio is asked for Cam17.
		sent(mark, "cmd 0x0301 sub 0x1 body 17 0 0 0");
	}

	@Test
	public void alarmOutputsFollowTheModel() throws Exception {
		Live live = connect("--model", "227"); // 4 alarm outputs, 2 relays
		click(live, "btnAlarm");
		// Model 227 enables a1 to a4 but not a5, and both relays.
		assertTrue(v(live, "a4").isEnabled() && !v(live, "a5").isEnabled() && v(live, "r2").isEnabled());
		int mark = mark();
		// With four outputs, r1 takes index 4, so on it sends 0x104.
		click(live, "r1"); // relays count on from the last alarm output
		sent(mark, "cmd 0x4000 sub 0x104 body");
	}
}
