package com.weltador.mviewer.db;

import java.sql.SQLException;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weltador.mviewer.vo.DelayVO;

// The delay setting (row 0 of the delay table).
public class DelayDBAdapter
{
	private final mViewerDBHelper m_DbHelper;
	private SQLiteDatabase m_Db;

	public DelayDBAdapter(Context context)
	{
		m_DbHelper = new mViewerDBHelper(context);
	}

	// The callers catch java.sql.SQLException, so it is declared here.
	public DelayDBAdapter open() throws SQLException
	{
		m_Db = m_DbHelper.getWritableDatabase();
		return this;
	}

	public void close()
	{
		m_DbHelper.close();
	}

	// The row's DelayVO, or null when there is no such row.
	public DelayVO fetchRow(long rowId)
	{
		Cursor cursor = m_Db.query(mViewerDBHelper.TABLE_DELAY, new String[] { mViewerDBHelper.KEY_DELAY },
				mViewerDBHelper.KEY_ID + "=?", new String[] { String.valueOf(rowId) }, null, null, null);
		try {
			if (!cursor.moveToFirst())
				return null;
			return new DelayVO(cursor.getLong(0));
		} finally {
			cursor.close();
		}
	}

	// Writes row 0 with delay index 0.
	public void defaultRow()
	{
		ContentValues values = new ContentValues();
		values.put(mViewerDBHelper.KEY_ID, 0L);
		values.put(mViewerDBHelper.KEY_DELAY, 0L);
		m_Db.insert(mViewerDBHelper.TABLE_DELAY, null, values);
	}
}
