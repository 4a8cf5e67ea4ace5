package com.weltador.mviewer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.weltador.mviewer.network.netcmd;

public class Search extends Activity implements Animation.AnimationListener {

	LinearLayout m_Layout1;
	LinearLayout m_Layout2;
	LinearLayout m_Layout3;
	LinearLayout m_Layout4;

	boolean m_bFrameSkip = false;
	boolean m_FrameSkipSpecialBit = false;

	View m_coverFlowView;
	Button _BtnOption;

	// split buttons
	Button m_BtnSplit1, m_BtnSplit4, m_BtnSplit9, m_BtnSplit16;

	Button m_btnOrientLock;
	private boolean m_bLocktoggle = true;

	// ================================================================
	// Play control button
	// ================================================================
	Button m_Land_play, m_Land_bward, m_Land_ff, m_Land_frame, m_Land_bframe,
			m_Land_fend, m_Land_bend;
	/**
	 * setLandPlayBtnClick fixes the order: 0 bend, 1 bframe, 2 bward, 3 play/pause, 4 fward, 5
	 * nframe, 6 fend.
	 */
	Button[] m_playControl = new Button[7];
	ToggleButton m_Land_audio;
	ToggleButton m_Land_OSD;
	public TextView m_SpeedText;
	TextView camName;
	TextView time;
	Button m_SearchAudio;
	private boolean m_bAudioToggle = false;
	public int m_nCurrSpeed = 1;
	public boolean m_bOsdToggle = true;

