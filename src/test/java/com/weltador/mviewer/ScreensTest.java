/*
 * Drives the device-list screens through Robolectric. Rows saved to the app database through
 * mViewerDBAdapter appear in DeviceList and DeviceListForSearch. A tapped row finishes the list
 * and starts the next screen with that row's ConnectInfo in the "connectInfo" extra. The search
 * path is followed one step further, from CalendarForSearch's pickers to the SearchTime and
 * ConnectInfo handed to Search. ForwaringActivity is checked to pass its extra on to Live. Each
 * test saves its rows before building the activity, because the adapter counts are checked right
 * after setup.
 */
package com.weltador.mviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import com.weltador.mviewer.db.mViewerDBAdapter;
import com.weltador.mviewer.vo.ConnectInfo;
import com.weltador.mviewer.vo.SearchTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Builds a ConnectInfo from its six string fields, in the same order assertDvr checks them, so
	 * a call and its matching assertion read alike.
	 */
	private static ConnectInfo dvr(String name, String ip, String cmdPort, String streamPort, String user, String pass) {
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
	 * Inserts the entries in argument order. The tests rely on the list screens showing rows in
	 * that order, for example index 0 being the first DVR saved.
	 */
	private static void save(ConnectInfo... infos) {
		mViewerDBAdapter db = new mViewerDBAdapter(RuntimeEnvironment.getApplication()).open();
		for (ConnectInfo info : infos) db.insertEntry(info);
		db.close();
	}

	/**
	 * Checks every field of a ConnectInfo that came back through a Parcelable extra, so a field
	 * lost while parcelling fails the test.
	 */
	private static void assertDvr(ConnectInfo info, String name, String ip, String cmdPort, String streamPort, String user, String pass) {
		assertEquals(name, info.getDvrName());
		assertEquals(ip, info.getIp());
		assertEquals(cmdPort, info.getCmdPort());
		assertEquals(streamPort, info.getStreamPort());
		assertEquals(user, info.getUser());
		assertEquals(pass, info.getPass());
	}

	/** Taps the list's item and returns what that started; the list finishes. */
	private static Intent tap(Activity list, int position) {
		// performItemClick passes no row view and uses the position as the row id as well.
		ListView listView = (ListView) list.findViewById(R.id.listDevice);
		listView.performItemClick(null, position, position);
		// The list must finish as soon as it starts the next screen.
		assertTrue(list.isFinishing());
		// getNextStartedActivity takes the Intent from the shadow's queue of started activities.
		return shadowOf(list).getNextStartedActivity();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void deviceListShowsSavedDvrsAddsOneAndOpensLiveWithTheTappedOne() {
		// Saved before the activity is built, so the first count sees exactly this one row.
		save(dvr("Shop", "192.168.0.20", "9000", "9001", "admin", "secret"));
		// The launcher's Intent, from the manifest.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Confirms that DeviceList is the manifest's launcher entry, then starts it with that same
		// Intent.
		assertEquals(DeviceList.class.getName(), launch.getComponent().getClassName());
		// setup() runs the activity through create, start and resume.
		DeviceList list = Robolectric.buildActivity(DeviceList.class, launch).setup().get();
		ListView listView = (ListView) list.findViewById(R.id.listDevice);
		assertEquals(1, listView.getAdapter().getCount());
		// Each row reads as the DVR name and its IP, separated by a newline.
		assertEquals("Shop\n192.168.0.20", listView.getAdapter().getItem(0));

		type(list, R.id.editDvrName, "Home");
		type(list, R.id.editIp, "10.0.0.5");
		type(list, R.id.editCmdPort, "8000");
		type(list, R.id.editStreamPort, "8001");
		type(list, R.id.editUser, "guest");
		type(list, R.id.editPass, "pw");
		// Add stores the typed fields and refreshes the same adapter, so the new row appears at
		// index 1 after the saved one.
		list.findViewById(R.id.btnAdd).performClick();
		assertEquals(2, listView.getAdapter().getCount());
		assertEquals("Home\n10.0.0.5", listView.getAdapter().getItem(1));

		// The new DVR, read back from the database.
		Intent started = tap(list, 1);
		assertEquals(Live.class.getName(), started.getComponent().getClassName());
		// Every typed field, including user and password, reaches Live unchanged.
		assertDvr(started.getParcelableExtra("connectInfo"), "Home", "10.0.0.5", "8000", "8001", "guest", "pw");
	}

	@Test
	public void searchSideTapOpensCalendarWhichHandsTheChosenTimeToSearch() {
		// Two rows, so tapping index 0 must pick the first-saved DVR rather than the only one.
		save(dvr("Shop", "192.168.0.20", "9000", "9001", "admin", "secret"),
				dvr("Home", "10.0.0.5", "8000", "8001", "guest", "pw"));
		DeviceListForSearch list = Robolectric.buildActivity(DeviceListForSearch.class,
				new Intent(RuntimeEnvironment.getApplication(), DeviceListForSearch.class)).setup().get();
		assertEquals(2, ((ListView) list.findViewById(R.id.listDevice)).getAdapter().getCount());
		Intent toCalendar = tap(list, 0);
		assertEquals(CalendarForSearch.class.getName(), toCalendar.getComponent().getClassName());
		assertDvr(toCalendar.getParcelableExtra("connectInfo"), "Shop", "192.168.0.20", "9000", "9001", "admin", "secret");

		CalendarForSearch calendar = Robolectric.buildActivity(CalendarForSearch.class, toCalendar).setup().get();
		((DatePicker) calendar.findViewById(R.id.datePicker)).updateDate(2024, 0, 31);
		TimePicker timePicker = (TimePicker) calendar.findViewById(R.id.timePicker);
		timePicker.setCurrentHour(23);
		timePicker.setCurrentMinute(58);
		// Starting the search finishes the calendar and hands on both the picked time and the DVR.
		calendar.findViewById(R.id.btnStartSearch).performClick();
		assertTrue(calendar.isFinishing());
		Intent toSearch = shadowOf(calendar).getNextStartedActivity();
		assertEquals(Search.class.getName(), toSearch.getComponent().getClassName());
		SearchTime time = toSearch.getParcelableExtra("searchTime");
		// The month stays 0-based in SearchTime: index 0 arrives as 0, not 1. Seconds are 0
		// because only hour and minute were set.
		assertEquals("2024-0-31 23:58:0", time.getnYear() + "-" + time.getnMonth() + "-" + time.getnDay() + " "
				+ time.getnHour() + ":" + time.getnMin() + ":" + time.getnSec());
		assertDvr(toSearch.getParcelableExtra("connectInfo"), "Shop", "192.168.0.20", "9000", "9001", "admin", "secret");
	}

	@Test
	public void forwaringActivityOpensLiveWithItsDvrAndFinishes() {
		// The ConnectInfo is put straight into the Intent, with no database row behind it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForwaringActivity.class)
				.putExtra("connectInfo", dvr("Shop", "192.168.0.20", "9000", "9001", "admin", "secret"));
		ForwaringActivity forwaring = Robolectric.buildActivity(ForwaringActivity.class, intent).setup().get();
		// It finishes during setup, having already started Live.
		assertTrue(forwaring.isFinishing());
		Intent started = shadowOf(forwaring).getNextStartedActivity();
		assertEquals(Live.class.getName(), started.getComponent().getClassName());
		assertDvr(started.getParcelableExtra("connectInfo"), "Shop", "192.168.0.20", "9000", "9001", "admin", "secret");
	}
}
