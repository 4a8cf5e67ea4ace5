/*
 * Runs the playback screen for one recorder. It opens a netcmd connection from the connectInfo
 * extra, starts at the searchTime extra, and shows up to 36 ImageView tiles, regrouped into four
 * row layouts for 1, 4, 9 or 16 splits. Split changes, swipes and taps rebuild _mask and most of
 * them send a stop with the old mask and a play with the new one: a CMD_Set_Search_Data call, then
 * Cmd_Search_Thread on a new thread. Events reach the UI thread as m_HandlerSearch messages, and a
 * HANDLER_STREAM_DISPLAY message with a camera number in arg1 draws through StartDrawImage, which
 * also moves the seek bar and the time label. m_nCurrentPlay holds the transport state; leaving
 * while playback runs takes two messages, one that saves a capture and one that tears down through
 * DisconnectAll. Three daemon timers run alongside: pings every 3 s, 500 ms ticks for the tap and
 * button throttles, and a countdown that can finish the activity after onPause.
 */
package com.weltador.mviewer;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView.ScaleType;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;
import com.weltador.mviewer.archive.archive_activity;
import com.weltador.mviewer.db.DelayDBAdapter;
import com.weltador.mviewer.db.mViewerDBAdapter;
import com.weltador.mviewer.gallery.CoverFlow;
import com.weltador.mviewer.network.netcmd;
import com.weltador.mviewer.vo.ConnectInfo;
import com.weltador.mviewer.vo.DelayVO;
import com.weltador.mviewer.vo.SearchTime;
import com.gartatro.android.RecycleUtils;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Search playback screen that shows up to 36 camera tiles in 1, 4, 9 or 16 layouts and pages
 * between them with a ViewFlipper.
 * Search screen with one ImageView per camera slot and a parallel 36-entry mask, flipping either
 * single cameras or groups of four.
 * Search screen that shows camera tiles in groups and drives search playback through netcmd. Each
 * group change rewrites _mask and starts the search thread again.
 * Search (playback) activity: playback control, the time display and seek bar,
 * orientation changes, connection errors, the permission and storage checks,
 * and recycling of the screen views.
 * Search playback screen. m_nCurrentPlay holds the playback state and every transport button moves
 * it. That state also decides whether leaving for Live or the calendar happens at once or is
 * deferred through postStreamDisplay().
 */
public class Search extends Activity implements Animation.AnimationListener
{
	/**
	 * Context used for alerts and toasts. onCreate sets it to this activity. CustomDialog
	 * reassigns it to the context it is built with; checkDialog passes Search.this, so it stays
	 * the same activity.
	 */
	Context m_Context;

	static final int ARCHIVE_ACTIVITY_RESULT = 1;

	////////////////////VIEWMODE////////////////////////
	static final int NONE = 0;
	/**
	 * Values of mode. DRAG pans a zoomed single-camera image, ZOOM scales it with two fingers, and
	 * SCROLL makes the gesture either a swipe between views or a tap. NONE is set when a DRAG or
	 * ZOOM gesture ends.
	 */
	static final int DRAG = 1;
	static final int ZOOM = 2;
	static final int SCROLL = 3;
	//////////////////// 변수목록///////////////////////////
	Button m_playControl[] = new Button[7];
	/**
	 * All per-slot arrays hold 36 entries, and the touch loops hard-code 36, so these sizes must
	 * stay equal.
	 * One mask entry per channel tile; both arrays match the 36 entries of m_Screen.
	 * One entry per tile. 1 marks a camera included in the next search command and 0 leaves it
	 * out.
	 * One entry per screen slot, set to 1 for the slots the current view shows and 0 for the rest.
	 * It is shared by every request and rebuilt before each one.
	 * One entry per 0-based channel index, with 1 marking a channel of the current group. Its
	 * length matches m_Screen, so the same index addresses both.
	 * Passed unchanged with every search command sent from this class.
	 */
	long _mask[] = new long[36];
	/**
	 * Mask passed to CMD_Set_DualStream_Data when "High Quality" is chosen in DialogSelectOption,
	 * after every entry is zeroed; the "Low Quality" choice passes _mask itself. Nothing else in
	 * this class writes it.
	 */
	long _dualmask[] = new long[36];
	private static final int WIDTH = 0;
	private static final int HEIGHT = 1;
	/**
	 * True while the device is in landscape, as set by onConfigurationChanged. In landscape a tap
	 * on a tile shows or hides m_LandScapeBtnView instead of switching to the single-camera view.
	 */
	private boolean m_bLand = false;
	/**
	 * Set in onPause and cleared in onResume; getPauseStatus makes it readable from other classes.
	 */
	private boolean m_bPause = false;
	/**
	 * Static, so it is shared by every instance and outlives recreation of the activity.
	 * Static, so one value is shared by every instance of this activity. disconnectBtnClick clears
	 * it before either of its paths.
	 */
	private static boolean m_bIsConnected = false;	//Server와 접속여부
	/**
	 * prevFlip4 has cases only for 32, 16 and 8. The mask and screen arrays hold 36 slots, so
	 * max_cam must not exceed 36.
	 * Sets where forward stepping wraps back to Cam1~4: after one group for 4, two for 8, four for
	 * 16, otherwise eight groups up to Cam29~32.
	 */
	public int max_cam = 16;
	/**
	 * Compared with 1000 in ChangeChOptional: in the single view, frame skip is turned on only
	 * when this is above 1000 and the state is not 5 (frame forward). With the default of 352, the
	 * single view runs without frame skip.
	 */
	public int m_nWidth = 352;
	public int m_nHeight = 240;

	/**
	 * Number of pause-timer ticks, about one second each, to wait after onPause before
	 * disconnecting. onCreate maps the stored delay code to this value; code 2, for example, gives
	 * 180 ticks, roughly three minutes in the background before the activity finishes. A value of
	 * 5 also makes onCreate skip startPauseTimer.
	 */
	private int m_nExitDelay = 0;
	/**
	 * Countdown for the pause timer. Its initializer copies m_nExitDelay before onCreate sets that
	 * field, so it holds 0 until onResume copies the mapped value. The timer task refills it from
	 * m_nExitDelay each time it expires.
	 */
	private int m_nPauseDelay = m_nExitDelay;
	/**
	 * When true, HANDLER_STREAM_DISPLAY stops drawing and runs the exit path instead. The first
	 * message saves a capture; the next one disconnects and opens the screen chosen by m_bGoLive,
	 * m_bGoCalendar or m_bReconnect.
	 */
	private boolean m_bDisconnectFlag = false;
	View _optionBtnView =null;
	Button _BtnOption;
	/**
	 * Zero-based index of the camera in the single view, kept by setTouch, flip, prevNextFlip and
	 * the split-1 paths. The archive button sends it plus one.
	 */
	private int m_nCurCam;
	/**
	 * Daemon timer, so it does not keep the process alive. DisconnectAll cancels it and sets the
	 * field to null, and a cancelled java.util.Timer accepts no further tasks.
	 */
	public Timer m_PauseTimer = new Timer(true);
	/**
	 * Progress dialog shown while connecting. onCreate creates it only when connectInfo is
	 * present; the connection handlers, the ping failure path and the exit paths dismiss it.
	 */
	ProgressDialog m_ConnectDialog;
	ConnectInfo m_ConnectInfo;
	/**
	 * Cursor from the most recent getConnectInfoList call. That method hands it to
	 * startManagingCursor, and onResume calls stopManagingCursor on it.
	 */
	Cursor m_ConnectInfoCursor;

	//////etc
	View		m_coverFlowView;
	private CoverFlow	m_CoverFlow;
	//---------------------------------------------------------------------//
	// Variable
	// Network variable
	private netcmd m_Cmd = null;
	private static final String TAG = "Touch";
	TextView	m_TextView, m_TextView2;
	/**
	 * Start point taken from the intent. onCreate copies its date into m_nYear, m_nMonth and
	 * m_nDay. Its time is used by getSearchTime and the other time builders for as long as m_nHour
	 * is -1.
	 */
	public SearchTime m_sTime;
	private TextView m_timeView;
	private SeekBar m_timeSeekbar;
	public TextView m_SpeedText;
	// GUI variable
	TextView camName;
	/**
	 * Date text shown in the time label and offered as the default snapshot name. This class only
	 * reads it; saveFirstImage and CustomDialog stop early while it is null.
	 */
	public String date;
	/**
	 * Time of day shown in m_timeView. changeSeekbar uses it to ignore frames older than the one
	 * shown, checkLastTime tests it for 23:59:59, and getSearchTime reads it while the landscape
	 * buttons are visible.
	 */
	private Calendar m_calendar;
	/**
	 * One toast reused for every saved snapshot path, so a new save replaces the text of the
	 * previous toast instead of stacking another one.
	 */
	private Toast m_SnapshotToast;
	/**
	 * Delay settings row read by setDB_Delay; onCreate turns its delay code into m_nExitDelay.
	 */
	DelayVO m_DelayVO;
	//////////


	private static final boolean SET_ARCHIVE = false;
	LinearLayout m_DisplayLayout;
	/**
	 * Adapter for the delay settings table, opened in setDB_Delay.
	 */
	private DelayDBAdapter m_DelayDBAdapter;
	public int m_nNetCam;
	/**
	 * Number of channels shown at once: 1, 4, 9 or 16. It starts at 4.
	 * Current split count: 1, 4, 9 or 16. Each split handler returns early when it already equals
	 * its own count.
	 * BACKWARD and FORWARD respond only when this is 1. With the default of 4 those two buttons do
	 * nothing.
	 */
	public int m_nDisp = 4;
	// split buttons
	Button m_BtnSplit1, m_BtnSplit4, m_BtnSplit9, m_BtnSplit16,
			m_BtnDivision, m_BtnCapture, m_BtnLiveOnSearch, m_BtnDisconnect;

	/**
	 * Device list database, opened in onCreate and read by getConnectInfoList. DisconnectAll
	 * closes it. The pause-timer exit and the ping-failure dialog also set the field to null.
	 */
	private mViewerDBAdapter m_DbAdapter;
	/**
	 * Playback speed factor. setSpeed cycles it through 1, 2, 4, 8, 16 and 32, then back to 1; 32
	 * is labelled "Extreme". It is sent as the last argument of the FF and REW commands.
	 */
	public int m_nCurrSpeed = 1; // 초기값은 1

	////////////////////LAND////////////////////////
	TextView	time;

	// ================================================================
	// Play control button
	// ================================================================
	Button m_Land_play, m_Land_ff, m_Land_bward,
			m_Land_fend, m_Land_bend, 
			m_Land_frame, m_Land_bframe, m_Land_speed,
			m_btnSpeed, m_SearchLandBtnCapture;
	Button m_btnOrientLock, m_SearchLandBtnSplit1, m_SearchLandBtnSplit4,
	m_SearchLandBtnSplit9, m_SearchLandBtnSplit16,
	m_SearchOSD, m_SearchAudio, m_archive, m_archive_stop,
	m_SearchCalendar;
	/**
	 * MoveNextView and MovePreviousView call showNext and showPrevious on this flipper after the
	 * flip methods have already changed which tiles are visible. The in and out animations are set
	 * just before each call.
	 */
	private ViewFlipper m_viewFlipper;
	// ================================================================
	// Display dvr list
	// ================================================================
	Button m_VrListbtn;
	/**
	 * First camera index passed to changeSeekbar; -1 means none yet. From then on only that
	 * camera's frames move the seek bar and the displayed time, so several visible cameras do not
	 * each move it.
	 */
	int m_nDefaultCam = -1;
	/**
	 * Set by a tap in the cover flow. The exit then ends in CalendarForSearch with
	 * m_ReconnectInfo, the tapped device, instead of the current one.
	 */
	private boolean m_bReconnect = false;
	/**
	 * Set by onConfigurationChanged. The next HANDLER_STREAM_DISPLAY rearranges the portrait or
	 * landscape controls and clears this flag instead of drawing a frame.
	 */
	private boolean m_bOrienFlag = false;
	private View m_LandScapeBtnView;
	ToggleButton m_Land_OSD, m_Land_audio;
	private boolean m_bRealDisconnect = false;	// 연결 종료 처리가 이미 진행되었는지 여부
	/**
	 * Whether the camera-name and time overlays are shown. setOSD flips it, and the landscape OSD
	 * toggle is redrawn from it.
	 */
	public boolean m_bOsdToggle = true;
	/**
	 * Starts true to match the portrait lock requested in onCreate; setLockToggle flips it.
	 */
	private boolean m_bLocktoggle = true;
	/**
	 * Whether audio is requested for the single-camera view. Most view changes clear it or send
	 * Cmd_Audio_OutChannel(-1); the single-camera flips carry it over to the new camera.
	 */
	private boolean m_bAudioToggle = false;
	/**
	 * Set by setLiveOnSearch when playback is running, so the deferred exit opens
	 * ForwaringActivity.
	 */
	private boolean m_bGoLive = false;
	/**
	 * X position of the last ACTION_DOWN or handled lift. It is compared with the lift position to
	 * tell a swipe from a tap.
	 */
	private int m_nPreTouchPosX = 0;
	/**
	 * Frame buffers that this class draws and clears. In the single view only entry 0 is used,
	 * whichever camera is shown; in split views each entry matches its own tile. StartDrawImage
	 * sets an entry to null after drawing it.
	 */
	public Bitmap _bitmap[] = new Bitmap[36];
	boolean m_bCaptured = false;
	/**
	 * Marks that the capture pass of the exit has already run. The connecting-dialog cancel sets
	 * it directly, so that exit skips the capture.
	 */
	boolean m_bEndCapture = false;
	/**
	 * Cleared whenever play resumes from a stopped or stepping state; this class never sets it to
	 * true.
	 */
	public boolean m_bIsDrawStopImage = false;
	private String m_beforeStr = null;
	/**
	 * Last frame-skip state sent to the stream by setFrameSkip. The frame-forward handlers read it
	 * to choose between stepping with setNextFrame and sending the plain frame-forward command.
	 */
	boolean m_bFrameSkip = false;
	/**
	 * One-shot flag: when set, the next frame-forward press takes the restart-and-step path once
	 * and clears it. ChangeChOptional, getFirstSearchTime and getEndSearchTime also clear it.
	 */
	boolean m_FrameSkipSpecialBit = false;
	/**
	 * Set by setSearchCalendar while playback runs, so the deferred exit opens CalendarForSearch
	 * for the current device.
	 */
	private boolean m_bGoCalendar = false;
	ConnectInfo m_ReconnectInfo;

	////////////////////////////////////////////////////////////////////////////////
	public View m_speedTextView;
	/**
	 * Playback state, as the transport buttons set it: 0 first frame, 1 frame back, 2 rewind, 3
	 * play, 4 fast forward, 5 frame forward, 6 last frame, 7 stop. The Back key, the calendar
	 * button and onConfigurationChanged treat 2 to 4 as running playback. The Live and disconnect
	 * buttons treat every state except 7 that way.
	 */
	public int m_nCurrentPlay = 3; 	// 재생 상태 값, 3=Play
	/**
	 * Created in setupHandleMessageEvent while onCreate runs on the main thread, so its cases run
	 * on the UI thread and may touch views.
	 */
	public Handler m_HandlerSearch = null;
	/**
	 * Message codes for m_HandlerSearch. Because they are final fields with constant initializers,
	 * they are compile-time constants, which lets the handler's switch use them as case labels.
	 * Each must keep a distinct value.
	 */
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
	public final byte FLAG_SEARCH_SITE_CONNECTED = 10;
	public final byte FLAG_SEARCH_SITE_DISCONNECTED = 11;
	public final byte FLAG_SEARCH_TAB_CHANGE = 12;
	public final byte CONNECT_FAILED_ID_ERROR = 13;
	public final byte CONNECT_FAILED_PW_ERROR = 14;
	public final byte CONNECT_FAILED_NOUSER_ERROR = 15;
	public final byte CONNECT_FAILED_MAX_ERROR = 16;
	public final byte CONNECT_FAILED_STREAM_CONNECT_ERROR = 17;
	public final byte HANDLER_SEARCH_STOPPED = 18;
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
	public final byte CONNECT_FAILED_TIMEOUT = 112;
	/**
	 * Start value for m_nCount; resetCounter restores it.
	 */
	private int m_nTimeout = 10;
	private int m_nCount = m_nTimeout;
	/**
	 * Second stage of checkCountTime. Once it is set, every call decrements the counter one more
	 * time.
	 */
	private boolean m_bDoubleCheck = false;
	/**
	 * Gate for checkCountTime; while it is false that method returns false without counting.
	 */
	private boolean m_bUseTimeout = false;
	/**
	 * Number of consecutive failed pings; each successful ping resets it to zero.
	 */
	int m_nPingFailedCnt = 0;
	public final byte OUT_OF_MEMORY = 113;
	////////////////////////////////////////////////
	LinearLayout m_Layout1;
	LinearLayout m_Layout2;
	LinearLayout m_Layout3;
	LinearLayout m_Layout4;
	LinearLayout m_timeLayout, m_Searchlandtop, m_Topmargins, m_Bottom_1, m_Displaybottommargin;
	/**
	 * Fill-parent layout with weight 1, shared by the cover flow and the four rows so each visible
	 * row gets an equal share of the space.
	 */
	LinearLayout.LayoutParams m_Param;
	/**
	 * Makes the out-of-memory alert and teardown run only once, even if OUT_OF_MEMORY arrives
	 * again.
	 */
	private boolean m_bPrint_OutOfMemory_Message = false;

	/**
	 * Search date, copied from m_sTime in onCreate. The month is the zero-based value that
	 * Calendar.set expects.
	 */
	public int m_nYear = 0;
	public int m_nMonth = 0;
	public int m_nDay = 0;
	/**
	 * Time of the current frame. -1 means no frame time is known yet; getSearchTime,
	 * getCurrentDisplayTime and getNextSecondSearchTime then use m_sTime's time.
	 */
	public int m_nHour = -1;
	public int m_nMin = -1; 
	public int m_nSec = -1;

	LinearLayout m_MainLayout, m_LinearLayout2;
	/**
	 * Set when a swipe changes camera. setFlipRecycle clears it and darkens all 36 tile
	 * backgrounds once per change.
	 */
	private boolean m_bChangeCam = false;

	/**
     * Tile i shows camera i + 1 and lines up with _mask[i].
	 * Every loop touches all 36 entries, so each slot must hold a view before flip or prevFlip4
	 * runs.
	 */
	public ImageView m_Screen[] = new ImageView[36];

	////////////////////////////////////////////////
	////Screen에 쓰이는 변수들
	private boolean m_bCurrSpeedChanged = false;
	/**
	 * Zoom transform for the single-camera view. While m_nDisp is 1 it is passed through
	 * clampZoomMatrix and applied after every touch event.
	 */
	Matrix matrix = new Matrix(); 
	/**
	 * Copy of matrix taken when a drag or pinch starts. Each move rebuilds matrix from it, so the
	 * offset or scale is measured from the start of the gesture rather than added up move by move.
	 */
	Matrix savedMatrix = new Matrix();
	/**
	 * Last matrix that clampZoomMatrix accepted; a scale above 10 rolls back to its values.
	 */
	private Matrix savedMatrix2 = new Matrix();
	int mode = NONE; // 현재 줌뷰의 상태를 나타냅니다.
	/**
	 * Point where a drag started; the pan is the difference between it and the current point.
	 */
	PointF start = new PointF();
	/**
	 * Midpoint between the two fingers when a pinch starts; the scale pivots around it.
	 */
	PointF mid = new PointF();
	/**
	 * Finger spacing when the pinch started. The scale is the current spacing divided by it; for
	 * example, 150 px now over 100 px at the start gives 1.5.
	 */
	float oldDist = 1f;
	/**
	 * Exit state: -1 before the first onResume, 0 while resumed, 2 after onPause, and 1 once a
	 * button or DisconnectAll starts leaving. The pause timer acts only at 2, and onPause calls
	 * moveTaskToBack only at 0.
	 */
	private int m_nExit = -1;
	/**
	 * Dual-stream choice from DialogSelectOption: 0 for "High Quality", 1 for "Low Quality". Split
	 * changes reset it to 1.
	 */
	private int m_nselectedList = 1;
	/**
	 * Scale at which the image exactly fills the view on each axis, recomputed by clampZoomMatrix.
	 * For example, a 352x240 frame in a 704x480 view gives 2.0 on both axes.
	 */
	float fDefaultScaleX = 1.0f;
	float fDefaultScaleY = 1.0f;
	/**
	 * Time in seconds of the day last written to the display for the listed model IDs. 0 means
	 * nothing has been written yet, so the first value is always accepted.
	 */
	private int m_nPrevTime = 0;

	////// 터치할 때 딜레이를 주는 부분 ///////////
	public Timer m_PingTimer = new Timer(true);
	/**
	 * Tap throttle counted in 500 ms delay-timer ticks. setTouchDelay sets it to 4 and
	 * isTouchDelay blocks while it is above 0, so a repeated swipe or split press is ignored for
	 * about 1.5 to 2 seconds. -1 is the idle value.
	 */
	private int m_nTouchDelay = -1;
	/**
	 * Button throttle counted in the same ticks. setSearchDelay sets it to 1, which blocks the
	 * transport and speed buttons until the next tick, at most about half a second.
	 */
	private int m_nSearchDelay = -1;
	/**
	 * Daemon timer that counts both throttles down.
	 */
	public Timer m_DelayTimer = new Timer(true);

