package com.weltador.mviewer.network;

import static com.weltador.mviewer.DvrTestSupport.waitFor;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioFormat;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltador.mviewer.DvrTestSupport;
import com.weltador.mviewer.Live;
import com.weltador.mviewer.R;
import com.weltador.mviewer.Search;
import com.weltador.mviewer.vo.ConnectInfo;
import com.weltador.mviewer.vo.SearchTime;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;

import standin.DvrStandIn;

/** netcmd, sockutile and AndroidAudioDevice: the app's side of the DVR link, as Live and Search join it. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLinkTest {
	// first frames come after the DVR's and the decoder's cold start
	private static final long FRAMES_MS = 30000;

	private static Live startLive(ConnectInfo info) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Live.class);
		intent.putExtra("connectInfo", info);
		// setup() runs create, start, postCreate, resume and visible, so the activity is resumed
		// when returned.
		return Robolectric.buildActivity(Live.class, intent).setup().get();
	}

	/** The tile shows a picture in the channel's colour (read away from the text on it). */
	private static boolean showsChannel(ImageView tile, int ch) {
		if (!(tile.getDrawable() instanceof BitmapDrawable)) return false;
		Bitmap b = ((BitmapDrawable) tile.getDrawable()).getBitmap();
		int p = b.getPixel(b.getWidth() / 16, b.getHeight() / 16), c = DvrStandIn.channelColor(ch);
		for (int shift = 0; shift <= 16; shift += 8)
			if (Math.abs(((p >> shift) & 0xff) - ((c >> shift) & 0xff)) > 24) return false;
		return true;
	}

	private static String dialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog is a subclass of AlertDialog, so it is excluded here and only message
		// alerts give text.
		return d == null || !d.isShowing() || d instanceof ProgressDialog ? null : ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void newHeaderDvrSingleViewWithAudio() throws Exception {
		final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
		final AudioFormat[] format = new AudioFormat[1];
		final Set<Integer> writes = new HashSet<Integer>();
		// Collects every PCM write, the last format and the set of write sizes; the lock is needed
		// because writes can come on another thread than the test's polling.
		ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, f) -> {
			synchronized (pcm) { pcm.write(data, 0, data.length); format[0] = f; writes.add(data.length); }
		};
		ShadowAudioTrack.addAudioDataListener(listener);
		try (DvrTestSupport dvr = new DvrTestSupport("--new-header", "--channels", "8")) {
			Live live = startLive(dvr.connectInfo());
			try {
				assertTrue(waitFor(() -> showsChannel(live.m_Screen[3], 3), FRAMES_MS));
				assertEquals(8, live.max_cam);
				assertFalse(live.isSupportDual);
				live.findViewById(R.id.btnSplit1).performClick();
				live.findViewById(R.id.btnaudio).performClick();
				// 32000 bytes is 16000 16-bit samples, 2 s at 8000 Hz, or eight 4000-byte writes.
				assertTrue(waitFor(() -> { synchronized (pcm) { return pcm.size() >= 32000; } }, FRAMES_MS));
				String printed = dvr.printed();
				// Bodies are little-endian ints: 0x0300 with 1 asks for channel 1 alone, and
				// 0x0301 sub 1 turns on audio channel 1.
				assertTrue(printed, printed.contains("cmd 0x0300 sub 0x1 body 1 0 0 0\n"));
				assertTrue(printed, printed.contains("cmd 0x0301 sub 0x1 body 1 0 0 0\n"));
			} finally {
				live.DisconnectAll();
			}
		} finally {
			ShadowAudioTrack.removeAudioDataListener(listener);
		}
		assertEquals(8000, format[0].getSampleRate());
		assertEquals(AudioFormat.CHANNEL_OUT_MONO, format[0].getChannelMask());
		assertEquals(AudioFormat.ENCODING_PCM_16BIT, format[0].getEncoding());
		// each packet of 1000 ADPCM bytes is 2000 samples, 4000 bytes; together a 440 Hz tone (880 sign changes a second)
		assertEquals(Collections.singleton(4000), writes);
		byte[] b = pcm.toByteArray();
		int crossings = 0, n = b.length / 2;
		// Sample i's sign is the top bit of its high byte b[2i+1] (little-endian). Crossings per
		// sample times 8000 gives crossings per second, e.g. 1760 crossings over 16000 samples is
		// 880.
		for (int i = 1; i < n; i++)
			if ((b[2 * i - 1] < 0) != (b[2 * i + 1] < 0)) crossings++;
		assertEquals(880.0, crossings * 8000.0 / n, 40);
		// model 223 halves each 16-bit sample; halving its two bytes apart left no low byte in 64..191
		boolean whole = false;
		for (int i = 0; i < n; i++) whole |= (b[2 * i] & 0xff) >= 64 && (b[2 * i] & 0xff) < 192;
		assertTrue(whole);
	}

	/** Waits for an alert with this message, then forgets it so the next wait needs a new one. */
	private static boolean showsAlert(String message, long ms) {
		boolean shown = waitFor(() -> message.equals(dialogText()), ms);
		ShadowAlertDialog.reset();
		return shown;
	}

	@Test
	public void loginFailuresShowTheirDialogs() throws Exception {
		ConnectInfo info = new ConnectInfo();
		// The backlog completes the TCP connect without accept(), so the app connects but nothing
		// ever reads or answers its login.
		try (ServerSocket silent = new ServerSocket(0, 8, InetAddress.getLoopbackAddress())) {
			info.setDvrName("silent");
			info.setIp("127.0.0.1");
			info.setCmdPort("" + silent.getLocalPort());
			info.setStreamPort("" + silent.getLocalPort());
			info.setUser("admin");
			info.setPass("1234");
			// a DVR that takes the connection but never answers the login: "Disconnected" after 10 s
			startLive(info);
			// No alert within 8 s and one within the next 6 s bounds the login timeout between 8
			// and 14 s.
			assertFalse(waitFor(() -> dialogText() != null, 8000));
			assertTrue(showsAlert("Disconnected", 6000));
		}
		// the port now closed
		startLive(info);
		// The try above closed the server, so this connect is refused and the app shows its
		// network-failure message.
		assertTrue(showsAlert("Please confirm network status and ip address and cmd port.", 10000));
	}

	private static Search startSearch(ConnectInfo info) {
		SearchTime t = new SearchTime();
		t.setnYear(2024);
		// Month 1 is sent and the DVR is asked for February, so this field counts from 0.
		t.setnMonth(1);
		t.setnDay(29);
		t.setnHour(13);
		t.setnMin(5);
		t.setnSec(9);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Search.class);
		intent.putExtra("connectInfo", info);
		intent.putExtra("searchTime", t);
		return Robolectric.buildActivity(Search.class, intent).setup().get();
	}

	@Test
	public void searchLoginPlaysRecordings() throws Exception {
		try (DvrTestSupport dvr = new DvrTestSupport()) {
			Search search = startSearch(dvr.connectInfo());
			try {
				for (int ch = 0; ch < 4; ch++) {
					// A final copy of ch is needed for the lambda.
					final int c = ch;
					assertTrue("tile " + ch, waitFor(() -> showsChannel(search.m_Screen[c], c), FRAMES_MS));
				}
				String printed = dvr.printed();
				assertTrue(printed, printed.contains("cmd 0x0001 sub 0x1 body 97 100 109 105 110"));
				// record days of February 2024, then play channels 1-4 from 2024-02-29 13:05:09 (as UTC)
				assertTrue(printed, printed.contains("cmd 0x0601 sub 0x0 body 232 7 2 0 0 0\n"));
				Matcher m = Pattern.compile("cmd 0x0501 sub 0x0 body (.*)\n").matcher(printed);
				assertTrue(printed, m.find());
				String[] v = m.group(1).split(" ");
				ByteBuffer body = ByteBuffer.allocate(v.length).order(ByteOrder.LITTLE_ENDIAN);
				for (String x : v) body.put((byte) Integer.parseInt(x));
				long ms = LocalDateTime.of(2024, 2, 29, 13, 5, 9).toInstant(ZoneOffset.UTC).toEpochMilli();
				assertEquals(16, v.length);
				assertEquals(15, body.getInt(0));
				assertEquals(ms, body.getLong(4), 999);
				assertEquals(0, body.getInt(12));
			} finally {
				search.DisconnectAll();
			}
		}
	}

	@Test
	public void sockutileReadsWholeMessagesAcrossSegments() throws Exception {
		sockutile s = new sockutile();
		int port;
		try (ServerSocket server = new ServerSocket(0, 8, InetAddress.getLoopbackAddress())) {
			port = server.getLocalPort();
			assertTrue(s.Connect("127.0.0.1", port) > 0);
			try (Socket peer = server.accept()) {
				new Thread(() -> {
					try {
						peer.getOutputStream().write(new byte[] {1, 2, 3});
						Thread.sleep(50);
						peer.getOutputStream().write(new byte[] {4, 5, 6, 7, 8});
						Thread.sleep(50);
						peer.close();
					} catch (Exception e) {
					}
				}).start();
				byte[] a = new byte[6];
				// The peer sends 3 bytes and then 5 bytes 50 ms apart, so getting 6 in one call
				// shows Recv waits across segments.
				assertEquals(6, s.Recv(a, 6));
				assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6}, a);
				ByteBuffer b = ByteBuffer.allocate(4);
				b.position(3);
				assertEquals(2, s.Recv(b, 2));
				// {7, 8, 0, 0} shows Recv fills the buffer's array from index 0, regardless of its
				// position 3.
				assertArrayEquals(new byte[] {7, 8, 0, 0}, b.array());
				// The peer has closed after its 8 bytes, so the next read gives a negative result.
				assertTrue(s.Recv(a, 1) < 0);
			}
			s.Disconnect();
		}
		// The server is closed, so a new connect to its port gives no positive result.
		assertFalse(new sockutile().Connect("127.0.0.1", port) > 0);
	}
}
