package com.weltador.mviewer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.weltador.mviewer.archive.archive_activity;
import com.weltador.mviewer.db.DelayDBAdapter;
import com.weltador.mviewer.network.netcmd;
import com.weltador.mviewer.vo.ConnectInfo;
import com.weltador.mviewer.vo.DelayVO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.sql.SQLException;
import java.util.ArrayList;

public class Search extends Activity implements Animation.AnimationListener{
	
	public ImageView[] m_Screen = new ImageView[36];
	public int m_nDisp = 4;

	private int m_nExit;
	
	private netcmd	m_Cmd = null;
	private boolean m_bAudioToggle = false;
	
	LinearLayout	m_DisplayLayout;

	Context m_Context;

	PointF start;

	ConnectInfo				m_ConnectInfo;
	private int				m_nCurCam;
	
	DelayVO m_VoD;
	
	boolean				m_FrameSkipSpecialBit = false;
	long[] _mask = new long[36];
	
	Button m_btnSpeed;
	Button m_BtnLiveOnSearch;
	Button m_archive;
	
	Button m_BtnDisconnect;
	Button m_BtnCapture;
	Button m_BtnSplit1;
	Button m_BtnSplit4;
	Button m_BtnSplit9;
	Button m_BtnSplit16;
	
	Button m_SearchLandBtnSplit16;
	Button m_SearchLandBtnSplit9;
	Button m_SearchLandBtnSplit4;
	Button m_SearchLandBtnSplit1;
	Button m_SearchLandBtnCapture;
	ToggleButton m_Land_audio;
	Button m_Land_speed;
	Button m_SearchCalendar;
	private Toast m_t; 
	private DelayDBAdapter m_DelayDBAdapter; 
	
	public String date;
	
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
	
