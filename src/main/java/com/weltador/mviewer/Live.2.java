package com.weltador.mviewer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.weltador.mviewer.db.mViewerDBAdapter;
import com.weltador.mviewer.gallery.CoverFlow;
import com.weltador.mviewer.network.netcmd;
import com.weltador.mviewer.vo.ConnectInfo;
import com.gartatro.android.RecycleUtils;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import java.util.ArrayList;

/**
 * Live view screen for a connected recorder. It shows up to 36 channel tiles in a ViewFlipper and
 * switches between 1, 4, 9 and 16 tile splits.
 */
public class Live extends Activity implements Animation.AnimationListener {
	Context m_Context;
	
	private boolean m_bPrint_OutOfMemory_Message;

	TextView time, camName;

	LinearLayout m_DisplayLayout, m_MainLayout;
	LinearLayout m_Bottom_2;
	LinearLayout.LayoutParams m_param;

	LinearLayout m_layout1, m_layout2, m_layout3, m_layout4;

	LinearLayout m_middlebtn;
	LinearLayout m_bottombtn;

	LinearLayout m_LinearLayout1, m_LinearLayout2, m_timeLayout, m_Topmagin, m_Bottommagin;
	
	ConnectInfo m_ClickedConnectInfo;

	private netcmd m_CmdThread;
	ProgressDialog m_ConnectDialog;

	private CoverFlow m_CoverFlow;
	private mViewerDBAdapter m_DbAdapter;
	private ViewFlipper m_ViewFlipper;
	
	private GoogleApiClient client2;
	
	View _optionBtnView = null;
	View m_PtzView 			= null;
	View m_LandScapeBtnView = null; 
	View m_AlarmView 		= null;
	View m_VrListView 		= null;
	
	public int		max_cam = 32;
	/**
	 * One entry per tile slot. onCreate sets the first four to 1 to match the default four-way
	 * split.
	 */
	long			_mask[] = new long[36];
	/**
	 * Current split size. The paging and edge-hit code handles only 1, 4, 9 and 16.
	 */
	public int 		m_nDisp = 4;
	public ImageView[] m_Screen = new ImageView[36];
	Matrix 			matrix;
	private Matrix 	savedMatrix2;
	int 			mode;
	private boolean m_bDisconnectFlag   = false;
	private boolean m_bReconnect   = false;
	boolean 		m_bEndCapture = false;
	private ConnectInfo m_ReconnectInfo = null;
	private boolean m_bChangeCam;
	private int 	EXIT_DELAY;
	
	float		fDefaultScaleX;
	float 		fDefaultScaleY;

	View.OnTouchListener MyTouchListener;
 
	/**
	 * Pages forward one group of channels. It does nothing while the touch delay is active, or
	 * when the split already shows every camera (e.g. m_nDisp 4 with max_cam 4).
	 */
	private void MoveNextView(int i) {
		if(isTouchDelay()==true){
			return;
		}
		// The delay is set and zoom reset before flipping, so a second swipe during the animation
		// is ignored and the new page starts unzoomed.
		setTouchDelay();
		initZoom();
		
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
			return;
		}
		
		// Reached only when a flip method ran; the early return above skips both the recycle and
		// showNext.
		initScreenRecycle();

