/*
 * Receives a multiplexed camera stream over a socket on its own thread, decodes H.264 video and
 * ADPCM audio through two native decoders, and hands the pictures to a live or search screen, or
 * writes them to an AVI file for the archive screen. A Connect overload attaches one screen, opens
 * the socket and starts the thread. run then loops: it reads an 8-byte packet info (type and
 * length), and for video a header whose field offsets depend on the header layout, then routes the
 * payload to audio playback, recording or decoding. Public setters (model number, rescale, I-frame
 * skip, block decode) change fields that the loop reads on every packet. Decoded frames go into
 * the screen's bitmap array under this object's lock, and the screen is told through its Handler;
 * a failed receive or Disconnect ends the loop, after which the thread frees decoders and audio
 * and notifies the screen.
 */
package com.weltador.mviewer.network;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;

import com.archive.ctr.jni2.AVIWriterInterface;
import com.ctring.mViewer.VideoDecoder;
import com.ctring.mViewer.VideoDecoder2;
import com.weltador.mviewer.CalendarForSearch;
import com.weltador.mviewer.Live;
import com.weltador.mviewer.Search;
import com.weltador.mviewer.archive.archive_activity;
import com.weltador.mviewer.vo.SearchTime;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.TimeZone;

/**
 * Runs as its own thread once a Connect overload succeeds; a Java Thread can be started only once,
 * so each instance serves a single connection.
 */
public class netstream extends Thread
{
	private static final int FrameSkip_Cutline_CH_1080p = 4;
	private static final int MAX_SUPPORT_CH_i30_Live = 1;

	private static final int FrameSkip_Split =	16;

	/**
	 * Size of every per-camera array; run drops frames whose camera number falls outside 0..31.
	 */
	private static final int MAX_CAM = 32;

	/**
	 * Byte lengths of the per-frame header in the old and new layouts; ChangeHeaderPoint sets the
	 * matching field offsets.
	 */
	private static final int HDR_BUFFER_SIZE = 77;
	private static final int HDR_BUFFER_SIZE_NEW = 161;

	/**
	 * Search play mode in which frames are decoded and dated but not drawn, and setTimeStr leaves
	 * the search screen's clock alone.
	 */
	private static final int SEARCH_PAUSE_MODE = 7;
	
	/**
	 * Cover flag for the current frame: 1 draws a gray bitmap instead of the picture, and 1 or 2
	 * makes setModelSize force 352x240. run sets it per frame, from the header's CVT byte for live
	 * views and to 0 for search.
	 */
	private int			m_nCovert = 0;
	private boolean		m_isOverDay = false;
	private	static	int	m_nSplit;
	
	public	int		m_nWidth;
	public	int		m_nHeight;
	
	SearchTime		m_sTime = null ;
	
	Bitmap m_MutableBitmap;
	String m_StringSplittedDate;
	String m_StringSplittedTime;
	Canvas m_TEXT_C;
	public SearchTime getNetstreamSearchTime()
	{
		return m_sTime;
	}
	
    private	static	long	m_nOffSet;
    
    private	AndroidAudioDevice m_AudioDevice;
    
    
    /**
     * Loop condition of run; set by Runable before start and cleared by a posted runnable when a
     * frame notification can no longer be delivered.
     */
    boolean m_ThreadRun = false;
    public Live m_Live;
    
    /**
     * Socket wrapper created by each Connect; once Disconnect nulls it, the null checks in run end
     * the loop.
     */
    private sockutile m_Sockutile = null;
    /**
     * Native decoders are created once and reused by later Connect calls; checkCodec picks which
     * one decodes after the first video header has been seen.
     */
    private VideoDecoder m_Decoder = null;
    public	archive_activity m_archive_activity = null;
    public	netstream()
    {
    	m_sTime = new SearchTime();
    }
    volatile boolean isLowVersion = true;
    volatile short CurrentSearchCMD = 1282;

    public Search m_Search;
    private CalendarForSearch m_Calendar = null;
    private boolean m_bOutOfMemory = false;
    
    private boolean m_bNewHeader = false;
    
	String m_String=null;

	int m_nYear=0;
	int m_nMonth=0;
	int m_nDay=0;

	int m_nHour=0;
	int m_nMin=0;
	int m_nSec=0;
	
	int	m_nCurrentChinNetstream=0;
	
	
	/**
	 * Per-camera flag raised whenever a camera's stream is interrupted: after a reset, a dropped
	 * frame, a hidden view or a resolution change.
	 */
	private boolean[] m_bContinueFlag = new boolean[MAX_CAM];
	
	/**
	 * Set once a frame for that camera has been turned into a bitmap; cleared by initRcvCam and
	 * read through isRecvImage.
	 */
	private boolean[] m_bRecvCam = new boolean[MAX_CAM];
	
	/**
	 * Last accepted header sequence number per camera, used by run to drop P frames that do not
	 * follow it.
	 */
	int[] m_nPrevSeq = new int[MAX_CAM];
	
	
	/**
	 * Whether audio samples are multiplied by m_fAmpGain before playback; SetModelNum sets both
	 * together.
	 */
	boolean m_bAmp=false;
	float m_fAmpGain = 1.0f;
	
	/**
	 * Called by run after every packet info is received, so each attached screen's counter
	 * restarts on each packet.
	 */
	private void resetRecvCounter()
	{
		if(m_Live != null)
		{
			m_Live.resetCounter();
		}

		if(m_Search != null)
		{
			m_Search.resetCounter();
		}
	}
	
	Paint m_Paint = new Paint();
	private int		m_nTextSize = 18;
	/**
	 * 1 when frames are output at a reduced size (mostly 352x240 or 352x288), 0 for full size;
	 * passed to the native decoder and used by both size tables.
	 */
	private int m_nRescale=0;
    
	/**
	 * Resolution code from the old header layout; kept across packets and read again after the
	 * loop ends to restore the live screen's state.
	 */
	private byte frame_res = 0;
	/**
	 * Last resolution code and size seen per camera, compared on each frame so a change can reset
	 * that camera's state once.
	 */
	private byte old_frame_res[] = new byte[MAX_CAM];
	private int m_nOldWidth[] = new int[MAX_CAM];
	private int m_nOldHeight[] = new int[MAX_CAM];
	

	/**
	 * Stored I-frame-skip setting; isIFrameSkip decides when it actually applies.
	 */
	private boolean m_bIFrameSkip = false;
	/**
	 * One-shot request armed by setNextFrame and consumed by stopAfterNextFrame on the next frame
	 * that gets past the skip checks; while armed, audio packets are not played.
	 */
	private boolean m_bFrameSkipNextFrame = false;
	
    /**
     * Model number from SetModelNum, -1 until set; it selects the audio gain, the sequence check,
     * the special codec-channel rule for 97 and the i30 test.
     */
    private int m_nDVRModel = -1;
    public	int m_nDvrVersion=0;
	private VideoDecoder2 m_Decoder2 = null;
	/**
	 * m_bCheckModel stays true until checkCodec has seen a video header; m_bUseOH then routes all
	 * decoding to m_Decoder2.
	 */
	private boolean m_bCheckModel = true;
	private boolean m_bUseOH = false;
	
    /**
     * When set, search frames are received and parsed but not decoded.
     */
    private boolean m_bDecodeBlock = false;
	/**
	 * Byte offsets of header fields; they are not final because ChangeHeaderPoint rewrites them
	 * before each header is parsed. The starting values match the old layout.
	 */
	private int HDR_PT_LTIME = 4;
	private int HDR_PT_CAM = 8;
	private int HDR_PT_VTYPE = 10;
	private int HDR_PT_RECTYPE = 11;
	private int HDR_PT_RECCAUSE = 13;
	private int HDR_PT_EVENT = 15;
	private int HDR_PT_RES = 16;

	private int HDR_PT_Q	=	17;
	private int HDR_PT_FPS = 18;
	private int HDR_PT_FTYPE = 19;
	private int HDR_PT_SEQ = 20;
	private int HDR_PT_TZONE = 21;
	private int HDR_PT_VLEN = 25;
	private int HDR_PT_ALEN = 29;
	private int HDR_PT_TLEN = 33;
	private int HDR_PT_EKEY = 37;
	private int HDR_PT_WKEY = 41;
	private int HDR_PT_OFFSET = 45;
	private int HDR_PT_CVT = 64;
	/**
	 * Open AVI writer while an archive is recorded; created by startRecord and closed by
	 * stopRecord.
	 */
	AVIWriterInterface m_aviWriter = null;
	private boolean m_video_first_Iframe_check = false;
	
	private boolean m_bRecord = false;
	
	private boolean isSupportDual = false;

	public boolean[] bSkipPFrame = new boolean[MAX_CAM];
	
