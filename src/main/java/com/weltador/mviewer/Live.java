/*
 * Runs the live-view screen for one recorder connection. It opens a netcmd session from the
 * connection record in the launching intent, shows frames in up to 36 ImageView tiles, and sends
 * PTZ, preset, alarm, relay, audio and stream-quality commands through that session. Split
 * buttons, tile taps and horizontal swipes all rewrite the same shared state (m_nDisp, m_nCh and
 * the _mask array) and then pass _mask to ChangeChOptional, which picks the dual-stream mode for
 * the split and forwards the mask. Messages posted to m_handler are matched by numeric code;
 * HANDLER_STREAM_DISPLAY draws a frame, re-lays out after a rotation, or, once m_bDisconnectFlag
 * is set, saves a thumbnail, disconnects and opens another activity. Leaving is therefore done in
 * two steps: set the flags, then call postStreamDisplay() so the handler does the work on the UI
 * thread. Three daemon timers drive the ping checks, a two-second touch lockout and a delayed
 * shutdown while the screen is paused.
 */
package com.weltador.mviewer;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.weltador.mviewer.vo.LandVO;
import com.gartatro.android.RecycleUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Live view screen for a connected recorder. It shows up to 36 channel tiles in a ViewFlipper and
 * switches between 1, 4, 9 and 16 tile splits.
 *
 * Live view with 36 screen and bitmap slots, indexed by 0-based channel. Channel navigation wraps
 * within max_cam.
 *
 * Live view screen with PTZ control, preset buttons, disconnect, frame skipping and dual-stream
 * selection for the session held by m_CmdThread.
 *
 * Live view screen: switches between 1, 4, 9 and 16 camera splits and toggles alarm and relay
 * outputs on the connected unit.
 *
 * Live view screen. A single handler reacts to numeric message codes by redrawing, showing error
 * dialogs or leaving for another activity.
 */
public class Live extends Activity implements Animation.AnimationListener {
	/**
	 * Log tag for the touch, drag and zoom messages below.
	 */
	private static final String TAG = "Touch";
	// These matrices will be used to move and zoom image
	Matrix matrix = new Matrix();
	/**
	 * Snapshot of matrix taken when a drag or pinch starts. Every ACTION_MOVE rebuilds matrix from
	 * it, so the gesture applies the total offset or scale since it began rather than adding up
	 * small per-event steps.
	 */
	Matrix savedMatrix = new Matrix();
	/**
	 * Last matrix that passed clampZoomMatrix. When a pinch pushes either scale past 10,
	 * clampZoomMatrix restores scale and translation from this copy, so zoom stops at the last
	 * accepted state.
	 */
	private Matrix savedMatrix2 = new Matrix();

	// We can be in one of these states
	static final int NONE = 0;
	/**
	 * Gesture modes held in mode. DRAG pans a zoomed single view and ZOOM pinches it. SCROLL marks
	 * a gesture that may page on release. NONE follows the end of a drag or pinch.
	 */
	static final int DRAG = 1;
	static final int ZOOM = 2;
	static final int SCROLL = 3;

	/**
	 * Current gesture mode. One listener serves every tile, so the mode is shared by all of them;
	 * initZoom does not reset it.
	 */
	int mode = NONE;
	// Exit delay in seconds, chosen from the stored delay index
	private int m_nExitDelay = 0;

	// Remember some things for zooming
	PointF startZoom = new PointF();
	/**
	 * Point halfway between the two fingers when the pinch began; postScale scales about this
	 * point, so the spot under the fingers stays in place.
	 */
	PointF midZoom = new PointF();
	/**
	 * Finger distance at the start of a pinch. The scale applied on each move is the new distance
	 * divided by this one: 100 px at the start and 150 px now gives 1.5.
	 */
	float oldDist = 1f;

	private static final int WIDTH = 0;
	private static final int HEIGHT = 1;
	/**
	 * Fit-to-view scale per axis: view size divided by the drawable's intrinsic size.
	 * clampZoomMatrix recomputes it on every call and isZoomStatus compares the matrix against it.
	 * A 720 px wide view showing a 352 px wide frame gives about 2.05.
	 */
	float fDefaultScaleX = 1;
	float fDefaultScaleY = 1;

	/**
	 * Touch lockout counter. setTouchDelay sets it to 4 and the delay timer lowers it every 500
	 * ms, so isTouchDelay stays true for about two seconds (4, 3, 2, 1, then 0). The timer stops
	 * lowering it at -1, its starting value.
	 */
	private int m_nTouchDelay = -1;
	/**
	 * Daemon timer for the lockout countdown; DisconnectAll cancels it and sets it to null.
	 */
	public Timer m_DelayTimer = new Timer(true);
	/**
	 * Seconds left before a paused screen shuts down. The field initializer copies m_nExitDelay
	 * while it is still 0; onResume reloads it after setupScreen has set the real delay.
	 */
	private int m_nPauseDelay = m_nExitDelay;
	/**
	 * Daemon timer that counts m_nPauseDelay down while the activity is paused. DisconnectAll and
	 * the CONNECT_LIVE_FAILED dialog cancel it and set it to null.
	 */
	public Timer m_PauseTimer = new Timer(true);
	/**
	 * True between onPause and onResume; read through getPauseStatus.
	 */
	private boolean m_bPause = false;
	/**
	 * Exit state: -1 before the first resume, 0 while resumed, 2 after onPause, and 1 once a
	 * disconnect or leave has begun. onPause sends the task to the back only at 0, and the pause
	 * timer shuts down only at 2.
	 */
	private int m_nExit = -1;
	public short m_nNetCam;

	/**
	 * Connection record from the launching intent's "connectInfo" extra, read in setupScreen. Its
	 * IP, ports and credentials open the session, and its DVR name names the thumbnail and
	 * snapshot folder.
	 */
	ConnectInfo m_ClickedConnectInfo;
	/**
	 * Set by the first connect-failure message handled. Every failure case checks it first, so
	 * only one error dialog and one exit path run even if several failure codes arrive.
	 */
	private boolean m_bConnectFail = false;
	/**
	 * Cancelable progress dialog shown while connecting. The handler dismisses it on the first
	 * drawn frame, on HANDLER_ON_LIVE_SITE_CONNECTED and before each error dialog.
	 */
	ProgressDialog m_ConnectDialog;
	/**
	 * Cursor over all saved connections. getConnectInfoList loads it and closes it, and onResume
	 * passes it to stopManagingCursor.
	 */
	Cursor m_ConnectInfoCursor;
	// Context
	Context m_Context;
	/**
	 * Layout params that fill the parent with weight 1. They are reused for the cover flow and the
	 * four row layouts, so each visible row gets the same weight.
	 */
	LinearLayout.LayoutParams m_param;

	LinearLayout m_MainLayout;
	LinearLayout m_DisplayLayout;
	LinearLayout m_LinearLayout1;
	LinearLayout m_LinearLayout2;
	LinearLayout m_timeLayout;
	LinearLayout m_Bottom_2;
	/**
	 * Cover-flow strip of saved recorders that have a usable thumbnail; tapping one reconnects to
	 * that recorder.
	 */
	private CoverFlow m_CoverFlow;

	/**
	 * Flipper holding the tile rows. MoveNextView and MovePreviousView set its animations and call
	 * showNext or showPrevious only after the per-split routine has already changed which tiles
	 * are visible.
	 */
	private ViewFlipper m_ViewFlipper;

	// 키 이벤트
	Button m_btnSearch;
	Button m_btnPtz;
	LinearLayout m_bottombtn;
	LinearLayout m_layout1;
	LinearLayout m_layout2, m_TopMargin, m_BottomMargin;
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
	/**
	 * Alarm output buttons a1 to a16. Each carries its index as a tag, and that index becomes the
	 * output number sent to the recorder.
	 */
	Button[] m_btnAlarms = new Button[16];
	/**
	 * Relay buttons r1 and r2; their flag index is offset past the alarms by getMaxAlarm.
	 */
	Button[] m_btnRelays = new Button[2];

	/**
	 * Sized for 36 screens; the touch handlers scan exactly 36 slots to find the touched view.
	 * Indexed by zero-based channel. Every entry a paging loop reaches must be set before paging,
	 * or the call on it throws NullPointerException.
	 * The same 36 views are moved between the row layouts on every split change.
	 */
	public ImageView[] m_Screen = new ImageView[36];
	/**
	 * Decoded frames waiting to be shown, one slot per channel. StartDrawImage takes a frame and
	 * clears its slot, so each bitmap is set once. In the single split it always reads slot 0,
	 * whatever channel is shown.
	 */
	public Bitmap[] _bitmap = new Bitmap[36];
	/**
	 * On/off state per output. Alarm buttons use indices 0 to 15; relay buttons use their own
	 * index plus getMaxAlarm, so with 4 alarms relay 1 uses index 4.
	 */
	boolean[] m_bAlarmflag = new boolean[32];
	/**
	 * True while the screen is locked to portrait. The lock button flips it, and onCreate starts
	 * in portrait to match.
	 */
	boolean m_bLocktoggle = true;
	/**
	 * Set by onConfigurationChanged. The next HANDLER_STREAM_DISPLAY message shows or hides the
	 * portrait-only panels for m_bLand, clears this flag and returns before drawing.
	 */
	private boolean m_bOrienFlag = false;

	private final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 0;

	/**
	 * Shows date on each drawn frame; hidden together with camName when the OSD toggle is off.
	 */
	TextView time;
	TextView camName;
	TextView m_textViewIp;
	TextView m_textViewDVRName;
	/**
	 * Timestamp text, not assigned in this class. StartDrawImage copies it into time, and snapshot
	 * names are built from it with ':' and '/' replaced by '_'.
	 */
	public String date;
	/**
	 * Overlay views inflated in onCreate and stacked on top of the main layout with
	 * addContentView. All of them except the option-button layer start hidden.
	 */
	View _optionBtnView = null;
	View m_PtzView = null;
	View m_LandScapeBtnView = null;
	View m_AlarmView = null;
	View m_VrListView = null;
	// buttons
	Button _BtnOption;
	Button m_vrListBtn;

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

	ImageButton[] m_PresetButton = new ImageButton[3];

	ImageButton m_PtzButton_ZI = null;
	ImageButton m_PtzButton_ZC = null;
	ImageButton m_PtzButton_ZO = null;

	/**
	 * True while the device is in landscape, as last reported to onConfigurationChanged.
	 */
	private boolean m_bLand = false;

	Button m_LandSplit1;
	Button m_LandSplit4;
	Button m_LandSplit9;
	Button m_LandSplit16;

	Button m_LandPTZ;
	Button m_LandCapture;
	ToggleButton m_LandOSD, m_LandAudio;
	/**
	 * X position where the current touch went down. On release, a move of more than 4 px left or
	 * right pages; anything smaller counts as a tap.
	 */
	private int m_nPreTouchPosX = 0;

	/**
	 * UI toggles. m_audioToggle is cleared whenever the split changes or the channel leaves audio;
	 * m_osdToggle starts true, so the name and time labels start visible.
	 */
	public boolean m_alarmToggle = false;
	public boolean m_ptzToggle = false;
	public boolean m_audioToggle = false;
	public boolean m_osdToggle = true;

	/**
	 * Current split size. The paging and edge-hit code handles only 1, 4, 9 and 16.
	 * m_nDisp is 1 while a single channel fills the screen. m_nCh is the 0-based index of that
	 * channel.
	 * Current split count; each split button compares against it and returns early on a match.
	 * The default is the 4-channel layout. ChangeChOptional only acts on 1, 4, 9 and 16; any other
	 * value changes nothing.
	 */
	public int m_nDisp = 4;
	/**
	 * Channel count that decides whether paging is possible and where it wraps. It starts at 32
	 * and is not changed in this class; the wrap branches handle 32, 16, 8 and 4.
	 */
	public int max_cam = 32;
	/**
	 * Resolution code that setFrameSkipByRes uses when the stream has no new header; not assigned
	 * in this class.
	 */
	public int m_res;
	/**
	 * Zero-based channel shown in the single split; setPTZ and GotoPreset put it in the first
	 * payload byte.
	 */
	int m_nCh = 0;
	/**
	 * Last value passed to setFrameSkip; read through isFrameSkipMode.
	 */
	boolean m_bFrameSkip = false;

	// Command
	private netcmd m_CmdThread = null;

	// connection info
	private mViewerDBAdapter m_DbAdapter;
	/**
	 * Adapter for the stored exit-delay setting; opened by setDB_Delay.
	 */
	private DelayDBAdapter m_DelayDBAdapter;
	DelayVO m_DelayVO;
	/**
	 * Set by the search button, so the handler's leave branch opens CalendarForSearch instead of
	 * the device list.
	 */
	private boolean m_bSearchConnect = false;
	/**
	 * This is static, so clearing it on disconnect affects every Live instance in the process.
	 * CONNECT_LIVE_SUCCESS sets it and CONNECT_LIVE_FAILED clears it.
	 */
	private static boolean m_IsConnected = false;

	// Handler
	public Handler m_handler;
	/**
	 * Result of GetNewHeaderFlag, sampled once per drawn frame to choose between size-based and
	 * code-based frame skipping.
	 */
	private boolean m_bNewHeader = false;

	private GoogleApiClient client;
	/**
	 * App-indexing client: built at the end of onCreate, connected in onStart and disconnected in
	 * onStop.
	 */
	private GoogleApiClient appIndexClient;

	/**
	 * Stream code, width and height last seen in the single split. StartDrawImage reconsiders the
	 * option button only when the current value differs. In other splits these fields never
	 * update, so the hide runs on every frame.
	 */
	private int _prevRes = 0;
	private int _prevWidth = 0;
	private int _prevHeight = 0;
	/**
	 * Choice in the stream-quality dialog: 0 is High, 1 is Low. With 1, ChangeChOptional requests
	 * dual-stream mode true in the single split. Every change into the single split resets it to
	 * 1.
	 */
	private int selectedList = 1;
	/**
	 * Stream frame size, 352 x 240 by default; not assigned in this class. setFrameSkipBySize
	 * looks only at the width.
	 */
	public int m_nWidth = 352;
	public int m_nHeight = 240;
	/**
	 * Whether the recorder offers two stream qualities. The option button is shown only in the
	 * single split and only when this is true.
	 */
	public boolean isSupportDual = false;

