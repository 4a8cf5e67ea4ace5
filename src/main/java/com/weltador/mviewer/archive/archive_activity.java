package com.weltador.mviewer.archive;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import com.weltador.mviewer.R;
import com.weltador.mviewer.vo.ConnectInfo;

// Only what netstream and Search's archive button use; there is no archive screen.
public class archive_activity extends Activity {

	public Handler m_Handler = new Handler();

	private ConnectInfo m_ConnectInfo;
	// 1-based camera index.
	private int m_nCurrentCam;
	// Nothing starts recording, so netstream records no stream.
	private boolean m_bArchive = false;
	private long m_lCurrentStreamTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_ConnectInfo = getIntent().getParcelableExtra("connectInfo");
		m_nCurrentCam = getIntent().getIntExtra("currentCam", 1);
	}

	public boolean isArchive() {
		return m_bArchive;
	}

	// The recording file, in the DVR's folder beside the snapshots.
	public String getSavePath() {
		return Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name)
				+ "/" + m_ConnectInfo.getDvrName() + "/Cam" + m_nCurrentCam + ".avi";
	}

	// Time of the last frame netstream recorded.
	public void setCurrentStreamTime(long a_lTime) {
		m_lCurrentStreamTime = a_lTime;
	}
}
