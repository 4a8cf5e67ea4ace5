package com.weltador.mviewer;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.weltador.mviewer.network.netcmd;

public class Search extends Activity implements Animation.AnimationListener {

	/**
	 * One entry per channel slot, matching m_Screen; 1 marks a channel included in the search
	 * request, 0 leaves it out.
	 */
	long[] _mask = new long[36];

	private boolean m_bAudioToggle = false;
	public int m_nCurrentPlay = 3;
	private netcmd m_Cmd = null;
	/**
	 * Current split count: 1, 4, 9 or 16. Each split handler returns early when it already equals
	 * its own count.
	 */
	public int m_nDisp = 4;
	public ImageView[] m_Screen = new ImageView[36];
	Button m_Land_play;
	ToggleButton m_Land_audio;
	LinearLayout m_Layout1;
	LinearLayout m_Layout2;
	LinearLayout m_Layout3;
	LinearLayout m_Layout4;
	Button m_BtnSplit1;
	Button m_BtnSplit4;
	Button m_BtnSplit9;
	Button m_BtnSplit16;
	Button m_SearchAudio;
	Button _BtnOption;
	TextView camName;

	public TextView m_SpeedText;
	private int m_nselectedList;
	public boolean isSupportDual;
	PointF start;

	/**
	 * Switches to the 4x4 grid showing channels 0-15. m_nDisp is not set here; setLandBtnSplit16
	 * sets it after this returns.
	 */
	private void split16() {
		camName.setText("Cam1~16");

		// _mask is not rebuilt until after this call, so the 0x0502 request is given the previous
		// split's channels. Moving the reset above it would pass the new set instead.
		m_Cmd.CMD_Set_Search_Data((short) 0x0502, _mask, getSearchTime(), 0);
		new Thread() {
			public void run() {
				m_Cmd.Cmd_Search_Thread();
			}
		}.start();

		initZoom();
		m_bAudioToggle = false;

		// Clear every slot first so channels from a larger previous split do not stay selected.
		for (int i = 0; i < 36; i++) {
			_mask[i] = 0;
		}

		_mask[0] = 1;
		_mask[1] = 1;
		_mask[2] = 1;
		_mask[3] = 1;
		_mask[4] = 1;
		_mask[5] = 1;
		_mask[6] = 1;
		_mask[7] = 1;
		_mask[8] = 1;
		_mask[9] = 1;
		_mask[10] = 1;
		_mask[11] = 1;
		_mask[12] = 1;
		_mask[13] = 1;
		_mask[14] = 1;
		_mask[15] = 1;

		m_Cmd.CMD_Set_Search_Data((short) 0x0501, _mask, getSearchTime(), 0);
		// The two search threads are started independently, so their run() bodies may execute in
		// either order.
		new Thread() {
			public void run() {
				m_Cmd.Cmd_Search_Thread();
			}
		}.start();
		
		
		// Reset together with the PLAY label and pause icon set by the callers, so the speed state
		// matches the controls.
		m_nCurrentPlay = 3;

		m_Layout1.setVisibility(View.VISIBLE);
		m_Layout2.setVisibility(View.VISIBLE);
		m_Layout3.setVisibility(View.VISIBLE);
		m_Layout4.setVisibility(View.VISIBLE);
		// All four rows are emptied before any addView, because a view can have only one parent
		// and screens move between rows on each switch.
		m_Layout1.removeAllViews();
		m_Layout2.removeAllViews();
		m_Layout3.removeAllViews();
		m_Layout4.removeAllViews();

		// Four screens per row: row 1 gets 0-3, row 2 gets 4-7, and so on. Screens 16-31 are
		// attached but hidden.
		for (int i = 0; i < 36; i++) {
			if ((i >= 0 && i <= 3) || (i >= 16 && i <= 19))
				m_Layout1.addView(m_Screen[i]);
			else if ((i >= 4 && i <= 7) || (i >= 20 && i <= 23))
				m_Layout2.addView(m_Screen[i]);
			else if ((i >= 8 && i <= 11) || (i >= 24 && i <= 27))
				m_Layout3.addView(m_Screen[i]);
			else if ((i >= 12 && i <= 15) || (i >= 28 && i <= 31))
				m_Layout4.addView(m_Screen[i]);

		}

		// Hidden screens use GONE so they take no space in their row.
		for (int i = 0; i < 36; i++) {
			if (i <= 15) {
				m_Screen[i].setVisibility(View.VISIBLE);
				m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
			}

			else {
				m_Screen[i].setVisibility(View.GONE);
			}
		}

		m_BtnSplit1.setBackgroundResource(R.drawable.split1selector);
		m_BtnSplit4.setBackgroundResource(R.drawable.split4selector);
		m_BtnSplit9.setBackgroundResource(R.drawable.split9selector);
		m_BtnSplit16.setBackgroundResource(R.drawable.split16downselector);
	}

