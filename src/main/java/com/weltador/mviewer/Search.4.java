package com.weltador.mviewer;

import android.app.Activity;
import android.graphics.PointF;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import com.weltador.mviewer.network.netcmd;

/**
 * Search screen with one ImageView per camera slot and a parallel 36-entry mask, flipping either
 * single cameras or groups of four.
 */
public class Search extends Activity implements Animation.AnimationListener {

	TextView   camName;

	/**
	 * Written only by flip; prevFlip4 leaves it unchanged.
	 */
	private int    m_nCurCam;
	
	/**
	 * One entry per screen slot, set to 1 for the slots the current view shows and 0 for the rest.
	 * It is shared by every request and rebuilt before each one.
	 */
	long[]  _mask  =   new long[36];
	
	/**
	 * prevFlip4 has cases only for 32, 16 and 8. The mask and screen arrays hold 36 slots, so
	 * max_cam must not exceed 36.
	 */
	public  int    max_cam = 16;

	private boolean m_bAudioToggle = false;
	
	public  int    m_nCurrentPlay = 3;
	
	private netcmd  m_Cmd  =   null;
	
	/**
	 * Every loop touches all 36 entries, so each slot must hold a view before flip or prevFlip4
	 * runs.
	 */
	public  ImageView[] m_Screen = new ImageView[36]; 

	PointF start;
	
	// Switches to the next single camera, wrapping around to the first one.
	private void flip( int move ) {
		// Without a command object nothing changes, not even the label, and ChannelChangeOption is
		// skipped.
		if ( m_Cmd == null )
            return;
		int Max;
		
		// move is the zero-based slot being left and the label is one-based for the next camera.
		// For example move 2 shows slot 3 as "Cam4". In the wrap branch this text is overwritten
		// with "Cam1".
		camName.setText( "Cam" + (move+2) );
		
        // Wraps when the next slot would reach max_cam. For example with max_cam 16, move 15 goes
        // back to slot 0.
        if ( move + 1 < max_cam ) {
        	
        	Max = move + 1;

        	m_nCurCam = Max;

            // Only the old and new slots are toggled, so this relies on m_Screen[move] being the
            // only visible screen. The wrap branch hides all 36 slots instead.
            m_Screen[move].setVisibility( View.GONE );
            m_Screen[Max].setVisibility( View.VISIBLE );
            
            for ( int i=0; i<36; i++ ) 
		    	  _mask[i]   = 0;
		      _mask[Max]   = 1;
		    
		    m_Cmd.CMD_Set_Search_Data( (short)0x0501, _mask, getSearchTime(), 0 );
		    	    
		    // Nothing waits for this thread, so the search can still be starting while the method
		    // goes on. The thread reads m_Cmd when it runs, not when it is created.
		    new Thread() {
 			    public void run() {
 		    		m_Cmd.Cmd_Search_Thread();
 			    }
   		    }.start(); 
		    
 		    m_nCurrentPlay = 3;
            
			if ( m_bAudioToggle == true ) {
				// move + 2 is the same one-based number as the label.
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
  		    // Resetting all 36 mask entries and all 36 screens clears any group view left over
  		    // from prevFlip4.
  		    m_nCurCam = 0;
  		    
  		    for ( int i=0; i<36; i++ ) 
  		    	_mask[i]   = 0;
  		    _mask[0]   = 1;
  		    
  		    // Hides every slot so only slot 0 is left visible after the next lines.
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
      
        // Runs after either branch, so it sees the updated m_nCurCam and mask.
        ChannelChangeOption();
	}
	
	// Shows the group of four cameras chosen by move / 4 and restarts the search for it.
	private void prevFlip4( int move ) {
		if ( m_Cmd == null )
            return;
        
		// Shows the group before the one holding move, counting from zero. For example move 8
		// gives step 2 and "Cam5~8", and move 4 gives step 1 and "Cam1~4".
		int step = move / 4;

		if ( step == 1 ) {
    		camName.setText( "Cam1~4" );
    		
    		// This call runs before the mask is cleared, so it receives the mask of the view being
    		// left, not the new group; moving it below the reset would change what is sent.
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
  		    
  		    // Covers all 36 slots so screens from a single-camera view or another group are hidden
  		    // as well.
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
        	// Step 5 shows "Cam17~20" only when max_cam is 32; for 16 or 8 it falls back to a
        	// fixed group, and for any other max_cam nothing is shown or sent.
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
    		// Steps above 7, that is move 32 or more, match no case and only ChannelChangeOption
    		// runs.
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
        	// Step 0 means move is 0 to 3, so the view wraps back to the last group: "Cam29~32"
        	// for 32 cameras, "Cam13~16" for 16 and "Cam5~8" for 8. Any other max_cam changes
        	// nothing here.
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
        
        // Runs even when no step case matched.
        ChannelChangeOption();
	}

}
