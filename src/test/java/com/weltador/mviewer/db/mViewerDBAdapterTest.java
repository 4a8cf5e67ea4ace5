/*
 * Saves two DVR connection records through mViewerDBAdapter in a Robolectric application and reads
 * them back with getAllEntries. It checks that the cursor has seven columns in the order id, ip,
 * cmd port, stream port, user, password, name, and that the rows come back in insertion order. The
 * dvr helper builds a ConnectInfo from plain strings, and assertRow checks one cursor row.
 */
package com.weltador.mviewer.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.weltador.mviewer.vo.ConnectInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class mViewerDBAdapterTest
{
	private static ConnectInfo dvr(String name, String ip, String cmdPort, String streamPort, String user, String pass)
	{
		ConnectInfo info = new ConnectInfo();
		info.setDvrName(name);
		info.setIp(ip);
		info.setCmdPort(cmdPort);
		info.setStreamPort(streamPort);
		info.setUser(user);
		info.setPass(pass);
		return info;
	}

	/**
	 * Reads by column index rather than by name, so it pins the column order; the cursor must
	 * already be on a row.
	 */
	private static void assertRow(Cursor c, long id, String ip, String cmdPort, String streamPort, String user, String pass, String name)
	{
		assertEquals(id, c.getLong(0));
		assertEquals(ip, c.getString(1));
		assertEquals(cmdPort, c.getString(2));
		assertEquals(streamPort, c.getString(3));
		assertEquals(user, c.getString(4));
		assertEquals(pass, c.getString(5));
		assertEquals(name, c.getString(6));
	}

	@Test
	public void savedDvrsComeBackInColumnOrder()
	{
		mViewerDBAdapter adapter = new mViewerDBAdapter(RuntimeEnvironment.getApplication()).open();
		long id1 = adapter.insertEntry(dvr("Shop", "192.168.0.20", "9000", "9001", "admin", "secret"));
		long id2 = adapter.insertEntry(dvr("Home", "10.0.0.5", "8000", "8001", "guest", "pw"));

		Cursor c = adapter.getAllEntries();
		// With seven columns and the ids returned by insertEntry as column 0, no extra or
		// reordered column can pass.
		assertEquals(7, c.getColumnCount());
		assertTrue(c.moveToFirst());
		assertRow(c, id1, "192.168.0.20", "9000", "9001", "admin", "secret", "Shop");
		assertTrue(c.moveToNext());
		assertRow(c, id2, "10.0.0.5", "8000", "8001", "guest", "pw", "Home");
		assertFalse(c.moveToNext());
		c.close();
		adapter.close();
	}
}
