package com.weltador.mviewer;

import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.weltador.mviewer.network.netcmd;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import java.util.List;
import java.util.Timer;

/**
 * Live view with 36 screen and bitmap slots, indexed by 0-based channel. Channel navigation wraps
 * within max_cam.
 */
public class Live extends Activity implements Animation.AnimationListener {
	Matrix matrix;
	Matrix savedMatrix;
    private Matrix savedMatrix2; 

	public String date;
	TextView time, camName;
	public Timer m_PingTimer, m_DelayTimer, m_PauseTimer;
	private netcmd m_CmdThread;
	private boolean m_bNowDisconnectiong, m_bNewHeader = false;
	/**
	 * m_nDisp is 1 while a single channel fills the screen. m_nCh is the 0-based index of that
	 * channel.
	 */
	public int m_nDisp = 4, m_nCh = 0;
	public Bitmap[] _bitmap = new Bitmap[36];
	public int max_cam = 32;
	public ImageView[] m_Screen = new ImageView[36];
	View m_LandScapeBtnView = null;

	private int m_nExit;
	
	public int m_res;
	private int _prevRes, _prevWidth, _prevHeight;
	public int m_nWidth, m_nHeight;
	public boolean isSupportDual;
	
	Button m_btnSplit1, m_btnSplit4, m_btnSplit9, m_btnSplit16, m_btnAudio, _BtnOption;
	private int selectedList;
	LinearLayout m_layout1, m_layout2, m_layout3, m_layout4;
	long[] _mask = new long[36];

	private GoogleApiClient client2;
	public boolean m_audioToggle = false;

	/**
	 * Resets the zoom state. Scale and translation are zeroed in all three matrices, and every
	 * screen goes back to FIT_XY.
	 */
	private void initZoom() {
		
		Log.d("Touch", "call initZoom");
		int cnt_tm = 0;
		float matvals[] = new float[9];
        matrix.getValues(matvals);

        matvals[Matrix.MSCALE_X] = (float) 0;
        matvals[Matrix.MSCALE_Y] = (float) 0;
        matvals[Matrix.MTRANS_X] = 0;
        matvals[Matrix.MTRANS_Y] = 0;
        
        matrix.setValues(matvals);
        savedMatrix.setValues(matvals);
        savedMatrix2.setValues(matvals);

	    savedMatrix.set(matrix);
	    savedMatrix2.set(matrix);
	    
		while (cnt_tm < 36) {
			
			m_Screen[cnt_tm].setScaleType(ImageView.ScaleType.FIT_XY);
			cnt_tm++;
		}
		
	}
	

	public void setTouch(View v) {
		
		if (m_CmdThread == null)
			return;

		int[] i = new int[1];
		boolean notyet = true;
		// Only views held in m_Screen are accepted. A tap on any other view returns before the
		// layout is touched.
		for (i[0] = 0; i[0] < 36 && notyet == true; i[0]++) {
			if (m_Screen[i[0]].equals(v)) {
				notyet = false;
			}
		}
		if (notyet == true)
			return;

		// All 36 screens move into m_layout1 and all but the tapped one are hidden, which switches
		// to single-channel view.
		m_layout1.removeAllViews();
		m_layout2.removeAllViews();
		m_layout3.removeAllViews();
		m_layout4.removeAllViews();

		initZoom();
		
		m_CmdThread.setRescale(false);
		
		for (int j = 0; j < 36; j++) {
			if (m_Screen[j].equals(v))
				m_nCh = j;
			m_layout1.addView(m_Screen[j]);
			m_Screen[j].setVisibility(View.GONE);
		}
		
		m_Screen[m_nCh].setVisibility(View.VISIBLE);
		m_Screen[m_nCh].setScaleType(ImageView.ScaleType.FIT_XY);

		camName.setText("Cam" + (m_nCh + 1));

		if (m_CmdThread != null) {
			m_nDisp = 1;
			_BtnOption.setText("Low");
			selectedList = 1;
			// The mask has one slot per screen, and exactly one channel is marked: the tapped one.
			for (int j = 0; j < 36; j++) {
				_mask[j] = 0;
			}
			_mask[m_nCh] = 1;
			
			ChangeChOptional(_mask);

			m_layout1.setVisibility(View.VISIBLE);
			m_layout2.setVisibility(View.GONE);
			m_layout3.setVisibility(View.GONE);
			m_layout4.setVisibility(View.GONE);

			m_btnSplit1.setBackgroundResource(R.drawable.split1downselector);
			m_btnSplit4.setBackgroundResource(R.drawable.split4selector);
			m_btnSplit9.setBackgroundResource(R.drawable.split9selector);
			m_btnSplit16.setBackgroundResource(R.drawable.split16selector);

			if (m_LandScapeBtnView != null) {
				m_LandScapeBtnView.setVisibility(View.GONE);
			}
		
		}
	}