	View.OnTouchListener btnTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				m_nPreTouchPosX = (int) event.getX();
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				m_nPreTouchPosX = (int) event.getX();
			}
			return false;
		}
	};

	/**
	 * One listener for the flipper and all 36 tiles. In multi-tile splits a horizontal swipe pages
	 * and a tap expands the tile. In the single split a swipe changes channel, a tap toggles the
	 * landscape buttons, and drag or pinch pan and zoom through the shared matrix.
	 */
	View.OnTouchListener MyTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// find the screen that was touched, the first one if none matches
			int iCh = 0;
			// When v is not one of the tiles, for example the flipper itself, the scan runs off
			// the end and falls back to tile 0, so the edge test below uses tile 0's width.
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
			// isScrollPoint takes a one-based tile number. A touch within 5 px of the grid's outer
			// left or right edge returns false here and the event is left unhandled. So does any
			// touch when m_nDisp is not 1, 4, 9 or 16.
			if (!isScrollPoint(iCh + 1, event.getX())) {
				return false;
			}

			ImageView view;
			try {
				// The flipper is a ViewFlipper, not an ImageView, so its own touches fail this
				// cast and return false.
				view = (ImageView) v;
			} catch (Exception e) {
				Log.d(TAG, "mode=ImageViewError");
				return false;
			}

			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// Every gesture in a multi-tile split is a scroll. In the single split a gesture
			// becomes a drag only when isZoomStatus reports the image zoomed past its fit scale;
			// otherwise it stays a scroll so the same motion can change channel.
			case MotionEvent.ACTION_DOWN:
				m_nPreTouchPosX = (int) event.getX();
				if (m_nDisp != 1) {
					mode = SCROLL;
					break;
				}
				if (!isZoomStatus(view)) {
					mode = SCROLL;
					break;
				}
				// Remember the matrix and the finger position so ACTION_MOVE can apply the total
				// offset from this point.
				savedMatrix.set(matrix);
				startZoom.set(event.getX(), event.getY());
				Log.d(TAG, "mode=DRAG");
				mode = DRAG;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// Only a scroll gesture pages or taps on release; a drag or pinch just ends and
				// sets NONE.
				if (mode == SCROLL) {
					// Going back to FIT_XY drops any matrix zoom on the touched tile before paging
					// or expanding.
					view.setScaleType(ImageView.ScaleType.FIT_XY);
					int x = (int) event.getX();
					// Swipe left: the finger ended more than 4 px left of where it went down. Down
					// at 200 and up at 150 gives 154 < 200, so the next group is shown.
					if (x + 4 < m_nPreTouchPosX) {
						// Look up the touched tile again to pass its zero-based index; the flip
						// routines derive the current page from it.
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
						// Swipe right: the finger ended more than 4 px to the right, so the
						// previous group is shown.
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
						MovePreviousView(index);
					} else if (m_nDisp == 1) {
						// A tap on the single tile acts only in landscape with the button overlay
						// inflated. It closes an open PTZ panel first; otherwise it toggles the
						// overlay.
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
									// Sync the landscape OSD and audio toggles with state the
									// portrait buttons may have changed; green text means on,
									// white means off.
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
						// A tap in a multi-tile split expands that tile to the single split.
						setTouch(v);
					}
					// Returning false after a scroll leaves the release unconsumed.
					m_nPreTouchPosX = x;
					return false;
				}
				// Release after a drag or pinch; the matrix keeps its last clamped value.
				mode = NONE;
				Log.d(TAG, "AU : mode=NONE");
				break;
			case MotionEvent.ACTION_MOVE:
				// In multi-tile splits, moves never pan or zoom.
				if (m_nDisp != 1) {
					mode = SCROLL;
					break;
				}
				if (mode == DRAG) {
					// Pan from the saved matrix by the finger's total displacement since
					// ACTION_DOWN.
					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - startZoom.x,
							event.getY() - startZoom.y);
				} else if (mode == ZOOM) {
					// The MATRIX scale type is needed for setImageMatrix to take effect. FIT_XY
					// comes back on release after a scroll and through initZoom.
					view.setScaleType(ImageView.ScaleType.MATRIX);
					float newDist = spacing(event);
					// Ignore finger distances of 10 px or less, which would give very large scale
					// ratios.
					if (newDist > 10f) {
						matrix.set(savedMatrix);
						float scale = newDist / oldDist;
						matrix.postScale(scale, scale, midZoom.x, midZoom.y);
					}
				}
				break;
			// Second finger down in the single split. A pinch starts only if the fingers are more
			// than 10 px apart; otherwise the mode stays as it was.
			case MotionEvent.ACTION_POINTER_DOWN:
				if (m_nDisp != 1) {
					mode = SCROLL;
					break;
				}
				oldDist = spacing(event);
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

			// After every handled event in the single split, keep the matrix inside the scale and
			// translation limits and apply it to the touched tile.
			if (m_nDisp == 1) {
				clampZoomMatrix(matrix, view);
				view.setImageMatrix(matrix);
			}
			// Events that reach here are consumed, so the view keeps receiving the rest of the
			// gesture.
			return true;
		}
	};

	/**
	 * Calls restartPackage for this package, then releases drawables. Below API level 8 it calls
	 * it once; otherwise it calls it once per running process entry, after setting that entry's
	 * importance field to 500. It then recycles the screens, overlays, PTZ and preset buttons and
	 * the flipper, and drops the session and context references.
	 */
	protected void onDestroy() {
		super.onDestroy();
		// Logs memory use before and after the release, labelled 1 and 2.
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
				// The importance value is set only on the returned info object; restartPackage is
				// called with the package name, not with this entry.
				info.importance = 500;
				m.restartPackage(mypackage);
			}
		}
		
		// recycleScreen covers the tiles, the alarm and relay buttons and three overlays; the
		// calls below add the PTZ view, its buttons, the presets and the flipper.
		recycleScreen();
		
		RecycleUtils.recursiveRecycle(m_PtzView);
		RecycleUtils.recursiveRecycle(m_LandScapeBtnView);
		RecycleUtils.recursiveRecycle(m_AlarmView);
		RecycleUtils.recursiveRecycle(m_VrListView);

		RecycleUtils.recursiveRecycle(m_PtzButton_TL);
		RecycleUtils.recursiveRecycle(m_PtzButton_T);
		RecycleUtils.recursiveRecycle(m_PtzButton_TR);
		RecycleUtils.recursiveRecycle(m_PtzButton_L);
		RecycleUtils.recursiveRecycle(m_PtzButton_C);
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

		// This only clears the reference; stopping the session thread is done in DisconnectAll.
		m_CmdThread = null;

		m_Context = null;
		
		RecycleUtils.checkUsedMemory("Live.onDestroy2()");
	}

	/**
	 * Polls the recorder with Cmd_Ping_Check every 4 s, starting 1 s after the call. The handler
	 * counts HANDLER_PING_CHECK_FAILED messages and disconnects at the fourth one with no success
	 * in between.
	 */
	private void startPingTimer() {
		// m_PingTimer must be a live Timer here. DisconnectAll cancels it and sets it to null, and
		// only the HANDLER_PING_CHECK case creates a new one.
		m_PingTimer.schedule(new TimerTask() {
			public void run() {
				// DisconnectAll clears m_CmdThread, so the task checks for null on each run.
				if (m_CmdThread != null) {
					m_CmdThread.Cmd_Ping_Check();
				}
			}
		}, 1000, 4000);
	}

	/**
	 * Lowers m_nTouchDelay every 500 ms after a 2 s start delay, and stops once it reaches -1.
	 */
	private void startDelayTimer() {
		m_DelayTimer.schedule(new TimerTask() {
			public void run() {
				if (m_nTouchDelay >= 0) {
					m_nTouchDelay--;
				}
			}
		}, 2000, 500);
	}

	/**
	 * Runs about once a second, first after 500 ms. While paused (onPause sets m_nExit to 2), each
	 * tick lowers m_nPauseDelay. At 0 or below it disconnects, closes the database, finishes and
	 * calls ServiceClose. With a 60 s delay that takes about 60 paused ticks; with delay 0 the
	 * first paused tick already reaches -1. onCreate skips this timer when the delay is 5 s.
	 */
	private void startPauseTimer() {
		m_PauseTimer.schedule(new TimerTask() {
			public void run() {
				// close everything once the pause delay has run out
				if (m_nExit == 2 && --m_nPauseDelay <= 0) {
					// Set the disconnect flag first, so any HANDLER_STREAM_DISPLAY still queued
					// takes the leave branch instead of drawing.
					m_bDisconnectFlag = true;
					DisconnectAll();
					m_DbAdapter.close();
					m_DbAdapter = null;
					m_nExit = 2;
					m_IsConnected = false;
					finish();
					// ServiceClose calls finish again and then restartPackage for this package.
					ServiceClose();
				}
			}
		}, 500, 1003);
	}

	/**
	 * Four ticks of the 500 ms delay timer, about two seconds.
	 */
	private void setTouchDelay() {
		m_nTouchDelay = 4;
	}

	/**
	 * Guard used by paging, the split buttons and capture, so repeated taps within the lockout are
	 * ignored.
	 */
	private boolean isTouchDelay() {
		return m_nTouchDelay > 0;
	}

	/**
	 * Back starts the same leave path as the disconnect button. The volume keys move the music
	 * stream by one step; flag value 1 is AudioManager.FLAG_SHOW_UI, so the system volume panel
	 * appears. Other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AudioManager audioManager = null;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The disconnect flag must be set before postStreamDisplay() runs. Back is consumed here, so the
			// system's default back handling never runs.
			m_bDisconnectFlag = true; 
			postStreamDisplay();
			// Cleared after posting; the handler runs later, so it already sees false.
			m_IsConnected = false;
			return true;
		case KeyEvent.KEYCODE_VOLUME_UP:
			// Both volume cases return true, so the key is not passed on.
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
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

	/**
	 * Text of the snapshot name field just before each edit; the watcher restores it when an edit
	 * adds a character it rejects.
	 */
	private String m_BeforeStr = null;
	/**
	 * Set when a recorder is picked in the cover flow; the leave branch then opens
	 * ForwaringActivity with m_ReconnectInfo.
	 */
	private boolean m_bReconnect = false;
	/**
	 * Whether the leave path has already dealt with the thumbnail snapshot. The first
	 * HANDLER_STREAM_DISPLAY after the disconnect flag saves it and sets this. Cancelling the
	 * connect dialog sets it at once, so no snapshot is attempted.
	 */
	boolean m_bEndCapture = false;
	/**
	 * Recorder picked in the cover flow; null until one is picked.
	 */
	private ConnectInfo m_ReconnectInfo = null;
	/**
	 * Set by the first pass through the leave branch, so a repeated message cannot disconnect or
	 * start the next activity twice.
	 */
	private boolean m_bRealDisconnected = false;
	/**
	 * Once true, HANDLER_STREAM_DISPLAY stops drawing and follows the leave path instead.
	 */
	private boolean m_bDisconnectFlag = false;
	/**
	 * One entry per tile slot. onCreate sets the first four to 1 to match the default four-way
	 * split.
	 * One entry per zero-based channel, where 1 marks a channel to request. It holds 36 entries
	 * like m_Screen, though no path here sets an entry above 31.
	 * One entry per screen slot, 1 when that channel is shown in the current split. Every split
	 * change rebuilds it from all zeros.
	 */
	long _mask[] = new long[36];

	/**
	 * Message codes matched on msg.what in m_handler. For HANDLER_STREAM_DISPLAY, arg1 is the
	 * channel to draw; -1 runs only the branches that do not draw.
	 */
	public final byte HANDLER_STREAM_DISPLAY = 9;
	ArrayList<android.R.integer> chMaskList;
	public final byte HANDLER_PING_CHECK = 10;
	public final byte HANDLER_PING_CHECK_FAILED = 11;
	public final byte HANDLER_PING_CHECK_SUCCESS = 12;
	public final byte HANDLER_ON_LIVE_SITE_CONNECTED = 13;
	public final byte FLAG_LIVE_SITE_CONNECT_CLICK = 14;
	public final byte FLAG_LIVE_SITE_DISCONNECT_CLICK = 15;
	public final byte FLAG_LIVE_SITE_CONNECTED = 16;
	public final byte FLAG_LIVE_SITE_DISCONNECTED = 17;
	public final byte FLAG_LIVE_TAB_CHANGE = 18;
	/**
	 * Login and capacity failure codes. Each shows its own message once, guarded by
	 * m_bConnectFail.
	 */
	public final byte CONNECT_FAILED_ID_ERROR = 19;
	public final byte CONNECT_FAILED_PW_ERROR = 20;
	public final byte CONNECT_FAILED_NOUSER_ERROR = 21;
	public final byte CONNECT_FAILED_MAX_ERROR = 22;
	public final byte CONNECT_FAILED_STREAM_CONNECT_ERROR = 23;

	public final byte DVR_ARCHIVING = 24;
	public final byte CONNECT_LIVE_SUCCESS = 25;
	public final byte CONNECT_LIVE_FAILED = 26;
	public final byte CONNECT_FAILED_TIMEOUT = 112;
	public final byte OUT_OF_MEMORY = 113;
	
	/**
	 * Start value for the checkCountTime countdown; resetCounter sets m_nCount back to it.
	 */
	private int m_nTimeout = 10;
	private int m_nCount = m_nTimeout;
	private boolean m_bDoubleCheck = false;
	/**
	 * Enables checkCountTime. It is private and never set to true in this class, so checkCountTime
	 * returns false at once.
	 */
	private boolean m_bUseTimeout = false;
	/**
	 * Makes sure the OUT_OF_MEMORY dialog shows only once.
	 */
	private boolean m_bPrint_OutOfMemory_Message = false;
	/**
	 * Set when paging changes the camera; setFlipRecycle clears it after resetting the tile
	 * backgrounds.
	 */
	private boolean m_bChangeCam = false;
	/**
	 * Set once the leave-path thumbnail has been written or the write has failed.
	 */
	boolean m_bCaptured = false;

	/**
	 * Ping failures since the last HANDLER_PING_CHECK_SUCCESS; the fourth one disconnects.
	 */
	private int m_nPingFailedCnt = 0;
	/**
	 * Toast reused for snapshot paths, so a new save replaces the shown message instead of
	 * queueing another.
	 */
	private Toast m_SnapshotToast = null;
	public Timer m_PingTimer = new Timer(true);
	/**
	 * Set by the first DisconnectAll while the session runs and never cleared in this class, so
	 * later calls return early as long as the session still reports runnable.
	 */
	private boolean m_bNowDisconnecting = false;

	/**
	 * Shows the next channel or group for the current split. i is the zero-based index of the
	 * touched tile, from which the flip routine derives the current page. Nothing is shown during
	 * the touch lockout or when the split already holds every camera, for example the 16 split
	 * with max_cam 16. Tile backgrounds are then reset and the flipper animates right to left.
	 */
	private void MoveNextView(int i) {
		if(isTouchDelay()==true){
			return;
		}
		setTouchDelay();
		initZoom();
		
		// A split pages only when there are more cameras than it shows. The matching routine swaps
		// the visible tiles and _mask before the animation starts.
		if(m_nDisp==1&&max_cam>1)
		{
			m_bChangeCam = true;
			m_ViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.appear_from_right));
			m_ViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.disappear_to_left));
			flip(i);
		}
		else if(m_nDisp==4&&max_cam>4)
		{
			m_bChangeCam = true;
			m_ViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.appear_from_right));
			m_ViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.disappear_to_left));
			flip4(i);
		}
		else if(m_nDisp==9&&max_cam>9)
		{
			m_bChangeCam = true;
			m_ViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.appear_from_right));
			m_ViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.disappear_to_left));
			flip9(i);
		}
		else if(m_nDisp==16&&max_cam>16)
		{
			m_bChangeCam = true;
			m_ViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.appear_from_right));
			m_ViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.disappear_to_left));
			flip16(i);
			
		}
		else
		{
			// No paging possible: return before initScreenRecycle and the flipper animation.
			return;
		}
		
		initScreenRecycle();

		// showNext runs after the routine above has already changed which tiles are visible.
		m_ViewFlipper.showNext();
	}

	/**
	 * Mirror of MoveNextView with a left-to-right animation. The single split uses prevNextFlip
	 * and the 4 and 9 splits use their own previous-page routines. The 16 split reuses flip16,
	 * because with two pages going forward and going back land on the same page.
	 */
	private void MovePreviousView(int i) {
		if(isTouchDelay()==true){
			return;
		}
		setTouchDelay();
		initZoom();
		if(m_nDisp==1&&max_cam>1)
		{
			m_bChangeCam = true;
			m_ViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.appear_from_left));
			m_ViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.disappear_to_right));
			prevNextFlip(i);
		}
		else if(m_nDisp==4&&max_cam>4)
		{
			m_bChangeCam = true;
			m_ViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.appear_from_left));
			m_ViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.disappear_to_right));
			prevFlip4(i);
		}
		else if(m_nDisp==9&&max_cam>9)
		{
			m_bChangeCam = true;
			m_ViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.appear_from_left));
			m_ViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.disappear_to_right));
			prevFlip9(i);
		}
		else if(m_nDisp==16&&max_cam>16)
		{
			m_bChangeCam = true;
			m_ViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.appear_from_left));
			m_ViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.disappear_to_right));
			flip16(i);
		}
		else
		{
			return;
		}
		
		initScreenRecycle();
		m_ViewFlipper.showPrevious();
	}
   
    /**
     * Edge test for the touched tile, where imgViewNum is one-based. Returns false when x is
     * within 5 px of an outer side edge of the grid: both edges in the single split; otherwise the
     * left edge of left-column tiles and the right edge of right-column tiles. Example: in the 4
     * split tile 2 is in the right column, so with width 300 a touch at x 298 exceeds 295 and
     * gives false.
     */
    @SuppressLint("FloatMath")
	private Boolean isScrollPoint(int imgViewNum,float x){
    	
    	int WidthPadding = 5;
		
		// Callers pass a scan result plus one, so the value is 1 to 36.
		ImageView view = m_Screen[imgViewNum-1];
		int width = view.getWidth();

    	if(this.m_nDisp == 1){
    		if(x>width-WidthPadding||x<WidthPadding){
    			return false;
    		}
    	}else if(this.m_nDisp == 4){
    		// 4 split: odd numbers are the left column and even numbers the right, because tiles
    		// fill each two-wide row in order.
    		if(imgViewNum %2 == 0){
    			if(x>width-WidthPadding){
    				return false;
    			}    				
    		}else{
    			if(x<WidthPadding){
    				return false;
    			}
    		}
    	}else if(this.m_nDisp == 9){
    		// 9 split: 1, 4, 7 and so on start a row of three; multiples of 3 end one.
    		// Middle-column tiles never fail the test.
    		if(imgViewNum ==1 ||imgViewNum==4||imgViewNum==7||imgViewNum==10||imgViewNum==13||imgViewNum==16||imgViewNum==19||imgViewNum==22||imgViewNum==25||imgViewNum==28||imgViewNum==31||imgViewNum==34){
    			if(x<WidthPadding){
    				return false;
    			}      				 				
    		}else if(imgViewNum ==3 ||imgViewNum==6||imgViewNum==9||imgViewNum==12||imgViewNum==15||imgViewNum==18||imgViewNum==21||imgViewNum==24||imgViewNum==27||imgViewNum==30||imgViewNum==33||imgViewNum==36){
    			if(x>width-WidthPadding){
    				return false;
    			}
    		}   		 
    	}else if(this.m_nDisp == 16){
    		// 16 split: 1, 5, 9 up to 29 start a row of four; multiples of 4 end one.
    		if(imgViewNum ==1 ||imgViewNum==5||imgViewNum==9||imgViewNum==13||imgViewNum==17||imgViewNum==21||imgViewNum==25||imgViewNum==29){
    			if(x<WidthPadding){
    				return false;
    			}      				 				
    		}else if(imgViewNum %4 == 0){
    			if(x>width-WidthPadding){
    				return false;
    			}
    		}    		
    	}else{
    		// Any other split value treats every touch as an edge touch.
    		return false;
    	}
		return true;	
    }

    /**
     * Returns false, and sets mode to SCROLL, when the shared matrix is not zoomed past the fit-to-view
     * scale. It does the same when the image was shrunk to fit (default scale below 1) and the
     * matrix is back at scale 1 or less with no translation. A view without a drawable counts as
     * not zoomed but leaves mode unchanged.
     */
    private Boolean isZoomStatus(ImageView view){
    	// A view without a drawable is reported as not zoomed, and mode is left as it was.
    	Log.d(TAG, "call isZoomStatus");
    	float [] values = new float[9];
		matrix.getValues(values);
    	Drawable d = view.getDrawable();
    	if(d == null) return false;
		
		// Scale at or below the fit scale on both axes means not zoomed; SCROLL lets the gesture
		// change channel instead of panning.
		if(values[Matrix.MSCALE_X]<=this.fDefaultScaleX&&values[Matrix.MSCALE_Y]<=this.fDefaultScaleY){
			mode = SCROLL;
			return false;
		}
					
		// For frames larger than the view (fit scale below 1), an untranslated matrix at scale 1
		// or less also counts as not zoomed.
		if(this.fDefaultScaleX < 1.0f || this.fDefaultScaleY < 1.0f){
    		if(values[Matrix.MTRANS_X]==0&&values[Matrix.MTRANS_Y]==0){
    			if(values[Matrix.MSCALE_X]<=1.0f&&values[Matrix.MSCALE_Y]<=1.0f){
    				mode = SCROLL;
    				return false;
    			}    			
    		}
    	}    			
		return true;	 
    }
    
	/**
	 * Distance between the first two pointers; fingers at (0,0) and (30,40) give 50.
	 */
	@SuppressLint("FloatMath")
    private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	/**
	 * Stores in point the midpoint of the first two pointers.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	} 

	/**
	 * Keeps the shared zoom matrix usable for the current tile. It refreshes the fit scale from
	 * the view and drawable sizes, keeps translation inside the image bounds and caps scale at 10
	 * by rolling back to savedMatrix2. It keeps scale at or above the fit scale and centres any
	 * axis where the image is smaller than the view. The result goes into matrix2 and
	 * savedMatrix2. Nothing changes while the tile has no drawable.
	 */
	private void clampZoomMatrix(Matrix matrix2, ImageView view ){
		float[] values = new float[9];
		matrix2.getValues(values);
		
		float[] values2 = new float[9];
		savedMatrix2.getValues(values2);
		
    	int viewWidth = view.getWidth();
    	int viewHeight = view.getHeight();
    	Drawable d = view.getDrawable();
    	if(d ==null) return;
    	
		int origW = d.getIntrinsicWidth();
    	int origH = d.getIntrinsicHeight();

		// The fit scale follows the current view size, so after a layout change the working scale
		// on that axis jumps to the new fit value.
		if (Live.this.fDefaultScaleX != viewWidth / ((float) origW)) {
			Live.this.fDefaultScaleX = viewWidth / ((float) origW);
			values[Matrix.MSCALE_X] = Live.this.fDefaultScaleX;
		}

		if (Live.this.fDefaultScaleY != viewHeight / ((float) origH)) {
			Live.this.fDefaultScaleY = viewHeight / ((float) origH);
			values[Matrix.MSCALE_Y] = Live.this.fDefaultScaleY;
		}

		// Scaled image size in whole pixels; the translation limits below use it.
		int sX = (int) (origW * values[Matrix.MSCALE_X]);
		int sY = (int) (origH * values[Matrix.MSCALE_Y]);

		// Translation is kept between (view - scaled) and 0, so the image never leaves a gap at an
		// edge: a 720 px view showing a 1440 px image allows -720 to 0. When the image is narrower
		// than the view, the centring step below sets the final offset.
		if (values[Matrix.MTRANS_X] < (viewWidth - sX)) {
			values[Matrix.MTRANS_X] = (viewWidth - sX);
		}

		if (values[Matrix.MTRANS_Y] < (viewHeight - sY)) {
			values[Matrix.MTRANS_Y] = (viewHeight - sY);
		}

		if (values[Matrix.MTRANS_X] > 0) {
			values[Matrix.MTRANS_X] = 0;
		}

		if (values[Matrix.MTRANS_Y] > 0) {
			values[Matrix.MTRANS_Y] = 0;
		}

		// Past 10x on either axis, fall back to the last accepted scale and offset.
		if (values[Matrix.MSCALE_X] > 10||values[Matrix.MSCALE_Y] > 10) {
			values[Matrix.MSCALE_X] = values2[Matrix.MSCALE_X];
			values[Matrix.MSCALE_Y] = values2[Matrix.MSCALE_Y];
			values[Matrix.MTRANS_X] = values2[Matrix.MTRANS_X];
			values[Matrix.MTRANS_Y] = values2[Matrix.MTRANS_Y];
		} 

		// When the frame fits inside the view, or the fit scale is below 1 on an axis, only the
		// lower scale limit applies. Otherwise, if the scaled image is smaller than the view on
		// both axes, it gets one uniform scale: the width fit for wide frames and the height fit
		// for tall ones. That scale is lowered to the other fit if it would overflow the view.
		if (origW <= viewWidth && origH <= viewHeight ||
		 !(Live.this.fDefaultScaleX >= 1.0f) || !(Live.this.fDefaultScaleY >= 1.0f)){
			// never shrink below the fit-to-view scale
			if (values[Matrix.MSCALE_X] < Live.this.fDefaultScaleX) {
				values[Matrix.MSCALE_X] = Live.this.fDefaultScaleX;
			}
			if (values[Matrix.MSCALE_Y] < Live.this.fDefaultScaleY) {
				values[Matrix.MSCALE_Y] = Live.this.fDefaultScaleY;
			}
		} else if (sX < viewWidth && sY < viewHeight) {
			boolean bRotate= false;
			// Frames taller than they are wide use the height fit.
			if(origW < origH){
				bRotate= true;
			}		
		
			if(bRotate==false){
				values[Matrix.MSCALE_Y] = Live.this.fDefaultScaleX;
				values[Matrix.MSCALE_X] = Live.this.fDefaultScaleX;
			}
			if(bRotate==true){
				values[Matrix.MSCALE_Y] = Live.this.fDefaultScaleY;
				values[Matrix.MSCALE_X] = Live.this.fDefaultScaleY;
			}				
			
			int sXTmp = (int) (origW * values[Matrix.MSCALE_X]);
			int sYTmp = (int) (origH * values[Matrix.MSCALE_Y]);
			
			if(sXTmp>viewWidth){
				values[Matrix.MSCALE_Y] = Live.this.fDefaultScaleX;
				values[Matrix.MSCALE_X] = Live.this.fDefaultScaleX;
			}
			
			if(sYTmp>viewHeight){
				values[Matrix.MSCALE_Y] = Live.this.fDefaultScaleY;
				values[Matrix.MSCALE_X] = Live.this.fDefaultScaleY;
			}
		}
		 // Centre on any axis where the scaled image is smaller than the view: a 600 px image in a
		 // 720 px view gets offset 60.
		 int sXT = (int) (origW * values[Matrix.MSCALE_X]);
		 int sYT = (int) (origH * values[Matrix.MSCALE_Y]);
		 
		if(sXT< viewWidth){
			values[Matrix.MTRANS_X] = viewWidth / 2f - sXT / 2f;
		 }

		if(sYT < viewHeight){
			values[Matrix.MTRANS_Y] = viewHeight / 2f - sYT / 2f;
		 }
		matrix2.setValues(values);
		// This result becomes the rollback point for the next scale over 10.
		savedMatrix2.set(matrix2);
	}

	/**
	 * Builds the screen in an order later steps rely on. Views and overlays come first, the
	 * database opens before the cover flow reads it, the tiles exist before setupScreen places
	 * them, and m_handler exists before the session that posts to it. setupScreen reads the
	 * connection record, which the connect step uses, and the exit delay, which decides whether
	 * the pause timer starts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.live);
		
		m_bPrint_OutOfMemory_Message = false;

		// Starts locked to portrait, matching m_bLocktoggle's initial true.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Each overlay is added with addContentView at full size on top of the main layout. The
		// PTZ, landscape, alarm and cover-flow layers start hidden.
		_optionBtnView 		= this.getLayoutInflater().inflate(R.layout.optionbtn, null);
		this.addContentView(_optionBtnView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		m_PtzView 			= this.getLayoutInflater().inflate(R.layout.ptz, null);
		this.addContentView(m_PtzView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		m_PtzView.setVisibility(View.GONE);
		
		m_LandScapeBtnView 	= this.getLayoutInflater().inflate(R.layout.landscapebtns, null);
		this.addContentView(m_LandScapeBtnView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		m_LandScapeBtnView.setVisibility(View.GONE);
		
		m_AlarmView 		= this.getLayoutInflater().inflate(R.layout.alarmlayout, null);
		this.addContentView(m_AlarmView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		m_AlarmView.setVisibility(View.GONE);
		
		m_VrListView 		= this.getLayoutInflater().inflate(R.layout.coverflowlayout, null);
		this.addContentView(m_VrListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		m_VrListView.setVisibility(View.GONE);
		
		m_LinearLayout1 = (LinearLayout) findViewById(R.id.linearLayoutWeek);

		m_middlebtn      = (LinearLayout) findViewById(R.id.middlebtn);
		m_bottombtn      = (LinearLayout) findViewById(R.id.bottombtn);
        
        m_timeLayout = (LinearLayout) findViewById(R.id.layout);
        
        // The division button cycles 16, 1, 4, 9 and back to 16 tiles.
        setDivisionButton();

		m_TopMargin = (LinearLayout) findViewById(R.id.topmargins);
		m_BottomMargin = (LinearLayout) findViewById(R.id.displaybottommargin);

		m_LinearLayout2 = (LinearLayout) findViewById(R.id.linearLayoutTime);

		m_DisplayLayout = (LinearLayout) findViewById(R.id.display);

		setOrientLockButton();

		m_Bottom_2 = (LinearLayout) findViewById(R.id.bottom_2);
		m_ViewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		// The flipper shares the tile listener; its own touches stop at the ImageView cast.
		m_ViewFlipper.setOnTouchListener(MyTouchListener);

		// Start with channels 0 to 3 requested, matching the default 4 split that setupScreen lays
		// out.
		for (int i = 0; i < 36; i++) {
			_mask[i] = 0;
		}

		_mask[0] = 1;
		_mask[1] = 1;
		_mask[2] = 1;
		_mask[3] = 1;

		camName = (TextView) findViewById(R.id.camname);
		time = (TextView) findViewById(R.id.time);

		setDvrListButton();
		
		setLandPtzButton();
		setLandAudioButton();
		setLandOSDButton();
		setLandCaptureButton();
		setLandSplitButtons(); 
		
		setOptionButton();
		
		// The database must be open before getConnectInfoList reads it.
		m_DbAdapter = new mViewerDBAdapter(this);
    	m_DbAdapter.open();
    	m_Context = this;
	    
    	setSearchButton();
		// Cover flow for switching to another recorder without going back to the device list.
		m_CoverFlow = new CoverFlow(this);
		
		// Final so the click listener can index it by cover-flow position; it shrinks in step with
		// the bitmap list below.
		final ArrayList<ConnectInfo> arConnectInfo = getConnectInfoList();
		ArrayList<Bitmap> arBitmap = new ArrayList<Bitmap>();
		
		// Drives without a thumbnail are left out of the cover flow images, and of the list
		// that its positions index.
		for(int i=0;i<arConnectInfo.size();i++){
			Bitmap bm = getThumbImage(arConnectInfo.get(i).getDvrName());
			if(bm !=null ){
				arBitmap.add(bm);
			}
			else
				arConnectInfo.remove(i--);
		}
		
		// Adapter positions match indices in arConnectInfo, because both lists drop the same
		// entries.
		m_CoverFlow.setAdapter(new ImageAdapter(this,arBitmap));
		
		m_CoverFlow	.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				m_VrListView.setVisibility(View.GONE);
				Animation animation = AnimationUtils.loadAnimation(Live.this,
						R.anim.fade);
				animation
						.setAnimationListener((Animation.AnimationListener) Live.this);
				// The fade runs with Live as its animation listener, whose callbacks do nothing.
				view.startAnimation(animation);
				// The clicked position indexes the drives shown. The reconnect target and both
				// flags are set before postStreamDisplay() is called.
				m_ReconnectInfo = arConnectInfo.get(position);
				m_bDisconnectFlag = true;
				m_bReconnect = true;
				postStreamDisplay();
			}
		});
		
		setPTZButtons();
		setDisconnectButton();
		setupPresetButtons();
		setupAlarmButtons();
		
		m_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1);
		m_MainLayout = (LinearLayout) findViewById(R.id.coverFlowImage);
		m_CoverFlow.setLayoutParams(m_param);
        m_MainLayout.addView(m_CoverFlow);
        
		m_layout1 = (LinearLayout) findViewById(R.id.Line_1);
		m_layout2 = (LinearLayout) findViewById(R.id.Line_2);
		m_layout3 = (LinearLayout) findViewById(R.id.Line_3);
		m_layout4 = (LinearLayout) findViewById(R.id.Line_4);

		m_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1);
		// Each row layout gets the same weight; the split code shows or hides rows to get 1, 2, 3
		// or 4 rows.
		m_layout1.setLayoutParams(m_param);
		m_layout2.setLayoutParams(m_param);
		m_layout3.setLayoutParams(m_param);
		m_layout4.setLayoutParams(m_param);

		// Tile i shows channel i + 1, so resource imageView_ch1 is index 0.
		m_Screen[0] = (ImageView) findViewById(R.id.imageView_ch1);
		m_Screen[1] = (ImageView) findViewById(R.id.imageView_ch2);
		m_Screen[2] = (ImageView) findViewById(R.id.imageView_ch3);
		m_Screen[3] = (ImageView) findViewById(R.id.imageView_ch4);
		m_Screen[4] = (ImageView) findViewById(R.id.imageView_ch5);
		m_Screen[5] = (ImageView) findViewById(R.id.imageView_ch6);
		m_Screen[6] = (ImageView) findViewById(R.id.imageView_ch7);
		m_Screen[7] = (ImageView) findViewById(R.id.imageView_ch8);
		m_Screen[8] = (ImageView) findViewById(R.id.imageView_ch9);
		m_Screen[9] = (ImageView) findViewById(R.id.imageView_ch10);
		m_Screen[10] = (ImageView) findViewById(R.id.imageView_ch11);
		m_Screen[11] = (ImageView) findViewById(R.id.imageView_ch12);
		m_Screen[12] = (ImageView) findViewById(R.id.imageView_ch13);
		m_Screen[13] = (ImageView) findViewById(R.id.imageView_ch14);
		m_Screen[14] = (ImageView) findViewById(R.id.imageView_ch15);
		m_Screen[15] = (ImageView) findViewById(R.id.imageView_ch16);

		m_Screen[16] = (ImageView) findViewById(R.id.imageView_ch17);
		m_Screen[17] = (ImageView) findViewById(R.id.imageView_ch18);
		m_Screen[18] = (ImageView) findViewById(R.id.imageView_ch19);
		m_Screen[19] = (ImageView) findViewById(R.id.imageView_ch20);
		m_Screen[20] = (ImageView) findViewById(R.id.imageView_ch21);
		m_Screen[21] = (ImageView) findViewById(R.id.imageView_ch22);
		m_Screen[22] = (ImageView) findViewById(R.id.imageView_ch23);
		m_Screen[23] = (ImageView) findViewById(R.id.imageView_ch24);
		m_Screen[24] = (ImageView) findViewById(R.id.imageView_ch25);
		m_Screen[25] = (ImageView) findViewById(R.id.imageView_ch26);
		m_Screen[26] = (ImageView) findViewById(R.id.imageView_ch27);
		m_Screen[27] = (ImageView) findViewById(R.id.imageView_ch28);
		m_Screen[28] = (ImageView) findViewById(R.id.imageView_ch29);
		m_Screen[29] = (ImageView) findViewById(R.id.imageView_ch30);
		m_Screen[30] = (ImageView) findViewById(R.id.imageView_ch31);
		m_Screen[31] = (ImageView) findViewById(R.id.imageView_ch32);
		
		m_Screen[32] = (ImageView) findViewById(R.id.imageView_ch33);
		m_Screen[33] = (ImageView) findViewById(R.id.imageView_ch34);
		m_Screen[34] = (ImageView) findViewById(R.id.imageView_ch35);
		m_Screen[35] = (ImageView) findViewById(R.id.imageView_ch36);

		// All 36 tiles share MyTouchListener, which finds the touched tile by scanning this array.
		for (int i = 0; i < 36; i++) {
			m_Screen[i].setOnTouchListener(MyTouchListener);
			m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
		}
		
		setupAlarmButton();
		setupPTZButton();
		setupOSDButton();
		setupAudioButton();
		setupCaptureButton();
		setupSplitButtons();
		// The handler must exist before the session below starts.
		setupHandlerMessageEvent();
		
		// Places the tiles in the 4 split and reads the connection record and exit delay from the
		// intent and database.
		setupScreen();

		// A session is opened only when the intent carried a connection record.
		if(m_ClickedConnectInfo != null)
		{
			// Cancelling the progress dialog leaves for the device list. m_bEndCapture is set, so
			// the leave path does not try to save a thumbnail.
			m_ConnectDialog = ProgressDialog.show(Live.this, getAppTitleName(),
					"Now connecting.", true, true, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							m_bDisconnectFlag = true;
							m_bEndCapture = true;
							DisconnectAll();
							Intent intent = new Intent(Live.this, DeviceList.class);
			    		    startActivity(intent);
			    		    m_ConnectDialog.dismiss();
			    			m_DbAdapter.close();
			    			m_DbAdapter = null;
			    			finish();
						}
					});
			// The session receives this activity plus the recorder's IP, command and stream ports,
			// user and password from the record.
			m_CmdThread = new netcmd(Live.this,
					m_ClickedConnectInfo.getIp(),
					m_ClickedConnectInfo.getCmdPort(),
					m_ClickedConnectInfo.getStreamPort(),
					m_ClickedConnectInfo.getUser(),
					m_ClickedConnectInfo.getPass());
			
			if (m_CmdThread == null) {
				m_bDisconnectFlag = true;
				m_bEndCapture = true;
				DisconnectAll();
				Intent intent = new Intent(Live.this, DeviceList.class);
				startActivity(intent);
				m_ConnectDialog.dismiss();
				m_DbAdapter.close();
				m_DbAdapter = null;
				finish();
			}
			// Runable(true) must come before start; DisconnectAll later sets it to false before
			// interrupting and joining.
			m_CmdThread.Runable(true);
			m_CmdThread.start();
		}
		
		m_CmdThread.setRescale(false);
		Log.d("HOSGA","m_nExitDelay=" + m_nExitDelay);
		// The pause timer is not started for the 5 s delay choice (index 5), so with that setting
		// this timer never shuts down a paused screen.
		startDelayTimer();
		if(m_nExitDelay != 5)
		{
			startPauseTimer();
		}
		
		// Frame skipping starts off; the first drawn frame sets it from the stream size or code.
		setStartFrameSkip();
		RecycleUtils.checkUsedMemory("Live.onCreate()");
	    appIndexClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}

	/**
	 * Resets pinch zoom for all tiles. Scale and translation of matrix and both saved matrices
	 * become 0, and every tile goes back to FIT_XY. With scale 0, isZoomStatus reports not zoomed,
	 * so the next gesture in the single split is a scroll.
	 */
	private void initZoom() {
		
		Log.d(TAG, "call initZoom");
		int i = 0;
		float matvals[] = new float[9];
        matrix.getValues(matvals);

        matvals[Matrix.MSCALE_X] = 0f;
        matvals[Matrix.MSCALE_Y] = 0f;
        matvals[Matrix.MTRANS_X] = 0;
        matvals[Matrix.MTRANS_Y] = 0;
        
        matrix.setValues(matvals);
        savedMatrix.setValues(matvals);
        savedMatrix2.setValues(matvals);

	    savedMatrix.set(matrix);
	    savedMatrix2.set(matrix);
	    
		// All 36 tiles are reset, because which tile was zoomed is not tracked.
		while (i < 36) {
			
			m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
			i++;
		}
		
	}
	

	/**
	 * Expands a tapped tile into the single split. It returns unless a session exists and v is one
	 * of the tiles. It then moves all 36 tiles into the first row, hidden, shows the tapped one
	 * and requests only that channel. Tapping tile index 5 in the 9 split gives m_nCh 5, label
	 * Cam6 and _mask[5] = 1.
	 */
	public void setTouch(View v) {
		
		if (m_CmdThread == null)
			return;

		boolean notyet = true;
		for (int i = 0; i < 36 && notyet == true; i++) {
			if (m_Screen[i].equals(v)) {
				notyet = false;
			}
		}
		if (notyet == true)
			return;

		// A view can have only one parent, so all rows are emptied before the tiles are added
		// again.
		m_layout1.removeAllViews();
		m_layout2.removeAllViews();
		m_layout3.removeAllViews();
		m_layout4.removeAllViews();

		initZoom();
		
		// Rescale is off in the single split; the multi-tile splits turn it on.
		m_CmdThread.setRescale(false);
		
		// This loop both finds the tapped tile's index and moves every tile into row 1.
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
			// The single split starts on the Low choice, selectedList 1, which ChangeChOptional
			// sends as dual-stream mode true.
			_BtnOption.setText("Low");
			selectedList = 1;
			for (int j = 0; j < 36; j++) {
				_mask[j] = 0;
			}
			_mask[m_nCh] = 1;
			
			// m_nDisp is already 1 here, so ChangeChOptional takes the single-split branch.
			ChangeChOptional(_mask);

			m_layout1.setVisibility(View.VISIBLE);
			m_layout2.setVisibility(View.GONE);
			m_layout3.setVisibility(View.GONE);
			m_layout4.setVisibility(View.GONE);

			// Button backgrounds show the active split; the down selector marks the chosen one.
			m_btnSplit1.setBackgroundResource(R.drawable.split1downselector);
			m_btnSplit4.setBackgroundResource(R.drawable.split4selector);
			m_btnSplit9.setBackgroundResource(R.drawable.split9selector);
			m_btnSplit16.setBackgroundResource(R.drawable.split16selector);

			if (m_LandScapeBtnView != null) {
				m_LandScapeBtnView.setVisibility(View.GONE);
			}
		
		}
	}


	/**
	 * Describes this screen to the app-indexing API as a completed view action; onStart and onStop
	 * pass it to start and end.
	 */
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

		appIndexClient.connect();
		AppIndex.AppIndexApi.start(appIndexClient, getIndexApiAction());
	}

	/**
	 * Turns stream frame skipping on or off from a resolution code. Codes 8, 9, 24 to 28, 50, 53
	 * and 63 to 83 turn it on. Codes 1 to 6, 10 to 23, 29 to 49, 51, 52 and 54 to 62 turn it off.
	 * Any other code, such as 0 or 7, leaves the current setting.
	 */
	private void setFrameSkipByRes(int res) {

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

	/**
	 * Size-based frame skipping for streams with a new header. In the single split only the width
	 * matters and skipping starts above 1000 px, so 1280 wide skips and 704 wide does not. Every
	 * multi-tile split skips.
	 */
	private void setFrameSkipBySize(final int width, final int height) {
		switch (m_nDisp) {
		case 1: {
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

	/**
	 * Draws the pending frame for channel nCh. It first picks the frame-skip rule: size-based when
	 * the stream reports a new header, code-based otherwise. It shows or hides the quality button,
	 * moves the waiting bitmap into the tile and clears its slot. Returns early with no session or
	 * no stream.
	 */
	public void StartDrawImage(int nCh) {

		if (m_CmdThread == null)
			return;
		if (m_CmdThread.getmNetstream() == null)
			return;

		// Holds the activity's monitor while reading the header state and clearing the bitmap
		// slots.
		synchronized (this) {
			m_bNewHeader = m_CmdThread.getmNetstream().GetNewHeaderFlag();
			if (m_bNewHeader) {
				// The option button is reconsidered only when the frame size changed; the stored
				// size is updated only in the single split.
				if (_prevWidth != m_nWidth || _prevHeight != m_nHeight) {
					switch (m_nDisp) {
					case 1: {
						if (isSupportDual) {
							_BtnOption.setVisibility(View.VISIBLE);
						}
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
				setFrameSkipBySize(m_nWidth, m_nHeight);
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
				setFrameSkipByRes(m_res);
			}
			if (!isSupportDual) {
				_BtnOption.setVisibility(View.GONE);
			}

			// In the single split the frame comes from slot 0 but is shown in tile nCh.
			if(m_nDisp == 1) {
				if(_bitmap[0] != null) {
					m_Screen[nCh].setImageBitmap(_bitmap[0]);
					// Clearing the slot stops the same bitmap from being set twice; a later
					// message draws only after a new frame is stored.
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
			
			// Reference comparison: setText runs whenever date is a different String object, even
			// when the text is the same.
			if (time.getText() != date) {
				time.setText(date);
			}
		}
	}

	/**
	 * Stops the session. It sends audio-out -1 on a new thread, cancels the ping and delay timers,
	 * clears Runable, interrupts the session thread and waits up to 2 s for it. It then drops the
	 * reference and cancels the pause timer. Does nothing when there is no session or the session
	 * no longer reports runnable.
	 */
	public void DisconnectAll() {
		
		// m_bNowDisconnecting makes a second call a no-op while a disconnect is under way. It is
		// only checked while the command thread is still running.
		if ((m_CmdThread != null) && m_CmdThread.isRunable()) {
			if (m_bNowDisconnecting)
				return;
			m_bNowDisconnecting = true;
			m_audioToggle = false;
			


			// The audio stop runs on its own thread and checks m_CmdThread again, because the
			// reference is cleared a few lines below, possibly before this thread runs.
			new Thread() {
				public void run() {
					
					if(m_CmdThread != null) {
						m_CmdThread.Cmd_Audio_OutChannel(-1);  // audio out stop
					}
				}
			}.start();	
			
			// A cancelled Timer cannot take new tasks, so the references are set to null;
			// HANDLER_PING_CHECK creates a fresh ping timer.
			m_PingTimer.cancel();
			m_PingTimer = null;
			m_DelayTimer.cancel();
			m_DelayTimer = null;

			m_CmdThread.Runable(false);
			m_CmdThread.interrupt();
			// m_nExit 1 stops onPause from sending the task back and stops the pause timer from
			// acting.
			m_nExit = 1;

			// The join waits at most 2 s; the reference is cleared whether or not the thread has
			// ended.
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
	
	/**
	 * Finishes the activity. Below API level 8 it then calls restartPackage at once. On newer
	 * levels it starts a thread that keeps reading the process list and calls restartPackage
	 * whenever this process's importance is IMPORTANCE_BACKGROUND or a larger value. The loop has
	 * no exit, so that thread runs until the process ends.
	 */
	public void ServiceClose() {
		finish();
		// Build.VERSION.SDK is the API level as a string.
		if (Integer.parseInt(Build.VERSION.SDK) < 8) {
			ActivityManager am = (ActivityManager) this
					.getSystemService(Activity.ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());
		} else {
			new Thread(new Runnable() {
				public void run() {
					ActivityManager am = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
					final String myProcessName = getApplicationInfo().processName;
					while (true) {
						List< ActivityManager.RunningAppProcessInfo > processes = am.getRunningAppProcesses();

						for (ActivityManager.RunningAppProcessInfo process: processes) {
							if (process.processName.equals(myProcessName)) {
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

	/**
	 * Moves the single split to the previous channel. flipPosition is the current zero-based
	 * index; the new index is one lower, and its one-based label is flipPosition itself. From
	 * index 5 (Cam6) it goes to index 4, Cam5. From index 0 it wraps to the last channel for
	 * max_cam 32, 16, 8 or 4.
	 */
	private void prevNextFlip(int flipPosition) {

		if (m_CmdThread == null)
			return;
		int prevCh = flipPosition-1;
		m_nCh = prevCh;
		Log.e("debug", "prevNextFlip cam " + flipPosition);
		camName.setText("Cam" + flipPosition);
		if (flipPosition > 0) {
			m_nCh = prevCh;
			m_Screen[flipPosition].setVisibility(View.GONE);
			m_Screen[prevCh].setVisibility(View.VISIBLE);
			Log.e("ChangeChOptional","1001");
			for (int i = 0; i < 36; i++) {
				_mask[i] = 0;
			}
			_mask[prevCh] = 1;
			ChangeChOptional(_mask);
			
			// With audio on, switch audio to the new channel, passed one-based. With audio off,
			// send the stop again and reset the button.
			if ( m_audioToggle ) {  // current audio ON
				if ( m_nDisp == 1 ) {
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
				m_btnAudio.setBackgroundResource(R.drawable.dio);
				m_audioToggle = false;
				new Thread() {
					public void run() {
						m_CmdThread.Cmd_Audio_OutChannel( -1); /* out': audio out channel */
					}
				}.start();	
			}
		} else {
			// Wrap to the last channel: with max_cam 32 that is index 31, Cam32.
			m_nCh = max_cam - 1;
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

	/**
	 * Moves the single split to the next channel. The label is flipPosition + 2, the one-based
	 * number of index flipPosition + 1, so from index 4 (Cam5) it goes to index 5, Cam6. At the
	 * last index, max_cam - 1, it wraps to index 0, Cam1.
	 */
	private void flip(int flipPosition) {

		if (m_CmdThread == null) return;

		Log.e("debug","flip cam "+flipPosition);

		// The label is set before the wrap test; the wrap branch overwrites it with Cam1.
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
					// Audio follows the new channel, passed one-based.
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
							// On the wrap, audio goes straight to channel 1 without
							// Cmd_Set_AudioCh.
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

	// Moves the 4-channel view to the next group of four cameras.
	private void flip4(int vIndex) {
		if(m_CmdThread == null)
			return;

		// The tile index becomes a page of four: tile 6 is on page 1, Cam5~8. Each page moves to
		// the next group and sets _mask to its four channels. When the next group would pass
		// max_cam it wraps to Cam1~4; page 2 always moves on to Cam13~16.
		vIndex = vIndex/4;
		Log.e("debug" , "vIndex : " + vIndex);
		Log.e("debug" , "max_cam : " + max_cam);
		int i;
		if(vIndex == 0){
			// A page-0 swipe needs more than four cameras; MoveNextView already makes sure of
			// that.
			if(max_cam > 4){
				camName.setText("Cam5~8");

				for(i = 0; i < 36; i++)
					_mask[i] = 0;

				_mask[4] = 1;
				_mask[5] = 1;
				_mask[6] = 1;
				_mask[7] = 1;

				ChangeChOptional(_mask);

				// The hide loops only change tiles that are visible. This one covers tiles 0 to
				// 15; later ones go up to 31 or 35.
				for(i=0;i<16;i++)
				{
					if(i==4|| i==5|| i==6|| i==7)
					{
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
					}
					else
					{
						if(m_Screen[i].getVisibility() == View.VISIBLE)
							m_Screen[i].setVisibility(View.GONE);
					}
				}
			}
		}
		else if(vIndex == 1){
			// With 8 cameras, the page after Cam5~8 wraps to Cam1~4.
			if(max_cam > 9){
				camName.setText("Cam9~12");

				for(i = 0; i < 36; i++)
					_mask[i] = 0;

				_mask[8] = 1;
				_mask[9] = 1;
				_mask[10] = 1;
				_mask[11] = 1;
				ChangeChOptional(_mask);

				for(i=0;i<32;i++)
				{
					if(i == 8 || i == 9 || i == 10 || i == 11)
					{
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
					}
					else
					{
						if(m_Screen[i].getVisibility() == View.VISIBLE)
							m_Screen[i].setVisibility(View.GONE);
					}
				}
			}else{
				camName.setText("Cam1~4");

				for(i = 0; i < 36; i++)
					_mask[i] = 0;

				_mask[0] = 1;
				_mask[1] = 1;
				_mask[2] = 1;
				_mask[3] = 1;
				ChangeChOptional(_mask);

				for(i=0;i<36;i++)
				{
					if((i == 0) || (i == 1) || (i == 2) || (i == 3))
					{
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
					}
					else
					{
						if(m_Screen[i].getVisibility() == View.VISIBLE)
							m_Screen[i].setVisibility(View.GONE);
					}
				}
			}
		}
		else if(vIndex == 2){
			camName.setText("Cam13~16");

			for(i = 0; i < 36; i++)
				_mask[i] = 0;

			_mask[12] = 1;
			_mask[13] = 1;
			_mask[14] = 1;
			_mask[15] = 1;
			ChangeChOptional(_mask);

			for(i=0;i<32;i++)
			{
				if((i==12) || (i==13)|| (i==14)|| (i==15))
				{
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}
				else
				{
					if(m_Screen[i].getVisibility() == View.VISIBLE)
						m_Screen[i].setVisibility(View.GONE);
				}
			}
		}
		else if(vIndex == 3){
			// With 16 cameras, the page after Cam13~16 wraps to Cam1~4.
			if(max_cam > 16){
				camName.setText("Cam17~20");

				for(i = 0; i < 36; i++)
					_mask[i] = 0;

				_mask[16] = 1;
				_mask[17] = 1;
				_mask[18] = 1;
				_mask[19] = 1;
				ChangeChOptional(_mask);

				for(i=0;i<36;i++)
				{
					if((i==16) || (i==17) || (i==18) || (i==19))
					{
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
					}
					else
					{
						if(m_Screen[i].getVisibility() == View.VISIBLE)
							m_Screen[i].setVisibility(View.GONE);
					}
				}
			}else{
				camName.setText("Cam1~4");

				for(i = 0; i < 36; i++)
					_mask[i] = 0;

				_mask[0] = 1;
				_mask[1] = 1;
				_mask[2] = 1;
				_mask[3] = 1;
				ChangeChOptional(_mask);

				for(i=0;i<36;i++)
				{
					if((i == 0) || (i == 1) || (i == 2) || (i == 3))
					{
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
					}
					else
					{
						if(m_Screen[i].getVisibility() == View.VISIBLE)
							m_Screen[i].setVisibility(View.GONE);
					}
				}
			}
		}
		else if(vIndex == 4){
			camName.setText("Cam21~24");

			for(i = 0; i < 36; i++)
				_mask[i] = 0;

			_mask[20] = 1;
			_mask[21] = 1;
			_mask[22] = 1;
			_mask[23] = 1;
			ChangeChOptional(_mask);

			for(i=0;i<36;i++)
			{
				if(i==20 || i==21 || i==22 || i==23 )
				{
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}
				else
				{
					if(m_Screen[i].getVisibility() == View.VISIBLE)
						m_Screen[i].setVisibility(View.GONE);
				}
			}
		}
		else if(vIndex == 5){
			camName.setText("Cam25~28");

			for(i = 0; i < 36; i++)
				_mask[i] = 0;

			_mask[24] = 1;
			_mask[25] = 1;
			_mask[26] = 1;
			_mask[27] = 1;
			ChangeChOptional(_mask);

			for(i=0;i<36;i++)
			{
				if((i==24) || (i==25) || (i==26)|| (i==27))
				{
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}
				else
				{
					if(m_Screen[i].getVisibility() == View.VISIBLE)
						m_Screen[i].setVisibility(View.GONE);
				}
			}
		}
		else if(vIndex == 6){
			camName.setText("Cam29~32");

			for(i = 0; i < 36; i++)
				_mask[i] = 0;

			_mask[28] = 1;
			_mask[29] = 1;
			_mask[30] = 1;
			_mask[31] = 1;
			ChangeChOptional(_mask);

			for(i=0;i<36;i++)
			{
				if((i==28) || (i==29) || (i==30) || (i==31))
				{
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}
				else
				{
					if(m_Screen[i].getVisibility() == View.VISIBLE)
						m_Screen[i].setVisibility(View.GONE);
				}
			}
		}else if(vIndex == 7){
			// Page 7, Cam29~32, is the last page for 32 cameras, so the next is Cam1~4.
			camName.setText("Cam1~4");

			for(i = 0; i < 36; i++)
				_mask[i] = 0;

			_mask[0] = 1;
			_mask[1] = 1;
			_mask[2] = 1;
			_mask[3] = 1;
			ChangeChOptional(_mask);

			for(i=0;i<36;i++)
			{
				if((i == 0) || (i == 1) || (i == 2) || (i == 3))
				{
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}
				else
				{
					if(m_Screen[i].getVisibility() == View.VISIBLE)
						m_Screen[i].setVisibility(View.GONE);
				}
			}
		}
	}

	// Moves the 4-channel view back to the previous group of four cameras.
	private void prevFlip4(int vIndex) {
		if(m_CmdThread == null)
			return;

		// Page of four for the touched tile; each page moves to the one before it. Tile 9 is on
		// page 2, Cam9~12, so it goes to Cam5~8. Page 0 wraps to the last group for max_cam 32,
		// 16, 8, or 4 and fewer, and does nothing for other counts.
		vIndex = vIndex/4;
		int i;
		if(vIndex == 0){
			// Wrap from Cam1~4 to the last group for the recorder's channel count.
			if(max_cam == 32){
				camName.setText("Cam29~32");

				for(i = 0; i < 36; i++)
					_mask[i] = 0;

				_mask[28] = 1;
				_mask[29] = 1;
				_mask[30] = 1;
				_mask[31] = 1;
				ChangeChOptional(_mask);

				for(i=0;i<36;i++)
				{
					if((i == 28) || (i == 29) || (i == 30) || (i == 31))
					{
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
						m_Screen[i].setVisibility(View.VISIBLE);
					}
					else
					{
						if(m_Screen[i].getVisibility() == View.VISIBLE)
							m_Screen[i].setVisibility(View.GONE);
					}
				}
			}else if(max_cam == 16){
				camName.setText("Cam13~16");

				for(i = 0; i < 36; i++)
					_mask[i] = 0;

				_mask[12] = 1;
				_mask[13] = 1;
				_mask[14] = 1;
				_mask[15] = 1;
				ChangeChOptional(_mask);

				for(i=0;i<36;i++)
				{
					if((i==12) || (i==13)|| (i==14)|| (i==15))
					{
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
					}
					else
					{
						if(m_Screen[i].getVisibility() == View.VISIBLE)
							m_Screen[i].setVisibility(View.GONE);
					}
				}
			}else if(max_cam == 8){
				camName.setText("Cam5~8");

				for(i = 0; i < 36; i++)
					_mask[i] = 0;

				_mask[4] = 1;
				_mask[5] = 1;
				_mask[6] = 1;
				_mask[7] = 1;
				ChangeChOptional(_mask);

				for(i=0;i<36;i++)
				{
					if((i == 4) || (i == 5) || (i == 6) || (i == 7))
					{
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
					}
					else
					{
						if(m_Screen[i].getVisibility() == View.VISIBLE)
							m_Screen[i].setVisibility(View.GONE);
					}
				}
			}else if(max_cam <= 4){
				camName.setText("Cam1~4");

				for(i = 0; i < 36; i++)
					_mask[i] = 0;

				_mask[0] = 1;
				_mask[1] = 1;
				_mask[2] = 1;
				_mask[3] = 1;
				ChangeChOptional(_mask);

				for(i=0;i<36;i++)
				{
					if((i == 0) || (i == 1) || (i == 2) || (i == 3))
					{
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
					}
					else
					{
						if(m_Screen[i].getVisibility() == View.VISIBLE)
							m_Screen[i].setVisibility(View.GONE);
					}
				}
			}
		}
		else if(vIndex == 7){
			camName.setText("Cam25~28");

			for(i = 0; i < 36; i++)
				_mask[i] = 0;

			_mask[24] = 1;
			_mask[25] = 1;
			_mask[26] = 1;
			_mask[27] = 1;
			ChangeChOptional(_mask);

			for(i=0;i<36;i++)
			{
				if(i == 24 || i == 25 || i == 26 || i == 27)
				{
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}
				else
				{
					if(m_Screen[i].getVisibility() == View.VISIBLE)
						m_Screen[i].setVisibility(View.GONE);
				}
			}
		}
		else if(vIndex == 6){
			camName.setText("Cam21~24");

			for(i = 0; i < 36; i++)
				_mask[i] = 0;

			_mask[20] = 1;
			_mask[21] = 1;
			_mask[22] = 1;
			_mask[23] = 1;
			ChangeChOptional(_mask);

			for(i=0;i<36;i++)
			{
				if(i == 20 || i == 21 || i == 22 || i == 23)
				{
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}
				else
				{
					if(m_Screen[i].getVisibility() == View.VISIBLE)
						m_Screen[i].setVisibility(View.GONE);
				}
			}
		}
		else if(vIndex == 5){
			camName.setText("Cam17~20");

			for(i = 0; i < 36; i++)
				_mask[i] = 0;

			_mask[16] = 1;
			_mask[17] = 1;
			_mask[18] = 1;
			_mask[19] = 1;
			ChangeChOptional(_mask);

			for(i=0;i<36;i++)
			{
				if((i == 16) || (i == 17) || (i == 18) || (i == 19))
				{
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}
				else
				{
					if(m_Screen[i].getVisibility() == View.VISIBLE)
						m_Screen[i].setVisibility(View.GONE);
				}
			}
		}
		else if(vIndex == 4){
			camName.setText("Cam13~16");

			for(i = 0; i < 36; i++)
				_mask[i] = 0;

			_mask[12] = 1;
			_mask[13] = 1;
			_mask[14] = 1;
			_mask[15] = 1;
			ChangeChOptional(_mask);

			for(i=0;i<36;i++)
			{
				if((i==12) || (i==13)|| (i==14)|| (i==15))
				{
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}
				else
				{
					if(m_Screen[i].getVisibility() == View.VISIBLE)
						m_Screen[i].setVisibility(View.GONE);
				}
			}
		}
		else if(vIndex == 3){
			camName.setText("Cam9~12");

			for(i = 0; i < 36; i++)
				_mask[i] = 0;

			_mask[8] = 1;
			_mask[9] = 1;
			_mask[10] = 1;
			_mask[11] = 1;
			ChangeChOptional(_mask);

			for(i=0;i<36;i++)
			{
				if((i == 8) || (i == 9) || (i == 10) || (i == 11))
				{
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}
				else
				{
					if(m_Screen[i].getVisibility() == View.VISIBLE)
						m_Screen[i].setVisibility(View.GONE);
				}
			}
		}
		else if(vIndex == 2){
			camName.setText("Cam5~8");

			for(i = 0; i < 36; i++)
				_mask[i] = 0;

			_mask[4] = 1;
			_mask[5] = 1;
			_mask[6] = 1;
			_mask[7] = 1;
			ChangeChOptional(_mask);

			for(i=0;i<36;i++)
			{
				if((i == 4) || (i == 5) || (i == 6) || (i == 7))
				{
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}
				else
				{
					if(m_Screen[i].getVisibility() == View.VISIBLE)
						m_Screen[i].setVisibility(View.GONE);
				}
			}
		}
		else if(vIndex == 1){
			camName.setText("Cam1~4");

			for(i = 0; i < 36; i++)
				_mask[i] = 0;

			_mask[0] = 1;
			_mask[1] = 1;
			_mask[2] = 1;
			_mask[3] = 1;
			ChangeChOptional(_mask);

			for(i=0;i<36;i++)
			{
				if((i == 0) || (i == 1) || (i == 2) || (i == 3))
				{
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}
				else
				{
					if(m_Screen[i].getVisibility() == View.VISIBLE)
						m_Screen[i].setVisibility(View.GONE);
				}
			}
		}
	}

	// Moves the 9-channel view back to the previous group of cameras.
	private void prevFlip9(int vIndex) {
		if(m_CmdThread == null)
			return;

		// Page of nine for the tile: tile 20 is on page 2, Cam19~27, so the previous page is
		// Cam10~18. Page 0 wraps to the last page. For 32 cameras that requests channels 27 to 31
		// while tiles 27 to 35 become visible. For 16 cameras it requests 9 to 15 while tiles 9 to
		// 17 are shown. With 8 or 4 cameras it returns.
		vIndex = vIndex/9;
		int i;
		if(vIndex == 0){
			if(max_cam == 32){
				camName.setText("Cam28~32");

				for(i = 0; i < 36; i++)
					_mask[i] = 0;

				_mask[27] = 1;
				_mask[28] = 1;
				_mask[29] = 1;
				_mask[30] = 1;
				_mask[31] = 1;

				ChangeChOptional(_mask);

				for(i=0;i<36;i++)
				{
					if(i >= 27 && i <= 35)
					{
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
					}
					else
					{
						m_Screen[i].setVisibility(View.GONE);
					}
				}
			}else if(max_cam == 16){
				camName.setText("Cam10~16");

				for(i = 0; i < 36; i++)
					_mask[i] = 0;

				_mask[9] = 1;
				_mask[10] = 1;
				_mask[11] = 1;
				_mask[12] = 1;
				_mask[13] = 1;
				_mask[14] = 1;
				_mask[15] = 1;

				ChangeChOptional(_mask);

				for(i=0;i<36;i++)
				{
					if(i >= 9 && i <= 17)
					{
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
					}
					else
					{
						m_Screen[i].setVisibility(View.GONE);
					}
				}
			}else{
				if(max_cam == 8)
					return;
				if(max_cam == 4)
					return;
			}
		}
		else if(vIndex == 1){
			camName.setText("Cam1~9");

			for(i = 0; i < 36; i++)
				_mask[i] = 0;

			_mask[0] = 1;
			_mask[1] = 1;
			_mask[2] = 1;
			_mask[3] = 1;
			_mask[4] = 1;
			_mask[5] = 1;
			_mask[6] = 1;
			_mask[7] = 1;
			_mask[8] = 1;

			ChangeChOptional(_mask);

			for(i=0;i<36;i++)
			{
				if(i >= 0 && i <= 8)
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
		else if(vIndex == 2){
			camName.setText("Cam10~18");

			for(i = 0; i < 36; i++)
				_mask[i] = 0;

			_mask[9] = 1;
			_mask[10] = 1;
			_mask[11] = 1;
			_mask[12] = 1;
			_mask[13] = 1;
			_mask[14] = 1;
			_mask[15] = 1;
			_mask[16] = 1;
			_mask[17] = 1;

			ChangeChOptional(_mask);

			for(i=0;i<36;i++)
			{
				if(i >= 9 && i <= 17)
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
		else if(vIndex == 3){
			camName.setText("Cam19~27");

			for(i = 0; i < 36; i++)
				_mask[i] = 0;

			_mask[18] = 1;
			_mask[19] = 1;
			_mask[20] = 1;
			_mask[21] = 1;
			_mask[22] = 1;
			_mask[23] = 1;
			_mask[24] = 1;
			_mask[25] = 1;
			_mask[26] = 1;

			ChangeChOptional(_mask);

			for(i=0;i<36;i++)
			{
				if(i >= 18 && i <= 26)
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
	
	/**
	 * With more than 16 cameras there are two pages of sixteen, so forward and back both toggle. A
	 * tile index below 16 goes to Cam17~32, anything else to Cam1~16. With 16 or fewer cameras it
	 * returns.
	 */
	private void flip16(int pos) {
		if(max_cam<=16) return ;
		
		if (m_CmdThread == null) return ;
		
		int ch = pos / 16;
		
		if(ch==0) {
			camName.setText("Cam17~32");
			for(int n=0 ; n < 36; n++) {
				_mask[n] = 0;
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
			ChangeChOptional(_mask);
			
			for(int n=0 ; n < 36; n++) {
				if(n >= 16 && n <= 31) {
					m_Screen[n].setVisibility(View.VISIBLE);
					m_Screen[n].setScaleType(ImageView.ScaleType.FIT_XY);
				}else {
					m_Screen[n].setVisibility(View.GONE);
				}
			}
		}else if(ch==1) {
			camName.setText("Cam1~16");
			for(int n=0 ; n < 36; n++) {
				_mask[n] = 0;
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
			ChangeChOptional(_mask);
			
			for(int n=0 ; n < 36; n++) {
				if(n >= 0 && n <= 15) {
					m_Screen[n].setVisibility(View.VISIBLE);
					m_Screen[n].setScaleType(ImageView.ScaleType.FIT_XY);
				}else {
					m_Screen[n].setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Next page of nine. Page 0 goes to Cam10~16 or Cam10~18, requesting 16 and 17 only above 16
	 * cameras. Page 1 wraps to Cam1~9 with 16 or fewer cameras and otherwise goes to Cam19~27.
	 * Page 2 goes to Cam28~32 and page 3 wraps to Cam1~9. Example: tile 11 with 32 cameras is page
	 * 1, so Cam19~27 is shown.
	 */
	private void flip9(int pos) {		
		
		if (m_CmdThread == null) return ;
		
		int ch = pos / 9;
		
		if(ch==0) {
			// Nine or fewer cameras fit on one page; MoveNextView already requires more than nine.
			if(max_cam<=9) return ;
			else if(max_cam<=16) camName.setText("Cam10~16");
			else camName.setText("Cam10~18");
				
			for(int n=0 ; n < 36; n++) {
				_mask[n] = 0;
			}
			
			_mask[9] = 1;
			_mask[10] = 1;
			_mask[11] = 1;			
			
			_mask[12] = 1;
			_mask[13] = 1;
			_mask[14] = 1;
			
			_mask[15] = 1;			
			if(max_cam>16) _mask[16] = 1;
			if(max_cam>16) _mask[17] = 1;
			ChangeChOptional(_mask);
			
			// Tiles 9 to 17 are shown even when channels 16 and 17 are not requested.
			for(int n=0 ; n < 36; n++) {
				if(n >= 9 && n <= 17) {
					m_Screen[n].setVisibility(View.VISIBLE);
					m_Screen[n].setScaleType(ImageView.ScaleType.FIT_XY);
				}else {
					m_Screen[n].setVisibility(View.GONE);
				}
			}
		}else if(ch==1) {
			if(max_cam<=16) {
				camName.setText("Cam1~9");
				for(int n=0 ; n < 36; n++) {
					_mask[n] = 0;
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
				ChangeChOptional(_mask);
				
				for(int n=0 ; n < 36; n++) {
					if(n >= 0 && n <= 8) {
						m_Screen[n].setVisibility(View.VISIBLE);
						m_Screen[n].setScaleType(ImageView.ScaleType.FIT_XY);
					}else {
						m_Screen[n].setVisibility(View.GONE);
					}
				}
			}else {
				camName.setText("Cam19~27");
				for(int n=0 ; n < 36; n++) {
					_mask[n] = 0;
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
				ChangeChOptional(_mask);
				
				for(int n=0 ; n < 36; n++) {
					if(n >= 18 && n <= 26) {
						m_Screen[n].setVisibility(View.VISIBLE);
						m_Screen[n].setScaleType(ImageView.ScaleType.FIT_XY);
					}else {
						m_Screen[n].setVisibility(View.GONE);
					}
				}
			}
		}else if(ch==2) {
			camName.setText("Cam28~32");
			for(int n=0 ; n < 36; n++) {
				_mask[n] = 0;
			}
			_mask[27] = 1;
			_mask[28] = 1;
			_mask[29] = 1;
			
			_mask[30] = 1;
			_mask[31] = 1;
			ChangeChOptional(_mask);
			
			for(int n=0 ; n < 36; n++) {
				if(n >= 27 && n <= 35) {
					m_Screen[n].setVisibility(View.VISIBLE);
					m_Screen[n].setScaleType(ImageView.ScaleType.FIT_XY);
				}else {
					m_Screen[n].setVisibility(View.GONE);
				}
			}
		}
		else if(ch==3) {
			camName.setText("Cam1~9");
			for(int n=0 ; n < 36; n++) {
				_mask[n] = 0;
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
			ChangeChOptional(_mask);
			
			for(int n=0 ; n < 36; n++) {
				if(n >= 0 && n <= 8) {
					m_Screen[n].setVisibility(View.VISIBLE);
					m_Screen[n].setScaleType(ImageView.ScaleType.FIT_XY);
				}else {
					m_Screen[n].setVisibility(View.GONE);
				}
			}
		}
	}	
	
	/**
	 * Saves the display area as this recorder's thumbnail, <storage>/<app title>/<dvr name>/<dvr
	 * name>.jpeg, replacing any earlier one; getThumbImage reads it for the cover flow. Called
	 * from the leave branch before the session is stopped. Returns early without mounted storage,
	 * a drawing cache or a date.
	 */
	private void saveFirstImage(){
		
		m_DisplayLayout.setBackgroundResource(R.drawable.captureselector);		
		
		if (!checkSDCard()) {
			return ;
		}
		
		m_DisplayLayout.buildDrawingCache();
		Bitmap captureView = m_DisplayLayout.getDrawingCache();
		
		if(captureView==null) return ;
		
		if (m_CmdThread != null) {
			if(date==null){
				return ;
			}
			
			String fileDate;
			fileDate = date.replace(':', '_');
			fileDate = fileDate.replace('/', '_');
			
			// The path is <storage>/<app title>/<dvr name>/<dvr name>.jpeg, the same one
			// getThumbImage reads when passed the DVR name.
			String nowFolderpath = Environment.getExternalStorageDirectory().toString() + "/" + getAppTitleName()+ "/" + m_ClickedConnectInfo.getDvrName();
			
			File folder = new File(nowFolderpath);
			if(!folder.exists()) {
				folder.mkdirs();
			}
			String fileName = nowFolderpath + "/" + m_ClickedConnectInfo.getDvrName() + ".jpeg";
			
			try {
				if(m_ClickedConnectInfo != null) {
					FileOutputStream fos = new FileOutputStream(fileName);
					// Quality 100, the highest JPEG setting.
					captureView.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				}
			} catch (FileNotFoundException e) {
				m_bCaptured = true;
				e.printStackTrace();
			}
			
			// Marked as captured whether or not the write succeeded.
			m_bCaptured = true;
			
		}
		
	}
	/**
	 * Portrait hides the landscape button overlay, shows the option button and puts the time row's
	 * content at the top. Landscape puts it at the bottom. Both set m_bOrienFlag, so the next
	 * HANDLER_STREAM_DISPLAY message re-lays out the panels.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if(m_LandScapeBtnView != null){
				m_LandScapeBtnView.setVisibility(View.GONE);
				_BtnOption.setVisibility(View.VISIBLE);
			}
			
			m_timeLayout.setVerticalGravity(Gravity.TOP);
			m_bOrienFlag = true;
			m_bLand = false;
		} else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
			m_bOrienFlag = true;
			m_bLand = true;
			m_timeLayout.setVerticalGravity(Gravity.BOTTOM);
			
		}
			
        // Sent after every configuration change, not only portrait or landscape. postStreamDisplay sends the
        // same message.
        m_handler.sendMessage(m_handler.obtainMessage(HANDLER_STREAM_DISPLAY, -1, 0));
		
	}

	/**
	 * Builds a cover-flow image for a recorder. It decodes the saved thumbnail at a quarter of
	 * each side, or the list icon if none exists, copies it into an RGB_565 bitmap and draws the
	 * name at the top. A thumbnail that exists but fails to decode gives null, and onCreate then
	 * leaves that recorder out.
	 */
	private Bitmap getThumbImage(String fileName){
		
		Bitmap bm;
		
		String imgPath = Environment.getExternalStorageDirectory().toString() + "/" + getAppTitleName()+ "/" + fileName + "/" + fileName + ".jpeg";
		
		File file = new File(imgPath);
		boolean fileExists = file.exists();
		
		if(fileExists) {
			BitmapFactory.Options bfo = new BitmapFactory.Options();
			// inSampleSize 4 keeps one pixel in four along each side: a 1280 x 720 snapshot
			// becomes 320 x 180.
			bfo.inSampleSize = 4;
			
			bm = BitmapFactory.decodeFile(imgPath,bfo);
			if(bm == null) {
				Log.e("Live.getThumbImage()","map is NULL!!!");
				return null;
			}
		}else {
			bm = BitmapFactory.decodeResource(getResources(),R.drawable.list_icon);
		}		
		
		// Copy into a new bitmap so the name is drawn on the copy, not on the decoded bitmap.
		Bitmap bmpNew = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bmpNew);
		
		canvas.drawBitmap(bm, 0,0,null);
		
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStrokeMiter(3);
		p.setAntiAlias(true);
		p.setTextAlign(Paint.Align.LEFT);

		// Only real snapshots get the black band behind the name; the icon keeps its own
		// background. Band and text height are one eighth of the image height: 22 px for a 180 px
		// image.
		if(fileExists){
			p.setColor(Color.BLACK);
			canvas.drawRect(0,0,canvas.getWidth(),bm.getHeight()/8, p);			
		}
		
		p.setTextSize(bm.getHeight()/8);
		p.setColor(Color.WHITE);
		// Text starts 3 px from the left, with its baseline 3 px above the bottom of the band.
		canvas.drawText(fileName, 3, bm.getHeight()/8-3, p);
		
		
		return bmpNew;
	}
	
	/**
	 * Reads every saved connection into ConnectInfo objects. Cursor columns: 0 id, 1 IP, 2 command
	 * port, 3 stream port, 4 user, 5 password, 6 DVR name. Any exception ends the read and returns
	 * what was read so far; the cursor is closed either way.
	 */
	public ArrayList<ConnectInfo> getConnectInfoList()
	{
		ArrayList<ConnectInfo> connect_info_list = new ArrayList<ConnectInfo>();
		
		m_ConnectInfoCursor = m_DbAdapter.getAllEntries();
		
		try{
			// The cursor is both managed by the activity and closed here; onResume calls
			// stopManagingCursor on it.
			startManagingCursor(m_ConnectInfoCursor);
			m_ConnectInfoCursor.requery();

			if(m_ConnectInfoCursor.moveToFirst())
			{
				do
				{
					ConnectInfo connect_info = new ConnectInfo();
					long id = m_ConnectInfoCursor.getLong(0);
					String command_port = 
						m_ConnectInfoCursor.getString(2);
					String dvr_name = 
						m_ConnectInfoCursor.getString(6);
					String ip = 
						m_ConnectInfoCursor.getString(1);
					String passwd = 
						m_ConnectInfoCursor.getString(5);
					String stream_port = 
						m_ConnectInfoCursor.getString(3);
					String user_id = 
						m_ConnectInfoCursor.getString(4);
						
					connect_info.setId(id);
					connect_info.setCmdPort(command_port);
					connect_info.setDvrName(dvr_name);
					connect_info.setIp(ip);
					connect_info.setPass(passwd);
					connect_info.setStreamPort(stream_port);
					connect_info.setUser(user_id);
					
					connect_info_list.add(connect_info);
					
				}while(m_ConnectInfoCursor.moveToNext());
			}
		}catch (Exception e) {}
		finally{
			
			m_ConnectInfoCursor.close();
		}
		
		return connect_info_list;
	}
	
	/**
	 * Sends a go-to-preset command for the shown channel on its own thread. The 8-byte payload has
	 * the channel in byte 0 and the preset number in byte 4, the rest zero. The command codes are
	 * passed to CMD_Set_SendData as written.
	 */
	private void GotoPreset(int preset_num)
	{
		byte[] TxData = new byte[8];
		
		// m_nCh is at most 35 here, so the byte cast keeps its value.
		TxData[0] = (byte)m_nCh;	//Channel					 
		TxData[1] = 0;
		TxData[2] = 0;
		TxData[3] = 0;
		TxData[4] = (byte) preset_num;
		TxData[5] = 0;
		TxData[6] = 0;
		TxData[7] = 0;
		
		// The payload is built before this check, but nothing is sent without a session.
		if (m_CmdThread == null) return ;
		
		m_CmdThread.CMD_Set_SendData((char) 0x400, (char) 0x415, TxData, 8);
		
		// CmdWriteThread runs on a new thread, so the touch handler returns at once.
		new Thread() {
			public void run() {
				m_CmdThread.CmdWriteThread();				
			}
		}.start();
	}
	/**
	 * Queues HANDLER_STREAM_DISPLAY with arg1 -1, so the handler runs its orientation or leave
	 * logic without drawing. Callers set m_bDisconnectFlag and the related flags first, because
	 * the handler reads them when it runs.
	 */
	void postStreamDisplay() {
		m_handler.sendMessage(m_handler.obtainMessage(HANDLER_STREAM_DISPLAY, -1, 0));
	}

	
	/**
	 * Sends one PTZ command for the shown channel, only in the single split and only with a
	 * session. Each direction code is the same number as the command value written in hex: 1025 is
	 * 0x401 and 1047 is 0x417. The buttons send a direction on press and 1047 on release; other
	 * codes send nothing.
	 */
	public void setPTZ(int direction)
	{	
		
		
		if (m_CmdThread == null) return ;
		if (m_nDisp != 1) return;	//PTZ는 전챙 상태에서만 가능하다.
		
		// Eight bytes are allocated, but each send passes length 4, so only the channel and the
		// three zero bytes after it go out.
		byte[] TxData = new byte[8];
		
		TxData[1] = 0;
		TxData[2] = 0;
		TxData[3] = 0;
		Log.d("TAG","Ch="+m_nCh);
		TxData[0] = (byte)m_nCh;
		
		// each direction code maps to its own PTZ command
		if (direction == 1025) {
			m_CmdThread.CMD_Set_SendData( (char) 0x400,
										  (char) 0x401,
										  TxData, 4);
			
			new Thread() {
				public void run() {
					m_CmdThread.CmdWriteThread();
				}
			}.start();
			
		} else if (direction == 1026) {			
			m_CmdThread.CMD_Set_SendData( (char) 0x400,
										  (char) 0x402,
										  TxData, 4);
			new Thread() {
				public void run() {
					m_CmdThread.CmdWriteThread();
				}
			}.start();
		} else if (direction == 1027) {			
			m_CmdThread.CMD_Set_SendData( (char) 0x400, 
										  (char) 0x403,
										  TxData, 4);
			new Thread() {
				public void run() {
					m_CmdThread.CmdWriteThread();
				}
			}.start();
		} else if (direction == 1028) {
			m_CmdThread.CMD_Set_SendData( (char) 0x400, 
										  (char) 0x404,
										  TxData, 4);
			new Thread() {
				public void run() {
					m_CmdThread.CmdWriteThread();
				}
			}.start();
		} else if (direction == 1029) {
		
			m_CmdThread.CMD_Set_SendData((char) 0x400, 
										  (char) 0x405,
										  TxData, 4);
			new Thread() {
				public void run() {
					m_CmdThread.CmdWriteThread();
				}
			}.start();
		} else if (direction == 1030) {
			
			m_CmdThread.CMD_Set_SendData((char) 0x400, 
										  (char) 0x406,
										  TxData, 4);
			new Thread() {
				public void run() {
					m_CmdThread.CmdWriteThread();
				}
			}.start();
		} else if (direction == 1031) {
			
			m_CmdThread.CMD_Set_SendData((char) 0x400, 
										  (char) 0x407,
										  TxData, 4);
			new Thread() {
				public void run() {
					m_CmdThread.CmdWriteThread();
				}
			}.start(); 
		} else if (direction == 1032) {
			
			m_CmdThread.CMD_Set_SendData((char) 0x400, 
										  (char) 0x408,
										  TxData, 4);
			new Thread() {
				public void run() {
					m_CmdThread.CmdWriteThread();
				}
			}.start();
			
		} else if (direction == 1033) {
			m_CmdThread.CMD_Set_SendData((char) 0x400, 
										  (char) 0x409,
										  TxData, 4);
			new Thread() {
				public void run() {
					m_CmdThread.CmdWriteThread();
				}
			}.start();
			
		} else if (direction == 1040) {
			m_CmdThread.CMD_Set_SendData((char) 0x400, 
										  (char) 0x410,
										  TxData, 4);
			new Thread() {
				public void run() {
					m_CmdThread.CmdWriteThread();
				}
			}.start();
			
		} else if (direction == 1047) {
			m_CmdThread.CMD_Set_SendData((char) 0x400, 
										  (char) 0x417,
										  TxData, 4);
			new Thread() {
				public void run() {
					m_CmdThread.CmdWriteThread();
				}
			}.start();
			
		}
	}
	
	
	/**
	 * Opens the snapshot naming dialog after four checks in order: touch lockout, storage
	 * permission, mounted storage and a live session. The lockout is armed before the other
	 * checks, so a refused attempt also blocks taps for about two seconds.
	 */
	public void checkDialog() {
		if(isTouchDelay()) {
			return ;
	    }
		
		setTouchDelay();
		
		if( !checkPermission() ) {
			return ;
		}
		
		if(true != checkSDCard()) {
			Log.e("SDCard Check", "Faile!");
			
			return ;
		}
		
		Log.e("SDCard Check","OK!");
		if(m_CmdThread==null){
			return ;
		}
		
		// The dialog grabs the image in its constructor, so the snapshot is what was on screen at
		// this moment.
		CustomDialog dialog = new CustomDialog(this);
		dialog.show();
		Log.e("debug","checkDialog()4");
		
	}
	
	/**
	 * Reads the static connection flag, which CONNECT_LIVE_SUCCESS sets.
	 */
	public boolean isConnected()
	{
		return m_IsConnected;
	}
	
	/**
	 * Current split: 1, 4, 9 or 16.
	 */
	public int nowDisp()
	{
		return m_nDisp;
	}
	
	   public void resetCounter()
	    {
	    	m_nCount = m_nTimeout;
	    	m_bDoubleCheck = false;
	    }
	    
	    /**
	     * Two-stage countdown that returns false at once unless m_bUseTimeout is true. When
	     * enabled and starting from 10, calls 1 to 10 bring the count to 0. Call 11 goes to -1,
	     * resets to 6, starts the double stage and lowers it again to 5. Calls 12 to 14 lower it
	     * by two each, so call 14 reaches -1 and returns true.
	     */
	    public boolean checkCountTime()
	    {
	    	if (!m_bUseTimeout) return false;
	    	
	    	m_nCount --;
	    	if(m_nCount<0)
	    	{
	    		m_nCount = 6;
	    		m_bDoubleCheck = true;
	    	}
	    		
	    	if(m_bDoubleCheck==true){
	    		m_nCount--;
	    		if(m_nCount<0) {
	    			return true;
	    		}
	    	}
	    	
	    	return false;
	    }
	
	/**
	 * Returns true only when external storage is MEDIA_MOUNTED; otherwise it shows a long toast
	 * naming the state.
	 */
	public boolean checkSDCard(){

		String state = Environment.getExternalStorageState();
		if(!state.equals(Environment.MEDIA_MOUNTED)) {
			state = "SD Card is "+state+"\n";
		    String errMsg = state+"Can't make a snapshot because SD card is not found.";
		    Toast.makeText(this.m_Context,errMsg,Toast.LENGTH_LONG).show();
		    return false;
		}
		return true;
	}
	
	/**
	 * Returns true when storage writing is granted. Otherwise it shows the same settings message
	 * whether or not a rationale is suggested, and returns false without requesting the
	 * permission.
	 */
	private boolean checkPermission() {

		if ( ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {

			if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) ) {

				AlertDialog.Builder builder;
				builder = new AlertDialog.Builder(m_Context);
				builder.setTitle(getAppTitleName());
				builder.setMessage("This application does not have permission to write storage. \nGoto [ Device setting > application > mViewer Pro > permission ]\nStorage permission set to ON");
				builder.setPositiveButton("OK", null);
				builder.show();
				return false;
			} else {

				AlertDialog.Builder builder;
				builder = new AlertDialog.Builder(m_Context);
				builder.setTitle(getAppTitleName());
				builder.setMessage("This application does not have permission to write storage. \nGoto [ Device setting > application > mViewer Pro > permission ]\nStorage permission set to ON");
				builder.setPositiveButton("OK", null);
				builder.show();

				return false;
			}
		}
		return true;
	}

 
	/**
	 * Recycles the drawables of all tiles, the 16 alarm and 2 relay buttons and three overlays.
	 * Used on destroy and on OUT_OF_MEMORY.
	 */
	public void recycleScreen() {
		for (int i = 0; i < 36; ++i) {
			RecycleUtils.recursiveRecycle(m_Screen[i]);
		}
		
		for(int i=0; i < 16; ++i) {			
			RecycleUtils.recursiveRecycle(m_btnAlarms[i]);
		}

		for(int i=0; i < 2; ++i) {
			RecycleUtils.recursiveRecycle(m_btnRelays[i]);
		}
		RecycleUtils.recursiveRecycle(m_LandScapeBtnView);
		RecycleUtils.recursiveRecycle(m_AlarmView);
		RecycleUtils.recursiveRecycle(m_VrListView);
	}

	public boolean getPauseStatus() {
		return m_bPause;
	}

	/**
	 * A pause while m_nExit is 0 (resumed and not leaving) sends the whole task to the back.
	 * m_nExit 2 then lets the pause timer count down.
	 */
	protected void onPause() {
		super.onPause();

		Log.d("STATUS", "onPause");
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

	/**
	 * Resuming sets m_nExit to 0 and restarts the pause countdown from the full exit delay, so
	 * returning within the delay cancels the pending shutdown.
	 */
	protected void onResume() {
		stopManagingCursor(m_ConnectInfoCursor);

		super.onResume();

		m_bPause = false;
		m_nExit = 0;
		m_nPauseDelay = m_nExitDelay;

		Log.d("STATUS", "onResume");
	}

	/**
	 * Ends the app-indexing view started in onStart, then disconnects the client.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		AppIndex.AppIndexApi.end(appIndexClient, getIndexApiAction());
		Log.d("STATUS", "onStop");

		appIndexClient.disconnect();
	}

	public String getAppTitleName() {
		return getString(R.string.app_name);
	}


	/**
	 * Resets tile backgrounds once after a camera change. It returns unless m_bChangeCam is set,
	 * then clears the flag.
	 */
	void setFlipRecycle(int nCh) {
		if(false == m_bChangeCam)
			return;

		m_bChangeCam = false;

		// Only the first 32 tiles; tiles 32 to 35 keep their background.
		for(int i=0; i<32; i++){
			m_Screen[i].setBackgroundResource(android.R.color.background_dark);
		}

	}

	/**
	 * Puts a dark background on the first 32 tiles; runs after each split change and page move.
	 */
	void initScreenRecycle() {
		for(int i=0; i<32; i++){
			m_Screen[i].setBackgroundResource(android.R.color.background_dark);
		}
	}

	/**
	 * Model type reported by the session, or -1 without one.
	 */
	public int GetModelType()
	{
		if( m_CmdThread != null )
			return m_CmdThread.GetModelType();
		else
			return -1;
	}

	/**
	 * The division button steps through the splits 16, 1, 4, 9 and back to 16. Each step closes
	 * the PTZ panel, stops audio, rebuilds _mask for the first group of the new split and sends it
	 * through ChangeChOptional. It then moves the tiles into the row layouts and sets rescale.
	 * Ignored during the touch lockout or without a session.
	 */
	void setDivisionButton() {
		m_btnDivision = (Button)findViewById(R.id.btndivision);
		m_btnDivision.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if( isTouchDelay() ) {
					return;
				}
				setTouchDelay();

				if(m_CmdThread==null)
					return;

				initZoom();

				// From 16 to 1: only channel 0 is requested and shown.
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
					new Thread() {
						public void run() {
							m_CmdThread.Cmd_Audio_OutChannel(-1);
						}
					}.start();
					m_nDisp = 1;
					for(int i=0; i<36; i++){
						_mask[i] = 0;
					}
					_mask[0] = 1;
					camName.setText("Cam1");
					_BtnOption.setText("Low");
					selectedList = 1;

					ChangeChOptional(_mask);

					m_layout1.removeAllViews();
					m_layout2.removeAllViews();
					m_layout3.removeAllViews();
					m_layout4.removeAllViews();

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

					// 4 split rows: in each group of four, tiles 0 and 1 go to row 1 and tiles 2
					// and 3 to row 2, so tiles 0 to 3 form a 2 x 2 grid. Later groups wait hidden
					// in the same rows.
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

					// 9 split rows: each group of nine puts its tiles 0 to 2 in row 1, 3 to 5 in
					// row 2 and 6 to 8 in row 3.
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

					// 16 split rows take four tiles each from both pages of sixteen. Only 32 tiles
					// are placed, so tiles 32 to 35 stay outside the rows.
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

				// Runs after every step, including when m_nDisp matches none of the four values
				// and nothing else changed.
				initScreenRecycle();
			}

		});
	}

	/**
	 * Quality dialog. A radio choice updates selectedList at once, and OK applies it: 0 sends
	 * dual-stream mode false and labels the button High; 1 sends true and Low. Cancel applies
	 * nothing, but the stored radio choice stays for the next ChangeChOptional call. OK also
	 * resets zoom.
	 */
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
		// Background alpha 70 of 255 keeps the overlay button mostly transparent over the video.
		_BtnOption.getBackground().setAlpha(70);
		_BtnOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( isSupportDual ) DialogSelectOption();
			}
		});
	}

	/**
	 * Lock on forces portrait; lock off hands the orientation to the sensor.
	 */
	void setOrientLockButton() {
		m_OrientLock = (Button)findViewById(R.id.btnlock);
		m_OrientLock.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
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

	/**
	 * Shows or hides the recorder cover flow and sets the button image to match.
	 */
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

	/**
	 * Landscape PTZ button, active only in the single split; opening the panel hides the landscape
	 * overlay.
	 */
	void setLandPtzButton() {
		m_LandPTZ = (Button)findViewById(R.id.btnlandptz);
		m_LandPTZ.getBackground().setAlpha(70);
		m_LandPTZ.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// PTZ Control is only valid in 1X1 mode.
				if(m_nDisp!=1)
					return;

				// The visibility set at the end overrides the hide in this branch, so with dual
				// support the option button shows even while the PTZ panel is open.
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

	/**
	 * Landscape audio toggle. Outside the single split it only forces audio off and unchecks
	 * itself. Inside it, turning audio on picks the first visible tile among 0 to 31 as the audio
	 * channel.
	 */
	void setLandAudioButton() {
		m_LandAudio = (ToggleButton)findViewById(R.id.btnlandAudio);
		m_LandAudio.getBackground().setAlpha(70);
		m_LandAudio.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(m_nDisp!=1)
				{
					m_LandAudio.setChecked(false);
					m_LandAudio.setTextColor(Color.WHITE);
					m_audioToggle = false;
					return;
				}
				m_audioToggle = !m_audioToggle;
				if(m_audioToggle)
				{
					if(m_nDisp==1)
					{
						m_LandAudio.setTextColor(Color.GREEN);
						m_btnAudio.setBackgroundResource(R.drawable.dio_down);
						int nChannel=0;
						// The audio channel is the first visible screen among 0 to 31.
						// Cmd_Set_AudioCh takes it 1-based, so screen 0 becomes channel 1.
						for(nChannel=0 ; nChannel<32; nChannel++){
							if(m_Screen[nChannel].getVisibility() == View.VISIBLE)
								break;
						}
						// no visible screen among the first 32: use the first channel
						if(nChannel >= 32)
							nChannel = 0;
						m_CmdThread.Cmd_Set_AudioCh(nChannel+1);
						new Thread() {
							public void run() {
								m_CmdThread.Cmd_Audio_OutChannel(-2);
							}
						}.start();
					}
				}
				else
				{
					m_LandAudio.setTextColor(Color.WHITE);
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
	
	/**
	 * Shows or hides the time and camera-name labels and keeps the look of both OSD buttons in
	 * step.
	 */
	void setLandOSDButton() {
		m_LandOSD = (ToggleButton)findViewById(R.id.btnliveosd);
		m_LandOSD.getBackground().setAlpha(70);
		m_LandOSD.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				m_osdToggle = !m_osdToggle;
				if (m_osdToggle) {
					m_LandOSD.setTextColor(Color.GREEN);
					m_btnOSD.setBackgroundResource(R.drawable.sd_down);
					time.setVisibility(View.VISIBLE);
					camName.setVisibility(View.VISIBLE);
				}  else {
					m_LandOSD.setTextColor(Color.WHITE);
					time.setVisibility(View.GONE);
					camName.setVisibility(View.GONE);
					m_btnOSD.setBackgroundResource(R.drawable.sd);
				}
			}
		});
	}
	
	void setLandCaptureButton() {
		m_LandCapture = (Button)findViewById(R.id.btncapture);
		m_LandCapture.getBackground().setAlpha(70);
		m_LandCapture.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				checkDialog();
			}
		});
	}
	
    /**
     * Landscape copies of the split buttons, with alpha 70 backgrounds. Each returns if already in
     * its split or during the lockout. It then repeats the portrait split logic and also unchecks
     * the landscape audio toggle.
     */
    void setLandSplitButtons() {
    	m_LandSplit1 = (Button)findViewById(R.id.btnlandsplit1);
    	m_LandSplit1.getBackground().setAlpha(70);
    	m_LandSplit4 = (Button)findViewById(R.id.btnlandsplit4);
    	m_LandSplit4.getBackground().setAlpha(70);
    	m_LandSplit9 = (Button)findViewById(R.id.btnlandsplit9);
    	m_LandSplit9.getBackground().setAlpha(70);
    	m_LandSplit16 = (Button)findViewById(R.id.btnlandsplit16);
    	m_LandSplit16.getBackground().setAlpha(70);
    	
    	m_LandSplit1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (m_nDisp == 1) {
					return;
				}
				if(isTouchDelay()) return;
				setTouchDelay();
				initZoom();
				m_nCh = 0;
				if(m_PtzView.getVisibility()==View.VISIBLE){
					m_ptzToggle = false;
					m_PtzView.setVisibility(View.GONE);
					m_btnPtz.setBackgroundResource(R.drawable.preset);
				}
				m_btnAudio.setBackgroundResource(R.drawable.dio);
				m_LandAudio.setChecked(false);
				m_LandAudio.setTextColor (Color.WHITE);
				m_audioToggle = false;
				new Thread() {  
			        public void run() {
			        	m_CmdThread.Cmd_Audio_OutChannel(-1);
			        }
			    }.start(); 
				_BtnOption.setText("Low");
				selectedList = 1;
				for(int i = 0; i<36; i++)_mask[i] = 0;
				_mask[0] = 1;
				m_nDisp = 1;
				camName.setText("Cam1");
				ChangeChOptional(_mask);
				m_layout1.removeAllViews();
				m_layout2.removeAllViews();
				m_layout3.removeAllViews();
				m_layout4.removeAllViews();
				for(int i = 0; i<36; i++){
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
				initScreenRecycle();
				// Hidden after ChangeChOptional may have shown it; StartDrawImage can show it
				// again when the frame size or code changes.
				_BtnOption.setVisibility(View.GONE);
			}
		});
		m_LandSplit4.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (m_nDisp == 4) {
					return;
				}
				if(isTouchDelay()) return;
				setTouchDelay();
				initZoom();
				if(m_PtzView.getVisibility()==View.VISIBLE){
					m_ptzToggle = false;
					m_PtzView.setVisibility(View.GONE);
					m_btnPtz.setBackgroundResource(R.drawable.preset);
				}
				m_btnAudio.setBackgroundResource(R.drawable.dio);
				m_LandAudio.setChecked(false);
				m_LandAudio.setTextColor (Color.WHITE);
				m_audioToggle = false;
				new Thread() {  
			        public void run() {
			        	m_CmdThread.Cmd_Audio_OutChannel(-1);
			        }
			    }.start();
				camName.setText("Cam1~4");
				for(int i = 0; i<36; i++)_mask[i] = 0;
				_mask[0] = 1;_mask[1] = 1;_mask[2] = 1;_mask[3] = 1;
				m_nDisp = 4;
				ChangeChOptional(_mask);
				m_layout1.setVisibility(View.VISIBLE);
				m_layout2.setVisibility(View.VISIBLE);
				m_layout3.setVisibility(View.GONE);
				m_layout4.setVisibility(View.GONE);
				m_layout1.removeAllViews();
				m_layout2.removeAllViews();
				m_layout3.removeAllViews();
				m_layout4.removeAllViews();
				// Only tiles 0 to 31 are placed in rows here; tiles 32 to 35 stay detached until
				// another split adds them again.
				for(int i = 0; i<32; i++){
					if( ( i == 0 ) ||(i==1) || (i==4)|| (i==5) ){
						m_layout1.addView(m_Screen[i]);
					}else if( ( i==8 ) || (i==9)|| (i==12)|| (i==13) ){
						m_layout1.addView(m_Screen[i]);
					}else if( ( i==16 ) || (i==17)|| (i==20)|| (i==21) ){
						m_layout1.addView(m_Screen[i]);
					}else if( ( i==24 ) || (i==25)|| (i==28)|| (i==29) ){
						m_layout1.addView(m_Screen[i]);
					}else{
						m_layout2.addView(m_Screen[i]);
					}
				}
				for(int i = 0; i < 36; i++){
					if( ( i == 0 ) ||(i==1) || (i==2)|| (i==3) ){
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
						continue;
					}
					m_Screen[i].setVisibility(View.GONE);
				}
				m_btnSplit1.setBackgroundResource(R.drawable.split1selector);
				m_btnSplit4.setBackgroundResource(R.drawable.split4downselector);
				m_btnSplit9.setBackgroundResource(R.drawable.split9selector);
				m_btnSplit16.setBackgroundResource(R.drawable.split16selector);
				m_CmdThread.setRescale(true);
				initScreenRecycle();
				
			}
		});
		m_LandSplit9.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (m_nDisp == 9) {
					return;
				}
				if(isTouchDelay()) return;
				setTouchDelay();
				initZoom();
				if(m_PtzView.getVisibility()==View.VISIBLE){
					m_ptzToggle = false;
					m_PtzView.setVisibility(View.GONE);
					m_btnPtz.setBackgroundResource(R.drawable.preset);
				}
				m_LandAudio.setChecked(false);
				m_LandAudio.setTextColor (Color.WHITE);
				m_btnAudio.setBackgroundResource(R.drawable.dio);
				m_audioToggle = false;
				new Thread() {  
			        public void run() {
			        	m_CmdThread.Cmd_Audio_OutChannel(-1);
			        }
			    }.start();
				camName.setText("Cam1~9");
				for(int i = 0; i<36; i++)_mask[i] = 0;
				_mask[0] = 1;_mask[1] = 1;_mask[2] = 1;_mask[3] = 1;_mask[4] = 1;_mask[5] = 1;
				_mask[6] = 1;_mask[7] = 1;_mask[8] = 1;
				m_nDisp = 9;
				ChangeChOptional(_mask);
				m_layout1.setVisibility(View.VISIBLE);
				m_layout2.setVisibility(View.VISIBLE);
				m_layout3.setVisibility(View.VISIBLE);
				m_layout4.setVisibility(View.GONE);
				m_layout1.removeAllViews();
				m_layout2.removeAllViews();
				m_layout3.removeAllViews();
				m_layout4.removeAllViews();
				for(int i = 0; i<36; i++){
					if((i==0) ||(i==1) || (i==2) ||(i==9)|| (i==10)|| (i==11) ||(i==18)|| (i==19)|| (i==20)
							||(i==27)|| (i==28)|| (i==29)){
						m_layout1.addView(m_Screen[i]);
					}else if( (i==3) ||(i==4) || (i==5) ||(i==12)|| (i==13)|| (i==14) ||(i==21)|| (i==22)|| (i==23)
							||(i==30)|| (i==31)|| (i==32)){
						m_layout2.addView(m_Screen[i]);
					}else if( (i==6) ||(i==7) || (i==8) ||(i==15)|| (i==16)|| (i==17) ||(i==24)|| (i==25)|| (i==26)
							||(i==33)|| (i==34)|| (i==35)){
						m_layout3.addView(m_Screen[i]);
					}
				}
				m_layout1.setVisibility(View.VISIBLE);
				m_layout2.setVisibility(View.VISIBLE);
				m_layout3.setVisibility(View.VISIBLE);
				m_layout4.setVisibility(View.GONE);
				for(int i = 0; i < 36; i++) {
					if( i>=0  &&  i <= 8 ) {
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
					}else{
						m_Screen[i].setVisibility(View.GONE);
					}
				}
				m_btnSplit1.setBackgroundResource(R.drawable.split1selector);
				m_btnSplit4.setBackgroundResource(R.drawable.split4selector);
				m_btnSplit9.setBackgroundResource(R.drawable.split9downselector);
				m_btnSplit16.setBackgroundResource(R.drawable.split16selector);
				m_CmdThread.setRescale(true);
				initScreenRecycle();
				
			}
		});
		m_LandSplit16.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (m_nDisp == 16) {
					return;
				}
				if(isTouchDelay()) return;
				setTouchDelay();
				initZoom();
				if(m_PtzView.getVisibility()==View.VISIBLE){
					m_ptzToggle = false;
					m_PtzView.setVisibility(View.GONE);
					m_btnPtz.setBackgroundResource(R.drawable.preset);
				}
				m_LandAudio.setChecked(false);
				m_LandAudio.setTextColor (Color.WHITE);
				m_btnAudio.setBackgroundResource(R.drawable.dio);
				m_audioToggle = false;

				camName.setText("Cam1~16");
				new Thread() {  
			        public void run() {
			        	m_CmdThread.Cmd_Audio_OutChannel(-1);
			        }
			    }.start();
				m_nDisp = 16;
				for(int i = 0; i<36; i++)_mask[i] = 0;
				_mask[0] = 1;_mask[1] = 1;_mask[2] = 1;_mask[3] = 1;_mask[4] = 1;_mask[5] = 1;
				_mask[6] = 1;_mask[7] = 1;_mask[8] = 1;_mask[9] = 1;_mask[10] = 1;_mask[11] = 1;
				_mask[12] = 1;_mask[13] = 1;_mask[14] = 1;_mask[15] = 1;
				ChangeChOptional(_mask);
				m_layout1.setVisibility(View.VISIBLE);
				m_layout2.setVisibility(View.VISIBLE);
				m_layout3.setVisibility(View.VISIBLE);
				m_layout4.setVisibility(View.VISIBLE);
				m_layout1.removeAllViews();
				m_layout2.removeAllViews();
				m_layout3.removeAllViews();
				m_layout4.removeAllViews();
				// Tiles are made visible as they are placed; the loop below then hides every tile
				// from 16 on.
				for(int i = 0; i<32; i++){
					if((i>=0  &&  i <=3) ||(i>=16  &&  i <=19)){
						m_layout1.addView(m_Screen[i]);
					}else if((i>=4  &&  i <=7) ||(i>=20  &&  i <=23)){
						m_layout2.addView(m_Screen[i]);
					}else if((i>=8  &&  i <=11)||(i>=24  &&  i <=27)){
						m_layout3.addView(m_Screen[i]);
					}else if((i>=12  &&  i <=15) ||(i>=28  &&  i <=31)) {
						m_layout4.addView(m_Screen[i]);
					}
					m_Screen[i].setVisibility(View.VISIBLE);
				}
				for(int i = 0; i < 36; i++) {
					if (i < 16) {
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
					}else{
						m_Screen[i].setVisibility(View.GONE);
					}
				}
				m_btnSplit1.setBackgroundResource(R.drawable.split1selector);
				m_btnSplit4.setBackgroundResource(R.drawable.split4selector);
				m_btnSplit9.setBackgroundResource(R.drawable.split9selector);
				m_btnSplit16.setBackgroundResource(R.drawable.split16downselector);
				m_CmdThread.setRescale(true);
				
				
				initScreenRecycle();
				
				
			}
		});
    }
	
	/**
	 * Search button: leaves for CalendarForSearch with the current connection record, through the
	 * handler's leave branch.
	 */
	void setSearchButton() {
		m_btnSearch = (Button)findViewById(R.id.searchbtnonlive);
		m_btnSearch.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The exit code and both flags are set before postStreamDisplay() runs, so it sees them already
				// in place.
				m_nExit=1;
				m_bDisconnectFlag = true;
				m_bSearchConnect = true;
				postStreamDisplay();
			}
		});
	}

	/**
	 * Wires the eight direction buttons and the two zoom buttons. A press sends the direction
	 * through setPTZ, a release sends 1047, and a long click sends the direction again. Both
	 * listeners return false, so the long click still fires. The center and zoom-center buttons
	 * get a fully transparent background and no listener.
	 */
	void setPTZButtons() // PTZ button initialization function.
	{
		m_PtzButton_TL = (ImageButton) findViewById(R.id.imageButton_ptzTopLeft);
		m_PtzButton_TL.setImageResource(R.drawable.ptz_topleft_up);
		m_PtzButton_TL.getBackground().setAlpha(70);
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
					// Every button sends the same code, 1047, on release.
					setPTZ(1047);
					break;
				}
				return false;
			}
		});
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
		// Disconnect button: leaves for the device list through the handler.
		m_btnDisconnect = (Button) findViewById(R.id.btnlivedisconnect);
		m_btnDisconnect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both flags are set before postStreamDisplay() runs. m_IsConnected is cleared only after
				// postStreamDisplay() returns.
				m_bDisconnectFlag = true;
				// m_nExit 1 keeps onPause from sending the task back during the switch.
				m_nExit = 1;
				postStreamDisplay();
				m_IsConnected = false;
			}

		});
	}

	void setStartFrameSkip() {
		m_bFrameSkip = false;
	}

	/**
	 * Records the choice and forwards it to the stream when there is one. m_CmdThread must be
	 * non-null here, as StartDrawImage, the only caller path here, ensures.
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
	 * Sends the channel mask with the dual-stream choice. Then, on a new thread, it applies
	 * dual-stream mode and calls setSkipPFrame for channels 0 to 15.
	 */
	void setDualStreamMode(boolean bFix, final long[] chMask) {
		if (m_CmdThread == null)
			return;
		m_CmdThread.CMD_Set_DualStream_Data(bFix, chMask);

		new Thread() {
			public void run() {
				m_CmdThread.setDualStreamMode();
				// Only the first 16 channels get setSkipPFrame, even on pages that show channels
				// above 15.
				for (int i = 0; i < 16; i++) {
					m_CmdThread.setSkipPFrame(i);
				}
			}
		}.start();
	}

	/**
	 * Applies a new channel mask for the current split. In the single split, selectedList 1 (Low)
	 * sends dual-stream true and 0 (High) sends false, and dual-capable recorders get the option
	 * button. Multi-tile splits always send true and hide the button. Other m_nDisp values send
	 * nothing.
	 */
	void ChangeChOptional(final long[] chMask) {
		if (m_nDisp == 1) {
			if (selectedList == 1) {
				setDualStreamMode(true, chMask);

			} else {
				setDualStreamMode(false, chMask);
			}

			if (isSupportDual) {
				_BtnOption.setVisibility(View.VISIBLE);
			}
		} else if (m_nDisp == 4) {
			setDualStreamMode(true, chMask);
			_BtnOption.setVisibility(View.GONE);
		} else if (m_nDisp == 9) {
			setDualStreamMode(true, chMask);
			_BtnOption.setVisibility(View.GONE);
		} else if (m_nDisp == 16) {
			setDualStreamMode(true, chMask);
			_BtnOption.setVisibility(View.GONE);
		}
	}

	/**
	 * Preset buttons 1 to 3 send GotoPreset with their number on press and only swap the image on
	 * release.
	 */
	void setupPresetButtons() {
		m_PresetButton[0] = (ImageButton) findViewById(R.id.imageButton_goPreset1);
		m_PresetButton[1] = (ImageButton) findViewById(R.id.imageButton_goPreset2);
		m_PresetButton[2] = (ImageButton) findViewById(R.id.imageButton_goPreset3);

		for (int i = 0; i < 3; i++) {
			m_PresetButton[i].getBackground().setAlpha(70);
		}

		m_PresetButton[0].setOnTouchListener(new View.OnTouchListener() {
			@SuppressWarnings("static-access")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					m_PresetButton[0].setImageResource(R.drawable.p1_down);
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
		if (m_CmdThread == null)
			return -1;
		// The model ID decides the alarm count, which sets how many alarm buttons setupAlarmButton
		// enables.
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

		// 0x00DA to 0x00E8 are 218 to 232 in decimal, the same IDs getMaxRelay lists in decimal.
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
		if (m_CmdThread == null)
			return -1;
		// The relay count decides how many of the two relay buttons are enabled. Models listed
		// only in getMaxAlarm fall through to -1.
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

	/**
	 * Finds the alarm and relay buttons and gives each a toggle that sends the output state to the
	 * recorder on a new thread. The state word is the output index with bit 8 (0x100) set for on:
	 * alarm 3 on sends 0x103, off sends 3.
	 */
	void setupAlarmButtons() {
		m_btnAlarms[0] = (Button)findViewById(R.id.a1);
		m_btnAlarms[1] = (Button)findViewById(R.id.a2);
		m_btnAlarms[2] = (Button)findViewById(R.id.a3);
		m_btnAlarms[3] = (Button)findViewById(R.id.a4);
		m_btnAlarms[4] = (Button)findViewById(R.id.a5);
		m_btnAlarms[5] = (Button)findViewById(R.id.a6);
		m_btnAlarms[6] = (Button)findViewById(R.id.a7);
		m_btnAlarms[7] = (Button)findViewById(R.id.a8);
		m_btnAlarms[8] = (Button)findViewById(R.id.a9);
		m_btnAlarms[9] = (Button)findViewById(R.id.a10);
		m_btnAlarms[10] = (Button)findViewById(R.id.a11);
		m_btnAlarms[11] = (Button)findViewById(R.id.a12);
		m_btnAlarms[12] = (Button)findViewById(R.id.a13);
		m_btnAlarms[13] = (Button)findViewById(R.id.a14);
		m_btnAlarms[14] = (Button)findViewById(R.id.a15);
		m_btnAlarms[15] = (Button)findViewById(R.id.a16);

		m_btnRelays[0] = (Button)findViewById(R.id.r1);
		m_btnRelays[1] = (Button)findViewById(R.id.r2);

        for (int i=0; i<16; i++) {
            // The tag carries the index into the shared listener.
            m_btnAlarms[i].setTag(new Integer(i));
            m_btnAlarms[i].getBackground().setAlpha(100);

            m_btnAlarms[i].setOnClickListener(new View.OnClickListener() {
                final public void onClick(View v) {
                    Button button = (Button)v;
                    int idx = (Integer) button.getTag();

                    // The flag flips before sending, so the new state is the one sent.
                    m_bAlarmflag[idx] = !m_bAlarmflag[idx];
                    if (m_bAlarmflag[idx] == true) {
                        // bit 8 set: alarm on
                        short stat = (short) (idx | 0x100);
                        if (m_CmdThread != null) {
                            m_CmdThread.CMD_Set_SendData((char) 16384, (char) stat, null, 0);

                            (new Thread() {
                                public void run() { m_CmdThread.CmdWriteThread(); }
                            }).start();
                        }

                        button.setBackgroundResource(R.drawable.newalarm_down);
                    }
                    else {
                        short stat = (short) (idx | 0x00);
                        if (m_CmdThread != null) {
                            m_CmdThread.CMD_Set_SendData((char) 16384, (char) stat, null, 0);

                            (new Thread() {
                                public void run() { m_CmdThread.CmdWriteThread(); }
                            }).start();
                        }

                        button.setBackgroundResource(R.drawable.newalarm);
                    }
                }
            });
        }

        for (int i=0; i<2; i++) {
            m_btnRelays[i].setTag(new Integer(i));
            m_btnRelays[i].getBackground().setAlpha(100);

            m_btnRelays[i].setOnClickListener(new View.OnClickListener() {
                final public void onClick(View v) {
                    Button button = (Button)v;
                    // relay flags follow the alarm flags
                    int idx = (Integer) button.getTag() + getMaxAlarm();

                    // Relay 0 with 4 alarms uses flag and output index 4, so turning relay 0 on
                    // sends 0x104.
                    m_bAlarmflag[idx] = !m_bAlarmflag[idx];

                    if (m_bAlarmflag[idx] == true) {
                        short stat = (short) (idx | 0x100);
                        if (m_CmdThread != null) {
                            m_CmdThread.CMD_Set_SendData((char) 16384, (char) stat, null, 0);

                            (new Thread() {
                                public void run() { m_CmdThread.CmdWriteThread(); }
                            }).start();
                        }

                        button.setBackgroundResource(R.drawable.newalarm_down);
                    } else {
                        short stat = (short) (idx | 0x00);
                        if (m_CmdThread != null) {
                            m_CmdThread.CMD_Set_SendData((char) 16384, (char) stat, null, 0);

                            (new Thread() {
                                public void run() { m_CmdThread.CmdWriteThread(); }
                            }).start();
                        }

                        button.setBackgroundResource(R.drawable.newalarm);
                    }

                }
            });
        }
	}

	/**
	 * Portrait split buttons for 1, 4, 9 and 16 tiles. Each ignores a click without a session,
	 * when already in that split or during the lockout. It then closes PTZ, stops audio, rebuilds
	 * _mask for the first group and calls ChangeChOptional with m_nDisp already updated. Finally
	 * it moves the tiles into rows and sets the button backgrounds and rescale.
	 */
	void setupSplitButtons() {
        this.m_btnSplit1 = (Button)this.findViewById(R.id.btnSplit1);
        this.m_btnSplit1.setFocusable(true);
        this.m_btnSplit1.setOnClickListener(new View.OnClickListener() {
            final public void onClick(View v) {
                
                if (m_CmdThread == null) return;
                
                if (m_nDisp == 1) return;
                if (isTouchDelay() == true) return;
                
                setTouchDelay();
                initZoom();
                
                // PTZ end
                if (m_PtzView.getVisibility() == View.VISIBLE) {
                    m_ptzToggle = false;
                    m_PtzView.setVisibility(View.GONE);
                    m_btnPtz.setBackgroundResource(R.drawable.preset);
                }
                // audio Stop
                m_btnAudio.setBackgroundResource(R.drawable.dio);
                m_audioToggle = false;
                (new Thread() {
					public void run() {
                        m_CmdThread.Cmd_Audio_OutChannel(-1);
					}
				}).start();
                
                
                // Single split on channel 0 only; the rest of the mask is cleared.
                _mask[0] = 1;
                for (int i=1; i<36; i++) _mask[i] = 0;
                m_nDisp = 1;
                m_nCh = 0;
                _BtnOption.setText("Low");
                selectedList = 1;
                camName.setText("Cam1");

                ChangeChOptional(_mask);
                
                m_layout1.removeAllViews();
                m_layout2.removeAllViews();
                m_layout3.removeAllViews();
                m_layout4.removeAllViews();
                
                for (int i = 0; i < 36; i++) {
                	m_layout1.addView(m_Screen[i]);
                	m_Screen[i].setVisibility(View.GONE);
                }
                
                m_Screen[0].setVisibility(View.VISIBLE);
                m_Screen[0].setScaleType(ImageView.ScaleType.FIT_XY);
                
                m_layout1.setVisibility(View.VISIBLE);
                m_layout2.setVisibility(View.GONE);
                m_layout3.setVisibility(View.GONE);
                m_layout4.setVisibility(View.GONE);
                
                m_btnSplit1.setBackgroundResource(R.drawable.split1downselector);
                m_btnSplit4.setBackgroundResource(R.drawable.split4selector);
                m_btnSplit9.setBackgroundResource(R.drawable.split9selector);
                m_btnSplit16.setBackgroundResource(R.drawable.split16selector);
               
                m_CmdThread.setRescale(false);
                initScreenRecycle();
            }
        });
        
		this.m_btnSplit4 = (Button)this.findViewById(R.id.btnSplit4);
		this.m_btnSplit4.setOnClickListener(new View.OnClickListener() {
			 
			final public void onClick(View v) {
				if (m_CmdThread == null) return;
		                		
				if (m_nDisp == 4) return;
				if (isTouchDelay() == true) return;
			    
				setTouchDelay();
				initZoom();
				
		        // PTZ end
		        if (m_PtzView.getVisibility() == View.VISIBLE) {
		            m_ptzToggle = false;
		            m_PtzView.setVisibility(View.GONE);
		            m_btnPtz.setBackgroundResource(R.drawable.preset);
		        }                
		        // audio Stop
		        m_btnAudio.setBackgroundResource(R.drawable.dio);
		        m_audioToggle = false;
		        (new Thread() {
					public void run() {
		                m_CmdThread.Cmd_Audio_OutChannel(-1);
					}
				}).start();
		                                
		        for (int i=0; i<36; i++) _mask[i] = 0;
				
		        _mask[0] = 1;
		        _mask[1] = 1;
		        _mask[2] = 1;
		        _mask[3] = 1;
		         
		        m_nDisp = 4;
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
		    	// Same row pattern as the division button: pairs 0-1, 4-5 and so on go to row 1,
		    	// the rest of tiles 0 to 31 to row 2.
		    	for(int i = 0 ; i < 32 ; i++){
		    		if( (i == 0) ||  (i == 1) || (i ==  4) || (i ==  5)  || (i ==  8) || (i ==  9) || (i ==12) || (i ==13) ||
		    			(i ==16) || (i ==17) || (i ==20) || (i ==21)  || (i ==24) || (i ==25) || (i ==28) || (i ==29)    ){
		    			m_layout1.addView(m_Screen[i]);
		    		}else{
		    			m_layout2.addView(m_Screen[i]);
		    		}    		
		    	}
		    	
		    	for (int i = 0; i < 36; i++) {
	                if (i == 0 || i == 1 || i == 2 || i == 3) {
	                	m_Screen[i].setVisibility(View.VISIBLE);
	                	m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
	                } else {
	                	m_Screen[i].setVisibility(View.GONE);
	                } 
		    	}
		    	
		    	m_btnSplit1.setBackgroundResource(R.drawable.split1selector);
				m_btnSplit4.setBackgroundResource(R.drawable.split4downselector);
				m_btnSplit9.setBackgroundResource(R.drawable.split9selector);
				m_btnSplit16.setBackgroundResource(R.drawable.split16selector);
                m_CmdThread.setRescale(true);
                
                initScreenRecycle();
			}
		});
		this.m_btnSplit9 = (Button)this.findViewById(R.id.btnSplit9);
		this.m_btnSplit9.setOnClickListener(new View.OnClickListener() {
			final public void onClick(View v) {
				if (m_CmdThread == null) return;
		                
				if (m_nDisp == 9) return;
				if (isTouchDelay() == true) return;

				setTouchDelay();
				initZoom();
				
		        // PTZ end
		        if (m_PtzView.getVisibility() == View.VISIBLE) {
		            m_ptzToggle = false;
		            m_PtzView.setVisibility(View.GONE);
		            m_btnPtz.setBackgroundResource(R.drawable.preset);
		        }                
		        // audio Stop
		        m_btnAudio.setBackgroundResource(R.drawable.dio);
		        m_audioToggle = false;
		        (new Thread() {
					public void run() {
		                m_CmdThread.Cmd_Audio_OutChannel(-1);
					}
				}).start();
		                        
		        for (int i=0; i<36; i++) _mask[i] = 0;
		        
		        _mask[0] = 1;
		        _mask[1] = 1;
		        _mask[2] = 1;
		        _mask[3] = 1;
		        _mask[4] = 1;
		        _mask[5] = 1;
		        _mask[6] = 1;
		        _mask[7] = 1;
		        _mask[8] = 1;

		        m_nDisp = 9;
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
		    	
		    	for(int i = 0 ; i < 36 ; i++){
		    		if(  (i == 0) || (i == 1) || (i == 2) || (i == 9) || (i == 10) || (i == 11) || (i ==18) || (i ==19)
		    			|| (i ==20) || (i ==27) || (i ==28)  || (i ==29) )   {
		    			m_layout1.addView(m_Screen[i]);
		    		}else if(  (i == 3) || (i == 4) || (i == 5) || (i == 12) || (i == 13) || (i == 14) || (i ==21) || (i ==22)
		    			|| (i ==23) || (i ==30) || (i ==31)  || (i ==32) )  {
		    			m_layout2.addView(m_Screen[i]);
		    		}else if(  (i == 6) || (i == 7) || (i == 8) || (i == 15) || (i == 16) || (i == 17) || (i ==24) || (i ==25)
		    			|| (i ==26) || (i ==33) || (i ==34)  || (i ==35) )  {
		    			m_layout3.addView(m_Screen[i]);
		    		}
		    	}
		    	
		    	for (int i = 0; i < 36; i++) {
	                m_layout1.setVisibility(View.VISIBLE);
	                m_layout2.setVisibility(View.VISIBLE);
	                m_layout3.setVisibility(View.VISIBLE);
	                m_layout4.setVisibility(View.GONE);
	                if (i == 0 || i == 1 || i == 2 || i == 3 || i == 4 || i == 5 || i == 6 || i == 7 || i == 8) {
	                	m_Screen[i].setVisibility(View.VISIBLE);
	                	m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
	                } else {
	                	m_Screen[i].setVisibility(View.GONE);
	                } 
		    	}
		    	
		    	m_btnSplit1.setBackgroundResource(R.drawable.split1selector);
				m_btnSplit4.setBackgroundResource(R.drawable.split4selector);
				m_btnSplit9.setBackgroundResource(R.drawable.split9downselector);
				m_btnSplit16.setBackgroundResource(R.drawable.split16selector);
		        m_CmdThread.setRescale(true);
		        
		        initScreenRecycle();
			}
		});
		
		this.m_btnSplit16 = (Button)this.findViewById(R.id.btnSplit16);
		this.m_btnSplit16.setOnClickListener(new View.OnClickListener() {
			
			final public void onClick(View v) {
				if (m_CmdThread == null) return;
		        
				if (m_nDisp == 16) return;
				if (isTouchDelay() == true) return;
			    
				setTouchDelay();
				initZoom();
				
		        // PTZ end
		        if (m_PtzView.getVisibility() == View.VISIBLE) {
		            m_ptzToggle = false;
		            m_PtzView.setVisibility(View.GONE);
		            m_btnPtz.setBackgroundResource(R.drawable.preset);
		        }                
		        // audio Stop
		        m_btnAudio.setBackgroundResource(R.drawable.dio);
		        m_audioToggle = false;
		        (new Thread() {
					public void run() {
		                m_CmdThread.Cmd_Audio_OutChannel(-1);
					}
				}).start();
		                        
		        for (int i=0; i<36; i++) _mask[i] = 0;
		        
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
		 
		        m_nDisp = 16;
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
		    	// Tiles from both pages of sixteen share the four rows; the next loop hides all
		    	// but 0 to 15.
		    	for(int i = 0 ; i < 32 ; i++){
		    		if( (i>=0 && i<=3)  || (i>=16 && i <=19) ){
		    			m_layout1.addView(m_Screen[i]);
		        	}else if( (i>=4 && i<=7 )|| (i>=20 && i<=23)){
		        		m_layout2.addView(m_Screen[i]);
		        	}else if((i>=8 && i<=11)|| (i>=24 && i<=27) ){
		        		m_layout3.addView(m_Screen[i]);
		        	}else if((i>=12 && i<=15)|| (i>=28 && i<=31) ){
		        		m_layout4.addView(m_Screen[i]);
		        	}
		    		m_Screen[i].setVisibility(View.VISIBLE);
		    	}
		    	
		    	for (int i = 0; i < 36; i++) {
	                if (i>=0 && i<=15) {
	                	m_Screen[i].setVisibility(View.VISIBLE);
	                	m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
	                } else {
	                	m_Screen[i].setVisibility(View.GONE);
	                } 
		    	}
		        
		        m_btnSplit1.setBackgroundResource(R.drawable.split1selector);
				m_btnSplit4.setBackgroundResource(R.drawable.split4selector);
				m_btnSplit9.setBackgroundResource(R.drawable.split9selector);
				m_btnSplit16.setBackgroundResource(R.drawable.split16downselector);
		        m_CmdThread.setRescale(true);
		        
		        initScreenRecycle();
			}
		});		
	}

	/**
	 * Creates the handler that runs message codes on the UI thread. HANDLER_STREAM_DISPLAY covers
	 * drawing, orientation layout and leaving. Each failure code shows one centred dialog, and
	 * dismissing it disconnects and opens the device list. The ping codes track connection health.
	 */
	void setupHandlerMessageEvent()
	{
		m_handler = new Handler()
		{	
			public void handleMessage(Message msg)
			{				
				switch(msg.what){					

					// Three stages, chosen by flags. While connected it draws or re-lays out.
					// After m_bDisconnectFlag it first saves a thumbnail and posts itself again.
					// Once m_bEndCapture is set it disconnects once and opens the next screen.
					case HANDLER_STREAM_DISPLAY://streaming ready
						if(m_bDisconnectFlag == false){
							if (m_bOrienFlag == true) {
								// Landscape hides the top panel, alarm panel, margins, cover flow
								// and bottom bars, and resets the alarm and list buttons.
								if (m_bLand) {
									m_LinearLayout1.setVisibility(View.GONE);
									m_AlarmView.setVisibility(View.GONE);

									m_alarmToggle = false;

									m_btnAlarm
											.setBackgroundResource(R.drawable.arm);
									m_TopMargin.setVisibility(View.GONE);
									m_BottomMargin.setVisibility(View.GONE);
									m_VrListView.setVisibility(View.GONE);
									m_vrListBtn
											.setBackgroundResource(R.drawable.vrlist);
									m_Bottom_2.setVisibility(View.GONE);
									m_LinearLayout2.setVisibility(View.GONE);
								} else {
									m_LinearLayout1.setVisibility(View.VISIBLE);
									m_TopMargin.setVisibility(View.VISIBLE);
									m_BottomMargin.setVisibility(View.VISIBLE);
									m_Bottom_2.setVisibility(View.VISIBLE);
									m_LinearLayout2.setVisibility(View.VISIBLE);
									// Back in portrait, the option button stays only in the single
									// split with dual support.
									if(m_nDisp!=1||isSupportDual==false)
										_BtnOption.setVisibility(View.GONE);
								
								}
								
								m_bOrienFlag = false;
								// Zoom resets after a rotation because the fit scale changes with
								// the view size.
								initZoom();
								return;
							}
							// The first drawn frame closes the connect dialog.
							if (m_ConnectDialog.isShowing())
								m_ConnectDialog.dismiss();

							// arg1 -1 comes from postStreamDisplay and draws nothing.
							if (m_CmdThread != null)
								if (msg.arg1 != -1)
									StartDrawImage(msg.arg1);
						} else if (!m_bEndCapture) {
							// Without a session or stream nothing happens here, and m_bEndCapture
							// stays false.
							if (m_CmdThread == null) {
								return;
							} else if (m_CmdThread.getmNetstream() == null) {
								return;
							} else {
								// The thumbnail is taken before DisconnectAll, so the tiles still
								// show the last frames.
								saveFirstImage();
								// Set before postStreamDisplay() so the next ready message goes on to the leave
								// branch.
								m_bEndCapture = true;
								// Posting again lets the leave branch run as a separate message
								// after the capture.
								postStreamDisplay();

							}
						} else {
							// Reconnect: disconnect, recycle the screen views and pass the picked
							// record to ForwaringActivity.
							if (m_bReconnect) {
								if(m_bRealDisconnected == false)
								{
									if(m_ReconnectInfo != null)
									{
									m_bRealDisconnected = true;
									DisconnectAll();
									try {
										// Short pauses on the UI thread after DisconnectAll: 100
										// ms here, 20 ms for search and 10 ms for the device list.
										Thread.sleep(100);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									// Recycle the whole live layout before leaving, since this
									// instance is finishing.
									RecycleUtils.recursiveRecycle((LinearLayout)findViewById(R.id.liveActivity));
									Intent intent = new Intent(Live.this, ForwaringActivity.class);
									intent.putExtra("connectInfo", m_ReconnectInfo);
									startActivity(intent);
									m_ConnectDialog.dismiss();
									m_DbAdapter.close();
									m_DbAdapter = null;
									finish();
									}
								}
							}else if(m_bSearchConnect){
								// Search: open CalendarForSearch for the current recorder.
								if(m_bRealDisconnected == false)
								{
								m_bRealDisconnected = true;
								DisconnectAll();								
								try {
									Thread.sleep(20);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								Intent intent = new Intent(m_Context, CalendarForSearch.class);
								intent.putExtra("connectInfo", m_ClickedConnectInfo);
								m_DbAdapter.close();
								m_DbAdapter = null;								
								startActivity(intent);
								m_Context = null;
								finish();
								}
							
							}

							else {
									// Plain leave: back to the device list.
									if(m_bRealDisconnected == false)
									{
										m_bRealDisconnected = true;
										DisconnectAll();
										try {
											Thread.sleep(10);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										Intent intent = new Intent(Live.this,
												DeviceList.class);
										startActivity(intent);
										m_DbAdapter.close();
										m_DbAdapter = null;
										((Activity) m_Context).finish();
									}									
							}
						}
						
						break;
					// Connection stopped. End the session thread directly, mark the screen as not
					// connected and show the network-check dialog; dismissing it cancels the
					// timers and leaves for the device list.
					case CONNECT_LIVE_FAILED://connection forced to stop
						{
							if(m_CmdThread==null)return;
							// Same stop order as DisconnectAll (Runable(false), interrupt, join up
							// to 2 s), without that method's audio and timer steps.
							m_CmdThread.Runable(false);
							m_IsConnected=false;
							m_CmdThread.interrupt();						

							try {
								m_CmdThread.join(2000);
							} catch (InterruptedException ex) {
								Log.e("m_CmdThread", "Cmd Thread join error");
							}
							
							
						m_ConnectDialog.dismiss();
						AlertDialog.Builder alertDlg = new AlertDialog.Builder(m_Context);		
						alertDlg.setTitle(getAppTitleName());
						alertDlg.setMessage("Please confirm network status and ip address and cmd port."); 
						alertDlg.setPositiveButton("OK", null ); 
						AlertDialog errDlg = alertDlg.show();
						TextView messageText = (TextView)errDlg.findViewById(android.R.id.message);
				
						messageText.setGravity(Gravity.CENTER);
						
						errDlg.setOnDismissListener(new DialogInterface.OnDismissListener(){
							public void onDismiss(DialogInterface dialog) {
								// m_nExit 1 stops onPause from sending the task back while the
								// device list opens.
								m_nExit = 1;
								if(m_DelayTimer != null)
								{
									m_DelayTimer.cancel();
									m_DelayTimer = null;
								}
								if(m_PauseTimer != null)
								{
									m_PauseTimer.cancel();
									m_PauseTimer = null;
								}
								
								Intent intent = new Intent(Live.this,DeviceList.class);
								startActivity(intent);
								m_ConnectDialog.dismiss();
								if(m_DbAdapter != null)
								{
									m_DbAdapter.close();
									m_DbAdapter = null;
								}
								finish();
								}	
							});
						
						break;
						}

					case HANDLER_PING_CHECK://start ping thread
						{		
							// A fresh Timer is needed after DisconnectAll has cancelled the old
							// one.
							if(m_PingTimer == null){
								m_PingTimer = new Timer(true);
								
							}							
							startPingTimer();
						}
						break;
					//ping failed
					case HANDLER_PING_CHECK_FAILED:
						{
						m_nPingFailedCnt++;
						// Only the fourth failure disconnects; later failures keep counting, and a
						// success resets the count.
						if(m_nPingFailedCnt == 4)
						{
							DisconnectAll();

							try {
									Thread.sleep(10);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						
							// Dismissing the dialog calls DisconnectAll again, which returns at
							// once when the session is already gone.
							m_ConnectDialog.dismiss();
						AlertDialog.Builder alertPingDlg = new AlertDialog.Builder(m_Context);
						alertPingDlg.setTitle(getAppTitleName());
						alertPingDlg.setMessage("Disconnected"); 
						alertPingDlg.setPositiveButton("OK", null ); 
						AlertDialog errPingDlg = alertPingDlg.show();
						TextView messageText2 = (TextView)errPingDlg.findViewById(android.R.id.message);
				
						messageText2.setGravity(Gravity.CENTER);
						errPingDlg.setOnDismissListener(new DialogInterface.OnDismissListener(){
							public void onDismiss(DialogInterface dialog) {
								
								DisconnectAll();
								
								Intent intent = new Intent(Live.this,DeviceList.class);
								startActivity(intent);
								
								m_ConnectDialog.dismiss();
								m_DbAdapter.close();
								m_DbAdapter = null;
								
				                ((Activity)m_Context).finish();
							}	
						});
						}
						}
						break;
					case HANDLER_PING_CHECK_SUCCESS://ping success
						m_nPingFailedCnt = 0;
						break;
					case CONNECT_FAILED_MAX_ERROR:
						// All connect-failure cases share m_bConnectFail, so the first failure
						// code decides the dialog.
						if(m_bConnectFail == false)
						{
							m_bConnectFail = true;
							m_ConnectDialog.dismiss();
							AlertDialog.Builder alertDlg1 = new AlertDialog.Builder(m_Context);		
							alertDlg1.setTitle(getAppTitleName());
							alertDlg1.setMessage("Number of connections are reached to maximum allowance."); 
							alertDlg1.setPositiveButton("OK", null ); 
							AlertDialog errDlg1 = alertDlg1.show();
							TextView messageText1 = (TextView)errDlg1.findViewById(android.R.id.message);
					
							messageText1.setGravity(Gravity.CENTER);
							
							errDlg1.setOnDismissListener(new DialogInterface.OnDismissListener(){
								public void onDismiss(DialogInterface dialog) {
									DisconnectAll();
									
									Intent intent = new Intent(Live.this,DeviceList.class);
									startActivity(intent);
									
									m_ConnectDialog.dismiss();
									m_DbAdapter.close();
									m_DbAdapter = null;
									
									((Activity)m_Context).finish();
									}	
								});
						}
						break;
					case CONNECT_FAILED_ID_ERROR://login fail 
						if(m_bConnectFail == false)
						{
							m_bConnectFail = true;
							
							m_ConnectDialog.dismiss();
							AlertDialog.Builder alertDlg2 = new AlertDialog.Builder(m_Context);		
							alertDlg2.setTitle(getAppTitleName());
							alertDlg2.setMessage("Invalid user ID."); 
							alertDlg2.setPositiveButton("OK", null ); 
							AlertDialog errDlg2 = alertDlg2.show();
							TextView messageText2 = (TextView)errDlg2.findViewById(android.R.id.message);
							messageText2.setGravity(Gravity.CENTER);
							errDlg2.setOnDismissListener(new DialogInterface.OnDismissListener(){
								public void onDismiss(DialogInterface dialog) {
									DisconnectAll();
									
									Intent intent = new Intent(Live.this,DeviceList.class);
									startActivity(intent);
									
									m_ConnectDialog.dismiss();
									m_DbAdapter.close();
									m_DbAdapter = null;
									
								
									((Activity)m_Context).finish();
							       
								}	
							});
						}
						break;
					case CONNECT_FAILED_PW_ERROR://login fail 
						if(m_bConnectFail == false)
						{
							m_bConnectFail = true;
							
							m_ConnectDialog.dismiss();
							AlertDialog.Builder alertDlg2 = new AlertDialog.Builder(m_Context);		
							alertDlg2.setTitle(getAppTitleName());
							alertDlg2.setMessage("Invalid user password."); 
							alertDlg2.setPositiveButton("OK", null ); 
							AlertDialog errDlg2 = alertDlg2.show();
							TextView messageText2 = (TextView)errDlg2.findViewById(android.R.id.message);
							messageText2.setGravity(Gravity.CENTER);
							errDlg2.setOnDismissListener(new DialogInterface.OnDismissListener(){
								public void onDismiss(DialogInterface dialog) {
									DisconnectAll();
									
									Intent intent = new Intent(Live.this,DeviceList.class);
									startActivity(intent);
									
									m_ConnectDialog.dismiss();
									m_DbAdapter.close();
									m_DbAdapter = null;
									
								
									((Activity)m_Context).finish();
									}	
								});
						}
						break;
					case CONNECT_FAILED_NOUSER_ERROR:
						if(m_bConnectFail == false)
						{
							m_bConnectFail = true;
							
							m_ConnectDialog.dismiss();
							AlertDialog.Builder alertDlg3 = new AlertDialog.Builder(m_Context);		
							alertDlg3.setTitle(getAppTitleName());
							alertDlg3.setMessage("This account does not have permission to connect network."); 
							alertDlg3.setPositiveButton("OK", null ); 
							AlertDialog errDlg3 = alertDlg3.show();
							TextView messageText3 = (TextView)errDlg3.findViewById(android.R.id.message);
							messageText3.setGravity(Gravity.CENTER);
							errDlg3.setOnDismissListener(new DialogInterface.OnDismissListener(){
								public void onDismiss(DialogInterface dialog) {
									DisconnectAll();
									
									Intent intent = new Intent(Live.this,DeviceList.class);
									startActivity(intent);
									
									m_ConnectDialog.dismiss();
									m_DbAdapter.close();
									m_DbAdapter = null;
									
								
									((Activity)m_Context).finish();
									}	
								});
						}
						break;
			
					
					case CONNECT_FAILED_STREAM_CONNECT_ERROR://RTP connection fail
					if(m_bConnectFail == false)
					{
						
						
						m_bConnectFail = true;
						m_ConnectDialog.dismiss();
						AlertDialog.Builder alertDlg5 = new AlertDialog.Builder(m_Context);		
						alertDlg5.setTitle(getAppTitleName());
						alertDlg5.setMessage("Stream connection Fails.\n Please check again.  "); 
						alertDlg5.setPositiveButton("OK", null ); 
						AlertDialog errDlg5 = alertDlg5.show();
						TextView messageText5 = (TextView)errDlg5.findViewById(android.R.id.message);
						messageText5.setGravity(Gravity.CENTER);
						errDlg5.setOnDismissListener(new DialogInterface.OnDismissListener(){
							public void onDismiss(DialogInterface dialog) {

								DisconnectAll();
								
								Intent intent = new Intent(Live.this,DeviceList.class);
								startActivity(intent);
								
								m_ConnectDialog.dismiss();
								m_DbAdapter.close();
								m_DbAdapter = null;
								((Activity)m_Context).finish();
						    
							}	
						});
					}
					break;
					case DVR_ARCHIVING://DVR is archiving
					if(m_bConnectFail == false)
					{
						m_bConnectFail = true;
						m_ConnectDialog.dismiss();
						AlertDialog.Builder alertDlg6 = new AlertDialog.Builder(m_Context);		
						alertDlg6.setTitle(getAppTitleName());
						alertDlg6.setMessage("Cannot be connected while the DVR is on archiving mode. \n   Please try again after finishing archiving mode."); 
						alertDlg6.setPositiveButton("OK", null ); 
						AlertDialog errDlg6 = alertDlg6.show();
						TextView messageText6 = (TextView)errDlg6.findViewById(android.R.id.message);
						messageText6.setGravity(Gravity.CENTER);
						errDlg6.setOnDismissListener(new DialogInterface.OnDismissListener(){
							public void onDismiss(DialogInterface dialog) {

								DisconnectAll();
								
								Intent intent = new Intent(Live.this,DeviceList.class);
								startActivity(intent);
								
								m_ConnectDialog.dismiss();
								m_DbAdapter.close();
								m_DbAdapter = null;
								((Activity)m_Context).finish();
						    
							}	
						});
					}
					break;
					case CONNECT_LIVE_SUCCESS://connected
						// Unlike HANDLER_PING_CHECK, this calls startPingTimer() without first creating
						// m_PingTimer.
						m_IsConnected = true;
						startPingTimer();
						// The ChangeChOptional call from setupScreen ran before the session
						// existed and sent nothing, so the mask is sent now.
						ChangeChOptional(_mask);
						break;
					case CONNECT_FAILED_TIMEOUT://Disconnection
						if(m_bConnectFail == false)
						{
							m_bConnectFail = true;
									
									m_ConnectDialog.dismiss();
									AlertDialog.Builder alertDlg1 = new AlertDialog.Builder(m_Context);		
									alertDlg1.setTitle(getAppTitleName());
									alertDlg1.setMessage("Disconnected"); 
									alertDlg1.setPositiveButton("OK", null ); 
									AlertDialog errDlg1 = alertDlg1.show();
									TextView messageText1 = (TextView)errDlg1.findViewById(android.R.id.message);
									messageText1.setGravity(Gravity.CENTER);

									errDlg1.setOnDismissListener(new DialogInterface.OnDismissListener(){
										public void onDismiss(DialogInterface dialog) {
											DisconnectAll();
									
											Intent intent = new Intent(Live.this,DeviceList.class);
											startActivity(intent);
											
			
											m_ConnectDialog.dismiss();
											m_DbAdapter.close();
											m_DbAdapter = null;
											((Activity)m_Context).finish();
											}	
										});
						}
						break;
					case HANDLER_ON_LIVE_SITE_CONNECTED://HIDE PROGRESS WHEEL
						if(m_ConnectDialog.isShowing())
							m_ConnectDialog.dismiss();
					
						break;
					// Out of memory: recycle, disconnect and show one dialog. Dismissing it sends
					// the task back and kills the process.
					case OUT_OF_MEMORY://Out of memory
					{
						if(m_bPrint_OutOfMemory_Message == false)
						{
							
							recycleScreen();
							DisconnectAll();
		
							// Set before the dialog, so a second OUT_OF_MEMORY does nothing.
							m_bPrint_OutOfMemory_Message = true;
						
							m_ConnectDialog.dismiss();
							AlertDialog.Builder alertDlg1 = new AlertDialog.Builder(m_Context);		
							alertDlg1.setTitle(getAppTitleName());
							alertDlg1.setMessage("System memory is insufficient."); 
							alertDlg1.setPositiveButton("OK", null ); 
							AlertDialog errDlg1 = alertDlg1.show();
							TextView messageText1 = (TextView)errDlg1.findViewById(android.R.id.message);
							messageText1.setGravity(Gravity.CENTER);
							recycleScreen();
							errDlg1.setOnDismissListener(new DialogInterface.OnDismissListener(){
								public void onDismiss(DialogInterface dialog) {
										
										moveTaskToBack(true);
										android.os.Process.killProcess(android.os.Process.myPid());   
								        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE); 
										mActivityManager.restartPackage(getPackageName());
									
								}	
							});

					}
					
					}
					break;
				}
				
			}	
		};  
	}

	/**
	 * Places the tiles in the 4 split and shows tiles 0 to 3. Then reads the connection record,
	 * the landscape choice and the exit delay. Called once from onCreate, before any session
	 * exists.
	 */
	void setupScreen() {
		m_layout1.removeAllViews();
		m_layout2.removeAllViews();
		m_layout3.removeAllViews();
		m_layout4.removeAllViews();

		for (int i = 0; i < 36; i++)
			if (i == 0 || i == 1 || i == 4 || i == 5 || i == 8 || i == 9
					|| i == 12 || i == 13 || i == 16 || i == 17 || i == 20
					|| i == 21 || i == 24 || i == 25 || i == 28 || i == 29)
				m_layout1.addView(m_Screen[i]);
			else
				m_layout2.addView(m_Screen[i]);

		for (int i = 0; i < 36; i++)
			if (i == 0 || i == 1 || i == 2 || i == 3) {
				m_Screen[i].setVisibility(ImageView.VISIBLE);
				m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
			} else
				m_Screen[i].setVisibility(ImageView.GONE);

		m_layout1.setVisibility(ImageView.VISIBLE);
		m_layout2.setVisibility(ImageView.VISIBLE);
		m_layout3.setVisibility(ImageView.GONE);
		m_layout4.setVisibility(ImageView.GONE);
		m_nDisp = 4;
		camName.setText("Cam1~4");
		// No session exists yet, so this sends nothing; CONNECT_LIVE_SUCCESS sends the mask again.
		ChangeChOptional(_mask);

		m_btnSplit1.setBackgroundResource(R.drawable.split1selector);
		m_btnSplit4.setBackgroundResource(R.drawable.split4downselector);
		m_btnSplit9.setBackgroundResource(R.drawable.split9selector);
		m_btnSplit16.setBackgroundResource(R.drawable.split16selector);

		// Select DVRs info
		Intent intent = getIntent();
		// The launching intent must carry "connectInfo"; its DVR name and IP fill the header.
		m_ClickedConnectInfo = intent
				.getParcelableExtra("connectInfo");
		m_textViewDVRName = (TextView) findViewById(R.id.textdvrname);
		m_textViewDVRName.setText(m_ClickedConnectInfo.getDvrName());
		m_textViewIp = (TextView) findViewById(R.id.textIP);
		m_textViewIp.setText(m_ClickedConnectInfo.getIp());

		// Optional "land" extra: value 1 shows the m_LinearLayout2 row, any other value hides it.
		LandVO landVO = intent.getParcelableExtra("land");
		if (landVO != null)
			if (landVO.getLand() == 1)
				m_LinearLayout2.setVisibility(ImageView.VISIBLE);
			else
				m_LinearLayout2.setVisibility(ImageView.GONE);

		// This must run before m_DelayVO is read, because it loads or creates row 0 of the delay
		// table.
		setDB_Delay();

		// Delay index to seconds: 0 gives 0, 1 gives 60, 2 gives 180, 3 gives 300, 4 gives 600, 5
		// gives 5, and any other value gives 0.
		int nIdx = (int) m_DelayVO.get_delay();

		if(nIdx == 0)
			m_nExitDelay = 0;
		else if(nIdx == 1)
			m_nExitDelay = 60;
		else if(nIdx == 2)
			m_nExitDelay = 60*3;
		else if(nIdx == 3)
			m_nExitDelay = 60*5;
		else if(nIdx == 4)
			m_nExitDelay = 60*10;
		else if(nIdx == 5)
			m_nExitDelay = 5;
		else
			m_nExitDelay = 0;
		Log.d("HOSGA", ("nIdx=" + nIdx));
	}

	/**
	 * Alarm panel toggle. Opening it enables the first getMaxAlarm alarm buttons and the first
	 * getMaxRelay relay buttons and greys out the rest: with 4 alarms and 1 relay, a1 to a4 and r1
	 * are active. A count of -1 (no session or unknown model) disables them all. Closing the panel
	 * disables every button.
	 */
	void setupAlarmButton() {
		m_btnAlarm = (Button) findViewById(R.id.btnAlarm);

		m_btnAlarm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				m_alarmToggle = !m_alarmToggle;
				if (m_alarmToggle == true) {
					m_btnAlarm.setBackgroundResource(R.drawable.arm_down);
					m_AlarmView.setVisibility(ImageView.VISIBLE);

					int maxAlarm = getMaxAlarm();
					int maxRelay = getMaxRelay();

					for (int i = 0;
						 i < 16;
						 i++) {
						// Relay buttons are handled in the same loop, on its first two passes.
						if (i < 2)
						{
							if (i < maxRelay) {
								m_btnRelays[i].setEnabled(true);
								m_btnRelays[i].setTextColor(Color.WHITE);
							} else {
								m_btnRelays[i].setEnabled(false);
								m_btnRelays[i].setTextColor(Color.DKGRAY);
							}
						}
						if (i < maxAlarm) {
							m_btnAlarms[i].setEnabled(true);
							m_btnAlarms[i].setTextColor(Color.WHITE);
						} else {
							m_btnAlarms[i].setEnabled(false);
							m_btnAlarms[i].setTextColor(Color.DKGRAY);
						}
					}
				} else {
					m_btnAlarm.setBackgroundResource(R.drawable.arm);
					m_AlarmView.setVisibility(ImageView.GONE);
					for (int i = 0; i < 16; i++) {
						if (i < 2)
						{
							m_btnRelays[i].setEnabled(false);
							m_btnRelays[i].setTextColor(Color.DKGRAY);
						}
						m_btnAlarms[i].setEnabled(false);
						m_btnAlarms[i].setTextColor(Color.DKGRAY);
					}
				}
			}

		});
	}

	void setVisibleOptionBtn(boolean visible)
	{
		if( visible )
		{
			if( isSupportDual )
			{
				// The button is shown only for dual-capable DVRs, but it is always hidden when asked.
				_BtnOption.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			_BtnOption.setVisibility(View.GONE);
		}
	}



	/**
	 * Portrait PTZ panel toggle; acts only in the single split.
	 */
	void setupPTZButton() {
		m_btnPtz = (Button) findViewById(R.id.ptzbtn);
		m_btnPtz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
                if( m_nDisp == 1 )
                {
                    m_ptzToggle = !m_ptzToggle;
                    if (m_ptzToggle == true) {
                        m_btnPtz.setBackgroundResource(R.drawable.preset_down);
                        m_PtzView.setVisibility(ImageView.VISIBLE);
                    } else {
                        m_btnPtz.setBackgroundResource(R.drawable.preset);
                        m_ptzToggle = false;
                        m_PtzView.setVisibility(ImageView.GONE);
                    }
                }
			}
		});
	}

	/**
	 * Portrait OSD toggle; also updates the landscape OSD text color.
	 */
	void setupOSDButton() {
		m_btnOSD = (Button) findViewById(R.id.btnosd);
		m_btnOSD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				m_osdToggle = !m_osdToggle;
				if (m_osdToggle == true) {
					m_LandOSD.setTextColor(Color.GREEN);
					m_btnOSD.setBackgroundResource(R.drawable.sd_down);
					camName.setVisibility(TextView.VISIBLE);
					time.setVisibility(TextView.VISIBLE);
				} else {
					m_LandOSD.setTextColor(Color.WHITE);
					camName.setVisibility(TextView.GONE);
					time.setVisibility(TextView.GONE);
					m_btnOSD.setBackgroundResource(R.drawable.sd);
				}
			}
		});
	}

	/**
	 * Portrait audio toggle, only in the single split with a session. Turning it on picks the
	 * first visible tile among 0 to 31 (0 if none), passes it one-based to Cmd_Set_AudioCh and
	 * sends -2 on a new thread. Turning it off sends -1.
	 */
	void setupAudioButton() {
		m_btnAudio = (Button) findViewById(R.id.btnaudio);
		m_btnAudio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (m_nDisp != 1)
					return;
				if (m_CmdThread == null)
					return;

				m_audioToggle = !m_audioToggle;
				if (m_audioToggle == true) {
					if (m_nDisp == 1) {
						m_LandAudio.setTextColor(Color.GREEN);
						m_btnAudio.setBackgroundResource(R.drawable.dio_down);
						int CH = 0;
						for (int i = 0; i < 32; i++)
							if (m_Screen[i].getVisibility() == ImageView.VISIBLE) {
								CH = i;
								break;
							}
						m_CmdThread.Cmd_Set_AudioCh(CH + 1);

						new Thread() {
							public void run() {
								m_CmdThread.Cmd_Audio_OutChannel(-2);
							}
						}.start();
					}
				} else {
					m_LandAudio.setTextColor(Color.WHITE);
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

	/**
	 * Capture goes through checkDialog, the same path as the landscape capture button.
	 */
	void setupCaptureButton() {
		m_btnCapture = (Button) findViewById(R.id.btnCapture);
		m_btnCapture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.e("debug", "on capture clicked");
				checkDialog();
			}
		});

	}

	/**
	 * Snapshot save dialog. The constructor grabs the display layout's drawing cache, fills the
	 * name field from date with ':' and '/' replaced by '_', and wires the buttons. OK writes the
	 * grabbed bitmap as a JPEG in the recorder's folder.
	 */
	class CustomDialog extends Dialog implements View.OnClickListener {
		EditText snapshotEdittext;
		Button btnOK;
		Button btnCancel;
		Bitmap captureView;
		String ssPath;
		FileOutputStream fos;
		String strTemp;

		public CustomDialog(Context context) {
			super(context);

			//create drawable outline only
			m_DisplayLayout.setBackgroundResource(R.drawable.captureselector);

			m_DisplayLayout.setDrawingCacheEnabled(true);
			m_DisplayLayout.buildDrawingCache();
			captureView = m_DisplayLayout.getDrawingCache(); // Snapshot capture

			// Without a cached image the constructor stops here, before any content view or button
			// is set.
			if(captureView ==null)
				return;

			// checkDialog passes the activity, so m_Context keeps the same object.
			m_Context = context;
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			setContentView(R.layout.savephotodialog);

			((TextView) findViewById(R.id.textMsg))
					.setText("File name to save");

			// Initialize element components
			snapshotEdittext = (EditText) findViewById(R.id.editText1);
			snapshotEdittext.addTextChangedListener(textWatcherInput);
			btnOK = (Button) findViewById(R.id.btnsave);
			btnCancel = (Button) findViewById(R.id.btncancel);
			btnOK.setOnClickListener(this);
			btnCancel.setOnClickListener(this);
			// Text such as "a/b:c" becomes the default name "a_b_c".
			if (m_CmdThread != null && date != null) {
				ssPath = date.replace(':', '_');
				ssPath = ssPath.replace('/', '_');
				snapshotEdittext.setText(ssPath);
			} else
				snapshotEdittext.setText("");

		}

		public void onClick(View v) {
			if (v == btnOK) {
				ssPath = snapshotEdittext.getText().toString();
				// An empty name does nothing and leaves the dialog open.
				if (ssPath != null && ssPath.length() > 0) {
					String basePath = Environment.getExternalStorageDirectory()
							.toString()
							+ "/"
							+ getAppTitleName()
							+ "/"
							+ m_ClickedConnectInfo.getDvrName();

					File finalfolder = new File(basePath);
					if (!finalfolder.exists())
						finalfolder.mkdirs();

					// Replace invalid characters.
					ssPath = ssPath.replace('/', '_');
					ssPath = ssPath.replace(':', '_');
					// Final path: <storage>/<app title>/<dvr name>/<name>.jpeg.
					ssPath = basePath + "/" + ssPath + ".jpeg";

					File file = new File(ssPath);

					// An existing file is never overwritten; the user must choose another name.
					if (file.exists() == true) {
						// If file already exist, notify that.
						Log.e("File!!!", "The file name already exists!!");
						Toast.makeText(getApplicationContext(),
								"The file name already exists.",
								Toast.LENGTH_LONG).show();
						return;
					} else {
						try {
							fos = new FileOutputStream(ssPath);
							captureView.compress(
									Bitmap.CompressFormat.JPEG, 100, fos);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(),
									"The file cannot be saved.",
									Toast.LENGTH_LONG).show();
							return;
						}

						// The toast shows the saved path; one toast object is reused across saves.
						if (m_SnapshotToast == null)
							m_SnapshotToast = Toast.makeText(getApplicationContext(),
									ssPath, Toast.LENGTH_LONG);
						else
							m_SnapshotToast.setText(ssPath);
						m_SnapshotToast.show();
					}

					// The drawing cache is turned off on both Save and Cancel before the dialog
					// closes.
					m_DisplayLayout.setDrawingCacheEnabled(false);

					dismiss();
				}
			} else if (v == btnCancel) {
				m_DisplayLayout.setDrawingCacheEnabled(false);
				dismiss();
			}
		}

		/**
		 * Rejects names that start with '.' or contain \ / : * ? | " < >. A rejected edit restores
		 * the text saved in beforeTextChanged: typing ':' after "cam" puts "cam" back. The restore
		 * triggers the watcher again, and the restored text passes.
		 */
		TextWatcher textWatcherInput = new TextWatcher() {
			public void afterTextChanged(Editable s) {
				String strInput = s.toString();
				int Length = strInput.length();

				if (Length <= 0)
					return;

				char c = strInput.charAt(0); // get index 0
				if (c == '.') {
					snapshotEdittext.setText(m_BeforeStr); // do not input '.'
					return;
				}

				for (int i = 0; i < Length; i++) {
					c = strInput.charAt(i);
					if (c == '\\' || c == '/' || c == ':' || c == '*'
							|| c == '?' || c == '|' || c == '"' || c == '<'
							|| c == '>') { // Restrict invalid characters
						snapshotEdittext.setText(m_BeforeStr);
						return;
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Runs before each change, so m_BeforeStr always holds the last accepted text.
				m_BeforeStr = s.toString();
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// does nothing
			}
		};
	}

	/**
	 * Cover-flow adapter over prebuilt views: the constructor creates one 200 x 150 FIT_XY
	 * ImageView per bitmap. getView ignores convertView and returns the prebuilt view for the
	 * position; getItem and getItemId return the position.
	 */
	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private int cnt;
		private Context mContext;
		private Integer mImageIds = R.drawable.list_icon;
		private ImageView[] iv;

		public ImageAdapter(Context c, ArrayList<Bitmap> list) {
			mContext = c;
			cnt = list.size();
			iv = new ImageView[cnt];
			for (int i = 0; i < cnt; i++) {
				iv[i] = new ImageView(mContext);
				// The list icon is set first and then replaced by the bitmap two lines below.
				iv[i].setImageResource(mImageIds);
				iv[i].setScaleType(ImageView.ScaleType.FIT_XY);
				iv[i].setLayoutParams(new Gallery.LayoutParams(200, 150));
				iv[i].setImageBitmap(list.get(i));
			}

		}

		public int getCount() {
			return cnt;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			return iv[position];
		}

	}

	// database
	public void setDB_Delay() {
		// Loads row 0 of the delay table, creating the default row first if it is missing. An
		// SQLException while opening is printed, and the fetch still runs.
		m_DelayDBAdapter = new DelayDBAdapter(this);
		try {
			m_DelayDBAdapter.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		DelayVO tmpVo = m_DelayDBAdapter.fetchRow(0L);
		if (tmpVo == null) {
			m_DelayDBAdapter.defaultRow();
			m_DelayVO = m_DelayDBAdapter.fetchRow(0L);
		} else
			m_DelayVO = tmpVo;
	}

	/**
	 * Always returns 0, not m_nCh.
	 */
	public int getCurrentChannel() {
		return 0;
	}

	/**
	 * Empty animation callbacks; Live is the listener for the cover-flow fade.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
