package com.weltador.mviewer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import com.weltador.mviewer.network.netcmd;
import com.gartatro.android.RecycleUtils;

import java.io.File;
import java.util.Calendar;

/*
 * Search (playback) activity: playback control, the time display and seek bar,
 * orientation changes, connection errors, the permission and storage checks,
 * and recycling of the screen views.
 */
public class Search extends Activity implements Animation.AnimationListener{
	LinearLayout m_Bottom_1;
	Cursor m_ConnectInfoCursor;
	Context m_Context;
	LinearLayout m_Displaybottommargin;
	private View m_LandScapeBtnView;
	ToggleButton m_Land_OSD;
	ToggleButton m_Land_audio;
	Button m_Land_bend;
	Button m_Land_bframe;
	Button m_Land_bward;
	Button m_Land_fend;
	Button m_Land_ff;
	Button m_Land_frame;
	Button m_Land_play;
	Button m_Land_speed;
	LinearLayout m_Layout1;
	LinearLayout m_Layout2;
	LinearLayout m_Layout3;
	LinearLayout m_Layout4;
	LinearLayout m_LinearLayout2;
	LinearLayout m_MainLayout;
	Button m_SearchLandBtnCapture;
	Button m_SearchLandBtnSplit1;
	Button m_SearchLandBtnSplit16;
	Button m_SearchLandBtnSplit4;
	Button m_SearchLandBtnSplit9;
	LinearLayout m_Searchlandtop;
	TextView m_TextView;
	TextView m_TextView2;
	LinearLayout m_Topmargins;
	Button m_btnOrientLock;
	Button m_btnSpeed;
	private Calendar m_calendar;
	View m_coverFlowView;
	LinearLayout m_timeLayout;
	private SeekBar m_timeSeekbar;
	private TextView m_timeView;
	long[] _mask = new long[36];
	private boolean m_bAudioToggle = false;

	/**
	 * -1 means no time has been received yet.
	 */
	public int m_nHour = -1;
	public int m_nMin  = -1;
	public int m_nSec  = -1;

	public int m_nCurrSpeed = 1;

	private boolean m_bOrienFlag = false;
	private boolean m_bLand = false;
	public boolean m_bOsdToggle    = true;

	Button[] m_playControl = new Button[7];
	public int m_nCurrentPlay = 3;

	private netcmd m_Cmd = null;
	public Handler m_HandlerSearch = null;

	PointF start;

	private boolean m_bPause;

	private int m_nPauseDelay;
	private int m_nExit;
	private int m_nPrevTime;
	/**
	 * Static, so it is shared by every instance and outlives recreation of the activity.
	 */
	private static boolean m_bIsConnected = false;

	/**
	 * Loads "<external storage>/<app name>/<path>/<path>.jpeg" and draws path on it as a caption.
	 * It returns null only when that file exists but cannot be decoded; a missing file gives the
	 * captioned list_icon instead.
	 */
	private Bitmap getThumImage(String path){
		
		Bitmap newImage = null;
		String tempPath = Environment.getExternalStorageDirectory().toString()
				+ "/" +getAppTitleName()+"/" + path + "/" + path + ".jpeg";

		File f = new File(tempPath);
		if(f.exists()){
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height. For example, a 640x480 file comes back
            // as 160x120.
            options.inSampleSize=4;
            Bitmap myImage = BitmapFactory.decodeFile(tempPath, options);
            if(myImage == null){
            	return null;
            }
            else{
            	// The copy goes into a mutable RGB_565 bitmap because a Canvas can only draw on a
            	// mutable bitmap.
            	newImage = Bitmap.createBitmap(myImage.getWidth(), myImage.getHeight(), Bitmap.Config.RGB_565);
        		Canvas c = new Canvas(newImage);

        		c.drawBitmap(myImage, 0, 0, null);
        		Paint pnt = new Paint();
        		pnt.setAntiAlias(true);
        		pnt.setStrokeMiter(3.0f);
        		pnt.setAntiAlias(true);
        		pnt.setTextAlign(Paint.Align.LEFT);
        		pnt.setColor(Color.BLACK);
        		// A black band over the top eighth holds the caption. At 120 px high the band is
        		// 15 px, the text size is 15 and the baseline is 12.
        		c.drawRect(0, 0, c.getWidth(), myImage.getHeight()/8, pnt);
        		pnt.setTextSize(myImage.getHeight()/8);
				pnt.setColor(Color.WHITE);
				c.drawText(path, 3, myImage.getHeight()/8-3, pnt);
        	
        		return newImage;
            }
        	
        }
		else{
			// The fallback icon gets the caption but no black band.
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
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		// The framework requires the super call and throws if it is skipped.
		super.onConfigurationChanged(newConfig);
		
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			// The landscape flags change only when the landscape button view exists.
			if(m_LandScapeBtnView != null){
				m_LandScapeBtnView.setVisibility(View.GONE);
				m_bOrienFlag = true;
				m_bLand = false;
			}
			if(m_nCurrentPlay != 2 || m_nCurrentPlay != 3 || m_nCurrentPlay != 4){
				m_LinearLayout2.setVisibility(View.VISIBLE);
				m_Bottom_1.setVisibility(View.VISIBLE);
			}
			m_timeLayout.setVerticalGravity(Gravity.TOP);
			setSeekbarPosition(m_nHour, m_nMin, m_nSec);
			

			
		}
		else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			if(m_LandScapeBtnView != null){
				// Speed 32 is labelled EXTREME instead of "Speed x32".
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
			if(m_nCurrentPlay != 2 || m_nCurrentPlay != 3 || m_nCurrentPlay != 4){
				m_LandScapeBtnView.setVisibility(View.VISIBLE);
				m_LinearLayout2.setVisibility(View.GONE);
				m_Bottom_1.setVisibility(View.GONE);
			}
			if(m_SpeedText.getText() == "STOP"){
				changeSeekbarVisible(true);
			}
			m_timeLayout.setVerticalGravity(Gravity.BOTTOM);
			setSeekbarPosition(m_nHour, m_nMin, m_nSec);
			
			
		}
		// Every orientation change posts message 21 with obj -1, the same as gogo().
		// m_HandlerSearch must be set before any configuration change.
		Handler handler = m_HandlerSearch;
		Message msg = handler.obtainMessage(21);
		msg.obj = -1;
		m_HandlerSearch.sendMessage(msg);
		
	}