	public Action getIndexApiAction() {
		Thing object = new Thing.Builder()
		  .setName("Live Page")
		  .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
		  .build();
		return new Action.Builder(Action.TYPE_VIEW)
			.setObject(object)
			.setActionStatus(Action.STATUS_TYPE_COMPLETED)
			.build();
	}

	@Override
	public void onStart() {
		super.onStart();

		client2.connect();
		AppIndex.AppIndexApi.start(client2, getIndexApiAction());
	}

	/**
	 * Codes 8, 9, 24-28, 50, 53 and 63-83 turn frame skipping on, and the other listed codes turn
	 * it off. Unlisted codes, such as 0 or 7, keep the current setting.
	 */
	private void setRes(int res) {

		switch (res) {
		case 1:
			setFrameSkip(false);
			break;
		case 2:
			setFrameSkip(false);
			break;
		case 3:
			setFrameSkip(false);
			break;
		case 4:
			setFrameSkip(false);
			break;
		case 5:
			setFrameSkip(false);
			break;
		case 6:
			setFrameSkip(false);
			break;
		case 8:
			setFrameSkip(true);
			break;
		case 9:
			setFrameSkip(true);
			break;
		case 10:
			setFrameSkip(false);
			break;
		case 11:
			setFrameSkip(false);
			break;
		case 12:
			setFrameSkip(false);
			break;
		case 13:
			setFrameSkip(false);
			break;
		case 14:
			setFrameSkip(false);
			break;
		case 15:
			setFrameSkip(false);
			break;
		case 16:
			setFrameSkip(false);
			break;
		case 17:
			setFrameSkip(false);
			break;
		case 18:
			setFrameSkip(false);
			break;
		case 19:
			setFrameSkip(false);
			break;
		case 20:
			setFrameSkip(false);
			break;
		case 21:
			setFrameSkip(false);
			break;
		case 22:
			setFrameSkip(false);
			break;
		case 23:
			setFrameSkip(false);
			break;
		case 24:
			setFrameSkip(true);
			break;
		case 25:
			setFrameSkip(true);
			break;
		case 26:
			setFrameSkip(true);
			break;
		case 27:
			setFrameSkip(true);
			break;
		case 28:
			setFrameSkip(true);
			break;
		case 29:
			setFrameSkip(false);
			break;
		case 30:
			setFrameSkip(false);
			break;
		case 31:
			setFrameSkip(false);
			break;
		case 32:
			setFrameSkip(false);
			break;
		case 33:
			setFrameSkip(false);
			break;
		case 34:
			setFrameSkip(false);
			break;
		case 35:
			setFrameSkip(false);
			break;
		case 36:
			setFrameSkip(false);
			break;
		case 37:
			setFrameSkip(false);
			break;
		case 38:
			setFrameSkip(false);
			break;
		case 39:
			setFrameSkip(false);
			break;
		case 40:
			setFrameSkip(false);
			break;
		case 41:
			setFrameSkip(false);
			break;
		case 42:
			setFrameSkip(false);
			break;
		case 43:
			setFrameSkip(false);
			break;
		case 44:
			setFrameSkip(false);
			break;
		case 45:
			setFrameSkip(false);
			break;
		case 46:
			setFrameSkip(false);
			break;
		case 47:
			setFrameSkip(false);
			break;
		case 48:
			setFrameSkip(false);
			break;
		case 49:
			setFrameSkip(false);
			break;
		case 50:
			setFrameSkip(true);
			break;
		case 51:
			setFrameSkip(false);
			break;
		case 52:
			setFrameSkip(false);
			break;
		case 53:
			setFrameSkip(true);
			break;
		case 54:
			setFrameSkip(false);
			break;
		case 55:
			setFrameSkip(false);
			break;
		case 56:
			setFrameSkip(false);
			break;
		case 57:
			setFrameSkip(false);
			break;
		case 58:
			setFrameSkip(false);
			break;
		case 59:
			setFrameSkip(false);
			break;
		case 60:
			setFrameSkip(false);
			break;
		case 61:
			setFrameSkip(false);
			break;
		case 62:
			setFrameSkip(false);
			break;
		case 63:
			setFrameSkip(true);
			break;
		case 64:
			setFrameSkip(true);
			break;
		case 65:
			setFrameSkip(true);
			break;
		case 66:
			setFrameSkip(true);
			break;
		case 67:
			setFrameSkip(true);
			break;
		case 68:
			setFrameSkip(true);
			break;
		case 69:
			setFrameSkip(true);
			break;
		case 70:
			setFrameSkip(true);
			break;
		case 71:
			setFrameSkip(true);
			break;
		case 72:
			setFrameSkip(true);
			break;
		case 73:
			setFrameSkip(true);
			break;
		case 74:
			setFrameSkip(true);
			break;
		case 75:
			setFrameSkip(true);
			break;
		case 76:
			setFrameSkip(true);
			break;
		case 77:
			setFrameSkip(true);
			break;
		case 78:
			setFrameSkip(true);
			break;
		case 79:
			setFrameSkip(true);
			break;
		case 80:
			setFrameSkip(true);
			break;
		case 81:
			setFrameSkip(true);
			break;
		case 82:
			setFrameSkip(true);
			break;
		case 83:
			setFrameSkip(true);
			break;
		default:
			break;
		}
	}