	/**
	 * Attaches a live screen and opens the socket, retrying once after a one-second sleep on the
	 * calling thread. On success the run flag is set before start so the loop's first check
	 * passes, and 1 is returned; after two failures message 23 is posted to the live handler and
	 * -1 is returned. Decoders are created only if absent, so a reconnect reuses them.
	 */
	public	int Connect(Live a_Live, String a_Host, int a_nPort)
	{
		m_Live = a_Live;
		m_Sockutile = new sockutile();
		if(m_Decoder == null)
		{
			m_Decoder = new VideoDecoder();
			m_Decoder.nativeH264Create();
			m_Decoder.nativeAdpcmIMAInit();
		}
		if(m_Decoder2 == null)
		{
			m_Decoder2 = new VideoDecoder2();
			m_Decoder2.nativeH264Create();
			m_Decoder2.nativeAdpcmIMAInit();
		}
		if(m_Sockutile.Connect(a_Host, a_nPort) >0)
		{
			Runable(true);
			start();
			return 1;
		}
		try {
			Thread.sleep(1000);
			} 
		catch (InterruptedException e) {
			e.printStackTrace();
			} 
		if(m_Sockutile.Connect(a_Host, a_nPort) >0)
		{
			Runable(true);
			start();
			return 1;
		}
		m_Live.m_handler.post(new Runnable(){

			public void run() {
				m_Live.m_handler.sendMessage(m_Live.m_handler.obtainMessage(23));
			}});
		return -1;
	}

	/**
	 * Same connect-and-retry sequence for the calendar screen; on failure it sends message 7 to
	 * the calendar's handler instead.
	 */
	public	int Connect(CalendarForSearch a_Calendar, String a_Host, int a_nPort)
	{
		m_Calendar = a_Calendar;
		m_Sockutile = new sockutile();
		if(m_Decoder == null)
		{
			m_Decoder = new VideoDecoder();
			m_Decoder.nativeH264Create();
			m_Decoder.nativeAdpcmIMAInit();
		}
		if(m_Decoder2 == null)
		{
			m_Decoder2 = new VideoDecoder2();
			m_Decoder2.nativeH264Create();
			m_Decoder2.nativeAdpcmIMAInit();
		}
		if(m_Sockutile.Connect(a_Host, a_nPort) >0)
		{
			Runable(true);
			start();
			return 1;
		}
		try {
			Thread.sleep(1000);
			} 
		catch (InterruptedException e) {
			e.printStackTrace();
			} 
		if(m_Sockutile.Connect(a_Host, a_nPort) >0)
		{
			Runable(true);
			start();
			return 1;
		}
		m_Calendar.m_Handler.post(new Runnable(){

			public void run() {
				m_Calendar.m_Handler.sendMessage(m_Calendar.m_Handler.obtainMessage(7));
			}});
		return -1;
	}

	/**
	 * Same connect-and-retry sequence for a search screen; run then draws into the search screen's
	 * bitmaps and dates frames according to its play mode.
	 */
	public	int Connect(Search a_Search, String a_Host, int a_nPort)
	{
		m_Search= a_Search;
		m_Sockutile = new sockutile();
		if(m_Decoder == null)
		{
			m_Decoder = new VideoDecoder();
			m_Decoder.nativeH264Create();
			m_Decoder.nativeAdpcmIMAInit();
		}
		if(m_Decoder2 == null)
		{
			m_Decoder2 = new VideoDecoder2();
			m_Decoder2.nativeH264Create();
			m_Decoder2.nativeAdpcmIMAInit();
		}
		if(m_Sockutile.Connect(a_Host, a_nPort) >0)
		{
			Runable(true);
			start();
			return 1;
		}
		try {
			Thread.sleep(1000);
			} 
		catch (InterruptedException e) {
			e.printStackTrace();
			} 
		if(m_Sockutile.Connect(a_Host, a_nPort) >0)
		{
			Runable(true);
			start();
			return 1;
		}		
		if(m_Search != null)
		{
			m_Search.m_HandlerSearch.post(new Runnable(){

				public void run() {
				}});
		}
		return -1;
	}
	
	/**
	 * Same connect-and-retry sequence for the archive screen; while that screen reports isArchive,
	 * run writes video and audio to the AVI file instead of decoding.
	 */
	public	int Connect(archive_activity a_archive_activity, String a_Host, int a_nPort)
	{
		m_archive_activity = a_archive_activity;
		m_Sockutile = new sockutile();
		if(m_Decoder == null)
		{
			m_Decoder = new VideoDecoder();
			m_Decoder.nativeH264Create();
			m_Decoder.nativeAdpcmIMAInit();
		}
		if(m_Decoder2 == null)
		{
			m_Decoder2 = new VideoDecoder2();
			m_Decoder2.nativeH264Create();
			m_Decoder2.nativeAdpcmIMAInit();
		}
		if(m_Sockutile.Connect(a_Host, a_nPort) >0)
		{
			Runable(true);
			start();
			return 1;
		}
		try {
			Thread.sleep(1000);
			} 
		catch (InterruptedException e) {
			e.printStackTrace();
			} 
		if(m_Sockutile.Connect(a_Host, a_nPort) >0)
		{
			Runable(true);
			start();
			return 1;
		}		
		if(m_archive_activity != null)
		{
			m_archive_activity.m_Handler.post(new Runnable(){

				public void run() {
				}});
		}		
		return -1;
	}
	
	/**
	 * Only sets the loop flag; clearing it ends run when the loop next tests the flag, at the
	 * start of a packet.
	 */
	public void Runable(boolean a_Run)
	{
		m_ThreadRun = a_Run;
	}
	public boolean IsRunable()
	{
		return m_ThreadRun;
	}
	/**
	 * IllegalStateException from the audio device is caught here, so a pause or resume on a track
	 * in the wrong state does not propagate to the caller.
	 */
	public void audioPause()
	{
		if(m_AudioDevice != null)
		{
			try {
				m_AudioDevice.audioPause();
			}catch(IllegalStateException e){}
		}
	}
    public void audioResume()
    {
		if(m_AudioDevice != null)
		{
    		try {
    			m_AudioDevice.audioResume();
    		}catch(IllegalStateException e){}
		}    	
    }
    /**
     * Pauses, flushes and releases the track; run reaches this twice at shutdown (through
     * Disconnect and directly), and the catch keeps a failing call from propagating.
     */
    public void releaseAudio()
    {
    	if( m_AudioDevice != null)
    	{
    		try {
                m_AudioDevice.m_Track.pause();
                m_AudioDevice.m_Track.flush();
                m_AudioDevice.m_Track.release();
            } catch(IllegalStateException e) { 
        	}    			
    	}
    }
	/**
	 * Closes the socket and drops the screen references; the receive loop then sees a null socket
	 * or a failed Recv, breaks and runs its own cleanup. The archive screen reference is kept.
	 */
	public void Disconnect()
	{
		if(m_Sockutile !=null)
		{
			m_Sockutile.Disconnect();
		}
		
		releaseAudio();
		m_Sockutile = null;
    	m_Live = null;
    	m_Calendar = null;
    	m_Search = null;		
	}
    /**
     * Builds a full-size RGB_565 bitmap from the decoded pixels for single-camera view; data must
     * hold at least width * height pixels, or createBitmap throws.
     */
    public static Bitmap DrawImage1Div(int cam, int[] data, int width, int height, int textsize) throws Exception
    {		
    	Bitmap bitmap;		
    	bitmap = Bitmap.createBitmap(data, width, height, Bitmap.Config.RGB_565);
    	return bitmap;
    }
    	
    
	/**
	 * Same conversion, then a filtered scale to a 352x240 tile for split views; a 1920x1080 frame,
	 * for example, shrinks by about 0.18 horizontally and 0.22 vertically.
	 */
	public static Bitmap DrawImage(int cam, int[] data, int width, int height, int textsize)
			throws Exception {

		Bitmap bitmap;
		
		bitmap = Bitmap.createBitmap(data, width, height, Bitmap.Config.RGB_565);
		bitmap = Bitmap.createScaledBitmap(bitmap, 352, 240, true);

		return bitmap;
	}

