package com.weltador.mviewer;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.weltador.mviewer.network.netcmd;

/**
 * Live view screen: switches between 1, 4, 9 and 16 camera splits and toggles alarm and relay
 * outputs on the connected unit.
 */
public class Live extends Activity implements Animation.AnimationListener {

    /**
     * One on/off flag per output. Alarms use slots 0 to 15 and relays are stored after them at
     * offset getMaxAlarm(), so every index must stay below 32.
     */
    boolean[] m_bAlarmflag = new boolean[32];
    
	View m_PtzView = null;
	
	/**
	 * One entry per screen slot, 1 when that channel is shown in the current split. Every split
	 * change rebuilds it from all zeros.
	 */
	long[] _mask = new long[36];
	Button _BtnOption;
	private int selectedList;
	TextView camName;

	LinearLayout m_layout1;
	LinearLayout m_layout2;
	LinearLayout m_layout3;
	LinearLayout m_layout4;

	Button m_btnSplit1;
	Button m_btnSplit4;
	Button m_btnSplit9;
	Button m_btnSplit16;
	Button m_btnPtz;
	Button m_btnAudio;

	Button[] m_btnAlarms = new Button[16];
	Button[] m_btnRelays = new Button[2];

	public boolean m_ptzToggle = false;
	public boolean m_audioToggle = false;

	/**
	 * Current split count (1, 4, 9 or 16). Tapping the button for the split already shown does
	 * nothing.
	 */
	public int m_nDisp = 4;

	private netcmd m_CmdThread;

	/**
	 * The same 36 views are moved between the row layouts on every split change.
	 */
	public ImageView[] m_Screen = new ImageView[36];

	/**
	 * Binds the 16 alarm and 2 relay buttons. Each tap flips the stored flag, sends the new state
	 * and swaps the button image.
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
            // The tag carries the alarm index that the click handler reads back.
            m_btnAlarms[i].setTag(new Integer(i));
            m_btnAlarms[i].getBackground().setAlpha(100);

            m_btnAlarms[i].setOnClickListener(new View.OnClickListener() {
                final public void onClick(View v) {
                    Button button = (Button)v;
                    int idx = (Integer) button.getTag();

                    // The flag flips first, so the state that is sent is the new one.
                    m_bAlarmflag[idx] = !m_bAlarmflag[idx];
                    if (m_bAlarmflag[idx] == true) {
                        // bit 8 set: alarm on
                        short stat = (short) (idx | 0x100);
                        if (m_CmdThread != null) {
                            // For example, index 3 on sends 0x103 (259) and off sends 3. Alarms
                            // and relays share command code 16384.
                            m_CmdThread.CMD_Set_SendData((char) 16384, (char) stat, null, 0);

                            (new Thread() {
                                // Each write runs on a new thread so the network send stays off
                                // the UI thread.
                                public void run() { m_CmdThread.CmdWriteThread(); }
                            }).start();
                        }

                        button.setBackgroundResource(R.drawable.newalarm_down);
                    }
                    else {
                        // Off sends the bare index with bit 8 clear.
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
                    int idx = (Integer) button.getTag() + (short)getMaxAlarm();

                    // The index is the relay number plus getMaxAlarm(), so getMaxAlarm() above 30
                    // would run past the 32 flags.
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
	 * Binds the split buttons. Each one closes PTZ, stops audio, resets the channel mask, rebuilds
	 * the row layouts and then marks itself as selected.
	 */
	void setupSplitButtons() {
        this.m_btnSplit1 = (Button)this.findViewById(R.id.btnSplit1);
        this.m_btnSplit1.setFocusable(true);
        this.m_btnSplit1.setOnClickListener(new View.OnClickListener() {
            final public void onClick(View v) {
                
                // Guard order: no command thread, same split already shown, then the touch delay
                // still running.
                if (m_CmdThread == null) return;
                
                if (m_nDisp == 1) return;
                if (isTouchDelay() == true) return;
                
                // The delay is set before any work, so repeated taps inside the delay are dropped.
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
                
                
                // Single view selects channel 1 only.
                _mask[0] = 1;
                for (int i=1; i<36; i++) _mask[i] = 0;
                m_nDisp = 1;
                _BtnOption.setText("Low");
                selectedList = 1;
                camName.setText("Cam1");

                // The channel mask is sent before the views are rebuilt.
                ChangeChOptional(_mask);
                
                // All four rows are emptied first because a view that still has a parent cannot be
                // added to another; addView would throw.
                m_layout1.removeAllViews();
                m_layout2.removeAllViews();
                m_layout3.removeAllViews();
                m_layout4.removeAllViews();
                
                // All 36 screens go into the first row, and only screen 0 is shown.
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
               
                // Rescaling is off for the single view and on for every multi view.
                m_CmdThread.setRescale(false);
                // Runs last, once the new screen set is in place.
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
		                                
		        // The whole mask is cleared first so no channel from the previous split stays
		        // selected.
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
		    	// Row is chosen by i % 4: 0 and 1 go to layout1, 2 and 3 go to layout2, so screens
		    	// 0 and 1 sit above 2 and 3. Screens 32 to 35 are left detached in this split.
		    	for(int i = 0 ; i < 32 ; i++){
		    		if( (i == 0) ||  (i == 1) || (i ==  4) || (i ==  5)  || (i ==  8) || (i ==  9) || (i ==12) || (i ==13) ||
		    			(i ==16) || (i ==17) || (i ==20) || (i ==21)  || (i ==24) || (i ==25) || (i ==28) || (i ==29)    ){
		    			m_layout1.addView(m_Screen[i]);
		    		}else{
		    			m_layout2.addView(m_Screen[i]);
		    		}    		
		    	}
		    	
		    	// Only screens 0 to 3 are shown.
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
		    	
		    	// Row is chosen by i % 9: 0 to 2 go to layout1, 3 to 5 to layout2, 6 to 8 to
		    	// layout3. For example, screen 4 goes to layout2 and screen 11 (11 % 9 = 2) goes
		    	// to layout1. All 36 are placed.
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
	                // Only screens 0 to 8 are shown.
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
		    	// Row is (i % 16) / 4. For example, screen 5 goes to layout2 and screen 22 (22 %
		    	// 16 = 6) also goes to layout2. Screens 32 to 35 are left detached.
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
		    	
		    	// This pass runs after placement and hides 16 to 31 again, so only screens 0 to 15
		    	// show.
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
}
