/*
 * Shows a date picker and a time picker. When the start button is pressed, it packs the chosen
 * moment into a SearchTime and opens Search with it and the DVR's ConnectInfo from the launching
 * intent. The activity finishes itself after starting Search, so back does not return to the
 * pickers.
 */
package com.weltador.mviewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;
import com.weltador.mviewer.vo.ConnectInfo;
import com.weltador.mviewer.vo.SearchTime;

// Picks the date and time to play back from the "connectInfo" DVR and opens Search there.
public class CalendarForSearch extends Activity {

	// netstream's Connect(CalendarForSearch, ...) posts to it.
	public Handler m_Handler = new Handler();

	/**
	 * Only passed through to Search; this screen reads none of its fields.
	 */
	private ConnectInfo m_ConnectInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendarforsearch);

		// Null if the launching intent has no such extra; it is then forwarded to Search as it is.
		m_ConnectInfo = getIntent().getParcelableExtra("connectInfo");

		((Button) findViewById(R.id.btnStartSearch)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePicker datePicker = (DatePicker) findViewById(R.id.datePicker);
				TimePicker timePicker = (TimePicker) findViewById(R.id.timePicker);
				SearchTime searchTime = new SearchTime();
				searchTime.setnYear(datePicker.getYear());
				// 0-based, as DatePicker gives it.
				searchTime.setnMonth(datePicker.getMonth());
				searchTime.setnDay(datePicker.getDayOfMonth());
				// The hour is 0-23 whatever the picker's display mode; seconds are set to zero
				// because the picker has no seconds field.
				searchTime.setnHour(timePicker.getCurrentHour());
				searchTime.setnMin(timePicker.getCurrentMinute());
				searchTime.setnSec(0);

				Intent intent = new Intent(CalendarForSearch.this, Search.class);
				intent.putExtra("searchTime", searchTime);
				intent.putExtra("connectInfo", m_ConnectInfo);
				startActivity(intent);
				finish();
			}
		});
	}
}
