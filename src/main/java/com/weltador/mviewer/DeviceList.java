/*
 * Keeps the dvr table and the on-screen list in step. refreshList reloads every saved row into
 * m_arConnectInfo and a matching display string into the adapter, in the same order, so a tapped
 * position indexes both. The add button stores the typed fields as a new row and reloads. A tap
 * hands that row's ConnectInfo to the screen getTargetClass names and closes this one. The
 * database is opened in onCreate and closed in onDestroy, so refreshList may only run between
 * them.
 */
package com.weltador.mviewer;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import com.weltador.mviewer.db.mViewerDBAdapter;
import com.weltador.mviewer.vo.ConnectInfo;
import java.util.ArrayList;

// The app's start: lists the saved DVRs, adds one, and opens the tapped DVR.
public class DeviceList extends Activity {

	private mViewerDBAdapter m_DbAdapter;
	/**
	 * Parallel to m_ListAdapter: index i of each describes the same row.
	 */
	private ArrayList<ConnectInfo> m_arConnectInfo = new ArrayList<ConnectInfo>();
	private ArrayAdapter<String> m_ListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.devicelist);

		m_DbAdapter = new mViewerDBAdapter(this);
		m_DbAdapter.open();

		m_ListAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView listView = (ListView) findViewById(R.id.listDevice);
		listView.setAdapter(m_ListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A subclass that overrides getTargetClass changes the destination without
				// touching this listener.
				Intent intent = new Intent(DeviceList.this, getTargetClass());
				intent.putExtra("connectInfo", m_arConnectInfo.get(position));
				startActivity(intent);
				finish();
			}
		});

		((Button) findViewById(R.id.btnAdd)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConnectInfo connect_info = new ConnectInfo();
				connect_info.setDvrName(getEditText(R.id.editDvrName));
				connect_info.setIp(getEditText(R.id.editIp));
				connect_info.setCmdPort(getEditText(R.id.editCmdPort));
				connect_info.setStreamPort(getEditText(R.id.editStreamPort));
				connect_info.setUser(getEditText(R.id.editUser));
				connect_info.setPass(getEditText(R.id.editPass));
				// Fields go in as typed, empty ones included. The returned id is not used; the
				// reload reads the new row and its id back from the table. If the insert fails
				// (-1), the reload shows no new row.
				m_DbAdapter.insertEntry(connect_info);
				refreshList();
			}
		});

		// First fill, once both the adapter and the open database exist.
		refreshList();
	}

	// The screen a tapped DVR opens.
	protected Class<?> getTargetClass() {
		return Live.class;
	}

	private String getEditText(int a_nId) {
		return ((EditText) findViewById(a_nId)).getText().toString();
	}

	// Column order of getAllEntries: 0 id, 1 ip, 2 command port, 3 stream port, 4 user,
	// 5 password, 6 name.
	private void refreshList() {
		// Both lists are cleared first so rows are not doubled after an add.
		m_arConnectInfo.clear();
		m_ListAdapter.clear();
		Cursor cursor = m_DbAdapter.getAllEntries();
		while (cursor.moveToNext()) {
			ConnectInfo connect_info = new ConnectInfo();
			connect_info.setId(cursor.getLong(0));
			connect_info.setIp(cursor.getString(1));
			connect_info.setCmdPort(cursor.getString(2));
			connect_info.setStreamPort(cursor.getString(3));
			connect_info.setUser(cursor.getString(4));
			connect_info.setPass(cursor.getString(5));
			connect_info.setDvrName(cursor.getString(6));
			m_arConnectInfo.add(connect_info);
			m_ListAdapter.add(connect_info.getDvrName() + "\n" + connect_info.getIp());
		}
		cursor.close();
	}

	@Override
	protected void onDestroy() {
		// The helper's connection is released before the activity goes.
		m_DbAdapter.close();
		super.onDestroy();
	}
}
