package com.weltador.mviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.weltador.mviewer.network.netcmd;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

public class Live extends Activity implements Animation.AnimationListener {

	Cursor m_ConnectInfoCursor;

	LinearLayout m_layout1, m_layout2, m_layout3, m_layout4;

	Button m_LandPTZ;
	ToggleButton m_LandAudio;
	Button _BtnOption;

	Button m_OrientLock;
	boolean m_bLocktoggle = true;

	Button m_vrListBtn;
	View m_VrListView = null;


	private netcmd m_CmdThread;
	private boolean m_bPause;
	private boolean m_bChangeCam;

	public boolean isSupportDual;


	public boolean getPauseStatus() {
		return m_bPause;
	}

	protected void onPause() {
		super.onPause();

		Log.d("STATUS", "onPause");
		// moveTaskToBack runs only on the first pause after a resume. m_nExit is then set to 2, so
		// a repeat pause skips it until onResume sets it back to 0.
		if(m_nExit == 0) {
			if(moveTaskToBack(true)) {
				Log.d("STATUS", "onPause OK");
			} else {
				Log.d("STATUS", "onPause fail");
			}
		}
		m_nExit = 2;
		m_bPause = true;
	}

	protected void onResume() {
		// Stops the activity from managing the connection cursor before the resume work in
		// super.onResume.
		stopManagingCursor(m_ConnectInfoCursor);

		super.onResume();

		m_bPause = false;
		m_nExit = 0;
		m_nPauseDelay = EXIT_DELAY;

		Log.d("STATUS", "onResume");
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppIndex.AppIndexApi.end(client2, getIndexApiAction());
		Log.d("STATUS", "onStop");

		client2.disconnect();
	}

	private GoogleApiClient client2;

	private int EXIT_DELAY;

	private int m_nPauseDelay;
	private int m_nExit;

	public String getAppTitleName() {
		return getString(R.string.app_name);
	}

	View m_PtzView = null;
	View m_LandScapeBtnView = null;

	private int selectedList;//默认为0，即列表中的第一项。
	Button m_btnDivision;
	Button m_btnSplit1;
	Button m_btnSplit4;
	Button m_btnSplit9;
	Button m_btnSplit16;
	Button m_btnPtz;
	Button m_btnAudio;

	public boolean m_ptzToggle = false;
	public boolean m_audioToggle = false;

	public int m_nDisp = 4;
	int m_nCh = 0;

	long[] _mask = new long[36];

	TextView camName;

	public ImageView[] m_Screen = new ImageView[36];


	/**
	 * This only runs once for each time m_bChangeCam is set, because the flag is cleared before
	 * the reset.
	 */
	void setFilpRecycle(int nCh) {
		if(false == m_bChangeCam)
			return;

		m_bChangeCam = false;

		for(int i=0; i<32; i++){
			m_Screen[i].setBackgroundResource(android.R.color.background_dark);
		}

	}

	void initScreenRecycle() {
		for(int i=0; i<32; i++){
			m_Screen[i].setBackgroundResource(android.R.color.background_dark);
		}
	}

	public int GetModelType()
	{
		// Returns -1 when no command thread exists yet.
		if( m_CmdThread != null )
			return m_CmdThread.GetModelType();
		else
			return -1;
	}

