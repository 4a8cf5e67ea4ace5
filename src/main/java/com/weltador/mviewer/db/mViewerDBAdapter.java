/*
 * Reads and writes the dvr table through a mViewerDBHelper. open must be called before
 * getAllEntries or insertEntry, which use the database it stores, and close releases the helper's
 * connection.
 */
package com.weltador.mviewer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weltador.mviewer.vo.ConnectInfo;

// The saved DVRs.
public class mViewerDBAdapter
{
	private final mViewerDBHelper m_DbHelper;
	private SQLiteDatabase m_Db;

	public mViewerDBAdapter(Context context)
	{
		m_DbHelper = new mViewerDBHelper(context);
	}

	public mViewerDBAdapter open()
	{
		m_Db = m_DbHelper.getWritableDatabase();
		return this;
	}

	public void close()
	{
		m_DbHelper.close();
	}

	// Columns in this order: 0 id, 1 ip, 2 cmd port, 3 stream port, 4 user, 5 password, 6 DVR name.
	public Cursor getAllEntries()
	{
		// Ordered by id, and AUTOINCREMENT ids only grow, so entries appear in insertion order.
		// The caller owns the cursor and must close it.
		return m_Db.query(mViewerDBHelper.TABLE_DVR, new String[] { mViewerDBHelper.KEY_ID,
				mViewerDBHelper.KEY_IP, mViewerDBHelper.KEY_CMD_PORT, mViewerDBHelper.KEY_STREAM_PORT,
				mViewerDBHelper.KEY_USER, mViewerDBHelper.KEY_PASS, mViewerDBHelper.KEY_DVR_NAME },
				null, null, null, null, mViewerDBHelper.KEY_ID);
	}

	// Returns the new row's id, or -1 on failure.
	public long insertEntry(ConnectInfo info)
	{
		// The id column is left out so that SQLite assigns it.
		ContentValues values = new ContentValues();
		values.put(mViewerDBHelper.KEY_IP, info.getIp());
		values.put(mViewerDBHelper.KEY_CMD_PORT, info.getCmdPort());
		values.put(mViewerDBHelper.KEY_STREAM_PORT, info.getStreamPort());
		values.put(mViewerDBHelper.KEY_USER, info.getUser());
		values.put(mViewerDBHelper.KEY_PASS, info.getPass());
		values.put(mViewerDBHelper.KEY_DVR_NAME, info.getDvrName());
		return m_Db.insert(mViewerDBHelper.TABLE_DVR, null, values);
	}
}