	private void setResNew(final int width, final int height) {
		switch (m_nDisp) {
		case 1: {
			// Split views always skip frames. A single channel skips only when its width is above
			// 1000, so 1280 skips and 960 does not.
			if (width > 1000) {
				setFrameSkip(true);
			} else {
				setFrameSkip(false);
			}
			break;
		}
		default: {
			setFrameSkip(true);
			break;
		}
		}

	}

	public void StartDrawImage(int nCh) {

		if (m_CmdThread == null)
			return;
		if (m_CmdThread.getmNetstream() == null)
			return;

		synchronized (this) {
			// Streams with the new header report width and height, and these drive frame skipping.
			// Otherwise the resolution code m_res does.
			m_bNewHeader = m_CmdThread.getmNetstream().GetNewHeaderFlag();
			if (m_bNewHeader) {
				if (_prevWidth != m_nWidth || _prevHeight != m_nHeight) {
					switch (m_nDisp) {
					case 1: {
						if (isSupportDual) {
							_BtnOption.setVisibility(View.VISIBLE);
						}
						// The size is remembered only in single view. In split views the option
						// button is hidden again on each frame until the size matches.
						_prevWidth = m_nWidth;
						_prevHeight = m_nHeight;
						break;
					}
					default: {
						_BtnOption.setVisibility(View.GONE);
						break;
					}
					}
				}
				setResNew(m_nWidth, m_nHeight);
			} else {
				if (_prevRes != m_res) {
					switch (m_nDisp) {
					case 1: {
						if (isSupportDual) {
							_BtnOption.setVisibility(View.VISIBLE);
						}
						_prevRes = m_res;
						break;
					}
					default: {
						_BtnOption.setVisibility(View.GONE);
						break;
					}
					}
				}
				setRes(m_res);
			}
			if (!isSupportDual) {
				_BtnOption.setVisibility(View.GONE);
			}

			if(m_nDisp == 1) {
				// In single-channel view the frame always arrives in slot 0 but is drawn into the
				// selected channel's screen. Split views use one slot per channel. A slot is
				// cleared after drawing so the same frame is not set twice.
				if(_bitmap[0] != null) {
					m_Screen[nCh].setImageBitmap(_bitmap[0]);
					_bitmap[0] = null;
				}
			}
			else
			{
				if(_bitmap[nCh] != null) {
					m_Screen[nCh].setImageBitmap(_bitmap[nCh]);
					_bitmap[nCh] = null;
				}
			}
			
			if (time.getText() != date) {
				time.setText(date);
			}
		}
	}