	void setDivisionButton() {
		m_btnDivision = (Button)findViewById(R.id.btndivision);
		m_btnDivision.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Taps that arrive while the touch delay is still running are dropped, so fast
				// repeated taps do not skip layouts.
				if( isTouchDelay() ) {
					return;
				}
				setTouchDelay();

				if(m_CmdThread==null)
					return;

				initZoom();

				// Each tap moves to the next layout in the cycle 1x1, 2x2, 3x3, 4x4 and back; the
				// branch is picked by the current m_nDisp, so the 16 case builds 1x1. Any other
				// m_nDisp value matches no branch and only initScreenRecycle runs.
				if( m_nDisp == 16 )	{//1x1
					if(m_PtzView.getVisibility()==View.VISIBLE)
					{
						m_ptzToggle = false;
						m_PtzView.setVisibility(View.GONE);
						m_btnPtz.setBackgroundResource(R.drawable.preset);
					}
					if( isSupportDual ) _BtnOption.setVisibility(View.VISIBLE);
					else _BtnOption.setVisibility(View.GONE);
					m_btnAudio.setBackgroundResource(R.drawable.dio);
					m_audioToggle = false;
					// Audio is switched off on every layout change. The command is sent on its own
					// thread so the UI thread does not wait on it.
					new Thread() {
						public void run() {
							m_CmdThread.Cmd_Audio_OutChannel(-1);
						}
					}.start();
					m_nDisp = 1;
					// _mask has one entry per screen. A 1 marks a channel to request, so 1x1 asks
					// only for channel 0. The same array is later used by the stream quality
					// dialog.
					for(int i=0; i<36; i++){
						_mask[i] = 0;
					}
					_mask[0] = 1;
					camName.setText("Cam1");
					_BtnOption.setText("Low");
					// Entering 1x1 always starts on the second dialog item, "Low Quality", which
					// matches the "Low" label set above.
					selectedList = 1;

					ChangeChOptional(_mask);

					// A view can only have one parent, so every row is cleared before any screen
					// is added again. Adding a screen that is still attached elsewhere would
					// throw.
					m_layout1.removeAllViews();
					m_layout2.removeAllViews();
					m_layout3.removeAllViews();
					m_layout4.removeAllViews();

					// All 36 screens go into the first row, but only screen 0 is left visible.
					for(int i=0; i<36; i++)
					{
						m_layout1.addView(m_Screen[i]);
						m_Screen[i].setVisibility(View.GONE);
					}
					m_Screen[0].setVisibility(View.VISIBLE);
					m_Screen[0].setScaleType(ImageView.ScaleType.FIT_XY);

					m_layout1.setVisibility(View.VISIBLE);
					m_layout2.setVisibility(View.GONE);
					m_layout3.setVisibility(View.GONE);
					m_layout4.setVisibility(View.GONE);

					m_CmdThread.setRescale(false);
					m_btnSplit1.setBackgroundResource(R.drawable.split1downselector);
					m_btnSplit4.setBackgroundResource(R.drawable.split4selector);
					m_btnSplit9.setBackgroundResource(R.drawable.split9selector);
					m_btnSplit16.setBackgroundResource(R.drawable.split16selector);

					m_nCh = 0;
				} else if( m_nDisp == 1 ) {//2x2
					if(m_PtzView.getVisibility()==View.VISIBLE)
					{
						m_ptzToggle = false;
						m_PtzView.setVisibility(View.GONE);
						m_btnPtz.setBackgroundResource(R.drawable.preset);
					}
					m_btnAudio.setBackgroundResource(R.drawable.dio);
					m_audioToggle = false;
					new Thread() {
						public void run() {
							m_CmdThread.Cmd_Audio_OutChannel(-1);
						}
					}.start();
					m_nDisp = 4;

					for(int i=0; i<36; i++){
						_mask[i] = 0;
					}
					_mask[0] = 1;
					_mask[1] = 1;
					_mask[2] = 1;
					_mask[3] = 1;

					camName.setText("Cam1~4");

					ChangeChOptional(_mask);

					m_layout1.setVisibility(View.VISIBLE);
					m_layout2.setVisibility(View.VISIBLE);
					m_layout3.setVisibility(View.GONE);
					m_layout4.setVisibility(View.GONE);

					m_layout1.removeAllViews();
					m_layout2.removeAllViews();
					m_layout3.removeAllViews();
					m_layout4.removeAllViews();

					// Screens go in pairs: 0,1 then 4,5 and so on into row 1, and 2,3 then 6,7
					// into row 2. With only 0 to 3 visible, this gives 0,1 on top and 2,3 below.
					// Row 2 also takes 32 to 35.
					for(int i =0; i<36; i++)
					{
						if(i==0 || i==1 || i==4 || i==5 || i==8 || i==9 || i==12 ||
							i==13 || i==16 || i==17 || i==20 || i==21 || i==24 || i==25 || i==28 || i==29)
						{
							m_layout1.addView(m_Screen[i]);
						}
						else
						{
							m_layout2.addView(m_Screen[i]);
						}
					}
					for(int i=0; i<36; i++)
					{
						if(i==0 || i==1 || i==2 || i==3 )
						{
							m_Screen[i].setVisibility(View.VISIBLE);
							m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
						}
						else
						{
							m_Screen[i].setVisibility(View.GONE);
						}
					}
					m_CmdThread.setRescale(true);
					m_btnSplit1.setBackgroundResource(R.drawable.split1selector);
					m_btnSplit4.setBackgroundResource(R.drawable.split4downselector);
					m_btnSplit9.setBackgroundResource(R.drawable.split9selector);
					m_btnSplit16.setBackgroundResource(R.drawable.split16selector);

					// for single channel dual stream
					_BtnOption.setVisibility(View.GONE);
				} else if( m_nDisp == 4 ) { // 3x3
					if(m_PtzView.getVisibility()==View.VISIBLE)
					{
						m_PtzView.setVisibility(View.GONE);
						m_ptzToggle = false;
						m_btnPtz.setBackgroundResource(R.drawable.preset);
					}
					m_btnAudio.setBackgroundResource(R.drawable.dio);
					m_audioToggle = false;
					new Thread() {
						public void run() {
							m_CmdThread.Cmd_Audio_OutChannel(-1);
						}
					}.start();
					m_nDisp = 9;
					for(int i=0; i<36; i++){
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

					camName.setText("Cam1~9");

					ChangeChOptional(_mask);

					m_layout1.setVisibility(View.VISIBLE);
					m_layout2.setVisibility(View.VISIBLE);
					m_layout3.setVisibility(View.VISIBLE);
					m_layout4.setVisibility(View.GONE);

					m_layout1.removeAllViews();
					m_layout2.removeAllViews();
					m_layout3.removeAllViews();
					m_layout4.removeAllViews();

					// Screens go in runs of three: 0 to 2 then 9 to 11 into row 1, 3 to 5 into row
					// 2, and 6 to 8 into row 3. Only 0 to 8 are shown, one 3x3 block.
					for(int i =0; i<36; i++)
					{
						if(i==0 || i==1 || i==2 || i==9 || i==10 || i==11 || i==18 ||
								i==19 || i==20 || i==27 || i==28 || i==29)
						{
							m_layout1.addView(m_Screen[i]);
						}
						else if(i==3 || i==4 || i==5 || i==12 || i==13 || i==14 || i==21 ||
							i==22 || i==23 || i==30 || i==31 || i==32)
						{
							m_layout2.addView(m_Screen[i]);
						}
						else if(i==6 || i==7 || i==8 || i==15 || i==16 || i==17 || i==24 ||
								i==25 || i==26 || i==33 || i==34 || i==35)
						{
							m_layout3.addView(m_Screen[i]);
						}
					}
					for(int i=0; i<36; i++)
					{
						m_layout1.setVisibility(View.VISIBLE);
						m_layout2.setVisibility(View.VISIBLE);
						m_layout3.setVisibility(View.VISIBLE);
						m_layout4.setVisibility(View.GONE);
						if(i==0 || i==1 || i==2 || i==3 || i==4 || i==5 || i==6 ||
								i==7 || i==8)
						{
							m_Screen[i].setVisibility(View.VISIBLE);
							m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
						}
						else
						{
							m_Screen[i].setVisibility(View.GONE);
						}
					}
					m_Screen[16].setVisibility(View.GONE);
					m_Screen[17].setVisibility(View.GONE);

					m_btnSplit1.setBackgroundResource(R.drawable.split1selector);
					m_btnSplit4.setBackgroundResource(R.drawable.split4selector);
					m_btnSplit9.setBackgroundResource(R.drawable.split9downselector);
					m_btnSplit16.setBackgroundResource(R.drawable.split16selector);

					_BtnOption.setVisibility(View.GONE);

					m_CmdThread.setRescale(true);
				} else if( m_nDisp == 9 ) { //4X4
					if(m_PtzView.getVisibility()==View.VISIBLE)
					{
						m_ptzToggle = false;
						m_PtzView.setVisibility(View.GONE);
						m_btnPtz.setBackgroundResource(R.drawable.preset);
					}
					m_btnAudio.setBackgroundResource(R.drawable.dio);
					m_audioToggle = false;
					new Thread() {
						public void run() {
							m_CmdThread.Cmd_Audio_OutChannel(-1);
						}
					}.start();

					m_nDisp = 16;
					for(int i=0; i<36; i++){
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
					_mask[10]= 1;
					_mask[11]= 1;
					_mask[12]= 1;
					_mask[13]= 1;
					_mask[14]= 1;
					_mask[15]= 1;

					camName.setText("Cam1~16");

					ChangeChOptional(_mask);

					m_layout1.setVisibility(View.VISIBLE);
					m_layout2.setVisibility(View.VISIBLE);
					m_layout3.setVisibility(View.VISIBLE);
					m_layout4.setVisibility(View.VISIBLE);

					m_layout1.removeAllViews();
					m_layout2.removeAllViews();
					m_layout3.removeAllViews();
					m_layout4.removeAllViews();

					// Only screens 0 to 31 are attached: 0 to 3 and 16 to 19 in row 1, 4 to 7 in
					// row 2, and so on. Screens 32 to 35 have no parent in this layout. The loop
					// below still sets their visibility.
					for(int i =0; i<32; i++)
					{
						if((i >= 0 && i<= 3 ) || (i >=16 && i<=19 ))
						{
							m_layout1.addView(m_Screen[i]);
						}
						else if((i>=4 && i<=7) || (i>=20 && i<=23))
						{
							m_layout2.addView(m_Screen[i]);
						}
						else if((i>=8 && i<=11) || (i>=24 && i<=27))
						{
							m_layout3.addView(m_Screen[i]);
						}
						else if((i>=12 && i<=15) || (i>=28 && i<=31))
						{
							m_layout4.addView(m_Screen[i]);
						}
					}

					for(int i=0; i<36; i++)
					{
						if(i<16)
						{
							m_Screen[i].setVisibility(View.VISIBLE);
							m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
						}
						else
						{
							m_Screen[i].setVisibility(View.GONE);
						}
					}

					m_btnSplit1.setBackgroundResource(R.drawable.split1selector);
					m_btnSplit4.setBackgroundResource(R.drawable.split4selector);
					m_btnSplit9.setBackgroundResource(R.drawable.split9selector);
					m_btnSplit16.setBackgroundResource(R.drawable.split16downselector);

					_BtnOption.setVisibility(View.GONE);

					m_CmdThread.setRescale(true);
				}

				// Every screen background is reset after the layout change, but only screens 0 to
				// 31.
				initScreenRecycle();
			}

		});
	}

	private void DialogSelectOption()
	{
		final String[] _list = {"High Quality", "Low Quality"};

		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("Video Stream");

		b.setSingleChoiceItems(_list, selectedList, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selectedList = which;
			}
		}).setPositiveButton("Ok", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 is "High Quality". Any other index selects the low stream. The current
				// channel mask is applied again with the new mode.
				if(selectedList==0) {
					setDualStreamMode(false, _mask);
					_BtnOption.setText("High");
				}
				else {
					setDualStreamMode(true, _mask);
					_BtnOption.setText("Low");
				}

				initZoom();
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		b.show();
	}

	void setOptionButton() {
		_BtnOption = (Button)findViewById(R.id.btnoption);
		// Drawable alpha runs from 0 to 255, so 70 leaves the background about 27% opaque.
		_BtnOption.getBackground().setAlpha(70);
		_BtnOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( isSupportDual ) DialogSelectOption();
			}
		});
	}

	void setOrientLockButton() {
		m_OrientLock = (Button)findViewById(R.id.btnlock);
		m_OrientLock.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// m_bLocktoggle starts true, so the first tap unlocks and hands orientation to the
				// sensor.
				m_bLocktoggle = !m_bLocktoggle;
				if(m_bLocktoggle)
				{
					m_OrientLock.setBackgroundResource(R.drawable.land_lock_down);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				}
				else
				{
					m_OrientLock.setBackgroundResource(R.drawable.land_lock);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
			}
		});
	}

	void setDvrListButton() {
		m_vrListBtn = (Button)findViewById(R.id.drlistbtn);
		m_vrListBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
					if(m_VrListView.getVisibility()==View.VISIBLE)
					{
						m_vrListBtn.setBackgroundResource(R.drawable.vrlist);
						m_VrListView.setVisibility(View.GONE);
					}
					else
					{
						m_vrListBtn.setBackgroundResource(R.drawable.vrlist_down);
						m_VrListView.setVisibility(View.VISIBLE);
					}
			}
		});
	}

	void setLandPtzButton() {
		m_LandPTZ = (Button)findViewById(R.id.btnlandptz);
		m_LandPTZ.getBackground().setAlpha(70);
		m_LandPTZ.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// PTZ Control is only valid in 1X1 mode.
				if(m_nDisp!=1)
					return;

				m_ptzToggle = !m_ptzToggle;
				if(m_ptzToggle)
				{

					m_PtzView.setVisibility(View.VISIBLE);
					_BtnOption.setVisibility(View.GONE);
					m_btnPtz.setBackgroundResource(R.drawable.preset_down);
					m_LandScapeBtnView.setVisibility(View.GONE);
				}
				else
				{
					m_ptzToggle = false;
					m_PtzView.setVisibility(View.GONE);
					m_btnPtz.setBackgroundResource(R.drawable.preset);
				}

				// for single channel dual stream
				if( isSupportDual ) _BtnOption.setVisibility(View.VISIBLE);
				else _BtnOption.setVisibility(View.GONE);
			}
		});
	}

	void setLandAudioButton() {
		m_LandAudio = (ToggleButton)findViewById(R.id.btnlandAudio);
		m_LandAudio.getBackground().setAlpha(70);
		m_LandAudio.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Outside 1x1, audio is forced off: the toggle is unchecked, its text goes white,
				// and the flag is cleared.
				if(m_nDisp!=1)
				{
					m_LandAudio.setChecked(false);
					m_LandAudio.setTextColor(0xFFFFFFFF);
					m_audioToggle = false;
					return;
				}
				m_audioToggle = !m_audioToggle;
				if(m_audioToggle)
				{
					if(m_nDisp==1)
					{
						// ARGB colours: opaque green while audio is on, opaque white while it is
						// off.
						m_LandAudio.setTextColor(0xFF00FF00);
						m_btnAudio.setBackgroundResource(R.drawable.dio_down);
						int nChannel=0;
						// The audio channel is the first visible screen among 0 to 15.
						// Cmd_Set_AudioCh takes it 1-based, so screen 0 becomes channel 1.
						for(nChannel=0 ; nChannel<16; nChannel++){
							if(m_Screen[nChannel].getVisibility() == View.VISIBLE)
								break;
						}
						// no visible screen among the first 16: use the first channel
						if(nChannel >= 16)
							nChannel = 0;
						m_CmdThread.Cmd_Set_AudioCh(nChannel+1);
						new Thread() {
							public void run() {
								// -2 is sent when audio turns on and -1 when it turns off. Both go
								// on their own thread.
								m_CmdThread.Cmd_Audio_OutChannel(-2);
							}
						}.start();
					}
				}
				else
				{
					m_LandAudio.setTextColor(0xFFFFFFFF);
					m_btnAudio.setBackgroundResource(R.drawable.dio);
					m_audioToggle = false;
					new Thread() {
						public void run() {
							m_CmdThread.Cmd_Audio_OutChannel(-1);
						}
					}.start();
				}
			}
		});
	}

}
