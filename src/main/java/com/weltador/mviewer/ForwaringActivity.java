package com.weltador.mviewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.weltador.mviewer.vo.ConnectInfo;

// Opens Live for its "connectInfo" DVR; Live and Search reconnect to another DVR through it.
public class ForwaringActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConnectInfo connect_info = getIntent().getParcelableExtra("connectInfo");
		Intent intent = new Intent(this, Live.class);
		intent.putExtra("connectInfo", connect_info);
		startActivity(intent);
		finish();
	}
}