	public void DisconnectAll() {
		
		// m_bNowDisconnectiong makes a second call a no-op while a disconnect is under way. It is
		// only checked while the command thread is still running.
		if ((m_CmdThread != null) && m_CmdThread.isRunable()) {
			if (m_bNowDisconnectiong)
				return;
			m_bNowDisconnectiong = true;
			m_audioToggle = false;
			


			// The audio stop runs on its own thread so the network call does not block the caller.
			new Thread() {
				public void run() {
					
					if(m_CmdThread != null) {
						m_CmdThread.Cmd_Audio_OutChannel(-1);  // audio out stop
					}
				}
			}.start();	
			
			m_PingTimer.cancel();
			m_PingTimer = null;
			m_DelayTimer.cancel();
			m_DelayTimer = null;

			// Clearing the run flag and interrupting lets the thread leave a blocking wait. join
			// waits at most 2 seconds, and the reference is dropped afterwards even if the thread
			// is still alive.
			m_CmdThread.Runable(false);
			m_CmdThread.interrupt();
			m_nExit = 1;

			try {
				m_CmdThread.join(2000);
			} catch (InterruptedException e) {
			}

			m_CmdThread = null;

			if (m_PauseTimer != null) {
				m_PauseTimer.cancel();
				m_PauseTimer = null;
			}
		}
	}
	
	public void ServiceClose() {
		finish();
		// Build.VERSION.SDK is the API level as a string. Below level 8 the package is restarted
		// at once.
		if (Integer.parseInt(Build.VERSION.SDK) < 8) {
			ActivityManager am = (ActivityManager) this
					.getSystemService(Activity.ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());
		} else {
			// On newer levels a thread polls the process list until this process has dropped to
			// background importance, then restarts the package. The outer loop has no exit, so
			// polling lasts until the process ends.
			new Thread(new Runnable() {
				public void run() {
					ActivityManager am = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
					final String m_myName = getApplicationInfo().processName;
					while (true) {
						List< ActivityManager.RunningAppProcessInfo > fprocesses = am.getRunningAppProcesses();

						for (ActivityManager.RunningAppProcessInfo process: fprocesses) {
							if (process.processName.equals(m_myName)) {
								if (process.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND){
									am.restartPackage(getPackageName());
								}
								Thread.yield();
								break;
							}
						}
					}
				}
			}, "Process Killer").start();
		}
		return;
	}

