package com.weltador.mviewer;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.weltador.mviewer.db.mViewerDBAdapter;
import com.weltador.mviewer.network.netcmd;
import com.weltador.mviewer.vo.ConnectInfo;
import com.weltador.mviewer.vo.SearchTime;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;

public class Search extends Activity  implements Animation.AnimationListener {
	Context m_Context;
	LinearLayout m_LinearLayout2, m_Bottom_1;
	Button m_BtnDivision,m_VrListbtn, _BtnOption, m_btnOrientLock,m_SearchAudio, m_SearchOSD;
	Button m_Land_bend, m_Land_bframe,m_Land_bward, m_Land_play, m_Land_ff, m_Land_frame,m_Land_fend;
	LinearLayout 	m_Topmargins, m_Displaybottommargin; 
	public TextView m_SpeedText;
	private View m_LandScapeBtnView;
	View m_coverFlowView;
	ToggleButton m_Land_OSD;
	private boolean m_bDisconnectFlag = false;
	boolean m_bEndCapture = false;
	private boolean m_bRealDisconnect = false;	// 연결 종료 처리가 이미 진행되었는지 여부
	private boolean m_bReconnect = false;
	private boolean m_bGoLive = false;
	private boolean m_bLand = false;
	private boolean m_bOrienFlag = false;
	private boolean m_bGoCalendar = false;
	static private boolean m_bIsConnected = false;	//Server와 접속여부
	public int m_nCurrentPlay = 3; 	// 재생 상태 값, 3=Play
	int m_nPingFailedCnt = 0;
	private netcmd m_Cmd = null;
	public Handler m_HandlerSearch = null;
	public ImageView m_Screen[] = new ImageView[36];
	private SeekBar m_timeSeekbar;
	TextView time;
	ConnectInfo m_ConnectInfo, m_ReconnectInfo;
	private boolean m_bChangeCam;
	
	public String date;
	public SearchTime m_sTime;
	public int m_nDisp = 4;
	long[] _mask = new long[36];
	private int m_nselectedList;
	private mViewerDBAdapter m_DbAdapter;
	PointF start;
	ProgressDialog m_ConnectDialog;
	public Timer m_PingTimer;
	public boolean isSupportDual;
	private boolean m_bPrint_OutOfMemory_Message;
	
	public int GetModelType()
	{
		// -1 means no command connection exists yet.
		if(m_Cmd != null)		return m_Cmd.GetModelType();
		return -1;	
	}

	void initScreenRecycle()
	{
		// Only the first 16 of the 36 image views are reset here.
		for (int i = 0; i < 16; i++) {
			m_Screen[i].setBackgroundResource(android.R.color.background_dark);
		}
	}