	public void ConnectionError(int nError)
	{
		// Clearing m_Cmd turns later calls into no-ops, so only the first error shows a dialog.
		if(m_Cmd != null){
			if(m_Cmd.isRunable()){
				m_Cmd.Runable(false);
				m_Cmd.interrupt();
				try {
					// Waits at most one second; the reference is dropped even if the thread is
					// still running.
					m_Cmd.join(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
			m_Cmd = null;	

			String msg = "Connect Fail";
			// Codes 13 to 17 get their own text; any other code shows "Connect Fail".
			if(nError == 13)
				msg = "ID ERROR";
			else if(nError == 14)
				msg = "PASSWORD ERROR";
			else if(nError == 15)
				msg = "NO USER";
			else if(nError == 16)
				msg = "MAX CONNECTIONS";
			else if(nError == 17)
				msg = "STREAM PORT ERROR";

			final AlertDialog.Builder alert = new AlertDialog.Builder(m_Context);
			alert.setTitle(getAppTitleName());
			alert.setMessage(msg);
			alert.setPositiveButton("OK", null);
			AlertDialog dialog = alert.show();
			// android.R.id.message exists only after show(), so centring the text has to come
			// after it.
			TextView textView = (TextView) dialog.findViewById(android.R.id.message);
			textView.setGravity(Gravity.CENTER);
		}
	}
	
	void gogo(){
		
		Handler handler = m_HandlerSearch;
		Message msg = handler.obtainMessage(21);
		msg.obj = -1;
		m_HandlerSearch.sendMessage(msg);
		
	}
	
	void ChannelChangeOption(){
		
		m_SpeedText.setText("PLAY");
		m_Land_play.setBackgroundResource(R.drawable.pause);
		m_playControl[3].setBackgroundResource(R.drawable.pause_down);
		initScreenRecycle();
		changeSeekbarVisible(false);
		
	}



	void setTimeView(int deciSecond){
		m_calendar.set(Calendar.HOUR_OF_DAY, (deciSecond/3600));
		// Example: 3725 gives hour 1, minute 62 - 60 = 2 and second 5.
		m_calendar.set(Calendar.MINUTE, (deciSecond/60) - ((deciSecond/3600)*60));
		m_calendar.set(Calendar.SECOND, deciSecond % 60);
		if(m_Cmd.getmModelID() == 200 || m_Cmd.getmModelID() == 201 ||
				 m_Cmd.getmModelID() == 205 || m_Cmd.getmModelID() == 206 ||
				 m_Cmd.getmModelID() == 227 || m_Cmd.getmModelID() == 228 ||
				 m_Cmd.getmModelID() == 229 || m_Cmd.getmModelID() == 230 ||
				 m_Cmd.getmModelID() == 231 || m_Cmd.getmModelID() == 232)
		 {
			if(m_nCurrentPlay <= 2){
					// Values up to 2 accept only a first time or an earlier one. Example: with a
					// previous time of 100, 95 is shown and 105 is ignored. m_nPrevTime 0 means
					// nothing has been shown yet.
					if(m_nPrevTime == 0 || m_nPrevTime > deciSecond){//for pre time
						String time = DateFormat.format("aa hh:mm:ss", m_calendar.getTime()).toString();
						m_timeView.setText(time);
						setSeekbarPosition(deciSecond);
						m_nPrevTime = deciSecond;
					}
			}
			else if(m_nCurrentPlay == 7){
				String time = DateFormat.format("aa hh:mm:ss", m_calendar.getTime()).toString();
				m_timeView.setText(time);
				setSeekbarPosition(deciSecond);
				m_nPrevTime = deciSecond;
			}
			else{
				// Otherwise time may only move forward, unless it jumps back by more than 10.
				// Example: from 100, 95 is ignored but 85 is shown because 15 > 10.
				if (m_nPrevTime == 0 || m_nPrevTime < deciSecond || (m_nPrevTime - deciSecond) > 10) {//for post time force
					String time = DateFormat.format("aa hh:mm:ss", m_calendar.getTime()).toString();
					m_timeView.setText(time);
					setSeekbarPosition(deciSecond);
					m_nPrevTime = deciSecond;
				}
			}
		 }
		 else{
		 String time = DateFormat.format("aa hh:mm:ss", m_calendar.getTime()).toString();
		 m_timeView.setText(time);
		 setSeekbarPosition(deciSecond);
		 }
	}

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
			// Example: 1:02:05 becomes 3725, the same scale setSeekbarPosition(h, m, s) uses.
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

	public void setSeekbarPosition(int deciSecond)
	{
		int SearchSec = deciSecond;
		int i = SearchSec;
		m_timeSeekbar.setProgress(i);
	}

	public void setSeekbarPosition(int dl_h, int dl_m, int dl_s)
	{
		// Progress is counted in seconds, so 1:02:05 sets 3725.
		int SearchSec = dl_h * 60 * 60 + dl_m * 60 + dl_s;
		int i = SearchSec;
		m_timeSeekbar.setProgress(i);
	}

	public void changeSeekbarVisible(boolean flag){
		if(flag){
			m_timeSeekbar.setEnabled(true);
		}
		else{
			m_timeSeekbar.setEnabled(false);
		}
	}
	
	public boolean checkLastTime(){
		
		// True only during the last second of the day, 23:59:59.
		if( (m_calendar.getTime().getHours()) >= 23  && (m_calendar.getTime().getMinutes()) == 59 
				&& (m_calendar.getTime().getSeconds()) >= 59){
			m_playControl[3].setBackgroundResource(R.drawable.play_down);
			m_Land_play.setBackgroundResource(R.drawable.play_down);
			m_SpeedText.setText("STOP");
			Log.e("debug", "checkLastTime");
			// Entering state 7 makes setTimeView show every later time without filtering.
			m_nCurrentPlay = 7;//checkLast
			if(m_Cmd != null){
				m_Cmd.CMD_Set_Search_Data((short)1282, _mask, getSearchTime(),0);
                // The command runs on its own thread so the caller is not blocked.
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
	 * The state is stored before the commands so setTimeView filters with the new value. Audio
	 * channel -1 is sent on a separate thread.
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
	 * The touch delay is set before the checks, so quick repeat taps are ignored even when a check
	 * fails.
	 */
	public void checkdialog(){
		if(isTouchDelay()) return;
		setTouchDelay();

		// checkPermission and checkSDCard show their own messages, so a failure just returns here.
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

	public void resetCounter(){
		m_nCount = m_nTimeout;
		m_bDoubleCheck = false;
	}
	private int m_nCount;
	private int m_nTimeout;
	private boolean m_bDoubleCheck;
	private boolean m_bUseTimeout;
	
	/**
	 * This does nothing unless m_bUseTimeout is set. Outside the listed stop and frame states,
	 * each call counts down once. When the count drops below zero it resets to 6 and arms the
	 * double check. Once armed, the count ends at 5 on that call, and it takes six more decrements
	 * to return true. Playing calls take two each, so that is three playing calls or six stopped
	 * ones. resetCounter disarms it and restores m_nTimeout.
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
	
	public boolean checkSDCard()
	{
		String sSDCardStatus = Environment.getExternalStorageState();

		// Only MEDIA_MOUNTED passes; a read-only or removed card fails.
		if(!sSDCardStatus.equals(Environment.MEDIA_MOUNTED))
		{
			String msg = sSDCardStatus + "SD Card is "+sSDCardStatus+"\n";
			msg += "Can't make a snapshot because SD card is not found.";
			Toast.makeText(m_Context, msg, Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
	private boolean checkPermission(){
		// 0 is PackageManager.PERMISSION_GRANTED. Both rationale branches show the same message
		// and return false.
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= 0) {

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
	public int m_nDisp = 4;
	public ImageView[] m_Screen = new ImageView[36];
	public View m_speedTextView;
	public TextView m_SpeedText;
	public void recycleScreen()
	{
		// All 36 slots are recycled, not just the number m_nDisp shows.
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

	 @Override
	protected void onPause() {
		super.onPause();
		Log.d("STATUS", "onPause");
		// m_nExit is 0 only after onResume, and then the whole task is moved to the back. Setting
		// it to 2 stops a second onPause from repeating that before the next resume.
		if(m_nExit == 0){
			if(moveTaskToBack(true))
				Log.d("STATUS", "onPause OK");
			else
				Log.d("STATUS", "onPause fail");
		}
		m_nExit = 2;
		m_bPause = true;
	}
	 
	 

	@Override
	protected void onResume() {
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
		Log.d("STATUS", "onStop");

	}
	private int EXIT_DELAY;
	public String getAppTitleName(){
		return getString(R.string.app_name);
	}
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
            // Blocks the calling thread for 500 ms between starting the 1282 search and replacing
            // the search data with 1287, so the two commands are not issued back to back.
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

}
