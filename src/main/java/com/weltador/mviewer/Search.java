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
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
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
import com.weltador.mviewer.vo.SearchTime;
import com.gartatro.android.RecycleUtils;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class Search extends Activity implements Animation.AnimationListener
{
	Context m_Context;

	static final int ARCHIVE_ACTIVITY_RESULT = 1;

	////////////////////VIEWMODE////////////////////////
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	static final int SCROLL = 3;
	//////////////////// 변수목록///////////////////////////
	Button m_playControl[] = new Button[7];
	/**
	 * All per-slot arrays hold 36 entries, and the touch loops hard-code 36, so these sizes must
	 * stay equal.
	 */
	long _mask[] = new long[36];
	long _dualmask[] = new long[36];
	private static final int WIDTH = 0;
	private static final int HEIGHT = 1;
	private boolean m_bLand = false;
	private boolean m_bPause = false;
	private static boolean m_bIsConnected = false;
	public int max_cam = 16;
	public int m_nWidth = 352;
	public int m_nHeight = 240;

	private int EXIT_DELAY = 0;
	private int m_nPauseDelay = EXIT_DELAY;
	private boolean m_bDisconnectFlag = false;
	View _optionBtnView =null;
	Button _BtnOption;
	private int m_nCurCam;
	public Timer m_PauseTimer = new Timer(true);
	ProgressDialog m_ConnectDialog;
	ConnectInfo m_ConnectInfo;
	Cursor m_ConnectInfoCursor;

	//////etc
	View		m_coverFlowView;
	private CoverFlow	m_CoverFlow;
	private netcmd m_Cmd = null;
	private static final String TAG = "Touch";
	TextView	m_TextView, m_TextView2;
	public SearchTime m_sTime;
	private TextView m_timeView;
	private SeekBar m_timeSeekbar;
	public TextView m_SpeedText;
	TextView camName;
	public String date;
	private Calendar m_calendar;
	private Toast m_t;
	DelayVO m_VoD;
	//////////


	private static final boolean SET_ARCHIVE = false;
	LinearLayout m_DisplayLayout;
	private DelayDBAdapter m_DelayDBAdapter;
	public int m_nNetCam;
	public int m_nDisp = 4;
	Button m_BtnSplit1, m_BtnSplit4, m_BtnSplit9, m_BtnSplit16,
			m_BtnDivision, m_BtnCapture, m_BtnLiveOnSearch, m_BtnDisconnect;

	private mViewerDBAdapter m_DbAdapter;
	public int m_nCurrSpeed = 1; // 초기값은 1

	////////////////////LAND////////////////////////
	TextView	time;

	Button m_Land_play, m_Land_ff, m_Land_bward,
			m_Land_fend, m_Land_bend, 
			m_Land_frame, m_Land_bframe, m_Land_speed,
			m_btnSpeed, m_SearchLandBtnCapture;
	Button m_btnOrientLock, m_SearchLandBtnSplit1, m_SearchLandBtnSplit4,
	m_SearchLandBtnSplit9, m_SearchLandBtnSplit16,
	m_SearchOSD, m_SearchAudio, m_archive, m_archive_stop,
	m_SearchCalendar;
	private ViewFlipper m_viewFlipper;
	Button m_VrListbtn;
	int m_nDefaultCam = -1;
	private boolean m_bReconnect = false;
	private boolean m_bOrienFlag = false;
	private View m_LandScapeBtnView;
	ToggleButton m_Land_OSD, m_Land_audio;
	private boolean m_bRealDisconnect = false;
	public boolean m_bOsdToggle = true;
	private boolean m_bLocktoggle = true;
	private boolean m_bAudioToggle = false;
	private boolean m_bGoLive = false;
	private int m_nPreTouchPosX = 0;
	public Bitmap _bitmap[] = new Bitmap[36];
	boolean m_bCaptured = false;
	boolean m_bEndCapture = false;
	public boolean m_bIsDrawStopImage = false;
	private String m_beforeStr = null;
	boolean m_bFrameSkip = false;
	boolean m_FrameSkipSpecialBit = false;
	private boolean m_bGoCalendar = false;
	ConnectInfo m_ReconnectInfo;

	////////////////////////////////////////////////////////////////////////////////
	public View m_speedTextView;
	public int m_nCurrentPlay = 3;
	public Handler m_HandlerSearch = null;
	public final byte HANDLER_CMDGET_SEARCHDAY = 0;
	public final byte HANDLER_SELECT_SEARCHDAY = 1;
	public final byte HANDLER_CMDGET_REC_FIRSTLAST = 2;
	public final byte HANDLER_SET_REC_FIRSTLAST = 3;
	public final byte HANDLER_PING_CHECK = 4;
	public final byte HANDLER_PING_CHECK_FAILED = 5;
	public final byte HANDLER_PING_CHECK_SUCCESS = 6;
	public final byte HANDLER_ON_SEARCH_SITE_CONNECTED = 7;
	public final byte FLAG_SEARCH_SITE_CONNECT_CLICK = 8;
	public final byte FLAG_SEARCH_SITE_DISCONNECT_CLICK = 9;
	public final byte FLAG_SEARCH_SITE_CONNECTTED = 10;
	public final byte FLAG_SEARCH_SITE_DISCONNECTTED = 11;
	public final byte FLAG_SEARCH_TAB_CHANGE = 12;
	public final byte CONNECT_FAILED_ID_ERROR = 13;
	public final byte CONNECT_FAILED_PW_ERROR = 14;
	public final byte CONNECT_FAILED_NOUSER_ERROR = 15;
	public final byte CONNECT_FAILED_MAX_ERROR = 16;
	public final byte CONNECT_FAILED_STREAM_CONNECT_ERROR = 17;
	public final byte HANDLER_SEARCH_STOPED = 18;
	public final byte HANDLER_SEARCH_STOP = 19;
	public final byte HANDLER_BTN_DISPLAY = 20;
	public final byte HANDLER_STREAM_DISPLAY = 21;
	public final byte HANDLER_ON_LIVE_SITE_CONNECTED = 22;
	public final byte CONNECTED = 23;
	public final byte RECORD_DAY = 24;
	public final byte PLAY_STOP = 25;
	public final byte DVR_ARCHIVING = 26;
	public final byte OVER_DAY = 27;
	public final byte CONNECT_SEARCH_SUCCESS = 28;
	public final byte CONNECT_SEARCH_FAILED = 29;
	/**
	 * Codes 112 and 113 sit apart from the 0 to 29 range. A new code must not reuse any of these
	 * values.
	 */
	public final byte CONNECT_FAILE_TIMEOUT = 112;
	private int m_nTimeout = 10;
	private int m_nCount = m_nTimeout;
	private boolean m_bDoubleCheck = false;
	private boolean m_bUseTimeout = false;
	int m_nPingFailedCnt = 0;
	public final byte OUT_OF_MEMORY = 113;
	////////////////////////////////////////////////
	LinearLayout m_Layout1;
	LinearLayout m_Layout2;
	LinearLayout m_Layout3;
	LinearLayout m_Layout4;
	LinearLayout m_timeLayout, m_Searchlandtop, m_Topmargins, m_Bottom_1, m_Displaybottommargin;
	LinearLayout.LayoutParams m_Param;
	private boolean m_bPrint_OutOfMemory_Message = false;

	public int m_nYear = 0;
	public int m_nMonth = 0;
	public int m_nDay = 0;
	public int m_nHour = -1;
	public int m_nMin = -1; 
	public int m_nSec = -1;

	LinearLayout m_MainLayout, m_LinearLayout2;
	private boolean m_bChangeCam = false;

	public ImageView m_Screen[] = new ImageView[36];

	////////////////////////////////////////////////
	////Screen에 쓰이는 변수들
	private boolean m_nIsChangedCurrSpeed = false;
	Matrix matrix = new Matrix(); 
	Matrix savedMatrix = new Matrix();
	private Matrix savedMatrix2 = new Matrix();
	int mode = NONE; // 현재 줌뷰의 상태를 나타냅니다.
	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist = 1f;
	private int m_nExit = -1;
	private int m_nselectedList = 1;
	float fDefaultScaleX = 1.0f;
	float fDefaultScaleY = 1.0f;
	private int m_nPrevTime = 0;

	////// 터치할 때 딜레이를 주는 부분 ///////////
	public Timer m_PingTimer = new Timer(true);
	private int m_nTouchDelay = -1;
	private int m_nSearchDelay = -1;
	public Timer m_DelayTimer = new Timer(true);

	////이미지 뷰에 대한 OnTouchListener//////
	View.OnTouchListener MyTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View view, MotionEvent event) {
			int index_Screen = 0;

			// Finds the slot of the touched view, falling back to slot 0 when none of the 36
			// match. isScrollPoint takes the 1-based slot number.
			for (int nIndex = 0; nIndex < 36; nIndex++) {
				if (m_Screen[nIndex].equals(view)) {
					index_Screen = nIndex;
					break;
				}
			}

			if (!isScrollPoint(index_Screen + 1, event.getX()))
				return false;

			ImageView v;
			try {
				// A non-ImageView is not handled here and its touch is left unconsumed.
				v = (ImageView) view;
			} catch (Exception e) {
				Log.d(TAG, "mode=ImageViewError");
				return false;
			}

			// Touches on the time seek bar are passed on rather than consumed.
			if (view.equals(m_timeSeekbar))
				return false;

			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: // 첫번째 손가락이 스크린을 터치하였을때
				m_nPreTouchPosX = (int) event.getX();

				// Pan and zoom exist only in the single-channel layout and only when isCovert is
				// false. Everywhere else every gesture is treated as a swipe or tap.
				if (m_nDisp == 1) {
					if (isCovert(v)) {
						mode = SCROLL;
					} else if (isZoomStatus(v, index_Screen + 1)) {
						savedMatrix.set(matrix);
						start.set(event.getX(), event.getY());
						mode = DRAG;
					} else {
						mode = SCROLL;
					}
				} else {
					mode = SCROLL;
				}
				break;
			case MotionEvent.ACTION_UP:
			// Lifting a second finger ends the gesture the same way as lifting the last one.
			case MotionEvent.ACTION_POINTER_UP:
				int currentPosX = (int) event.getX(); // 현재 터치포지션 X값

				// Horizontal travel must exceed 4 px to count as a swipe. Right-to-left shows the
				// next view, left-to-right the previous one, and anything shorter is a tap. No
				// swipe is taken while the landscape buttons are visible.
				if (mode == SCROLL) {
					v.setScaleType(ImageView.ScaleType.FIT_XY);
					// 현재 포지션이 이전 포지션보다 작으면 다음 뷰, 크면 이전 뷰로 넘긴다.
					if (currentPosX + 4 < m_nPreTouchPosX) {
						// 가로뷰의 버튼이 보여지고 있을 때는 넘기지 않는다.
						if (m_LandScapeBtnView.getVisibility() == View.VISIBLE)
							return false;
						int index = 0;
						for (int i = 0; i < 36; i++) {
							if (view.equals(m_Screen[i])) {
								index = i;
								break;
							}
						}
						Log.d(TAG, "NextView");
						MoveNextView(index);
					} else if (currentPosX - 4 > m_nPreTouchPosX) {
						if (m_LandScapeBtnView.getVisibility() == View.VISIBLE)
							return false;
						int index1 = 0;
						for (int i = 0; i < 36; i++) {
							if (view.equals(m_Screen[i])) {
								index1 = i;
								break;
							}
						}
						Log.d(TAG, "PrevView");
						MovewPreviousView(index1);
					} else {
						// 좌우 방향의 제스쳐가 아닌 이미지뷰의 클릭이다.
						if (m_bLand) {// 가로뷰 모드면 가로뷰의 컨트롤버튼들을 보이거나 숨김
							if (m_LandScapeBtnView != null) {
								if (m_LandScapeBtnView.getVisibility() == View.GONE) {
									// Speed 32 is labelled EXTREME instead of with a multiplier.
									if (m_nCurrSpeed == 32) {
										m_Land_speed.setText("EXTREME");
									} else {
										m_Land_speed.setText("Speed x" + m_nCurrSpeed);
									}

									m_LandScapeBtnView.setVisibility(View.VISIBLE);
									if (m_bOsdToggle) {
										m_Land_OSD.setChecked(true);
										m_Land_OSD.setTextColor(Color.GREEN);
									} else {
										m_Land_OSD.setChecked(false);
										m_Land_OSD.setTextColor(Color.WHITE);
									}
									if (m_bAudioToggle) {
										m_Land_audio.setChecked(true);
										m_Land_audio.setTextColor(Color.GREEN);
									} else {
										m_Land_audio.setChecked(false);
										m_Land_audio.setTextColor(Color.WHITE);
									}
								} else {
									m_LandScapeBtnView.setVisibility(View.GONE);
								}
							}
						} else {
							// In portrait a tap selects the touched channel in multi-split
							// layouts. In the single layout this happens only when isCovert holds.
							if (m_nDisp != 1 || isCovert(v)) {
								setTouch(view);
								ChangeChOptional(true);
							}
						}
					}
					m_nPreTouchPosX = currentPosX;
				} else {
					mode = NONE;
				}

				break;
			case MotionEvent.ACTION_MOVE:// 터치가 된 상태에서 손가락이 움직였을때
				if (m_nDisp != 1 || isCovert(v)) {
					mode = SCROLL;
					break;
				}
				if (mode == DRAG) {
					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - start.x, event.getY()
							- start.y);
				} else if (mode == ZOOM) {
					// pinch zooming
					v.setScaleType(ImageView.ScaleType.MATRIX);
					float newDist = spacing(event);
					// Distances of 10 px or less are ignored. This keeps finger jitter from
					// producing extreme scales.
					if (newDist > 10f) {
						matrix.set(savedMatrix);
						// Scale is relative to the finger distance at the second touch-down and is
						// applied to the saved matrix on every move, so it does not compound. For
						// example, 100 px growing to 150 px gives 1.5.
						float scale = newDist / oldDist;
						matrix.postScale(scale, scale, mid.x, mid.y);
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN: // 멀티터치가 된 상태에서 처음 터치되었을 때
				if (m_nDisp != 1 || isCovert(v)) {
					mode = SCROLL;
					break;
				}
				oldDist = spacing(event);
				// A zoom starts only when the fingers are more than 10 px apart, which also keeps
				// oldDist away from zero in the division above.
				if (oldDist > 10f) {
					savedMatrix.set(matrix);
					midPoint(mid, event);
					mode = ZOOM;
					Log.d(TAG, "mode=ZOOM");
				}
				break;
			default:
				break;
			}

			// Only the single-channel layout uses the zoom matrix. matrixTurning adjusts it before
			// it is applied to the view.
			if (m_nDisp == 1) {
				matrixTurning(matrix, v);
				v.setImageMatrix(matrix);
			}

			return true;
		}
	};

	public boolean isSupportDual = false;
	public byte m_res = 0;

	@Override
	protected void onDestroy() {
		// The flag is static, so it is cleared first to keep a later instance from seeing this
		// session as connected.
		m_bIsConnected = false;
		super.onDestroy();

		// Restart the package to drop its processes.
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getPackageName();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			am.restartPackage(packageName);
		} else {
			Iterator<ActivityManager.RunningAppProcessInfo> iter = am.getRunningAppProcesses().iterator();
			while (iter.hasNext()) {
				iter.next().importance = 500;
				am.restartPackage(packageName);
			}
		}

		// Views are recycled only after super.onDestroy(), followed by the screen slots.
		RecycleUtils.recursiveRecycle(m_MainLayout);
		RecycleUtils.recursiveRecycle(m_LinearLayout2);
		RecycleUtils.recursiveRecycle(m_Bottom_1);
		RecycleUtils.recursiveRecycle(m_Searchlandtop);
		RecycleUtils.recursiveRecycle(m_Topmargins);
		RecycleUtils.recursiveRecycle(m_Displaybottommargin);
		RecycleUtils.recursiveRecycle(m_Layout1);
		RecycleUtils.recursiveRecycle(m_Layout2);
		RecycleUtils.recursiveRecycle(m_Layout3);
		RecycleUtils.recursiveRecycle(m_Layout4);
		RecycleUtils.recursiveRecycle(m_btnSpeed);
		RecycleUtils.recursiveRecycle(m_btnOrientLock);
		RecycleUtils.recursiveRecycle(m_SearchLandBtnCapture);
		RecycleUtils.recursiveRecycle(m_SearchLandBtnSplit16);
		RecycleUtils.recursiveRecycle(m_SearchLandBtnSplit9);
		RecycleUtils.recursiveRecycle(m_SearchLandBtnSplit4);
		RecycleUtils.recursiveRecycle(m_SearchLandBtnSplit1);
		RecycleUtils.recursiveRecycle(m_Land_bend);
		RecycleUtils.recursiveRecycle(m_Land_bframe);
		RecycleUtils.recursiveRecycle(m_Land_bward);
		RecycleUtils.recursiveRecycle(m_Land_play);
		RecycleUtils.recursiveRecycle(m_Land_ff);
		RecycleUtils.recursiveRecycle(m_Land_frame);
		RecycleUtils.recursiveRecycle(m_Land_fend);
		RecycleUtils.recursiveRecycle(m_Land_OSD);
		RecycleUtils.recursiveRecycle(m_Land_audio);
		RecycleUtils.recursiveRecycle(m_Land_speed);
		RecycleUtils.recursiveRecycle(m_TextView);
		RecycleUtils.recursiveRecycle(m_TextView2);
		RecycleUtils.recursiveRecycle(m_timeView);
		RecycleUtils.recursiveRecycle(m_timeSeekbar);
		RecycleUtils.recursiveRecycle((LinearLayout) findViewById(R.id.searchActivity));
		recycleScreen();
		RecycleUtils.checkUsedMemory("Search.onDestroy()");
	}

	/**
	 * First ping after 1 s, then every 3 s on the timer thread. Skipped while there is no command
	 * object.
	 */
	private void pingTimer() {
		m_PingTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (m_Cmd != null)
					m_Cmd.Cmd_Ping_Check();
			}
		}, 1000, 3000);
	}

	/**
	 * Counts both delays down every 500 ms, starting 2 s after scheduling. Each counter stops at
	 * -1, so an idle counter does not keep falling.
	 */
	private void m_DelayTimer() {
		m_DelayTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (m_nTouchDelay >= 0)
					m_nTouchDelay--;

				if (m_nSearchDelay >= 0)
					m_nSearchDelay--;
			}
		}, 2000, 500);
	}
	
	/**
	 * Runs on the timer's background thread, first after 500 ms and then every 1003 ms, and acts
	 * only while m_nExit is 2. With EXIT_DELAY at 0 the pre-decrement takes the counter to -1 on
	 * the first such tick, so the exit follows within about a second.
	 */
	private void PauseTimer() {
		m_PauseTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (m_nExit == 2) {
					// The counter is reset before disconnecting so a later exit starts again from
					// EXIT_DELAY. The DB adapter is closed and nulled here, so nothing may use it
					// after this branch has run.
					if ((--m_nPauseDelay) < 0) {
						m_nPauseDelay = EXIT_DELAY;
						m_bDisconnectFlag = true;
						DisconnectAll();						
						m_DbAdapter.close();
						m_DbAdapter = null;
						finish(); // finish Activity
					}
				}
			}
		}, 500, 1003);
	}
	private void setTouchDelay() {
		// Four 500 ms ticks: isTouchDelay stays true while the counter reads 4, 3, 2 or 1, about 2
		// s, and turns false at 0.
		m_nTouchDelay = 4;
	}
	private boolean isTouchDelay() {
		if (m_nTouchDelay > 0)
			return true;
		else
			return false;
	}
	private void setSearchDelay() {
		
		// A single tick, so isSearchDelay is true for at most about 500 ms.
		m_nSearchDelay = 1;
	}
	
	private boolean isSearchDelay() {
		if (m_nSearchDelay > 0) {
			return true;
		}
		return false;
	}

	void setOptionButton() {

		_BtnOption = (Button) findViewById(R.id.searchbtnoption);
		// An alpha of 70 out of 255 leaves the button mostly transparent. Clicks do nothing unless
		// isSupportDual is set.
		_BtnOption.getBackground().setAlpha(70);
		_BtnOption.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				if(isSupportDual) {
					DialogSelectOption();
				}

			}
		});

	}
}
