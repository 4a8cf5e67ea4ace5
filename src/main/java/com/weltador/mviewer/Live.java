package com.weltador.mviewer;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.weltador.mviewer.db.DelayDBAdapter;
import com.weltador.mviewer.db.mViewerDBAdapter;
import com.weltador.mviewer.gallery.CoverFlow;
import com.weltador.mviewer.network.netcmd;
import com.weltador.mviewer.vo.ConnectInfo;
import com.weltador.mviewer.vo.DelayVO;
import com.gartatro.android.RecycleUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class Live extends Activity implements Animation.AnimationListener {
	/**
	 * Touch states: DRAG pans a zoomed single screen, ZOOM is a two-finger pinch, and SCROLL means
	 * a swipe between screens or a tap.
	 */
	private static final String TAG = "Touch";
	// These matrices will be used to move and zoom image
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	private Matrix savedMatrix2 = new Matrix();

	// We can be in one of these states
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	static final int SCROLL = 3;

	int mode = NONE;
	/**
	 * Referenced by m_nPauseDelay below, so it must stay declared above it.
	 */
	private int EXIT_DELAY = 0;

	// Remember some things for zooming
	PointF startZoom = new PointF();
	PointF midZoom = new PointF();
	float oldDist = 1f;

	private static final int WIDTH = 0;
	private static final int HEIGHT = 1;
	float fDefaultScaleX = 1;
	float fDefaultScaleY = 1;

	private int m_nTouchDelay = -1;
	/**
	 * Daemon timers, so they never keep the process alive on their own.
	 */
	public Timer m_DelayTimer = new Timer(true);
	private int m_nPauseDelay = EXIT_DELAY;
	public Timer m_PauseTimer = new Timer(true);
	private boolean m_bPause = false;
	private int m_nExit = -1;
	public short m_nNetCam;

	ConnectInfo m_ClickedConnectInfo;
	private boolean m_bConnectFail = false;
	ProgressDialog m_ConnectDialog;
	Cursor m_ConnectInfoCursor;
	Context m_Context;
	LinearLayout.LayoutParams m_param;

	LinearLayout m_MainLayout;
	LinearLayout m_DisplayLayout;
	LinearLayout m_LinearLayout1;
	LinearLayout m_LinearLayout2;
	LinearLayout m_timeLayout;
	LinearLayout m_Bottom_2;
	private CoverFlow m_CoverFlow;

	private ViewFlipper m_ViewFlipper;

	// 키 이벤트
	Button m_btnSearch;
	Button m_btnPtz;
	LinearLayout m_bottombtn;
	LinearLayout m_layout1;
	LinearLayout m_layout2, m_Topmagin, m_Bottommagin;
	LinearLayout m_layout3;
	LinearLayout m_layout4;
	LinearLayout m_middlebtn;
	Button m_btnSplit1;
	Button m_btnSplit4;
	Button m_btnSplit9;
	Button m_btnSplit16;
	Button m_btnAudio;
	Button m_btnOSD;
	Button m_btnCapture;
	Button m_btnDisconnect;
	Button m_OrientLock;

	Button m_btnAlarm;
	Button m_btnDivision;
	Button[] m_btnAlarms = new Button[16];
	Button[] m_btnRelays = new Button[2];

	/**
	 * Sized for 36 screens; the touch handlers scan exactly 36 slots to find the touched view.
	 */
	public ImageView[] m_Screen = new ImageView[36];
	public Bitmap[] _bitmap = new Bitmap[36];
	boolean[] m_bAlarmflag = new boolean[32];
	boolean m_bLocktoggle = true;
	private boolean m_bOrienFlag = false;

	private final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 0;

	TextView time;
	TextView camName;
	TextView m_textViewIp;
	TextView m_textViewDVRName;
	public String date;
	View _optionBtnView = null;
	View m_PtzView = null;
	View m_LandScapeBtnView = null;
	View m_AlarmView = null;
	View m_VrListView = null;
	Button _BtnOption;
	Button m_vrListBtn;

	ImageButton m_PtzButton_TL = null;
	ImageButton m_PtzButton_T = null;
	ImageButton m_PtzButton_TR = null;
	ImageButton m_PtzButton_L = null;
	ImageButton m_PtzButton_C = null;
	ImageButton m_PtzButton_R = null;
	ImageButton m_PtzButton_BL = null;
	ImageButton m_PtzButton_B = null;
	ImageButton m_PtzButton_BR = null;

	ImageButton[] m_PresetButton = new ImageButton[3];

	ImageButton m_PtzButton_ZI = null;
	ImageButton m_PtzButton_ZC = null;
	ImageButton m_PtzButton_ZO = null;

	private boolean m_bLand = false;

	Button m_LandSplit1;
	Button m_LandSplit4;
	Button m_LandSplit9;
	Button m_LandSplit16;

	Button m_LandPTZ;
	Button m_LandCapture;
	ToggleButton m_LandOSD, m_LandAudio;
	private int m_nPreTouchPosX = 0;

	public boolean m_alarmToggle = false;
	public boolean m_ptzToggle = false;
	public boolean m_audioToggle = false;
	public boolean m_osdToggle = true;

	public int m_nDisp = 4;
	public int max_cam = 32;
	public int m_res;
	int m_nCh = 0;
	boolean m_bFrameSkip = false;

	private netcmd m_CmdThread = null;

	private mViewerDBAdapter m_DbAdapter;
	private DelayDBAdapter m_DelayDBAdapter;
	DelayVO m_VoD;
	private boolean m_bSearchConnect = false;
	private static boolean m_IsConnected = false;

	public Handler m_handler;
	private boolean m_bNewHeader = false;

	private GoogleApiClient client;
	private GoogleApiClient client2;

	private int _prevRes = 0;
	private int _prevWidth = 0;
	private int _prevHeight = 0;
	private int selectedList = 1;
	public int m_nWidth = 352;
	public int m_nHeight = 240;
	public boolean isSupportDual = false;

	/**
	 * Records the finger's x position and returns false, so the button still receives its normal
	 * click.
	 */
	View.OnTouchListener btnTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				m_nPreTouchPosX = (int) event.getX();
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				int x = (int) event.getX();
				m_nPreTouchPosX = x;
			}
			return false;
		}
	};

	View.OnTouchListener MyTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// find the screen that was touched, the first one if none matches
			int iCh = 0;
			while (true) {
				if (iCh >= 36) {
					iCh = 0;
					break;
				}
				if (m_Screen[iCh].equals(v)) {
					break;
				}
				iCh++;
			}
			// isScrollPoint takes the 1-based screen number; when it refuses, the event is not
			// consumed.
			if (!isScrollPoint(iCh + 1, event.getX())) {
				return false;
			}

			ImageView view;
			try {
				view = (ImageView) v;
			} catch (Exception e) {
				Log.d(TAG, "mode=ImageViewError");
				return false;
			}

			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				m_nPreTouchPosX = (int) event.getX();
				// Dragging only happens in single-screen view with the image zoomed; anything else
				// is treated as a swipe or tap.
				if (m_nDisp != 1) {
					mode = SCROLL;
					break;
				}
				if (!isZoomStatus(view)) {
					mode = SCROLL;
					break;
				}
				savedMatrix.set(matrix);
				startZoom.set(event.getX(), event.getY());
				Log.d(TAG, "mode=DRAG");
				mode = DRAG;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				if (mode == SCROLL) {
					view.setScaleType(ImageView.ScaleType.FIT_XY);
					int x = (int) event.getX();
					// A move of more than 4 px counts as a swipe. For example, a touch down at
					// x=100 and up at x=95 gives 99 < 100, so the next view is shown; up at x=97
					// is neither swipe and counts as a tap.
					if (x + 4 < m_nPreTouchPosX) {
						int index = 0;
						while (true) {
							if (index >= 36) {
								index = 0;
								break;
							}
							if (v.equals(m_Screen[index])) {
								break;
							}
							index++;
						}
						MoveNextView(index);
					} else if (x - 4 > m_nPreTouchPosX) {
						int index = 0;
						while (true) {
							if (index >= 36) {
								index = 0;
								break;
							}
							if (v.equals(m_Screen[index])) {
								break;
							}
							index++;
						}
						MovewPreviousView(index);
					} else if (m_nDisp == 1) {
						// A tap in landscape single view closes an open PTZ panel first; otherwise
						// it toggles the landscape button bar and syncs its OSD and audio toggles
						// with the current state.
						if (m_bLand && m_LandScapeBtnView != null) {
							if (m_LandScapeBtnView.getVisibility() == View.GONE) {
								if (m_PtzView.getVisibility() == View.VISIBLE) {
									m_ptzToggle = false;
									m_PtzView.setVisibility(View.GONE);
									_BtnOption.setVisibility(View.VISIBLE);
									m_btnPtz.setBackgroundResource(R.drawable.preset);
								} else {
									m_LandScapeBtnView.setVisibility(View.VISIBLE);
									_BtnOption.setVisibility(View.GONE);
									if (m_osdToggle) {
										m_LandOSD.setChecked(true);
										m_LandOSD.setTextColor(Color.GREEN);
									} else {
										m_LandOSD.setChecked(false);
										m_LandOSD.setTextColor(Color.WHITE);
									}
									if (m_audioToggle) {
										m_LandAudio.setChecked(true);
										m_LandAudio.setTextColor(Color.GREEN);
									} else {
										m_LandAudio.setChecked(false);
										m_LandAudio.setTextColor(Color.WHITE);
									}
								}
							} else {
								m_LandScapeBtnView.setVisibility(View.GONE);
								_BtnOption.setVisibility(View.VISIBLE);
							}
						}
					} else {
						setTouch(v);
					}
					m_nPreTouchPosX = x;
					// Returns false so the up event is not consumed after a swipe or tap.
					return false;
				}
				mode = NONE;
				Log.d(TAG, "AU : mode=NONE");
				break;
			case MotionEvent.ACTION_MOVE:
				if (m_nDisp != 1) {
					mode = SCROLL;
					break;
				}
				if (mode == DRAG) {
					// Restarting from savedMatrix makes each move relative to the touch-down point
					// rather than accumulating per event.
					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - startZoom.x,
							event.getY() - startZoom.y);
				} else if (mode == ZOOM) {
					view.setScaleType(ImageView.ScaleType.MATRIX);
					float newDist = spacing(event);
					// Distances of 10 px or less are ignored to avoid dividing by a near-zero
					// finger spacing. Scale is newDist / oldDist from the pinch start, e.g. 150 /
					// 100 gives 1.5x around the midpoint.
					if (newDist > 10f) {
						matrix.set(savedMatrix);
						float scale = newDist / oldDist;
						matrix.postScale(scale, scale, midZoom.x, midZoom.y);
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				if (m_nDisp != 1) {
					mode = SCROLL;
					break;
				}
				oldDist = spacing(event);
				// Zoom only starts when the two fingers are more than 10 px apart.
				if (oldDist > 10f) {
					savedMatrix.set(matrix);
					midPoint(midZoom, event);
					mode = ZOOM;
					Log.d(TAG, "mode=ZOOM");
				}
				break;
			default:
				break;
			}

			// Only the single-screen view is drawn through the matrix; multi-screen views keep
			// FIT_XY.
			if (m_nDisp == 1) {
				matrixTurning(matrix, view);
				view.setImageMatrix(matrix);
			}
			return true;
		}
	};

	protected void onDestroy() {
		super.onDestroy();
		// Memory is logged before and after teardown; the labels tell the two readings apart.
		RecycleUtils.checkUsedMemory("Live.onDestroy1()");
		
		// KILL process
		ActivityManager m = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);

		String mypackage = getPackageName();

		if (Build.VERSION.SDK_INT < 8) {
			m.restartPackage(mypackage);
		} else {
			Iterator<ActivityManager.RunningAppProcessInfo> i = m.getRunningAppProcesses().iterator();
			while (i.hasNext()) {
				ActivityManager.RunningAppProcessInfo info = i.next();
				info.importance = 500;
				m.restartPackage(mypackage);
			}
		}
		
		recycleScreen();
		
		RecycleUtils.recursiveRecycle(m_PtzView);
		RecycleUtils.recursiveRecycle(m_LandScapeBtnView);
		RecycleUtils.recursiveRecycle(m_AlarmView);
		RecycleUtils.recursiveRecycle(m_VrListView);

		RecycleUtils.recursiveRecycle(m_PtzButton_TL);
		RecycleUtils.recursiveRecycle(m_PtzButton_T);
		RecycleUtils.recursiveRecycle(m_PtzButton_TR);
		RecycleUtils.recursiveRecycle(m_PtzButton_L);
		RecycleUtils.recursiveRecycle(m_PtzButton_R);
		RecycleUtils.recursiveRecycle(m_PtzButton_R);
		RecycleUtils.recursiveRecycle(m_PtzButton_BL);
		RecycleUtils.recursiveRecycle(m_PtzButton_B);
		RecycleUtils.recursiveRecycle(m_PtzButton_BR);
		RecycleUtils.recursiveRecycle(m_PtzButton_ZI);
		RecycleUtils.recursiveRecycle(m_PtzButton_ZC);
		RecycleUtils.recursiveRecycle(m_PtzButton_ZO);

		RecycleUtils.recursiveRecycle(m_PresetButton[0]);
		RecycleUtils.recursiveRecycle(m_PresetButton[1]);
		RecycleUtils.recursiveRecycle(m_PresetButton[2]);
		
		RecycleUtils.recursiveRecycle(m_ViewFlipper);

		for (int i = 0; i < 36; i++) {
			RecycleUtils.recursiveRecycle(m_Screen[i]);
		}

		// Cleared so the ping timer task stops sending pings.
		m_CmdThread = null;

		m_Context = null;
		
		RecycleUtils.checkUsedMemory("Live.onDestroy2()");
	}

	private void pingTimer() {
		// First ping after 1 s, then every 4 s; skipped while no command thread exists.
		m_PingTimer.schedule(new TimerTask() {
			public void run() {
				if (m_CmdThread != null) {
					m_CmdThread.Cmd_Ping_Check();
				}
			}
		}, 1000, 4000);
	}

	private void DelayTimer() {
		// Ticks every 500 ms after a 2 s start and counts down to -1 at the lowest.
		m_DelayTimer.schedule(new TimerTask() {
			public void run() {
				if (m_nTouchDelay >= 0) {
					m_nTouchDelay--;
				}
			}
		}, 2000, 500);
	}

	private void PauseTimer() {
		m_PauseTimer.schedule(new TimerTask() {
			public void run() {
				// close everything once the pause delay has run out
				if (m_nExit == 2 && --m_nPauseDelay <= 0) {
					// The disconnect flag is set before DisconnectAll, and the database is closed
					// before finish and ServiceClose.
					m_bDisconnectFlag = true;
					DisconnectAll();
					m_DbAdapter.close();
					m_DbAdapter = null;
					m_nExit = 2;
					m_IsConnected = false;
					finish();
					ServiceClose();
				}
			}
		}, 500, 1003);
	}

	private void setTouchDelay() {
		// With the 500 ms countdown, 4 keeps isTouchDelay true for about 2 s.
		m_nTouchDelay = 4;
	}

	private boolean isTouchDelay() {
		return (m_nTouchDelay > 0) ? true : false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AudioManager audioManager = null;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The disconnect flag must be set before gogo() runs. Back is consumed here, so the
			// system's default back handling never runs.
			m_bDisconnectFlag = true; 
			gogo();
			m_IsConnected = false;
			return true;
		case KeyEvent.KEYCODE_VOLUME_UP:
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// Flag 1 is AudioManager.FLAG_SHOW_UI, which shows the volume slider; returning true
			// keeps the system from adjusting the volume a second time.
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, 1);
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, 1);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private String m_BeforeStr = null;
	private boolean m_bReconnect = false;
	boolean m_bEndCapture = false;
	private ConnectInfo m_ReconnectInfo = null;
	private boolean m_bRealDisconnected = false;
	private boolean m_bDisconnectFlag = false;
	long _mask[] = new long[36];

	/**
	 * Handler message codes; each value must stay unique and fit in a byte.
	 */
	public final byte HANDLER_STREAM_DISPLAY = 9;
	ArrayList<android.R.integer> chMaskList;
	public final byte HANDLER_PING_CHECK = 10;
	public final byte HANDLER_PING_CHECK_FAILED = 11;
	public final byte HANDLER_PING_CHECK_SUCCESS = 12;
	public final byte HANDLER_ON_LIVE_SITE_CONNECTED = 13;
	public final byte FLAG_LIVE_SITE_CONNECT_CLICK = 14;
	public final byte FLAG_LIVE_SITE_DISCONNECT_CLICK = 15;
	public final byte FLAG_LIVE_SITE_CONNECTTED = 16;
	public final byte FLAG_LIVE_SITE_DISCONNECTTED = 17;
	public final byte FLAG_LIVE_TAB_CHANGE = 18;
	public final byte CONNECT_FAILED_ID_ERROR = 19;
	public final byte CONNECT_FAILED_PW_ERROR = 20;
	public final byte CONNECT_FAILED_NOUSER_ERROR = 21;
	public final byte CONNECT_FAILED_MAX_ERROR = 22;
	public final byte CONNECT_FAILED_STREAM_CONNECT_ERROR = 23;

	public final byte DVR_ARCHIVING = 24;
	public final byte CONNECT_LIVE_SUCCESS = 25;
	public final byte CONNECT_LIVE_FAILED = 26;
	public final byte CONNECT_FAILE_TIMEOUT = 112;
	public final byte OUT_OF_MEMORY = 113;
	
	private int m_nTimeout = 10;
	/**
	 * Copies m_nTimeout (10) at construction, so m_nTimeout must stay declared above it.
	 */
	private int m_nCount = m_nTimeout;
	private boolean m_bDoubleCheck = false;
	private boolean m_bUseTimeout = false;
	private boolean m_bPrint_OutOfMemory_Message = false;
	private boolean m_bChangeCam = false;
	boolean m_bCaptured = false;

	private int m_nPingFailedCnt = 0;
	private Toast m_t = null;
	public Timer m_PingTimer = new Timer(true);
	private boolean m_bNowDisconnectiong = false;
}