	public void setupHandleMessageEvent(){

		// Handler built without a Looper binds to the calling thread's looper, so this must run on
		// the main thread; every case below touches views and dialogs.
		m_HandlerSearch = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 4:
					// 핑 타이머 시작
					if (m_PingTimer == null) {
						// Daemon timer, created only once and reused, so it does not keep the
						// process alive on exit.
						m_PingTimer = new Timer(true);
					}
					pingTimer();
					break;

				case 5:
					// 핑 실패
					m_nPingFailedCnt++;
					// Equality, not >=, makes the teardown fire once on the fourth consecutive
					// failure; later failures keep counting without repeating it, and a successful
					// ping (case 6) resets the count to zero.
					if(m_nPingFailedCnt == 4)
					{
						DisconnectAll();
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						m_ConnectDialog.dismiss();
						AlertDialog.Builder builder_15 = new AlertDialog.Builder(m_Context);
						builder_15.setTitle(getAppTitleName());
						builder_15.setMessage("Disconnected");
						builder_15.setPositiveButton("OK",null);
						AlertDialog dialog_15 = builder_15.show();
						TextView messageText_15 = (TextView)dialog_15.findViewById(android.R.id.message);
						messageText_15.setGravity(Gravity.CENTER);

						dialog_15.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface arg0) {
									// DisconnectAll runs again on dismiss, after the call made
									// before the dialog was shown.
									DisconnectAll();
									Intent i = new Intent(Search.this, DeviceList.class);
									startActivity(i);
									m_ConnectDialog.dismiss();

									// 창을 닫는다
									m_DbAdapter.close();
									// Nulled after close here, while other exit paths only close
									// it; case 26 checks for null before closing.
									m_DbAdapter = null;

									((Activity) m_Context).finish();
							}
						});
					}
					break;

				case 6:
					// 핑 성공
					m_nPingFailedCnt = 0;
					break;

				case 7:
					// The Low stream option appears only in single-channel view on a device
					// reporting dual-stream support.
					if(m_nDisp == 1 && isSupportDual){
						m_nselectedList = 1;
						_BtnOption.setText("Low");
						_BtnOption.setVisibility(View.VISIBLE);
					}
							
					if(m_ConnectDialog.isShowing()) m_ConnectDialog.dismiss();					

					if (m_Cmd != null) {
						// getnMonth is zero-based (it goes straight into Calendar.set in case 24),
						// so +1 gives 1-12; e.g. a stored 0 is sent as 1.
						m_Cmd.CMD_Set_Record_DayTime((short) m_sTime.getnYear(), (short) (m_sTime.getnMonth() + 1), (short) 0);

						// The record-day query runs on its own thread so the main-thread handler
						// is not blocked while waiting on the network.
						new Thread() {
							public void run() {
								m_Cmd.Cmd_Record_Day_Thread();
							};
						}.start();
					}
					break;

				case 13:
					m_ConnectDialog.dismiss();
					AlertDialog.Builder builder_fail1 = new AlertDialog.Builder(m_Context);
					builder_fail1.setTitle(getAppTitleName());
					builder_fail1.setMessage("Please confirm network status and ip address and cmd port.");
					builder_fail1.setPositiveButton("OK",null);
					AlertDialog dialog_fail1 = builder_fail1.show();
					TextView messageText_fail1 = (TextView)dialog_fail1.findViewById(android.R.id.message);
					messageText_fail1.setGravity(Gravity.CENTER);
					break;

				case 14:
					m_ConnectDialog.dismiss();
					AlertDialog.Builder builder_fail4 = new AlertDialog.Builder(m_Context);
					builder_fail4.setTitle(getAppTitleName());
					builder_fail4.setMessage("Invalid user password.");
					builder_fail4.setPositiveButton("OK",null);
					AlertDialog dialog_fail4 = builder_fail4.show();
					TextView messageText_fail4 = (TextView)dialog_fail4.findViewById(android.R.id.message);
					messageText_fail4.setGravity(Gravity.CENTER);
					break;

				case 15:
					m_ConnectDialog.dismiss();
					AlertDialog.Builder builder_fail5 = new AlertDialog.Builder(m_Context);
					builder_fail5.setTitle(getAppTitleName());
					builder_fail5.setMessage("This account does not have permission to playback.");
					builder_fail5.setPositiveButton("OK",null);
					AlertDialog dialog_fail5 = builder_fail5.show();
					TextView messageText_fail5 = (TextView)dialog_fail5.findViewById(android.R.id.message);
					messageText_fail5.setGravity(Gravity.CENTER);
					break;

				case 16:
					m_ConnectDialog.dismiss();
					AlertDialog.Builder builder_fail3 = new AlertDialog.Builder(m_Context);
					builder_fail3.setTitle(getAppTitleName());
					builder_fail3.setMessage("Number of connections are reached to maximum allowance.");
					builder_fail3.setPositiveButton("OK",null);
					AlertDialog dialog_fail3 = builder_fail3.show();
					TextView messageText_fail3 = (TextView)dialog_fail3.findViewById(android.R.id.message);
					messageText_fail3.setGravity(Gravity.CENTER);
					break;

				case 17:
					m_ConnectDialog.dismiss();
					AlertDialog.Builder builder_17 = new AlertDialog.Builder(m_Context);
					builder_17.setTitle(getAppTitleName());
					builder_17.setMessage("Stream connection Fails.\n Please check again.  ");
					builder_17.setPositiveButton("OK",null);
					AlertDialog dialog_17 = builder_17.show();
					TextView messageText_17 = (TextView)dialog_17.findViewById(android.R.id.message);
					messageText_17.setGravity(Gravity.CENTER);
					break;

				case 21:
					if (m_bDisconnectFlag) {
						
						// Two-pass exit: the first message 21 after m_bDisconnectFlag is set saves
						// the first image and calls gogo(); a later message 21 does the actual
						// teardown and navigation.
						if(m_bEndCapture != true)
						{
							m_bEndCapture = true;
							
							saveFirstImage();
							gogo();
						}
					
						else
						{
							// Destination priority is live view, then calendar, then reconnect
							// calendar, then device list; only the first flag that is set counts.
							if (m_bGoLive)
							{
								// m_bRealDisconnect keeps the teardown to one pass when further 21
								// messages arrive after it has started.
								if(m_bRealDisconnect != true)
								{
									m_bRealDisconnect = true;
									
									//연결 끊기
									DisconnectAll();
									
									try {
										Thread.sleep(10);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									Intent i = new Intent(Search.this, ForwaringActivity.class);
									i.putExtra("connectInfo", m_ConnectInfo);
									startActivity(i);
									m_ConnectDialog.dismiss();

									// 창을 닫는다
									m_DbAdapter.close();
									finish();

								}
							}
							else if (m_bGoCalendar)   
							{

								if(m_bRealDisconnect != true)
								{
									m_bRealDisconnect = true;
									
									DisconnectAll();
									
									try {
										Thread.sleep(10);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}

									m_DbAdapter.close();
									
									Intent i = new Intent(Search.this, CalendarForSearch.class);
									i.putExtra("connectInfo", m_ConnectInfo);
									startActivity(i);
									finish();
								}
							}
							else
							{
								if (m_bReconnect)
								{
									if(m_bRealDisconnect != true)
									{
										m_bRealDisconnect = true;
										
										DisconnectAll();
										
										try {
											Thread.sleep(10);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										m_DbAdapter.close();
										
										Intent i = new Intent(Search.this, CalendarForSearch.class);
										// Reconnect hands over m_ReconnectInfo, not m_ConnectInfo,
										// so the calendar opens against the newly chosen device.
										i.putExtra("connectInfo", m_ReconnectInfo);
										startActivity(i);
										finish();
									}
								}
								else
								{	
									if(m_bRealDisconnect != true)
									{
										m_bRealDisconnect = true;
										
										DisconnectAll();
										
										try {
											Thread.sleep(10);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}										
										m_DbAdapter.close();
										
										Intent i = new Intent(Search.this, DeviceListForSearch.class);
										startActivity(i);
										finish();
									}
								}
							}
						}
					}
					else 
					{
						// The orientation flag is consumed once here; initZoom runs after the
						// layout swap so zoom is rebuilt for the new view sizes.
						if (m_bOrienFlag) 
						{ // 화면 전환 되었을 때
							if(m_bLand)
							{									
								m_LinearLayout2.setVisibility(View.GONE);
								m_Bottom_1.setVisibility(View.GONE);
								if(m_coverFlowView.getVisibility() == View.VISIBLE)
								{
									m_coverFlowView.setVisibility(View.GONE);
								}
								
								m_VrListbtn.setBackgroundResource(R.drawable.vrlist);
								m_LandScapeBtnView.setVisibility(View.VISIBLE);
								m_Topmargins.setVisibility(View.GONE);
								m_Displaybottommargin.setVisibility(View.GONE);
							
							}
							else
							{
								m_LinearLayout2.setVisibility(View.VISIBLE);
								m_Bottom_1.setVisibility(View.VISIBLE);
								m_Topmargins.setVisibility(View.VISIBLE);
								m_Displaybottommargin.setVisibility(View.VISIBLE);
							}
							m_bOrienFlag = false;
							initZoom();
						} 
						else 
						{
							try {
								// An arg1 of -1 carries no frame to draw and is skipped.
								if(msg.arg1 != -1) StartDrawImage(msg.arg1);
							} catch(java.lang.NullPointerException e){
							}
						}
					}
					break;

				case 22:
					break;

				case 24:
				{
					// 앞의 4채널만 검색 대상으로 설정
					for (int i = 0; i < 36; i++) {
						if (i < 4) {
							_mask[i] = 1;
						} else {
							_mask[i] = 0;
						}
					}
					Calendar cal = Calendar.getInstance();
					cal.set(m_sTime.getnYear(), m_sTime.getnMonth(), m_sTime.getnDay(),
							m_sTime.getnHour(), m_sTime.getnMin(), m_sTime.getnSec());
					// The zone is changed before getTimeInMillis computes the instant, so the
					// wall-clock fields set above are read as GMT, not local time; calling
					// getTimeInMillis first would use the device zone.
					cal.setTimeZone(TimeZone.getTimeZone("GMT"));
					long searchTime = cal.getTimeInMillis();
					// 3 is the Play state per m_nCurrentPlay, so a new search always resets
					// playback and its label to normal play.
					m_nCurrentPlay = 3;
					m_SpeedText.setText("PLAY");
					if (m_Cmd != null) {
						m_Cmd.CMD_Set_Search_Data((short) 1281, _mask, searchTime, 0);

						// Search runs off the main thread for the same reason as the record-day
						// query.
						new Thread() {
							public void run() {
								m_Cmd.Cmd_Search_Thread();
							};
						}.start();
					}
					break;
				}

				case 25:
					break;

				case 26:
					if(m_bRealDisconnect != true)
					{
						m_bRealDisconnect = false;
						
						m_ConnectDialog.dismiss();
						AlertDialog.Builder builder2 = new AlertDialog.Builder(m_Context);
						builder2.setTitle(getAppTitleName());
						builder2.setMessage("Cannot be connected while the DVR is on archiving mode. \n   Please try again after finishing archiving mode.");
						builder2.setPositiveButton("OK",null);
						AlertDialog dialog2 = builder2.show();
						
						TextView messageText2 = (TextView)dialog2.findViewById(android.R.id.message);
						messageText2.setGravity(Gravity.CENTER);
						
						dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
							
							@Override
							public void onDismiss(DialogInterface arg0) {

									DisconnectAll();

									Intent i = new Intent(Search.this, DeviceListForSearch.class);
									startActivity(i);
									m_ConnectDialog.dismiss();
									// 창을 닫는다
									if (m_DbAdapter != null)
										m_DbAdapter.close();
									finish();
							}
						});
					}
					break;

				case 27:
					Log.e("debug", "OVER_DAY");
					break;

				case 28:
					// Connection state is static, so it is shared by every Search instance.
					m_bIsConnected = true;
					pingTimer();
					break;

				case 29:
					m_bIsConnected = false;
					m_ConnectDialog.dismiss();
					break;

				case 112:
					m_ConnectDialog.dismiss();
					AlertDialog.Builder builder_112 = new AlertDialog.Builder(m_Context);
					builder_112.setTitle(getAppTitleName());
					builder_112.setMessage("Disconnected");
					builder_112.setPositiveButton("OK",null);
					AlertDialog dialog_112 = builder_112.show();
					TextView messageText_112 = (TextView)dialog_112.findViewById(android.R.id.message);
					messageText_112.setGravity(Gravity.CENTER);

					dialog_112.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface arg0) {
								DisconnectAll();
								Intent i = new Intent(Search.this, DeviceListForSearch.class);
								startActivity(i);
								m_ConnectDialog.dismiss();

								// 창을 닫는다
								m_DbAdapter.close();

								((Activity) m_Context).finish();
						}
					});
					break;

				case 113:
					//OutOfMemory 에러가 발생시 프로세스를 종료한다.
					if(!m_bPrint_OutOfMemory_Message)
					{
						DisconnectAll();
						m_bPrint_OutOfMemory_Message = true;
						m_ConnectDialog.dismiss();
						AlertDialog.Builder builder_3 = new AlertDialog.Builder(m_Context);
						builder_3.setTitle(getAppTitleName());
						builder_3.setMessage("System memory is insufficient.");
						builder_3.setPositiveButton("OK",null);
						AlertDialog dialog_3 = builder_3.show();
						TextView messageText = (TextView)dialog_3.findViewById(android.R.id.message);
						messageText.setGravity(Gravity.CENTER);

						// 이미지 리소스에 할당된 메모리를 해제 한다.
						recycleScreen();

						dialog_3.setOnDismissListener(new DialogInterface.OnDismissListener() {
							public void onDismiss(DialogInterface arg0) {

								// The task goes to the background before the process is killed, so
								// the user does not see the screen torn down.
								moveTaskToBack(true);
								android.os.Process.killProcess(android.os.Process.myPid());							
								ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
								am.restartPackage(getPackageName());	
							}	
						});
					}
					break;

				default:
					Log.e("Search.Handler()", "Default");
					break;
				}
			}
		};
	}

	void setFilpRecycle(int i)
	{
		// The argument is unused; clearing happens only once per m_bChangeCam being set, and later
		// calls do nothing until it is set again.
		if (!m_bChangeCam) {
			return;
		}
		m_bChangeCam = false;
		// Clears all 36 views, while initScreenRecycle clears only the first 16.
		for (int n = 0; n < 36; n++) {
			m_Screen[n].setBackgroundResource(android.R.color.background_dark);
		}
	}

	void setupLandTimeSeekbarButtons()
	{
		m_timeSeekbar = (SeekBar) findViewById(R.id.seekBar1);
		// Starts disabled, so the user cannot drag it until it is enabled again.
		m_timeSeekbar.setEnabled(false);
		// Thumb offset is in pixels.
		m_timeSeekbar.setThumbOffset(25);
		m_timeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				// setTimeView fills date from the progress value, so it must run before date is
				// shown.
				setTimeView(progress);
				time.setText(date);
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
	}

	void setupSearchAudioButtons()
	{
		m_SearchAudio = (Button) findViewById(R.id.btnaudio);
		m_SearchAudio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setLandAudio();
			}
		});
	}

	void setupSearchOSDButton()
	{
		m_SearchOSD = (Button) findViewById(R.id.btnosd);
		m_SearchOSD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setOSD();
			}
		});
	}

	void setupBtnDivisionButton()
	{
		m_BtnDivision = (Button) findViewById(R.id.btndivision);
		m_BtnDivision.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setDivision();
			}
		});
	}

	void setupDvrListButton()
	{
		m_VrListbtn = (Button) findViewById(R.id.drlistbtn);
		m_VrListbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setDVRList();
			}
		});
	}

	void setupLandLockButton()
	{
		m_btnOrientLock = (Button) findViewById(R.id.btnlock);
		m_btnOrientLock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setLockToTogle();
			}
		});
	}

	void setupLandControllerButtons()
	{
		m_Land_bend = (Button) findViewById(R.id.search_land_bend);
		m_Land_bend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setLandFirstFrameBtnClick();
			}
		});
		m_Land_bframe = (Button) findViewById(R.id.search_land_bframe);
		m_Land_bframe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setLandBackwardFrameBtnClick();
			}
		});
		m_Land_bward = (Button) findViewById(R.id.search_land_bward);
		m_Land_bward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setLandRewBtnClick(view);
			}
		});
		m_Land_play = (Button) findViewById(R.id.search_land_play);
		m_Land_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setLandPlayBtnClick(view);
			}
		});
		m_Land_ff = (Button) findViewById(R.id.search_land_ff);
		m_Land_ff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setLandFFBtnClick(view);
			}
		});
		m_Land_frame = (Button) findViewById(R.id.search_land_frame);
		m_Land_frame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setLandNextFrameBtnClick();
			}
		});
		m_Land_fend = (Button) findViewById(R.id.search_land_fend);
		m_Land_fend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setLandLastFrameButtonClick();
			}
		});
	}

	void setupLandOSDButton()
	{
		m_Land_OSD = (ToggleButton) findViewById(R.id.searchlandosd);
		m_Land_OSD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setOSD();
			}
		});
	}
}