	////이미지 뷰에 대한 OnTouchListener//////
	View.OnTouchListener MyTouchListener = new View.OnTouchListener() {
		// Handles touches on every tile and on the flipper. For the flipper no tile matches, so
		// index 0 is used for the edge test; if that test passes, the ImageView cast fails and the
		// event is declined.
		public boolean onTouch(View view, MotionEvent event) {
			int index_Screen = 0;

			for (int nIndex = 0; nIndex < 36; nIndex++) {
				if (m_Screen[nIndex].equals(view)) {
					index_Screen = nIndex;
					break;
				}
			}

			// Touches within 5 px of the grid's outer left or right edge are declined rather than
			// treated as swipes or taps.
			if (!isScrollPoint(index_Screen + 1, event.getX()))
				return false;

			ImageView v;
			try {
				v = (ImageView) view;
			} catch (Exception e) {
				Log.d(TAG, "mode=ImageViewError");
				return false;
			}

			if (view.equals(m_timeSeekbar))
				return false;

			// Masking the action keeps only the action type, so a second finger going down matches
			// ACTION_POINTER_DOWN whatever its pointer index.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: // 첫번째 손가락이 스크린을 터치하였을때
				// Remembered so the lift can be compared with it in the swipe test.
				m_nPreTouchPosX = (int) event.getX();

				// Only the single-camera view can pan, and only while a zoom is active. Split
				// views and a 2-pixel drawable always start the gesture as a SCROLL.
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
			// Lifting either finger ends the gesture. For a SCROLL, a lift more than 4 px to the
			// left goes to the next view, more than 4 px to the right goes back, and anything
			// smaller is a tap; for example, down at 200 and up at 150 goes to the next view. A
			// DRAG or ZOOM just returns to NONE.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				int currentPosX = (int) event.getX(); // 현재 터치포지션 X값

				if (mode == SCROLL) {
					// The view goes back to FIT_XY, so a scroll drops any MATRIX scaling left over
					// from a pinch.
					v.setScaleType(ImageView.ScaleType.FIT_XY);
					// 현재 포지션이 이전 포지션보다 작으면 다음 뷰, 크면 이전 뷰로 넘긴다.
					if (currentPosX + 4 < m_nPreTouchPosX) {
						// 가로뷰의 버튼이 보여지고 있을 때는 넘기지 않는다.
						if (m_LandScapeBtnView.getVisibility() == View.VISIBLE)
							return false;
						// Finds the touched tile's slot again; the move methods use it to work out
						// which camera or group comes next. Swipes are ignored while the landscape
						// buttons are showing.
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
						MovePreviousView(index1);
					} else {
						// 좌우 방향의 제스쳐가 아닌 이미지뷰의 클릭이다.
						if (m_bLand) {// 가로뷰 모드면 가로뷰의 컨트롤버튼들을 보이거나 숨김
							// Before the overlay is shown, its speed label and its OSD and audio
							// toggles are refreshed from the current fields, which may have
							// changed while it was hidden.
							if (m_LandScapeBtnView != null) {
								if (m_LandScapeBtnView.getVisibility() == View.GONE) {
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
							// In portrait, a tap on a split tile opens that camera alone. In the
							// single view only a tap on a 2-pixel drawable reopens the camera; a
							// tap on a normal image does nothing.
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
				// Moves and second fingers act on the zoom only in the single view over a normal
				// image; everywhere else the gesture stays a SCROLL.
				if (m_nDisp != 1 || isCovert(v)) {
					mode = SCROLL;
					break;
				}
				if (mode == DRAG) {
					// The pan is rebuilt from the start snapshot on each move; for example, a
					// finger 30 px right of where it went down puts the image 30 px right of its
					// starting offset.
					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - start.x, event.getY()
							- start.y);
				} else if (mode == ZOOM) {
					// pinch zooming
					v.setScaleType(ImageView.ScaleType.MATRIX);
					// Spacings of 10 px or less are skipped, which keeps the scale factor from
					// jumping when the fingers are almost together.
					float newDist = spacing(event);
					if (newDist > 10f) {
						matrix.set(savedMatrix);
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
				// A second finger starts a pinch only when the two fingers are more than 10 px
				// apart; their midpoint becomes the pivot.
				oldDist = spacing(event);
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

			// Only the single-channel layout uses the zoom matrix. clampZoomMatrix adjusts it before
			// it is applied to the view.
			if (m_nDisp == 1) {
				clampZoomMatrix(matrix, v);
				v.setImageMatrix(matrix);
			}

			return true;
		}
	};

	public boolean isSupportDual = false;
	public byte m_res = 0;

	/**
	 * Clears the shared connection flag, asks the ActivityManager to restart this package, then
	 * passes every layout and control to RecycleUtils and logs memory use.
	 */
	@Override
	protected void onDestroy() {
		m_bIsConnected = false;
		super.onDestroy();

		// Restart the package to drop its processes.
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getPackageName();
		// Before FROYO, restartPackage is called once. On later versions it is called once per
		// entry of the running-process list, after that entry's importance field is set to 500.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			am.restartPackage(packageName);
		} else {
			Iterator<ActivityManager.RunningAppProcessInfo> iter = am.getRunningAppProcesses().iterator();
			while (iter.hasNext()) {
				iter.next().importance = 500;
				am.restartPackage(packageName);
			}
		}

		// Each layout and control is handed to RecycleUtils; recycleScreen then repeats this for
		// the 36 tiles and the overlays.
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
	 * First ping after 1 s, then every 3 s on the timer thread. m_PingTimer must be non-null and
	 * not cancelled when this is called, or schedule throws. The null check skips pings once the
	 * connection is gone.
	 */
	private void startPingTimer() {
		m_PingTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (m_Cmd != null)
					m_Cmd.Cmd_Ping_Check();
			}
		}, 1000, 3000);
	}

	/**
	 * First tick after 2 s, then every 500 ms. Both counters stop at -1, so an idle throttle does
	 * not keep going further negative.
	 */
	private void startDelayTimer() {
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
	 * only while m_nExit is 2. With m_nExitDelay at 0 the pre-decrement takes the counter to -1 on
	 * the first such tick, so the exit follows within about a second.
	 */
	private void startPauseTimer() {
		m_PauseTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (m_nExit == 2) {
					// The counter is reset before disconnecting so a later exit starts again from
					// m_nExitDelay. The DB adapter is closed and nulled here, so nothing may use it
					// after this branch has run.
					if ((--m_nPauseDelay) < 0) {
						m_nPauseDelay = m_nExitDelay;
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
	/**
	 * Four ticks of the 500 ms delay timer; isTouchDelay stays true until the counter falls to 0.
	 */
	private void setTouchDelay() {
		m_nTouchDelay = 4;
	}
	/**
	 * The test is strictly above zero, so the tick that brings the counter to 0 ends the block.
	 */
	private boolean isTouchDelay() {
		if (m_nTouchDelay > 0)
			return true;
		else
			return false;
	}
	/**
	 * A single tick, so the block ends at the next 500 ms tick, which may come almost at once.
	 */
	private void setSearchDelay() {
		
		m_nSearchDelay = 1;
	}
	
	private boolean isSearchDelay() {
		if (m_nSearchDelay > 0) {
			return true;
		}
		return false;
	}

	/**
	 * The option button is drawn at alpha 70 out of 255 and opens the stream dialog only when
	 * isSupportDual is true.
	 */
	void setOptionButton() {

		_BtnOption = (Button) findViewById(R.id.searchbtnoption);
		_BtnOption.getBackground().setAlpha(70);
		_BtnOption.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				if(isSupportDual) {
					DialogSelectOption();
				}

			}
		});

	}
	
	/**
	 * Index 0 is "High Quality" and 1 is "Low Quality"; the current m_nselectedList is
	 * preselected. Tapping a row stores its index at once, so the choice stays even if Cancel is
	 * pressed; only Ok sends anything.
	 */
	private void DialogSelectOption() {
		String[] itemlist = {"High Quality","Low Quality"};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle("Video Stream");
		
		builder.setSingleChoiceItems(itemlist, m_nselectedList, 
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					m_nselectedList = whichButton;
				}
			}
		).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// High sends an all-zero _dualmask and Low sends _mask, each followed by
				// Cmd_Search_Dualmask on its own thread. The button text then names the choice and
				// the zoom is reset.
				if(m_nselectedList == 0){
					for(int i=0;i<36;i++)
						_dualmask[i]=0;
					m_Cmd.CMD_Set_DualStream_Data(false,_dualmask);
					new Thread(){
						public void run(){
							m_Cmd.Cmd_Search_Dualmask();							
						}
					}.start();
					_BtnOption.setText("High");
				}
				else{
					m_Cmd.CMD_Set_DualStream_Data(false,_mask);
					new Thread(){
						public void run(){
							m_Cmd.Cmd_Search_Dualmask();							
						}
					}.start();
					_BtnOption.setText("Low");
				}
				
				initZoom();
			}
		})
		.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
    
    			}
		});
    
		builder.show();
	}
	
	/**
	 * Lets other classes read the current dual-stream choice, 0 or 1.
	 */
	public int GetSelectedList(){
		return m_nselectedList;
	}
	
	/**
	 * Volume keys change the music stream, show the system volume panel and are consumed. Back
	 * leaves the screen: at once when playback is not running, otherwise through the two-message
	 * exit.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_VOLUME_UP:
			{
				AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE); 
		        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
		                AudioManager.ADJUST_RAISE,
		                AudioManager.FLAG_SHOW_UI);     
		        return true;
	        }
			
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			{
				AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			    audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
			            AudioManager.ADJUST_LOWER,
			            AudioManager.FLAG_SHOW_UI);	  
			    return true;
		    }
			
			case KeyEvent.KEYCODE_BACK:
			{
				
				// States other than 2, 3 and 4 are not streaming, so the connection is dropped and
				// DeviceListForSearch opens straight away.
				if( m_nCurrentPlay != 2 && m_nCurrentPlay != 3 && m_nCurrentPlay != 4 )
				{
					m_nCurrentPlay = 7;
					DisconnectAll();
					
					try
					{
						Thread.sleep(10);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					
					Intent i = new Intent(Search.this, DeviceListForSearch.class);
					startActivity(i);
					Search.this.finish();
				}else
				{
					// While streaming, the state becomes 7 and the stop command 1282 (0x0502, the
					// value the STOP button sends) goes out with the current _mask.
					m_nCurrentPlay = 7; 
					if( m_Cmd == null) 
						return false;
					
					m_Cmd.CMD_Set_Search_Data((short) 1282, _mask,getSearchTime(),0); 
					new Thread(){
						public void run(){
							m_Cmd.Cmd_Search_Thread();							
						}
					}.start();	
						
					// If the connecting dialog is still showing, it is only dismissed. Otherwise
					// the exit flag is set and a first HANDLER_STREAM_DISPLAY is posted.
					if( m_ConnectDialog.isShowing() )
					{
						m_ConnectDialog.dismiss();						
	 				}
					else
						if( m_ConnectDialog.isShowing() == false )
						{
							m_bDisconnectFlag = true;
							postStreamDisplay();
						}
				}

				// A further post, so the exit path receives two messages: one for the capture pass
				// and one for the teardown pass. In the immediate branch the handler finds the
				// flag clear and, with arg1 of -1, draws nothing.
				postStreamDisplay();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{    
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, so the title bar is removed
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.search);	
		
		m_bPrint_OutOfMemory_Message = false;
		
		// Starts locked to portrait, matching the initial true of m_bLocktoggle.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
		m_Context = this;
		
		// The four overlay layouts are inflated and laid over the content at full size; only the
		// speed text starts out visible.
		m_speedTextView = getLayoutInflater().inflate(R.layout.playback_text, null);		 
		_optionBtnView =getLayoutInflater().inflate(R.layout.optionbtnsearch, null);
		m_LandScapeBtnView =getLayoutInflater().inflate(R.layout.searchlandscapebtns, null);
		m_coverFlowView = getLayoutInflater().inflate(R.layout.searchcoverflowlayout, null);
		this.addContentView(_optionBtnView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		this.addContentView(m_LandScapeBtnView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		this.addContentView(m_speedTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		this.addContentView(m_coverFlowView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		m_speedTextView.setVisibility(View.VISIBLE);
		m_LandScapeBtnView.setVisibility(View.GONE);
		m_coverFlowView.setVisibility(View.GONE);
		
		
	    m_timeView = (TextView)findViewById(R.id.timeView1);	  
		
	    m_bDoubleCheck = false;
	    
		m_calendar = Calendar.getInstance();
		// These setup methods look up their controls and attach click handlers that call the
		// matching set methods of this class.
		setupLandTimeSeekbarButtons();
		setupSearchAudioButtons();
		setupSearchOSDButton();
		setupBtnDivisionButton();
		setupDvrListButton();
		
		m_SpeedText = (TextView) findViewById(R.id.searchSpeedText);
		m_SpeedText.setText("PLAY");
		
		// Playback begins in state 3, matching the "PLAY" label.
		m_nCurrentPlay = 3;
		m_Searchlandtop = (LinearLayout) findViewById(R.id.searchlandtop);
    	m_timeLayout = (LinearLayout) findViewById(R.id.layout);
    	
		setupLandLockButton();
		setupLandControllerButtons();
		setupLandOSDButton();
		setupLandAudioButton();
		setupLandSpeedButton();
		setupLandCaptureButton();
		setupLandSplitButtons();
		
		m_nselectedList = 1;
		setOptionButton();
		
		camName = (TextView)findViewById(R.id.camname);
	    camName.setText("Cam1~4");
	    time = (TextView)findViewById(R.id.time);	
	   		
		
		m_TextView = (TextView) findViewById(R.id.searchDVRName);
    	m_TextView2 = (TextView) findViewById(R.id.searchIPTextView);
    	
    	m_LinearLayout2 = (LinearLayout) findViewById(R.id.linearLayoutTime);
    	m_Bottom_1 = (LinearLayout) findViewById(R.id.bottom_2);
    	m_Topmargins = (LinearLayout) findViewById(R.id.topmargins);
    	m_Displaybottommargin = (LinearLayout) findViewById(R.id.displaybottommargin);
				
		
		setupSpeedButton();
				
		// Opened before getConnectInfoList below, which reads the device rows through it.
		m_DbAdapter= new mViewerDBAdapter(this);
		m_DbAdapter.open();
		
		// Reads the delay settings row, or creates it; see setDB_Delay.
		setDB_Delay();
		// setDB_Delay fills m_DelayVO, so it must run first. Codes 0 to 5 map to 0, 60, 180, 300, 600
		// and 5. Any other code falls back to 0. A result of exactly 5 later skips startPauseTimer.
		int delay = (int) m_DelayVO.get_delay();
		
		// Map the stored delay setting to the exit delay
		if(delay == 0)
			m_nExitDelay = 0;
		else if(delay == 1)
			m_nExitDelay = 60;
		else if (delay == 2)
			m_nExitDelay = 180;
		else if (delay == 3)
			m_nExitDelay = 300;
		else if (delay == 4)
			m_nExitDelay = 600;
		else if (delay == 5)
			m_nExitDelay = 5;
		else
			m_nExitDelay = 0;
	    
	    setupLiveOnSearchButton();
		setupSearchCalendarButton();	 
		
		m_DisplayLayout = (LinearLayout) findViewById(R.id.searchDisplay);
		m_CoverFlow = new CoverFlow(this);
		
		// 리스트의 썸네일 Image 설정
		ArrayList<ConnectInfo> connectInfoList = getConnectInfoList();
		// One thumbnail per saved device, in database order, so a cover-flow position indexes the
		// same list that getConnectInfoList returns on the later call.
		ArrayList<Bitmap> imgCache = new ArrayList<Bitmap>();
		for( int i=0; i<connectInfoList.size(); i++ )
		{
			imgCache.add(getThumbImage(connectInfoList.get(i).getDvrName()));
		}
		m_CoverFlow.setAdapter(new ImageAdapter(this, imgCache));
		
		// A tap fades the tapped thumbnail, selects that device and starts the two-message exit,
		// which ends in CalendarForSearch for it.
		m_CoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			 public void onItemClick(AdapterView<?> parent, View v, int position, long id){
				Animation fadeAnimation = AnimationUtils.loadAnimation(Search.this, R.anim.fade);
				fadeAnimation.setAnimationListener(Search.this );
				v.startAnimation(fadeAnimation);
			
				m_ReconnectInfo = getConnectInfoList().get(position);
				// Both flags are set before postStreamDisplay() so it disconnects and then reconnects to the
				// chosen device.
				m_bDisconnectFlag = true;
				m_bReconnect = true;
				postStreamDisplay();
			 }			
		});	
		
		setupDisconnectButton();
		setupCaptureButton();	
		
		// The array order matches setPlayControl: 0 first frame, 1 frame back, 2 rewind, 3
		// play/stop, 4 fast forward, 5 frame forward, 6 last frame.
		m_playControl[0] = (Button)findViewById(R.id.search_bend);
	    m_playControl[1] = (Button)findViewById(R.id.search_bframe);
	    m_playControl[2] = (Button)findViewById(R.id.search_bward);
	    m_playControl[3] = (Button)findViewById(R.id.search_play);
	    m_playControl[4] = (Button)findViewById(R.id.search_ff);
	    m_playControl[5] = (Button)findViewById(R.id.search_frame);
	    m_playControl[6] = (Button)findViewById(R.id.search_fend);
	    
	    for (int i=0;i<7;i++)
		{
        	m_playControl[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
            		setPlayControl(v);
                };
            });
		}
	    
	    // Fill-parent with weight 1, shared below by the cover flow and the four grid rows.
	    m_Param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT,1);
	    		
		m_MainLayout = (LinearLayout) findViewById(R.id.searchCoverFlowImage);
		
		m_CoverFlow.setLayoutParams(m_Param);
		m_MainLayout.addView(m_CoverFlow);
		
		m_Layout1 = (LinearLayout) findViewById(R.id.searchLine_1);
	    m_Layout2 = (LinearLayout) findViewById(R.id.searchLine_2);
	    m_Layout3 = (LinearLayout) findViewById(R.id.searchLine_3);
	    m_Layout4 = (LinearLayout) findViewById(R.id.searchLine_4);
	    m_viewFlipper = (ViewFlipper) findViewById(R.id.searchViewFlipper);
	    // The flipper gets the tile listener too; see how that listener handles views that are not
	    // tiles.
	    m_viewFlipper.setOnTouchListener(MyTouchListener);
	    
	    m_CoverFlow.setLayoutParams(m_Param);
	    m_Layout1.setLayoutParams(m_Param);
	    m_Layout2.setLayoutParams(m_Param);
	    m_Layout3.setLayoutParams(m_Param);
	    m_Layout4.setLayoutParams(m_Param);	
	    
	    // Slot i holds the view for channel i + 1, so _mask[i], _bitmap[i] and m_Screen[i] all
	    // refer to the same camera.
	    m_Screen[0] =(ImageView) findViewById(R.id.searchImageView_ch1);
		m_Screen[1] = (ImageView) findViewById(R.id.searchImageView_ch2);
		m_Screen[2] = (ImageView) findViewById(R.id.searchImageView_ch3);
		m_Screen[3] = (ImageView) findViewById(R.id.searchImageView_ch4);
		m_Screen[4] = (ImageView) findViewById(R.id.searchImageView_ch5);
		m_Screen[5] = (ImageView) findViewById(R.id.searchImageView_ch6);
		m_Screen[6] = (ImageView) findViewById(R.id.searchImageView_ch7);
		m_Screen[7] = (ImageView) findViewById(R.id.searchImageView_ch8);
		m_Screen[8] = (ImageView) findViewById(R.id.searchImageView_ch9);
		m_Screen[9] = (ImageView) findViewById(R.id.searchImageView_ch10);
		m_Screen[10] = (ImageView) findViewById(R.id.searchImageView_ch11);
		m_Screen[11] = (ImageView) findViewById(R.id.searchImageView_ch12);
		m_Screen[12] = (ImageView) findViewById(R.id.searchImageView_ch13);
		m_Screen[13] = (ImageView) findViewById(R.id.searchImageView_ch14);
		m_Screen[14] = (ImageView) findViewById(R.id.searchImageView_ch15);
		m_Screen[15] = (ImageView) findViewById(R.id.searchImageView_ch16);
		m_Screen[16] = (ImageView) findViewById(R.id.searchImageView_ch17);
		m_Screen[17] = (ImageView) findViewById(R.id.searchImageView_ch18);
		m_Screen[18] = (ImageView) findViewById(R.id.searchImageView_ch19);
		m_Screen[19] = (ImageView) findViewById(R.id.searchImageView_ch20);
		m_Screen[20] = (ImageView) findViewById(R.id.searchImageView_ch21);
		m_Screen[21] = (ImageView) findViewById(R.id.searchImageView_ch22);
		m_Screen[22] = (ImageView) findViewById(R.id.searchImageView_ch23);
		m_Screen[23] = (ImageView) findViewById(R.id.searchImageView_ch24);
		m_Screen[24] = (ImageView) findViewById(R.id.searchImageView_ch25);
		m_Screen[25] = (ImageView) findViewById(R.id.searchImageView_ch26);
		m_Screen[26] = (ImageView) findViewById(R.id.searchImageView_ch27);
		m_Screen[27] = (ImageView) findViewById(R.id.searchImageView_ch28);
		m_Screen[28] = (ImageView) findViewById(R.id.searchImageView_ch29);
		m_Screen[29] = (ImageView) findViewById(R.id.searchImageView_ch30);
		m_Screen[30] = (ImageView) findViewById(R.id.searchImageView_ch31);
		m_Screen[31] = (ImageView) findViewById(R.id.searchImageView_ch32);
		m_Screen[32] = (ImageView) findViewById(R.id.searchImageView_ch33);
		m_Screen[33] = (ImageView) findViewById(R.id.searchImageView_ch34);
		m_Screen[34] = (ImageView) findViewById(R.id.searchImageView_ch35);
		m_Screen[35] = (ImageView) findViewById(R.id.searchImageView_ch36);
		
		
		for (int i=0;i<36;i++)
		{
			m_Screen[i].setOnTouchListener(MyTouchListener);
			m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);	
		}
		
		// setupSplitButtons must run before the split-button backgrounds are set below. The
		// handler must exist before m_Cmd starts and before any configuration change posts to it.
		setupSplitButtons();		
		setupHandleMessageEvent();
		
		// Initial 4-split: in each group of four, the first two slots go to the top row and the
		// other two to the second row, e.g. slots 0 and 1 on top and 2 and 3 below. Only slots 0
		// to 3 are made visible.
		m_Layout1.removeAllViews();
	    m_Layout2.removeAllViews();
	    m_Layout3.removeAllViews();
	    m_Layout4.removeAllViews();
		
	    for (int i=0;i<36;i++)
		{
	    	if ( i == 0 || i == 1
			 || i == 4 || i == 5
			 || i == 8 || i == 9
			 || i == 12 || i == 13 
			 || i == 16 || i == 17
			 || i == 20 || i == 21
			 || i == 24 || i==25
			 || i == 28 || i==29
			)
	    	{
	    		m_Layout1.addView(m_Screen[i]);
	    	}else
	    	{
	    		m_Layout2.addView(m_Screen[i]);
	    	}
		}
	    
	    for (int i=0;i<36;i++)
		{
	    	if ( i == 0 || i == 1 || i == 2 || i == 3)
	    	{
	    		m_Screen[i].setVisibility(View.VISIBLE);
	    		m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);	
	    	}else
	    	{
	    		m_Screen[i].setVisibility(ImageView.GONE);
	    	}
		}
	    
	    m_Layout1.setVisibility(View.VISIBLE);
	    m_Layout2.setVisibility(View.VISIBLE);	
	    m_Layout3.setVisibility(View.GONE);
	    m_Layout4.setVisibility(View.GONE);
	    
	    m_nDisp = 4;	
	  
	    m_BtnSplit1.setBackgroundResource(R.drawable.split1selector);
		m_BtnSplit4.setBackgroundResource(R.drawable.split4downselector);
		m_BtnSplit9.setBackgroundResource(R.drawable.split9selector);
		m_BtnSplit16.setBackgroundResource(R.drawable.split16selector);
		
		Intent intent;
  				
		// Both extras are required: m_sTime is read straight away, and m_ConnectInfo is used for
		// the name and address labels even outside the null check.
		intent=this.getIntent();
		m_sTime = intent.getParcelableExtra("searchTime");
		m_nYear = m_sTime.getnYear();
		m_nMonth = m_sTime.getnMonth();
		m_nDay = m_sTime.getnDay();
		
		Log.i("Y/M/D",m_nYear+""+m_nMonth+""+m_nDay);
		
		m_ConnectInfo = intent.getParcelableExtra("connectInfo");
		
	    //DVR Connect		
        if(m_ConnectInfo != null)
        {  		 
        	// Cancelling the connect dialog abandons the screen. The exit flags are set, the
        	// connection is dropped, the device list opens and the activity finishes without the
        	// capture pass.
        	m_ConnectDialog = ProgressDialog.show(this, getAppTitleName(), "Now connecting.", true, true,new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						m_bDisconnectFlag = true;						
						m_bEndCapture = true;
						DisconnectAll();	
						Intent i = new Intent(Search.this,DeviceListForSearch.class);
						startActivity(i);	
						m_ConnectDialog.dismiss();
						m_DbAdapter.close();
						Search.this.finish();
					}  			
        	});        	
        	
        	// netcmd runs as its own thread. Runable(true) is set before start(), and
        	// DisconnectAll and ConnectionError clear it before interrupt and join.
        	m_Cmd = new netcmd(this,m_ConnectInfo.getIp(),m_ConnectInfo.getCmdPort(),m_ConnectInfo.getStreamPort(),m_ConnectInfo.getUser(),m_ConnectInfo.getPass());
    	
			if(m_Cmd != null ){
				m_Cmd.Runable(true);
				m_Cmd.start();
			}
        }     
        
        
        m_TextView.setText(m_ConnectInfo.getDvrName());
    	m_TextView2.setText(m_ConnectInfo.getIp());
    	
    	// The time label starts at the requested time; for example, 15:07:09 shows as "PM
    	// 03:07:09" with the "aa hh:mm:ss" pattern in an English locale.
    	m_calendar.set(Calendar.HOUR_OF_DAY,m_sTime.getnHour());
		m_calendar.set(Calendar.MINUTE,m_sTime.getnMin());
		m_calendar.set(Calendar.SECOND,m_sTime.getnSec());
			
		String amPmText;
		amPmText = DateFormat.format("aa hh:mm:ss", m_calendar.getTime()).toString();
	
		m_timeView.setText(amPmText);
		
		m_archive = (Button)findViewById(R.id.btn_archive);
		m_archive.setVisibility(View.GONE);
		
		// startPauseTimer is skipped only when m_nExitDelay is 5.
		startDelayTimer();
			if(m_nExitDelay != 5){
					startPauseTimer();
		} 
			
		// Frame skip starts off locally; the stream hears about it only when ChangeChOptional
		// calls setFrameSkip.
		setStartFrameSkip();		
		
		RecycleUtils.checkUsedMemory("Search.onCreate()");
	}
	
	/**
	 * Clears the local flag only; unlike setFrameSkip, it sends nothing to the stream.
	 */
	void setStartFrameSkip()
	{
		m_bFrameSkip = false;
	}
	
	/**
	 * Does nothing without a connection or a stream, leaving m_bFrameSkip unchanged. Otherwise it
	 * stores the state and hands it to the stream's I-frame skip setting.
	 */
	void setFrameSkip(boolean bState)
	{
		if( m_Cmd == null ) return;
		if( m_Cmd.getmNetstream() == null ) return;
		
		// Skip 상태를 저장한다.
		m_bFrameSkip = bState;
		m_Cmd.getmNetstream().setIFrameSkip(m_bFrameSkip);
	}
	
	/*
	 * I-Frame only 여부를 반환한다.
	 */
	public boolean isFrameSkipMode(){
		return m_bFrameSkip;
	}
	
	/**
	 * Records the dual-stream mode on m_Cmd on the calling thread, then applies it with
	 * setDualStreamModeSearch on a new thread.
	 */
	void setDualStreamMode(boolean bState)
	{
		if( m_Cmd == null ) return;
		m_Cmd.CMD_Set_DualStream_Mode(bState);
		
		new Thread(){
			public void run(){
				m_Cmd.setDualStreamModeSearch();
			}
		}.start();				
	}
	
	void ChangeChOptional(boolean bState)
	{
		// With bState true, the layout decides frame skip: every split of 4, 9 or 16 skips, and
		// the single view skips only for wide frames. Dual-stream mode is turned on in each of
		// these cases. With bState false only the one-shot flag below is cleared.
		if( bState )
		{
			if(m_nDisp == 1)
			{
				// Frame skip only when the width is over 1000 and the play state is not 5.
				if( m_nWidth > 1000  && m_nCurrentPlay != 5)
				{
					setFrameSkip(true);
				}
				else
				{
					setFrameSkip(false);
				}							
				
				setDualStreamMode(true);
			}else if (m_nDisp == 4)
			{
				setFrameSkip(true);
				setDualStreamMode(true);
			}else if (m_nDisp == 9)
			{
				setFrameSkip(true);
				setDualStreamMode(true);
			}else if (m_nDisp == 16)
			{
				setFrameSkip(true);
				setDualStreamMode(true);
			}		
		}
		
		// Always clears m_FrameSkipSpecialBit, so a pending one-shot frame-forward path does not
		// survive a view change.
		setEndFrameSkipOff();
	}

    /**
     * Moves to the next camera or group after a swipe to the left. The zoom is reset even when the
     * throttle then drops the swipe.
     */
    private void MoveNextView(int idx)
    {

      initZoom();

      if(isTouchDelay())
   	  {
   		  return;
   	  }   	     		 
      setTouchDelay();
 
      Log.i("Search.MoveNExtView()", "Start");
      if(m_Cmd != null)
      {
         // With audio off, the audio output is explicitly disabled before the camera changes.
         if(m_bAudioToggle == false)
    		new Thread() {
				public void run() {
					m_Cmd.Cmd_Audio_OutChannel(-1);        			
				}
			}.start();

         m_bChangeCam = true;      

        m_viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.appear_from_right));
        m_viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.disappear_to_left));
        // Each split advances only when there is somewhere to go: the single view needs two
        // cameras, 4-split eight, 9-split sixteen, and 16-split exactly 32. Otherwise the tiles
        // stay as they are, but showNext still plays the slide.
        if(m_nDisp == 1 && max_cam > 1)
    	    flip(idx);
        else if(m_nDisp == 4 && max_cam >= 8)
    	    flip4(idx);
        else if(m_nDisp == 9 && max_cam >= 16)
    	    flip9(idx);
        else if(m_nDisp == 16 && max_cam == 32)
    	    flip16(idx);

       ChangeChOptional(false);
       
       m_viewFlipper.showNext();

      }
    }

    /**
     * Goes back one camera or group after a swipe to the right. This method sends the stop with
     * the current _mask itself, before the chosen method rebuilds the mask.
     */
    private void MovePreviousView(int idx)
    {

        initZoom();
        if(isTouchDelay())
       	  {
       		  return;
       	  }  
        setTouchDelay();           		 
        Log.i("MovePreviousView()", "" + idx);
        if(m_Cmd != null)
        {
        	if(m_nDisp == 1 && max_cam > 1)
        	{
        		if(m_bAudioToggle == false)
        			new Thread() {
        				public void run() {
        					m_Cmd.Cmd_Audio_OutChannel(-1);        			
        				}
        			}.start();
	        	m_bChangeCam = true;      
	        	m_Cmd.CMD_Set_Search_Data((short) 0x0502, _mask, getSearchTime(), 0);
		 	    new Thread() {
		 	    	public void run() {
		 	    		m_Cmd.Cmd_Search_Thread();   		    		
		 	    	}
		 	     }.start();
	       	    m_viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.appear_from_left));
	       	    m_viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.disappear_to_right));
		 	    // prevNextFlip receives the current slot index, so from slot 3 (Cam4) it shows
		 	    // slot 2 (Cam3), and from slot 0 it wraps to the last camera.
		 	    prevNextFlip(idx);
        	}
        	else if(m_nDisp == 4 && max_cam > 4)
        	{
        		if(m_bAudioToggle == false)
        			new Thread() {
        				public void run() {
        					m_Cmd.Cmd_Audio_OutChannel(-1);        			
        				}
        			}.start();        		
	        	m_bChangeCam = true;      
	        	m_Cmd.CMD_Set_Search_Data((short) 0x0502, _mask, getSearchTime(), 0);
		 	    new Thread() {
		 	    	public void run() {
		 	    		m_Cmd.Cmd_Search_Thread();   		    		
		 	    	}
		 	     }.start();
	       	    m_viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.appear_from_left));
	       	    m_viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.disappear_to_right));
		 	    // prevFlip4 also sends a stop with the mask still in effect, so two stops go out
		 	    // on this path.
		 	    prevFlip4(idx);
		 	    
        	}
        	else if(m_nDisp == 9 && max_cam > 9)
        	{
        		if(m_bAudioToggle == false)
        			new Thread() {
        				public void run() {
        					m_Cmd.Cmd_Audio_OutChannel(-1);        			
        				}
        			}.start();        		
	        	m_bChangeCam = true;      

	        	m_Cmd.CMD_Set_Search_Data((short) 0x0502, _mask, getSearchTime(), 0);
		 	    new Thread() {
		 	    	public void run() {
		 	    		m_Cmd.Cmd_Search_Thread();   		    		
		 	    	}
		 	     }.start();
	       	    m_viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.appear_from_left));
	       	    m_viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.disappear_to_right));
		 	    prevFlip9(idx);
		 	    
        	}
        	else if(m_nDisp == 16 && max_cam == 32)
        	{
        		if(m_bAudioToggle == false)
        			new Thread() {
        				public void run() {
        					m_Cmd.Cmd_Audio_OutChannel(-1);        			
        				}
        			}.start();        		
	        	m_bChangeCam = true;      

	        	m_Cmd.CMD_Set_Search_Data((short) 0x0502, _mask, getSearchTime(), 0);
		 	    new Thread() {
		 	    	public void run() {
		 	    		m_Cmd.Cmd_Search_Thread();   		    		
		 	    	}
		 	     }.start();
	       	    m_viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.appear_from_left));
	       	    m_viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.disappear_to_right));
		 	    // 16-split has only two pages, so going back reaches the same page as going
		 	    // forward, and flip16 serves both directions.
		 	    flip16(idx);
		 	    
        	}
        	ChangeChOptional( false );
    	    m_viewFlipper.showPrevious();
        }
    }
    
    /**
     * Declines touches near the grid's outer edges. idx is 1-based and xpos is in the tile's own
     * coordinates. Only the left and right borders of the whole grid count, so the borders between
     * tiles stay active. For example, in 4-split tile 2 (right column), 300 px wide and touched at
     * x 297, returns false. Any m_nDisp other than 1, 4, 9 or 16 returns false.
     */
    private Boolean isScrollPoint(int idx, float xpos){
    	int width = -1;
    	width = m_Screen[idx-1].getWidth();    	
    	if(m_nDisp == 1)
    	{
    		if (xpos > width - 5 || xpos < 5)
        	{
        		return false;
        	}
    	}
    	else if(m_nDisp == 4)
    	{
    		if(idx%2 == 0)
    		{
    			if(xpos> width - 5)
    				return false;
    		}
    		else
    		{
    			if(xpos < 5)
    				return false;
    		}
    	}
    	else if(m_nDisp == 9)
    	{
    		// The column follows from the slot number: 1, 4, 7 and so on form the left column and
    		// 3, 6, 9 and so on the right, with three tiles per row.
    		if(idx == 1 || idx == 4 || idx == 7 || idx == 10 || idx == 13 
    			|| idx == 16 || idx == 19 || idx == 22 || idx == 25 || idx == 28 || idx == 31 || idx == 34 )
    		{
    			if(xpos < 5)
    				return false;
    		}
    		else if(idx == 3 || idx == 6 || idx == 9 || idx == 12 || idx == 15 
        			|| idx == 18 || idx == 21 || idx == 24 || idx == 27 || idx == 30 || idx == 33 || idx == 36 )
        	{
    			if(xpos > width - 5)
    				return false;
        	}
    	}
    	else if(m_nDisp == 16)
    	{
    		// Slots 1, 5, 9 and so on start a row of four on the left, and multiples of 4 end it
    		// on the right.
    		if(idx == 1 || idx == 5 || idx ==9 || idx == 13 || idx ==17 || idx == 21 || idx == 25 || idx == 29 )
    		{
    			if(xpos < 5)
    				return false;
    		}
    		else if(idx%4 == 0)
    		{
    			if(xpos > width - 5)
    				return false;
    		}    		
    	}
    	else
    		return false;
    	
    	return true;
    }
    
    /**
     * True when the drawable is 2 px wide or high. Such an image is never zoomed, and tapping it
     * in the single view reopens the camera through setTouch. No drawable gives false.
     */
    private Boolean isCovert(ImageView imageview)
    {
    	Drawable d = imageview.getDrawable();
    	int intrinsicW = 0;
    	int intrinsicH = 0;
    	if(d == null)
    		return false;
    	
    	intrinsicW = d.getIntrinsicWidth();
    	intrinsicH = d.getIntrinsicHeight();
    	if(intrinsicW == 2 || intrinsicH == 2)
    		return true;
    	return false;
    	
    }
    
    
    /**
     * True when a drag should pan the image; returning false also sets mode to SCROLL. After
     * initZoom the matrix scale is 0, so this stays false until a pinch sets a real scale.
     */
    private Boolean isZoomStatus(ImageView imageview, int idx){
    	Log.d("Touch", "call isZoomStatus");
    	
    	float[] matrixValues = new float[9];
    	matrix.getValues(matrixValues);
    	int intrinsicW = -1;
    	int intrinsicH = -1;
    	Drawable d = imageview.getDrawable();
    	if(d == null){
    		return false;
    	}
    	intrinsicW = d.getIntrinsicWidth();
    	intrinsicH = d.getIntrinsicHeight();
    	// At or below the fit scale there is nothing to pan, so the gesture is treated as a scroll
    	// (SCROLL).
    	if(matrixValues[Matrix.MSCALE_X] <= fDefaultScaleX && matrixValues[Matrix.MSCALE_Y] <= fDefaultScaleY)
    	{
			Log.d("Touch", "SCROLL 1");
			mode = SCROLL;
			return false;
    	}	
    	else if( ((fDefaultScaleX < 1.0f) || (fDefaultScaleY < 1.0f)) && matrixValues[Matrix.MTRANS_X] == 0 && matrixValues[Matrix.MTRANS_Y] == 0 && matrixValues[Matrix.MSCALE_X] <= 1.0f && matrixValues[Matrix.MSCALE_Y] <= 1.0f )
    	{
			// An image larger than its view on either axis, not yet moved and at no more than unit
			// scale, is also treated as not zoomed.
			Log.d("Touch", "SCROLL 2");
			mode = SCROLL;
			return false;
    	}
    	return true;
    }
    
    
    /**
     * Distance between the first two pointers; for example, (0,0) and (30,40) give 50. It needs a
     * second pointer, which the POINTER_DOWN and ZOOM paths ensure because a lifted finger ends
     * ZOOM.
     */
    private float spacing(MotionEvent event)
    {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
     }
 
    /**
     * Midpoint of the first two pointers; for example, (100,100) and (200,300) give (150,200).
     */
    private void midPoint(PointF point, MotionEvent event) 
    {
      	float x = event.getX(0) + event.getX(1);
      	float y = event.getY(0) + event.getY(1);
      	point.set(x / 2, y / 2);
    }
    
    /**
     * Keeps the single-view zoom within bounds and stores the accepted result in savedMatrix2. It
     * recomputes the fit scales, stops the image edges from being dragged into the view, rolls
     * back scales above 10, keeps the scale at least at the fit scale, and centres an image
     * smaller than the view. With no drawable it returns without changing anything.
     */
    private void clampZoomMatrix(Matrix _matrix, ImageView view) 
    {
    	float[] curr = new float[9];
    	float[] last = new float[9];
    	_matrix.getValues(curr);
    	savedMatrix2.getValues(last);
        
        int viewWidth;
        int viewHeight;
        viewWidth = view.getWidth();
        viewHeight = view.getHeight();
        
        int intrinsicW = 0;
        int intrinsicH = 0;

    	Drawable d = view.getDrawable();
    	if(d == null){
    		return;
    	}
    	
    	intrinsicW = d.getIntrinsicWidth();
    	intrinsicH = d.getIntrinsicHeight();
    	
    	// A change in the fit scale, from a new frame size or view size, snaps the current scale
    	// to the new fit and drops any zoom.
    	if(fDefaultScaleX != ((float)viewWidth / (float)intrinsicW))
    	{
    		fDefaultScaleX = (float)viewWidth / (float)intrinsicW;
    		curr[Matrix.MSCALE_X] = fDefaultScaleX;
    	}
    	
    	if(fDefaultScaleY != ((float)viewHeight / (float)intrinsicH))
    	{
    		fDefaultScaleY = (float)viewHeight / (float)intrinsicH;
    		curr[Matrix.MSCALE_Y] = fDefaultScaleY;
    	}

    	// Drawn size at the current scale; for example, an intrinsic width of 352 at scale 4.0
    	// draws 1408 px wide.
    	int drawWidth = (int)(intrinsicW * curr[Matrix.MSCALE_X]);
    	int drawHeight = (int)(intrinsicH * curr[Matrix.MSCALE_Y]);

    	// Translation is kept between viewWidth - drawWidth and 0. With a 704 px view and a 1408
    	// px image it stays in -704..0, so no blank strip shows at either edge. An image narrower
    	// than the view ends up at 0 here and is centred further down.
    	if ( curr[Matrix.MTRANS_X] < viewWidth - drawWidth)
    		curr[Matrix.MTRANS_X] = viewWidth - drawWidth;    	  
    	if (curr[Matrix.MTRANS_Y] < viewHeight - drawHeight)
    		curr[Matrix.MTRANS_Y] = viewHeight - drawHeight;
      	  
    	if ( curr[Matrix.MTRANS_X] > 0)
    		curr[Matrix.MTRANS_X] = 0;
    	if (curr[Matrix.MTRANS_Y] > 0)
    		curr[Matrix.MTRANS_Y] = 0;

        // Zoomed in too far: fall back to the last accepted matrix
        if(curr[Matrix.MSCALE_X] > 10 || curr[Matrix.MSCALE_Y] > 10)
        {
        	curr[Matrix.MSCALE_X] = last[Matrix.MSCALE_X];
        	curr[Matrix.MSCALE_Y] = last[Matrix.MSCALE_Y];
        	curr[Matrix.MTRANS_X] = last[Matrix.MTRANS_X];
        	curr[Matrix.MTRANS_Y] = last[Matrix.MTRANS_Y];
        	
        }

        if(!(intrinsicW <= viewWidth && intrinsicH <= viewHeight) && (fDefaultScaleX >= 1 && fDefaultScaleY >= 1))
        {
        	int fitAxis = -1;
        	if(intrinsicW < intrinsicH)
        		fitAxis = 1;
        	else
        		fitAxis = 0;

        	if(drawWidth < viewWidth && drawHeight < viewHeight)
        	{
        		if(fitAxis == 0)
        		{
        			curr[Matrix.MSCALE_Y] = fDefaultScaleX;
        			curr[Matrix.MSCALE_X] = fDefaultScaleX;
        		} 
        		if(fitAxis == 1)
        		{
        			curr[Matrix.MSCALE_Y] = fDefaultScaleY;
        			curr[Matrix.MSCALE_X] = fDefaultScaleY;
        		}
        		drawWidth = (int)(intrinsicW * curr[Matrix.MSCALE_X]);
        		drawHeight = (int)(intrinsicH * curr[Matrix.MSCALE_Y]);
        		if(drawWidth > viewWidth)
        		{
        			curr[Matrix.MSCALE_Y] = fDefaultScaleX;
        			curr[Matrix.MSCALE_X] = fDefaultScaleX;
        		}
        		if(drawHeight > viewHeight)
        		{
        			curr[Matrix.MSCALE_Y] = fDefaultScaleY;
        			curr[Matrix.MSCALE_X] = fDefaultScaleY;
        		}
        	}
        	
        }
        else
        {
        	// Each axis is raised to at least its fit scale; for example, a pinch down to 1.5 with
        	// a fit of 2.0 goes back to 2.0, so the image never shrinks below its FIT_XY size.
        	if (curr[Matrix.MSCALE_X] < fDefaultScaleX)
        		curr[Matrix.MSCALE_X] = fDefaultScaleX;    	 

        	if (curr[Matrix.MSCALE_Y] < fDefaultScaleY)
        		curr[Matrix.MSCALE_Y] = fDefaultScaleY;
        }



    	drawWidth = (int)(intrinsicW * curr[Matrix.MSCALE_X]);
    	drawHeight = (int)(intrinsicH * curr[Matrix.MSCALE_Y]);
    	
    	// Center the image when it is smaller than the view
    	if(drawWidth < viewWidth)
    	{
    		// Centring: a 600 px image in a 700 px view gets an offset of 50.
    		curr[Matrix.MTRANS_X] = (((float)viewWidth/2.00f)) - ((float)drawWidth/2.00f);
    	}
    	
    	if(drawHeight < viewHeight)
    	{
    		curr[Matrix.MTRANS_Y] = (((float)viewHeight/2.00f)) - ((float)drawHeight/2.00f);
    	}
      	// Written back into the caller's matrix and remembered as the last accepted state.
      	_matrix.setValues(curr);
        savedMatrix2.set(_matrix);
    }
    
    /**
     * Resets the zoom. The scale and translation entries of all three matrices become 0 and every
     * tile goes back to FIT_XY, which ignores the matrix until a pinch switches to MATRIX. The
     * next clampZoomMatrix call raises the zero scale to the fit scale.
     */
    private void initZoom()
    {
    	Log.d("Touch", "call initZoom");
        float[] settingValues = new float[9];
        matrix.getValues(settingValues);
        settingValues[Matrix.MSCALE_X] = 0;
        settingValues[Matrix.MSCALE_Y] = 0;
        settingValues[Matrix.MTRANS_X] = 0;
        settingValues[Matrix.MTRANS_Y] = 0;
        matrix.setValues(settingValues);
        savedMatrix.setValues(settingValues);
        savedMatrix2.setValues(settingValues);
    	savedMatrix.set(matrix);
    	savedMatrix2.set(matrix);
    	for(int i=0; i<36; i++)
    	{
    		m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
    	}
    }
    
    /**
     * Switches to the single view of tile v; any view that is not a tile is ignored. All 36 tiles
     * are moved into m_Layout1 and hidden, and only v is shown again.
     */
    public void setTouch( View v )
    {
        boolean isSetSingle = true;
        for(int i =0 ; i<36 ; i++)
        {
            if(m_Screen[i].equals(v))
            {
            	isSetSingle = false;
            }
        }
        if(isSetSingle)
        	return;
     
        
		m_Layout1.removeAllViews();
		m_Layout2.removeAllViews();
		m_Layout3.removeAllViews();
		m_Layout4.removeAllViews();
        initZoom();
        // The old selection is cloned before _mask is cleared, so the stop can still name it.
        final long[] prevMask = _mask.clone();
        for(int i=0;i<36;i++)
  	   {
            _mask[i] = 0;
    	 }
		for(int i=0; i<36; i++)
		{
	       m_Screen[i].setVisibility(View.GONE);
	       m_Layout1.addView(m_Screen[i]);
		}
		for(int i=0; i<36; i++)
		{
	        if(m_Screen[i].equals(v))
	        {
                 _mask[i] = 1;
	        	 camName.setText("Cam" + (i+1));
	        	 m_nCurCam = i;
                 m_Screen[i].setVisibility(View.VISIBLE);
                 break;
	        }
		}
		m_nDisp = 1;
		// With dual-stream support, the option button appears in the single view, reset to Low.
		if(isSupportDual)
		{
			_BtnOption.setText("Low");
			m_nselectedList = 1;
			_BtnOption.setVisibility(View.VISIBLE);
		}
        if(m_Cmd != null)
 	     {
 		     // Rescale is off in the single view; the split handlers turn it back on.
 		     m_Cmd.setRescale(false);
 		     // The stop carries the cameras shown before the tap, the play only the tapped one.
 		     m_Cmd.CMD_Set_Search_Data((short) 0x0502, prevMask, getSearchTime(), 0);
	 	     new Thread() {
	 	    	 public void run() {
	 	    		 m_Cmd.Cmd_Search_Thread();   		    		
	 	    	}
	 	     }.start();
 	   
 		     m_nCurrentPlay = 3;
             m_SpeedText.setText("PLAY");
             
		     m_Cmd.CMD_Set_Search_Data((short) 0x0501, _mask, getSearchTime(), 0);
	 	     new Thread() {
	 	    	 public void run() {
	 	    		 m_Cmd.Cmd_Search_Thread();   		    		
	 	    	}
	 	     }.start();
		     
		     m_Layout1.setVisibility(View.VISIBLE);
		     m_Layout2.setVisibility(View.GONE);
		     m_Layout3.setVisibility(View.GONE);
		     m_Layout4.setVisibility(View.GONE);
		     m_BtnSplit1.setBackgroundResource(R.drawable.split1downselector);
		     m_BtnSplit4.setBackgroundResource(R.drawable.split4selector);
		     m_BtnSplit9.setBackgroundResource(R.drawable.split9selector);
		     m_BtnSplit16.setBackgroundResource(R.drawable.split16selector);
		     setEndFrameSkipOff();
        }
    }

    public int getCurrentCamIndex()
    {

    	return m_nCurCam;
    }

    
    /**
     * Goes back one camera in the single view. i is the current 0-based slot: for i above 0 it
     * shows slot i - 1, which is camera number i, so the label "Cam" + i and audio channel i both
     * name the new camera. For i of 0 it wraps to the last camera of a 32, 16, 8 or 4 channel
     * recorder; other counts change nothing.
     */
    private void prevNextFlip( int i )
    {
        if(m_Cmd == null)
           return;
 	    
        camName.setText("Cam" + i );
    	m_nCurCam = i-1;
        if (i > 0)
        {
   	        // Hides the current tile and shows the one before it.
   	        m_Screen[i-0].setVisibility(View.GONE);
   	        m_Screen[i-1].setVisibility(View.VISIBLE);
   
	     	// Stop with the mask still in effect, then play with only the new slot set.
	     	m_Cmd.CMD_Set_Search_Data((short) 0x0502, _mask, getSearchTime(), 0);
	 	    new Thread() {
	 	    	 public void run() {
	 	    		 m_Cmd.Cmd_Search_Thread();   		    		
	 	    	 }
	 	    }.start();
	 	   for(int i1=0;i1<36;i1++)
	 	   {
	            _mask[i1] = 0;
	 	   }
	        _mask[i-1] = 1;
	     	m_Cmd.CMD_Set_Search_Data((short) 0x0501, _mask, getSearchTime(), 0);
	 	    new Thread() {
	 	    	 public void run() {
	 	    		 m_Cmd.Cmd_Search_Thread();   		    		
	 	    	}
	 	     }.start();
	 	     m_nCurrentPlay = 3;
	         m_SpeedText.setText("PLAY");
	         changeSeekbarVisible(false);
	         m_Land_play.setBackgroundResource(R.drawable.pause);
	          
	         // If audio was on, it follows the new camera; otherwise the audio output is turned
	         // off.
	         if(m_bAudioToggle == true)
	         {
	        	m_Cmd.Cmd_Set_AudioCh(i);
	    		new Thread() {
	    			public void run() {
	    				m_Cmd.Cmd_Audio_OutChannel(-2);
	    			}
	    		}.start();
	         }
	         else
	        	 new Thread() {
	        			public void run() {
	        				m_Cmd.Cmd_Audio_OutChannel(-1);        			
	        			}
	        	  }.start();

       }
       else if (max_cam == 32)
       {  
    	    
            // Wrapping back from Cam1 to the last camera, slot 31.
            camName.setText("Cam32" );
            m_nCurCam = 31;
	        m_Cmd.CMD_Set_Search_Data((short) 0x0502, _mask, getSearchTime(), 0);
	 	    new Thread() {
	 	    	 public void run() {
	 	    		 m_Cmd.Cmd_Search_Thread();   		    		
	 	    	 }
	 	    }.start();
	 	   for(int i1=0;i1<36;i1++)
	 	   {
	            _mask[i1] = 0;
	 	   }
	 	   _mask[31] = 1;
	 	   
	       m_Screen[i-0].setVisibility(View.GONE);
	       m_Screen[31].setVisibility(View.VISIBLE);
          
	        m_Cmd.CMD_Set_Search_Data((short) 0x0501, _mask, getSearchTime(), 0);
	 	    new Thread() {
	 	    	 public void run() {
	 	    		 m_Cmd.Cmd_Search_Thread();   		    		
	 	    	}
	 	     }.start();
	 	    m_nCurrentPlay = 3;
	        m_SpeedText.setText("PLAY");
	        changeSeekbarVisible(false);
	        m_Land_play.setBackgroundResource(R.drawable.pause);
	         
	        
	         // When wrapping to the last camera with audio on, that camera's channel is requested.
	         if(m_bAudioToggle == true)
	         {
		         new Thread() {
		 			public void run() {
		 				m_Cmd.Cmd_Audio_OutChannel(32);        			
		 			}
		 		}.start();
		 		
	         }
	         else
	        	 new Thread() {
	        			public void run() {
	        				m_Cmd.Cmd_Audio_OutChannel(-1);        			
	        			}
	        	  }.start();
       }
       else if (max_cam == 16)
       {  
    	    
           camName.setText("Cam16" );
           m_nCurCam = 15;
	        m_Cmd.CMD_Set_Search_Data((short) 0x0502, _mask, getSearchTime(), 0);
	 	    new Thread() {
	 	    	 public void run() {
	 	    		 m_Cmd.Cmd_Search_Thread();   		    		
	 	    	 }
	 	    }.start();
	 	   for(int i1=0;i1<36;i1++)
	 	   {
	            _mask[i1] = 0;
	 	   }
	 	   _mask[15] = 1;
	 	   
	       m_Screen[i-0].setVisibility(View.GONE);
	       m_Screen[15].setVisibility(View.VISIBLE);
         
	        m_Cmd.CMD_Set_Search_Data((short) 0x0501, _mask, getSearchTime(), 0);
	 	    new Thread() {
	 	    	 public void run() {
	 	    		 m_Cmd.Cmd_Search_Thread();   		    		
	 	    	}
	 	     }.start();
	 	    m_nCurrentPlay = 3;
	        m_SpeedText.setText("PLAY");
	        changeSeekbarVisible(false);
	        m_Land_play.setBackgroundResource(R.drawable.pause);
	         
	        
	         if(m_bAudioToggle == true)
	         {
		         new Thread() {
		 			public void run() {
		 				m_Cmd.Cmd_Audio_OutChannel(16);        			
		 			}
		 		}.start();
		 		
	         }
	         else
	        	 new Thread() {
	        			public void run() {
	        				m_Cmd.Cmd_Audio_OutChannel(-1);        			
	        			}
	        	  }.start();
       }
       else if (max_cam == 8)
       {  
    	    
           camName.setText("Cam8" );
           m_nCurCam = 7;
	        m_Cmd.CMD_Set_Search_Data((short) 0x0502, _mask, getSearchTime(), 0);
	 	    new Thread() {
	 	    	 public void run() {
	 	    		 m_Cmd.Cmd_Search_Thread();   		    		
	 	    	 }
	 	    }.start();
	 	   for(int i1=0;i1<36;i1++)
	 	   {
	            _mask[i1] = 0;
	 	   }
	 	   _mask[7] = 1;
	 	   
	       m_Screen[i-0].setVisibility(View.GONE);
	       m_Screen[7].setVisibility(View.VISIBLE);
         
		     m_Cmd.CMD_Set_Search_Data((short) 0x0501, _mask, getSearchTime(), 0);
		 	    new Thread() {
		 	    	 public void run() {
		 	    		 m_Cmd.Cmd_Search_Thread();   		    		
		 	    	}
		 	     }.start();
	 	    m_nCurrentPlay = 3;
	        m_SpeedText.setText("PLAY");
	        changeSeekbarVisible(false);
	        m_Land_play.setBackgroundResource(R.drawable.pause);
	         
	        
	         if(m_bAudioToggle)
	         {
		         new Thread() {
		 			public void run() {
		 				m_Cmd.Cmd_Audio_OutChannel(8);        			
		 			}
		 		}.start();
		 		
	         }
	         else
	        	 new Thread() {
	        			public void run() {
	        				m_Cmd.Cmd_Audio_OutChannel(-1);        			
	        			}
	        	  }.start();
       }
       else if (max_cam == 4)
       {  
    	    
           camName.setText("Cam4" );
           m_nCurCam = 3;
	        m_Cmd.CMD_Set_Search_Data((short) 0x0502, _mask, getSearchTime(), 0);
	 	    new Thread() {
	 	    	 public void run() {
	 	    		 m_Cmd.Cmd_Search_Thread();   		    		
	 	    	 }
	 	    }.start();
	 	   for(int i1=0;i1<36;i1++)
	 	   {
	            _mask[i1] = 0;
	 	   }
	 	   _mask[3] = 1;
	 	   
	       m_Screen[i-0].setVisibility(View.GONE);
	       m_Screen[3].setVisibility(View.VISIBLE);
         
	        m_Cmd.CMD_Set_Search_Data((short) 0x0501, _mask, getSearchTime(), 0);
	 	    new Thread() {
	 	    	 public void run() {
	 	    		 m_Cmd.Cmd_Search_Thread();   		    		
	 	    	}
	 	     }.start();
	 	    m_nCurrentPlay = 3;
	        m_SpeedText.setText("PLAY");
	        changeSeekbarVisible(false);
	        m_Land_play.setBackgroundResource(R.drawable.pause);
	         
	        
	         if(m_bAudioToggle)
	         {
		         new Thread() {
		 			public void run() {
		 				m_Cmd.Cmd_Audio_OutChannel(4);        			
		 			}
		 		}.start();
		 		
	         }
	         else
	        	 new Thread() {
	        			public void run() {
	        				m_Cmd.Cmd_Audio_OutChannel(-1);        			
	        			}
	        	  }.start();
       }
       ChannelChangeOption( );
    }
	
	// Switches to the next single camera, wrapping around to the first one.
	private void flip( int move ) {
		if ( m_Cmd == null )
            return;
		int next;
		
		// The label is set for the next camera before the wrap test, e.g. move 2 gives "Cam4"; on
		// a wrap it is overwritten with "Cam1".
		camName.setText( "Cam" + (move+2) );
		
        // move is the current 0-based slot. With max_cam 16, slots 0 to 14 step to the next slot
        // and slot 15 wraps to slot 0.
        if ( move + 1 < max_cam ) {
        	
        	next = move + 1;

        	m_nCurCam = next;

            m_Screen[move].setVisibility( View.GONE );
            m_Screen[next].setVisibility( View.VISIBLE );
            
            for ( int i=0; i<36; i++ ) 
		    	  _mask[i]   = 0;
		      _mask[next]   = 1;
		    
		    m_Cmd.CMD_Set_Search_Data( (short)0x0501, _mask, getSearchTime(), 0 );
		    	    
		    new Thread() {
 			    public void run() {
 		    		m_Cmd.Cmd_Search_Thread();
 			    }
   		    }.start(); 
		    
 		    m_nCurrentPlay = 3;
            
			if ( m_bAudioToggle == true ) {
				// move + 2 is the 1-based number of the next camera; for example, going from slot
				// 2 to slot 3 sets channel 4.
				m_Cmd.Cmd_Set_AudioCh( move + 2 );
			    //  Audio Out Set..
		        new Thread() {
 			        public void run() {
 			        	m_Cmd.Cmd_Audio_OutChannel(-2);
 			        }
		        }.start();	
			} else {
			    new Thread() {
			        public void run() {
			        	m_Cmd.Cmd_Audio_OutChannel(-1);
			        }
				}.start();
			}
        }
        else {
        	camName.setText( "Cam1" );
  		    m_nCurCam = 0;
  		    
  		    for ( int i=0; i<36; i++ ) 
  		    	_mask[i]   = 0;
  		    _mask[0]   = 1;
  		    
  		    // The wrap hides every tile before showing slot 0.
  		    for ( int i=0; i<36; i++ ) {
		    	m_Screen[i].setVisibility( View.GONE );
			}
  		  
            m_Screen[0].setVisibility( View.VISIBLE );
            m_Screen[0].setScaleType( ImageView.ScaleType.FIT_XY );
            
  		    m_Cmd.CMD_Set_Search_Data( (short)0x0501, _mask, getSearchTime(), 0 );
  		    
  		    new Thread() {
			    public void run() {
		    		m_Cmd.Cmd_Search_Thread();
			    }
		    }.start();
  		    
		    m_nCurrentPlay = 3;
		    
		    if ( m_bAudioToggle == true ) {
		    	new Thread() {
			        public void run() {
			        	m_Cmd.Cmd_Audio_OutChannel(1);
			        }
			    }.start();
		    } else {
			    new Thread() {
			        public void run() {
			        	m_Cmd.Cmd_Audio_OutChannel(-1);
			        }
				}.start();	
		    }
        }
      
        ChannelChangeOption();
	}
	
	// Shows the group of four cameras chosen by move / 4 and restarts the search for it.
	private void prevFlip4( int move ) {
		if ( m_Cmd == null )
            return;
        
		// move is a slot in the group now showing, so step is that group's 0-based index and the
		// group before it is shown. For example, slot 5 (in Cam5~8) gives step 1 and shows Cam1~4.
		int step = move / 4;

		// Every branch sends the stop with the old _mask, rebuilds _mask for the four new slots,
		// sends the play, and shows only those four tiles.
		if ( step == 1 ) {
    		camName.setText( "Cam1~4" );
    		
    		m_Cmd.CMD_Set_Search_Data( (short)0x0502, _mask, getSearchTime(), 0 );
  		    
  		    new Thread() {
			    public void run() {
		    		m_Cmd.Cmd_Search_Thread();
			    }
		    }.start();
  		    
  		    for ( int i=0; i<36; i++ ) 
		    	_mask[i]   = 0;
  		    _mask[0]   = 1;
  		    _mask[1]   = 1;
  		    _mask[2]   = 1;
  		    _mask[3]   = 1;
		    
		    m_Cmd.CMD_Set_Search_Data( (short)0x0501, _mask, getSearchTime(), 0 );
		    	    
		    new Thread() {
 			    public void run() {
 		    		m_Cmd.Cmd_Search_Thread();
 			    }
   		    }.start(); 
		    
 		   m_nCurrentPlay = 3;
  		    
  		    for ( int i=0; i<36; i++ ) {
  		    	if ( i == 0 || i == 1 || i == 2 || i == 3 ) {
  		    		m_Screen[i].setVisibility( View.VISIBLE );
  		    		m_Screen[i].setScaleType( ImageView.ScaleType.FIT_XY );
  		    	} else {
  		    		m_Screen[i].setVisibility( View.GONE );
  		    	}
			}
    	   
        } else if ( step == 2 ) {
    		camName.setText( "Cam5~8" );
    		
    		m_Cmd.CMD_Set_Search_Data( (short)0x0502, _mask, getSearchTime(), 0 );
    		    
    		new Thread() {
  			    public void run() {
  		    		m_Cmd.Cmd_Search_Thread();
  			    }
    		}.start();
    		    
    		for ( int i=0; i<36; i++ ) 
  		    	_mask[i]   = 0;
    		_mask[4]   = 1;
    		_mask[5]   = 1;
    		_mask[6]   = 1;
    		_mask[7]   = 1;
  		    
  		    m_Cmd.CMD_Set_Search_Data( (short)0x0501, _mask, getSearchTime(), 0 );
  		    	    
  		    new Thread() {
   			    public void run() {
   		    		m_Cmd.Cmd_Search_Thread();
   			    }
     		}.start(); 
  		    
   		   m_nCurrentPlay = 3;
    		    
    		    for ( int i=0; i<36; i++ ) {
    		    	if ( i == 4 || i == 5 || i == 6 || i == 7 ) {
    		    		m_Screen[i].setVisibility( View.VISIBLE );
    		    		m_Screen[i].setScaleType( ImageView.ScaleType.FIT_XY );
    		    	} else {
    		    		m_Screen[i].setVisibility( View.GONE );
    		    	}
  			}
    	   
        } else if ( step == 3 ) {
    		camName.setText( "Cam9~12" );
    		
    		m_Cmd.CMD_Set_Search_Data( (short)0x0502, _mask, getSearchTime(), 0 );
    		    
    		new Thread() {
  			    public void run() {
  		    		m_Cmd.Cmd_Search_Thread();
  			    }
    		}.start();
    		    
    		for ( int i=0; i<36; i++ ) 
  		    	_mask[i]   = 0;
    		_mask[8]   = 1;
    		_mask[9]   = 1;
    		_mask[10]  = 1;
    		_mask[11]  = 1;
  		    
  		    m_Cmd.CMD_Set_Search_Data( (short)0x0501, _mask, getSearchTime(), 0 );
  		    	    
  		    new Thread() {
   			    public void run() {
   		    		m_Cmd.Cmd_Search_Thread();
   			    }
     		}.start(); 
  		    
   		   m_nCurrentPlay = 3;
    		    
    		    for ( int i=0; i<36; i++ ) {
    		    	if ( i == 8 || i == 9 || i == 10 || i == 11 ) {
    		    		m_Screen[i].setVisibility( View.VISIBLE );
    		    		m_Screen[i].setScaleType( ImageView.ScaleType.FIT_XY );
    		    	} else {
    		    		m_Screen[i].setVisibility( View.GONE );
    		    	}
  			}
    	   
        } else if ( step == 4 ) {
    		camName.setText( "Cam13~16" );
    		
    		m_Cmd.CMD_Set_Search_Data( (short)0x0502, _mask, getSearchTime(), 0 );
    		    
    		new Thread() {
  			    public void run() {
  		    		m_Cmd.Cmd_Search_Thread();
  			    }
    		}.start();
    		    
    		for ( int i=0; i<36; i++ ) 
  		    	_mask[i]   = 0;
    		_mask[12]   = 1;
    		_mask[13]   = 1;
    		_mask[14]   = 1;
    		_mask[15]   = 1;
  		    
  		    m_Cmd.CMD_Set_Search_Data( (short)0x0501, _mask, getSearchTime(), 0 );
  		    	    
  		    new Thread() {
   			    public void run() {
   		    		m_Cmd.Cmd_Search_Thread();
   			    }
     		}.start(); 
  		    
   		   m_nCurrentPlay = 3;
    		    
    		    for ( int i=0; i<36; i++ ) {
    		    	if ( i == 12 || i == 13 || i == 14 || i == 15  ) {
    		    		m_Screen[i].setVisibility( View.VISIBLE );
    		    		m_Screen[i].setScaleType( ImageView.ScaleType.FIT_XY );
    		    	} else {
    		    		m_Screen[i].setVisibility( View.GONE );
    		    	}
  			}
    	   
        } else if ( step == 5 ) {
        	// On a 32-channel recorder step 5 goes to Cam17~20; for 16 and 8 channels this branch
        	// shows the group chosen for that count instead.
        	if ( max_cam == 32 ) {
            	camName.setText( "Cam17~20" );
            	
            	m_Cmd.CMD_Set_Search_Data( (short)0x0502, _mask, getSearchTime(), 0 );
    		    
    		    new Thread() {
   			    public void run() {
   		    		m_Cmd.Cmd_Search_Thread();
   			    }
      		    }.start();
    		    
    		    for ( int i=0; i<36; i++ ) 
  		    	_mask[i]   = 0;
        		_mask[16]   = 1;
        		_mask[17]   = 1;
        		_mask[18]   = 1;
        		_mask[19]   = 1;
  		    
	  		    m_Cmd.CMD_Set_Search_Data( (short)0x0501, _mask, getSearchTime(), 0 );
	  		    	    
	  		    new Thread() {
	   			    public void run() {
	   		    		m_Cmd.Cmd_Search_Thread();
	   			    }
	     		}.start(); 
	  		    
	   		   m_nCurrentPlay = 3;
	    		    
	    		    for ( int i=0; i<36; i++ ) {
	    		    	if ( i == 16 || i == 17 || i == 18 || i == 19  ) {
	    		    		m_Screen[i].setVisibility( View.VISIBLE );
	    		    		m_Screen[i].setScaleType( ImageView.ScaleType.FIT_XY );
	    		    	} else {
	    		    		m_Screen[i].setVisibility( View.GONE );
	    		    	}
	  			}
          		    
          } else if ( max_cam == 16 ) {
        	    camName.setText( "Cam13~16" );
        	
        	    m_Cmd.CMD_Set_Search_Data( (short)0x0502, _mask, getSearchTime(), 0 );
		    
		        new Thread() {
		            public void run() {
		    		    m_Cmd.Cmd_Search_Thread();
		            }
		        }.start();
		    
		        for ( int i=0; i<36; i++ ) 
		    	     _mask[i]   = 0;
		        _mask[12]   = 1;
		        _mask[13]   = 1;
          	    _mask[14]   = 1;
          	    _mask[15]   = 1;
          	    
          	    m_Cmd.CMD_Set_Search_Data( (short)0x0501, _mask, getSearchTime(), 0 );
		    	    
		        new Thread() {
		            public void run() {
		    		    m_Cmd.Cmd_Search_Thread();
		            }
		        }.start(); 
			    
			    m_nCurrentPlay = 3;
			    
			    for ( int i=0; i<36; i++ ) {
			    	if ( i == 12 || i == 13 || i == 14 || i == 15 ) {
		    		    m_Screen[i].setVisibility( View.VISIBLE );
		    		    m_Screen[i].setScaleType( ImageView.ScaleType.FIT_XY );
		    	    } else {
		    		    m_Screen[i].setVisibility( View.GONE );
		    	    }
	  	    }
        	    
          } else if ( max_cam == 8 ) {
        	      camName.setText( "Cam9~12" );
        	
        	      m_Cmd.CMD_Set_Search_Data( (short)0x0502, _mask, getSearchTime(), 0 );
		    
		          new Thread() {
		              public void run() {
		    		      m_Cmd.Cmd_Search_Thread();
		              }
		          }.start();
		    
		          for ( int i=0; i<36; i++ ) 
		    	       _mask[i]   = 0;
		          _mask[8]   = 1;
		          _mask[9]   = 1;
          	      _mask[10]   = 1;   
          	      _mask[11]   = 1;
          	    
          	      m_Cmd.CMD_Set_Search_Data( (short)0x0501, _mask, getSearchTime(), 0 );
		    	    
		          new Thread() {
		              public void run() {
		    		      m_Cmd.Cmd_Search_Thread();
		              }
		          }.start(); 
			    
			      m_nCurrentPlay = 3;
			    
			      for ( int i=0; i<36; i++ ) {
			    	  if ( i == 8 || i == 9 || i == 10 || i == 11 ) {
		    		      m_Screen[i].setVisibility( View.VISIBLE );
		    		      m_Screen[i].setScaleType( ImageView.ScaleType.FIT_XY );
		    	      } else {
		    		      m_Screen[i].setVisibility( View.GONE );
		    	      }
	  	    }
        	    
          }
        	
        } else if ( step == 6 ) {
    		camName.setText( "Cam21~24" );
    		
    		m_Cmd.CMD_Set_Search_Data( (short)0x0502, _mask, getSearchTime(), 0 );
    		    
    		new Thread() {
  			    public void run() {
  		    		m_Cmd.Cmd_Search_Thread();
  			    }
    		}.start();
    		    
    		for ( int i=0; i<36; i++ ) 
  		    	_mask[i]   = 0;
    		_mask[20]   = 1;
    		_mask[21]   = 1;
    		_mask[22]   = 1;
    		_mask[23]   = 1;
  		    
  		    m_Cmd.CMD_Set_Search_Data( (short)0x0501, _mask, getSearchTime(), 0 );
  		    	    
  		    new Thread() {
   			    public void run() {
   		    		m_Cmd.Cmd_Search_Thread();
   			    }
     		}.start(); 
  		    
   		   m_nCurrentPlay = 3;
    		    
    		    for ( int i=0; i<36; i++ ) {
    		    	if ( i == 20 || i == 21 || i == 22 || i == 23  ) {
    		    		m_Screen[i].setVisibility( View.VISIBLE );
    		    		m_Screen[i].setScaleType( ImageView.ScaleType.FIT_XY );
    		    	} else {
    		    		m_Screen[i].setVisibility( View.GONE );
    		    	}
  			}
    	   
        } else if ( step == 7 ) {
    		camName.setText( "Cam25~28" );
    		
    		m_Cmd.CMD_Set_Search_Data( (short)0x0502, _mask, getSearchTime(), 0 );
    		    
    		new Thread() {
  			    public void run() {
  		    		m_Cmd.Cmd_Search_Thread();
  			    }
    		}.start();
    		    
    		for ( int i=0; i<36; i++ ) 
  		    	_mask[i]   = 0;
    		_mask[24]   = 1;
    		_mask[25]   = 1;
    		_mask[26]   = 1;
    		_mask[27]   = 1;
  		    
  		    m_Cmd.CMD_Set_Search_Data( (short)0x0501, _mask, getSearchTime(), 0 );
  		    	    
  		    new Thread() {
   			    public void run() {
   		    		m_Cmd.Cmd_Search_Thread();
   			    }
     		}.start(); 
  		    
   		   m_nCurrentPlay = 3;
    		    
    		    for ( int i=0; i<36; i++ ) {
    		    	if ( i == 24 || i == 25 || i == 26 || i == 27 ) {
    		    		m_Screen[i].setVisibility( View.VISIBLE );
    		    		m_Screen[i].setScaleType( ImageView.ScaleType.FIT_XY );
    		    	} else {
    		    		m_Screen[i].setVisibility( View.GONE );
    		    	}
  			}
    	   
        } else if ( step == 0 ) {
        	// Step 0 means Cam1~4 is showing, so the view wraps to the last group: Cam29~32,
        	// Cam13~16 or Cam5~8 for 32, 16 or 8 channels.
        	if ( max_cam == 32 ) {
            	camName.setText( "Cam29~32" );
            	
            	m_Cmd.CMD_Set_Search_Data( (short)0x0502, _mask, getSearchTime(), 0 );
    		    
    		    new Thread() {
   			    public void run() {
   		    		m_Cmd.Cmd_Search_Thread();
   			    }
      		    }.start();
    		    
    		    for ( int i=0; i<36; i++ ) 
  		    	_mask[i]   = 0;
        		_mask[28]   = 1;
        		_mask[29]   = 1;
        		_mask[30]   = 1;
        		_mask[31]   = 1;
  		    
	  		    m_Cmd.CMD_Set_Search_Data( (short)0x0501, _mask, getSearchTime(), 0 );
	  		    	    
	  		    new Thread() {
	   			    public void run() {
	   		    		m_Cmd.Cmd_Search_Thread();
	   			    }
	     		}.start(); 
	  		    
	   		   m_nCurrentPlay = 3;
	    		    
	    		    for ( int i=0; i<36; i++ ) {
	    		    	if ( i == 28 || i == 29 || i == 30 || i == 31  ) {
	    		    		m_Screen[i].setVisibility( View.VISIBLE );
	    		    		m_Screen[i].setScaleType( ImageView.ScaleType.FIT_XY );
	    		    	} else {
	    		    		m_Screen[i].setVisibility( View.GONE );
	    		    	}
	  			}
          		    
          } else if ( max_cam == 16 ) {
        	    camName.setText( "Cam13~16" );
        	
        	    m_Cmd.CMD_Set_Search_Data( (short)0x0502, _mask, getSearchTime(), 0 );
		    
		        new Thread() {
		            public void run() {
		    		    m_Cmd.Cmd_Search_Thread();
		            }
		        }.start();
		    
		        for ( int i=0; i<36; i++ ) 
		    	     _mask[i]   = 0;
		        _mask[12]   = 1;
		        _mask[13]   = 1;
          	    _mask[14]   = 1;
          	    _mask[15]   = 1;
          	    
          	    m_Cmd.CMD_Set_Search_Data( (short)0x0501, _mask, getSearchTime(), 0 );
		    	    
		        new Thread() {
		            public void run() {
		    		    m_Cmd.Cmd_Search_Thread();
		            }
		        }.start(); 
			    
			    m_nCurrentPlay = 3;
			    
			    for ( int i=0; i<36; i++ ) {
			    	if ( i == 12 || i == 13 || i == 14 || i == 15 ) {
		    		    m_Screen[i].setVisibility( View.VISIBLE );
		    		    m_Screen[i].setScaleType( ImageView.ScaleType.FIT_XY );
		    	    } else {
		    		    m_Screen[i].setVisibility( View.GONE );
		    	    }
	  	    }
        	    
          } else if ( max_cam == 8 ) {
        	    camName.setText( "Cam5~8" );
        	
        	    m_Cmd.CMD_Set_Search_Data( (short)0x0502, _mask, getSearchTime(), 0 );
		    
		        new Thread() {
		            public void run() {
		    		    m_Cmd.Cmd_Search_Thread();
		            }
		        }.start();
		    
		        for ( int i=0; i<36; i++ ) 
		    	     _mask[i]   = 0;
		        _mask[4]   = 1;
		        _mask[5]   = 1;
          	    _mask[6]   = 1;   
          	    _mask[7]   = 1;
          	    
          	    m_Cmd.CMD_Set_Search_Data( (short)0x0501, _mask, getSearchTime(), 0 );
		    	    
		        new Thread() {
		            public void run() {
		    		    m_Cmd.Cmd_Search_Thread();
		            }
		        }.start(); 
			    
			    m_nCurrentPlay = 3;
			    
			    for ( int i=0; i<36; i++ ) {
			    	if ( i == 4 || i == 5 || i == 6 || i == 7 ) {
		    		    m_Screen[i].setVisibility( View.VISIBLE );
		    		    m_Screen[i].setScaleType( ImageView.ScaleType.FIT_XY );
		    	    } else {
		    		    m_Screen[i].setVisibility( View.GONE );
		    	    }
	  	    }
        	    
          }
        }
        
        ChannelChangeOption();
	}

	// Switches the search view to the group of four cameras selected by _flip.
	private void flip4(int _flip) {
		if( m_Cmd == null )	return;

		// _flip/4 is the group now showing, and the next group is shown. The last group wraps back
		// to Cam1~4: case 1 for 8 channels, case 3 for 16 and case 7 for 32. For example, slot 13
		// with 16 channels gives case 3 and Cam1~4.
		switch ( _flip/4 ) {
		case 0:
			// A 4-channel recorder has no second group, so the method returns without reaching
			// ChannelChangeOption.
			if( max_cam == 4 ){
				return;
			}
			camName.setText("Cam5~8");
			// 1282 and 1281 are 0x0502 and 0x0501 written in decimal: the stop with the old mask,
			// then the play with the new one.
			m_Cmd.CMD_Set_Search_Data((short)1282,_mask,getSearchTime(),0);
			new Thread() {
				@Override
					public void run() {
					 m_Cmd.Cmd_Search_Thread();
				}
			}.start();
			// The loop has an empty body; its update expression zeroes all 36 entries.
			for (int i = 0; i<36;_mask[i++] = 0);
			_mask[4] = 1;
			_mask[5] = 1;
			_mask[6] = 1;
			_mask[7] = 1;
			m_Cmd.CMD_Set_Search_Data((short)1281,_mask,getSearchTime(),0);
			new Thread() {
				@Override
				public void run() {
					 m_Cmd.Cmd_Search_Thread();
	            }
	        }.start();
			m_nCurrentPlay = 3;
			for (int i = 0; i<36;i++){
				if ((i==4)||(i==5)||(i==6)||(i==7)) {
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}else {
					m_Screen[i].setVisibility(View.GONE);
				}
			}
			break;
		case 1:
			if( max_cam == 8 ){
				camName.setText("Cam1~4");
				m_Cmd.CMD_Set_Search_Data((short)1282,_mask,getSearchTime(),0);
				new Thread() {
					@Override
						public void run() {
						 m_Cmd.Cmd_Search_Thread();
					}
				}.start();
				for (int i = 0; i<36;_mask[i++] = 0);
				_mask[0] = 1;
				_mask[1] = 1;
				_mask[2] = 1;
				_mask[3] = 1;
				m_Cmd.CMD_Set_Search_Data((short)1281,_mask,getSearchTime(),0);
				new Thread() {
					@Override
					public void run() {
						 m_Cmd.Cmd_Search_Thread();
		            }
		        }.start();
				m_nCurrentPlay = 3;
				for (int i = 0; i<36;i++){
					if ((i==0)||(i==1)||(i==2)||(i==3)) {
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
					}else {
						m_Screen[i].setVisibility(View.GONE);
					}
				}
			}else{
				camName.setText("Cam9~12");
				m_Cmd.CMD_Set_Search_Data((short)1282,_mask,getSearchTime(),0);
				new Thread() {
					@Override
						public void run() {
						 m_Cmd.Cmd_Search_Thread();
					}
				}.start();
				for (int i = 0; i<36;_mask[i++] = 0);
				_mask[8] = 1;
				_mask[9] = 1;
				_mask[10] = 1;
				_mask[11] = 1;
				m_Cmd.CMD_Set_Search_Data((short)1281,_mask,getSearchTime(),0);
				new Thread() {
					@Override
					public void run() {
						 m_Cmd.Cmd_Search_Thread();
		            }
		        }.start();
				m_nCurrentPlay = 3;
				for (int i = 0; i<36;i++){
					if ((i==8)||(i==9)||(i==10)||(i==11)) {
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
					}else {
						m_Screen[i].setVisibility(View.GONE);
					}
				}
			}
			break;
		case 2:	
			camName.setText("Cam13~16");
			m_Cmd.CMD_Set_Search_Data((short)1282,_mask,getSearchTime(),0);
			new Thread() {
				@Override
					public void run() {
					 m_Cmd.Cmd_Search_Thread();
				}
			}.start();
			for (int i = 0; i<36;_mask[i++] = 0);
			_mask[12] = 1;
			_mask[13] = 1;
			_mask[14] = 1;
			_mask[15] = 1;
			m_Cmd.CMD_Set_Search_Data((short)1281,_mask,getSearchTime(),0);
			new Thread() {
				@Override
				public void run() {
					 m_Cmd.Cmd_Search_Thread();
	            }
	        }.start();
			m_nCurrentPlay = 3;
			for (int i = 0; i<36;i++){
			
				if ((i==12)||(i==13)||(i==14)||(i==15)) {
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}else {
					m_Screen[i].setVisibility(View.GONE);
				}
			}
			break;
		case 3:
			if( max_cam == 16 ){
				camName.setText("Cam1~4");
				m_Cmd.CMD_Set_Search_Data((short)1282,_mask,getSearchTime(),0);
				new Thread() {
					@Override
						public void run() {
						 m_Cmd.Cmd_Search_Thread();
					}
				}.start();
				for (int i = 0; i<36;_mask[i++] = 0);
				_mask[0] = 1;
				_mask[1] = 1;
				_mask[2] = 1;
				_mask[3] = 1;
				m_Cmd.CMD_Set_Search_Data((short)1281,_mask,getSearchTime(),0);
				new Thread() {
					@Override
					public void run() {
						 m_Cmd.Cmd_Search_Thread();
		            }
		        }.start();
				m_nCurrentPlay = 3;
				for (int i = 0; i<36; i++){
					if ((i==0)||(i==1)||(i==2)||(i==3)) {
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
					}else {
						m_Screen[i].setVisibility(View.GONE);
					}
				}
			}else{
				camName.setText("Cam17~20");
				m_Cmd.CMD_Set_Search_Data((short)1282,_mask,getSearchTime(),0);
				new Thread() {
					@Override
						public void run() {
						 m_Cmd.Cmd_Search_Thread();
					}
				}.start();
				for (int i = 0; i<36;_mask[i++] = 0);
				_mask[16] = 1;
				_mask[17] = 1;
				_mask[18] = 1;
				_mask[19] = 1;
				m_Cmd.CMD_Set_Search_Data((short)1281,_mask,getSearchTime(),0);
				new Thread() {
					@Override
					public void run() {
						 m_Cmd.Cmd_Search_Thread();
		            }
		        }.start();
				m_nCurrentPlay = 3;
				for (int i = 0; i<36; i++){
					if ((i==16)||(i==17)||(i==18)||(i==19)) {
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
					}else {
						m_Screen[i].setVisibility(View.GONE);
					}
				}
			}
			break;	
		case 4:
			camName.setText("Cam21~24");
			m_Cmd.CMD_Set_Search_Data((short)1282,_mask,getSearchTime(),0);
			new Thread() {
				@Override
					public void run() {
					 m_Cmd.Cmd_Search_Thread();
				}
			}.start();
			for (int i = 0; i<36;_mask[i++] = 0);
			_mask[20] = 1;
			_mask[21] = 1;
			_mask[22] = 1;
			_mask[23] = 1;
			m_Cmd.CMD_Set_Search_Data((short)1281,_mask,getSearchTime(),0);
			new Thread() {
				@Override
				public void run() {
					 m_Cmd.Cmd_Search_Thread();
	            }
	        }.start();
			m_nCurrentPlay = 3;
			for (int i = 0; i<36; i++){
				if ((i==20)||(i==21)||(i==22)||(i==23)) {
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}else {
					m_Screen[i].setVisibility(View.GONE);
				}
			}
			break;
			
		case 5:
			camName.setText("Cam25~28");
			m_Cmd.CMD_Set_Search_Data((short)1282,_mask,getSearchTime(),0);
			new Thread() {
				@Override
					public void run() {
					 m_Cmd.Cmd_Search_Thread();
				}
			}.start();
			for (int i = 0; i<36;_mask[i++] = 0);
			_mask[24] = 1;
			_mask[25] = 1;
			_mask[26] = 1;
			_mask[27] = 1;
			m_Cmd.CMD_Set_Search_Data((short)1281,_mask,getSearchTime(),0);
			new Thread() {
				@Override
				public void run() {
					 m_Cmd.Cmd_Search_Thread();
	            }
	        }.start();
			m_nCurrentPlay = 3;
			for (int i = 0; i<36; i++){
				if ((i==24)||(i==25)||(i==26)||(i==27)) {
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}else {
					m_Screen[i].setVisibility(View.GONE);
				}
			}
			break;
		case 6:
			camName.setText("Cam29~32");
			m_Cmd.CMD_Set_Search_Data((short)1282,_mask,getSearchTime(),0);
			new Thread() {
				@Override
					public void run() {
					 m_Cmd.Cmd_Search_Thread();
				}
			}.start();
			for (int i = 0; i<36;_mask[i++] = 0);
			_mask[28] = 1;
			_mask[29] = 1;
			_mask[30] = 1;
			_mask[31] = 1;
			m_Cmd.CMD_Set_Search_Data((short)1281,_mask,getSearchTime(),0);
			new Thread() {
				@Override
				public void run() {
					 m_Cmd.Cmd_Search_Thread();
	            }
	        }.start();
			m_nCurrentPlay = 3;
			for (int i = 0; i<36; i++){
				if ((i==28)||(i==29)||(i==30)||(i==31)) {
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}else {
					m_Screen[i].setVisibility(View.GONE);
				}
			}
			break;
		case 7:
			camName.setText("Cam1~4");
			m_Cmd.CMD_Set_Search_Data((short)1282,_mask,getSearchTime(),0);
			new Thread() {
				@Override
					public void run() {
					 m_Cmd.Cmd_Search_Thread();
				}
			}.start();
			for (int i = 0; i<36;_mask[i++] = 0);
			_mask[0] = 1;
			_mask[1] = 1;
			_mask[2] = 1;
			_mask[3] = 1;
			m_Cmd.CMD_Set_Search_Data((short)1281,_mask,getSearchTime(),0);
			new Thread() {
				@Override
				public void run() {
					 m_Cmd.Cmd_Search_Thread();
	            }
	        }.start();
			m_nCurrentPlay = 3;
			for (int i = 0; i<36;i++){
				if ((i==0)||(i==1)||(i==2)||(i==3)) {
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}else {
					m_Screen[i].setVisibility(View.GONE);
				}
			}
			break;
		default:
			break;
		}
		ChannelChangeOption();
	}
	
	// Switches the search view back to the group of nine cameras selected by _flip.
	private void prevFlip9(int _flip) {
		// Shows the nine-camera page before the one holding _flip. No stop is sent here, because
		// MovePreviousView sends it before calling. Case 0 wraps to the last page, and the other
		// cases step back one page.
		switch ( _flip/9 ) {
		case 0:
			// The last page of 32 channels requests only slots 27 to 31 but shows tiles 27 to 35.
			// With 16 channels it requests slots 9 to 15 and shows tiles 9 to 17.
			if( max_cam == 32 ){
				camName.setText("Cam28~32");
				for (int i = 0; i<36;_mask[i++] = 0);
				_mask[27] = 1;
				_mask[28] = 1;
				_mask[29] = 1;
				_mask[30] = 1;
				_mask[31] = 1;
				m_Cmd.CMD_Set_Search_Data((short)1281,_mask,getSearchTime(),0);
				new Thread() {
					@Override
					public void run() {
						 m_Cmd.Cmd_Search_Thread();
		            }
		        }.start();
				m_nCurrentPlay = 3;
				for (int i = 0; i<36;i++){
					if ((i>=27)&&(i<=35)){
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
					}else{
						m_Screen[i].setVisibility(View.GONE);
					}
				}
			}else if( max_cam == 16 ){
				camName.setText("Cam10~16");
				for (int i = 0; i<36;_mask[i++] = 0);
				_mask[9] = 1;
				_mask[10] = 1;
				_mask[11] = 1;
				_mask[12] = 1;
				_mask[13] = 1;
				_mask[14] = 1;
				_mask[15] = 1;
				m_Cmd.CMD_Set_Search_Data((short)1281,_mask,getSearchTime(),0);
				new Thread() {
					@Override
					public void run() {
						 m_Cmd.Cmd_Search_Thread();
		            }
		        }.start();
				m_nCurrentPlay = 3;
				for (int i = 0; i<36;i++){
					if ((i>=9)&&(i<=17)){
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
					}else{
						m_Screen[i].setVisibility(View.GONE);
					}
				}
			}
			break;
		case 1:
			camName.setText("Cam1~9");
			for (int i = 0; i<36;_mask[i++] = 0);
			_mask[0] = 1;
			_mask[1] = 1;
			_mask[2] = 1;
			_mask[3] = 1;
			_mask[4] = 1;
			_mask[5] = 1;
			_mask[6] = 1;
			_mask[7] = 1;
			_mask[8] = 1;
			m_Cmd.CMD_Set_Search_Data((short)1281,_mask,getSearchTime(),0);
			new Thread() {
				@Override
				public void run() {
					 m_Cmd.Cmd_Search_Thread();
	            }
	        }.start();
			m_nCurrentPlay = 3;
			for (int i = 0; i<36;i++){
				if ((i>=0)&&(i<=8)){
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}else{
					m_Screen[i].setVisibility(View.GONE);
				}
			}
		break;
		case 2:
			camName.setText("Cam10~18");
			for (int i = 0; i<36;_mask[i++] = 0);
			_mask[9] = 1;
			_mask[10] = 1;
			_mask[11] = 1;
			_mask[12] = 1;
			_mask[13] = 1;
			_mask[14] = 1;
			_mask[15] = 1;
			_mask[16] = 1;
			_mask[17] = 1;
			m_Cmd.CMD_Set_Search_Data((short)1281,_mask,getSearchTime(),0);
			new Thread() {
				@Override
				public void run() {
					 m_Cmd.Cmd_Search_Thread();
	            }
	        }.start();
			m_nCurrentPlay = 3;
			for (int i = 0; i<36;i++){
				if ((i>=9)&&(i<=17)){
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}else{
					m_Screen[i].setVisibility(View.GONE);
				}
			}
		break;
		case 3:
			camName.setText("Cam19~27");
			for (int i = 0; i<36;_mask[i++] = 0);
			_mask[18] = 1;
			_mask[19] = 1;
			_mask[20] = 1;
			_mask[21] = 1;
			_mask[22] = 1;
			_mask[23] = 1;
			_mask[24] = 1;
			_mask[25] = 1;
			_mask[26] = 1;
			m_Cmd.CMD_Set_Search_Data((short)1281,_mask,getSearchTime(),0);
			new Thread() {
				@Override
				public void run() {
					 m_Cmd.Cmd_Search_Thread();
	            }
	        }.start();
			m_nCurrentPlay = 3;
			for (int i = 0; i<36;i++){
				if ((i>=18)&&(i<=26)){
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}else{
					m_Screen[i].setVisibility(View.GONE);
				}
			}
		break;
	}
		ChannelChangeOption();
	}
	private void flip9(int cam)
	{
		if(m_Cmd==null)return;
		// cam/9 is the page now showing, and the next page is shown with its play label and icon
		// set here directly. Page 0 needs at least 16 channels; with exactly 16 it reaches
		// Cam10~16, and from there page 1 wraps back to Cam1~9.
		int index = cam/9;
		
		if(index==0)
		{
			// Returns without reaching ChannelChangeOption when there is no second page.
			if(max_cam<16)return;
			if(max_cam==16) camName.setText("Cam10~16");
			else camName.setText("Cam10~18");
			
			m_Cmd.CMD_Set_Search_Data((short) 1282,_mask,getSearchTime(),0);
			new Thread() {
				@Override
				public void run() {
					m_Cmd.Cmd_Search_Thread();
				}
			}.start();
			for(int i =0;i<36;i++)
			{
				_mask[i] = 0;
			}
			_mask[9] = 1;
			_mask[10] = 1;
			_mask[11] = 1;
			_mask[12] = 1;
			_mask[13] = 1;
			_mask[14] = 1;
			_mask[15] = 1;
			// Slots 16 and 17 complete the page only on recorders with more than 16 channels.
			if(max_cam>16) _mask[16] = 1;
			if(max_cam>16) _mask[17] = 1;
			m_Cmd.CMD_Set_Search_Data((short) 1281,_mask,getSearchTime(),0);
			new Thread() {
				@Override
				public void run() {
					m_Cmd.Cmd_Search_Thread();
				}
			}.start();
			m_nCurrentPlay = 3;
			m_SpeedText.setText("PLAY");
			m_Land_play.setBackgroundResource(R.drawable.pause);
			for(int i =0;i<36;i++)
			{
				if(i>=9 && i<=17)
				{
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}
				else
				{
					m_Screen[i].setVisibility(View.GONE);
				}
			}
		}
		else if(index==1)
		{
			if(max_cam==16)
			{
				camName.setText("Cam1~9");
				m_Cmd.CMD_Set_Search_Data((short) 1282,_mask,getSearchTime(),0);
				new Thread() {
					@Override
					public void run() {
						m_Cmd.Cmd_Search_Thread();
					}
				}.start();
				for(int i =0;i<36;i++)
				{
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
				
				m_Cmd.CMD_Set_Search_Data((short) 1281,_mask,getSearchTime(),0);
				new Thread() {
					@Override
					public void run() {
						m_Cmd.Cmd_Search_Thread();
					}
				}.start();
				m_nCurrentPlay = 3;
				m_SpeedText.setText("PLAY");
				m_Land_play.setBackgroundResource(R.drawable.pause);
				
				for(int i =0;i<36;i++)
				{
					if(i>=0 && i<9)
					{
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
					}
					else
					{
						m_Screen[i].setVisibility(View.GONE);
					}
				}
			}
			else
			{
				camName.setText("Cam19~27");
				m_Cmd.CMD_Set_Search_Data((short) 1282,_mask,getSearchTime(),0);
				new Thread() {
					@Override
					public void run() {
						m_Cmd.Cmd_Search_Thread();
					}
				}.start();
				for(int i =0;i<36;i++)
				{
					_mask[i] = 0;
				}
				_mask[18] = 1;
				_mask[19] = 1;
				_mask[20] = 1;
				_mask[21] = 1;
				_mask[22] = 1;
				_mask[23] = 1;
				_mask[24] = 1;
				_mask[25] = 1;
				_mask[26] = 1;
				
				m_Cmd.CMD_Set_Search_Data((short) 1281,_mask,getSearchTime(),0);
				new Thread() {
					@Override
					public void run() {
						m_Cmd.Cmd_Search_Thread();
					}
				}.start();
				m_nCurrentPlay = 3;
				m_SpeedText.setText("PLAY");
				m_Land_play.setBackgroundResource(R.drawable.pause);
				
				for(int i =0;i<36;i++)
				{
					if(i>=18 && i<=26)
					{
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
					}
					else
					{
						m_Screen[i].setVisibility(View.GONE);
					}
				}
			}
			
		}
		else if(index==2)
		{
			// From page 2 (Cam19~27) it moves to the last, partial page: five cameras requested,
			// nine tiles shown.
			camName.setText("Cam28~32");
			m_Cmd.CMD_Set_Search_Data((short) 1282,_mask,getSearchTime(),0);
			new Thread() {
				@Override
				public void run() {
					m_Cmd.Cmd_Search_Thread();
				}
			}.start();
			for(int i =0;i<36;i++)
			{
				_mask[i] = 0;
			}
			_mask[27] = 1;
			_mask[28] = 1;
			_mask[29] = 1;
			_mask[30] = 1;
			_mask[31] = 1;
			
			m_Cmd.CMD_Set_Search_Data((short) 1281,_mask,getSearchTime(),0);
			new Thread() {
				@Override
				public void run() {
					m_Cmd.Cmd_Search_Thread();
				}
			}.start();
			m_nCurrentPlay = 3;
			m_SpeedText.setText("PLAY");
			m_Land_play.setBackgroundResource(R.drawable.pause);
			
			for(int i =0;i<36;i++)
			{
				if(i>=27 && i<36)
				{
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}
				else
				{
					m_Screen[i].setVisibility(View.GONE);
				}
			}
		}
		else if(index==3)
		{
			// Page 3 wraps back to the first page.
			camName.setText("Cam1~9");
			m_Cmd.CMD_Set_Search_Data((short) 1282,_mask,getSearchTime(),0);
			new Thread() {
				@Override
				public void run() {
					m_Cmd.Cmd_Search_Thread();
				}
			}.start();
			for(int i =0;i<36;i++)
			{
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
			
			m_Cmd.CMD_Set_Search_Data((short) 1281,_mask,getSearchTime(),0);
			new Thread() {
				@Override
				public void run() {
					m_Cmd.Cmd_Search_Thread();
				}
			}.start();
			m_nCurrentPlay = 3;
			m_SpeedText.setText("PLAY");
			m_Land_play.setBackgroundResource(R.drawable.pause);
			
			for(int i =0;i<36;i++)
			{
				if(i>=0 && i<9)
				{
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}
				else
				{
					m_Screen[i].setVisibility(View.GONE);
				}
			}
		}
		ChannelChangeOption();
	}
	private void flip16(int cam)
	{
		// Two pages of sixteen: page 0 moves to Cam17~32 when there are more than 16 channels, and
		// page 1 moves back to Cam1~16. m_Cmd is used without a check here; both callers check it
		// before calling.
		int index = cam/16;
		if(index==0)
		{
			if(max_cam<=16)return;
			
			m_Cmd.CMD_Set_Search_Data((short) 1282,_mask,getSearchTime(),0);
			new Thread() {
				@Override
				public void run() {
					m_Cmd.Cmd_Search_Thread();
				}
			}.start();
			camName.setText("Cam17~32");
			for(int i =0;i<36;i++)
			{
				_mask[i] = 0;
			}
			_mask[16] = 1;
			_mask[17] = 1;
			_mask[18] = 1;
			_mask[19] = 1;
			_mask[20] = 1;
			_mask[21] = 1;
			_mask[22] = 1;
			_mask[23] = 1;
			_mask[24] = 1;
			_mask[25] = 1;
			_mask[26] = 1;
			_mask[27] = 1;
			_mask[28] = 1;
			_mask[29] = 1;
			_mask[30] = 1;
			_mask[31] = 1;
			
			m_Cmd.CMD_Set_Search_Data((short) 1281,_mask,getSearchTime(),0);
			new Thread() {
				@Override
				public void run() {
					m_Cmd.Cmd_Search_Thread();
				}
			}.start();
			m_nCurrentPlay = 3;
			
			for(int i =0;i<36;i++)
			{
				if(i>=16 && i<=31)
				{
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}
				else
				{
					m_Screen[i].setVisibility(View.GONE);
				}
			}
		}
		else if(index==1)
		{
			m_Cmd.CMD_Set_Search_Data((short) 1282,_mask,getSearchTime(),0);			
			new Thread() {
				@Override
				public void run() {
					m_Cmd.Cmd_Search_Thread();
				}
			}.start();
			camName.setText("Cam1~16");
			for(int i =0;i<36;i++)
			{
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
			
			m_Cmd.CMD_Set_Search_Data((short) 1281,_mask,getSearchTime(),0);
			new Thread() {
				@Override
				public void run() {
					m_Cmd.Cmd_Search_Thread();
				}
			}.start();
			m_nCurrentPlay = 3;
			
			for(int i =0;i<36;i++)
			{
				if(i>=0 && i<=15)
				{
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}
				else
				{
					m_Screen[i].setVisibility(View.GONE);
				}
			}
		}
		ChannelChangeOption();
	}
	/**
	 * Draws the pending frame for camera cam while holding the activity's monitor, then updates
	 * the seek bar and time label from m_nHour, m_nMin and m_nSec, even when there was no frame.
	 * In the single view the frame always comes from _bitmap[0]; in splits it comes from the
	 * camera's own entry, and only if that tile is visible. Drawn entries are set to null so they
	 * are not drawn twice.
	 */
	public void StartDrawImage(int cam)
	{
		if(m_Cmd==null) return;
		if(m_Cmd.getmNetstream()==null)return;
		synchronized (this) {
			if(m_nDisp==1)
			{
				if(_bitmap[0]!=null)
				{
					m_Screen[cam].setImageBitmap(_bitmap[0]);
					_bitmap[0]=null;
				}
			}
			else
			{
				if(_bitmap[cam]!=null&&m_Screen[cam].getVisibility()==View.VISIBLE)
				{
					m_Screen[cam].setImageBitmap(_bitmap[cam]);
					_bitmap[cam]=null;
				}
			}
			changeSeekbar(cam);
			setTimeView(m_nHour, m_nMin, m_nSec);
			time.setText(date);
		}
		
	}
	/**
	 * Called for each drawn frame. When the frame passes both checks, m_calendar takes its time,
	 * the seek bar follows, and checkLastTime may stop playback at 23:59:59. Equal times pass,
	 * since only a strictly later shown time rejects a frame: shown 10:00:05 and frame 10:00:05
	 * gives 36005 > 36005, which is false.
	 */
	public void changeSeekbar(int index)
	{
		// The first camera that draws becomes the one that drives the seekbar
		if(m_nDefaultCam==-1) { m_nDefaultCam = index; return; }
		else if(m_nDefaultCam!=index) return;
		
		// A frame earlier than the one shown last moves nothing.
		if(m_calendar.get(Calendar.HOUR_OF_DAY)*3600 + m_calendar.get(Calendar.MINUTE)*60 + m_calendar.get(Calendar.SECOND)
				> m_nHour*3600 + m_nMin*60 + m_nSec) return;
		
		m_calendar.set(
				   Calendar.HOUR_OF_DAY,
				   m_nHour);
		m_calendar.set(
				   Calendar.MINUTE,
				   m_nMin);
		m_calendar.set(
				   Calendar.SECOND,
				   m_nSec);
		
		
		setSeekbarPosition(m_nHour,m_nMin,m_nSec);
		checkLastTime();
	}
	/**
	 * Tears the session down. m_nExit becomes 1, so the pause timer stops acting, and the database
	 * is closed on every call. Only while the command thread is runnable: audio output is turned
	 * off on a new thread, all three timers are cancelled and nulled, the thread is stopped,
	 * interrupted and given up to 2 s to end, and m_Cmd is cleared. A later call finds m_Cmd null
	 * and only closes the database again.
	 */
	public void DisconnectAll()
	{
    	m_nExit=1;
		m_DbAdapter.close();
		if( m_Cmd != null && m_Cmd.isRunable() )
		{
			new Thread() {
				@Override
				public void run() {
					// The audio thread checks m_Cmd itself, because the method clears the field
					// right after the join, possibly before this thread has run.
					if(m_Cmd!=null) m_Cmd.Cmd_Audio_OutChannel(-1);
				}
			}.start();
			m_bAudioToggle = false;
			m_PingTimer.cancel();
			m_PingTimer = null;
			m_DelayTimer.cancel();
			m_DelayTimer = null;
			m_PauseTimer.cancel();
			m_PauseTimer=null;
			m_Cmd.Runable(false);
			m_Cmd.interrupt();
			try {
				m_Cmd.join(2000);
			} catch (InterruptedException e1) {
			}
			m_Cmd=null; 
		}
	}
	/**
	 * Current displayed date and time in the device's time zone, using m_sTime's time before the
	 * first frame. Unlike getSearchTime, it does not switch the calendar to GMT.
	 */
	public Calendar getCurrentDisplayTime() {
		Calendar temp = Calendar.getInstance();
		if (m_nHour == -1) {
			temp.set(m_nYear, m_nMonth, m_nDay, m_sTime.getnHour(),
					m_sTime.getnMin(), m_sTime.getnSec());
		} else {
			temp.set(m_nYear, m_nMonth, m_nDay, m_nHour, m_nMin, m_nSec);
		}
		return temp;
	}
	/**
	 * Playback position in milliseconds for the next command. In portrait, or in landscape with
	 * its buttons hidden, it uses the last frame time; with the landscape buttons showing it uses
	 * m_calendar, which seek-bar drags update. The fields are set on a default-zone calendar whose
	 * zone is then switched to GMT before getTimeInMillis, the same pattern the other time
	 * builders use.
	 */
	public long getSearchTime()
	{
		if(m_LandScapeBtnView.getVisibility()!=View.VISIBLE)
		{
			Calendar temp = Calendar.getInstance();
			if(m_nHour==-1)
				temp.set(m_nYear, m_nMonth, m_nDay, m_sTime.getnHour(), m_sTime.getnMin(), m_sTime.getnSec());
			else
				temp.set(m_nYear, m_nMonth, m_nDay, m_nHour, m_nMin, m_nSec);
			temp.setTimeZone(TimeZone.getTimeZone("GMT"));
			return temp.getTimeInMillis();
		}
		else
		{
			Calendar temp = Calendar.getInstance();
			temp.set(m_nYear, m_nMonth, m_nDay,m_calendar.getTime().getHours(),m_calendar.getTime().getMinutes(),m_calendar.getTime().getSeconds());
			temp.setTimeZone(TimeZone.getTimeZone("GMT"));
			return temp.getTimeInMillis();
		}
	}
	/**
	 * One second past the current frame time, used for stepping forward, with carries into minutes
	 * and hours: 10:59:59 becomes 11:00:00. A step past 23:59:59 would cross midnight, so the
	 * current time is used instead. Before any frame time is known, it returns m_sTime's time.
	 */
	public long getNextSecondSearchTime()
	{
		int hour;
		int min;
		int sec;
		
		min = m_nMin;	
		sec = m_nSec + 1;
		hour = m_nHour;	
		
		if(sec>=60)
		{
			sec = sec - 60;
			min = min + 1;
			if(min>=60)
			{
				min = min - 60;
				hour = hour +1;
				if(hour>=24)
				{
		    		hour = m_nHour;	
		    		min = m_nMin;
		    		sec = m_nSec;
				}
			}
		}
				
		Calendar temp = Calendar.getInstance();
		if(m_nHour==-1)
			temp.set(m_nYear, m_nMonth, m_nDay, m_sTime.getnHour(), m_sTime.getnMin(), m_sTime.getnSec());
		else
			temp.set(m_nYear, m_nMonth, m_nDay, hour, min, sec);
		temp.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		return temp.getTimeInMillis();
	}
	/**
	 * Start of the search day, 00:00:01, used by the first-frame command. As a side effect it
	 * clears the one-shot frame-forward flag.
	 */
	public long getFirstSearchTime()
	{
		Calendar temp = Calendar.getInstance();
		temp.set(m_nYear, m_nMonth, m_nDay, 0, 0, 1);
		temp.setTimeZone(TimeZone.getTimeZone("GMT"));
		long firstTime = temp.getTimeInMillis();
		setEndFrameSkipOff();
		return firstTime;
	}
	/**
	 * End of the search day, 23:59:59, used by the last-frame command; it also clears the one-shot
	 * flag.
	 */
	public long getEndSearchTime()
	{
		Calendar temp = Calendar.getInstance();
		temp.set(m_nYear, m_nMonth, m_nDay, 23, 59, 59);
		temp.setTimeZone(TimeZone.getTimeZone("GMT"));
		long endTime = temp.getTimeInMillis();
		setEndFrameSkipOff();
		return endTime;
	}
	

	/**
	 * First pass of the exit. It gives the display layout the capture background; then, if storage
	 * is mounted, a connection exists and date is not null, it writes the layout's drawing cache
	 * as a quality-100 JPEG named after the device under the app-name folder. m_bCaptured is set
	 * on every path except the two early returns.
	 */
	private void saveFirstImage() {
		m_DisplayLayout.setBackgroundResource(R.drawable.captureselector);
		if(!checkSDCard()) return;
		
		m_DisplayLayout.buildDrawingCache();
		Bitmap captureView = m_DisplayLayout.getDrawingCache();
		
		if(m_Cmd!=null)
		{
			if(date==null) return;
			String path = Environment.getExternalStorageDirectory().toString() + "/" + this.getAppTitleName() + "/" + m_ConnectInfo.getDvrName();
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}


			// For example, a device named "Gate" gives Gate/Gatesearch.jpeg inside the app folder.
			path = path + "/" + m_ConnectInfo.getDvrName() + "search.jpeg";
			FileOutputStream fos;
			try {
				if (m_ConnectInfo != null) {
					fos = new FileOutputStream(path);
					captureView.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				}
			} catch (FileNotFoundException e) {
				m_bCaptured = true;
				e.printStackTrace();
			}
		}
		m_bCaptured = true;
	}
	/**
	 * Reads every saved device into a ConnectInfo object, in cursor order. Columns: 0 id, 1 ip, 2
	 * command port, 3 stream port, 4 user, 5 password, 6 name. Each call opens a new managed
	 * cursor and keeps it in m_ConnectInfoCursor, so onResume only stops managing the latest one.
	 */
	public ArrayList<ConnectInfo> getConnectInfoList() {
		ArrayList<ConnectInfo> connectinfolist = new ArrayList<ConnectInfo>();
		m_ConnectInfoCursor = m_DbAdapter.getAllEntries();
		startManagingCursor(m_ConnectInfoCursor);
		m_ConnectInfoCursor.requery();
		if (m_ConnectInfoCursor.moveToFirst()) {
			do {
				ConnectInfo _temp = new ConnectInfo();
				long id = m_ConnectInfoCursor.getLong(0);
				String cmdport = m_ConnectInfoCursor.getString(2);// port
				String name = m_ConnectInfoCursor.getString(6);// dvr name
				String ip = m_ConnectInfoCursor.getString(1);// ip
				String pass = m_ConnectInfoCursor.getString(5);// pass
				String streamport = m_ConnectInfoCursor.getString(3);// streamport
				String user = m_ConnectInfoCursor.getString(4);// user

				_temp.setId(id);
				_temp.setCmdPort(cmdport);
				_temp.setDvrName(name);
				_temp.setIp(ip);
				_temp.setPass(pass);
				_temp.setStreamPort(streamport);
				_temp.setUser(user);

				connectinfolist.add(_temp);
			} while (m_ConnectInfoCursor.moveToNext());
		}
		return connectinfolist;
	}

	/**
	 * Builds the cover-flow thumbnail for the device named path. A saved <app>/<name>/<name>.jpeg
	 * is decoded at a quarter of its width and height (704x480 becomes 176x120) and copied into an
	 * RGB_565 bitmap with a black band one-eighth of the height, carrying the name in white; a 120
	 * px image gets a 15 px band and 15 px text. A file that exists but cannot be decoded gives
	 * null. Without a file, the list icon is used with the name and no band.
	 */
	private Bitmap getThumbImage(String path){
		
		Bitmap newImage = null;
		String tempPath = Environment.getExternalStorageDirectory().toString()
				+ "/" +getAppTitleName()+"/" + path + "/" + path + ".jpeg";

		File f = new File(tempPath);
		if(f.exists()){
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize=4;
            Bitmap myImage = BitmapFactory.decodeFile(tempPath, options);
            if(myImage == null){
            	return null;
            }
            else{
            	newImage = Bitmap.createBitmap(myImage.getWidth(), myImage.getHeight(), Bitmap.Config.RGB_565);
        		Canvas c = new Canvas(newImage);

        		c.drawBitmap(myImage, 0, 0, null);
        		Paint pnt = new Paint();
        		pnt.setAntiAlias(true);
        		pnt.setStrokeMiter(3.0f);
        		pnt.setAntiAlias(true);
        		pnt.setTextAlign(Paint.Align.LEFT);
        		pnt.setColor(Color.BLACK);
        		c.drawRect(0, 0, c.getWidth(), myImage.getHeight()/8, pnt);
        		pnt.setTextSize(myImage.getHeight()/8);
				pnt.setColor(Color.WHITE);
				c.drawText(path, 3, myImage.getHeight()/8-3, pnt);
        	
        		return newImage;
            }
        	
        }
		else{
			Bitmap bmpDefault = null;
			
			bmpDefault = BitmapFactory.decodeResource(getResources(), R.drawable.list_icon);
			Bitmap bmpImage = Bitmap.createBitmap(bmpDefault.getWidth(), bmpDefault.getHeight(), 
					Bitmap.Config.RGB_565);
			Canvas c = new Canvas(bmpImage);
			c.drawBitmap(bmpDefault, 0, 0, null);
			Paint pnt = new Paint();
			pnt.setAntiAlias(true);
			pnt.setStrokeMiter(3.0f);
			pnt.setAntiAlias(true);
			pnt.setTextAlign(Paint.Align.LEFT);
			pnt.setTextSize(bmpDefault.getHeight()/8);
			pnt.setColor(Color.WHITE);
			c.drawText(path, 3, bmpDefault.getHeight()/8-3, pnt);
			return bmpImage;
			
			
		}
		
		
		
	}
	
	/**
	 * In portrait, hides the landscape buttons; in landscape, refreshes their labels from the
	 * current fields. The bottom bars change here only while the state is outside 2 to 4. The
	 * message posted at the end lets HANDLER_STREAM_DISPLAY finish the layout through
	 * m_bOrienFlag.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
		
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			if(m_LandScapeBtnView != null){
				m_LandScapeBtnView.setVisibility(View.GONE);
				m_bOrienFlag = true;
				m_bLand = false;
			}
			if(m_nCurrentPlay != 2 && m_nCurrentPlay != 3 && m_nCurrentPlay != 4){
				m_LinearLayout2.setVisibility(View.VISIBLE);
				m_Bottom_1.setVisibility(View.VISIBLE);
			}
			m_timeLayout.setVerticalGravity(Gravity.TOP);
			setSeekbarPosition(m_nHour, m_nMin, m_nSec);
			

			
		}
		else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			if(m_LandScapeBtnView != null){
				if(m_nCurrSpeed == 32){
					m_Land_speed.setText("EXTREME");
				}
				else{
					m_Land_speed.setText("Speed x"+m_nCurrSpeed);
				}
				if(m_bOsdToggle){
					m_Land_OSD.setChecked(true);
					m_Land_OSD.setTextColor(Color.GREEN);
				}
				else{
					m_Land_OSD.setChecked(false);
					m_Land_OSD.setTextColor(Color.WHITE);
				}

				if(m_bAudioToggle){
					m_Land_audio.setChecked(true);
					m_Land_audio.setTextColor(Color.GREEN);
				}
				else{
					m_Land_audio.setChecked(false);
					m_Land_audio.setTextColor(Color.WHITE);
				}
				m_bOrienFlag = true;
				m_bLand = true;
			}
			if(m_nCurrentPlay != 2 && m_nCurrentPlay != 3 && m_nCurrentPlay != 4){
				m_LandScapeBtnView.setVisibility(View.VISIBLE);
				m_LinearLayout2.setVisibility(View.GONE);
				m_Bottom_1.setVisibility(View.GONE);
			}
			// In the stopped state the seek bar is enabled so the position can be dragged.
			if(m_SpeedText.getText() == "STOP"){
				changeSeekbarVisible(true);
			}
			m_timeLayout.setVerticalGravity(Gravity.BOTTOM);
			setSeekbarPosition(m_nHour, m_nMin, m_nSec);
			
			
		}
		// Every orientation change posts HANDLER_STREAM_DISPLAY with arg1 -1, the same as postStreamDisplay().
		// m_HandlerSearch must be set before any configuration change.
		Message msg = m_HandlerSearch.obtainMessage(HANDLER_STREAM_DISPLAY);
		msg.arg1 = -1;
		m_HandlerSearch.sendMessage(msg);
		
	}

	/**
	 * Stops the command thread, waiting up to 1 s, and shows an alert naming the failure; unlisted
	 * codes read "Connect Fail". It acts only while m_Cmd is set, so a second call after the field
	 * is cleared shows nothing. The timers keep running and the screen stays open.
	 */
	public void ConnectionError(int nError)
	{
		if(m_Cmd != null){
			if(m_Cmd.isRunable()){
				m_Cmd.Runable(false);
				m_Cmd.interrupt();
				try {
					m_Cmd.join(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
			m_Cmd = null;	

			String msg = "Connect Fail";
			if(nError == CONNECT_FAILED_ID_ERROR)
				msg = "ID ERROR";
			else if(nError == CONNECT_FAILED_PW_ERROR)
				msg = "PASSWORD ERROR";
			else if(nError == CONNECT_FAILED_NOUSER_ERROR)
				msg = "NO USER";
			else if(nError == CONNECT_FAILED_MAX_ERROR)
				msg = "MAX CONNECTIONS";
			else if(nError == CONNECT_FAILED_STREAM_CONNECT_ERROR)
				msg = "STREAM PORT ERROR";

			final AlertDialog.Builder alert = new AlertDialog.Builder(m_Context);
			alert.setTitle(getAppTitleName());
			alert.setMessage(msg);
			alert.setPositiveButton("OK", null);
			AlertDialog dialog = alert.show();
			TextView textView = (TextView) dialog.findViewById(android.R.id.message);
			textView.setGravity(Gravity.CENTER);
		}
	}
	
	/**
	 * arg1 of -1 means no camera, so outside the exit and orientation cases the handler draws
	 * nothing for this message.
	 */
	void postStreamDisplay(){
		
		Message msg = m_HandlerSearch.obtainMessage(HANDLER_STREAM_DISPLAY);
		msg.arg1 = -1;
		m_HandlerSearch.sendMessage(msg);
		
	}
	
	/**
	 * Resets the play label and icons, darkens the first 16 tile backgrounds and locks the seek
	 * bar after a camera or group change, since those changes restart play.
	 */
	void ChannelChangeOption(){
		
		m_SpeedText.setText("PLAY");
		m_Land_play.setBackgroundResource(R.drawable.pause);
		m_playControl[3].setBackgroundResource(R.drawable.pause_down);
		initScreenRecycle();
		changeSeekbarVisible(false);
		
	}



	/**
	 * Seek-bar path. It splits seconds of the day into the calendar; for example, 45296 gives
	 * 12:34:56. For the listed model IDs the label moves only in the playing direction: states up
	 * to 2 accept earlier times, 7 accepts any time, and the others accept later times or jumps
	 * back of more than 10 s. With 36010 shown in play, 36005 is ignored but 35990 is taken. Other
	 * models always update. Setting the progress to its current value does not call the listener
	 * again.
	 */
	void setTimeView(int seconds){
		if(m_Cmd == null) return;
		m_calendar.set(Calendar.HOUR_OF_DAY, (seconds/3600));
		m_calendar.set(Calendar.MINUTE, (seconds/60) - ((seconds/3600)*60));
		m_calendar.set(Calendar.SECOND, seconds % 60);
		if(m_Cmd.getmModelID() == 200 || m_Cmd.getmModelID() == 201 ||
				 m_Cmd.getmModelID() == 205 || m_Cmd.getmModelID() == 206 ||
				 m_Cmd.getmModelID() == 227 || m_Cmd.getmModelID() == 228 ||
				 m_Cmd.getmModelID() == 229 || m_Cmd.getmModelID() == 230 ||
				 m_Cmd.getmModelID() == 231 || m_Cmd.getmModelID() == 232)
		 {
			if(m_nCurrentPlay <= 2){
					if(m_nPrevTime == 0 || m_nPrevTime > seconds){//for pre time
						String time = DateFormat.format("aa hh:mm:ss", m_calendar.getTime()).toString();
						m_timeView.setText(time);
						setSeekbarPosition(seconds);
						m_nPrevTime = seconds;
					}
			}
			else if(m_nCurrentPlay == 7){
				String time = DateFormat.format("aa hh:mm:ss", m_calendar.getTime()).toString();
				m_timeView.setText(time);
				setSeekbarPosition(seconds);
				m_nPrevTime = seconds;
			}
			else{
				if (m_nPrevTime == 0 || m_nPrevTime < seconds || (m_nPrevTime - seconds) > 10) {//for post time force
					String time = DateFormat.format("aa hh:mm:ss", m_calendar.getTime()).toString();
					m_timeView.setText(time);
					setSeekbarPosition(seconds);
					m_nPrevTime = seconds;
				}
			}
		 }
		 else{
		 String time = DateFormat.format("aa hh:mm:ss", m_calendar.getTime()).toString();
		 m_timeView.setText(time);
		 setSeekbarPosition(seconds);
		 }
	}

	/**
	 * Frame path with the same rules, using t_sec = h*3600 + m*60 + s. It reads m_Cmd without a
	 * check and relies on StartDrawImage having checked it.
	 */
	void setTimeView(int h, int m, int s){
		m_calendar.set(Calendar.HOUR_OF_DAY, h);
		m_calendar.set(Calendar.MINUTE, m);
		m_calendar.set(Calendar.SECOND, s);
		
		if(m_Cmd.getmModelID() == 200 || m_Cmd.getmModelID() == 201 ||
				m_Cmd.getmModelID() == 205 || m_Cmd.getmModelID() == 206 ||
				m_Cmd.getmModelID() == 227 || m_Cmd.getmModelID() == 228 ||
				m_Cmd.getmModelID() == 229 || m_Cmd.getmModelID() == 230 ||
				m_Cmd.getmModelID() == 231 || m_Cmd.getmModelID() == 232)
		{
			int t_sec = (h * 60 * 60) + (m * 60) + s;
			if(m_nCurrentPlay <= 2){
				if(m_nPrevTime == 0 || m_nPrevTime > t_sec){//for pre time
					String time = DateFormat.format("aa hh:mm:ss", m_calendar.getTime()).toString();
					m_timeView.setText(time);
					setSeekbarPosition(h, m, s);
					m_nPrevTime = t_sec;
				}
				
			}
			else if(m_nCurrentPlay == 7){//last
				String time = DateFormat.format("aa hh:mm:ss", m_calendar.getTime()).toString();
				m_timeView.setText(time);
				setSeekbarPosition(h, m, s);
				m_nPrevTime = t_sec;
			}
			
			else{
				if (m_nPrevTime == 0 || m_nPrevTime < t_sec || (m_nPrevTime - t_sec) > 10) {//for post time force
					String time = DateFormat.format("aa hh:mm:ss", m_calendar.getTime()).toString();
					m_timeView.setText(time);
					setSeekbarPosition(h, m, s);
					m_nPrevTime = t_sec;
				}
			}
		}
		else{
		String time = DateFormat.format("aa hh:mm:ss", m_calendar.getTime()).toString();
		m_timeView.setText(time);
		setSeekbarPosition(h, m, s);
		}
	}

	/**
	 * Progress is in seconds of the day.
	 */
	public void setSeekbarPosition(int seconds)
	{
		m_timeSeekbar.setProgress(seconds);
	}

	/**
	 * For example, 1, 2, 3 gives a progress of 3723.
	 */
	public void setSeekbarPosition(int dl_h, int dl_m, int dl_s)
	{
		int SearchSec = dl_h * 60 * 60 + dl_m * 60 + dl_s;
		m_timeSeekbar.setProgress(SearchSec);
	}

	/**
	 * Enables or disables dragging; the bar stays visible either way.
	 */
	public void changeSeekbarVisible(boolean flag){
		if(flag){
			m_timeSeekbar.setEnabled(true);
		}
		else{
			m_timeSeekbar.setEnabled(false);
		}
	}
	
	/**
	 * True only at 23:59:59 of the shown time, since hours cannot exceed 23 and seconds cannot
	 * exceed 59. Playback is then stopped: play icons, "STOP", state 7 and the stop command, with
	 * the seek bar enabled if the landscape buttons are showing. Callers return early on true, so
	 * FF or play pressed at that moment stops playback instead.
	 */
	public boolean checkLastTime(){
		
		if( (m_calendar.getTime().getHours()) >= 23  && (m_calendar.getTime().getMinutes()) == 59 
				&& (m_calendar.getTime().getSeconds()) >= 59){
			m_playControl[3].setBackgroundResource(R.drawable.play_down);
			m_Land_play.setBackgroundResource(R.drawable.play_down);
			m_SpeedText.setText("STOP");
			Log.e("debug", "checkLastTime");
			m_nCurrentPlay = 7;//checkLast
			if(m_Cmd != null){
				m_Cmd.CMD_Set_Search_Data((short)1282, _mask, getSearchTime(),0);
                new Thread(){
                    public void run() {
                    	m_Cmd.Cmd_Search_Thread();
                    }
                }.start();
				
			}
			if(m_LandScapeBtnView.getVisibility()==View.VISIBLE)
				changeSeekbarVisible(true);
			return true;
		}
		return false;
	}

	/**
	 * Records the state the caller passes, turns audio off and sends the stop with the current
	 * mask; without a connection it does nothing.
	 */
	public void onStopPlayback(int play_status){
		if(m_Cmd != null){
			m_nCurrentPlay = play_status;
			new Thread()
			{
				public void run()
				{
					m_Cmd.Cmd_Audio_OutChannel(-1);
				}
			}.start();
			m_Cmd.CMD_Set_Search_Data((short)1282, _mask, getSearchTime(),0);
			new Thread(){
				public void run() {
					m_Cmd.Cmd_Search_Thread();
				}
			}.start();
		}
	}

	/**
	 * Opens the snapshot dialog once the tap throttle, the storage permission, a mounted card and
	 * a live connection all pass. The first failing check ends it, and the throttle is armed even
	 * when a later check fails.
	 */
	public void checkDialog(){
		if(isTouchDelay()) return;
		setTouchDelay();

		if(!checkPermission())
			return;

		if(!checkSDCard())
			return;

		if(m_Cmd == null)
			return;

		CustomDialog cdd = new CustomDialog(Search.this);
		cdd.show();
	}

	public boolean isConnected(){
		return m_bIsConnected;
	}

	public int nowDisp(){
		return m_nDisp;
	}

	/**
	 * Restarts the countdown at m_nTimeout (10) and leaves the second stage.
	 */
	public void resetCounter(){
		m_nCount = m_nTimeout;
		m_bDoubleCheck = false;
	}
	
	/**
	 * Counts calls while m_bUseTimeout is set. While the label shows normal playback, each call
	 * takes one; once the counter goes below 0 it restarts at 6 and every call takes one more.
	 * From a reset, steady playback returns true on the 14th call: call 11 reaches -1, rearms to 6
	 * and drops to 5, and calls 12 to 14 leave 3, 1 and then -1.
	 */
	public boolean checkCountTime()
	{
		if(m_bUseTimeout)
		{
			if(m_SpeedText.getText() != "STOP" && m_SpeedText.getText() != "FIRST FRAME" &&m_SpeedText.getText() != "LAST FRAME"
					 && m_SpeedText.getText() != "BACKWARD" && m_SpeedText.getText()!= "FORWARD")//stop 
			{
				m_nCount--;
			
				if(m_nCount < 0)
				{
					m_nCount = 6;
					m_bDoubleCheck = true;
				}
			}
			if(m_bDoubleCheck)
			{
				m_nCount--;
				if(m_nCount < 0) return true;
			}
		}
		return false;
	}
	
	/**
	 * True when external storage is mounted; otherwise a long toast names its current state.
	 */
	public boolean checkSDCard()
	{
		String sSDCardStatus = Environment.getExternalStorageState();

		if(!sSDCardStatus.equals(Environment.MEDIA_MOUNTED))
		{
			String msg = "SD Card is "+sSDCardStatus+"\n";
			msg += "Can't make a snapshot because SD card is not found.";
			Toast.makeText(m_Context, msg, Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
	/**
	 * Only checks the permission and never requests it, so the user has to enable it in the device
	 * settings, as the message says.
	 */
	private boolean checkPermission(){
		// Both rationale branches show the same message and return false.
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {

			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

				final AlertDialog.Builder alert = new AlertDialog.Builder(m_Context);
				alert.setTitle(getAppTitleName());
				alert.setMessage("This application does not have permission to write storage. \nGoto [ Device setting > application > mViewer Pro > permission ]\nStorage permission set to ON");
				alert.setPositiveButton("OK", null);
				alert.show();


			} else {

				final AlertDialog.Builder alert = new AlertDialog.Builder(m_Context);
				alert.setTitle(getAppTitleName());
				alert.setMessage("This application does not have permission to write storage. \nGoto [ Device setting > application > mViewer Pro > permission ]\nStorage permission set to ON");
				alert.setPositiveButton("OK", null);
				alert.show();

			}
			return false;
		} else {
			return true;
		}

	}
	/**
	 * Passes every tile, overlay, layout and control to RecycleUtils; used by onDestroy and by the
	 * out-of-memory path.
	 */
	public void recycleScreen()
	{
		for(int i = 0; i < 36; i++)
			RecycleUtils.recursiveRecycle(m_Screen[i]);
		RecycleUtils.recursiveRecycle(m_speedTextView);
		RecycleUtils.recursiveRecycle(m_LandScapeBtnView);
		RecycleUtils.recursiveRecycle(m_coverFlowView);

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
		
		RecycleUtils.recursiveRecycle(m_TextView	);
		RecycleUtils.recursiveRecycle(m_TextView2);
		RecycleUtils.recursiveRecycle(m_timeView);
		RecycleUtils.recursiveRecycle(m_timeSeekbar);
	}
	
	public boolean getPauseStatus(){
		return m_bPause;
	}

	 /**
	  * When paused during normal use (m_nExit 0), the whole task is moved to the back. m_nExit
	  * then becomes 2, which arms the pause timer's countdown.
	  */
	 @Override
	protected void onPause() {
		super.onPause();
		Log.d("STATUS", "onPause");
		if(m_nExit == 0){
			if(moveTaskToBack(true))
				Log.d("STATUS", "onPause OK");
			else
				Log.d("STATUS", "onPause fail");
		}
		m_nExit = 2;
		m_bPause = true;
	}
	 
	 

	/**
	 * Releases the device cursor from activity management before super.onResume. The exit state
	 * returns to 0 and the countdown is refilled from m_nExitDelay, which halts any background
	 * exit still counting down.
	 */
	@Override
	protected void onResume() {
		stopManagingCursor(m_ConnectInfoCursor);
		super.onResume();
		m_bPause = false;
		m_nExit = 0;
		m_nPauseDelay = m_nExitDelay;
		Log.d("STATUS", "onResume");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d("STATUS", "onStop");

	}
	/**
	 * App name, used for dialog titles and as the capture folder name.
	 */
	public String getAppTitleName(){
		return getString(R.string.app_name);
	}
	/**
	 * Landscape first-frame button: a stop, then, after a 500 ms pause on the UI thread, the
	 * first-frame command 1287 (0x0507) for 00:00:01. Each Cmd_Search_Thread call follows the
	 * CMD_Set_Search_Data call before it on its own thread, and the pause gives the stop thread
	 * half a second before the next set call.
	 */
	void setLandFirstFrameBtnClick()
	{
		if(m_Cmd != null){
			m_SpeedText.setText("FIRST FRAME");
			m_nCurrentPlay = 0;
			m_Cmd.CMD_Set_Search_Data((short)1282, _mask, getSearchTime(),0);
			new Thread(){
				public void run() {
					m_Cmd.Cmd_Search_Thread();
	            }
			}.start();
            try {
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
                
			m_Cmd.CMD_Set_Search_Data((short)1287, _mask, getFirstSearchTime(), 0);
			new Thread(){
				public void run() {
					m_Cmd.Cmd_Search_Thread();
	            }
			}.start();
			m_Land_play.setBackgroundResource(R.drawable.play_down);
			m_playControl[3].setBackgroundResource(R.drawable.play_down);
			changeSeekbarVisible(true);
		}
	}

	/**
	 * When true, the screen is locked to portrait; when false, it follows the sensor.
	 */
	void setLockToggle() {
		m_bLocktoggle = !m_bLocktoggle;
		if (m_bLocktoggle) {
			m_btnOrientLock.setBackgroundResource(R.drawable.land_lock_down);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			m_btnOrientLock.setBackgroundResource(R.drawable.land_lock);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	/**
	 * Shows or hides the camera-name and time overlays and updates both OSD controls to match.
	 */
	void setOSD() {
		m_bOsdToggle = !m_bOsdToggle;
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
	/**
	 * true shows the play icon (stopped), false the pause icon.
	 */
	void setPlayBtn(boolean selected){
		if (selected) {
			m_playControl[3].setBackgroundResource(R.drawable.play_down);
		} else {
			m_playControl[3].setBackgroundResource(R.drawable.pause_down);
		}
	}

	/**
	 * Landscape rewind: sends 1284 (0x0504) at the current speed straight away, with no stop first
	 * and no same-speed check as on the portrait button, and sets state 2.
	 */
	void setLandRewBtnClick(View v) {
		if (m_Cmd == null)
			return;
		if (m_nCurrSpeed == 32) {
			m_SpeedText.setText("REW Extreme");
		} else {
			m_SpeedText.setText("REW x" + m_nCurrSpeed);
		}
		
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

			m_nCurrentPlay = 2;
			changeSeekbarVisible(false);
		
	}

	/**
	 * Landscape play/stop toggle. From a stopped or stepping state (0, 1, 5, 6, 7) it plays from
	 * getSearchTime and resets every icon; from 2 to 4 it stops, enables the seek bar and sets
	 * state 7.
	 */
	void setLandPlayBtnClick(View v) {
		if (m_Cmd == null)
			return;
		if (checkLastTime()) {
			return;
		}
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

	/**
	 * Landscape fast forward: 1283 (0x0503) at the current speed, state 4, with no stop first.
	 */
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

	/**
	 * Frame forward, single view only; a shown time of 23:59:59 stops playback instead. Without
	 * frame skip and without the one-shot flag, a stop is followed by the frame-forward command
	 * 1286 (0x0506).
	 */
	void setLandNextFrameBtnClick() {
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

		// With frame skip on, audio is muted and playback restarts from getNextSecondSearchTime() before
		// setNextFrame().
		if (m_bFrameSkip) {
			new Thread() {public void run() {m_Cmd.Cmd_Audio_OutChannel(-1);}}.start();
			m_Cmd.CMD_Set_Search_Data((short) 1281, _mask, getNextSecondSearchTime(),
					0);
			new Thread() {
				public void run() {
					m_Cmd.Cmd_Search_Thread();
				}
			}.start();
			setNextFrame();
		} else {

			// The one-shot flag is cleared first, so the restart-and-step path runs once and the
			// next press uses the plain command.
			if (m_FrameSkipSpecialBit) {
				m_FrameSkipSpecialBit = false;
				new Thread() {
					public void run() {
						m_Cmd.Cmd_Audio_OutChannel(-1);
					}
				}.start();
				m_Cmd.CMD_Set_Search_Data((short) 1281, _mask,
						getNextSecondSearchTime(), 0);
				new Thread() {
					public void run() {
						m_Cmd.Cmd_Search_Thread();
					}
				}.start();
				setNextFrame();
			} else {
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

	/**
	 * Frame back, single view only: sends 1285 (0x0505) directly and enables the seek bar.
	 */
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

	/**
	 * Last frame: state 6, then, after 500 ms on the UI thread, 1288 (0x0508) for 23:59:59.
	 * checkLastTime runs first, so at 23:59:59 the press only stops playback.
	 */
	void setLandLastFrameButtonClick() {
		if (m_Cmd == null)
			return;

		if (checkLastTime()) {
			return;
		}
		m_nCurrentPlay = 6;
		m_SpeedText.setText("LAST FRAME");

		try {
			Thread.sleep(500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		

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
	 * Division button: steps the layout 16 to 1, 1 to 4, 4 to 9 and 9 to 16, each time starting
	 * again from the first camera or group. It is throttled and resets the zoom and audio controls
	 * even without a connection, then turns audio off.
	 */
	void setDivision() {
		if (isTouchDelay()) {
			return;
		}
		setTouchDelay();
		initZoom();

		m_SearchAudio.setBackgroundResource(R.drawable.dio);
		m_Land_audio.setChecked(false);
		m_Land_audio.setTextColor(Color.WHITE);

		if (m_Cmd == null)
			return;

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

		// From 16 to 1 only slots 0 to 15 are put back into m_Layout1; slots 16 to 35 stay out of
		// every row until another split adds them again.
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
			for (int i = 1; i < 16; i++) {
				m_Screen[i].setVisibility(View.GONE);
				m_Layout1.addView(m_Screen[i]);
			}

			m_Layout1.setVisibility(View.VISIBLE);
			m_Layout2.setVisibility(View.GONE);
			m_Layout3.setVisibility(View.GONE);
			m_Layout4.setVisibility(View.GONE);

			m_nDisp = 1;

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

			// From 1 to 4: two tiles per row, so pairs of slots alternate between the top row and
			// the second row.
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

			// From 4 to 9: three rows of three per page. Slots 0-2, 3-5 and 6-8 form the first
			// page's rows, and 9-17, 18-26 and 27-35 follow the same pattern.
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
			// From 9 to 16: split16 sends its own stop and play.
			split16();
			
			m_SpeedText.setText("PLAY");
			m_nDisp = 16;

			m_Cmd.setRescale(true);

			initZoom();
		}
		// Applies the frame-skip and dual-stream settings for the new layout.
		ChangeChOptional(true);
	}

	/**
	 * Shows or hides the cover-flow device list and swaps the button icon to match.
	 */
	void setDVRList() {
		if (m_coverFlowView.getVisibility() == View.VISIBLE) {
			m_VrListbtn.setBackgroundResource(R.drawable.vrlist);
			m_coverFlowView.setVisibility(View.GONE);
		} else {
			m_VrListbtn.setBackgroundResource(R.drawable.vrlist_down);
			m_coverFlowView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Toggles audio; the flag flips even without a connection. In the single view, turning audio
	 * on picks the first visible tile's channel, e.g. slot 5 gives channel 6. In splits the
	 * controls show audio off whatever the flag says.
	 */
	void setLandAudio() {
		m_bAudioToggle = !m_bAudioToggle;

		if (m_Cmd == null)
			return;
		if (m_bAudioToggle) {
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
				m_Cmd.Cmd_Set_AudioCh(i + 1);
				new Thread() {
					public void run() {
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

	/**
	 * Builds the 16-split: a stop with the old mask, a play for Cam1~16, and the rows filled four
	 * per row with slots 0-15 and the second page 16-31, so m_Layout1 holds 0-3 and 16-19. Callers
	 * set m_nDisp to 16 afterwards and must have checked m_Cmd.
	 */
	private void split16() {
		camName.setText("Cam1~16");

		m_Cmd.CMD_Set_Search_Data((short) 0x0502, _mask, getSearchTime(), 0);
		new Thread() {
			public void run() {
				m_Cmd.Cmd_Search_Thread();
			}
		}.start();

		initZoom();
		m_bAudioToggle = false;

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
		new Thread() {
			public void run() {
				m_Cmd.Cmd_Search_Thread();
			}
		}.start();
		
		
		m_nCurrentPlay = 3;

		m_Layout1.setVisibility(View.VISIBLE);
		m_Layout2.setVisibility(View.VISIBLE);
		m_Layout3.setVisibility(View.VISIBLE);
		m_Layout4.setVisibility(View.VISIBLE);
		m_Layout1.removeAllViews();
		m_Layout2.removeAllViews();
		m_Layout3.removeAllViews();
		m_Layout4.removeAllViews();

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
	 * 16-split button. The throttle, connection, rescale, zoom, audio controls and option button
	 * are all handled before the already-16 test, so pressing it in 16-split still resets them.
	 */
	void setLandBtnSplit16() {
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

	/**
	 * 9-split button. It follows the same order as the 16-split button, then builds three rows of
	 * three per page with Cam1~9 visible.
	 */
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

	/**
	 * 4-split button. It follows the same order, then builds two tiles per row with Cam1~4
	 * visible.
	 */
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
	 * 1-split button. Rescale goes off and the zoom and audio controls reset before the
	 * already-single test. Slot 0 is added first and then slots 1 to 35 hidden, so the row order
	 * matches the slot order.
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
			m_nCurCam = 0;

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

	/**
	 * Speed button, throttled by setSearchDelay. Each press moves m_nCurrSpeed one step around the
	 * cycle. While rewinding or fast forwarding, a stop is sent and the direction is sent again at
	 * the new speed; in other states only the labels change and the speed applies at the next REW
	 * or FF press. m_bCurrSpeedChanged lets the next press of the running direction through
	 * setPlayControl.
	 */
	void setSpeed() {

		if (m_Cmd == null)
			return;

		// delay시간 안에 사용자가 반복적으로 버튼클릭시 무시
		if (isSearchDelay())
			return;
		setSearchDelay();

		m_bCurrSpeedChanged = true;

		// 속도 순환: 1 -> 2 -> 4 -> 8 -> 16 -> 32(Extreme) -> 1
		switch (m_nCurrSpeed) {
			case 1:
				m_nCurrSpeed = 2;
				// For example, while rewinding at speed 1: a stop, then 0x504 with speed 2, and
				// the label "REW x2".
				if (m_nCurrentPlay == 2) {
					m_Cmd.CMD_Set_Search_Data((short) 0x502, _mask,
							getSearchTime(), 0);
					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
					m_SpeedText.setText("REW x" + m_nCurrSpeed);
					m_Cmd.CMD_Set_Search_Data((short) 0x504, _mask,
							getSearchTime(), m_nCurrSpeed);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
				} else if (m_nCurrentPlay == 4) {
					m_Cmd.CMD_Set_Search_Data((short) 0x502, _mask,
							getSearchTime(), 0);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
					m_SpeedText.setText("FF x" + m_nCurrSpeed);
					m_Cmd.CMD_Set_Search_Data((short) 0x503, _mask,
							getSearchTime(), m_nCurrSpeed);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
				}
				m_Land_speed.setText("Speed x" + m_nCurrSpeed);
				m_btnSpeed.setBackgroundResource(R.drawable.speed_2);
				break;
			case 2:
				m_nCurrSpeed = 4;
				if (m_nCurrentPlay == 2) {
					m_Cmd.CMD_Set_Search_Data((short) 0x502, _mask,
							getSearchTime(), 0);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
					m_SpeedText.setText("REW x" + m_nCurrSpeed);
					m_Cmd.CMD_Set_Search_Data((short) 0x504, _mask,
							getSearchTime(), m_nCurrSpeed);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
				} else if (m_nCurrentPlay == 4) {
					m_Cmd.CMD_Set_Search_Data((short) 0x502, _mask,
							getSearchTime(), 0);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
					m_SpeedText.setText("FF x" + m_nCurrSpeed);
					m_Cmd.CMD_Set_Search_Data((short) 0x503, _mask,
							getSearchTime(), m_nCurrSpeed);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
				}
				m_Land_speed.setText("Speed x" + m_nCurrSpeed);
				m_btnSpeed.setBackgroundResource(R.drawable.speed_4);
				break;
			case 4:
				m_nCurrSpeed = 8;

				if (m_nCurrentPlay == 2) {
					m_Cmd.CMD_Set_Search_Data((short) 0x502, _mask,
							getSearchTime(), 0);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
					m_SpeedText.setText("REW x" + m_nCurrSpeed);
					m_Cmd.CMD_Set_Search_Data((short) 0x504, _mask,
							getSearchTime(), m_nCurrSpeed);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
				} else if (m_nCurrentPlay == 4) {
					m_Cmd.CMD_Set_Search_Data((short) 0x502, _mask,
							getSearchTime(), 0);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
					m_SpeedText.setText("FF x" + m_nCurrSpeed);
					m_Cmd.CMD_Set_Search_Data((short) 0x503, _mask,
							getSearchTime(), m_nCurrSpeed);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
				}
				m_Land_speed.setText("Speed x" + m_nCurrSpeed);
				m_btnSpeed.setBackgroundResource(R.drawable.speed_8);
				break;
			case 8:
				m_nCurrSpeed = 16;

				if (m_nCurrentPlay == 2) {
					m_Cmd.CMD_Set_Search_Data((short) 0x502, _mask,
							getSearchTime(), 0);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
					m_SpeedText.setText("REW x" + m_nCurrSpeed);
					m_Cmd.CMD_Set_Search_Data((short) 0x504, _mask,
							getSearchTime(), m_nCurrSpeed);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
				} else if (m_nCurrentPlay == 4) {
					m_Cmd.CMD_Set_Search_Data((short) 0x502, _mask,
							getSearchTime(), 0);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
					m_SpeedText.setText("FF x" + m_nCurrSpeed);
					m_Cmd.CMD_Set_Search_Data((short) 0x503, _mask,
							getSearchTime(), m_nCurrSpeed);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
				}
				m_Land_speed.setText("Speed x" + m_nCurrSpeed);
				m_btnSpeed.setBackgroundResource(R.drawable.speed_16);
				break;
			case 16:
				m_nCurrSpeed = 32;

				if (m_nCurrentPlay == 2) {
					m_Cmd.CMD_Set_Search_Data((short) 0x502, _mask,
							getSearchTime(), 0);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
					m_SpeedText.setText("REW Extreme");
					m_Cmd.CMD_Set_Search_Data((short) 0x504, _mask,
							getSearchTime(), m_nCurrSpeed);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
				} else if (m_nCurrentPlay == 4) {
					m_Cmd.CMD_Set_Search_Data((short) 0x502, _mask,
							getSearchTime(), 0);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
					m_SpeedText.setText("FF Extreme");
					m_Cmd.CMD_Set_Search_Data((short) 0x503, _mask,
							getSearchTime(), m_nCurrSpeed);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
				}
				m_Land_speed.setText("EXTREME");
				m_btnSpeed.setBackgroundResource(R.drawable.speed_ex);
				break;
			// From Extreme back to 1.
			case 32:
				m_nCurrSpeed = 1;

				if (m_nCurrentPlay == 2) {
					m_Cmd.CMD_Set_Search_Data((short) 0x502, _mask,
							getSearchTime(), 0);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
					m_SpeedText.setText("REW x" + m_nCurrSpeed);
					m_Cmd.CMD_Set_Search_Data((short) 0x504, _mask,
							getSearchTime(), m_nCurrSpeed);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
				} else if (m_nCurrentPlay == 4) {
					m_Cmd.CMD_Set_Search_Data((short) 0x502, _mask,
							getSearchTime(), 0);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
					m_SpeedText.setText("FF x" + m_nCurrSpeed);
					m_Cmd.CMD_Set_Search_Data((short) 0x503, _mask,
							getSearchTime(), m_nCurrSpeed);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
				}
				m_Land_speed.setText("Speed x" + m_nCurrSpeed);
				m_btnSpeed.setBackgroundResource(R.drawable.speed_1);
				break;
			default:
				break;
		}

	}

	void setLiveOnSearch() {
		// Only from STOP does the switch to Live happen here. Every other state sets flags and
		// leaves it to postStreamDisplay().
		if (m_nCurrentPlay == 7) {
			DisconnectAll();

			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Live 화면으로...
			Intent liveIntent = new Intent(this, Live.class);

			liveIntent.putExtra("connectInfo", m_ConnectInfo);
			startActivity(liveIntent);

			finish();

			// Posted after finish; with the disconnect flag clear and arg1 of -1, the handler does
			// nothing with it.
			postStreamDisplay();

		} else {
			// Deferred: postStreamDisplay() is left to act on m_bDisconnectFlag and m_bGoLive.
			m_bDisconnectFlag = true;
			// In the deferred path the exit opens ForwaringActivity with connectInfo, not Live
			// directly.
			m_bGoLive = true;
			postStreamDisplay();
		}
	}

	void setSearchCalendar() {
		// States 0, 1, 5, 6 and 7 leave for the calendar at once. REW, PLAY and FF (2 to 4) are
		// deferred through postStreamDisplay() with m_bGoCalendar set.
		if (m_nCurrentPlay == 0 || m_nCurrentPlay == 1 || m_nCurrentPlay == 5
				|| m_nCurrentPlay == 6 || m_nCurrentPlay == 7) {
			DisconnectAll();

			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Search 달력화면으로...
			Intent calendarviewIntent = new Intent(this, CalendarForSearch.class);

			// The calendar receives the current device.
			calendarviewIntent.putExtra("connectInfo", m_ConnectInfo);
			startActivity(calendarviewIntent);

			finish();

		} else {
			m_bDisconnectFlag = true;
			m_bGoCalendar = true;
			postStreamDisplay();
		}

	}

	/**
	 * Disconnect button. When stopped, it disconnects at once and opens DeviceListForSearch.
	 * Otherwise the two-message exit ends in its device-list branch, unless an earlier request has
	 * already set another exit flag.
	 */
	void disconnectBtnClick() {
		m_bIsConnected = false;
		if (m_nCurrentPlay == 7) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}

			DisconnectAll();

			startActivity(new Intent(this, DeviceListForSearch.class));
			finish();
		} else {
			m_bDisconnectFlag = true;
			postStreamDisplay();
		}

	}

	/**
	 * Portrait transport buttons, throttled by setSearchDelay; the pressed button is identified by
	 * comparing it with the m_playControl entries.
	 */
	void setPlayControl(View v) {

		// delay시간 안에 사용자가 반복적으로 버튼클릭시 무시
		if (isSearchDelay())
			return;
		setSearchDelay();

		// Play/stop toggle, skipped at 23:59:59 because checkLastTime has already stopped
		// playback. From a stopped or stepping state it plays from the current position; from REW,
		// PLAY or FF it stops.
		if (v.equals(m_playControl[3])) {
			if (m_Cmd != null && !checkLastTime()) {

				// STOP->Pause
				if ((m_nCurrentPlay == 7) || (m_nCurrentPlay == 0)
						|| (m_nCurrentPlay == 6) || (m_nCurrentPlay == 1)
						|| (m_nCurrentPlay == 5)) {
					m_nCurrentPlay = 3;
					m_SpeedText.setText("PLAY");
					m_bIsDrawStopImage = false;

					m_Cmd.CMD_Set_Search_Data((short) 0x501, _mask,
							getSearchTime(), 0);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();

					((Button) v).setBackgroundResource(R.drawable.pause_down);

					m_playControl[3].setBackgroundResource(R.drawable.pause_down);

					m_Land_play.setBackgroundResource(R.drawable.pause_down);

					changeSeekbarVisible(false);

					// PAUSE->STOP
				} else {
					m_playControl[3].setBackgroundResource(R.drawable.play_down);

					m_Land_play.setBackgroundResource(R.drawable.play_down);

					m_Cmd.CMD_Set_Search_Data((short) 0x502, _mask,
							getSearchTime(), 0);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
					m_SpeedText.setText("STOP");
					m_nCurrentPlay = 7;
				}
			}

		} else if (v.equals(m_playControl[0])) {

			// First frame: a stop, then 0x507 for 00:00:01, sent twice.
			if (m_Cmd != null) {
				m_SpeedText.setText("FIRST FRAME");
				m_nCurrentPlay = 0;
				m_Cmd.CMD_Set_Search_Data((short) 0x502, _mask, getSearchTime(), 0);
				new Thread() {
					public void run() {
						m_Cmd.Cmd_Search_Thread();
					}
				}.start();
				m_Cmd.CMD_Set_Search_Data((short) 0x507, _mask,
						getFirstSearchTime(), 0);

				new Thread() {
					public void run() {
						m_Cmd.Cmd_Search_Thread();
					}
				}.start();
				m_Cmd.CMD_Set_Search_Data((short) 0x507, _mask,
						getFirstSearchTime(), 0);

				new Thread() {
					public void run() {
						m_Cmd.Cmd_Search_Thread();
					}
				}.start();
				m_playControl[3].setBackgroundResource(R.drawable.play_down);
				m_Land_play.setBackgroundResource(R.drawable.play_down);
			}

		} else if (v.equals(m_playControl[1])) {

			// Frame back, single view only: a stop, then 0x505.
			if (m_nDisp == 1 && m_Cmd != null) {
				m_SpeedText.setText("BACKWARD");
				m_nCurrentPlay = 1;
				m_Cmd.CMD_Set_Search_Data((short) 0x502, _mask, getSearchTime(), 0);
				new Thread() {
					public void run() {
						m_Cmd.Cmd_Search_Thread();
					}
				}.start();
				m_Cmd.CMD_Set_Search_Data((short) 0x505, _mask, getSearchTime(), 0);
				new Thread() {
					public void run() {
						m_Cmd.Cmd_Search_Thread();
					}
				}.start();
				m_playControl[3].setBackgroundResource(R.drawable.play_down);
				m_Land_play.setBackgroundResource(R.drawable.play_down);
			}
		} else if (v.equals(m_playControl[2])) {

			if (m_Cmd == null) {
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(
						m_Context);
				alt_bld.setTitle(getAppTitleName());
				alt_bld.setMessage("test");
				alt_bld.setPositiveButton("OK", null);
				AlertDialog a = alt_bld.show();

				TextView msgText = (TextView) a
						.findViewById(android.R.id.message);
				msgText.setGravity(Gravity.CENTER);
			} else {

				// 이미 같은 속도로 되감기 중이면 무시
				if (m_nCurrentPlay == 2 && !m_bCurrSpeedChanged)
					return;

				// Rewind: a stop, then 0x504 at m_nCurrSpeed; at speed 4, for example, the label
				// reads "REW x4". The state becomes 2 and the seek bar is locked.
				if (m_nCurrSpeed == 32) {
					m_SpeedText.setText("REW Extreme");
				} else {
					m_SpeedText.setText("REW x" + m_nCurrSpeed);
				}

				m_Cmd.CMD_Set_Search_Data((short) 0x502, _mask, getSearchTime(), 0);
				new Thread() {
					public void run() {
						m_Cmd.Cmd_Search_Thread();
					}
				}.start();
				m_Cmd.CMD_Set_Search_Data((short) 0x504, _mask, getSearchTime(),
						m_nCurrSpeed);
				new Thread() {
					public void run() {
						m_Cmd.Cmd_Search_Thread();
					}
				}.start();
				m_playControl[3].setBackgroundResource(R.drawable.pause_down);
				m_Land_play.setBackgroundResource(R.drawable.pause_down);

				m_nCurrentPlay = 2;

				changeSeekbarVisible(false);
			}

		} else if (v.equals(m_playControl[4])) {

			// Fast forward works like rewind with 0x503, but checkLastTime runs first, so at
			// 23:59:59 it stops playback instead.
			if (m_Cmd != null) {

				// 이미 같은 속도로 빨리감기 중이면 무시
				if (m_nCurrentPlay == 4 && !m_bCurrSpeedChanged)
					return;

				if (!checkLastTime()) {

					if (m_nCurrSpeed == 32) {
						m_SpeedText.setText("FF Extreme");
					} else {
						m_SpeedText.setText("FF x" + m_nCurrSpeed);
					}

					m_Cmd.CMD_Set_Search_Data((short) 0x502, _mask, getSearchTime(), 0);
					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
					m_Cmd.CMD_Set_Search_Data((short) 0x503, _mask, getSearchTime(),
							m_nCurrSpeed);
					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
					m_playControl[3].setBackgroundResource(R.drawable.pause_down);
					m_Land_play.setBackgroundResource(R.drawable.pause_down);

					m_nCurrentPlay = 4;

					changeSeekbarVisible(false);
				}
			}

		} else if (v.equals(m_playControl[5])) {

			// Frame forward, single view only; its three paths match the landscape version.
			if (m_nDisp == 1 && !checkLastTime() && m_Cmd != null) {

				m_SpeedText.setText("FORWARD");
				m_nCurrentPlay = 5;

				// Frame Skip 상태이면 재생 명령 후 다음 프레임으로 이동
				if (m_bFrameSkip) {
					new Thread() {
						public void run() {
							m_Cmd.Cmd_Audio_OutChannel(-1);
						}
					}.start();

					m_Cmd.CMD_Set_Search_Data((short) 0x501, _mask,
							getNextSecondSearchTime(), 0);
					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
					setNextFrame();
				} else {
					if (m_FrameSkipSpecialBit) {
						m_FrameSkipSpecialBit = false;

						new Thread() {
							public void run() {
								m_Cmd.Cmd_Audio_OutChannel(-1);
							}
						}.start();

						m_Cmd.CMD_Set_Search_Data((short) 0x501, _mask,
								getNextSecondSearchTime(), 0);
						new Thread() {
							public void run() {
								m_Cmd.Cmd_Search_Thread();
							}
						}.start();
						setNextFrame();
					} else {
						m_Cmd.CMD_Set_Search_Data((short) 0x502, _mask,
								getSearchTime(), 0);
						new Thread() {
							public void run() {
								m_Cmd.Cmd_Search_Thread();
							}
						}.start();
						m_Cmd.CMD_Set_Search_Data((short) 0x506, _mask,
								getSearchTime(), 0);
						new Thread() {
							public void run() {
								m_Cmd.Cmd_Search_Thread();
							}
						}.start();
					}
				}

				m_playControl[3].setBackgroundResource(R.drawable.play_down);
				m_Land_play.setBackgroundResource(R.drawable.play_down);
			}

		} else if (v.equals(m_playControl[6]) && m_Cmd != null && !checkLastTime()) {

			// Last frame: 0x508 for 23:59:59, sent twice.
			m_nCurrentPlay = 6;
			m_SpeedText.setText("LAST FRAME");
			m_Cmd.CMD_Set_Search_Data((short) 0x508, _mask, getEndSearchTime(),
					0);
			new Thread() {
				public void run() {
					m_Cmd.Cmd_Search_Thread();
				}
			}.start();
			m_Cmd.CMD_Set_Search_Data((short) 0x508, _mask, getEndSearchTime(),
					0);
			new Thread() {
				public void run() {
					m_Cmd.Cmd_Search_Thread();
				}
			}.start();
			m_playControl[3].setBackgroundResource(R.drawable.play_down);
			m_Land_play.setBackgroundResource(R.drawable.play_down);
		}

		// Cleared at the end of every press that is not throttled or ignored, so a speed change
		// lets through only one press of the running direction.
		m_bCurrSpeedChanged = false;

	}
	
	/**
	 * Model type reported by m_Cmd, or -1 without a connection.
	 */
	public int GetModelType()
	{
		if(m_Cmd != null)		return m_Cmd.GetModelType();
		return -1;	
	}

	/**
	 * Only the first 16 tiles; setFlipRecycle covers all 36.
	 */
	void initScreenRecycle()
	{
		for (int i = 0; i < 16; i++) {
			m_Screen[i].setBackgroundResource(android.R.color.background_dark);
		}
	}

	public void setupHandleMessageEvent(){

		// Created here on the main thread, so every case runs on the UI thread.
		m_HandlerSearch = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Pinging starts again, on a new timer if DisconnectAll has cleared the old one.
				case HANDLER_PING_CHECK:
					// 핑 타이머 시작
					if (m_PingTimer == null) {
						m_PingTimer = new Timer(true);
					}
					startPingTimer();
					break;

				case HANDLER_PING_CHECK_FAILED:
					// 핑 실패
					m_nPingFailedCnt++;
					// Equality, not >=, makes the teardown fire once on the fourth consecutive
					// failure; later failures keep counting without repeating it, and a successful
					// ping (HANDLER_PING_CHECK_SUCCESS) resets the count to zero.
					if(m_nPingFailedCnt == 4)
					{
						// On the fourth failure: disconnect, dismiss the connecting dialog and
						// show a centred "Disconnected" alert that closes the screen when
						// dismissed.
						DisconnectAll();
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						m_ConnectDialog.dismiss();
						AlertDialog.Builder builder_15 = new AlertDialog.Builder(m_Context);
						builder_15.setTitle(getAppTitleName());
						builder_15.setMessage("Disconnected");
						builder_15.setPositiveButton("OK",null);
						AlertDialog dialog_15 = builder_15.show();
						TextView messageText_15 = (TextView)dialog_15.findViewById(android.R.id.message);
						messageText_15.setGravity(Gravity.CENTER);

						dialog_15.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface arg0) {
									DisconnectAll();
									// This path opens DeviceList; the timeout and archiving paths
									// open DeviceListForSearch.
									Intent i = new Intent(Search.this, DeviceList.class);
									startActivity(i);
									m_ConnectDialog.dismiss();

									// 창을 닫는다
									m_DbAdapter.close();
									// Nulled after close here, while other exit paths only close
									// it; DVR_ARCHIVING checks for null before closing.
									m_DbAdapter = null;

									((Activity) m_Context).finish();
							}
						});
					}
					break;

				case HANDLER_PING_CHECK_SUCCESS:
					// 핑 성공
					m_nPingFailedCnt = 0;
					break;

				// Connected: in the single view the option button is shown, the connecting dialog
				// is dismissed, and the record-day request for the search year and month is sent
				// on a new thread.
				case HANDLER_ON_SEARCH_SITE_CONNECTED:
					if(m_nDisp == 1 && isSupportDual){
						m_nselectedList = 1;
						_BtnOption.setText("Low");
						_BtnOption.setVisibility(View.VISIBLE);
					}
							
					if(m_ConnectDialog.isShowing()) m_ConnectDialog.dismiss();					

					if (m_Cmd != null) {
						// getnMonth is zero-based (it goes straight into Calendar.set under RECORD_DAY),
						// so +1 gives 1-12; e.g. a stored 0 is sent as 1.
						m_Cmd.CMD_Set_Record_DayTime((short) m_sTime.getnYear(), (short) (m_sTime.getnMonth() + 1), (short) 0);

						new Thread() {
							public void run() {
								m_Cmd.Cmd_Record_Day_Thread();
							};
						}.start();
					}
					break;

				// Each connect failure dismisses the connecting dialog and shows a centred alert;
				// none of these cases disconnects or leaves the screen.
				case CONNECT_FAILED_ID_ERROR:
					m_ConnectDialog.dismiss();
					AlertDialog.Builder builder_fail1 = new AlertDialog.Builder(m_Context);
					builder_fail1.setTitle(getAppTitleName());
					builder_fail1.setMessage("Please confirm network status and ip address and cmd port.");
					builder_fail1.setPositiveButton("OK",null);
					AlertDialog dialog_fail1 = builder_fail1.show();
					TextView messageText_fail1 = (TextView)dialog_fail1.findViewById(android.R.id.message);
					messageText_fail1.setGravity(Gravity.CENTER);
					break;

				case CONNECT_FAILED_PW_ERROR:
					m_ConnectDialog.dismiss();
					AlertDialog.Builder builder_fail4 = new AlertDialog.Builder(m_Context);
					builder_fail4.setTitle(getAppTitleName());
					builder_fail4.setMessage("Invalid user password.");
					builder_fail4.setPositiveButton("OK",null);
					AlertDialog dialog_fail4 = builder_fail4.show();
					TextView messageText_fail4 = (TextView)dialog_fail4.findViewById(android.R.id.message);
					messageText_fail4.setGravity(Gravity.CENTER);
					break;

				case CONNECT_FAILED_NOUSER_ERROR:
					m_ConnectDialog.dismiss();
					AlertDialog.Builder builder_fail5 = new AlertDialog.Builder(m_Context);
					builder_fail5.setTitle(getAppTitleName());
					builder_fail5.setMessage("This account does not have permission to playback.");
					builder_fail5.setPositiveButton("OK",null);
					AlertDialog dialog_fail5 = builder_fail5.show();
					TextView messageText_fail5 = (TextView)dialog_fail5.findViewById(android.R.id.message);
					messageText_fail5.setGravity(Gravity.CENTER);
					break;

				case CONNECT_FAILED_MAX_ERROR:
					m_ConnectDialog.dismiss();
					AlertDialog.Builder builder_fail3 = new AlertDialog.Builder(m_Context);
					builder_fail3.setTitle(getAppTitleName());
					builder_fail3.setMessage("Number of connections are reached to maximum allowance.");
					builder_fail3.setPositiveButton("OK",null);
					AlertDialog dialog_fail3 = builder_fail3.show();
					TextView messageText_fail3 = (TextView)dialog_fail3.findViewById(android.R.id.message);
					messageText_fail3.setGravity(Gravity.CENTER);
					break;

				case CONNECT_FAILED_STREAM_CONNECT_ERROR:
					m_ConnectDialog.dismiss();
					AlertDialog.Builder builder_17 = new AlertDialog.Builder(m_Context);
					builder_17.setTitle(getAppTitleName());
					builder_17.setMessage("Stream connection Fails.\n Please check again.  ");
					builder_17.setPositiveButton("OK",null);
					AlertDialog dialog_17 = builder_17.show();
					TextView messageText_17 = (TextView)dialog_17.findViewById(android.R.id.message);
					messageText_17.setGravity(Gravity.CENTER);
					break;

				case HANDLER_STREAM_DISPLAY:
					if (m_bDisconnectFlag) {
						
						// Two-pass exit: the first HANDLER_STREAM_DISPLAY after m_bDisconnectFlag is set saves
						// the first image and calls postStreamDisplay(); a later one does the actual
						// teardown and navigation.
						if(m_bEndCapture != true)
						{
							m_bEndCapture = true;
							
							saveFirstImage();
							postStreamDisplay();
						}
					
						else
						{
							// Second pass toward Live. m_bRealDisconnect lets only the first such
							// message tear down, because more HANDLER_STREAM_DISPLAY messages can
							// still arrive.
							if (m_bGoLive)
							{
								if(m_bRealDisconnect != true)
								{
									m_bRealDisconnect = true;
									
									//연결 끊기
									DisconnectAll();
									
									try {
										Thread.sleep(10);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									Intent i = new Intent(Search.this, ForwaringActivity.class);
									i.putExtra("connectInfo", m_ConnectInfo);
									startActivity(i);
									m_ConnectDialog.dismiss();

									// 창을 닫는다
									m_DbAdapter.close();
									finish();

								}
							}
							else if (m_bGoCalendar)   
							{

								// Second pass toward the calendar for the current device, guarded
								// the same way.
								if(m_bRealDisconnect != true)
								{
									m_bRealDisconnect = true;
									
									DisconnectAll();
									
									try {
										Thread.sleep(10);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}

									m_DbAdapter.close();
									
									Intent i = new Intent(Search.this, CalendarForSearch.class);
									i.putExtra("connectInfo", m_ConnectInfo);
									startActivity(i);
									finish();
								}
							}
							else
							{
								// Second pass after a cover-flow tap: the calendar opens for the
								// tapped device.
								if (m_bReconnect)
								{
									if(m_bRealDisconnect != true)
									{
										m_bRealDisconnect = true;
										
										DisconnectAll();
										
										try {
											Thread.sleep(10);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										m_DbAdapter.close();
										
										Intent i = new Intent(Search.this, CalendarForSearch.class);
										i.putExtra("connectInfo", m_ReconnectInfo);
										startActivity(i);
										finish();
									}
								}
								else
								{	
									// Second pass with no target flag set: back to
									// DeviceListForSearch.
									if(m_bRealDisconnect != true)
									{
										m_bRealDisconnect = true;
										
										DisconnectAll();
										
										try {
											Thread.sleep(10);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}										
										m_DbAdapter.close();
										
										Intent i = new Intent(Search.this, DeviceListForSearch.class);
										startActivity(i);
										finish();
									}
								}
							}
						}
					}
					else 
					{
						// After an orientation change, landscape hides the bottom bars, the
						// margins and the cover flow and shows the landscape buttons; portrait
						// brings the bars and margins back. The zoom is reset afterwards.
						if (m_bOrienFlag) 
						{ // 화면 전환 되었을 때
							if(m_bLand)
							{									
								m_LinearLayout2.setVisibility(View.GONE);
								m_Bottom_1.setVisibility(View.GONE);
								if(m_coverFlowView.getVisibility() == View.VISIBLE)
								{
									m_coverFlowView.setVisibility(View.GONE);
								}
								
								m_VrListbtn.setBackgroundResource(R.drawable.vrlist);
								m_LandScapeBtnView.setVisibility(View.VISIBLE);
								m_Topmargins.setVisibility(View.GONE);
								m_Displaybottommargin.setVisibility(View.GONE);
							
							}
							else
							{
								m_LinearLayout2.setVisibility(View.VISIBLE);
								m_Bottom_1.setVisibility(View.VISIBLE);
								m_Topmargins.setVisibility(View.VISIBLE);
								m_Displaybottommargin.setVisibility(View.VISIBLE);
							}
							m_bOrienFlag = false;
							initZoom();
						} 
						else 
						{
							try {
								// A camera number in arg1 draws that camera. A
								// NullPointerException while drawing is caught and dropped, so
								// only that frame is lost.
								if(msg.arg1 != -1) StartDrawImage(msg.arg1);
							} catch(java.lang.NullPointerException e){
							}
						}
					}
					break;

				case HANDLER_ON_LIVE_SITE_CONNECTED:
					break;

				// Starts playback of the first four cameras: _mask gets slots 0 to 3, and a play
				// 1281 goes out with m_sTime's full date and time, with the state set to PLAY.
				case RECORD_DAY:
				{
					// 앞의 4채널만 검색 대상으로 설정
					for (int i = 0; i < 36; i++) {
						if (i < 4) {
							_mask[i] = 1;
						} else {
							_mask[i] = 0;
						}
					}
					Calendar cal = Calendar.getInstance();
					cal.set(m_sTime.getnYear(), m_sTime.getnMonth(), m_sTime.getnDay(),
							m_sTime.getnHour(), m_sTime.getnMin(), m_sTime.getnSec());
					cal.setTimeZone(TimeZone.getTimeZone("GMT"));
					long searchTime = cal.getTimeInMillis();
					m_nCurrentPlay = 3;
					m_SpeedText.setText("PLAY");
					if (m_Cmd != null) {
						m_Cmd.CMD_Set_Search_Data((short) 1281, _mask, searchTime, 0);

						new Thread() {
							public void run() {
								m_Cmd.Cmd_Search_Thread();
							};
						}.start();
					}
					break;
				}

				case PLAY_STOP:
					break;

				// Archiving: m_bRealDisconnect makes the alert appear only once, and dismissing it
				// disconnects and opens DeviceListForSearch.
				case DVR_ARCHIVING:
					if(m_bRealDisconnect != true)
					{
						m_bRealDisconnect = true;
						
						m_ConnectDialog.dismiss();
						AlertDialog.Builder builder2 = new AlertDialog.Builder(m_Context);
						builder2.setTitle(getAppTitleName());
						builder2.setMessage("Cannot be connected while the DVR is on archiving mode. \n   Please try again after finishing archiving mode.");
						builder2.setPositiveButton("OK",null);
						AlertDialog dialog2 = builder2.show();
						
						TextView messageText2 = (TextView)dialog2.findViewById(android.R.id.message);
						messageText2.setGravity(Gravity.CENTER);
						
						dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
							
							@Override
							public void onDismiss(DialogInterface arg0) {

									DisconnectAll();

									Intent i = new Intent(Search.this, DeviceListForSearch.class);
									startActivity(i);
									m_ConnectDialog.dismiss();
									// 창을 닫는다
									if (m_DbAdapter != null)
										m_DbAdapter.close();
									finish();
							}
						});
					}
					break;

				case OVER_DAY:
					Log.e("debug", "OVER_DAY");
					break;

				// Connected: sets the shared connection flag and starts pinging.
				case CONNECT_SEARCH_SUCCESS:
					m_bIsConnected = true;
					startPingTimer();
					break;

				case CONNECT_SEARCH_FAILED:
					m_bIsConnected = false;
					m_ConnectDialog.dismiss();
					break;

				// Timeout: shows an alert, and dismissing it ends the session and opens
				// DeviceListForSearch.
				case CONNECT_FAILED_TIMEOUT:
					m_ConnectDialog.dismiss();
					AlertDialog.Builder builder_112 = new AlertDialog.Builder(m_Context);
					builder_112.setTitle(getAppTitleName());
					builder_112.setMessage("Disconnected");
					builder_112.setPositiveButton("OK",null);
					AlertDialog dialog_112 = builder_112.show();
					TextView messageText_112 = (TextView)dialog_112.findViewById(android.R.id.message);
					messageText_112.setGravity(Gravity.CENTER);

					dialog_112.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface arg0) {
								DisconnectAll();
								Intent i = new Intent(Search.this, DeviceListForSearch.class);
								startActivity(i);
								m_ConnectDialog.dismiss();

								// 창을 닫는다
								m_DbAdapter.close();

								((Activity) m_Context).finish();
						}
					});
					break;

				case OUT_OF_MEMORY:
					//OutOfMemory 에러가 발생시 프로세스를 종료한다.
					if(!m_bPrint_OutOfMemory_Message)
					{
						// Disconnects, shows the alert once and recycles every view; dismissing it
						// moves the task to the back and kills the process.
						DisconnectAll();
						m_bPrint_OutOfMemory_Message = true;
						m_ConnectDialog.dismiss();
						AlertDialog.Builder builder_3 = new AlertDialog.Builder(m_Context);
						builder_3.setTitle(getAppTitleName());
						builder_3.setMessage("System memory is insufficient.");
						builder_3.setPositiveButton("OK",null);
						AlertDialog dialog_3 = builder_3.show();
						TextView messageText = (TextView)dialog_3.findViewById(android.R.id.message);
						messageText.setGravity(Gravity.CENTER);

						// 이미지 리소스에 할당된 메모리를 해제 한다.
						recycleScreen();

						dialog_3.setOnDismissListener(new DialogInterface.OnDismissListener() {
							public void onDismiss(DialogInterface arg0) {

								moveTaskToBack(true);
								android.os.Process.killProcess(android.os.Process.myPid());							
								ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
								am.restartPackage(getPackageName());	
							}	
						});
					}
					break;

				default:
					Log.e("Search.Handler()", "Default");
					break;
				}
			}
		};
	}

	/**
	 * Acts only after a swipe has set m_bChangeCam; it clears the flag and darkens all 36 tile
	 * backgrounds.
	 */
	void setFlipRecycle(int i)
	{
		if (!m_bChangeCam) {
			return;
		}
		m_bChangeCam = false;
		for (int n = 0; n < 36; n++) {
			m_Screen[n].setBackgroundResource(android.R.color.background_dark);
		}
	}

	/**
	 * The seek bar starts disabled. Any progress change, whether from a drag or from
	 * setSeekbarPosition, goes through setTimeView(int), which, while connected, updates
	 * m_calendar for getSearchTime and then the time label.
	 */
	void setupLandTimeSeekbarButtons()
	{
		m_timeSeekbar = (SeekBar) findViewById(R.id.seekBar1);
		m_timeSeekbar.setEnabled(false);
		m_timeSeekbar.setThumbOffset(25);
		m_timeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				setTimeView(progress);
				time.setText(date);
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
	}

	/**
	 * Each setup method looks up one control and routes its clicks to a set method of this class;
	 * onCreate runs them before those fields are used.
	 */
	void setupSearchAudioButtons()
	{
		m_SearchAudio = (Button) findViewById(R.id.btnaudio);
		m_SearchAudio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setLandAudio();
			}
		});
	}

	void setupSearchOSDButton()
	{
		m_SearchOSD = (Button) findViewById(R.id.btnosd);
		m_SearchOSD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setOSD();
			}
		});
	}

	void setupBtnDivisionButton()
	{
		m_BtnDivision = (Button) findViewById(R.id.btndivision);
		m_BtnDivision.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setDivision();
			}
		});
	}

	void setupDvrListButton()
	{
		m_VrListbtn = (Button) findViewById(R.id.drlistbtn);
		m_VrListbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setDVRList();
			}
		});
	}

	void setupLandLockButton()
	{
		m_btnOrientLock = (Button) findViewById(R.id.btnlock);
		m_btnOrientLock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setLockToggle();
			}
		});
	}

	/**
	 * Landscape transport buttons each call their own setLand method instead of setPlayControl, so
	 * they are not subject to its button throttle.
	 */
	void setupLandControllerButtons()
	{
		m_Land_bend = (Button) findViewById(R.id.search_land_bend);
		m_Land_bend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setLandFirstFrameBtnClick();
			}
		});
		m_Land_bframe = (Button) findViewById(R.id.search_land_bframe);
		m_Land_bframe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setLandBackwardFrameBtnClick();
			}
		});
		m_Land_bward = (Button) findViewById(R.id.search_land_bward);
		m_Land_bward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setLandRewBtnClick(view);
			}
		});
		m_Land_play = (Button) findViewById(R.id.search_land_play);
		m_Land_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setLandPlayBtnClick(view);
			}
		});
		m_Land_ff = (Button) findViewById(R.id.search_land_ff);
		m_Land_ff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setLandFFBtnClick(view);
			}
		});
		m_Land_frame = (Button) findViewById(R.id.search_land_frame);
		m_Land_frame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setLandNextFrameBtnClick();
			}
		});
		m_Land_fend = (Button) findViewById(R.id.search_land_fend);
		m_Land_fend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setLandLastFrameButtonClick();
			}
		});
	}

	void setupLandOSDButton()
	{
		m_Land_OSD = (ToggleButton) findViewById(R.id.searchlandosd);
		m_Land_OSD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setOSD();
			}
		});
	}
	
	void setupLandAudioButton()
	{
		m_Land_audio = (ToggleButton)findViewById(R.id.searchlandaudio);
		
		m_Land_audio.setOnClickListener(new View.OnClickListener() {

		    @Override
			public void onClick(View v) {
				
		    	setLandAudio();
		    	
			}//end of onClick
		});
		
	}//end of setupLandAudioButton

	void setupLandSpeedButton()
	{
		m_Land_speed = (Button) findViewById(R.id.searchlandspeed);
		m_Land_speed.setOnClickListener(new View.OnClickListener() {

		    @Override
			public void onClick(View v) {
				setSpeed();
			}//end of onClick
		});
			
	}//end of setupLandSpeedButton
	
	/**
	 * Semi-transparent capture button (alpha 70); capturing needs a connection.
	 */
	void setupLandCaptureButton()
	{
		m_SearchLandBtnCapture = (Button)findViewById(R.id.searchLandBtnCapture);
		
		m_SearchLandBtnCapture.getBackground().setAlpha(70);//Alpha value setting

		m_SearchLandBtnCapture.setOnClickListener(new View.OnClickListener() {

		    @Override
			public void onClick(View v) {

				if(m_Cmd==null)
					return;
				
				checkDialog();
				
			}//end of onClick
		});
			
	}//end of setupLandCaptureButton
	

	/**
	 * The landscape split buttons call the same handlers as the portrait ones.
	 */
	void setupLandSplitButtons()
	{
		m_SearchLandBtnSplit16 = (Button)findViewById(R.id.searchLandBtnSplit16);

		m_SearchLandBtnSplit16.getBackground().setAlpha(70);//Alpha value setting

		
		m_SearchLandBtnSplit16.setOnClickListener(new View.OnClickListener() {

		    @Override
			public void onClick(View v) {
				setLandBtnSplit16();
			}//end of onClick
		});
		
		m_SearchLandBtnSplit9 = (Button)findViewById(R.id.searchLandBtnSplit9);
		
		m_SearchLandBtnSplit9.getBackground().setAlpha(70);//Alpha value setting
		


		m_SearchLandBtnSplit9.setOnClickListener(new View.OnClickListener() {

		    @Override
			public void onClick(View v) {
				setLandBtnSplit9();
			}//end of onClick
		});
		
		m_SearchLandBtnSplit4 = (Button)findViewById(R.id.searchLandBtnSplit4);
		
		m_SearchLandBtnSplit4.getBackground().setAlpha(70);//Alpha value setting

		
		m_SearchLandBtnSplit4.setOnClickListener(new View.OnClickListener() {

		    @Override
			public void onClick(View v) {
				setLandBtnSplit4();
			}//end of onClick
		});
		
		m_SearchLandBtnSplit1 = (Button)findViewById(R.id.searchLandBtnSplit1);
		
		m_SearchLandBtnSplit1.getBackground().setAlpha(70);//Alpha value setting

	
		m_SearchLandBtnSplit1.setOnClickListener(new View.OnClickListener() {

		    @Override
			public void onClick(View v) {
				setLandBtnSplit1();
			}//end of onClick
		});

	
		
	}//end of setupLandSplitButtons
	
	
	
	void setupSpeedButton()
	{
		m_btnSpeed = (Button)findViewById(R.id.searchSpeed);
		m_btnSpeed.setOnClickListener(new View.OnClickListener() {

		    @Override
			public void onClick(View v) {
				setSpeed();
				
			}//end of onClick
		});
			
	}//end of setupSpeedButton
	
	/**
	 * Live button: m_nExit is set to 1 first, so the onPause that follows does not call
	 * moveTaskToBack.
	 */
	void setupLiveOnSearchButton()
	{
		m_BtnLiveOnSearch = (Button)findViewById(R.id.btnliveonsearch);
		m_BtnLiveOnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_nExit=1;
				setLiveOnSearch();
				
			}//end of onClick
		});
			
	}//end of setupLiveOnSearchButton
	
	void setupSearchCalendarButton()
	{
		m_SearchCalendar = (Button)findViewById(R.id.searchCalendar);
		m_SearchCalendar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_nExit=1;
				setSearchCalendar();
			}//end of onClick
		});
				
	}//end of setupSearchCalendarButton

	/**
	 * The portrait split buttons share the landscape split handlers.
	 */
	void setupSplitButtons()
	{
		m_BtnSplit1 = (Button)findViewById(R.id.searchBtnSplit1);
		m_BtnSplit1.setOnClickListener(new View.OnClickListener() {

		    @Override
			public void onClick(View v) {
				setLandBtnSplit1();
			}//end of onClick
		});
		
		m_BtnSplit4 = (Button)findViewById(R.id.searchBtnSplit4);
		m_BtnSplit4.setOnClickListener(new View.OnClickListener() {

		    @Override
			public void onClick(View v) {
				setLandBtnSplit4();
			}//end of onClick
		});
		
		m_BtnSplit9 = (Button)findViewById(R.id.searchBtnSplit9);
		m_BtnSplit9.setOnClickListener(new View.OnClickListener() {

		    @Override
			public void onClick(View v) {
				setLandBtnSplit9();
			}//end of onClick
		});
		
		m_BtnSplit16 = (Button)findViewById(R.id.searchBtnSplit16);
		m_BtnSplit16.setOnClickListener(new View.OnClickListener() {

		    @Override
			public void onClick(View v) {
				setLandBtnSplit16();
			}//end of onClick
		});
		
	}//end of setupSplitButtons
	
	void setupDisconnectButton()
	{
		m_BtnDisconnect = (Button)findViewById(R.id.btnsearchdisconnect);
		
		m_BtnDisconnect.setOnClickListener(new View.OnClickListener() {

		    @Override
			public void onClick(View v) {

				m_nExit=1;
				disconnectBtnClick();
				
			}//end of onClick
		});
			
	}//end of setupDisconnectButton
	
	void setupCaptureButton()
	{
		m_BtnCapture = (Button)findViewById(R.id.searchBtnCapture);
		m_BtnCapture.setOnClickListener(new View.OnClickListener() {

		    @Override
			public void onClick(View v) {

				
				checkDialog();
				
			}//end of onClick
		});
			
	}//end of setupCaptureButton
	
	///////////////////////////////////////////////////////////////////////
	// Control 
	///////////////////////////////////////////////////////////////////////
	
	 
	//Replay다음프레임
	void setNextFrame()
	{
		if(m_Cmd==null )
			return;
		if(	m_Cmd.getmNetstream() ==null)
			return;
			
		// Asks the stream to step one frame; nothing happens without a connection or a stream.
		m_Cmd.getmNetstream().setNextFrame();
	}
		
	// Stops the frame-skip next-frame step at the time of the frame it reached
	public void stopAtFrameTime(int tickTime)
	{
		
		if(m_Cmd==null )
			return;
		
		m_Cmd.CMD_Set_Search_Data((short) 1282 , _mask , tickTime,0);
		
	
		new Thread(){
			public void run(){
				m_Cmd.Cmd_Search_Thread();
			}
		}.start();
		

		int pos = 0;
		// 음성듣기 Play 만 승계.
		if ( m_bAudioToggle==true && m_nDisp == 1)
		{
			int i = 0;
			
			for ( i = 0; i < 16;i++)
			{
				if ( m_Screen[i].getVisibility() == View.VISIBLE )
				{
					pos = i;
					break;
				}
			}
			
			m_Cmd.Cmd_Set_AudioCh(pos+1);

			new Thread(){
				public void run(){
					m_Cmd.Cmd_Audio_OutChannel(-2);
				}
			}.start();
		}

	}
	
	void setStartFrameSkipOff(){
		
		m_FrameSkipSpecialBit = true;
	}
	void setEndFrameSkipOff(){
		
		m_FrameSkipSpecialBit = false;
	}
	

	// 지연시간데이터 
	public void setDB_Delay()
	{
		m_DelayDBAdapter = new DelayDBAdapter(this);
		try {
			m_DelayDBAdapter.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		// Row 0 holds the delay settings; if it is missing, a default row is written and read back
		// so m_DelayVO is set either way.
		DelayVO vo = m_DelayDBAdapter.fetchRow(0);
		
		if(vo == null){
			m_DelayDBAdapter.defaultRow();
			
			m_DelayVO = m_DelayDBAdapter.fetchRow(0);
		}else{
			
			m_DelayVO = vo;
		}
	}
	
	void setArchiveButton()
	{
		m_archive = (Button)findViewById(R.id.btn_archive);
		m_archive.setOnClickListener(new View.OnClickListener() {

		    @Override
			public void onClick(View v) {

				if(isTouchDelay())
					return;
				setTouchDelay();
				
				if(!checkPermission())
					return;
				if(!checkSDCard())
					return;
				
				Log.d("cmd_archive", "DisconnectAll 15-15-15-15");
				DisconnectAll();
				
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				Intent intent = new Intent(Search.this, archive_activity.class);
				intent.putExtra("connectInfo", m_ConnectInfo);
				intent.putExtra("currentCam", m_nCurCam+1);
				startActivity(intent);
				finish();
				
			}//end of onClick
		});
			
	}//end of setArchiveButton
	
	@Override
	public void onAnimationEnd(Animation arg0) {
	}


	@Override
	public void onAnimationRepeat(Animation arg0) {
	}


	@Override
	public void onAnimationStart(Animation arg0) {
	}
	
	public class ImageAdapter extends BaseAdapter
	{
	    int mGalleryItemBackground;
	    private Context mContext;
	    private ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();
	    private ImageView[] iv;
	    private int cnt;
	     
	 
	    private Integer mImageIds=R.drawable.list_icon;
	 
	    public ImageAdapter(Context c, ArrayList<Bitmap> mImages)
	    {
	        mContext = c;
	        this.cnt=mImages.size();
	        iv = new ImageView[cnt];
	        for(int i=0;i<cnt;i++)
	        {
	            iv[i]=new ImageView(mContext);
	            iv[i].setImageResource(mImageIds);
	            iv[i].setScaleType(ImageView.ScaleType.FIT_XY);
	            iv[i].setLayoutParams(new Gallery.LayoutParams(200,150));
	            iv[i].setImageBitmap(mImages.get(i));
	        }
	 
	    }
	 
	         
	    public int getCount()
	    {
	        return cnt;
	}
	 
	    public Object getItem(int position)
	    {
	        return position;
	    }
	 
	    public long getItemId(int position)
	    {
	        return position;
	    }
	 
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	 
	        return iv[position];
	    }
	 
	}
	
	class CustomDialog extends Dialog implements View.OnClickListener{
		
		EditText snapshotEdittext;
		
		FileOutputStream fos;
		
		Button btnOK; 
		Button btnCancel;
		
		Bitmap captureView;
		String strTemp;
		String ssPath;
		
		public CustomDialog(Context context)
		{
			super(context);
	
			m_DisplayLayout.setBackgroundResource( R.drawable.captureselector );
			m_DisplayLayout.setDrawingCacheEnabled(true);
	        m_DisplayLayout.buildDrawingCache();
	        captureView = m_DisplayLayout.getDrawingCache();

	        if(captureView == null)
	        	return;
	       
	        m_Context=context;
			requestWindowFeature(Window.FEATURE_NO_TITLE); 
			setContentView(R.layout.savephotodialog);
			
			TextView textMsg = (TextView)findViewById(R.id.textMsg);
			textMsg.setText("File name to save");
			
			snapshotEdittext = (EditText)findViewById(R.id.editText1);
			snapshotEdittext.addTextChangedListener(textWatcherInput);
			btnOK = (Button)findViewById(R.id.btnsave);
			btnCancel = (Button)findViewById(R.id.btncancel);
			
			btnOK.setOnClickListener(Search.CustomDialog.this);
			btnCancel.setOnClickListener(Search.CustomDialog.this);
			
			if(m_Cmd == null)
				snapshotEdittext.setText(""); 
			else
			{
				if(date == null)
					return;
				
				ssPath = date.replace(':', '_');
				ssPath = ssPath.replace('/', '_');
				snapshotEdittext.setText(ssPath);
			}
			
			
		}
		
		TextWatcher textWatcherInput = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
	 
				m_beforeStr = s.toString();
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				int cnt = 0;
				char ch;
				String str = s.toString();
				
				cnt = str.length();
				
				if(cnt<=0)
					return;
				

	            if(str.charAt(0) == '.') { //첫글자가 .인경우
	        		snapshotEdittext.setText(m_beforeStr);
	                return;
	            }
	            
				for(int i=0; i<cnt; i++) {
					ch = str.charAt(i);
					if(ch == '\\' || ch == '/' ||
					   ch == ':' || ch == '*' ||
					   ch == '?' || ch == '|' ||
					   ch == '\"'|| ch == '<' || ch == '>') {
						
						snapshotEdittext.setText(m_beforeStr);
						return;
					}
				}
			}
		};
		
		@Override
		public void onClick(View clicked) 
		{

			if(clicked == btnOK)
			{
				ssPath = snapshotEdittext.getText().toString();
				//파일이름이 없음
				if(ssPath == null)
				{
					return;
				}

				if(ssPath.length() > 0)
				{
					String strDirName = Environment.getExternalStorageDirectory().toString()+"/"+
							getAppTitleName()+"/"+m_ConnectInfo.getDvrName();
						
					File dirFile = new File(strDirName);
					
					if(!dirFile.exists())
					{
						dirFile.mkdirs();
					}
	
					ssPath = ssPath.replace('/', '_');
					ssPath = ssPath.replace(':', '_');
					ssPath = strDirName+"/"+ssPath +".jpeg";
					
					File Datefile = new File(ssPath);
					
					if(false == Datefile.exists())
					{
						
						try
						{
							
							fos = new FileOutputStream(ssPath);
							captureView.compress(Bitmap.CompressFormat.JPEG, 100, fos);
							
						}
						catch (FileNotFoundException e)
						{
	
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "The file cannot be saved.",
									   Toast.LENGTH_LONG).show();
							return;
						}
						
						//toast띄우기
						if(m_SnapshotToast == null)
							m_SnapshotToast = Toast.makeText(getApplicationContext(), 
									ssPath, Toast.LENGTH_LONG);
						else
							m_SnapshotToast.setText(ssPath);
						
						m_SnapshotToast.show();
	
						m_DisplayLayout.setDrawingCacheEnabled(false);
						dismiss();
					}
					else
					{
						// 이미 파일이 존재
						Log.e("File!!!", "The file name already exists!!");
						Toast.makeText(getApplicationContext(), "The file name already exists.",
									   Toast.LENGTH_LONG).show();
					}
				}
			}
			else if(clicked == btnCancel)
			{
				m_DisplayLayout.setDrawingCacheEnabled(false);
				dismiss();
			}
			
		}
	}
}//end of class Search