		m_ViewFlipper.showNext();
	}

	/**
	 * Mirror of MoveNextView with the slide direction reversed; same touch delay and max_cam
	 * guards.
	 */
	private void MovewPreviousView(int i) {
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
   
    @SuppressLint("FloatMath")
	private Boolean isScrollPoint(int imgViewNum,float x){
    	
    	int WidthPadding = 5;
		
		ImageView view = (ImageView) m_Screen[imgViewNum-1];
		int width = view.getWidth();

    	if(this.m_nDisp == 1){
    		if(x>width-WidthPadding||x<WidthPadding){
    			return false;
    		}
    	}else if(this.m_nDisp == 4){
    		// Two columns: even tiles form the right column, odd tiles the left.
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
    		// Three columns: 1, 4, 7 ... are the left column and 3, 6, 9 ... the right.
    		// Middle-column tiles are never rejected.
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
    		// Four columns: 1, 5, 9 ... are the left column and multiples of 4 the right.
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
    		return false;
    	}
		return true;	
    }

    /**
     * Returns false, and sets mode to 3, when the shared matrix is not zoomed past the fit-to-view
     * scale. It does the same when the image was shrunk to fit (default scale below 1) and the
     * matrix is back at scale 1 or less with no translation. A view without a drawable counts as
     * not zoomed but leaves mode unchanged.
     */
    private Boolean isZoomStatus(ImageView view){
    	Log.d("Touch","call isZoomStatus");
    	float [] values = new float[9];
		matrix.getValues(values);
    	Drawable d = view.getDrawable();
    	if(d == null) return false;
    	int origW = d.getIntrinsicWidth();
    	int origH = d.getIntrinsicHeight();
		
		if(values[Matrix.MSCALE_X]<=this.fDefaultScaleX&&values[Matrix.MSCALE_Y]<=this.fDefaultScaleY){
			mode = 3;
			return false;
		}
					
		if(this.fDefaultScaleX < 1.0f || this.fDefaultScaleY < 1.0f){
    		if(values[Matrix.MTRANS_X]==0&&values[Matrix.MTRANS_Y]==0){
    			if(values[Matrix.MSCALE_X]<=1.0f&&values[Matrix.MSCALE_Y]<=1.0f){
    				mode = 3;
    				return false;
    			}    			
    		}
    	}    			
		return true;	 
    }
    
	@SuppressLint("FloatMath")
    private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	/**
	 * Midpoint of the first two pointers, written into the caller's point instead of a new object.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	} 

	/**
	 * Clamps a pan/zoom matrix to the view and stores the result in both matrix2 and savedMatrix2.
	 * savedMatrix2 must hold the last accepted state, because a scale over 10 is rolled back to
	 * it.
	 */
	private void matrixTurning(Matrix matrix2, ImageView view ){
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

		// The fit scale is recomputed on every call from the current view and drawable size, and
		// the scale is reset to it whenever it changed. Example: a 480 px wide view and a 640 px
		// wide image give 0.75.
		if (Live.this.fDefaultScaleX != viewWidth / ((float) origW)) {
			Live.this.fDefaultScaleX = viewWidth / ((float) origW);
			values[Matrix.MSCALE_X] = Live.this.fDefaultScaleX;
		}

		if (Live.this.fDefaultScaleY != viewHeight / ((float) origH)) {
			Live.this.fDefaultScaleY = viewHeight / ((float) origH);
			values[Matrix.MSCALE_Y] = Live.this.fDefaultScaleY;
		}

		// Scaled image size, truncated to whole pixels; e.g. 640 * 0.75 = 480.
		int sX = (int) (origW * values[Matrix.MSCALE_X]);
		int sY = (int) (origH * values[Matrix.MSCALE_Y]);

		// Keeps MTRANS within [view - scaled, 0] so a larger image never leaves an empty band at
		// either edge. The upper bound is applied last, so an image smaller than the view ends at
		// 0 here and is centered further down.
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

		// Scale and translation roll back together, so a rejected zoom does not keep a partial
		// pan.
		if (values[Matrix.MSCALE_X] > 10||values[Matrix.MSCALE_Y] > 10) {
			values[Matrix.MSCALE_X] = values2[Matrix.MSCALE_X];
			values[Matrix.MSCALE_Y] = values2[Matrix.MSCALE_Y];
			values[Matrix.MTRANS_X] = values2[Matrix.MTRANS_X];
			values[Matrix.MTRANS_Y] = values2[Matrix.MTRANS_Y];
		} 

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
		 // Centering runs after every clamp and overrides the translation when the scaled image is
		 // narrower or shorter than the view. Example: view height 480 and scaled height 360 give
		 // MTRANS_Y 240 - 180 = 60.
		 int sXT = (int) (origW * values[Matrix.MSCALE_X]);
		 int sYT = (int) (origH * values[Matrix.MSCALE_Y]);
		 
		if(sXT< viewWidth){
			values[Matrix.MTRANS_X] = viewWidth / 2f - sXT / 2f;
		 }

		if(sYT < viewHeight){
			values[Matrix.MTRANS_Y] = viewHeight / 2f - sYT / 2f;
		 }
		// Both matrices get the same result, so the next overshoot rolls back to this state.
		matrix2.setValues(values);
		savedMatrix2.set(matrix2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.live);
		
		m_bPrint_OutOfMemory_Message = false;

		// Live view always opens in portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Overlays are added full-size on top of the main layout; all but the option buttons start
		// hidden.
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
        
        setDivisionButton();

		m_Topmagin = (LinearLayout) findViewById(R.id.topmargins);
		m_Bottommagin = (LinearLayout) findViewById(R.id.displaybottommargin);

		m_LinearLayout2 = (LinearLayout) findViewById(R.id.linearLayoutTime);

		m_DisplayLayout = (LinearLayout) findViewById(R.id.display);

		setOrientLockButton();

		m_Bottom_2 = (LinearLayout) findViewById(R.id.bottom_2);
		m_ViewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		m_ViewFlipper.setOnTouchListener(MyTouchListener);

		for (int i = 0; i < 36; i++) {
			_mask[i] = 0;
		}

		// Enables the first four slots, matching the initial m_nDisp of 4.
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
		
		m_DbAdapter = new mViewerDBAdapter(this);
    	m_DbAdapter.open();
    	m_Context = this;
	    
    	setSearchButton();
		m_CoverFlow = new CoverFlow(this);
		
		ArrayList<ConnectInfo> arConnectInfo = getConnectInfoList();
		ArrayList<Bitmap> arBitmap = new ArrayList<Bitmap>();
		
		// Drives without a thumbnail are left out of the cover flow images.
		for(int i=0;i<arConnectInfo.size();i++){
			Bitmap bm = getThumImage(arConnectInfo.get(i).getDvrName());
			if(bm !=null ){
				arBitmap.add(bm);
			}
		}
		
		m_CoverFlow.setAdapter(new ImageAdapter(this,arBitmap));
		
		m_CoverFlow	.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				m_VrListView.setVisibility(View.GONE);
				Animation animation = AnimationUtils.loadAnimation(Live.this,
						R.anim.fade);
				animation
						.setAnimationListener((Animation.AnimationListener) Live.this);
				view.startAnimation(animation);
				// The clicked position indexes a freshly loaded connection list. The reconnect
				// target and both flags are set before gogo() is called.
				m_ReconnectInfo = getConnectInfoList().get(position);
				m_bDisconnectFlag = true;
				m_bReconnect = true;
				gogo();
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
		m_layout1.setLayoutParams(m_param);
		m_layout2.setLayoutParams(m_param);
		m_layout3.setLayoutParams(m_param);
		m_layout4.setLayoutParams(m_param);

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

		// All 36 tiles share one touch listener and stretch each frame to the tile with FIT_XY.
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
		setupHandlerMessageEvent();
		
		setupScreen();

		// A connection is started only when a device was chosen.
		if(m_ClickedConnectInfo != null)
		{
			m_ConnectDialog = ProgressDialog.show(Live.this, getAppTitleName(),
					"Now connecting.", true, true, new DialogInterface.OnCancelListener() {
						// Cancelling the connect dialog tears down the connection, returns to
						// DeviceList, closes the database and finishes this activity.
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
			m_CmdThread.Runable(true);
			m_CmdThread.start();
		}
		
		m_CmdThread.setRescale(false);
		Log.d("HOSGA","EXIT_DELAY=" + EXIT_DELAY);
		DelayTimer();
		if(EXIT_DELAY != 5)
		{
			PauseTimer();
		}
		
		setStartFrameSkip();
		RecycleUtils.checkUsedMemory("Live.onCreate()");
	    client2 = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}
}
