/*
 * Exercises the Search playback screen end to end against a DvrTestSupport server. Each test
 * launches Search with a fixed SearchTime and ConnectInfo, drives its buttons, touch gestures and
 * dialogs, and checks both the screen and the commands the server printed. mark() records the
 * length of the printed log, so pb, sent and got read only the lines a step produced. pb unpacks
 * PLAYBACK lines into command, channel bitmask, time in seconds and speed. Presses go through
 * until/press and retry until an effect is seen, because the screen drops presses during its
 * delays. Every launch is kept in started, so tearDown can disconnect the ones still open before
 * closing the login servers and the DVR.
 */
package com.weltador.mviewer;

import static com.weltador.mviewer.DvrTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.content.pm.ActivityInfo;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.*;
import android.widget.*;

import com.weltador.mviewer.db.mViewerDBAdapter;
import com.weltador.mviewer.gallery.CoverFlow;
import com.weltador.mviewer.vo.ConnectInfo;
import com.weltador.mviewer.vo.SearchTime;

import java.io.*;
import java.net.*;
import java.nio.*;
import java.time.*;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** Search (playback) as CalendarForSearch opens it, against the DVR stand-in (16 channels unless said). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest
{
	/**
	 * Created by start or by a test; tearDown allows it to be null.
	 */
	DvrTestSupport dvr;
	/**
	 * Controller of the latest launch, used to deliver configuration changes.
	 */
	ActivityController<Search> ctl;
	/**
	 * The latest Search launched; v, text, shows and swipe all act on it.
	 */
	Search s;
	/**
	 * Every Search launched in the test, including ones replaced by a later launch.
	 */
	final List<Search> started = new ArrayList<Search>();
	/**
	 * Sockets opened by fakeDvr, closed after the test so their accept threads end.
	 */
	final List<Closeable> servers = new ArrayList<Closeable>();

	@After
	public void tearDown() throws IOException
	{
		// try/finally, so a failing DisconnectAll still lets every server and the DVR close.
		// Activities already finishing are not disconnected.
		try {
			for(Search a : started)
				if(!a.isFinishing())
					a.DisconnectAll();
		} finally {
			for(Closeable c : servers)
				c.close();
			if(dvr != null)
				dvr.close();
		}
	}

	/** Opens Search on 2024-03-05 10:20:30 (the month 0-based, as the DatePicker gives it). */
	Search launch(ConnectInfo info)
	{
		return launch(info, 10, 20, 30);
	}

	Search launch(ConnectInfo info, int h, int m, int sec)
	{
		SearchTime t = new SearchTime();
		// Month 2 is the 0-based value CalendarForSearch would pass. T() below names the same day
		// through LocalDateTime's 1-based month 3.
		t.setnYear(2024); t.setnMonth(2); t.setnDay(5); t.setnHour(h); t.setnMin(m); t.setnSec(sec);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Search.class);
		i.putExtra("searchTime", t);
		i.putExtra("connectInfo", info);
		// setup() runs create, start and resume, and the screen begins connecting from there.
		ctl = Robolectric.buildActivity(Search.class, i).setup();
		started.add(s = ctl.get());
		return s;
	}

	/** Launches and waits until cameras 1-4 are shown. */
	void launchPlaying()
	{
		launch(dvr.connectInfo());
		// 20 s allows for login and a first frame on each of the four channels.
		assertTrue(waitFor(() -> shows(0, 0) && shows(1, 1) && shows(2, 2) && shows(3, 3), 20000));
	}

	void start(String... options) throws IOException
	{
		dvr = new DvrTestSupport(options);
		launchPlaying();
	}

	/** Tile i shows channel ch's colour (top left corner, away from the text). */
	boolean shows(int i, int ch)
	{
		// Until a frame arrives the tile holds no BitmapDrawable, so this returns false instead of
		// throwing.
		Drawable d = s.m_Screen[i].getDrawable();
		if(!(d instanceof BitmapDrawable))
			return false;
		// Pixel (8, 8) is matched to channel ch by colourOf. Channels are 0-based, so tile 0
		// showing channel 0 is Cam1.
		return DvrTestSupport.colourOf(((BitmapDrawable) d).getBitmap().getPixel(8, 8), ch);
	}

	<T extends View> T v(int id) { return s.findViewById(id); }
	String text(int id) { return ((TextView) v(id)).getText().toString(); }
	/**
	 * Seconds since the epoch, in UTC, for the given time on the search day. For example, T(10,
	 * 20, 30) % 86400 = 36000 + 1200 + 30 = 37230, the seek bar's seconds-of-day value for that
	 * time.
	 */
	static long T(int h, int m, int sec) { return LocalDateTime.of(2024, 3, 5, h, m, sec).toEpochSecond(ZoneOffset.UTC); }
	/**
	 * A position in the printed log; reads that start here cannot be satisfied by earlier
	 * commands.
	 */
	int mark() { return dvr.printed().length(); }

	/** Repeats step until it gives true: the touch and search delays drop presses for up to 2 s. */
	static void until(BooleanSupplier step)
	{
		assertTrue(waitFor(step, 4000));
	}

	void press(int id, BooleanSupplier took)
	{
		// && runs took only when performClick found a listener, and a dropped press is simply
		// retried.
		until(() -> v(id).performClick() && took.getAsBoolean());
	}

	void press(int id, int label, String want)
	{
		press(id, () -> text(label).equals(want));
	}

	/** PLAYBACK commands the DVR printed since mark: {cmd, channel bits, time in s, speed}. */
	List<long[]> pb(int mark)
	{
		List<long[]> r = new ArrayList<long[]>();
		String p = dvr.printed();
		// Stops at the last newline, so a line still being printed is not parsed half-written.
		for(String l : p.substring(mark, p.lastIndexOf('\n') + 1).split("\n"))
		{
			String[] f = l.trim().split(" ");
			// A PLAYBACK line is "cmd 0x050N sub X body" followed by 16 decimal body bytes, 21
			// fields in all; other lines are skipped.
			if(f.length != 21 || !f[1].startsWith("0x050"))
				continue;
			// The body is little-endian: an int of channel bits at offset 0, a long of
			// milliseconds at offset 4 and an int speed at offset 12.
			ByteBuffer b = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
			for(int k = 5; k < 21; k++)
				b.put((byte) Integer.parseInt(f[k]));
			// Integer.decode accepts the 0x prefix. Dividing by 1000 turns milliseconds into the
			// seconds that T() gives.
			r.add(new long[] {Integer.decode(f[1]), b.getInt(0), b.getLong(4) / 1000, b.getInt(12)});
		}
		return r;
	}

	/** Waits for a PLAYBACK cmd sent since mark and checks its channel bits and speed; gives its time. */
	long sent(int mark, int cmd, int bits, int speed)
	{
		// A one-element array lets the lambda store the match.
		long[][] hit = new long[1][];
		assertTrue("no " + Integer.toHexString(cmd), waitFor(() -> {
			for(long[] c : pb(mark))
				if(c[0] == cmd) hit[0] = c;
			return hit[0] != null;
		}, 3000));
		assertEquals(bits, hit[0][1]);
		assertEquals(speed, hit[0][3]);
		return hit[0][2];
	}

	boolean got(int mark, String line)
	{
		// The appended newline makes the text match only at a line's end, not as the start of a
		// longer line.
		return waitFor(() -> dvr.printed().indexOf(line + "\n", mark) >= 0, 3000);
	}

	/** Swipes tile i from x to x2 until the camera label reads want. */
	void swipe(int i, float x, float x2, String want)
	{
		View v = s.m_Screen[i];
		until(() -> {
			// An equal x gives a tap. A larger x2 swipes right and a smaller one swipes left, as
			// the calls below use it.
			touch(v, MotionEvent.ACTION_DOWN, x, 60);
			touch(v, MotionEvent.ACTION_UP, x2, 60);
			return text(R.id.camname).equals(want);
		});
	}

	static void touch(View v, int action, float... xy)
	{
		// xy holds one x,y pair per pointer, and each pointer's id is its index.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
		for(int k = 0; k < n; k++)
		{
			pp[k] = new MotionEvent.PointerProperties();
			pp[k].id = k;
			pc[k] = new MotionEvent.PointerCoords();
			pc[k].x = xy[2 * k];
			pc[k].y = xy[2 * k + 1];
		}
		// Times are 0 and precision is 1, with no meta state, buttons, device, edge flags, source
		// or flags. The event goes straight to the view's own touch handling.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** The alert dialog a shows now (not its connecting dialog), or null. */
	static AlertDialog alert(Activity a)
	{
		AlertDialog r = null;
		for(Dialog d : ShadowDialog.getShownDialogs())
		{
			Context c = d.getContext();
			// Unwraps ContextWrapper layers until a is reached, since a dialog's context may wrap
			// its activity.
			while(c instanceof ContextWrapper && c != a)
				c = ((ContextWrapper) c).getBaseContext();
			// ProgressDialog extends AlertDialog, so it is excluded to skip the connecting dialog.
			// If several match, the last one wins.
			if(c == a && d.isShowing() && d instanceof AlertDialog && !(d instanceof ProgressDialog))
				r = (AlertDialog) d;
		}
		return r;
	}

	static String message(AlertDialog d)
	{
		// String.valueOf turns a missing message into "null" rather than throwing.
		return String.valueOf(shadowOf(d).getMessage());
	}

	/** Waits until a has finished; checks where it went. */
	static void left(Search a, Class<?> to, String dvrName)
	{
		// Waits, because finishing may happen after the triggering call returns.
		assertTrue(waitFor(a::isFinishing, 5000));
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(to.getName(), i.getComponent().getClassName());
		if(dvrName != null)
			assertEquals(dvrName, ((ConnectInfo) i.getParcelableExtra("connectInfo")).getDvrName());
	}

	@Test
	public void playsCameras1To4FromTheAskedTimeAndPingsKeepTheLinkUp() throws IOException
	{
		start();
		String p = dvr.printed();
		// The login command 0x0001 and command 0x0601 must both appear with exactly these bodies.
		assertTrue(p.contains("cmd 0x0001 sub 0x1 body 97 100 109 105 110 0"));
		assertTrue(p.contains("cmd 0x0601 sub 0x0 body 232 7 3 0 0 0\n"));
		// The first PLAYBACK is 0x501 on cameras 1-4 (bits 0xF), from the asked time, at speed 0.
		assertArrayEquals(new long[] {0x501, 0xF, T(10, 20, 30), 0}, pb(0).get(0));
		assertFalse(s.m_ConnectDialog.isShowing());
		assertEquals("Test DVR", text(R.id.searchDVRName));
		// Of the 36 tiles, only the first four show in the four-way split.
		for(int i = 4; i < 36; i++)
			assertEquals(View.GONE, s.m_Screen[i].getVisibility());
		assertEquals(View.GONE, v(R.id.btn_archive).getVisibility());
		assertEquals("Cam1~4", text(R.id.camname));
		SeekBar bar = v(R.id.seekBar1);
		// The seek bar counts seconds of the day. Passing 37231 (10:20:31) shows that time is
		// advancing, and staying under 10:21:00 bounds how far.
		assertTrue(waitFor(() -> bar.getProgress() > T(10, 20, 31) % 86400, 5000));
		int sec = bar.getProgress();
		assertTrue(sec < T(10, 21, 0) % 86400);
		// The time label is built from the same progress, in 12-hour form.
		assertEquals(String.format("AM 10:%02d:%02d", sec / 60 % 60, sec % 60), text(R.id.timeView1));
		assertTrue(text(R.id.time).startsWith("2024/03/05 10:2"));

		// pings answered keep it up; four left unanswered end it
		int pings = p.split("cmd 0x0002").length;
		// Two more pings within 8 s show that they keep going.
		assertTrue(waitFor(() -> dvr.printed().split("cmd 0x0002").length >= pings + 2, 8000));
		assertNull(alert(s));
		dvr.dvr.m_bAnswerPing = false;
		assertTrue(waitFor(() -> alert(s) != null, 20000));
		assertEquals("Disconnected", message(alert(s)));
		// a tap on a camera with the link gone throws nothing
		swipe(0, 60, 60, "Cam1");
		alert(s).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the alert returns to DeviceList, which gets no ConnectInfo to check.
		left(s, DeviceList.class, null);
	}

	@Test
	public void playPauseSpeedsFramesAndTheEndsOfTheDay() throws IOException
	{
		start();
		int m = mark();
		// While playing, the play button toggles to STOP and sends 0x502 for the four shown
		// channels.
		press(R.id.search_play, R.id.searchSpeedText, "STOP");
		sent(m, 0x502, 0xF, 0);
		m = mark();
		press(R.id.search_play, R.id.searchSpeedText, "PLAY");
		// Resuming sends 0x501 from the current playback time, which has moved on from 10:20:30
		// but not past 10:21.
		long t = sent(m, 0x501, 0xF, 0);
		assertTrue(t >= T(10, 20, 30) && t < T(10, 21, 0));

		// fast forward and rewind at the speed the speed button cycles to
		m = mark();
		press(R.id.search_ff, R.id.searchSpeedText, "FF x1");
		sent(m, 0x503, 0xF, 1);
		String[] labels = {"Speed x2", "Speed x4", "Speed x8", "Speed x16", "EXTREME"};
		// Each speed press moves to the next speed: 2 << k gives 2, 4, 8, 16 and 32, and the last
		// is shown as Extreme.
		for(int k = 0; k < 5; k++)
		{
			m = mark();
			press(R.id.searchSpeed, R.id.searchlandspeed, labels[k]);
			assertEquals(k < 4 ? "FF x" + (2 << k) : "FF Extreme", text(R.id.searchSpeedText));
			sent(m, 0x503, 0xF, 2 << k);
		}
		m = mark();
		// Rewind keeps the Extreme speed, sending 32 with 0x504.
		press(R.id.search_bward, R.id.searchSpeedText, "REW Extreme");
		sent(m, 0x504, 0xF, 32);
		m = mark();
		// The speed after Extreme wraps back to x1.
		press(R.id.searchSpeed, R.id.searchlandspeed, "Speed x1");
		assertEquals("REW x1", text(R.id.searchSpeedText));
		sent(m, 0x504, 0xF, 1);

		// frames step in single view only
		waitFor(() -> false, 600);
		m = mark();
		v(R.id.search_frame).performClick();
		waitFor(() -> false, 600);
		assertEquals("REW x1", text(R.id.searchSpeedText));
		// In the four-way split the frame button is ignored: the label stays REW x1 and no
		// PLAYBACK command goes out.
		assertTrue(pb(m).isEmpty());
		m = mark();
		press(R.id.search_bend, R.id.searchSpeedText, "FIRST FRAME");
		// First frame jumps to one second past midnight, T(0, 0, 1), shown as AM 12:00:01.
		assertEquals(T(0, 0, 1), sent(m, 0x507, 0xF, 0));
		assertTrue(waitFor(() -> text(R.id.timeView1).equals("AM 12:00:01"), 3000));
		press(R.id.searchBtnSplit1, R.id.camname, "Cam1");
		m = mark();
		press(R.id.search_frame, R.id.searchSpeedText, "FORWARD");
		// In single view, frame stepping addresses only camera 1 (bit 0x1), and the label then
		// shows one second after the sent time.
		long next = sent(m, 0x506, 0x1, 0) + 1;
		assertTrue(waitFor(() -> text(R.id.timeView1).equals(String.format("AM 12:00:%02d", next % 60)), 3000));
		m = mark();
		press(R.id.search_bframe, R.id.searchSpeedText, "BACKWARD");
		sent(m, 0x505, 0x1, 0);

		m = mark();
		press(R.id.search_fend, R.id.searchSpeedText, "LAST FRAME");
		// Last frame jumps to 23:59:59, the day's last second.
		assertEquals(T(23, 59, 59), sent(m, 0x508, 0x1, 0));
		// at the day's last second play and fast forward stop instead
		assertTrue(waitFor(() -> text(R.id.timeView1).equals("PM 11:59:59"), 3000));
		waitFor(() -> false, 600);
		m = mark();
		v(R.id.search_play).performClick();
		assertEquals("STOP", text(R.id.searchSpeedText));
		sent(m, 0x502, 0x1, 0);
		waitFor(() -> false, 600);
		v(R.id.search_ff).performClick();
		waitFor(() -> false, 300);
		assertEquals("STOP", text(R.id.searchSpeedText));
		// Every PLAYBACK since mark is a stop, so fast forward sent nothing new.
		for(long[] c : pb(m))
			assertEquals(0x502, c[0]);

		// fast forward x4 (a second a frame) stops at the day's last second too
		s.DisconnectAll();
		launch(dvr.connectInfo(), 23, 59, 20);
		assertTrue(waitFor(() -> shows(0, 0), 20000));
		swipe(0, 60, 60, "Cam1");
		press(R.id.search_ff, R.id.searchSpeedText, "FF x1");
		press(R.id.searchSpeed, R.id.searchSpeedText, "FF x2");
		press(R.id.searchSpeed, R.id.searchSpeedText, "FF x4");
		// Waits up to 20 s for playback to reach the end of the day and switch itself to STOP.
		assertTrue(waitFor(() -> text(R.id.searchSpeedText).equals("STOP"), 20000));
	}

	@Test
	public void splitsSwipesTapZoomAudioAndOsd() throws IOException
	{
		start();
		// a tap on camera 3 plays it alone
		Drawable before = s.m_Screen[2].getDrawable();
		int m = mark();
		swipe(2, 60, 60, "Cam3");
		// A tap plays camera 3 alone: bit 0x4 is its 0-based bit 2.
		sent(m, 0x501, 0x4, 0);
		// The same tap stops the four-channel playback. sent does not check the order of the two
		// commands.
		sent(m, 0x502, 0xF, 0);
		assertTrue(waitFor(() -> s.m_Screen[2].getDrawable() != before && shows(2, 2), 3000));
		// The stream option button stays hidden on a DVR without dual streams.
		assertEquals(View.GONE, v(R.id.searchbtnoption).getVisibility());
		m = mark();
		press(R.id.searchBtnSplit4, R.id.camname, "Cam1~4");
		sent(m, 0x501, 0xF, 0);
		// the 1 split then plays camera 1 and shows its new pictures
		m = mark();
		press(R.id.searchBtnSplit1, R.id.camname, "Cam1");
		sent(m, 0x501, 0x1, 0);
		waitFor(() -> false, 600);
		// After a fixed pause the current drawable is kept, so the check below needs a newer
		// frame.
		Drawable old = s.m_Screen[0].getDrawable();
		assertTrue(waitFor(() -> s.m_Screen[0].getDrawable() != old && shows(0, 0), 3000));

		// audio follows the camera in single view; swiping back from camera 1 wraps to camera 16
		m = mark();
		v(R.id.btnaudio).performClick();
		// Audio on (sub 0x1) for camera 1 in single view.
		assertTrue(got(m, "cmd 0x0301 sub 0x1 body 1 0 0 0"));
		m = mark();
		swipe(0, 100, 200, "Cam16");
		// Camera 16's bit is 1 << 15 = 0x8000.
		sent(m, 0x501, 0x8000, 0);
		assertTrue(got(m, "cmd 0x0301 sub 0x1 body 16 0 0 0"));
		assertEquals(View.VISIBLE, s.m_Screen[15].getVisibility());
		m = mark();
		swipe(15, 200, 100, "Cam1");
		sent(m, 0x501, 0x1, 0);
		assertTrue(got(m, "cmd 0x0301 sub 0x1 body 1 0 0 0"));

		// pinch zoom, then drag the zoomed picture
		ImageView v = s.m_Screen[0];
		touch(v, MotionEvent.ACTION_DOWN, 150, 100);
		// A second finger goes down 20 px from the first; pointer index 1 is shifted into the
		// action.
		touch(v, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 100, 170, 100);
		// The fingers move to 100 px apart, five times the starting 20 px.
		touch(v, MotionEvent.ACTION_MOVE, 110, 100, 210, 100);
		touch(v, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 110, 100, 210, 100);
		touch(v, MotionEvent.ACTION_UP, 110, 100);
		assertEquals(ImageView.ScaleType.MATRIX, v.getScaleType());
		float[] z = new float[9], d = new float[9];
		v.getImageMatrix().getValues(z);
		// The expected scale is the pinch ratio of 5 times v.getWidth() / 352.
		assertEquals(5f * v.getWidth() / 352, z[Matrix.MSCALE_X], 0.01f);
		touch(v, MotionEvent.ACTION_DOWN, 150, 100);
		touch(v, MotionEvent.ACTION_MOVE, 120, 90);
		touch(v, MotionEvent.ACTION_UP, 120, 90);
		v.getImageMatrix().getValues(d);
		assertEquals(z[Matrix.MSCALE_X], d[Matrix.MSCALE_X], 0.001f);
		// Dragging one finger 30 px left moves the picture 30 px left at the same scale.
		assertEquals(z[Matrix.MTRANS_X] - 30, d[Matrix.MTRANS_X], 0.01f);
		m = mark();
		v(R.id.btnaudio).performClick();
		// The same audio button now turns audio off (sub 0x0).
		assertTrue(got(m, "cmd 0x0301 sub 0x0 body 1 0 0 0"));

		// the division button cycles 1, 4, 9, 16; swipes page the groups
		m = mark();
		press(R.id.btndivision, R.id.camname, "Cam1~4");
		sent(m, 0x501, 0xF, 0);
		// no audio in a split view
		int am = mark();
		v(R.id.btnaudio).performClick();
		// In a split view the audio button sends no audio-on command within 500 ms.
		assertFalse(waitFor(() -> dvr.printed().indexOf("cmd 0x0301 sub 0x1", am) >= 0, 500));
		m = mark();
		swipe(0, 100, 40, "Cam5~8");
		// Cameras 5-8 are bits 4-7, 0xF0. Tiles 0-3 hide and tiles 4-7 show.
		sent(m, 0x501, 0xF0, 0);
		for(int i = 0; i < 8; i++)
			assertEquals(i < 4 ? View.GONE : View.VISIBLE, s.m_Screen[i].getVisibility());
		m = mark();
		swipe(4, 40, 100, "Cam1~4");
		sent(m, 0x501, 0xF, 0);
		m = mark();
		press(R.id.btndivision, R.id.camname, "Cam1~9");
		// Nine cameras are bits 0-8, 0x1FF.
		sent(m, 0x501, 0x1FF, 0);
		assertEquals(View.VISIBLE, s.m_Screen[8].getVisibility());
		m = mark();
		swipe(0, 80, 20, "Cam10~16");
		// The second nine-way page holds only cameras 10-16, seven bits from bit 9: 0xFE00.
		sent(m, 0x501, 0xFE00, 0);
		m = mark();
		press(R.id.btndivision, R.id.camname, "Cam1~16");
		sent(m, 0x501, 0xFFFF, 0);
		m = mark();
		// After sixteen, the division button wraps back to single view.
		press(R.id.btndivision, R.id.camname, "Cam1");
		sent(m, 0x501, 0x1, 0);

		// OSD hides and shows the camera name and time
		v(R.id.btnosd).performClick();
		assertEquals(View.GONE, v(R.id.camname).getVisibility());
		assertEquals(View.GONE, v(R.id.time).getVisibility());
		v(R.id.btnosd).performClick();
		assertEquals(View.VISIBLE, v(R.id.camname).getVisibility());
	}

	@Test
	public void landscapeControlsSeekBarAndOrientationLock() throws IOException
	{
		start();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, s.getRequestedOrientation());
		v(R.id.btnlock).performClick();
		// The lock button toggles between fixed portrait and sensor orientation.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, s.getRequestedOrientation());
		v(R.id.btnlock).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, s.getRequestedOrientation());

		RuntimeEnvironment.setQualifiers("+land");
		// Passes the landscape configuration to the running Search, which the test keeps using
		// afterwards.
		ctl.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		// A short fixed pause for the layout change to apply.
		waitFor(() -> false, 100);
		View land = v(R.id.search_land_play);
		assertTrue(land.isShown());
		assertEquals(View.GONE, v(R.id.linearLayoutTime).getVisibility());
		assertEquals(View.GONE, v(R.id.bottom_2).getVisibility());
		// a tap hides and shows the controls
		swipe(0, 60, 60, "Cam1~4");
		assertFalse(land.isShown());
		swipe(0, 60, 60, "Cam1~4");
		assertTrue(land.isShown());
		assertEquals("Speed x1", text(R.id.searchlandspeed));

		// stopped, the seek bar picks the time play starts from
		int m = mark();
		SeekBar bar = v(R.id.seekBar1);
		v(R.id.search_land_play).performClick();
		assertEquals("STOP", text(R.id.searchSpeedText));
		// The seek bar is enabled only while stopped.
		assertTrue(bar.isEnabled());
		sent(m, 0x502, 0xF, 0);
		waitFor(() -> false, 400);
		// 12 * 3600 = 43200 seconds is noon, shown as PM 12:00:00.
		bar.setProgress(12 * 3600);
		assertEquals("PM 12:00:00", text(R.id.timeView1));
		m = mark();
		v(R.id.search_land_play).performClick();
		assertEquals("PLAY", text(R.id.searchSpeedText));
		assertFalse(bar.isEnabled());
		// Play then starts from the picked time, and the bar is disabled again.
		assertEquals(T(12, 0, 0), sent(m, 0x501, 0xF, 0));

		m = mark();
		v(R.id.search_land_ff).performClick();
		assertEquals("FF x1", text(R.id.searchSpeedText));
		sent(m, 0x503, 0xF, 1);
		m = mark();
		// In landscape, the speed button is its own label.
		press(R.id.searchlandspeed, R.id.searchlandspeed, "Speed x2");
		sent(m, 0x503, 0xF, 2);
		m = mark();
		v(R.id.search_land_bward).performClick();
		assertEquals("REW x2", text(R.id.searchSpeedText));
		// Rewind carries over the x2 speed.
		sent(m, 0x504, 0xF, 2);
		m = mark();
		v(R.id.search_land_bend).performClick();
		assertEquals("FIRST FRAME", text(R.id.searchSpeedText));
		assertEquals(T(0, 0, 1), sent(m, 0x507, 0xF, 0));

		m = mark();
		press(R.id.searchLandBtnSplit1, R.id.camname, "Cam1");
		sent(m, 0x501, 0x1, 0);
		m = mark();
		v(R.id.search_land_frame).performClick();
		assertEquals("FORWARD", text(R.id.searchSpeedText));
		sent(m, 0x506, 0x1, 0);
		m = mark();
		v(R.id.search_land_bframe).performClick();
		assertEquals("BACKWARD", text(R.id.searchSpeedText));
		sent(m, 0x505, 0x1, 0);
		m = mark();
		v(R.id.searchlandaudio).performClick();
		assertTrue(got(m, "cmd 0x0301 sub 0x1 body 1 0 0 0"));
		v(R.id.searchlandosd).performClick();
		assertEquals(View.GONE, v(R.id.camname).getVisibility());
		v(R.id.searchlandosd).performClick();
		assertEquals(View.VISIBLE, v(R.id.camname).getVisibility());

		m = mark();
		press(R.id.searchLandBtnSplit9, R.id.camname, "Cam1~9");
		sent(m, 0x501, 0x1FF, 0);
		// Leaving single view for the nine-way split turns audio off.
		assertTrue(got(m, "cmd 0x0301 sub 0x0 body 1 0 0 0"));
		m = mark();
		press(R.id.searchLandBtnSplit16, R.id.camname, "Cam1~16");
		sent(m, 0x501, 0xFFFF, 0);
		m = mark();
		press(R.id.searchLandBtnSplit4, R.id.camname, "Cam1~4");
		sent(m, 0x501, 0xF, 0);
		m = mark();
		v(R.id.search_land_fend).performClick();
		assertEquals("LAST FRAME", text(R.id.searchSpeedText));
		assertEquals(T(23, 59, 59), sent(m, 0x508, 0xF, 0));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// With the permission granted but storage unmounted, capture only shows a toast starting
		// with the unmounted message.
		press(R.id.searchLandBtnCapture, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("SD Card is unmounted\n"));

		RuntimeEnvironment.setQualifiers("+port");
		ctl.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		waitFor(() -> false, 100);
		// Back in portrait the landscape controls are hidden and the portrait rows return.
		assertFalse(land.isShown());
		assertEquals(View.VISIBLE, v(R.id.linearLayoutTime).getVisibility());
		assertEquals(View.VISIBLE, v(R.id.bottom_2).getVisibility());
	}

	@Test
	public void captureSavesASnapshotUnderItsName() throws IOException
	{
		start();
		// Without the storage permission, capture shows an alert instead of the save dialog.
		press(R.id.searchBtnCapture, () -> alert(s) != null);
		assertTrue(message(alert(s)).startsWith("This application does not have permission to write storage."));
		alert(s).dismiss();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		String sd = "SD Card is removed\nCan't make a snapshot because SD card is not found.";
		press(R.id.searchBtnCapture, () -> sd.equals(ShadowToast.getTextOfLatestToast()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Only with storage mounted does the save dialog open.
		press(R.id.searchBtnCapture, () -> ShadowDialog.getLatestDialog() instanceof Search.CustomDialog);
		Dialog d = ShadowDialog.getLatestDialog();
		EditText name = d.findViewById(R.id.editText1);
		String stamp = name.getText().toString();
		// The proposed name is the current playback time in yyyy_MM_dd HH_mm_ss form.
		assertTrue(stamp, stamp.matches("2024_03_05 10_2\\d_\\d\\d"));
		// a name may not hold / : * ? and the like, nor start with a dot
		for(String bad : new String[] {"a:b", "a::b"})
		{
			name.setText(bad);
			// The name field rejects these edits and keeps the stamp.
			assertEquals(stamp, name.getText().toString());
		}
		name.setText(".ab");
		assertEquals(stamp, name.getText().toString());
		name.setText("snap1");
		d.findViewById(R.id.btnsave).performClick();
		// Snapshots go under external storage, in a folder named after the app and then one named
		// after the DVR.
		File f = new File(Environment.getExternalStorageDirectory(), s.getString(R.string.app_name) + "/Test DVR/snap1.jpeg");
		// The JPEG's pixel (8, 8) must carry channel 0's colour, as in shows().
		assertTrue(f + " shows Cam1", DvrTestSupport.jpegShows(f, 8, 8, 0));
		assertEquals(f.getPath(), ShadowToast.getTextOfLatestToast());
		assertFalse(d.isShowing());

		press(R.id.searchBtnCapture, () -> ShadowDialog.getLatestDialog() != d);
		Dialog d2 = ShadowDialog.getLatestDialog();
		((EditText) d2.findViewById(R.id.editText1)).setText("snap1");
		d2.findViewById(R.id.btnsave).performClick();
		assertEquals("The file name already exists.", ShadowToast.getTextOfLatestToast());
		// A duplicate name leaves the dialog open so another name can be tried.
		assertTrue(d2.isShowing());
		// a name too long for the storage: nothing saved, the dialog stays
		((EditText) d2.findViewById(R.id.editText1)).setText("a".repeat(300));
		d2.findViewById(R.id.btnsave).performClick();
		assertEquals("The file cannot be saved.", ShadowToast.getTextOfLatestToast());
		assertTrue(d2.isShowing());
		d2.findViewById(R.id.btncancel).performClick();
		assertFalse(d2.isShowing());
	}

	@Test
	public void dualStreamDvrOffersHighAndLowInSingleView() throws IOException
	{
		// "--dual" makes the test DVR offer two streams per camera.
		start("--dual");
		View opt = v(R.id.searchbtnoption);
		assertEquals(View.GONE, opt.getVisibility());
		int m = mark();
		press(R.id.searchBtnSplit1, R.id.camname, "Cam1");
		assertEquals(View.VISIBLE, opt.getVisibility());
		assertEquals("Low", text(R.id.searchbtnoption));
		// Entering single view shows the option as Low and sends 0x0300 sub 0x1 for camera 1.
		assertTrue(got(m, "cmd 0x0300 sub 0x1 body 1 0 0 0"));
		String[] want = {"High", "Low"};
		for(int k = 0; k < 2; k++)
		{
			m = mark();
			opt.performClick();
			AlertDialog d = alert(s);
			assertEquals("Video Stream", String.valueOf(shadowOf(d).getTitle()));
			// Item k is picked and confirmed: 0 gives High and 1 gives Low, and the sent body
			// carries k.
			d.getListView().performItemClick(null, k, k);
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			String w = want[k];
			assertTrue(waitFor(() -> text(R.id.searchbtnoption).equals(w), 2000));
			assertTrue(got(m, "cmd 0x0300 sub 0x0 body " + k + " 0 0 0"));
			// the camera plays on in either quality
			s.m_Screen[0].setImageDrawable(null);
			assertTrue(waitFor(() -> shows(0, 0), 5000));
		}
		press(R.id.searchBtnSplit4, R.id.camname, "Cam1~4");
		// The option hides again in a split view.
		assertEquals(View.GONE, opt.getVisibility());
	}

	@Test
	public void dvrListLiveCalendarDisconnectAndBackLeaveSearch() throws IOException
	{
		dvr = new DvrTestSupport();
		// A second entry with the same connection under another name gives the cover flow two
		// items.
		ConnectInfo other = dvr.connectInfo();
		other.setDvrName("Other");
		mViewerDBAdapter db = new mViewerDBAdapter(RuntimeEnvironment.getApplication()).open();
		db.insertEntry(dvr.connectInfo());
		db.insertEntry(other);
		db.close();

		launchPlaying();
		v(R.id.drlistbtn).performClick();
		assertEquals(View.VISIBLE, s.m_coverFlowView.getVisibility());
		CoverFlow flow = (CoverFlow) ((ViewGroup) v(R.id.searchCoverFlowImage)).getChildAt(0);
		assertEquals(2, flow.getAdapter().getCount());
		// Picking the second item leaves for the calendar with that DVR.
		flow.performItemClick(flow.getAdapter().getView(1, null, flow), 1, 1);
		left(s, CalendarForSearch.class, "Other");

		launchPlaying();
		v(R.id.btnliveonsearch).performClick();
		// While playing, the live button goes through ForwaringActivity; once stopped (below), it
		// opens Live directly.
		left(s, ForwaringActivity.class, "Test DVR");

		launchPlaying();
		press(R.id.search_play, R.id.searchSpeedText, "STOP");
		v(R.id.btnliveonsearch).performClick();
		left(s, Live.class, "Test DVR");

		launchPlaying();
		v(R.id.searchCalendar).performClick();
		left(s, CalendarForSearch.class, "Test DVR");

		launchPlaying();
		v(R.id.btnsearchdisconnect).performClick();
		left(s, DeviceListForSearch.class, null);

		launchPlaying();
		int m = mark();
		// onKeyDown reports the back key handled, stops playback on the four channels and returns
		// to the search device list.
		assertTrue(s.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		sent(m, 0x502, 0xF, 0);
		left(s, DeviceListForSearch.class, null);
	}

	/** A DVR that answers the login with result, or not at all when result is 0. */
	ConnectInfo fakeDvr(int result) throws IOException
	{
		// Port 0 picks a free loopback port; the backlog is 1 since one Search connects.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		servers.add(server);
		new Thread(() -> {
			try(Socket c = server.accept()) {
				// Consumes the 72-byte login before answering.
				c.getInputStream().readNBytes(72);
				if(result > 0)
					c.getOutputStream().write(new byte[] {1, 0, (byte) result, 0, 0, 0, 0, 0});
				// Blocks until the peer sends or closes, keeping the connection open so the
				// outcome comes from the reply alone.
				c.getInputStream().read();
			} catch(IOException e) {
			}
		}).start();
		// Everything but the command port comes from the test DVR.
		ConnectInfo info = dvr.connectInfo();
		info.setCmdPort("" + server.getLocalPort());
		return info;
	}

	static String closedPort() throws IOException
	{
		// Nothing listens on the port once this socket closes, so a connection to it is expected
		// to be refused.
		try(ServerSocket server = new ServerSocket(0)) {
			return "" + server.getLocalPort();
		}
	}

	@Test
	public void loginErrorsShowTheirDialogs() throws IOException
	{
		dvr = new DvrTestSupport();
		String net = "Please confirm network status and ip address and cmd port.";
		String[] want = {net, "Invalid user password.", "This account does not have permission to playback.",
			"Number of connections are reached to maximum allowance.",
			"Cannot be connected while the DVR is on archiving mode. \n   Please try again after finishing archiving mode.",
			"Disconnected", net, "Stream connection Fails.\n Please check again.  "};
		// Each entry matches want: unknown user, wrong password, replies 3, 4 and 5, no reply at
		// all, and (set below) a closed command port and a closed stream port.
		ConnectInfo[] infos = {dvr.connectInfo("nobody", "1234"), dvr.connectInfo("admin", "0000"), fakeDvr(3),
			fakeDvr(4), fakeDvr(5), fakeDvr(0), dvr.connectInfo(), dvr.connectInfo()};
		infos[6].setCmdPort(closedPort());
		infos[7].setStreamPort(closedPort());
		Search[] a = new Search[8];
		// All eight screens launch at once and share one 20 s wait for their alerts.
		for(int k = 0; k < 8; k++)
			a[k] = launch(infos[k]);
		assertTrue(waitFor(() -> { for(Search x : a) if(alert(x) == null) return false; return true; }, 20000));
		for(int k = 0; k < 8; k++)
		{
			assertEquals(want[k], message(alert(a[k])));
			// Every error dismisses the connecting dialog.
			assertFalse(a[k].m_ConnectDialog.isShowing());
		}
		// the archiving dialog shows once
		AlertDialog archiving = alert(a[4]);
		a[4].m_HandlerSearch.sendEmptyMessage(26);
		waitFor(() -> false, 100);
		// assertSame checks that the same dialog object is still the one shown after the handler
		// gets message 26 again.
		assertSame(archiving, alert(a[4]));
		archiving.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		left(a[4], DeviceListForSearch.class, null);
		// A login that is never answered also leads back to the search device list.
		alert(a[5]).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		left(a[5], DeviceListForSearch.class, null);
	}
}