	void setupLandCaptureButton()
	{
		m_SearchLandBtnCapture = (Button)findViewById(R.id.searchLandBtnCapture);
		
		// Alpha 70 of 255 leaves the button about 27% opaque, so the video under it stays visible.
		m_SearchLandBtnCapture.getBackground().setAlpha(70);//Alpha value setting

		m_SearchLandBtnCapture.setOnClickListener(new View.OnClickListener() {

		    @Override
			public void onClick(View v) {

				// The landscape capture button does nothing without a command link, while the
				// portrait one opens the dialog regardless.
				if(m_Cmd==null)
					return;
				
				checkdialog();
				
			}//end of onClick
		});
			
	}//end of setupLandCaptureButton
	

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
				setsearchCalendar();
			}//end of onClick
		});
				
	}//end of setupSearchCalendarButton

	void setupSplitButtons()
	{
		m_BtnSplit1 = (Button)findViewById(R.id.searchBtnSplit1);
		// The portrait split buttons call the same handlers as the landscape ones, so both layouts
		// switch the grid the same way.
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

				
				checkdialog();
				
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
			
		m_Cmd.getmNetstream().setNextFrame();
	}
		
	// Replay jog in the given direction
	public void isFrameSkipNextFrame(int dir)
	{
		
		if(m_Cmd==null )
			return;
		
		// The search parameters must be set before the thread starts, since Cmd_Search_Thread runs
		// with whatever was last set.
		m_Cmd.CMD_Set_Search_Data((short) 1282 , _mask , dir,0);
		
	
		new Thread(){
			public void run(){
				m_Cmd.Cmd_Search_Thread();
			}
		}.start();
		

		// Stays 0 if no screen is visible, so audio then falls back to channel 1.
		int m_nPos = 0;
		// 음성듣기 Play 만 승계.
		if ( m_bAudioToggle==true && m_nDisp == 1)
		{
			int i = 0;
			
			// Only the first 16 of the 36 slots are scanned, so those slots must be non-null here.
			for ( i = 0; i < 16;i++)
			{
				if ( m_Screen[i].getVisibility() == View.VISIBLE )
				{
					m_nPos = i;
					break;
				}
			}
			
			// Channels are 1-based: the screen at index 2 selects audio channel 3.
			m_Cmd.Cmd_Set_AudioCh(m_nPos+1);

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
		// so m_VoD is set either way.
		DelayVO vo = m_DelayDBAdapter.fetchRow((long)0);
		
		if(vo == null){
			m_DelayDBAdapter.defaultRow();
			
			m_VoD = m_DelayDBAdapter.fetchRow((long)0);
		}else{
			
			m_VoD = vo;
		}
	}
	
	void setArchiveButton()
	{
		m_archive = (Button)findViewById(R.id.btn_archive);
		m_archive.setOnClickListener(new View.OnClickListener() {

		    @Override
			public void onClick(View v) {

				// The touch delay is checked before anything else so that a double tap cannot
				// disconnect twice or start two archive screens.
				if(isTouchDelay())
					return;
				setTouchDelay();
				
				if(!checkPermission())
					return;
				if(!checkSDCard())
					return;
				
				Log.d("cmd_archive", "DisconnectAll 15-15-15-15");
				// Live streams are dropped before the archive screen opens, and the short sleep
				// blocks the UI thread while they close.
				DisconnectAll();
				
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				Intent intent = new Intent(Search.this, archive_activity.class);
				intent.putExtra("connectInfo", m_ConnectInfo);
				// The camera index is passed 1-based, e.g. m_nCurCam 0 is sent as 1.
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
	
	/**
	 * Every ImageView is built up front, and getView ignores convertView, so the count is fixed at
	 * construction and later changes to the list are not shown.
	 */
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
	            // The list icon is replaced at once by the bitmap set below.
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
	        // This returns the position, not the bitmap.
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

	/**
	 * Text as it was before the latest edit, kept so a rejected edit can be reverted.
	 */
	private String m_beforeStr = null;
	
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
	
			// The snapshot is taken from the drawing cache as the dialog is built, so it shows the
			// screen at the moment capture was pressed. The cache stays enabled until Save or
			// Cancel turns it off.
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
				// With no date, the name field stays empty.
				if(date == null)
					return;
				
				// Path separators are replaced by underscores, e.g. "12:30/5" becomes "12_30_5".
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
				char rule;
				String str = s.toString();
				
				cnt = str.length();
				
				if(cnt<=0)
					return;
				

	            // A name may not start with a dot, so the previous text is restored.
	            if(str.charAt(0) == '.') { //첫글자가 .인경우
	        		snapshotEdittext.setText(m_beforeStr);
	                return;
	            }
	            
				// Any character outside the allowed set reverts the whole field to the previous
				// text, not just the bad character.
				for(int i=0; i<cnt; i++) {
					rule = str.charAt(i);
					if(rule == '\\' || rule == '/' ||
					   rule == ':' || rule == '*' ||
					   rule == '?' || rule == '|' ||
					   rule == '\"'|| rule == '<' || rule == '>') {
						
						snapshotEdittext.setText(m_beforeStr);
					}
				}
			}
		};
		
		@Override
		public void onClick(View snapshotDialog) 
		{

			if(snapshotDialog == btnOK)
			{
				ssPath = snapshotEdittext.getText().toString();
				//파일이름이 없음
				if(ssPath == null)
				{
					return;
				}

				// An empty name does nothing and leaves the dialog open.
				if(ssPath.length() > 0)
				{
					// Files go under external storage, then the app title, then the DVR name, and
					// the folder is created if it does not exist.
					String strDirName = Environment.getExternalStorageDirectory().toString()+"/"+
							getAppTitleName()+"/"+m_ConnectInfo.getDvrName();
						
					File dirFile = new File(strDirName);
					
					if(!dirFile.exists())
					{
						dirFile.mkdirs();
					}
	
					ssPath = ssPath.replace('/', '_');
					ssPath = ssPath.replace(':', '_');
					// A name "cam1" becomes ".../<title>/<dvr>/cam1.jpeg".
					ssPath = strDirName+"/"+ssPath +".jpeg";
					
					File Datefile = new File(ssPath);
					
					// An existing file is never overwritten; the dialog stays open so another name
					// can be entered.
					if(false == Datefile.exists())
					{
						
						try
						{
							
							fos = new FileOutputStream(ssPath);
							// Quality 100 is the highest JPEG setting.
							captureView.compress(Bitmap.CompressFormat.JPEG, 100, fos);
							
						}
						catch (FileNotFoundException e)
						{
	
							e.printStackTrace();
	
						}
						
						//toast띄우기
						if(m_t == null)
							m_t = Toast.makeText(getApplicationContext(), 
									ssPath, Toast.LENGTH_LONG);
						else
							m_t.setText(ssPath);
						
						m_t.show();
	
						// Turning off the cache before dismissing frees the captured bitmap, and
						// Cancel does the same.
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
			else if(snapshotDialog == btnCancel)
			{
				m_DisplayLayout.setDrawingCacheEnabled(false);
				dismiss();
			}
			
		}
	}
	
	


}//end of class Search
