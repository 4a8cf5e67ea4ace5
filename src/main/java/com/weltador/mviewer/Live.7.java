package com.weltador.mviewer;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.weltador.mviewer.network.netcmd;

/**
 * Live view screen showing up to 36 camera slots in rows of 1, 4, 9 or 16 splits.
 */
public class Live extends Activity implements Animation.AnimationListener{
	View m_PtzView=null;
	TextView camName;
	TextView time;
	
	private netcmd m_CmdThread; 
	
	

	private int m_nExit;
	private boolean m_bDisconnectFlag = false;
	private boolean m_bSearchConnect = false;
	
	int m_nCh=0;
	/**
	 * One entry per screen slot, rewritten on every split change.
	 */
	long _mask[] = new long[36];
	Button _BtnOption;
	Button m_btnSearch;
	Button m_btnPtz;
	public boolean m_ptzToggle=false;
	Button m_btnAudio;
	public boolean m_audioToggle=false;
	ToggleButton m_LandOSD;
	Button m_LandCapture;
	Button m_LandSplit1;
	Button m_LandSplit4;
	Button m_LandSplit9;
	Button m_LandSplit16;
	ToggleButton m_LandAudio;
	public boolean m_osdToggle=true;
	LinearLayout m_layout1;
	LinearLayout m_layout2;
	LinearLayout m_layout3;
	LinearLayout m_layout4;
	/**
	 * Current split count; each split button compares against it and returns early on a match.
	 */
	public int m_nDisp = 4;
	public ImageView [] m_Screen = new ImageView[36];
	Button m_btnOSD;
	Button m_btnSplit1;
	Button m_btnSplit4;
	Button m_btnSplit9;
	Button m_btnSplit16;
	
	void setLandOSDButton() {
		m_LandOSD = (ToggleButton)findViewById(R.id.btnliveosd);
		// Background alpha runs 0..255, so 70 is about 27% opaque and lets the video show through.
		m_LandOSD.getBackground().setAlpha(70);
		m_LandOSD.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// OSD starts on; each tap flips it and shows or hides the time and camera name
				// together, with GONE so they take no space.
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
				// Tapping the split that is already shown does nothing.
				if (m_nDisp == 1) {
					return;
				}
				// A tap is dropped while isTouchDelay() is true; setTouchDelay() is armed before
				// any other work, so a quick second tap cannot start another switch.
				if(isTouchDelay()) return;
				setTouchDelay();
				initZoom();
				m_nCh = 0;
				// The PTZ panel is closed on every split change, and its button goes back to the
				// off image.
				if(m_PtzView.getVisibility()==View.VISIBLE){
					m_ptzToggle = false;
					m_PtzView.setVisibility(View.GONE);
					m_btnPtz.setBackgroundResource(R.drawable.preset);
				}
				m_btnAudio.setBackgroundResource(R.drawable.dio);
				m_LandAudio.setChecked(false);
				m_LandAudio.setTextColor (Color.WHITE);
				m_audioToggle = false;
				// The audio command runs on its own thread so the UI thread does not wait on it;
				// the audio buttons above are reset first without waiting for it.
				new Thread() {  
			        public void run() {
			        	m_CmdThread.Cmd_Audio_OutChannel(-1);
			        }
			    }.start(); 
				_BtnOption.setText("Low");
				// The mask has one entry per screen slot: only the first m_nDisp entries are 1
				// before it goes to ChangeChOptional.
				for(int i = 0; i<36; i++)_mask[i] = 0;
				_mask[0] = 1;
				m_nDisp = 1;
				camName.setText("Cam1");
				ChangeChOptional(_mask);
				// All four rows are emptied before any addView, since a view can have only one
				// parent and adding one that still has a parent throws IllegalStateException.
				m_layout1.removeAllViews();
				m_layout2.removeAllViews();
				m_layout3.removeAllViews();
				m_layout4.removeAllViews();
				// In single view all 36 screens share one row, and only screen 0 is left visible.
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
				// Single view is the only layout that turns rescaling off; every other split turns
				// it on.
				m_CmdThread.setRescale(false);
				m_btnSplit1.setBackgroundResource(R.drawable.split1downselector);
				m_btnSplit4.setBackgroundResource(R.drawable.split4selector);
				m_btnSplit9.setBackgroundResource(R.drawable.split9selector);	
				m_btnSplit16.setBackgroundResource(R.drawable.split16selector);
				initScreenRecycle();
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
				// Screens 0..31 go in rows by i % 4: remainders 0 and 1 go to the top row, 2 and 3
				// to the second, so 0,1 sit above 2,3 and form a 2x2 grid.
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
				// Only screens 0..3 stay visible; the rest are hidden whichever row holds them.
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
				// Each row takes three slots of every nine: i % 9 of 0..2 goes to layout1, 3..5 to
				// layout2 and 6..8 to layout3, so 0..8 read as a 3x3 grid.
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
				// The row is (i % 16) / 4; for example screen 21 gives 5 / 4 = 1, the second row.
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
	
	void setSearchButton() {
		m_btnSearch = (Button)findViewById(R.id.searchbtnonlive);
		m_btnSearch.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The exit code and both flags are set before gogo() runs, so it sees them already
				// in place.
				m_nExit=1;
				m_bDisconnectFlag = true;
				m_bSearchConnect = true;
				gogo();
			}
		});
	}
	
	
}
