/*
 * Checks under Robolectric that an opened DelayDBAdapter gives null for row 0 at first, and that
 * after defaultRow the row exists with a delay of 0.
 */
package com.weltador.mviewer.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DelayDBAdapterTest
{
	@Test
	public void rowZeroIsAbsentUntilDefaultRowWritesIndexZero() throws Exception
	{
		DelayDBAdapter adapter = new DelayDBAdapter(RuntimeEnvironment.getApplication());
		adapter.open();
		assertNull(adapter.fetchRow(0L));

		adapter.defaultRow();
		assertEquals(0L, adapter.fetchRow(0L).get_delay());
		adapter.close();
	}
}
