package com.weltador.mviewer;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.weltador.mviewer.vo.ConnectInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.DvrStandIn;

/**
 * The DVR stand-in on free loopback ports for a test, what it printed (one line per command it
 * got), and waiting on the main looper while the app's threads work.
 */
public class DvrTestSupport implements AutoCloseable {
	public final DvrStandIn dvr;
	private final PrintStream m_OldOut = System.out;
	private final ByteArrayOutputStream m_Printed = new ByteArrayOutputStream();

	public DvrTestSupport(String... options) throws IOException {
		final OutputStream old = m_OldOut;
		System.setOut(new PrintStream(new OutputStream() {
			@Override public void write(int b) throws IOException {
				synchronized (m_Printed) { m_Printed.write(b); }
				old.write(b);
			}
		}, true));
		List<String> args = new ArrayList<String>(Arrays.asList("--cmd-port", "0", "--stream-port", "0"));
		args.addAll(Arrays.asList(options));
		dvr = new DvrStandIn(args.toArray(new String[0]));
		dvr.start();
	}

	/** A saved DVR entry that points at the stand-in. */
	public ConnectInfo connectInfo(String user, String pass) {
		ConnectInfo info = new ConnectInfo();
		info.setDvrName("Test DVR");
		info.setIp("127.0.0.1");
		info.setCmdPort("" + dvr.getCmdPort());
		info.setStreamPort("" + dvr.getStreamPort());
		info.setUser(user);
		info.setPass(pass);
		return info;
	}

	public ConnectInfo connectInfo() {
		return connectInfo("admin", "1234");
	}

	/** Every line the DVR printed so far. */
	public String printed() {
		synchronized (m_Printed) { return m_Printed.toString(); }
	}

	/** The pixel is channel ch's colour, within 24 a component: the stand-in paints each channel its own. */
	public static boolean colourOf(int pixel, int ch) {
		int want = DvrStandIn.channelColor(ch);
		for (int shift = 0; shift < 24; shift += 8)
			if (Math.abs((pixel >> shift & 255) - (want >> shift & 255)) > 24) return false;
		return true;
	}

	/** The saved picture shows channel ch at (x, y). */
	public static boolean jpegShows(File jpeg, int x, int y, int ch) {
		Bitmap picture = BitmapFactory.decodeFile(jpeg.getPath());
		return picture != null && colourOf(picture.getPixel(x, y), ch);
	}

	/** Runs the main looper, its clock kept with the wall clock, until the condition holds or the time is up. */
	public static boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) return true;
			if (System.currentTimeMillis() > end) return false;
			try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
		}
	}

	@Override
	public void close() {
		dvr.close();
		System.setOut(m_OldOut);
	}
}