	private void prevNextFlip(int flipPosition) {

		if (m_CmdThread == null)
			return;
		// flipPosition is the 0-based index of the screen now shown, and the target is the one
		// before it. From index 3 (Cam4) the view moves to index 2, and the 1-based label reads
		// Cam3.
		int val = flipPosition-1;
		m_nCh = val;
		Log.e("debug", "prevNextFlip cam " + flipPosition);
		camName.setText("Cam" + flipPosition);
		if (flipPosition > 0) {
			m_nCh = val;
			m_Screen[flipPosition].setVisibility(View.GONE);
			m_Screen[val].setVisibility(View.VISIBLE);
			Log.e("ChangeChOptional","1001");
			for (int i = 0; i < 36; i++) {
				_mask[i] = 0;
			}
			_mask[val] = 1;
			ChangeChOptional(_mask);
			
			if ( m_audioToggle ) {  // current audio ON
				if ( m_nDisp == 1 ) {
					// Audio channel numbers are 1-based, so flipPosition is the new camera's
					// number here. -2 then tells the audio out to follow it.
					m_CmdThread.Cmd_Set_AudioCh(flipPosition); 
					new Thread() {
						public void run() {
							m_CmdThread.Cmd_Audio_OutChannel( -2); /* change out channel natvie audio driver channel */
						}
					}.start();
				}
			}
			else
			{
				// With audio off, the button image is reset and a stop (-1) is sent on every flip
				// regardless.
				m_btnAudio.setBackgroundResource(R.drawable.dio);
				m_audioToggle = false;
				new Thread() {
					public void run() {
						m_CmdThread.Cmd_Audio_OutChannel( -1); /* out': audio out channel */
					}
				}.start();	
			}
		} else {
			// From index 0 the view wraps to the last camera, but only for the counts 32, 16, 8
			// and 4. Any other max_cam changes only m_nCh and leaves the label as "Cam0".
			m_nCh = max_cam;
			if (max_cam == 32) {
				for (int i = 0; i < 36; i++) {
					_mask[i] = 0;
				}
				_mask[31] = 1;
				camName.setText("Cam32");
				ChangeChOptional(_mask);
				for (int i = 0; i < 36; i++) {
					m_Screen[i].setVisibility(View.GONE);
				}
				m_Screen[31].setVisibility(View.VISIBLE);
				if ( m_audioToggle ) {  // current audio ON
					if ( m_nDisp == 1 ) {
						new Thread() {
							public void run() {
								m_CmdThread.Cmd_Audio_OutChannel( 32); /* out': audio out channel */
							}
						}.start();
					}
				}
				else
				{
					m_btnAudio.setBackgroundResource(R.drawable.dio);
					m_audioToggle = false;
					new Thread() {
						public void run() {
							m_CmdThread.Cmd_Audio_OutChannel( -1); /* out': audio out channel */
						}
					}.start();	
				}
						

			} else if (max_cam == 16) {
				for (int i = 0; i < 36; i++) {
					_mask[i] = 0;
				}
				_mask[15] = 1;
				camName.setText("Cam16");
				ChangeChOptional(_mask);
				for (int i = 0; i < 36; i++) {
					m_Screen[i].setVisibility(View.GONE);
				}
				m_Screen[15].setVisibility(View.VISIBLE);
				if ( m_audioToggle ) {  // current audio ON
					if ( m_nDisp == 1 ) {
						new Thread() {
							public void run() {
								m_CmdThread.Cmd_Audio_OutChannel( 16); /* out': audio out channel */
							}
						}.start();
					}
				}
				else
				{
					m_btnAudio.setBackgroundResource(R.drawable.dio);
					m_audioToggle = false;
					new Thread() {
						public void run() {
							m_CmdThread.Cmd_Audio_OutChannel( -1); /* out': audio out channel */
						}
					}.start();	
				}
			} else if (max_cam == 8) {
				for (int i = 0; i < 36; i++) {
					_mask[i] = 0;
				}
				_mask[7] = 1;
				camName.setText("Cam8");
				ChangeChOptional(_mask);
				for (int i = 0; i < 36; i++) {
					m_Screen[i].setVisibility(View.GONE);
				}
				m_Screen[7].setVisibility(View.VISIBLE);
				if ( m_audioToggle ) {  // current audio ON
					if ( m_nDisp == 1 ) {
						new Thread() {
							public void run() {
								m_CmdThread.Cmd_Audio_OutChannel( 8); /* out': audio out channel */
							}
						}.start();
					}
				}
				else
				{
					m_btnAudio.setBackgroundResource(R.drawable.dio);
					m_audioToggle = false;
					new Thread() {
						public void run() {
							m_CmdThread.Cmd_Audio_OutChannel( -1); /* out': audio out channel */
						}
					}.start();	
				}

			} else if (max_cam == 4) {
				for (int i = 0; i < 36; i++) {
					_mask[i] = 0;
				}
				_mask[3] = 1;
				camName.setText("Cam4");
				ChangeChOptional(_mask);
				for (int i = 0; i < 36; i++) {
					m_Screen[i].setVisibility(View.GONE);
				}
				m_Screen[3].setVisibility(View.VISIBLE);
				if ( m_audioToggle ) {  // current audio ON
					if ( m_nDisp == 1 ) {
						new Thread() {
							public void run() {
								m_CmdThread.Cmd_Audio_OutChannel( 4); /* out': audio out channel */
							}
						}.start();
					}
				}
				else
				{
					m_btnAudio.setBackgroundResource(R.drawable.dio);
					m_audioToggle = false;
					new Thread() {
						public void run() {
							m_CmdThread.Cmd_Audio_OutChannel( -1); /* out': audio out channel */
						}
					}.start();	
				}
			}
		}
	}

