package com.weltador.mviewer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.weltador.mviewer.db.mViewerDBAdapter;
import com.weltador.mviewer.network.netcmd;
import com.weltador.mviewer.vo.ConnectInfo;
import com.gartatro.android.RecycleUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class Live extends Activity  implements Animation.AnimationListener
{
	/**
	 * Static, so this value is shared by every Live instance.
	 */
	private static boolean		m_IsConnected = false;
	
	private int m_nTimeout;
	private int m_nCount;
	private boolean m_bDoubleCheck;
	private boolean m_bUseTimeout;
	
	// Context
	Context m_Context;
	
	// Handler
	public Handler m_handler;

	// Command
	private netcmd m_CmdThread;
	
	// connection info
	private mViewerDBAdapter m_DbAdapter;
	
	Cursor m_ConnectInfoCursor;
	ConnectInfo m_ClickedConnectInfo;
	
	
	public int max_cam = 32;

	TextView camName;
	
	LinearLayout m_DisplayLayout;
	// buttons
	Button _BtnOption;
	
	View m_LandScapeBtnView = null;
	
	LinearLayout m_timeLayout;

	public String date;

	View m_AlarmView = null;
	View m_VrListView = null;
	
	private boolean m_bOrienFlag = false;
	private boolean m_bLand = false;
	
	long[] _mask = new long[36];
	
	int  m_nCh = 0;	
	
	boolean m_bCaptured = false;


	Button[] m_btnAlarms = new Button[16];
	Button[] m_btnRelays = new Button[2];
	
	public int m_nDisp = 4;
		
	public ImageView[] m_Screen = new ImageView[36];
	
	/**
	 * Toggles between the two 16-camera pages, chosen from the page pos falls on (pos / 16). Pages
	 * from 2 up do nothing. Boards with 16 or fewer cameras have no second page.
	 */
	private void flip16(int pos) {
		if(max_cam<=16) return ;
		
		if (m_CmdThread == null) return ;
		
		int ch = pos / 16;
		
		if(ch==0) {
			camName.setText("Cam17~32");
			// The mask is cleared first so only the new page's channels stay set. It has one entry
			// per screen slot, 36 in all, matching m_Screen.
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
	 * Steps through 9-camera pages, chosen from the page pos falls on. For pos 12, 12 / 9 = 1
	 * picks the second page. Boards with at most 16 cameras wrap from page 1 back to Cam1~9.
	 * Larger boards go on to 19~27, then 28~32, and page 3 returns to 1~9.
	 */
	private void flip9(int pos) {		
		
		if (m_CmdThread == null) return ;
		
		int ch = pos / 9;
		
		if(ch==0) {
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
			_mask[16] = 1;
			_mask[17] = 1;
			ChangeChOptional(_mask);
			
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
	
	private void saveFirstImage(){
		
		// The background is set before the storage checks, so it changes even when nothing is
		// saved.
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
			// getThumImage reads when passed the DVR name.
			String nowFolderpath = Environment.getExternalStorageDirectory().toString() + "/" + getAppTitleName()+ "/" + m_ClickedConnectInfo.getDvrName();
			
			File folder = new File(nowFolderpath);
			if(!folder.exists()) {
				folder.mkdirs();
			}
			String fileName = nowFolderpath + "/" + m_ClickedConnectInfo.getDvrName() + ".jpeg";
			
			try {
				if(m_ClickedConnectInfo != null) {
					FileOutputStream fos = new FileOutputStream(fileName);
					captureView.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				}
			} catch (FileNotFoundException e) {
				m_bCaptured = true;
				e.printStackTrace();
			}
			
			// m_bCaptured ends true whether or not the file could be opened.
			m_bCaptured = true;
			
		}
		
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// The option button comes back only when a landscape button view exists.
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
			
        // Sent after every configuration change, not only portrait or landscape. gogo sends the
        // same message.
        m_handler.sendMessage(m_handler.obtainMessage(9, -1));
		
	}

	/**
	 * Returns null only when an existing file fails to decode. A missing file falls back to
	 * list_icon.
	 */
	private Bitmap getThumImage(String fileName){
		
		Bitmap bm;
		
		String imgPath = Environment.getExternalStorageDirectory().toString() + "/" + getAppTitleName()+ "/" + fileName + "/" + fileName + ".jpeg";
		
		File file = new File(imgPath);
		boolean fileExists = file.exists();
		
		if(fileExists) {
			BitmapFactory.Options bfo = new BitmapFactory.Options();
			// Decodes at a quarter of the width and height, one sixteenth of the pixels.
			bfo.inSampleSize = 4;
			
			bm = BitmapFactory.decodeFile(imgPath,bfo);
			if(bm == null) {
				Log.e("Live.getThumImage()","map is NULL!!!");
				return null;
			}
		}else {
			bm = BitmapFactory.decodeResource(getResources(),R.drawable.list_icon);
		}		
		
		// The decoded image is copied into a new bitmap so there is a mutable canvas to draw the
		// label on.
		Bitmap bmpNew = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bmpNew);
		
		canvas.drawBitmap(bm, 0,0,null);
		
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStrokeMiter(3);
		p.setAntiAlias(true);
		p.setTextAlign(Paint.Align.LEFT);

		if(fileExists){
			p.setColor(Color.BLACK);
			// The dark bar, and the text size and baseline, all use one eighth of the height. For
			// a 240 px image the bar is 30 px, the text size is 30 and the baseline sits at 27.
			canvas.drawRect(0,0,canvas.getWidth(),bm.getHeight()/8, p);			
		}
		
		p.setTextSize(bm.getHeight()/8);
		p.setColor(Color.WHITE);
		canvas.drawText(fileName, 3, bm.getHeight()/8-3, p);
		
		
		return bmpNew;
	}
	
	public ArrayList<ConnectInfo> getConnectInfoList()
	{
		ArrayList<ConnectInfo> connect_info_list = new ArrayList<ConnectInfo>();
		
		m_ConnectInfoCursor = m_DbAdapter.getAllEntries();
		
		try{
			startManagingCursor(m_ConnectInfoCursor);
			m_ConnectInfoCursor.requery();

			if(m_ConnectInfoCursor.moveToFirst())
			{
				do
				{
					ConnectInfo connect_info = new ConnectInfo();
					// The column indexes follow the adapter's column order: 0 id, 1 ip, 2 command
					// port, 3 stream port, 4 user, 5 password, 6 name.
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
	
	private void GotoPreset(int preset_num)
	{
		byte[] TxData = new byte[8];
		
		// Byte 0 carries the channel and byte 4 the preset. A preset above 127 keeps its low 8
		// bits as a signed byte.
		TxData[0] = (byte)m_nCh;	//Channel					 
		TxData[1] = 0;
		TxData[2] = 0;
		TxData[3] = 0;
		TxData[4] = (byte) preset_num;
		TxData[5] = 0;
		TxData[6] = 0;
		TxData[7] = 0;
		
		// The buffer is built before this check, but nothing is sent without a command thread.
		if (m_CmdThread == null) return ;
		
		m_CmdThread.CMD_Set_SendData('\u0400', '\u0415', TxData, 8);
		
		// The write runs on a new thread, off the UI thread.
		new Thread() {
			public void run() {
				m_CmdThread.CmdWriteThread();				
			}
		}.start();
	}
	void gogo() {
		m_handler.sendMessage(m_handler.obtainMessage(9, -1));
	}

	
	public void setPTZ(int direction)
	{	
		
		
		if (m_CmdThread == null) return ;
		if (m_nDisp != 1) return;	//PTZ는 전챙 상태에서만 가능하다.
		
		byte[] TxData = new byte[8];
		
		TxData[1] = 0;
		TxData[2] = 0;
		TxData[3] = 0;
		Log.d("TAG","Ch="+m_nCh);
		TxData[0] = (byte)m_nCh;
		
		// each direction code maps to its own PTZ command
		if (direction == 1025) {
			// Only the first 4 bytes of TxData go out, and byte 0 holds the channel.
			m_CmdThread.CMD_Set_SendData( '\u0400',
										  '\u0401',
										  TxData, 4);
			
			new Thread() {
				public void run() {
					m_CmdThread.CmdWriteThread();
				}
			}.start();
			
		} else if (direction == 1026) {			
			m_CmdThread.CMD_Set_SendData( '\u0400',
										  '\u0402',
										  TxData, 4);
			new Thread() {
				public void run() {
					m_CmdThread.CmdWriteThread();
				}
			}.start();
		} else if (direction == 1027) {			
			m_CmdThread.CMD_Set_SendData( '\u0400', 
										  '\u0403',
										  TxData, 4);
			new Thread() {
				public void run() {
					m_CmdThread.CmdWriteThread();
				}
			}.start();
		} else if (direction == 1028) {
			m_CmdThread.CMD_Set_SendData( '\u0400', 
										  '\u0404',
										  TxData, 4);
			new Thread() {
				public void run() {
					m_CmdThread.CmdWriteThread();
				}
			}.start();
		} else if (direction == 1029) {
		
			m_CmdThread.CMD_Set_SendData('\u0400', 
										  '\u0405',
										  TxData, 4);
			new Thread() {
				public void run() {
					m_CmdThread.CmdWriteThread();
				}
			}.start();
		} else if (direction == 1030) {
			
			m_CmdThread.CMD_Set_SendData('\u0400', 
										  '\u0406',
										  TxData, 4);
			new Thread() {
				public void run() {
					m_CmdThread.CmdWriteThread();
				}
			}.start();
		} else if (direction == 1031) {
			
			m_CmdThread.CMD_Set_SendData('\u0400', 
										  '\u0407',
										  TxData, 4);
			new Thread() {
				public void run() {
					m_CmdThread.CmdWriteThread();
				}
			}.start(); 
		} else if (direction == 1032) {
			
			m_CmdThread.CMD_Set_SendData('\u0400', 
										  '\u0408',
										  TxData, 4);
			new Thread() {
				public void run() {
					m_CmdThread.CmdWriteThread();
				}
			}.start();
			
		} else if (direction == 1033) {
			m_CmdThread.CMD_Set_SendData('\u0400', 
										  '\u0409',
										  TxData, 4);
			new Thread() {
				public void run() {
					m_CmdThread.CmdWriteThread();
				}
			}.start();
			
		} else if (direction == 1040) {
			m_CmdThread.CMD_Set_SendData('\u0400', 
										  '\u0410',
										  TxData, 4);
			new Thread() {
				public void run() {
					m_CmdThread.CmdWriteThread();
				}
			}.start();
			
		} else if (direction == 1047) {
			m_CmdThread.CMD_Set_SendData('\u0400', 
										  '\u0417',
										  TxData, 4);
			new Thread() {
				public void run() {
					m_CmdThread.CmdWriteThread();
				}
			}.start();
			
		}
	}
	
	
	public void checkDialog() {
		// The touch delay is set before the permission and storage checks, so a refused tap still
		// starts the delay.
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
		
		CustomDialog m_Dialog = new CustomDialog(this);
		m_Dialog.show();
		Log.e("debug","checkDialog()4");
		
	}
	
	public boolean isConnected()
	{
		return m_IsConnected;
	}
	
	public int nowDisp()
	{
		return m_nDisp;
	}
	
	   /**
	    * Restarts the first phase at the full timeout and leaves the second phase.
	    */
	   public void resetCounter()
	    {
	    	m_nCount = m_nTimeout;
	    	m_bDoubleCheck = false;
	    }
	    
	    /**
	     * Returns true only after the full timeout plus a shorter second phase. When the count
	     * drops below zero it restarts at 6 and then drops by two per call. With a timeout of 2,
	     * calls 1 to 3 are false (the count goes 1, 0, then -1 resets to 6 and drops to 5), calls
	     * 4 and 5 take it to 3 and 1, and call 6 reaches -1 and returns true. It stays false while
	     * m_bUseTimeout is off.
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
	 * Any state other than MEDIA_MOUNTED fails, read-only included, and shows a toast.
	 */
	public boolean checkSDCard(){

		String state = Environment.getExternalStorageState();
		if(!state.equals(Environment.MEDIA_MOUNTED)) {
			state = state+"SD Card is "+state+"\n";
		    String errMsg = state+"Can't make a snapshot because SD card is not found.";
		    Toast.makeText(this.m_Context,errMsg,Toast.LENGTH_LONG).show();
		    return false;
		}
		return true;
	}
	
	/**
	 * Both branches show the same dialog and return false. This method never requests the
	 * permission itself.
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

 
	public void recycleScreen() {
		// The loop bounds 36, 16 and 2 match the sizes of m_Screen, m_btnAlarms and m_btnRelays.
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
}
