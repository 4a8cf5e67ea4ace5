/*
 * Checks that a ConnectInfo and a SearchTime put into an Intent survive writing the Intent to a
 * Parcel and reading it back, with every field equal. This holds only if each type reads its
 * fields back in the order it wrote them.
 */
package com.weltador.mviewer.vo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntentExtraTest
{
	@Test
	public void connectInfoAndSearchTimeComeThroughAnIntentWhole()
	{
		ConnectInfo info = new ConnectInfo();
		info.setId(7L);
		info.setDvrName("Shop");
		info.setIp("192.168.0.20");
		info.setCmdPort("9000");
		info.setStreamPort("9001");
		info.setUser("admin");
		info.setPass("secret");
		SearchTime time = new SearchTime();
		time.setnYear(2024);
		time.setnMonth(0);
		time.setnDay(31);
		time.setnHour(23);
		time.setnMin(59);
		time.setnSec(58);
		Intent intent = new Intent();
		intent.putExtra("connectInfo", info);
		intent.putExtra("searchTime", time);

		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// Writing leaves the position at the end of the data; without rewinding, createFromParcel
		// would read nothing that was written.
		parcel.setDataPosition(0);
		Intent back = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();

		// These objects are rebuilt from the parcel's bytes, so equal fields show the read side
		// matches the write side.
		ConnectInfo info2 = back.getParcelableExtra("connectInfo");
		assertEquals(7L, info2.getId());
		assertEquals("Shop", info2.getDvrName());
		assertEquals("192.168.0.20", info2.getIp());
		assertEquals("9000", info2.getCmdPort());
		assertEquals("9001", info2.getStreamPort());
		assertEquals("admin", info2.getUser());
		assertEquals("secret", info2.getPass());
		SearchTime time2 = back.getParcelableExtra("searchTime");
		assertEquals(2024, time2.getnYear());
		assertEquals(0, time2.getnMonth());
		assertEquals(31, time2.getnDay());
		assertEquals(23, time2.getnHour());
		assertEquals(59, time2.getnMin());
		assertEquals(58, time2.getnSec());
	}
}