	public	int	getCurrentCh()
	{
		return m_nCurrentChinNetstream;
	}
	/**
	 * Raises every camera's continue flag; setRescale calls it so all cameras restart after an
	 * output-size change.
	 */
	public	void	defaultBitmap()
	{
		for(int i=0;i<MAX_CAM;i++)
		{
			m_bContinueFlag[i] = true;
		}
	}
	public void setRescale(boolean a_bOn)
	{
		defaultBitmap();
		if(a_bOn == true)
			m_nRescale=1;
		else
			m_nRescale=0;
	}
	/**
	 * Frees both native decoders; run does the same when its loop ends.
	 */
	public void destroy(){
		if( m_Decoder != null)
		{
			m_Decoder.nativeH264Destory();
		}
		if(m_Decoder2 != null)
			m_Decoder2.nativeH264Destory();
		
	}
	/**
	 * Maps an old-header resolution code to output width, height and text size. With rescale on,
	 * most codes give 352x240 or 352x288 at text 18; some small codes such as 43 and 54 use one
	 * size either way. Example: code 9 gives 1920x1080 at text 30 with rescale off and 352x240
	 * with it on. An unknown code gives 352x240, and cover mode overrides everything in
	 * setModelSize.
	 */
	public void setModelOption(byte a_nCode) {
		// Reset first so every path starts from 18; each case then overwrites it through
		// setModelSize.
		m_nTextSize = 18;

		switch (a_nCode) {
		case 61: {
			if (m_nRescale == 1)
				setModelSize(352, 288, 18);
			else
				setModelSize(720, 288, 18);
		}
		break;

		case 57: {
			if (m_nRescale == 1)
				setModelSize(352, 288, 18);
			else
				setModelSize(352, 576, 18);
		}
			break;

		case 52: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(800, 480, 28);
		}
		break;
		case 8: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(1280, 720, 28);
		}
		break;
		case 9: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(1920, 1080, 30);
		}
		break;

		case 1: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(352, 240, 18);
		}
		break;
		case 13: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(960, 480, 18);
		}
		break;

		case 10: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(928, 480, 18);
		}
		break;
		case 19: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(944, 480, 18);
		}
			break;

		case 60: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(720, 240, 18);
		}
			break;
		case 11: {
			if (m_nRescale == 1)
				setModelSize(352, 288, 18);
			else
				setModelSize(928, 576, 18);
		}
		break;

		case 18: {
			if (m_nRescale == 1)
				setModelSize(352, 288, 18);
			else
				setModelSize(944, 576, 18);
		}
			break;
		case 14: {
			if (m_nRescale == 1)
				setModelSize(352, 288, 18);
			else
				setModelSize(960, 540, 18);
		}
		break;
		case 12: {
			if (m_nRescale == 1)
				setModelSize(352, 288, 18);
			else
				setModelSize(960, 576, 18);
		}
		break;
		case 63: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(960, 768, 18);
		}
		break;
		case 76: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(1440, 960, 24);
		}
		break;
		
		case 2: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(704, 240, 18);
		}
		break;

		case 5: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(704, 288, 18);

		}
		break;

		case 4: {
			if (m_nRescale == 1)
				setModelSize(352, 288, 18);
			else
				setModelSize(352, 288, 18);
		}
		break;

		case 3: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(704, 480, 18);
		}
		break;

		case 6: {
			if (m_nRescale == 1)
				setModelSize(352, 288, 18);
			else
				setModelSize(704, 576, 18);
		}
		break;
		
		case 54: {
			setModelSize(160, 90, 18);
		}
		break;
		
		case 15: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(640, 360, 18);
		}
		break;
		case 43: {
			setModelSize(240, 180, 16);
		}
		break;
		case 55: {
			setModelSize(320, 176, 18);
		}
		break;
		
		case 44: {
			setModelSize(192, 144, 14);
		}
		break;
		
		case 45: {
			setModelSize(176, 144, 14);
		}
		break;

		case 16: {
			if (m_nRescale == 1)
				setModelSize(352, 288, 18);
			else
				setModelSize(480, 288, 18);

		}
		break;
		case 17: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(480, 240, 18);
		}
		break;
		
		case 58: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(480, 320, 18);
		}
		break;
		
		case 59: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(640, 352, 18);
		}
		break;
		
		case 22: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(640, 480, 18);
		}
		break;

		case 23: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(720, 480, 18);
		}
		break;

		case 24: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(2048, 1536, 30);
		}
		break;
		
		case 62: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(854, 480, 18);
		}
		break;
		
		case 20: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(480, 270, 18);

		}
		break;
		
		case 33: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(720, 576, 18);
		}
		break;
		
		case 21: {
			if (m_nRescale == 1)
				setModelSize(320, 176, 18);
			else
				setModelSize(320, 176, 18);
		}
		break;
		
		case 35: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(640, 360, 18);
		}
		break;
		case 42: {
			setModelSize(320, 180, 18);
		}
		break;
		
		case 46: {
			setModelSize(176, 120, 14);
		}
		break;
		case 53: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(1280, 1024, 28);
		}
		break;
		case 50: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(1280, 960, 28);
		}
		break;
		case 40: {
			setModelSize(320, 240, 18);
		}
		break;
		case 51: {
			if (m_nRescale == 1)
				setModelSize(176, 128, 18);
			else
				setModelSize(176, 128, 28);
		}
		break;
		case 25: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(1440, 900, 28);
		}		
		break;
		case 47: {
			setModelSize(160, 120, 12);
		}
		break;
		case 27: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(1024, 768, 26);
		}		
		break;
		case 34: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(640, 400, 18);
		}		
		break;
		case 79: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(1600, 1200, 28);
		}		
		break;
		
		case 26: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(1280, 800, 28);
		}		
		break;
		
		case 82: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(1920, 1200, 28);
		}		
		break;
		
		case 78: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(1600, 900, 24);
		}		
		break;
		
		case 41: {
			setModelSize(320, 200, 18);
		}		
		break;
		
		case 39: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(384, 288, 18);
		}		
		break;
		
		case 80: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(1600, 1050, 28);
		}		
		break;
		case 28: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(1024, 640, 26);
		}		
		break;
		case 36: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(480, 360, 18);
		}		
		break;
		case 29: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(800, 600, 20);
		}		
		break;
		case 56: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(352, 480, 18);
		}		
		break;
		case 83: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(2048, 1080, 28);
		}		
		break;
		case 38: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(480, 270, 18);
		}		
		break;
		case 65: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(1024, 600, 24);
		}		
		break;
		case 30: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(800, 500, 20);
		}		
		break;
		case 48: {
			setModelSize(160, 100, 12);
		}		
		break;
		case 31: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(800, 450, 18);
		}		
		break;
		case 70: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(1280, 854, 24);
		}		
		break;
		case 73: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(1400, 1050, 24);
		}		
		break;
		case 67: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(1152, 768, 24);
		}		
		break;
		case 68: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(1152, 864, 24);
		}		
		break;
		case 37: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(480, 300, 18);
		}		
		break;
		case 71: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(1360, 768, 24);
		}		
		break;
		case 49: {
			setModelSize(160, 90, 12);
		}		
		break;
		case 72: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(1366, 768, 24);
		}		
		break;
		case 32: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(768, 576, 18);
		}		
		break;
		case 75: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(1440, 540, 24);
		}		
		break;
		case 64: {
			if (m_nRescale == 1)
				setModelSize(352, 288, 18);
			else
				setModelSize(1024, 576, 24);
		}		
		break;
		case 81: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(1920, 1072, 28);
		}		
		break;
		case 77: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(1440, 1080, 24);
		}		
		break;
		case 66: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(1120, 630, 24);
		}		
		break;
		case 74: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(1408, 1050, 24);
		}		
		break;
		case 69: {
			if (m_nRescale == 1)
				setModelSize(352, 240, 18);
			else
				setModelSize(1280, 768, 24);
		}		
		break;
		default:
			setModelSize(352, 240, 18);
			break;
		}
	}
	
	/**
	 * Computes the output size for the new header layout, which reports width and height directly.
	 * Text size follows width: up to 176 gives 12, up to 240 gives 14, 1001 to 1440 gives 24, up
	 * to 1920 gives 26, up to 2048 gives 30, up to 3840 gives 36, anything else 18.
	 */
	public void setModelOptionNew(int width, int height) {
		int textSize = 18;
		
		if( width <= 176)
			textSize = 12;
		else if( width <= 240)
			textSize = 14;
		else if( width > 1000)
		{
			if( width <= 1440)
				textSize = 24;
			else if( width <= 1920)
				textSize = 26;
			else if( width <= 2048)
				textSize = 30;
			else if( width <= 3840)
				textSize = 36;
		}
			
		// With rescale off the reported size is used. With it on, frames at least 352x240 shrink
		// to 352x288 when the height is a multiple of 288 or the size is 960x540, else to 352x240:
		// 704x576 gives 352x288, 1280x720 gives 352x240 because 720 % 288 = 144. Smaller frames
		// keep their size.
		if(m_nRescale == 0)
			setModelSize(width, height, textSize);
		else if(width >= 352 && height >= 240)
		{
			if(width == 960 && height == 540)
				setModelSize(352, 288, 18);
			else if(height % 288 == 0)
				setModelSize(352, 288, 18);
			else
				setModelSize(352, 240, 18);
		}
		else
			setModelSize(width, height, textSize);
	}

	/**
	 * Within this class the only writer of m_nWidth, m_nHeight and m_nTextSize, which run uses to
	 * size the image buffer and bitmaps; cover modes 1 and 2 replace any request with 352x240 at
	 * text 18.
	 */
	private void setModelSize(int width, int height, int textSize) {
		if (m_nCovert == 1 || m_nCovert == 2) {
			m_nWidth = 352;
			m_nHeight = 240;
			m_nTextSize = 18;
		} else {
			m_nWidth = width;
			m_nHeight = height;
			m_nTextSize = textSize;
		}
	}
    /**
     * True when either attached screen is finishing; run checks this after each packet info and
     * after each stored frame and stops when it is true.
     */
    private boolean CheckIsFinishing()
    {
    	if(m_Live!= null)
    	{
    		if(m_Live.isFinishing())
    		{
    			return true;
    		}
    	}
    	if(m_Search!= null)
    	{
    		if(m_Search.isFinishing())
    		{
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * For cameras 0 to 16 it checks the live screen's view, or the search screen's when no live
     * screen is attached; a GONE view raises that camera's continue flag and reports hidden. Any
     * other camera number reports hidden.
     */
    boolean isCamHidden(int ch)
    {

    	if(ch>=0 && ch<=16)
    	{
	    	if(m_Live !=null)
	    	{
	    		if(m_Live.m_Screen[ch].getVisibility()==View.GONE)
	    		{
	    			m_bContinueFlag[ch]=true;
	    			return true;
	    		}
	    	}
	    	else if(m_Search !=null)
	    	{
	    		if(m_Search.m_Screen[ch].getVisibility()==View.GONE)
	    		{
	    			m_bContinueFlag[ch]=true;
	    			return true;
	    		}
	    	}
    		return false;
    	}
    	else
    	{
    		return true;
    	}
    }
    
    /**
     * Decides P-frame skipping for video packet types 0 and 1 only. A live screen skips in every
     * layout except single view, where only frames wider than 1000 skip; a search screen behaves
     * the same except that single view also needs a play mode other than 5. Example: live 1x1 at
     * 1920 wide gives true, at 704 gives false; live 2x2 gives true at any width.
     */
    boolean checkPFrame(int nPacket, byte frm_type, int ch, int width)
    {
		if ((nPacket == 0 || nPacket == 1)) {
			if (m_Live != null) {
				// check P frame SKIP
				if (m_Live.nowDisp() == 1) {
					if( width > 1000) // Cut_off
						return true;
					else 
						return false;
				}
				return true;
			}
			if (m_Search != null) {
				// check P frame SKIP
				if (m_Search.nowDisp() == 1) {
					if( width > 1000 && m_Search.m_nCurrentPlay != 5) // Cut_off
						return true;
					else 
						return false;
				}
				return true;
			}
		}
		return false;
    	
    }
    
    /**
     * When the out-of-memory flag is set, sends message 113 with 0 to whichever screen is attached
     * and returns true so run breaks; with no screen it returns false.
     */
    boolean checkOutOfMemory()
    {
		if( m_bOutOfMemory )
		{
			if( m_Live!= null )
			{
				m_Live.m_handler.sendMessage(m_Live.m_handler.obtainMessage(113,0));
				return true;
			}
			else if( m_Search != null )
			{
				m_Search.m_HandlerSearch.sendMessage(m_Search.m_HandlerSearch.obtainMessage(113,0));
				return true;
			}
			return false;
		}
		return false;
    }
    
    /**
     * Does its test once, on the first video header that reaches it: if the key read at
     * HDR_PT_EKEY equals 0x70000000 and m_Decoder2 exists, decoding switches to m_Decoder2 and
     * m_Decoder is freed. Clearing m_bCheckModel also lets audio packets be decoded from then on.
     */
    void checkCodec(int nEncKey)
    {
    	if(m_bCheckModel)
    	{
    		if(nEncKey == 0x70000000)
    		{
    			if(m_Decoder2 != null)
    			{
    				m_bUseOH = true;
    				m_Decoder.nativeH264Destory();
    			}
    			else
    			{
    				m_Decoder2.nativeH264Destory();
    			}
    		}
    		m_bCheckModel = false;
    	}
    }

    /**
     * Runs on the live handler's thread from the runnable that run posts; sends what 9 with the
     * camera in obj and arg1. A false return, when the live screen is no longer connected, makes
     * that runnable clear the loop flag.
     */
    boolean liveSendMessage(int ch) // use by run()
    {
    	if(m_Live.isConnected())
    	{
        	Message msg = m_Live.m_handler.obtainMessage();
        	msg.what = 9;
    		msg.obj = ch;
    		msg.arg1 = ch;
    		m_Live.m_handler.sendMessage(msg);
    		return true;
    	}
    	else
    		return false;
    }

    /**
     * Search counterpart of liveSendMessage, sending what 21; it also returns false when the
     * search screen is gone.
     */
    boolean searchSendMessage(int ch) // use by run()
    {
    	if(m_Search != null && m_Search.isConnected())
    	{
        	Message msg = m_Search.m_HandlerSearch.obtainMessage();
        	msg.what = 21;
    		msg.obj = ch;
    		msg.arg1 = ch;
    		m_Search.m_HandlerSearch.sendMessage(msg);
    		return true;
    	}
    	else
    		return false;
    }
    
    /**
     * Runs on the search handler's thread and parses m_String as left by the latest decode. Only a
     * string with exactly four space-separated tokens is parsed: the third is split on '/' into
     * year, month and day, the fourth on ':' into hour, minute and second. Hour, minute and second
     * are copied to the search screen unless it is paused. A token with too few parts or
     * non-digits throws.
     */
    void setTimeStr()
	{
		String[] arrDate;
		arrDate = m_String.split(" ");
			
		if(arrDate.length == 4)
		{
			String strDate = arrDate[2];
			String strTime = arrDate[3];
			String[] arrStrDate = strDate.split("/"); 
			String[] arrStrTime = strTime.split(":"); 

			m_nYear = Integer.parseInt(arrStrDate[0]);
			m_nMonth = Integer.parseInt(arrStrDate[1]);
			m_nDay = Integer.parseInt(arrStrDate[2]);
			
			m_nHour = Integer.parseInt(arrStrTime[0]);
			m_nMin = Integer.parseInt(arrStrTime[1]);
			m_nSec = Integer.parseInt(arrStrTime[2]);
			if(m_Search !=null && m_Search.m_nCurrentPlay!= SEARCH_PAUSE_MODE)
			{
				m_Search.m_nHour = m_nHour;
				m_Search.m_nMin = m_nMin;
				m_Search.m_nSec = m_nSec;
			}
		}
	}
    
    /**
     * Chooses the decoder channel for an old-header frame. Model 97 in single view uses channel 1
     * for resolution codes 12, 13, 14, 18 and 19 and 0 for any other; otherwise cameras 0 to 31
     * map to nCam % 16, so camera 17 uses channel 1. Out-of-range numbers are logged and mapped to
     * 0.
     */
    int getCodecCh(int nCam, boolean bi30, byte res )
    {
    	int nDisp = 0;
    	if(m_Live != null)
    	{
    		nDisp = m_Live.nowDisp();
    	}
    	else if(m_Search != null )
    	{
    		nDisp = m_Search.nowDisp();
    	}
    	
    	if(m_nDVRModel == 97)
    	{
			if( nDisp == 1)
			{
				if( res == 19 || res == 18|| res == 12|| res == 13|| res == 14)
					return 1;
				else
					return 0;
			}
			else
    		return nCam%16;
    	}
		
		if (0 <= nCam && MAX_CAM > nCam) {
			if (nDisp >= 4) {
				return nCam%16;	
			}
			return nCam%16;
		}
		else {
			Log.e("test", "nCam : "+nCam);
			return 0;
		}
    }

    /**
     * Same choice for new-header frames, by size: model 97 in single view puts 944x480, 944x576,
     * 960x480, 960x576 and 960x540 on channel 1. For other models, four or more views use nCam %
     * 16; fewer views use 0 when I-frame skip is active or when single view shows a frame wider
     * than 1000, else nCam % 16. Example: single view, camera 18 at 704 wide gives 2, at 1920 wide
     * gives 0.
     */
    int getCodecChNew(int nCam, boolean bi30, int width, int height )
    {
    	int nDisp = 0;
    	if(m_Live != null)
    	{
    		nDisp = m_Live.nowDisp();
    	}
    	else if(m_Search != null )
    	{
    		nDisp = m_Search.nowDisp();
    	}
    	
    	if(m_nDVRModel == 97)
    	{
			if( nDisp == 1)
			{
				if( (width == 944 && height == 480) || (width == 944 && height == 576) ||(width == 960 && height == 576) ||	(width == 960 && height == 480) ||	(width == 960 && height == 540))
					return 1;
				else
					return 0;
			}
			else
    		return nCam%16;
    	}
		
		if (0 <= nCam && MAX_CAM > nCam) {
			if (nDisp >= 4) {
				return nCam%16;	
			}
			else {
				int nChn = nCam % 16;
					if(isIFrameSkip())
					{						
						return 0;
					}
					if (nDisp == 1) { // 1x1
						if( width > 1000) // Cut_off
							return 0;
					}
				return nChn;
			}
		}
		else {
			Log.e("test", "nCam : "+nCam);
			return 0;
		}
    }
    
    void initRcvCam()
    {
    	for(int i=0;i<MAX_CAM;i++)
    	{
    		m_bRecvCam[i] = false;
    	}
    }
    
    /**
     * Camera numbers outside 0..31 report false instead of indexing past the array.
     */
    public boolean isRecvImage(int nCam)
    {
    	if(nCam < MAX_CAM &&  nCam >= 0)
    		return m_bRecvCam[nCam];
    	
    	return false;
    }
	/**
	 * Raises all continue flags before changing the setting so every camera restarts under the new
	 * rule.
	 */
	public void setIFrameSkip(boolean value)
	{
		initContinueFlag();
		m_bIFrameSkip = value; 
	}
	
	/**
	 * Model type defaults to 2 when no screen is attached, and a negative type disables skipping.
	 * Type 2 always uses the stored flag; any other type ignores it in single view (m_nDisp == 1)
	 * and uses it otherwise.
	 */
	public boolean isIFrameSkip()
	{
		int nModel = 2;
		
		if(m_Live != null)
			nModel = m_Live.GetModelType();
		else if(m_Search != null )
			nModel = m_Search.GetModelType();
		
		if( nModel < 0 )
			return false;
	
		if( nModel == 2)
			return m_bIFrameSkip;
		else
		{
			if( m_Live != null )
			{
				if(m_Live.m_nDisp == 1)
					return false;
			}
			else
			{
				if(m_Search.m_nDisp == 1)
					return false;				
			}				
		}

		return m_bIFrameSkip;
	}
	private void initContinueFlag()
	{
		for(int i=0;i<MAX_CAM;i++)
		{
				m_bContinueFlag[i] = true;
		}
	}
	/**
	 * Arms the one-shot stop; the next frame that passes the skip checks in run passes its tick to
	 * the search screen.
	 */
	public void setNextFrame(){
		m_bFrameSkipNextFrame= true;
	}
	
	/**
	 * Consumes the request at most once; only a search screen is told, so with a live screen the
	 * request is simply cleared.
	 */
	void stopAfterNextFrame(int tick_time)
	{
		if(m_bFrameSkipNextFrame)
		{
			m_bFrameSkipNextFrame = false;
			
			if( m_Search != null)
			{
				m_Search.stopAtFrameTime(tick_time);
			}
		}
	}

	/**
	 * Stores the model and header layout and sets the audio gain: models 74 to 108 get 2.0 except
	 * 77, 83 and 86 at 1.0; 200 to 206 get 1.0; 211 and 212 get 2.0; 115 to 117 and 222 to 232 get
	 * 0.5. Any other model plays unamplified, with m_bAmp false.
	 */
	public void SetModelNum(int nModel, boolean newHeader) {
		m_nDVRModel = nModel;
		
		m_bNewHeader = newHeader;
		
		if (m_nDVRModel >= 74 && m_nDVRModel <= 108) {
			m_bAmp = true;
			if (m_nDVRModel == 83 || m_nDVRModel == 86 || m_nDVRModel == 77)
				m_fAmpGain = 1.0f;
			else
				m_fAmpGain = 2.0f;
		} else if (m_nDVRModel >= 200 && m_nDVRModel <= 206) {
			m_bAmp = true;
			m_fAmpGain = 1.0f;
		} else if (m_nDVRModel == 211 || m_nDVRModel == 212) {
			m_bAmp = true;
			m_fAmpGain = 2.0f;
		} else if (m_nDVRModel == 226 || m_nDVRModel == 224|| m_nDVRModel == 225
				|| m_nDVRModel == 222 || m_nDVRModel == 223
				|| m_nDVRModel == 115 || m_nDVRModel == 116
				|| m_nDVRModel == 117 || m_nDVRModel == 227
				|| m_nDVRModel == 228 || m_nDVRModel == 229
				|| m_nDVRModel == 230 || m_nDVRModel == 231 || m_nDVRModel == 232)
		{
			m_bAmp = true;
			m_fAmpGain = 0.5f;
		} else {
			m_bAmp = false;
			m_fAmpGain = 1.0f;
		}
	}
	
	public boolean GetNewHeaderFlag() {
		return m_bNewHeader;
	}
	
	public void setBlockDecode(boolean bDecodeBlock) {
		m_bDecodeBlock = bDecodeBlock;
	}
	
	/**
	 * Copied only to screens attached at the time of the call; a screen attached later by Connect
	 * does not receive it.
	 */
	public void SetSupportDual(boolean bSupport) {
		isSupportDual = bSupport;
		if(m_Live != null)
			m_Live.isSupportDual = isSupportDual;
		if(m_Search != null)
			m_Search.isSupportDual = isSupportDual;
	}

	/**
	 * Switches field offsets between header layouts. LTIME at 4 and CAM at 8 are shared; in the
	 * new layout every field from Q through OFFSET moves 3 bytes later (VLEN 25 to 28), RES moves
	 * to 0 and CVT from 64 to 52. run calls it before every parse because a type 4 packet always
	 * uses the old layout.
	 */
	private void ChangeHeaderPoint(boolean bChange) {
		if (bChange) {
			HDR_PT_RES= 0;
			HDR_PT_Q = 20;
			HDR_PT_FPS= 21;
			HDR_PT_FTYPE= 22;
			HDR_PT_SEQ= 23;
			HDR_PT_TZONE= 24;
			HDR_PT_VLEN= 28;
			HDR_PT_ALEN= 32;
			HDR_PT_TLEN= 36;
			HDR_PT_EKEY= 40;
			HDR_PT_WKEY= 44;
			HDR_PT_OFFSET= 48;
			HDR_PT_CVT= 52;
		} else {
			HDR_PT_RES = 16;
			HDR_PT_Q = 17;
			HDR_PT_FPS= 18;
			HDR_PT_FTYPE= 19;
			HDR_PT_SEQ= 20;
			HDR_PT_TZONE= 21;
			HDR_PT_VLEN= 25;
			HDR_PT_ALEN= 29;
			HDR_PT_TLEN= 33;
			HDR_PT_EKEY= 37;
			HDR_PT_WKEY= 41;
			HDR_PT_OFFSET= 45;
			HDR_PT_CVT= 64;
		}
	}
	
	/**
	 * Packet info is a little-endian int packet type followed by an int payload length.
	 */
	private static final int LENGTH_STREAM_INFO =8;

	@Override
    public void run()
    {
    	// Decode target sized for 3840x2160 pixels, 8,294,400 ints; it is replaced only when the
    	// chosen output size needs more.
    	int[] imageBuf = new int[3840*2160];
    	ByteBuffer[] codecBuf = new ByteBuffer[MAX_CAM];

    	byte headerBuf[] = new byte[HDR_BUFFER_SIZE_NEW+1];
        // Receive buffers bound each payload: a length above a buffer's size ends the loop instead
        // of being read into it.
        byte dataBuf[] = new byte[32768];

        byte dataAudio[] = new byte[65536];
       
        byte skipBuf[] = new byte[5 * 1024];
        
        // The audio device is created on this thread, so playback exists only while run is active.
        m_AudioDevice = new AndroidAudioDevice();
        
        ByteBuffer streamInfo = ByteBuffer.allocate(10);
        ByteBuffer DataHeader = ByteBuffer.allocate(HDR_BUFFER_SIZE_NEW+1);
        // Video payload buffer; VIDEOLEN is checked against its 1835008-byte capacity before each
        // read.
        ByteBuffer dataVideo = ByteBuffer.allocate(1835008);
        dataVideo.order(ByteOrder.LITTLE_ENDIAN);
        streamInfo.order(ByteOrder.LITTLE_ENDIAN);
        DataHeader.order(ByteOrder.LITTLE_ENDIAN);
        for(int i=0;i<MAX_CAM;i++)
        {
        	m_bContinueFlag[i] = true;
        	m_nPrevSeq[i]=0;
        }
        m_Paint.setAntiAlias(true);
        m_Paint.setColor(Color.WHITE);
        m_Paint.setStrokeMiter(3);
        
        boolean[] bSkipPFrameFirstProc = new boolean[MAX_CAM];
        boolean[] bSkipIFrame = new boolean[MAX_CAM];

        for(int i=0;i<MAX_CAM;i++)
        {
        	bSkipPFrameFirstProc[i] = false;
        	bSkipIFrame[i] = false;
        }
        
        // Frame size defaults; with the new header they are replaced per frame, with the old
        // header they stay 352x240 and are the values startRecord receives.
        short WIDTH =352;
        int nBuffSize = 3840*2160;
        short HEIGHT =240;
        // Tick of the last frame dated on the search screen, 0 until one is; it drives the
        // play-direction checks below.
        int nLastTick = 0;
        while(m_ThreadRun)
        {
        	streamInfo.clear();
        	DataHeader.clear();
            dataVideo.clear();
            if(m_Sockutile == null || m_Sockutile.Recv(headerBuf, LENGTH_STREAM_INFO) < 0)
            	break;
            resetRecvCounter();
            if(CheckIsFinishing())
            	break;
            streamInfo.put(headerBuf,0,LENGTH_STREAM_INFO);
            streamInfo.flip();
            // Buffers are cleared at the top of each pass and flipped after filling, so the
            // getters read from the start of this packet's bytes.
            int nPacket = streamInfo.getInt();
            int nLenFull = streamInfo.getInt();

            // Type 5 payloads, at most 5 KB, are read and discarded so the next read starts at the
            // next packet info.
            if(nPacket == 5)
            {
            	if(nLenFull < 0 || nLenFull > skipBuf.length)
            		break;
            	if(m_Sockutile != null && m_Sockutile.Recv(skipBuf, nLenFull) < 0)
            		break;
            	continue;
            }

            // audio packets
            if(nPacket == 2 || nPacket == 3 || nPacket == 6 || nPacket == 7)
            {
            	if(m_Sockutile == null)
            		break;
            	if(nLenFull < 0 || nLenFull > dataBuf.length)
            		break;
            	if(m_Sockutile.Recv(dataBuf, nLenFull) < 0)
            		break;
            	// Types 2 and 3 are read and dropped; only 6 and 7 are played, and not while a
            	// stop-after-next-frame is pending. Before checkCodec has run no decoder is
            	// chosen, so 0 samples result and nothing is played.
            	if(!m_bFrameSkipNextFrame && (nPacket == 6 || nPacket == 7))
            	{
            		short nSamples;
            		if(!m_bCheckModel)
            		{
            			if(m_bUseOH)
            				nSamples = (short) m_Decoder2.nativeAdpcmIMADecode(dataBuf, dataAudio, nLenFull);
            			else
            				nSamples = (short) m_Decoder.nativeAdpcmIMADecode(dataBuf, dataAudio, nLenFull);
            		}
            		else
            		{
            			nSamples = 0;
            		}
            		if(m_bAmp)
            		{
            			// each sample is 16 bits, little-endian
            			for (int i = 0; i < nSamples*2; i += 2)
            			{
            				// Each 16-bit little-endian sample is scaled and clamped: 20000 at
            				// gain 2.0 gives 40000, stored as 32767; -20000 gives -40000, stored
            				// as -32768.
            				int temp = (int) ((short) ((dataAudio[i] & 0xFF) | (dataAudio[i+1] << 8)) * m_fAmpGain);
            				if(temp > 32767)
            					temp = 32767;
            				else if(temp < -32768)
            					temp = -32768;
            				dataAudio[i] = (byte) (temp);
            				dataAudio[i+1] = (byte) (temp >> 8);
            			}
            		}
            		if( nSamples > 0 )
            			m_AudioDevice.writeSamplesByte(dataAudio, nSamples);
            	}
            	continue;
            }

            if(nPacket == 4)
            {
            	// Type 4 carries an old-layout header with audio only; the reads whose results are
            	// discarded just fetch fields, and an empty audio part skips the packet.
            	if(m_Sockutile.Recv(headerBuf, HDR_BUFFER_SIZE) < 0)
            		break;
            	DataHeader.put(headerBuf, 0, HDR_BUFFER_SIZE);
            	ChangeHeaderPoint(false);
            	DataHeader.flip();
            	DataHeader.getInt(HDR_PT_LTIME);
            	DataHeader.getShort(HDR_PT_CAM);
            	DataHeader.get(HDR_PT_FPS);
            	DataHeader.getInt(HDR_PT_VLEN);
            	int AUDIOLEN = DataHeader.getInt(HDR_PT_ALEN);
            	if(AUDIOLEN == 0)
            		continue;
            	if(AUDIOLEN < 0 || AUDIOLEN > dataBuf.length)
            		break;
            	if(m_Sockutile.Recv(dataBuf, AUDIOLEN) < 0)
            		break;
            	if(m_archive_activity != null)
            	{
            		if(m_archive_activity.isArchive() && m_aviWriter != null)
            		{
            			// The payload is cut into AUDIOLEN / nFrameSize chunks of nFrameSize + 4
            			// bytes starting 4 bytes in: with a frame size of 256, chunk 1 covers
            			// bytes 264 to 523. The bound check stops before a chunk would run past
            			// dataBuf.
            			int nFrameSize = m_aviWriter.GetAudioFrameSize();
            			for(int n = 0; n < AUDIOLEN / nFrameSize; n++)
            			{
            				int nChunk = nFrameSize + 4;
            				if(nChunk * n + 4 + nChunk > dataBuf.length)
            					break;
            				byte buff[] = new byte[nChunk];
            				for(int k = 0; k < nChunk; k++)
            				{
            					buff[k] = dataBuf[k + nChunk * n + 4];
            				}
            				RecordAudioStream(buff, nFrameSize);
            			}
            		}
            		continue;
            	}
            }

            if(m_Sockutile == null)
            	break;
            // The layout comes from SetModelNum's newHeader flag; offsets must be switched before
            // any field below is read.
            if(m_bNewHeader)
            {
            	if(m_Sockutile.Recv(headerBuf, HDR_BUFFER_SIZE_NEW) < 0)
            		break;
            	DataHeader.put(headerBuf, 0, HDR_BUFFER_SIZE_NEW);
            	ChangeHeaderPoint(true);
            }
            else
            {
            	if(m_Sockutile.Recv(headerBuf, HDR_BUFFER_SIZE) < 0)
            		break;
            	DataHeader.put(headerBuf, 0, HDR_BUFFER_SIZE);
            	ChangeHeaderPoint(false);
            }
            DataHeader.flip();

            int tick_time = DataHeader.getInt(HDR_PT_LTIME);
            short nCam = DataHeader.getShort(HDR_PT_CAM);
            byte FPS = DataHeader.get(HDR_PT_FPS);
            int VIDEOLEN = DataHeader.getInt(HDR_PT_VLEN);
            DataHeader.getInt(HDR_PT_ALEN);

            if(m_bNewHeader)
            {
            	// The new layout carries width and height at 16 and 18; a change sets the screen's
            	// m_res to -1 and stores the new size. The old layout carries a resolution code
            	// that is copied to m_res.
            	WIDTH = DataHeader.getShort(16);
            	HEIGHT = DataHeader.getShort(18);

            	if (m_Live != null) {
            		if(m_Live.m_nWidth != WIDTH || m_Live.m_nHeight != HEIGHT)
            		{
            			m_Live.m_res = -1;
            			m_Live.m_nWidth = WIDTH;
            			m_Live.m_nHeight = HEIGHT;
            		}
            	} else if (m_Search != null) {
            		if(m_Search.m_nWidth != WIDTH || m_Search.m_nHeight != HEIGHT)
            		{
            			m_Search.m_res = -1;
            			m_Search.m_nWidth = WIDTH;
            			m_Search.m_nHeight = HEIGHT;
            		}
            	}
            }
            else
            {
            	frame_res = DataHeader.get(HDR_PT_RES);

            	if (m_Live != null) {
            		if(m_Live.m_res != frame_res)
            		{
            			m_Live.m_res = frame_res;
            		}
            	} else if (m_Search != null) {
            		if(m_Search.m_res!= frame_res)
            		{
            			m_Search.m_res= frame_res;
            		}
            	}
            }
            int ENCKEY = DataHeader.getInt(HDR_PT_EKEY);
            byte FRAMETYPE = DataHeader.get(HDR_PT_FTYPE);
            byte nSeq = DataHeader.get(HDR_PT_SEQ);

            if(VIDEOLEN < 0 || VIDEOLEN > dataVideo.capacity())
            	break;
            if(m_Sockutile == null || m_Sockutile.Recv(dataVideo, VIDEOLEN) < 0)
            	break;

            if(m_archive_activity != null)
            {
            	if(m_archive_activity.isArchive())
            	{
            		if( nPacket == 1 )
            		{
            			if(m_aviWriter == null)
            			{
            				startRecord(WIDTH, HEIGHT, FPS, FRAMETYPE, false, m_nDVRModel);
            			}
            			int pos = 0;
            			int nLen = VIDEOLEN + pos;

            			byte buff[] = new byte[nLen];
            			for(int i=pos;i<nLen && i<dataVideo.capacity();i++)
            			{
            				buff[i-pos] = dataVideo.array()[i];
            			}

            			RecordStream(FRAMETYPE, buff, nLen, tick_time, nCam);
            			dataVideo.clear();
            			m_archive_activity.setCurrentStreamTime(tick_time);
            		}
            		continue;
            	}
            	if(m_bRecord)
            	{
            		stopRecord();
            	}
            }

            // Camera numbers index every per-camera array below, so out-of-range ones are dropped
            // here.
            if(nCam < 0 || nCam >= MAX_CAM)
            	continue;

            m_nCovert = 0;
            if(m_Search != null)
            {
            	if(!isLowVersion)
            		m_nCovert = 0;
            	else
            		m_nCovert = 0;
            }
            else
            {
            	m_nCovert = DataHeader.get(HDR_PT_CVT) >= 1 ? 1 : 0;
            }

            if(bSkipPFrame[nCam])
            {
            	if(FRAMETYPE != 0)
            		continue;
            	bSkipPFrame[nCam] = false;
            }

            // i30 applies only to 1920x1080 or 1920x1088 frames in the new layout, or resolution
            // code 9 in the old one, and then only when isI30 accepts the model and frame rate.
            boolean bi30;
            if(m_bNewHeader)
            {
            	if(WIDTH == 1920 && (HEIGHT == 1080 || HEIGHT == 1088))
            		bi30 = isI30(m_nDVRModel, FPS);
            	else
            		bi30 = false;
            }
            else if(frame_res == 9)
            {
            	bi30 = isI30(m_nDVRModel, FPS);
            }
            else
            {
            	bi30 = false;
            }

            boolean bSkip = isIFrameSkip() || checkPFrame(nPacket, FRAMETYPE, nCam, WIDTH);

            // A paused screen still has its packets read, which keeps the stream aligned, but
            // nothing is decoded.
            if((m_Live != null && m_Live.getPauseStatus()) || (m_Search != null && m_Search.getPauseStatus()))
            	continue;

            if(bSkip)
            {
            	if(FRAMETYPE == 0)
            	{
            		bSkipPFrameFirstProc[nCam] = true;
            	}
            	else
            	{
            		if(!bi30 || !bSkipPFrameFirstProc[nCam])
            		{
            			m_bContinueFlag[nCam] = true;
            			continue;
            		}
            		bSkipPFrameFirstProc[nCam] = false;
            		if(m_Live != null && m_nSplit > 1)
            		{
            			m_bContinueFlag[nCam] = true;
            			continue;
            		}
            	}
            }

            // Placed after the skip checks so the stop tick belongs to a frame that passed them.
            stopAfterNextFrame(tick_time);

            int nCodecCh;
            if(m_bNewHeader)
            	nCodecCh = getCodecChNew(nCam, bi30, WIDTH, HEIGHT);
            else
            	nCodecCh = getCodecCh(nCam, bi30, frame_res);

            if(m_bNewHeader)
            {
            	// A size or code change raises the camera's continue flag and records the new
            	// value, so the reset happens once per change rather than on every frame.
            	if(WIDTH != m_nOldWidth[nCam] || HEIGHT != m_nOldHeight[nCam])
            	{
            		if(m_bContinueFlag != null)
            		{
            			m_bContinueFlag[nCam] = true;
            			m_nOldWidth[nCam] = WIDTH;
            			m_nOldHeight[nCam] = HEIGHT;
            		}
            		try {
            			if((nCodecCh >= 0 || nCodecCh < MAX_CAM) && codecBuf[nCodecCh] != null)
            				codecBuf[nCodecCh].clear();
            		} catch(Exception e) {
            			Log.e("debug", "Exception !! nCodecCh : " + nCodecCh);
            		}
            	}
            }
            else if(old_frame_res[nCam] != frame_res)
            {
            	if(m_bContinueFlag != null)
            	{
            		m_bContinueFlag[nCam] = true;
            		old_frame_res[nCam] = frame_res;
            	}
            	try {
            		if((nCodecCh >= 0 || nCodecCh < MAX_CAM) && codecBuf[nCodecCh] != null)
            			codecBuf[nCodecCh].clear();
            	} catch(Exception e) {
            		Log.e("debug", "Exception !! nCodecCh : " + nCodecCh);
            	}
            }

            if(checkOutOfMemory())
            	break;

            // The codec choice happens on the first frame that gets this far, which is also when
            // audio decoding begins.
            checkCodec(ENCKEY);

            // Output size is recomputed for every frame; the image buffer grows to m_nWidth *
            // m_nHeight when that is larger and is never shrunk.
            if(m_bNewHeader)
            	setModelOptionNew(WIDTH, HEIGHT);
            else
            	setModelOption(frame_res);

            if(nBuffSize < m_nWidth * m_nHeight)
            {
            	nBuffSize = m_nWidth * m_nHeight;
            	imageBuf = new int[nBuffSize];
            }

            if(m_Search != null && m_bDecodeBlock)
            {
            	Log.e("COVERT TEST", "m_bDecodeBlock");
            	continue;
            }
            // Frames for a live camera whose view is not shown, or for any camera but the selected
            // one in single search view, are received but not decoded.
            if((m_Live != null && !m_Live.m_Screen[nCam].isShown())
            		|| (m_Search != null && m_Search.m_nDisp == 1 && nCam != m_Search.getCurrentCamIndex()))
            	continue;

            // drop a P frame that does not follow the previous sequence number
            if(m_nDVRModel != 200 && m_nDVRModel != 201 && m_nDVRModel != 205 && m_nDVRModel != 206
            		&& m_nDVRModel != 227 && m_nDVRModel != 228 && m_nDVRModel != 229
            		&& m_nDVRModel != 230 && m_nDVRModel != 231 && m_nDVRModel != 232)
            {
            	if(m_nDvrVersion > 20017)
            	{
            		if(m_nPrevSeq[nCam] > 1 && m_nPrevSeq[nCam] + 1 != nSeq && FRAMETYPE == 1)
            			continue;
            		m_nPrevSeq[nCam] = nSeq;
            	}
            }
            else
            {
            	if(m_nPrevSeq[nCam] > 1 && m_nPrevSeq[nCam] + 1 != nSeq && FRAMETYPE == 1)
            		continue;
            	m_nPrevSeq[nCam] = nSeq;
            }

            // The decoder returns a text string whose third and fourth space-separated tokens are
            // used as the frame's date.
            m_String = "";
            if(m_bUseOH)
            {
            	// The m_Decoder2 path passes the resolution code and no codec channel; a live
            	// screen gets the whole string as its date when it has fewer than four tokens.
            	m_String = m_Decoder2.nativeH264Decode(dataVideo.array(), imageBuf, VIDEOLEN, nCam, ENCKEY, frame_res, tick_time, FRAMETYPE, m_nRescale, m_nCovert);
            	if(m_Live != null)
            	{
            		String[] arrDate = m_String.split(" ");
            		if(arrDate.length >= 4)
            			m_Live.date = arrDate[2] + " " + arrDate[3];
            		else
            			m_Live.date = m_String;
            	}
            	else if(m_Search != null)
            	{
            		String[] arrDate = m_String.split(" ");
            		if(arrDate.length >= 4)
            			m_Search.date = arrDate[2] + " " + arrDate[3];
            	}
            }
            else
            {
            	// 2 is passed only for i30 frames at full size; otherwise the stored rescale
            	// setting goes to the decoder unchanged.
            	int nRescale = m_nRescale;
            	if(bi30 && m_nRescale == 0)
            		nRescale = 2;
            	if(m_bNewHeader)
            	{
            		if(bi30)
            			m_String = m_Decoder.nativeH264Decode3(dataVideo.array(), imageBuf, VIDEOLEN, nCam, ENCKEY, WIDTH, HEIGHT, tick_time, FRAMETYPE, nRescale, m_nCovert, nCodecCh);
            		else
            			m_String = m_Decoder.nativeH264Decode3(dataVideo.array(), imageBuf, VIDEOLEN, nCam, ENCKEY, WIDTH, HEIGHT, tick_time, FRAMETYPE, nRescale, m_nCovert, nCodecCh);
            	}
            	else if(bi30)
            	{
            		m_String = m_Decoder.nativeH264Decode(dataVideo.array(), imageBuf, VIDEOLEN, nCam, ENCKEY, frame_res, tick_time, FRAMETYPE, nRescale, m_nCovert, nCodecCh);
            	}
            	else
            	{
            		m_String = m_Decoder.nativeH264Decode(dataVideo.array(), imageBuf, VIDEOLEN, nCam, ENCKEY, frame_res, tick_time, FRAMETYPE, nRescale, m_nCovert, nCodecCh);
            	}

            	// A string containing "error" drops the frame; non-i30 streams also wait 5 ms
            	// before the next packet.
            	if(m_String.matches(".*error.*"))
            	{
            		Log.e("netstream.run()", "Decode Error!!__" + m_String + ", nCam :" + nCam);
            		if(bi30)
            		{
            			Log.e("netstream.run()", "bi30 == true");
            		}
            		else
            		{
            			try {
            				Thread.sleep(5);
            			} catch (InterruptedException e) {
            				e.printStackTrace();
            			}
            		}
            		continue;
            	}

            	if(m_Live != null)
            	{
            		String[] arrDate = m_String.split(" ");
            		if(arrDate.length >= 4)
            			m_Live.date = arrDate[2] + " " + arrDate[3];
            	}
            	else if(m_nDVRModel != 200 && m_nDVRModel != 201 && m_nDVRModel != 205 && m_nDVRModel != 206
            			&& m_nDVRModel != 227 && m_nDVRModel != 228 && m_nDVRModel != 229
            			&& m_nDVRModel != 230 && m_nDVRModel != 231 && m_nDVRModel != 232)
            	{
            		// For most models a search view drops frames whose tick moves against the play
            		// mode: in modes 1 and 2 a tick later than the last dated one is dropped, in
            		// modes 4 and 5 an earlier one is, and other modes accept all. Example: last
            		// 1000 in mode 1, tick 1001 is dropped and tick 999 is shown.
            		if(m_Search != null)
            		{
            			// ignore frames that go against the play direction
            			if(m_Search.m_nCurrentPlay != 1 && m_Search.m_nCurrentPlay != 2)
            			{
            				if((m_Search.m_nCurrentPlay == 5 || m_Search.m_nCurrentPlay == 4) && (nLastTick != 0 && nLastTick > tick_time))
            					continue;
            			}
            			else if(nLastTick != 0 && nLastTick < tick_time)
            			{
            				continue;
            			}
            			String[] arrDate = m_String.split(" ");
            			if(arrDate.length >= 4)
            				m_Search.date = arrDate[2] + " " + arrDate[3];
            			nLastTick = tick_time;
            		}
            	}
            	else if(m_Search != null)
            	{
            		// For the listed models no frame is dropped here; only the date and nLastTick
            		// updates are gated. Modes up to 2 update on a lower tick, pause mode always,
            		// other modes on a higher tick or a jump back of more than 10: from 1000, tick
            		// 995 keeps the old date but 985 updates it.
            		if(m_Search.m_nCurrentPlay <= 2)
            		{
            			if(nLastTick == 0 || nLastTick > tick_time)
            			{
            				String[] arrDate = m_String.split(" ");
            				if(arrDate.length >= 4)
            					m_Search.date = arrDate[2] + " " + arrDate[3];
            				nLastTick = tick_time;
            			}
            		}
            		else if(m_Search.m_nCurrentPlay == SEARCH_PAUSE_MODE)
            		{
            			String[] arrDate = m_String.split(" ");
            			if(arrDate.length >= 4)
            				m_Search.date = arrDate[2] + " " + arrDate[3];
            			nLastTick = tick_time;
            		}
            		else if(nLastTick == 0 || nLastTick < tick_time || nLastTick - tick_time > 10)
            		{
            			String[] arrDate = m_String.split(" ");
            			if(arrDate.length >= 4)
            				m_Search.date = arrDate[2] + " " + arrDate[3];
            			nLastTick = tick_time;
            		}
            	}
            }

            if(m_Search != null)
            {
            	// In pause mode the frame was decoded and dated above, but no bitmap is produced
            	// and the screen is not told.
            	if(m_Search.m_nCurrentPlay == SEARCH_PAUSE_MODE)
            		continue;
            	if(m_isOverDay)
            	{
            		m_Search.m_HandlerSearch.sendMessage(m_Search.m_HandlerSearch.obtainMessage(27));
            		m_isOverDay = false;
            		continue;
            	}
            }

            // Bitmaps are stored while holding this object's lock. Single view puts the frame in
            // slot 0 at full size, split views put it in the camera's slot scaled to 352x240;
            // cover mode stores a gray bitmap instead, 352x240 for live and 2x2 for search.
            synchronized(this)
            {
            	try {
            		if(m_Live != null)
            		{
            			if(m_nCovert == 1)
            			{
            				Bitmap bitmap = Bitmap.createBitmap(352, 240, Bitmap.Config.RGB_565);
            				new Canvas(bitmap).drawColor(Color.GRAY);
            				m_Live._bitmap[nCam] = bitmap;
            				if(m_Live.m_nDisp == 1)
            					m_Live._bitmap[0] = bitmap;
            				else
            					m_Live._bitmap[nCam] = bitmap;
            			}
            			else if(m_Live.m_nDisp == 1)
            			{
            				m_Live._bitmap[0] = DrawImage1Div(nCam, imageBuf, m_nWidth, m_nHeight, m_nTextSize);
            			}
            			else
            			{
            				m_Live._bitmap[nCam] = DrawImage(nCam, imageBuf, m_nWidth, m_nHeight, m_nTextSize);
            			}
            		}
            		else if(m_Search != null)
            		{
            			if(m_nCovert == 1)
            			{
            				if(nCam == 1)
            					Log.e("COVERT TEST", "COVERT");
            				Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.RGB_565);
            				new Canvas(bitmap).drawColor(Color.GRAY);
            				if(m_Search.m_nDisp == 1)
            					m_Search._bitmap[0] = bitmap;
            				else
            					m_Search._bitmap[nCam] = bitmap;
            			}
            			else if(m_Search.m_nDisp == 1)
            			{
            				m_Search._bitmap[0] = DrawImage1Div(nCam, imageBuf, m_nWidth, m_nHeight, m_nTextSize);
            			}
            			else
            			{
            				m_Search._bitmap[nCam] = DrawImage(nCam, imageBuf, m_nWidth, m_nHeight, m_nTextSize);
            			}
            		}

            		// Marked only after a bitmap was stored; an exception while creating one skips
            		// both the mark and the notification.
            		m_bRecvCam[nCam] = true;
            		// A break here leaves the whole receive loop, not only the synchronized block.
            		if(m_bOutOfMemory)
            		{
            			if(m_Live != null)
            			{
            				m_Live.m_handler.sendMessage(m_Live.m_handler.obtainMessage(113, Short.valueOf(nCam)));
            				break;
            			}
            			if(m_Search != null)
            			{
            				m_Search.m_HandlerSearch.sendMessage(m_Search.m_HandlerSearch.obtainMessage(113, Short.valueOf(nCam)));
            				break;
            			}
            		}
            	} catch(Exception e) {
            		Log.e("EXCEPTION", "1332");
            		continue;
            	}

            	if(CheckIsFinishing())
            		break;

            	// The screen is told on its own handler thread, with the camera number captured
            	// per frame. If the message can't be sent because the screen disconnected, the
            	// loop flag is cleared and the loop ends at its next test. For search, setTimeStr
            	// parses m_String first on that thread.
            	if(m_Live != null)
            	{
            		m_Live.m_nNetCam = nCam;
            		m_Live.m_handler.post(new Runnable(){
            			public void run() {
            				if(m_Live == null)
            					return;
            				if(!liveSendMessage(nCam))
            					m_ThreadRun = false;
            			}});
            	}
            	else if(m_Search != null)
            	{
            		m_Search.m_nNetCam = nCam;
            		if(m_Search != null)
            		{
            			m_Search.m_HandlerSearch.post(new Runnable(){
            				public void run() {
            					if(m_Search == null)
            						return;
            					setTimeStr();
            					if(m_Search != null && !searchSendMessage(nCam))
            						m_ThreadRun = false;
            				}});
            		}
            	}
            }
        }
        
        // Disconnect() drops the activities, so the ones to tell are kept first; netcmd's own
        // Disconnect() has dropped them already when the app ended the link.
        final Live live = m_Live;
        final Search search = m_Search;
        Disconnect();
        
		// Decoders are freed here at the end of the thread, as destroy does on request.
		if( m_Decoder != null)
			m_Decoder.nativeH264Destory();
		if(m_Decoder2 != null)
			m_Decoder2.nativeH264Destory();
        streamInfo.clear();
        DataHeader.clear();
        dataVideo.clear();
        if(m_Sockutile != null)
        {
        	m_Sockutile = null;
        }
        // Notification is posted so it runs on the UI thread, and finishing is tested both before
        // posting and when the runnable runs. Live restores its size state (m_res -1 with the last
        // output size for the new header, the last code for the old) and gets message 9 with 0;
        // search gets message 21 with 0 after m_String is set to a disconnect text.
        if(live!= null)
        {
			if(!live.isFinishing())
			{
				live.m_handler.post(new Runnable(){
					public void run() {
						if(live.isFinishing())
		        			return;
						if(m_bNewHeader)
						{
							live.m_res = -1;
		        			live.m_nWidth = m_nWidth;
		        			live.m_nHeight = m_nHeight;
						}
						else
	                		live.m_res = frame_res;
						live.m_handler.sendMessage(live.m_handler.obtainMessage(9,0));
	                }});	
			}
        }
        else if(search!= null)
        {
			if(!search.isFinishing())
			{
				search.m_HandlerSearch.post(new Runnable(){
					public void run() {
						m_String = "Network Disconnected";
						search.m_HandlerSearch.sendMessage(search.m_HandlerSearch.obtainMessage(21,0));
						
	                }});	
			}
    	}

    	m_Live = null;
    	m_Calendar = null;
    	m_Search = null;
    	releaseAudio();
    	
    	// Drawing objects are dropped as the thread ends; this Thread cannot be started again
    	// anyway.
    	m_MutableBitmap = null;
    	m_TEXT_C = null;
    	m_Paint = null;
    }
	/**
	 * Uses the archive screen's save path when one is attached, otherwise a fixed test.avi under
	 * external storage.
	 */
	String getRecordPath()
    {
        String dir = null;
        if(m_archive_activity != null)
        	dir = m_archive_activity.getSavePath();
        else
            dir=Environment.getExternalStorageDirectory().toString()+ "/mViewer Pro/test.avi";
        return dir;
    }
	public void	startRecord(int width, int height, byte fps, byte Type, boolean new_header, int model )
	{
		if(m_aviWriter == null)
		{
			// recording starts only with an I frame
			if(Type != 0)
				return;

			m_video_first_Iframe_check = true;
			if(!m_video_first_Iframe_check)
				return;
	        	
			m_aviWriter = new AVIWriterInterface();
			m_aviWriter.CreateAviWriter();
			String	recordPath = getRecordPath();
			m_aviWriter.Open2(recordPath.getBytes(),width,height, fps, new_header, model);
			m_bRecord = true;
		}

	}
	public void	stopRecord()
	{
		if(m_aviWriter != null)
		{
			m_aviWriter.Close();
			m_aviWriter.ReleaseAviWriter();
			m_aviWriter = null;
			m_bRecord = false;
			m_video_first_Iframe_check = false;
		}
	}
	/**
	 * Returns the writer's result, or false when no file is open.
	 */
	public boolean RecordAudioStream(byte[] data, int len)
	{
		if( m_aviWriter!=null)
    	{
			return 	m_aviWriter.WriteAudioData(true, data, len);
    	}
    	return false;
	}
	/**
	 * Writes one video frame with a text time stamp. The tick, in seconds, is moved back by the
	 * default zone's offset before local formatting, so the stamp shows the tick read as UTC: tick
	 * 3600 in a zone one hour ahead gives 0 ms, formatted there as 01:00:00. Only types 0 (I) and
	 * 1 (P) are written; any other type and empty buffers are ignored.
	 */
	public void	RecordStream(byte Type, byte[] buff, int len, long time_lo, int nCam)
	{
		if(len <=0)
			return;
		if( m_aviWriter!=null)
    	{
			String s = (DateFormat.format("yyyy/MM/dd-HH:mm:ss", new Date(time_lo * 1000 - TimeZone.getDefault().getOffset(time_lo * 1000)))).toString();

			boolean bPFrame;
			switch(Type)
			{
			case 0: //I
				bPFrame = false;
				break;
			case 1: //P
				bPFrame = true;
				break;
			default:
				return;
			}
			m_aviWriter.WriteVideoData2(bPFrame,buff,len,s.getBytes());
    	}
	}
    
    /**
     * True only for models 97, 106, 107 and 108 at 25 frames per second or more: model 106 at 30
     * gives true, at 15 gives false.
     */
    private boolean isI30(int model, int frame)
    {
		if (model == 97 || model == 106 || model == 107 || model == 108) {
			if (frame >= 25)
				return true;
		}
		return false;
    }
}