	/**
	 * Multi-screen handlers reset the audio controls and the dual option even when the split does
	 * not change.
	 */
	void setLandBtnSplit16() {
		if (isTouchDelay())
			return;
		// The delay is started before the m_Cmd check, so a rejected tap still blocks the next
		// one.
		setTouchDelay();

		if (m_Cmd == null)
			return;

		// Rescaling is on for every multi-screen split and off only in single view.
		m_Cmd.setRescale(true);
		initZoom();

		m_SearchAudio.setBackgroundResource(R.drawable.dio);
		m_Land_audio.setChecked(false);
		m_Land_audio.setTextColor(Color.WHITE);
		if (isSupportDual) {
			m_nselectedList = 1;
			_BtnOption.setText("Low");
			_BtnOption.setVisibility(View.GONE);
		}

		// Returns after the audio and option reset, so tapping the current split still clears
		// audio.
		if (m_nDisp == 16) {
			return;
		} else {

			if (m_Cmd != null) {


				new Thread() {
					public void run() {
						m_Cmd.Cmd_Audio_OutChannel(-1);
					}
				}.start();

				split16();

				m_SpeedText.setText("PLAY");
				m_Land_play.setBackgroundResource(R.drawable.pause_down);
				changeSeekbarVisible(false);

				m_nDisp = 16;

				ChangeChOptional(true);
				initScreenRecycle();
			}
		}
	}

	void setLandBtnSplit9() {

		if (isTouchDelay())
			return;
		setTouchDelay();
		if (m_Cmd == null)
			return;

		m_Cmd.setRescale(true);
		initZoom();
		m_SearchAudio.setBackgroundResource(R.drawable.dio);
		m_Land_audio.setChecked(false);
		m_Land_audio.setTextColor(Color.WHITE);
		if (isSupportDual) {
			m_nselectedList = 1;
			_BtnOption.setText("Low");
			_BtnOption.setVisibility(View.GONE);
		}

		if (m_nDisp == 9) {
			return;
		} else {

			if (m_Cmd != null) {


				new Thread() {
					public void run() {
						m_Cmd.Cmd_Audio_OutChannel(-1);
					}
				}.start();

				m_bAudioToggle = false;

				camName.setText("Cam1~9");
				m_Cmd.CMD_Set_Search_Data((short) 0x0502, _mask,
						getSearchTime(), 0);
				new Thread() {
					public void run() {
						m_Cmd.Cmd_Search_Thread();
					}
				}.start();

				for (int i = 0; i < 36; i++) {
					_mask[i] = 0;
				}
				_mask[0] = 1;
				_mask[1] = 1;
				_mask[2] = 1;
				_mask[3] = 1;
				_mask[4] = 1;
				_mask[5] = 1;
				_mask[6] = 1;
				_mask[7] = 1;
				_mask[8] = 1;

				m_Cmd.CMD_Set_Search_Data((short) 0x0501, _mask,
						getSearchTime(), 0);
				new Thread() {
					public void run() {
						m_Cmd.Cmd_Search_Thread();
					}
				}.start();

				m_nCurrentPlay = 3;

				m_SpeedText.setText("PLAY");
				m_Land_play.setBackgroundResource(R.drawable.pause_down);
				changeSeekbarVisible(false);

				m_Layout1.setVisibility(View.VISIBLE);
				m_Layout2.setVisibility(View.VISIBLE);
				m_Layout3.setVisibility(View.VISIBLE);
				m_Layout4.setVisibility(View.GONE);
				m_Layout1.removeAllViews();
				m_Layout2.removeAllViews();
				m_Layout3.removeAllViews();
				m_Layout4.removeAllViews();

				// Three per row in order: 0-2 in row 1, 3-5 in row 2, 6-8 in row 3. Later groups
				// of three are attached but hidden.
				for (int i = 0; i < 36; i++) {
					if ((i == 0) || (i == 1) || (i == 2) || (i == 9)
							|| (i == 10) || (i == 11) || (i == 18) || (i == 19)
							|| (i == 20) || (i == 27) || (i == 28) || (i == 29)) {
						m_Layout1.addView(m_Screen[i]);
					} else if ((i == 3) || (i == 4) || (i == 5) || (i == 12)
							|| (i == 13) || (i == 14) || (i == 21) || (i == 22)
							|| (i == 23) || (i == 30) || (i == 31) || (i == 32)) {
						m_Layout2.addView(m_Screen[i]);
					} else if ((i == 6) || (i == 7) || (i == 8) || (i == 15)
							|| (i == 16) || (i == 17) || (i == 24) || (i == 25)
							|| (i == 26) || (i == 33) || (i == 34) || (i == 35)) {
						m_Layout3.addView(m_Screen[i]);
					}

				}

				for (int i = 0; i < 36; i++) {
					m_Layout1.setVisibility(View.VISIBLE);
					m_Layout2.setVisibility(View.VISIBLE);
					m_Layout3.setVisibility(View.VISIBLE);
					m_Layout4.setVisibility(View.GONE);
					if ((i == 0) || (i == 1) || (i == 2) || (i == 3) || (i == 4)
							|| (i == 5) || (i == 6) || (i == 7) || (i == 8)) {
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
					} else {
						m_Screen[i].setVisibility(View.GONE);
					}
				}
				m_BtnSplit1.setBackgroundResource(R.drawable.split1selector);
				m_BtnSplit4.setBackgroundResource(R.drawable.split4selector);
				m_BtnSplit9.setBackgroundResource(R.drawable.split9downselector);
				m_BtnSplit16
						.setBackgroundResource(R.drawable.split16selector);

				m_nDisp = 9;
				ChangeChOptional(true);
				initScreenRecycle();
			}
		}

	}