	private void flip(int flipPosition) {

		if (m_CmdThread == null) return;

		Log.e("debug","flip cam "+flipPosition);

		// flipPosition is the 0-based index of the screen now shown, so +2 gives the 1-based
		// number of the next camera. Index 0 (Cam1) moves to index 1, labelled Cam2.
		this.camName.setText("Cam"+(flipPosition+2));
		if(flipPosition < (max_cam-1)) {
			m_nCh = flipPosition+1;
			m_Screen[flipPosition].setVisibility(View.GONE);
			m_Screen[flipPosition+1].setVisibility(View.VISIBLE);
			for(int i=0;i<36;i++){ _mask[i] = 0; }
			_mask[flipPosition+1] = 1;
			Log.e("ChangeChOptional","1044");
			ChangeChOptional(_mask);
			if ( m_audioToggle ) {  // current audio ON
				if ( m_nDisp == 1 ) {
					// Same 1-based audio rule: flipPosition + 2 is the number of the camera just
					// shown.
					m_CmdThread.Cmd_Set_AudioCh( flipPosition + 2 ); 
					new Thread() {
						public void run() {
							m_CmdThread.Cmd_Audio_OutChannel( -2); /* change out channel natvie audio driver channel */
						}
					}.start();
				}
			}
			else
			{
				m_btnAudio.setBackgroundResource(R.drawable.dio);
				m_audioToggle = false;
				new Thread() {
					public void run() {
						m_CmdThread.Cmd_Audio_OutChannel( -1); /* out': audio out channel */
					}
				}.start();	
			}
		} else {
			// At the last index (max_cam-1) the view wraps to the first camera, and the label set
			// above is replaced.
			camName.setText("Cam1");
			m_nCh = 0;
			for(int i=0;i<36;i++){ _mask[i] = 0; }
			_mask[0] = 1;
			Log.e("ChangeChOptional","1049");
			ChangeChOptional(_mask);
			for(int i=0;i<36;i++){ m_Screen[i].setVisibility(View.GONE); }
			m_Screen[0].setScaleType(ImageView.ScaleType.FIT_XY);
			m_Screen[0].setVisibility(View.VISIBLE);
			if ( m_audioToggle ) {  // current audio ON
				if ( m_nDisp == 1 ) {
					new Thread() {
						public void run() {
							m_CmdThread.Cmd_Audio_OutChannel( 1); /* out': audio out channel */
						}
					}.start();
				}
			}
			else
			{
				m_btnAudio.setBackgroundResource(R.drawable.dio);
				m_audioToggle = false;
				new Thread() {
					public void run() {
						m_CmdThread.Cmd_Audio_OutChannel( -1); /* out': audio out channel */
					}
				}.start();	
			}
		}
	}

}
