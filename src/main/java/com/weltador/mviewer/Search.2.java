package com.weltador.mviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.weltador.mviewer.db.mViewerDBAdapter;
import com.weltador.mviewer.gallery.CoverFlow;
import com.weltador.mviewer.network.netcmd;
import com.weltador.mviewer.vo.ConnectInfo;
import com.weltador.mviewer.vo.DelayVO;
import com.weltador.mviewer.vo.SearchTime;
import com.gartatro.android.RecycleUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;

// Search and playback activity.
public class Search extends Activity implements Animation.AnimationListener {
	private netcmd m_Cmd = null;
	private boolean m_bDisconnectFlag = false;		
	boolean m_bEndCapture = false;	
	private boolean m_bReconnect=false;
	ConnectInfo m_ReconnectInfo;
	private boolean m_bPrint_OutOfMemory_Message;
	
	ProgressDialog m_ConnectDialog;	
	Context m_Context = null;
	ConnectInfo m_ConnectInfo = null;	
	private int EXIT_DELAY;
	
	PointF start;      
	   
	private int m_nselectedList;
	
	/**
	 * Shows the stream quality picker. Index 0 is "High Quality" and 1 is "Low Quality". Tapping a
	 * row only stores the index; the stream changes when Ok is pressed.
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
				if(m_nselectedList == 0){
					// High quality sends an all-zero dual mask for all 36 channels. Low quality
					// sends _mask as it stands.
					for(int i=0;i<36;i++)
						_dualmask[i]=0;
					m_Cmd.CMD_Set_DualStream_Data(false,_dualmask);
					// The search request runs on a worker thread so the network call stays off the
					// UI thread.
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
				
				// Zoom is reset after every Ok, whichever quality was chosen.
				initZoom();
			}
		})
		.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
    
    			}
		});
    
		builder.show();
	}
	
	public int GetSelectedList(){
		return m_nselectedList;
	}
	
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
				
				// In states other than 2, 3 and 4, Back disconnects and returns to the device
				// list. In those three states it sends a search command and a disconnect instead.
				// Both paths set the state to 7 first.
				if( m_nCurrentPlay != 2 && m_nCurrentPlay != 3 && m_nCurrentPlay != 4 )
				{
					m_nCurrentPlay = 7;
					DisconnectAll();
					
					try
					{
						// A short pause after DisconnectAll before the device list starts. An
						// interrupt is only logged, and the switch still happens.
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
					m_nCurrentPlay = 7; 
					// With no command object, the key is reported as not handled and nothing is
					// sent.
					if( m_Cmd == null) 
						return false;
					
					m_Cmd.CMD_Set_Search_Data((short) 1282, _mask,getSearchTime(),0); 
					new Thread(){
						public void run(){
							m_Cmd.Cmd_Search_Thread();							
						}
					}.start();	
						
					if( m_ConnectDialog.isShowing() )
					{
						m_ConnectDialog.dismiss();						
	 				}
					else
						if( m_ConnectDialog.isShowing() == false )
						{
							m_bDisconnectFlag = true;
							gogo();
						}
				}

				gogo();
				return true;
			}
		}
		// Keys not handled above fall back to the default Activity handling.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{    
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.search);	
		
		m_bPrint_OutOfMemory_Message = false;
		
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
		m_Context = this;
		
		// findViewById only searches views already attached, so ids inside these inflated layouts
		// can be found only after addContentView below. Each overlay fills the whole window.
		m_speedTextView = (View)getLayoutInflater().inflate(R.layout.playback_text, null);		 
		_optionBtnView =(View)getLayoutInflater().inflate(R.layout.optionbtnsearch, null);
		m_LandScapeBtnView =(View)getLayoutInflater().inflate(R.layout.searchlandscapebtns, null);
		m_coverFlowView = (View)getLayoutInflater().inflate(R.layout.searchcoverflowlayout, null);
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
		setupLandTimeSeekbarButtons();
		setupSearchAudioButtons();
		setupSearchOSDButton();
		setupBtnDivisionButton();
		setupDvrListButton();
		
		m_SpeedText = (TextView) findViewById(R.id.searchSpeedText);
		m_SpeedText.setText("PLAY");
		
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
		
		// Starts on index 1 (Low) before the option button is set up.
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
				
		m_DbAdapter= new mViewerDBAdapter(this);
		m_DbAdapter.open();
		
		setDB_Delay();
		// setDB_Delay fills m_VoD, so it must run first. Codes 0 to 5 map to 0, 60, 180, 300, 600
		// and 5. Any other code falls back to 0. A result of exactly 5 later skips PauseTimer.
		int delay = (int) m_VoD.get_delay();
		
		// Map the stored delay setting to the exit delay
		if(delay == 0)
			EXIT_DELAY = 0;
		else if(delay == 1)
			EXIT_DELAY = 60;
		else if (delay == 2)
			EXIT_DELAY = 180;
		else if (delay == 3)
			EXIT_DELAY = 300;
		else if (delay == 4)
			EXIT_DELAY = 600;
		else if (delay == 5)
			EXIT_DELAY = 5;
		else
			EXIT_DELAY = 0;
	    
	    setupLiveOnSearchButton();
		setupSearchCalendarButton();	 
		
		m_DisplayLayout = (LinearLayout) findViewById(R.id.searchDisplay);
		m_CoverFlow = new CoverFlow(this);
		
		// 리스트의 썸네일 Image 설정
		ArrayList<ConnectInfo> connectInfoList = getConnectInfoList();
		// One thumbnail per entry, in list order, so a cover flow position indexes the same
		// ConnectInfo at the click handler.
		ArrayList<Bitmap> imgCache = new ArrayList<Bitmap>();
		for( int i=0; i<connectInfoList.size(); i++ )
		{
			imgCache.add(getThumImage(connectInfoList.get(i).getDvrName()));
		}
		m_CoverFlow.setAdapter(new ImageAdapter(this, imgCache));
		
		m_CoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			 public void onItemClick(AdapterView<?> parent, View v, int position, long id){
				Animation fadeAnimation = AnimationUtils.loadAnimation(Search.this, R.anim.fade);
				fadeAnimation.setAnimationListener(Search.this );
				v.startAnimation(fadeAnimation);
			
				// Looks the entry up by position again. This relies on getConnectInfoList
				// returning the same order as when the thumbnails were built.
				m_ReconnectInfo = getConnectInfoList().get(position);
				// Both flags are set before gogo() so it disconnects and then reconnects to the
				// chosen device.
				m_bDisconnectFlag = true;
				m_bReconnect = true;
				gogo();
			 }			
		});	
		
		setupDisconnectButton();
		setupCaptureButton();	
		
		m_playControl[0] = (Button)findViewById(R.id.search_bend);
	    m_playControl[1] = (Button)findViewById(R.id.search_bframe);
	    m_playControl[2] = (Button)findViewById(R.id.search_bward);
	    m_playControl[3] = (Button)findViewById(R.id.search_play);
	    m_playControl[4] = (Button)findViewById(R.id.search_ff);
	    m_playControl[5] = (Button)findViewById(R.id.search_frame);
	    m_playControl[6] = (Button)findViewById(R.id.search_fend);
	    
	    // All seven play buttons share one handler; setPlayControl tells them apart by the clicked
	    // view.
	    for (int i=0;i<7;i++)
		{
        	m_playControl[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
            		setPlayControl(v);
                };
            });
		}
	    
	    m_Param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT,1);
	    		
		m_MainLayout = (LinearLayout) findViewById(R.id.searchCoverFlowImage);
		
		m_CoverFlow.setLayoutParams(m_Param);
		m_MainLayout.addView(m_CoverFlow);
		
		m_Layout1 = (LinearLayout) findViewById(R.id.searchLine_1);
	    m_Layout2 = (LinearLayout) findViewById(R.id.searchLine_2);
	    m_Layout3 = (LinearLayout) findViewById(R.id.searchLine_3);
	    m_Layout4 = (LinearLayout) findViewById(R.id.searchLine_4);
	    m_viewFlipper = (ViewFlipper) findViewById(R.id.searchViewFlipper);
	    m_viewFlipper.setOnTouchListener(MyTouchListener);
	    
	    m_CoverFlow.setLayoutParams(m_Param);
	    m_Layout1.setLayoutParams(m_Param);
	    m_Layout2.setLayoutParams(m_Param);
	    m_Layout3.setLayoutParams(m_Param);
	    m_Layout4.setLayoutParams(m_Param);	
	    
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
		
		setupSplitButtons();		
		setupHandleMessageEvent();
		
		// Empties the four rows before the tiles are handed out again. addView throws
		// IllegalStateException for a view that still has a parent.
		m_Layout1.removeAllViews();
	    m_Layout2.removeAllViews();
	    m_Layout3.removeAllViews();
	    m_Layout4.removeAllViews();
		
	    for (int i=0;i<36;i++)
		{
	    	// Indices with i % 4 of 0 or 1, up to 29, go to row 1. All others, including 32 to 35,
	    	// go to row 2. So channels 1 and 2 sit on top and 3 and 4 below, forming the 2x2
	    	// layout.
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
	    	// Only the first four tiles are shown, which matches m_nDisp = 4 and the pressed
	    	// 4-split button.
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
  				
		intent=this.getIntent();
		// The intent must carry "searchTime"; its fields are read without a null check.
		m_sTime = intent.getParcelableExtra("searchTime");
		m_nYear = m_sTime.getnYear();
		m_nMonth = m_sTime.getnMonth();
		m_nDay = m_sTime.getnDay();
		
		Log.i("Y/M/D",m_nYear+""+m_nMonth+""+m_nDay);
		
		m_ConnectInfo = intent.getParcelableExtra("connectInfo");
		
	    //DVR Connect		
        if(m_ConnectInfo != null)
        {  		 
        	// The dialog can be cancelled. Cancelling disconnects, opens the device list, closes
        	// the database and finishes this activity.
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
        	
        	// m_Cmd stays null when no connectInfo was passed. Methods that use it check for null.
        	m_Cmd = new netcmd(this,m_ConnectInfo.getIp(),m_ConnectInfo.getCmdPort(),m_ConnectInfo.getStreamPort(),m_ConnectInfo.getUser(),m_ConnectInfo.getPass());
    	
			if(m_Cmd != null ){
				// Runable(true) is set before start() so the thread runs with its flag already on.
				m_Cmd.Runable(true);
				m_Cmd.start();
			}
        }     
        
        
        // m_ConnectInfo is read here outside the null check above, so a "connectInfo" extra is
        // required.
        m_TextView.setText(m_ConnectInfo.getDvrName());
    	m_TextView2.setText(m_ConnectInfo.getIp());
    	
    	m_calendar.set(Calendar.HOUR_OF_DAY,m_sTime.getnHour());
		m_calendar.set(Calendar.MINUTE,m_sTime.getnMin());
		m_calendar.set(Calendar.SECOND,m_sTime.getnSec());
			
		String amPmText;
		// 12-hour text with an AM/PM marker. For example, 14:05:09 becomes "PM 02:05:09" in an
		// English locale.
		amPmText = DateFormat.format("aa hh:mm:ss", m_calendar.getTime()).toString();
	
		m_timeView.setText(amPmText);
		
		m_archive = (Button)findViewById(R.id.btn_archive);
		m_archive.setVisibility(View.GONE);
		
		// PauseTimer is skipped only when EXIT_DELAY is 5.
		m_DelayTimer();
			if(EXIT_DELAY != 5){
					PauseTimer();
		} 
			
		// Every new screen starts with frame skip off.
		setStartFrameSkip();		
		
		RecycleUtils.checkUsedMemory("Search.onCreate()");
	}
	
	public int m_nDisp = 4;
	
	public ImageView[] m_Screen = new ImageView[36];
	    
	LinearLayout m_DisplayLayout;
	
	private CoverFlow m_CoverFlow; 
	
	LinearLayout m_Bottom_1;
	LinearLayout.LayoutParams m_Param;
	TextView camName;
    TextView time;
	View m_coverFlowView;      
    
	LinearLayout m_Layout1, m_Layout2, m_Layout3, m_Layout4;
	
	LinearLayout m_LinearLayout2;
	Button m_BtnSplit1;
	Button m_BtnSplit4;
	Button m_BtnSplit9;
	Button m_BtnSplit16;
	
	TextView m_TextView, m_TextView2;
	LinearLayout m_MainLayout;

	
	private ViewFlipper m_viewFlipper ;
	LinearLayout m_timeLayout;

	private View m_LandScapeBtnView;
	View _optionBtnView = null;
	Button 		_BtnOption;
	LinearLayout m_Searchlandtop;
	LinearLayout m_Topmargins;
	LinearLayout m_Displaybottommargin;
	
	public TextView m_SpeedText;
	public View m_speedTextView;
	private TextView m_timeView;
	private Calendar m_calendar;
	public SearchTime m_sTime;
	Button m_archive;
	
	/**
	 * One mask entry per channel tile; both arrays match the 36 entries of m_Screen.
	 */
	long[] _mask = new long[36];
	long[] _dualmask = new long[36];
	
	public int m_nYear = 0;
	public int m_nMonth = 0;
	public int m_nDay = 0;
	
	Button[] m_playControl = new Button[7];
	public int m_nCurrentPlay = 3;
	
	private boolean m_bDoubleCheck;
	View.OnTouchListener MyTouchListener;
	
	public int m_nWidth;
	
	private mViewerDBAdapter		m_DbAdapter;
	DelayVO				m_VoD;
	
	public Timer m_DelayTimer;

	
	boolean m_bFrameSkip = false;
	
	void setStartFrameSkip()
	{
		m_bFrameSkip = false;
	}
	
	/**
	 * Does nothing, and leaves m_bFrameSkip unchanged, while there is no command object or stream.
	 * The flag and the stream setting therefore change together or not at all.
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
	 * The mode is stored on the calling thread. The request to the device runs on a worker thread.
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
	
	/**
	 * Only a true bState changes frame skip and dual stream. 4, 9 and 16 splits always skip
	 * frames. The single view skips only when wide and not in state 5. Other m_nDisp values leave
	 * both unchanged. setEndFrameSkipOff runs in every case.
	 */
	void ChangeChOptional(boolean bState)
	{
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
		
		setEndFrameSkipOff();
	}
}