	void setLandBtnSplit4() {
		if (isTouchDelay())
			return;
		setTouchDelay();
		if (m_Cmd == null)
			return;

		m_Cmd.setRescale(true);
		initZoom();
		m_SearchAudio.setBackgroundResource(R.drawable.dio);
		m_Land_audio.setChecked(false);
		m_Land_audio.setTextColor(Color.WHITE);
		if (isSupportDual) {
			m_nselectedList = 1;
			_BtnOption.setText("Low");
			_BtnOption.setVisibility(View.GONE);
		}

		if (m_nDisp == 4) {
			return;
		} else {

			if (m_Cmd != null) {


				new Thread() {
					public void run() {
						m_Cmd.Cmd_Audio_OutChannel(-1);
					}
				}.start();

				m_bAudioToggle = false;

				camName.setText("Cam1~4");

				m_Cmd.CMD_Set_Search_Data((short) 0x0502, _mask,
						getSearchTime(), 0);
				new Thread() {
					public void run() {
						m_Cmd.Cmd_Search_Thread();
					}
				}.start();

				for (int i = 0; i < 36; i++) {
					_mask[i] = 0;
				}
				_mask[0] = 1;
				_mask[1] = 1;
				_mask[2] = 1;
				_mask[3] = 1;

				m_Cmd.CMD_Set_Search_Data((short) 0x0501, _mask,
						getSearchTime(), 0);
				new Thread() {
					public void run() {
						m_Cmd.Cmd_Search_Thread();
					}
				}.start();

				m_nCurrentPlay = 3;

				m_SpeedText.setText("PLAY");
				m_Land_play.setBackgroundResource(R.drawable.pause_down);
				changeSeekbarVisible(false);

				m_Layout1.setVisibility(View.VISIBLE);
				m_Layout2.setVisibility(View.VISIBLE);
				m_Layout3.setVisibility(View.GONE);
				m_Layout4.setVisibility(View.GONE);
				m_Layout1.removeAllViews();
				m_Layout2.removeAllViews();
				m_Layout3.removeAllViews();
				m_Layout4.removeAllViews();

				// Two per row: 0 and 1 go to row 1, while 2 and 3 fall through to row 2.
				for (int i = 0; i < 36; i++) {
					if ((i == 0) || (i == 1) || (i == 4) || (i == 5) || (i == 8)
							|| (i == 9) || (i == 12) || (i == 13) || (i == 16)
							|| (i == 17) || (i == 20) || (i == 21) || (i == 24)
							|| (i == 25) || (i == 28) || (i == 29)) {
						m_Layout1.addView(m_Screen[i]);
					} else {
						m_Layout2.addView(m_Screen[i]);
					}
				}

				for (int i = 0; i < 36; i++) {
					if ((i == 0) || (i == 1) || (i == 2) || (i == 3)) {
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
					} else {
						m_Screen[i].setVisibility(View.GONE);
					}
				}
				m_nDisp = 4;
				m_BtnSplit1.setBackgroundResource(R.drawable.split1selector);
				m_BtnSplit4.setBackgroundResource(R.drawable.split4downselector);
				m_BtnSplit9.setBackgroundResource(R.drawable.split9selector);
				m_BtnSplit16
						.setBackgroundResource(R.drawable.split16selector);
				ChangeChOptional(true);
				initScreenRecycle();

			}

		}

	}

