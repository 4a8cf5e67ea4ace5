package com.weltador.mviewer;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.weltador.mviewer.db.mViewerDBAdapter;
import com.weltador.mviewer.network.netcmd;
import com.weltador.mviewer.vo.ConnectInfo;
import com.weltador.mviewer.vo.SearchTime;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;

public class Search extends Activity implements Animation.AnimationListener{
	
	
	boolean m_bCaptured = false;
	private Calendar m_calendar;
	private View m_LandScapeBtnView;
	int m_nDefaultCam = -1;
	private netcmd m_Cmd = null;
	Cursor m_ConnectInfoCursor;
	private mViewerDBAdapter m_DbAdapter;
	private boolean m_bAudioToggle = false;
	public SearchTime m_sTime;
	public String date;
	private int m_nExit;
	ConnectInfo m_ConnectInfo;
	public int m_nCurrentPlay = 3;
	
	public int m_nDisp = 4;
	
	public int m_nYear = 0;
	public int m_nMonth = 0;
	public int m_nDay = 0;
	/**
	 * An hour, minute and second of -1 mean no frame time has been received yet.
	 */
	public int m_nHour = -1;
	public int m_nMin = -1;
	public int m_nSec = -1;
	
	/**
	 * One entry per camera slot; 1 marks a camera on the current page.
	 */
	long[] _mask = new long[36];
	public int max_cam = 16;
	public Bitmap[] _bitmap = new Bitmap[36];
	public Timer m_PingTimer;
	public Timer m_DelayTimer;
	public Timer m_PauseTimer;
	public TextView m_SpeedText;
	Button m_Land_play;
	LinearLayout m_DisplayLayout;
	TextView camName;
	TextView time;
	public ImageView[] m_Screen = new ImageView[36];
	PointF start;
	/**
	 * Shows the next page of up to nine cameras, wrapping to the first. The page is cam/9, e.g.
	 * cam 12 gives 12/9 = 1, so the third page is shown. Does nothing without a command thread.
	 */
	private void flip9(int cam)
	{
		if(m_Cmd==null)return;
		int index = cam/9;
		
		if(index==0)
		{
			// Under 16 cameras there is no second page, so nothing changes.
			if(max_cam<16)return;
			if(max_cam==16) camName.setText("Cam10~16");
			else camName.setText("Cam10~18");
			
			// This goes out before the mask is cleared, so it gets the previous page's entries;
			// the 1281 call below gets the new page.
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
			_mask[16] = 1;
			_mask[17] = 1;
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
			// With exactly 16 cameras, page 1 wraps back to cameras 1 to 9 instead of showing 19
			// to 27.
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
			// Only five mask entries are set (27 to 31), but all nine screens 27 to 35 are made
			// visible.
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
			// Cams 27 to 35 give page 3, which wraps back to the first nine.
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
	/**
	 * Switches between the two 16-camera pages. Cam 0 to 15 gives page 0 and shows 16 to 31; cam
	 * 16 to 31 gives page 1 and shows 0 to 15. Cam 32 to 35 changes nothing except calling
	 * ChannelChangeOption.
	 */
	private void flip16(int cam)
	{
		int index = cam/16;
		if(index==0)
		{
			// With 16 cameras or fewer the second page does not exist.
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
	public void StartDrawImage(int cam)
	{
		if(m_Cmd==null) return;
		if(m_Cmd.getmNetstream()==null)return;
		synchronized (this) {
			// In single view the frame is always buffered in slot 0, whatever the camera index.
			if(m_nDisp==1)
			{
				if(_bitmap[0]!=null)
				{
					m_Screen[cam].setImageBitmap(_bitmap[0]);
					// Clearing the slot after handing it to the view stops the same frame being
					// drawn twice.
					_bitmap[0]=null;
				}
			}
			else
			{
				// Hidden screens keep their pending bitmap until they become visible.
				if(_bitmap[cam]!=null&&m_Screen[cam].getVisibility()==View.VISIBLE)
				{
					m_Screen[cam].setImageBitmap(_bitmap[cam]);
					_bitmap[cam]=null;
				}
			}
			changeseekbar(cam);
			setTimeView(m_nHour, m_nMin, m_nSec);
			time.setText(date);
		}
		
	}
	public void changeseekbar(int index)
	{
		// The first camera that draws becomes the one that drives the seekbar
		if(m_nDefaultCam==-1) { m_nDefaultCam = index; return; }
		else if(m_nDefaultCam!=index) return;
		
		if(m_calendar.getTime().getSeconds()<m_nSec) return;
		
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
	public void DisconnectAll()
	{
    	// The database is closed even when no command thread is running.
    	m_nExit=1;
		m_DbAdapter.close();
		if( m_Cmd != null && m_Cmd.isRunable() )
		{
			new Thread() {
				@Override
				public void run() {
					if(m_Cmd!=null) m_Cmd.Cmd_Audio_OutChannel(-1);
				}
			}.start();
			m_bAudioToggle = false;
			// The timers are only cancelled on this path, so they must exist whenever the command
			// thread is running.
			m_PingTimer.cancel();
			m_PingTimer = null;
			m_DelayTimer.cancel();
			m_DelayTimer = null;
			m_PauseTimer.cancel();
			m_PauseTimer=null;
			m_Cmd.Runable(false);
			m_Cmd.interrupt();
			try {
				// Waits at most 2 seconds. The reference is dropped even if the thread is still
				// alive.
				m_Cmd.join(2000);
			} catch (InterruptedException e1) {
			}
			m_Cmd=null; 
		}
	}
	public Calendar getCurrentDisplayTime() {
		Calendar temp = Calendar.getInstance();
		// An hour of -1 means no frame time has arrived yet, so the start time from m_sTime is
		// used.
		if (m_nHour == -1) {
			temp.set(m_nYear, m_nMonth, m_nDay, m_sTime.getnHour(),
					m_sTime.getnMin(), m_sTime.getnSec());
		} else {
			temp.set(m_nYear, m_nMonth, m_nDay, m_nHour, m_nMin, m_nSec);
		}
		return temp;
	}
	public long getSearchTime()
	{
		// When the landscape buttons are visible, the time comes from the seekbar calendar instead
		// of the last frame.
		if(m_LandScapeBtnView.getVisibility()!=View.VISIBLE)
		{
			Calendar temp = Calendar.getInstance();
			if(m_nHour==-1)
				temp.set(m_nYear, m_nMonth, m_nDay, m_sTime.getnHour(), m_sTime.getnMin(), m_sTime.getnSec());
			else
				temp.set(m_nYear, m_nMonth, m_nDay, m_nHour, m_nMin, m_nSec);
			// The zone is set after the fields, so the wall-clock time is read as GMT rather than
			// converted. For example, 10:30:00 gives the millis of 10:30:00 GMT on any device. The
			// millisecond field keeps the value from the moment of getInstance.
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
	 * Gives one second past the last frame. For example, 10:59:59 becomes 11:00:00, but 23:59:59
	 * stays 23:59:59 because the day never rolls over.
	 */
	public long getSearchTime1()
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
		// Before any frame, the start time is used with no second added.
		if(m_nHour==-1)
			temp.set(m_nYear, m_nMonth, m_nDay, m_sTime.getnHour(), m_sTime.getnMin(), m_sTime.getnSec());
		else
			temp.set(m_nYear, m_nMonth, m_nDay, hour, min, sec);
		temp.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		return temp.getTimeInMillis();
	}
	/**
	 * Gives 00:00:01 of the selected day in GMT. It also turns end frame skip off as a side
	 * effect.
	 */
	public long getFirstSearchTime()
	{
		Calendar temp = Calendar.getInstance();
		temp.set(m_nYear, m_nMonth, m_nDay, 0, 0, 1);
		temp.setTimeZone(TimeZone.getTimeZone("GMT"));
		long firstime = temp.getTimeInMillis();
		setEndFrameSkipOff();
		return firstime;
	}
	/**
	 * Gives 23:59:59 of the selected day in GMT. It also turns end frame skip off.
	 */
	public long getEndSearchTime()
	{
		Calendar temp = Calendar.getInstance();
		temp.set(m_nYear, m_nMonth, m_nDay, 23, 59, 59);
		temp.setTimeZone(TimeZone.getTimeZone("GMT"));
		long firstime = temp.getTimeInMillis();
		setEndFrameSkipOff();
		return firstime;
	}
	

	private void saveFirstImage() {
		// The background changes even when there is no SD card to save to.
		m_DisplayLayout.setBackgroundResource(R.drawable.captureselector);
		// Without an SD card, or later without a date, m_bCaptured is left unchanged.
		if(!checkSDCard()) return;
		
		m_DisplayLayout.buildDrawingCache();
		Bitmap captureView = m_DisplayLayout.getDrawingCache();
		
		if(m_Cmd!=null)
		{
			if(date==null) return;
			String sd = date.replace(':', '_').replace('/', '_');
			String path = Environment.getExternalStorageDirectory().toString() + "/" + this.getAppTitleName() + "/" + m_ConnectInfo.getDvrName();
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}


			sd = date.replace(':', '_').replace('/', '_');
			// The name is fixed per DVR, so each capture replaces the previous one.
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
	public ArrayList<ConnectInfo> getConnectInfoList() {
		ArrayList<ConnectInfo> connectinfolist = new ArrayList<ConnectInfo>();
		// The cursor is replaced on each call and handed to the activity to manage. An empty table
		// gives an empty list.
		m_ConnectInfoCursor = m_DbAdapter.getAllEntries();
		startManagingCursor(m_ConnectInfoCursor);
		m_ConnectInfoCursor.requery();
		if (m_ConnectInfoCursor.moveToFirst()) {
			do {
				ConnectInfo _temp = new ConnectInfo();
				// Column order: 0 id, 1 ip, 2 cmd port, 3 stream port, 4 user, 5 pass, 6 name.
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
}