	void setLockToTogle() {
		m_bLocktoggle = !m_bLocktoggle;
		// The flag starts true, so the first call unlocks to sensor orientation. Locked means
		// portrait.
		if (m_bLocktoggle) {
			m_btnOrientLock.setBackgroundResource(R.drawable.land_lock_down);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			m_btnOrientLock.setBackgroundResource(R.drawable.land_lock);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	public boolean m_bIsDrawStopImage = false;

	void setOSD() {
		m_bOsdToggle = !m_bOsdToggle;
		// The flag starts true, so the first call hides the camera name and time.
		if (m_bOsdToggle) {
			m_Land_OSD.setTextColor(Color.GREEN);
			m_SearchOSD.setBackgroundResource(R.drawable.sd_down);
			camName.setVisibility(View.VISIBLE);
			time.setVisibility(View.VISIBLE);
		} else {
			m_Land_OSD.setTextColor(Color.WHITE);
			m_SearchOSD.setBackgroundResource(R.drawable.sd);
			camName.setVisibility(View.GONE);
			time.setVisibility(View.GONE);
		}
	}
	void setPlayBtn(boolean selected){
		// true shows the play icon and false the pause icon, on the centre control only.
		if (selected) {
			m_playControl[3].setBackgroundResource(R.drawable.play_down);
		} else {
			m_playControl[3].setBackgroundResource(R.drawable.pause_down);
		}
	}
	
	Button m_SearchOSD;
	long[] _mask = new long[36];
	PointF start;

	// ================================================================
	// Display dvr list
	// ================================================================
	Button m_VrListbtn;

	private int m_nCurCam;

	void setLandRewBtnClick(View v) {
		if (m_Cmd == null)
			return;
		// A speed of 32 is labelled "Extreme" instead of a multiplier, e.g. 4 shows "REW x4".
		if (m_nCurrSpeed == 32) {
			m_SpeedText.setText("REW Extreme");
		} else {
			m_SpeedText.setText("REW x" + m_nCurrSpeed);
		}
		
			// CMD_Set_Search_Data stages the request and Cmd_Search_Thread sends it on a new
			// thread, so the send does not run on the calling thread.
			m_Cmd.CMD_Set_Search_Data((short) 1284, _mask,
					getSearchTime(), m_nCurrSpeed);
		new Thread() {
			public void run() {
				m_Cmd.Cmd_Search_Thread();
			}
		}.start();
			((Button) v).setBackgroundResource(R.drawable.bward_down);
			m_Land_play.setBackgroundResource(R.drawable.pause_down);
			m_Land_ff.setBackgroundResource(R.drawable.fward_selector);
			
			m_playControl[3].setBackgroundResource(R.drawable.pause_down);
			m_playControl[4].setBackgroundResource(R.drawable.fward_selector);
			m_playControl[2].setBackgroundResource(R.drawable.bward_down);

			// The play button treats state 2 as running, so its next press stops.
			m_nCurrentPlay = 2;
			changeSeekbarVisible(false);
		
	}

	void setLandPlayBtnClick(View v) {
		if (m_Cmd == null)
			return;
		// Presses are dropped while checkLastTime() reports true.
		if (checkLastTime()) {
			return;
		}
		// States 7, 0, 6, 1 and 5 (stopped or frame stepping) start playback. Any other state,
		// such as 2, 3 or 4 set by rewind, play and fast forward, stops instead.
		if (m_nCurrentPlay == 7 || m_nCurrentPlay == 0 || m_nCurrentPlay == 6
				|| m_nCurrentPlay == 1 || m_nCurrentPlay == 5) {
			m_nCurrentPlay = 3;
			m_SpeedText.setText("PLAY");
			m_bIsDrawStopImage = false;
			m_Cmd.CMD_Set_Search_Data((short) 1281, _mask,
					getSearchTime(), 0);
			new Thread() {
				public void run() {
					m_Cmd.Cmd_Search_Thread();
				}
			}.start();
			((Button) v).setBackgroundResource(R.drawable.pause_down);
			m_Land_bend.setBackgroundResource(R.drawable.bend);
			m_Land_bframe.setBackgroundResource(R.drawable.bframe);
			m_Land_bward.setBackgroundResource(R.drawable.bward);
			m_Land_play.setBackgroundResource(R.drawable.pause_down);
			m_Land_ff.setBackgroundResource(R.drawable.fward);
			m_Land_frame.setBackgroundResource(R.drawable.nframe);
			m_Land_fend.setBackgroundResource(R.drawable.fend);

			m_playControl[0].setBackgroundResource(R.drawable.bend);
			m_playControl[1].setBackgroundResource(R.drawable.bframe);
			m_playControl[2].setBackgroundResource(R.drawable.bward);
			m_playControl[3].setBackgroundResource(R.drawable.pause_down);
			m_playControl[4].setBackgroundResource(R.drawable.fward);
			m_playControl[5].setBackgroundResource(R.drawable.nframe);
			m_playControl[6].setBackgroundResource(R.drawable.fend);
			changeSeekbarVisible(false);
		} else {
			m_playControl[3].setBackgroundResource(R.drawable.play_selector);
			m_playControl[4].setBackgroundResource(R.drawable.fward_selector);
			m_playControl[2].setBackgroundResource(R.drawable.bward_selector);
			m_Land_play.setBackgroundResource(R.drawable.play_selector);
			m_Land_ff.setBackgroundResource(R.drawable.fward_selector);
			m_Land_bward.setBackgroundResource(R.drawable.bward_selector);
			m_Cmd.CMD_Set_Search_Data((short) 1282, _mask,
					getSearchTime(), 0);
			new Thread() {
				public void run() {
					m_Cmd.Cmd_Search_Thread();
				}
			}.start();
			m_SpeedText.setText("STOP");
			changeSeekbarVisible(true);
			m_nCurrentPlay = 7;
		}
	}

	void setLandFFBtnClick(View v) {
		if (m_Cmd == null)
			return;
		if (checkLastTime()) {
			return;
		}
		if (m_nCurrSpeed == 32) {
			m_SpeedText.setText("FF Extreme");
		} else {
			m_SpeedText.setText("FF x" + m_nCurrSpeed);
		}
		m_Cmd.CMD_Set_Search_Data((short) 1283, _mask,
				getSearchTime(), m_nCurrSpeed);
		new Thread() {
			public void run() {
				m_Cmd.Cmd_Search_Thread();
			}
		}.start();
		((Button) v).setBackgroundResource(R.drawable.fward_down);
		m_Land_play.setBackgroundResource(R.drawable.pause_down);
		m_Land_bward.setBackgroundResource(R.drawable.bward_selector);

		m_playControl[3].setBackgroundResource(R.drawable.pause_down);
		m_playControl[2].setBackgroundResource(R.drawable.bward_selector);
		m_playControl[4].setBackgroundResource(R.drawable.fward_down);
		m_nCurrentPlay = 4;

		changeSeekbarVisible(false);

	}

	void setLandNextFrameBtnClick() {
		// Frame stepping works only in single-channel display.
		if (m_nDisp != 1) {
			return;
		}
		if (checkLastTime()) {
			return;
		}
		if (m_Cmd == null)
			return;
		m_SpeedText.setText("FORWARD");
		m_nCurrentPlay = 5;

		// With frame skip on, audio is muted and playback restarts from getSearchTime1() before
		// setNextFrame().
		if (m_bFrameSkip) {
			new Thread() {public void run() {m_Cmd.Cmd_Audio_OutChannel(-1);}}.start();
			m_Cmd.CMD_Set_Search_Data((short) 1281, _mask, getSearchTime1(),
					0);
			new Thread() {
				public void run() {
					m_Cmd.Cmd_Search_Thread();
				}
			}.start();
			setNextFrame();
		} else {

			// The special bit gives the frame-skip path for one press only, because it is cleared
			// before use.
			if (m_FrameSkipSpecialBit) {
				m_FrameSkipSpecialBit = false;
				new Thread() {
					public void run() {
						m_Cmd.Cmd_Audio_OutChannel(-1);
					}
				}.start();
				m_Cmd.CMD_Set_Search_Data((short) 1281, _mask,
						getSearchTime1(), 0);
				new Thread() {
					public void run() {
						m_Cmd.Cmd_Search_Thread();
					}
				}.start();
				setNextFrame();
			} else {
				// Without frame skip, 1282 is sent as in the stop path, then 1286, each on its own
				// thread.
				m_Cmd.CMD_Set_Search_Data((short) 1282, _mask, getSearchTime(), 0);
				new Thread() {
					public void run() {
						m_Cmd.Cmd_Search_Thread();
					}
				}.start();
				m_Cmd.CMD_Set_Search_Data((short) 1286, _mask, getSearchTime(),
						0);
				new Thread() {
					public void run() {
						m_Cmd.Cmd_Search_Thread();
					}
				}.start();
			}
		}
		m_Land_play.setBackgroundResource(R.drawable.play_down);
		m_Land_ff.setBackgroundResource(R.drawable.fward_selector);
		m_Land_bend.setBackgroundResource(R.drawable.bend_selector);

		m_playControl[3].setBackgroundResource(R.drawable.play_down);
		m_playControl[2].setBackgroundResource(R.drawable.bward_selector);
		m_playControl[4].setBackgroundResource(R.drawable.fward_selector);
		changeSeekbarVisible(true);
	}

	void setLandBackwardFrameBtnClick() {
		if (m_Cmd == null)
			return;
		if (m_nDisp != 1) {
			return;
		}
		m_SpeedText.setText("BACKWARD");
		m_nCurrentPlay = 1;
		m_Cmd.CMD_Set_Search_Data((short) 1285, _mask, getSearchTime(), 0);
		new Thread() {
			public void run() {
				m_Cmd.Cmd_Search_Thread();
			}
		}.start();
		m_Land_play.setBackgroundResource(R.drawable.play_down);
		m_Land_bward.setBackgroundResource(R.drawable.bward_selector);
		m_Land_ff.setBackgroundResource(R.drawable.fward_selector);

		m_playControl[3].setBackgroundResource(R.drawable.play_down);
		m_playControl[4].setBackgroundResource(R.drawable.fward_selector);
		m_playControl[2].setBackgroundResource(R.drawable.bward_selector);
		changeSeekbarVisible(true);
	}

	void setLandLastFrameButtonClick() {
		if (m_Cmd == null)
			return;

		if (checkLastTime()) {
			return;
		}
		m_nCurrentPlay = 6;
		m_SpeedText.setText("LAST FRAME");

		// Blocks the calling thread for half a second before the last-frame request is sent.
		try {
			Thread.sleep(500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		

		// Seeks from getEndSearchTime() rather than the current search time.
		m_Cmd.CMD_Set_Search_Data((short) 1288, _mask, getEndSearchTime(), 0);
		new Thread() {
			public void run() {
				m_Cmd.Cmd_Search_Thread();
			}
		}.start();
		m_Land_play.setBackgroundResource(R.drawable.play_down);
		m_Land_ff.setBackgroundResource(R.drawable.fward_selector);
		m_Land_bend.setBackgroundResource(R.drawable.bend_selector);

		m_playControl[3].setBackgroundResource(R.drawable.play_down);
		m_playControl[2].setBackgroundResource(R.drawable.bward_selector);
		m_playControl[4].setBackgroundResource(R.drawable.fward_selector);
		changeSeekbarVisible(true);
	}
	
	/**
	 * Playback state: 1 back frame, 2 rewind, 3 play, 4 fast forward, 5 next frame, 6 last frame,
	 * 7 stopped.
	 */
	public int m_nCurrentPlay = 3;
	private netcmd m_Cmd = null;
	/**
	 * Number of channels shown at once: 1, 4, 9 or 16. It starts at 4.
	 */
	public int m_nDisp = 4;

	public ImageView[] m_Screen = new ImageView[36];

	void setDivision() {
		// Taps inside the touch delay are ignored, and the delay starts before any other work.
		if (isTouchDelay()) {
			return;
		}
		setTouchDelay();
		initZoom();

		m_SearchAudio.setBackgroundResource(R.drawable.dio);
		m_Land_audio.setChecked(false);
		m_Land_audio.setTextColor(Color.WHITE);

		// The audio controls are reset before this check, so without a command object the buttons
		// show audio off but the layout stays unchanged.
		if (m_Cmd == null)
			return;

		// Dual-stream devices go back to the "Low" option. It is hidden in split modes and shown
		// again only when single mode is entered.
		if (isSupportDual) {
			m_nselectedList = 1;
			_BtnOption.setText("Low");
			_BtnOption.setVisibility(View.GONE);
		}

		new Thread() {
			public void run() {
				m_Cmd.Cmd_Audio_OutChannel(-1);
			}
		}.start();
		m_bAudioToggle = false;

		// The division cycles 16 to 1 to 4 to 9 and back to 16. Any other m_nDisp value changes no
		// layout but still reaches ChangeChOptional.
		if (m_nDisp == 16) {
			// --------------------------------------------------------
			// Change CH1
			// --------------------------------------------------------
			m_Layout1.removeAllViews();
			m_Layout2.removeAllViews();
			m_Layout3.removeAllViews();
			m_Layout4.removeAllViews();
			
			m_Layout1.addView(m_Screen[0]);	
			
			camName.setText("Cam1");
			m_Screen[0].setVisibility(View.VISIBLE);
			m_Screen[0].setScaleType(ScaleType.FIT_XY);
			

			// _mask has one entry per channel, 36 in all, and a 1 marks a channel included in the
			// search request. Single mode requests only channel 0.
			for (int i = 0; i < 36; i++) {
				_mask[i] = 0;
			}
			_mask[0] = 1;
			m_nCurCam = 0;
			
			if (isSupportDual) {
				_BtnOption.setVisibility(View.VISIBLE);
			}
			m_SpeedText.setText("PLAY");
			m_nCurrentPlay = 3;
			m_Cmd.CMD_Set_Search_Data((short) 1281, _mask, getSearchTime(), 0);
			new Thread() {
				public void run() {
					m_Cmd.Cmd_Search_Thread();
				}
			}.start();
			// Single mode reattaches only screens 0-15, all hidden except screen 0. Screens 16-35
			// stay out of every layout until a split mode adds them back.
			for (int i = 1; i < 16; i++) {
				m_Screen[i].setVisibility(View.GONE);
				m_Layout1.addView(m_Screen[i]);
			}

			m_Layout1.setVisibility(View.VISIBLE);
			m_Layout2.setVisibility(View.GONE);
			m_Layout3.setVisibility(View.GONE);
			m_Layout4.setVisibility(View.GONE);

			m_nDisp = 1;

			// Rescaling is off for the single full view and on for every split.
			m_Cmd.setRescale(false);

			initZoom();

			m_BtnSplit1.setBackgroundResource(R.drawable.split1downselector);
			m_BtnSplit4.setBackgroundResource(R.drawable.split4selector);
			m_BtnSplit9.setBackgroundResource(R.drawable.split9selector);
			m_BtnSplit16.setBackgroundResource(R.drawable.split16selector);
		} else if (m_nDisp == 1) {
			// --------------------------------------------------------
			// Change CH4
			// --------------------------------------------------------

			camName.setText("Cam1~4");

			for (int i = 0; i < 36; i++) {
				_mask[i] = 0;
			}
			_mask[0] = 1;
			_mask[1] = 1;
			_mask[2] = 1;
			_mask[3] = 1;
			m_nDisp = 4;
			m_Cmd.CMD_Set_Search_Data((short) 1281, _mask, getSearchTime(), 0);
			new Thread() {
				public void run() {
					m_Cmd.Cmd_Search_Thread();
				}
			}.start();
			m_nCurrentPlay = 3;
			m_SpeedText.setText("PLAY");

			// ====================================================================
			// LinearLayout
			// ====================================================================
			m_Layout1.setVisibility(View.VISIBLE);
			m_Layout2.setVisibility(View.VISIBLE);
			m_Layout3.setVisibility(View.GONE);   
			m_Layout4.setVisibility(View.GONE);

			m_Layout1.removeAllViews();
			m_Layout2.removeAllViews();
			m_Layout3.removeAllViews();
			m_Layout4.removeAllViews();

			// Four-way split by index mod 4: 0 and 1 go to m_Layout1, 2 and 3 to m_Layout2. So
			// screens 0 and 1 sit in the first layout and 2 and 3 in the second, giving a 2x2
			// grid, and all 36 screens are attached.
			for (int i = 0; i < 36; i++) {
				if (i != 0 && i != 1 && i != 4 && i != 5 && i != 8 && i != 9
						&& i != 12 && i != 13 && i != 16 && i != 17 && i != 20
						&& i != 21 && i != 24 && i != 25 && i != 28 && i != 29
						&& i != 32 && i != 33) {
					m_Layout2.addView(m_Screen[i]);
				} else {
					m_Layout1.addView(m_Screen[i]);
				}
			}
			for (int i = 0; i < 36; i++) {
				if (i == 0 || i == 1 || i == 2 || i == 3) {
					m_Screen[i].setVisibility(View.VISIBLE); 
					m_Screen[i].setScaleType(ScaleType.FIT_XY);
				} else {
					m_Screen[i].setVisibility(View.GONE);  
				}
			}

			m_Cmd.setRescale(true);

			initZoom();

			m_BtnSplit1.setBackgroundResource(R.drawable.split1selector);
			m_BtnSplit4.setBackgroundResource(R.drawable.split4downselector);
			m_BtnSplit9.setBackgroundResource(R.drawable.split9selector);
			m_BtnSplit16.setBackgroundResource(R.drawable.split16selector);
		} else if (m_nDisp == 4) {
			// --------------------------------------------------------
			// Change CH9
			// --------------------------------------------------------
			
			camName.setText("Cam1~9");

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
			m_Cmd.CMD_Set_Search_Data((short) 1281, _mask, getSearchTime(), 0);
			new Thread() {
				public void run() {
					m_Cmd.Cmd_Search_Thread();
				}
			}.start();
			m_nCurrentPlay = 3;
			m_SpeedText.setText("PLAY");

			m_Layout1.setVisibility(View.VISIBLE);
			m_Layout2.setVisibility(View.VISIBLE);
			m_Layout3.setVisibility(View.VISIBLE);  
			m_Layout4.setVisibility(View.GONE); 

			m_Layout1.removeAllViews();
			m_Layout2.removeAllViews();
			m_Layout3.removeAllViews();
			m_Layout4.removeAllViews();

			// Nine-way split by index mod 9: 0-2 go to m_Layout1, 3-5 to m_Layout2 and 6-8 to
			// m_Layout3. The visible screens 0-8 form three rows of three, and every index 0-35
			// lands in exactly one layout.
			for (int i = 0; i < 36; i++) {
				if (i == 0 || i == 1 || i == 2 || i == 9 || i == 10 || i == 11
						|| i == 18 || i == 19 || i == 20 || i == 27 || i == 28
						|| i == 29) {
					m_Layout1.addView(m_Screen[i]);
				} else if (i == 3 || i == 4 || i == 5 || i == 12 || i == 13
						|| i == 14 || i == 21 || i == 22 || i == 23 || i == 30
						|| i == 31 || i == 32) {
					m_Layout2.addView(m_Screen[i]);
				} else if (i == 6 || i == 7 || i == 8 || i == 15 || i == 16
						|| i == 17 || i == 24 || i == 25 || i == 26 || i == 33
						|| i == 34 || i == 35) {
					m_Layout3.addView(m_Screen[i]);
				}
			}
			m_Layout1.setVisibility(View.VISIBLE);
			m_Layout2.setVisibility(View.VISIBLE);
			m_Layout3.setVisibility(View.VISIBLE);     
			m_Layout4.setVisibility(View.GONE);   

			for (int i = 0; i < 36; i++) {
				if (i == 0 || i == 1 || i == 2 || i == 3 || i == 4 || i == 5
						|| i == 6 || i == 7 || i == 8) {
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ScaleType.FIT_XY);
				} else {
					m_Screen[i].setVisibility(View.GONE);  
				}
			}

			m_BtnSplit1.setBackgroundResource(R.drawable.split1selector);
			m_BtnSplit4.setBackgroundResource(R.drawable.split4selector);
			m_BtnSplit9.setBackgroundResource(R.drawable.split9downselector);
			m_BtnSplit16.setBackgroundResource(R.drawable.split16selector);

			m_nDisp = 9;
			m_Cmd.setRescale(true);

			initZoom();
		} else if (m_nDisp == 9) {
			split16();
			
			m_SpeedText.setText("PLAY");
			m_nDisp = 16;

			m_Cmd.setRescale(true);

			initZoom();
		}
		// Runs for every division value once the command object exists.
		ChangeChOptional(true);
	}

	void setDVRList() {
		if (m_coverFlowView.getVisibility() == View.VISIBLE) {
			m_VrListbtn.setBackgroundResource(R.drawable.vrlist);
			m_coverFlowView.setVisibility(View.GONE);
		} else {
			m_VrListbtn.setBackgroundResource(R.drawable.vrlist_down);
			m_coverFlowView.setVisibility(View.VISIBLE);
		}
	}

	void setLandAudio() {
		// The toggle flips before the null check, so it changes even when no command object
		// exists.
		m_bAudioToggle = !m_bAudioToggle;

		if (m_Cmd == null)
			return;
		if (m_bAudioToggle) {
			// Audio can be turned on only in single-channel display. In split modes the button is
			// just shown unchecked.
			if (m_nDisp == 1) {
				m_Land_audio.setChecked(true);
				m_Land_audio.setTextColor(Color.GREEN);
				
					m_SearchAudio.setBackgroundResource(R.drawable.dio_down);
				
				// audio follows the first visible channel, channel 1 if none is visible
				int i;
				for (i = 0; i < 36; i++) {
					if (m_Screen[i].getVisibility() == View.VISIBLE)
						break;
				}
				if (i == 36)
					i = 0;
				// Cmd_Set_AudioCh takes 1-based channel numbers, so screen 0 is channel 1.
				m_Cmd.Cmd_Set_AudioCh(i + 1);
				new Thread() {
					public void run() {
						// -2 is sent when audio is turned on here; -1 is sent wherever audio is
						// turned off.
						m_Cmd.Cmd_Audio_OutChannel(-2);
					}
				}.start();
			} else {
				m_Land_audio.setTextColor(Color.WHITE);
				m_Land_audio.setChecked(false);
			}
		} else {
			m_Land_audio.setTextColor(Color.WHITE);
			if (m_nDisp == 1) {
				m_Land_audio.setChecked(false);
				m_SearchAudio.setBackgroundResource(R.drawable.dio);
				
				new Thread() {
					public void run() {
						m_Cmd.Cmd_Audio_OutChannel(-1);
					}
				}.start();
				m_bAudioToggle = false;
			} else {
				m_Land_audio.setChecked(false);
			}
		}
	}

	private int m_nselectedList;
	public boolean isSupportDual;
}
