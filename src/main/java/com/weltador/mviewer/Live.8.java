package com.weltador.mviewer;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import com.weltador.mviewer.network.netcmd;

/**
 * Live view screen with PTZ control, preset buttons, disconnect, frame skipping and dual-stream
 * selection for the session held by m_CmdThread.
 */
public class Live extends Activity implements
		Animation.AnimationListener
{										

	public boolean isSupportDual = false;

	private netcmd m_CmdThread = null;

	Button m_btnDisconnect, _BtnOption;

	//################################################
	// PTZ variable
	//################################################
	ImageButton m_PtzButton_TL = null;
	ImageButton m_PtzButton_T = null;
	ImageButton m_PtzButton_TR = null;

	ImageButton m_PtzButton_L = null;
	ImageButton m_PtzButton_C = null;
	ImageButton m_PtzButton_R = null;

	ImageButton m_PtzButton_BL = null;
	ImageButton m_PtzButton_B = null;
	ImageButton m_PtzButton_BR = null;

	ImageButton m_PtzButton_ZI = null;
	ImageButton m_PtzButton_ZC = null;
	ImageButton m_PtzButton_ZO = null;

	ImageButton[] m_PresetButton = new ImageButton[3];

	private boolean m_bDisconnectFlag = false;

	/**
	 * The default is the 4-channel layout. ChangeChOptional only acts on 1, 4, 9 and 16; any other
	 * value changes nothing.
	 */
	public int m_nDisp = 4;

	/**
	 * Only the value 1 selects fixed dual-stream mode in single-channel view. Every other value
	 * passes false.
	 */
	private int selectedList = 0; // editable option for 1 channel display
	private int m_nExit;

	/**
	 * This is static, so clearing it on disconnect affects every Live instance in the process.
	 */
	private static boolean m_IsConnected = false;

	void setPTZButtons() // PTZ button initialization function.
	{
		m_PtzButton_TL = (ImageButton) findViewById(R.id.imageButton_ptzTopLeft);
		m_PtzButton_TL.setImageResource(R.drawable.ptz_topleft_up);
		// An alpha of 70 out of 255 keeps the button background mostly transparent over the video.
		m_PtzButton_TL.getBackground().setAlpha(70);
		// Each direction button sends its own code on press and again on long click, and sends
		// 1047 on release. Every direction and zoom button shares that release code, so lifting
		// any button sends the same command.
		m_PtzButton_TL.setOnTouchListener(new View.OnTouchListener() // Top-left button event function
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					m_PtzButton_TL.setImageResource(R.drawable.ptz_topleft_down);
					setPTZ(1025);
					break;
				case MotionEvent.ACTION_UP:
					m_PtzButton_TL.setImageResource(R.drawable.ptz_topleft_up);
					setPTZ(1047);
					break;
				}
				// Returning false leaves the event unconsumed, so the view still detects the long
				// click registered below. Returning true here would stop that listener from
				// firing.
				return false;
			}
		});
		// A long click repeats the press code while the finger stays down. The release still
		// arrives through the touch listener and sends 1047.
		m_PtzButton_TL.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				setPTZ(1025);
				return false;
			}
		});

		m_PtzButton_T = (ImageButton) findViewById(R.id.imageButton_ptzTop);
		m_PtzButton_T.getBackground().setAlpha(70);
		m_PtzButton_T.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					m_PtzButton_T.setImageResource(R.drawable.ptz_top_down);
					setPTZ(1026);
					break;
				case MotionEvent.ACTION_UP:
					m_PtzButton_T.setImageResource(R.drawable.ptz_top_up);
					setPTZ(1047);
					break;
				}
				return false;
			}
		});
		m_PtzButton_T.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				setPTZ(1026);
				return false;
			}
		});

		m_PtzButton_TR = (ImageButton) findViewById(R.id.imageButton_ptzTopRight);
		m_PtzButton_TR.getBackground().setAlpha(70);
		m_PtzButton_TR.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					m_PtzButton_TR
							.setImageResource(R.drawable.ptz_toprigth_down);
					setPTZ(1027);
					break;
				case MotionEvent.ACTION_UP:
					m_PtzButton_TR.setImageResource(R.drawable.ptz_topright_up);
					setPTZ(1047);
					break;
				}
				return false;
			}
		});
		m_PtzButton_TR.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				setPTZ(1027);
				return false;
			}
		});

		m_PtzButton_L = (ImageButton) findViewById(R.id.imageButton_ptzLeft);
		m_PtzButton_L.getBackground().setAlpha(70);
		m_PtzButton_L.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					m_PtzButton_L.setImageResource(R.drawable.ptz_left_down);
					setPTZ(1028);
					break;
				case MotionEvent.ACTION_UP:
					m_PtzButton_L.setImageResource(R.drawable.ptz_left_up);
					setPTZ(1047);
					break;
				}
				return false;
			}
		});
		m_PtzButton_L.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				setPTZ(1028);
				return false;
			}
		});

		// The center button gets a fully transparent background and no listeners, so touching it
		// sends nothing.
		m_PtzButton_C = (ImageButton) findViewById(R.id.imageButton_ptzCenter);
		m_PtzButton_C.getBackground().setAlpha(0);

		m_PtzButton_R = (ImageButton) findViewById(R.id.imageButton_ptzRight);
		m_PtzButton_R.getBackground().setAlpha(70);
		m_PtzButton_R.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					m_PtzButton_R.setImageResource(R.drawable.ptz_right_down);
					setPTZ(1029);
					break;
				case MotionEvent.ACTION_UP:
					m_PtzButton_R.setImageResource(R.drawable.ptz_right_up);
					setPTZ(1047);
					break;
				}
				return false;
			}
		});
		m_PtzButton_R.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				setPTZ(1029);
				return false;
			}
		});

		m_PtzButton_BL = (ImageButton) findViewById(R.id.imageButton_ptzBottomLeft);
		m_PtzButton_BL.getBackground().setAlpha(70);
		m_PtzButton_BL.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					m_PtzButton_BL
							.setImageResource(R.drawable.ptz_bottomleft_down);
					setPTZ(1030);
					break;
				case MotionEvent.ACTION_UP:
					m_PtzButton_BL
							.setImageResource(R.drawable.ptz_bottomleft_up);
					setPTZ(1047);
					break;
				}
				return false;
			}
		});
		m_PtzButton_BL.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				setPTZ(1030);
				return false;
			}
		});
		m_PtzButton_B = (ImageButton) findViewById(R.id.imageButton_ptzBottom);
		m_PtzButton_B.getBackground().setAlpha(70);
		m_PtzButton_B.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					m_PtzButton_B.setImageResource(R.drawable.ptz_bottom_down);
					setPTZ(1031);
					break;
				case MotionEvent.ACTION_UP:
					m_PtzButton_B.setImageResource(R.drawable.ptz_bottom_up);
					setPTZ(1047);
					break;
				}
				return false;
			}
		});
		m_PtzButton_B.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				setPTZ(1031);
				return false;
			}
		});

		m_PtzButton_BR = (ImageButton) findViewById(R.id.imageButton_ptzBottomRight);
		m_PtzButton_BR.getBackground().setAlpha(70);
		m_PtzButton_BR.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					m_PtzButton_BR
							.setImageResource(R.drawable.ptz_bottomright_down);
					setPTZ(1032);
					break;
				case MotionEvent.ACTION_UP:
					m_PtzButton_BR
							.setImageResource(R.drawable.ptz_bottomright_up);
					setPTZ(1047);
					break;
				}
				return false;
			}
		});
		m_PtzButton_BR.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				setPTZ(1032);
				return false;
			}
		});

		m_PtzButton_ZI = (ImageButton) findViewById(R.id.imageButton_ptzZoomIn);
		m_PtzButton_ZI.getBackground().setAlpha(70);
		m_PtzButton_ZI.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					m_PtzButton_ZI.setImageResource(R.drawable.zoomin_down);
					setPTZ(1033);
					break;
				case MotionEvent.ACTION_UP:
					m_PtzButton_ZI.setImageResource(R.drawable.zoomin_up);
					setPTZ(1047);
					break;
				}
				return false;
			}
		});
		m_PtzButton_ZI.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				setPTZ(1033);
				return false;
			}
		});

		// Like the PTZ center, the zoom center is transparent and has no listeners.
		m_PtzButton_ZC = (ImageButton) findViewById(R.id.imageButton_ptzCenterZoom);
		m_PtzButton_ZC.getBackground().setAlpha(0);

		m_PtzButton_ZO = (ImageButton) findViewById(R.id.imageButton_ptzZoomOut);
		m_PtzButton_ZO.getBackground().setAlpha(70);
		m_PtzButton_ZO.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					m_PtzButton_ZO.setImageResource(R.drawable.zoomout_down);
					// Zoom out uses 1040, not the next code after 1033, so the codes are not one
					// contiguous range.
					setPTZ(1040);
					break;
				case MotionEvent.ACTION_UP:
					m_PtzButton_ZO.setImageResource(R.drawable.zoomout_up);
					setPTZ(1047);
					break;
				}
				return false;
			}
		});
		m_PtzButton_ZO.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				setPTZ(1040);
				return false;
			}
		});
	}

	// disconnect button click event handler
	void setDisconnectButton() {
		m_btnDisconnect = (Button) findViewById(R.id.btnlivedisconnect);
		m_btnDisconnect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both flags are set before gogo() runs. m_IsConnected is cleared only after
				// gogo() returns.
				m_bDisconnectFlag = true;
				m_nExit = 1;
				gogo();
				m_IsConnected = false;
			}

		});
	}

	boolean m_bFrameSkip = false;

	/**
	 * This resets only the local flag and does not push it to the stream.
	 */
	void setStartFrameSkip() {
		m_bFrameSkip = false;
	}

	/**
	 * The flag is stored even when there is no stream yet. The stream only receives it if
	 * getmNetstream() is non-null at this moment.
	 */
	void setFrameSkip(boolean frameSkip) {
		m_bFrameSkip = frameSkip;
		if (m_CmdThread.getmNetstream() != null)
			m_CmdThread.getmNetstream().setIFrameSkip(frameSkip);
	}

	public boolean isFrameSkipMode() {
		return m_bFrameSkip;
	}

	/**
	 * Does nothing when there is no command thread. The dual-stream data is set on the calling
	 * thread before the worker starts, so the worker always sees it.
	 */
	void setDualStreamMode(boolean bFix, final long[] agentIpList) {
		if (m_CmdThread == null)
			return;
		m_CmdThread.CMD_Set_DualStream_Data(bFix, agentIpList);

		// The mode switch and the per-channel calls run on a separate thread, so they do not block
		// the UI thread. The loop always covers channels 0 to 15, whatever the current layout.
		new Thread() {
			public void run() {
				m_CmdThread.setDualStreamMode();
				for (int i = 0; i < 16; i++) {
					m_CmdThread.setSkipPFrame(i);
				}
			}
		}.start();
	}

	/**
	 * In single-channel view, the option button is shown only when isSupportDual is set, and it is
	 * never hidden here. The 4-, 9- and 16-channel layouts always use fixed mode and hide it.
	 */
	void ChangeChOptional(final long[] agentIpList) {
		if (m_nDisp == 1) {
			if (selectedList == 1) {
				setDualStreamMode(true, agentIpList);

			} else {
				setDualStreamMode(false, agentIpList);
			}

			if (isSupportDual) {
				_BtnOption.setVisibility(View.VISIBLE);
			}
		} else if (m_nDisp == 4) {
			setDualStreamMode(true, agentIpList);
			_BtnOption.setVisibility(View.GONE);
		} else if (m_nDisp == 9) {
			setDualStreamMode(true, agentIpList);
			_BtnOption.setVisibility(View.GONE);
		} else if (m_nDisp == 16) {
			setDualStreamMode(true, agentIpList);
			_BtnOption.setVisibility(View.GONE);
		}
	}

	void setupPresetButtons() {
		m_PresetButton[0] = (ImageButton) findViewById(R.id.imageButton_goPreset1);
		m_PresetButton[1] = (ImageButton) findViewById(R.id.imageButton_goPreset2);
		m_PresetButton[2] = (ImageButton) findViewById(R.id.imageButton_goPreset3);

		for (int i = 0; i < 3; i++) {
			m_PresetButton[i].getBackground().setAlpha(70);
		}

		// Buttons 0 to 2 go to presets 1 to 3. Release only restores the image and sends no
		// command, unlike the PTZ buttons.
		m_PresetButton[0].setOnTouchListener(new View.OnTouchListener() {
			@SuppressWarnings("static-access")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					m_PresetButton[0].setImageResource(R.drawable.p1_down);
					// The pressed image changes even when there is no command thread; only the
					// preset call is skipped.
					if (m_CmdThread != null)
						GotoPreset(1);
					break;
				case MotionEvent.ACTION_UP:
					m_PresetButton[0].setImageResource(R.drawable.p1_up);
					break;
				}
				return false;
			}

		});

		m_PresetButton[1].setOnTouchListener(new View.OnTouchListener() {
			@SuppressWarnings("static-access")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					m_PresetButton[1].setImageResource(R.drawable.p2_down);
					if (m_CmdThread != null)
						GotoPreset(2);
					break;
				case MotionEvent.ACTION_UP:
					m_PresetButton[1].setImageResource(R.drawable.p2_up);
					break;
				}
				return false;
			}
		});

		m_PresetButton[2].setOnTouchListener(new View.OnTouchListener() {
			@SuppressWarnings("static-access")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					m_PresetButton[2].setImageResource(R.drawable.p3_down);
					if (m_CmdThread != null)
						GotoPreset(3);
					break;
				case MotionEvent.ACTION_UP:
					m_PresetButton[2].setImageResource(R.drawable.p3_up);
					break;
				}
				return false;
			}
		});
	}

	// alarm count of the connected model; -1 if not connected or the model is unknown
	int getMaxAlarm() {
		// 0 means the model has no alarms, which is distinct from the -1 returned for an unknown
		// model.
		if (m_CmdThread == null)
			return -1;
		int modelId = m_CmdThread.getmModelID();
		switch (modelId) {
		case 35:
		case 36:
		case 37:
		case 38:
		case 42:
			return 4;
		case 39:
			return 8;
		case 40:
			return 16;
		case 41:
		case 43:
		case 44:
			return 1;
		case 46:
		case 49:
		case 52:
		case 55:
		case 61:
		case 65:
		case 66:
			return 4;
		case 47:
		case 50:
		case 53:
		case 56:
		case 62:
		case 67:
			return 8;
		case 48:
		case 51:
		case 54:
		case 57:
		case 63:
		case 64:
		case 68:
			return 16;
		case 58:
		case 59:
		case 60:
			return 2;
		case 71:
		case 72:
		case 73:
		case 83:
			return 1;
		case 74:
		case 77:
		case 84:
		case 85:
		case 86:
			return 4;
		case 75:
		case 81:
		case 87:
			return 8;
		case 76:
		case 82:
		case 88:
			return 16;
		case 78:
		case 79:
		case 80:
		case 89:
		case 90:
		case 91:
			return 0;
		case 93:
		case 94:
			return 1;
		case 95:
			return 8;
		case 96:
		case 97:
			return 16;
		case 106:
			return 8;
		case 107:
		case 108:
			return 4;
		case 116:
		case 115:
		case 117:
			return 0;
		case 118:
			return 16;
		case 119:
			return 8;
		case 120:
			return 0;
		case 121:
			return 0;
		case 122:
		case 123:
		case 124:
		case 125:
			return 4;
		case 200:
		case 201:
			return 0;
		case 205:
		case 206:
			return 4;
		case 210:
			return 4;
		case 211:
		case 212:
		case 213:
		case 214:
			return 16;
		case 215:
		case 216:
			return 1;

		// These hex ids are 218 to 232 in decimal, for example 0x00DA is 218 and 0x00E8 is 232.
		// getMaxRelay lists the same range in decimal, so keep the two tables in step when adding
		// a model.
		case 0x00DA:
		case 0x00DB:
		case 0x00DC:
		case 0x00DD:
		case 0x00E6:
		case 0x00E7:
		case 0x00E8:
			return 0;

		case 0x00E0:
		case 0x00E1:
		case 0x00E2:
			return 1;
		case 0x00E3:
		case 0x00E4:
		case 0x00E5:
			return 4;
		case 0x00DE:
			return 8;
		case 0x00DF:
			return 16;
		}
		return -1;
	}

	// relay count of the connected model; -1 if not connected or the model is unknown
	int getMaxRelay() {
		// 0 means the model has no relays, which is distinct from -1. Models 93 and 94 report 0
		// here but 1 alarm in getMaxAlarm.
		if (m_CmdThread == null)
			return -1;
		int modelId = m_CmdThread.getmModelID();
		switch (modelId) {
		case 74:
		case 75:
		case 76:
		case 77:
		case 81:
		case 82:
		case 86:
		case 87:
		case 88:
		case 89:
		case 90:
		case 91:
		case 95:
		case 96:
		case 97:
		case 106:
		case 118:
		case 119:
		case 205:
		case 206:
		case 210:
		case 211:
		case 212:
		case 213:
		case 214:
		case 222:
		case 223:
		case 227:
		case 228:
		case 229:
			return 2;
		case 78:
		case 79:
		case 80:
		case 83:
		case 84:
		case 85:
		case 107:
		case 108:
		case 115:
		case 116:
		case 117:
		case 120:
		case 121:
		case 122:
		case 123:
		case 124:
		case 125:
		case 200:
		case 201:
		case 215:
		case 216:
		case 218:
		case 219:
		case 220:
		case 221:
		case 224:
		case 225:
		case 226:
		case 230:
		case 231:
		case 232:
			return 1;
		case 93:
		case 94:
			return 0;
		}
		return -1;
	}

}
