package com.weltador.mviewer;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.weltador.mviewer.network.netcmd;

/**
 * Search playback screen that shows up to 36 camera tiles in 1, 4, 9 or 16 layouts and pages
 * between them with a ViewFlipper.
 */
public class Search extends Activity implements Animation.AnimationListener {

	Button m_BtnSplit1;
	Button m_BtnSplit4;
	Button m_BtnSplit9;
	Button m_BtnSplit16;
	Button m_Land_play;
	Button _BtnOption;
	TextView camName;
	/**
	 * One entry per tile. 1 marks a camera included in the next search command and 0 leaves it
	 * out.
	 */
	long[] _mask = new long[36];
	public TextView m_SpeedText;
	public int max_cam = 16;
	public boolean isSupportDual;
	private boolean m_bAudioToggle = false;
    public int m_nCurrentPlay = 3;
    
	private netcmd m_Cmd = null;
	
	/**
	 * Tiles per page: 1, 4, 9 or 16.
	 */
	public int m_nDisp =  4;
    

    private ViewFlipper m_viewFlipper;
    private int m_nCurCam;
    private boolean m_bChangeCam;

    /**
     * Tile i shows camera i + 1 and lines up with _mask[i].
     */
    public ImageView[] m_Screen = new ImageView[36];
	LinearLayout	m_Layout1;
	LinearLayout	m_Layout2;
	LinearLayout	m_Layout3;
	LinearLayout	m_Layout4;
	
    Matrix matrix ;
    Matrix savedMatrix ;

    private Matrix savedMatrix2 ; 
    int mode;
    PointF start;
    private int m_nselectedList;
    float fDefaultScaleX;
    float fDefaultScaleY;