	/**
	 * Single view keeps only screen 0 visible. The dual-stream option button is shown only in this
	 * mode.
	 */
	void setLandBtnSplit1() {
		if (isTouchDelay())
			return;
		setTouchDelay();
		if (m_Cmd == null)
			return;

		m_Cmd.setRescale(false);
		initZoom();
		m_SearchAudio.setBackgroundResource(R.drawable.dio);
		m_Land_audio.setChecked(false);
		m_Land_audio.setTextColor(Color.WHITE);
		// Unlike the other splits, this check comes before the dual reset, so re-tapping single
		// view keeps m_nselectedList and the option button as they are.
		if (m_nDisp == 1) {
			return;
		}

		if (isSupportDual) {
			m_nselectedList = 1;
			_BtnOption.setText("Low");
			_BtnOption.setVisibility(View.VISIBLE);
		}

		if (m_Cmd != null) {


			new Thread() {
				public void run() {
					m_Cmd.Cmd_Audio_OutChannel(-1);
				}
			}.start();

			m_bAudioToggle = false;

			m_Layout1.removeAllViews();
			m_Layout2.removeAllViews();
			m_Layout3.removeAllViews();
			m_Layout4.removeAllViews();

			m_Layout1.addView(m_Screen[0]);
			m_Screen[0].setVisibility(View.VISIBLE);
			m_Screen[0].setScaleType(ImageView.ScaleType.FIT_XY);
			camName.setText("Cam1");

			m_Cmd.CMD_Set_Search_Data((short) 0x0502, _mask, getSearchTime(), 0);
			new Thread() {
				public void run() {
					m_Cmd.Cmd_Search_Thread();
				}
			}.start();

			for (int i = 0; i < 36; i++) {
				_mask[i] = 0;
			}
			_mask[0] = 1;

			m_nCurrentPlay = 3;

			m_SpeedText.setText("PLAY");

			m_Land_play.setBackgroundResource(R.drawable.pause_down);
			changeSeekbarVisible(false);

			m_Cmd.CMD_Set_Search_Data((short) 0x0501, _mask, getSearchTime(), 0);
			new Thread() {
				public void run() {
					m_Cmd.Cmd_Search_Thread();
				}
			}.start();
			// The other screens stay attached to row 1 as GONE, so a later switch can move them
			// without creating new views.
			for (int i = 1; i < 36; i++) {
				m_Screen[i].setVisibility(View.GONE);
				m_Layout1.addView(m_Screen[i]);
			}

			m_Layout1.setVisibility(View.VISIBLE);
			m_Layout2.setVisibility(View.GONE);
			m_Layout3.setVisibility(View.GONE);
			m_Layout4.setVisibility(View.GONE);

			m_nDisp = 1;
			m_BtnSplit1.setBackgroundResource(R.drawable.split1downselector);
			m_BtnSplit4.setBackgroundResource(R.drawable.split4selector);
			m_BtnSplit9.setBackgroundResource(R.drawable.split9selector);
			m_BtnSplit16.setBackgroundResource(R.drawable.split16selector);
			ChangeChOptional(true);
			initScreenRecycle();
		}
	}
}