    private void MoveNextView(int idx)
    {

      // Zoom is reset before the delay check, so it resets even when the move is ignored.
      initZoom();

      // Moves within the touch delay are dropped, so a single swipe flips only once.
      if(isTouchDelay())
   	  {
   		  return;
   	  }   	     		 
      setTouchDelay();
 
      Log.i("Search.MoveNExtView()", "Start");
      if(m_Cmd != null)
      {
         // With audio toggled off, -1 is sent on its own thread to keep the network call off the
         // UI thread.
         if(m_bAudioToggle == false)
    		new Thread() {
				public void run() {
					m_Cmd.Cmd_Audio_OutChannel(-1);        			
				}
			}.start();

         m_bChangeCam = true;      

        m_viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.appear_from_right));
        m_viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.disappear_to_left));
        // A page flip happens only when there are more cameras than the layout shows.
        if(m_nDisp == 1 && max_cam > 1)
    	    flip(idx);
        else if(m_nDisp == 4 && max_cam >= 8)
    	    flip4(idx);
        else if(m_nDisp == 9 && max_cam >= 16)
    	    flip9(idx);
        else if(m_nDisp == 16 && max_cam == 32)
    	    flip16(idx);

       // This and showNext also run when no layout branch matched.
       ChangeChOptional(false);
       
       // showNext runs after the flip so that the incoming page has already been filled.
       m_viewFlipper.showNext();

      }
    }

    private void MovewPreviousView(int idx)
    {

        initZoom();
        if(isTouchDelay())
       	  {
       		  return;
       	  }  
        setTouchDelay();           		 
        Log.i("MovewPreviousView()", "" + idx);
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
		 	    // The single view steps back one camera through prevNextFlip. The grid layouts use
		 	    // their own flip helpers.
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
		 	    flip16(idx);
		 	    
        	}
        	// This and showPrevious run even when no branch above matched, e.g. single view with
        	// one camera.
        	ChangeChOptional( false );
    	    m_viewFlipper.showPrevious();
        }
    }
    
    /**
     * idx is 1-based. Returns false when the touch is within 5 px of the grid's outer left or
     * right edge for that tile. For example, width 200 and xpos 197 gives false for a right-column
     * tile. Middle columns return true, and an unknown layout returns false.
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
    		// In the 2x2 grid, even idx is the right column and odd idx the left.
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
    		// In the 3x3 grid, idx 1, 4, 7... is the left column and 3, 6, 9... the right.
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
    		// In the 4x4 grid, idx 1, 5, 9... is the left column and multiples of 4 the right.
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
    
    private Boolean isCovert(ImageView imageview)
    {
    	Drawable d = imageview.getDrawable();
    	int intrinsicW = 0;
    	int intrinsicH = 0;
    	if(d == null)
    		return false;
    	
    	intrinsicW = d.getIntrinsicWidth();
    	intrinsicH = d.getIntrinsicHeight();
    	// True when either intrinsic dimension is exactly 2. A tile with no drawable gives false.
    	if(intrinsicW == 2 || intrinsicH == 2)
    		return true;
    	return false;
    	
    }
    
    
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
    	// (mode 3).
    	if(matrixValues[Matrix.MSCALE_X] <= fDefaultScaleX && matrixValues[Matrix.MSCALE_Y] <= fDefaultScaleY)
    	{
			Log.d("Touch", "SCROLL 1");
			mode = 3;
			return false;
    	}	
    	else if( ((fDefaultScaleX < 1.0f) || (fDefaultScaleY < 1.0f)) && matrixValues[Matrix.MTRANS_X] == 0 && matrixValues[Matrix.MTRANS_Y] == 0 && matrixValues[Matrix.MSCALE_X] <= 1.0f && matrixValues[Matrix.MSCALE_Y] <= 1.0f )
    	{
			Log.d("Touch", "SCROLL 2");
			mode = 3;
			return false;
    	}
    	return true;
    }
    
    
    /**
     * Distance between the first two pointers, e.g. (0,0) and (30,40) gives 50. The event must
     * carry at least two pointers.
     */
    private float spacing(MotionEvent event)
    {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
     }
 
    /**
     * Midpoint of the first two pointers, e.g. (0,0) and (30,40) gives (15,20).
     */
    private void midPoint(PointF point, MotionEvent event) 
    {
      	float x = event.getX(0) + event.getX(1);
      	float y = event.getY(0) + event.getY(1);
      	point.set(x / 2, y / 2);
    }
    
    /**
     * Keeps the pinch/drag matrix within the fit scale, a 10x zoom limit and the view bounds, then
     * stores the result as the last accepted matrix. A tile with no drawable is left untouched.
     */
    private void matrixTurning(Matrix _matrix, ImageView view) 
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
    	
    	// The fit-to-view scale is view size over intrinsic size, e.g. 640 / 320 = 2.0. It is
    	// recomputed only when the view size changes, and then the current scale snaps to it, so a
    	// resize drops any zoom.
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

    	int drawWidth = (int)(intrinsicW * curr[Matrix.MSCALE_X]);
    	int drawHeight = (int)(intrinsicH * curr[Matrix.MSCALE_Y]);

    	// Translation stays between view - drawn size and 0, so no gap appears at an edge. For
    	// example, a 640 view with a 1280 drawing allows -640..0. When the drawing is narrower,
    	// the upper clamp below wins and centering replaces the value.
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
        	int mode = -1;
        	if(intrinsicW < intrinsicH)
        		mode = 1;
        	else
        		mode = 0;

        	if(drawWidth < viewWidth && drawHeight < viewHeight)
        	{
        		if(mode == 0)
        		{
        			curr[Matrix.MSCALE_Y] = fDefaultScaleX;
        			curr[Matrix.MSCALE_X] = fDefaultScaleX;
        		} 
        		if(mode == 1)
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
        	// Never zoom out past the fit-to-view scale on either axis.
        	if (curr[Matrix.MSCALE_X] < fDefaultScaleX)
        		curr[Matrix.MSCALE_X] = fDefaultScaleX;    	 

        	if (curr[Matrix.MSCALE_Y] < fDefaultScaleY)
        		curr[Matrix.MSCALE_Y] = fDefaultScaleY;
        }



    	// Sizes are recomputed because the scale may have been changed since the translation
    	// clamps ran.
    	drawWidth = (int)(intrinsicW * curr[Matrix.MSCALE_X]);
    	drawHeight = (int)(intrinsicH * curr[Matrix.MSCALE_Y]);
    	
    	// Center the image when it is smaller than the view
    	if(drawWidth < viewWidth)
    	{
    		// Example: view 640, drawing 320 gives a translation of 160 on each side.
    		curr[Matrix.MTRANS_X] = (((float)viewWidth/2.00f)) - ((float)drawWidth/2.00f);
    	}
    	
    	if(drawHeight < viewHeight)
    	{
    		curr[Matrix.MTRANS_Y] = (((float)viewHeight/2.00f)) - ((float)drawHeight/2.00f);
    	}
      	_matrix.setValues(curr);
        // savedMatrix2 is the fallback used by the "zoomed in too far" check on the next call.
        savedMatrix2.set(_matrix);
    }
    
    private void initZoom()
    {
    	Log.d("Touch", "call initZoom");
        float[] settingValues = new float[9];
        matrix.getValues(settingValues);
        // Scale and translation are zeroed in all three matrices. FIT_XY below makes the tiles
        // ignore the matrix until the scale type changes again.
        settingValues[Matrix.MSCALE_X] = 0;
        settingValues[Matrix.MSCALE_Y] = 0;
        settingValues[Matrix.MTRANS_X] = 0;
        settingValues[Matrix.MTRANS_Y] = 0;
        matrix.setValues(settingValues);
        savedMatrix.setValues(settingValues);
        savedMatrix2.setValues(settingValues);
    	savedMatrix.set(matrix);
    	savedMatrix2.set(matrix);
    	// Every one of the 36 m_Screen entries must be non-null here.
    	for(int i=0; i<36; i++)
    	{
    		m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
    	}
    }
    
    public void setTouch( View v )
    {
        boolean isSetSingle = true;
        // Only a tap on one of the 36 tiles switches to single view. Any other view is ignored.
        for(int i =0 ; i<36 ; i++)
        {
            if(m_Screen[i].equals(v))
            {
            	isSetSingle = false;
            }
        }
        if(isSetSingle)
        	return;
     
        
		// All four rows are emptied first because a view that still has a parent cannot be added
		// to m_Layout1.
		m_Layout1.removeAllViews();
		m_Layout2.removeAllViews();
		m_Layout3.removeAllViews();
		m_Layout4.removeAllViews();
        initZoom();
        m_Cmd.setRescale(false);
        for(int i=0;i<36;i++)
  	   {
            _mask[i] = 0;
    	 }
		// All tiles move into the first row hidden, and then only the tapped one is shown.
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
		if(isSupportDual)
		{
			_BtnOption.setText("Low");
			m_nselectedList = 1;
			_BtnOption.setVisibility(View.VISIBLE);
		}
        if(m_Cmd != null)
 	     {
 		     // Both commands carry the same mask with only the tapped camera set.
 		     m_Cmd.CMD_Set_Search_Data((short) 0x0502, _mask, getSearchTime(), 0);
	 	     new Thread() {
	 	    	 public void run() {
	 	    		 m_Cmd.Cmd_Search_Thread();   		    		
	 	    	}
	 	     }.start();
 	   
 		     // 3 is the play state, kept in step with the "PLAY" label.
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

    	// Zero-based index into m_Screen. The shown camera name uses index + 1.
    	return m_nCurCam;
    }

    
    private void prevNextFlip( int i )
    {
        if(m_Cmd == null)
           return;
 	    
        camName.setText("Cam" + i );
    	m_nCurCam = i-1;
        if (i > 0)
        {
   	        // For i > 0, i is the 1-based camera being moved to, so m_Screen[i] is the tile just
   	        // left and m_Screen[i-1] is the target. For example, i = 3 hides tile 3 (Cam4) and
   	        // shows tile 2 (Cam3). For i = 0 the branches below show the last camera for max_cam
   	        // and hide tile 0.
   	        m_Screen[i-0].setVisibility(View.GONE);
   	        m_Screen[i-1].setVisibility(View.VISIBLE);
   
	     	// 0x0502 goes out while _mask still holds the previous selection. The mask is cleared
	     	// and set to the new camera only afterwards, for 0x0501.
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
	          
	         // With audio on, the audio channel follows the newly shown camera number i.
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
	         
	        
	         // When wrapping to the last camera with audio on, channel 32 is requested regardless
	         // of max_cam.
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
       // Runs in every case, including when no branch above matched.
       ChannelChangeOption( );
    }
}
