package com.weltador.mviewer;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.weltador.mviewer.db.mViewerDBAdapter;
import com.weltador.mviewer.network.netcmd;
import com.weltador.mviewer.vo.ConnectInfo;
import com.gartatro.android.RecycleUtils;
import java.util.Timer;

/**
 * Live view screen. A single handler reacts to numeric message codes by redrawing, showing error
 * dialogs or leaving for another activity.
 */
public class Live extends Activity implements Animation.AnimationListener{
	
	/**
	 * Static, so the flag is shared by every instance of this activity. Case 25 sets it and case
	 * 26 clears it.
	 */
	private static boolean m_IsConnected;
	Button _BtnOption;
	LinearLayout m_Bottom_2;
	LinearLayout m_Bottommagin;
	ConnectInfo m_ClickedConnectInfo;
	ProgressDialog m_ConnectDialog;
	Context m_Context;
	private mViewerDBAdapter m_DbAdapter;
	LinearLayout m_LinearLayout1;
	LinearLayout m_LinearLayout2;
	LinearLayout m_Topmagin;
	Button m_btnAlarm;
	public Handler m_handler;
	Button m_vrListBtn;
	View m_AlarmView = null;
	View m_VrListView = null;
	private boolean m_bConnectFail = false;
	private boolean m_bOrienFlag = false;
	private boolean m_bLand = false;
	private boolean m_bDisconnectFlag = false;
	private boolean m_bReconnect = false;
	boolean m_bEndCapture = false;
	private ConnectInfo m_ReconnectInfo = null;
	private boolean m_bRealDisconnected = false;
	private boolean m_bSearchConnect = false;
	public boolean m_alarmToggle = false;
	public int m_nDisp = 4;
	private int m_nPingFailedCnt = 0;
	private boolean m_bPrint_OutOfMemory_Message;
	private netcmd m_CmdThread;
	public Timer m_PingTimer;
	private int m_nExit;
	public Timer m_DelayTimer;
	public Timer m_PauseTimer;
	public boolean isSupportDual;

	/**
	 * Builds m_handler with no explicit looper, so messages run on the thread that calls this
	 * method.
	 */
	void setupHandlerMessageEvent()
	{
		m_handler = new Handler()
		{	
			public void handleMessage(Message msg)
			{				
				switch(msg.what){					

					// Three paths, chosen by m_bDisconnectFlag and m_bEndCapture: normal drawing,
					// saving one frame before leaving, or leaving once that frame is saved.
					case 9://streaming ready
						if(m_bDisconnectFlag == false){
							// Orientation-only pass: it reapplies the layout and returns before
							// the dialog is dismissed or drawing starts.
							if (m_bOrienFlag == true) {
								// Landscape hides all chrome and resets the alarm and list
								// toggles, together with their button images.
								if (m_bLand) {
									m_LinearLayout1.setVisibility(View.GONE);
									m_AlarmView.setVisibility(View.GONE);

									m_alarmToggle = false;

									m_btnAlarm
											.setBackgroundResource(R.drawable.arm);
									m_Topmagin.setVisibility(View.GONE);
									m_Bottommagin.setVisibility(View.GONE);
									m_VrListView.setVisibility(View.GONE);
									m_vrListBtn
											.setBackgroundResource(R.drawable.vrlist);
									m_Bottom_2.setVisibility(View.GONE);
									m_LinearLayout2.setVisibility(View.GONE);
								} else {
									m_LinearLayout1.setVisibility(View.VISIBLE);
									m_Topmagin.setVisibility(View.VISIBLE);
									m_Bottommagin.setVisibility(View.VISIBLE);
									m_Bottom_2.setVisibility(View.VISIBLE);
									m_LinearLayout2.setVisibility(View.VISIBLE);
									// The option button stays visible only for a single display
									// (m_nDisp 1) on a device that supports dual mode.
									if(m_nDisp!=1||isSupportDual==false)
										_BtnOption.setVisibility(View.GONE);
								
								}
								
								// Cleared so the next ready message takes the normal drawing path.
								m_bOrienFlag = false;
								initZoom();
								return;
							}
							if (m_ConnectDialog.isShowing())
								m_ConnectDialog.dismiss();

							if (m_CmdThread != null)
								if (msg.arg1 != -1)
									StartDrawImage(msg.arg1);
						} else if (!m_bEndCapture) {
							// Without a command thread or stream this returns before m_bEndCapture
							// is set, so a later ready message tries the capture again.
							if (m_CmdThread == null) {
								return;
							} else if (m_CmdThread.getmNetstream() == null) {
								return;
							} else {
								saveFirstImage();
								// Set before gogo() so the next ready message goes on to the leave
								// branch.
								m_bEndCapture = true;
								gogo();

							}
						} else {
							if (m_bReconnect) {
								// m_bRealDisconnected is set before DisconnectAll, so repeated
								// ready messages leave only once.
								if(m_bRealDisconnected == false)
								{
									// With no reconnect target nothing happens and the guard stays
									// false.
									if(m_ReconnectInfo != null)
									{
									m_bRealDisconnected = true;
									DisconnectAll();
									try {
										// Blocks this handler's thread. The three leave paths
										// pause 100, 20 and 10 ms after DisconnectAll.
										Thread.sleep(100);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									// The view tree is recycled before the next activity starts.
									RecycleUtils.recursiveRecycle((LinearLayout)findViewById(R.id.liveActivity));
									Intent intent = new Intent(Live.this, ForwaringActivity.class);
									intent.putExtra("connectInfo", m_ReconnectInfo);
									startActivity(intent);
									m_ConnectDialog.dismiss();
									m_DbAdapter.close();
									m_DbAdapter = null;
									finish();
									}
								}
							}else if(m_bSearchConnect){
								if(m_bRealDisconnected == false)
								{
								m_bRealDisconnected = true;
								DisconnectAll();								
								try {
									Thread.sleep(20);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								Intent intent = new Intent(m_Context, CalendarForSearch.class);
								intent.putExtra("connectInfo", m_ClickedConnectInfo);
								m_DbAdapter.close();
								m_DbAdapter = null;								
								startActivity(intent);
								m_Context = null;
								finish();
								}
							
							}

							else {
									if(m_bRealDisconnected == false)
									{
										m_bRealDisconnected = true;
										DisconnectAll();
										try {
											Thread.sleep(10);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										Intent intent = new Intent(Live.this,
												DeviceList.class);
										startActivity(intent);
										m_DbAdapter.close();
										m_DbAdapter = null;
										((Activity) m_Context).finish();
									}									
							}
						}
						
						break;
					// Stops the command thread. If there is none, no dialog is shown.
					case 26://connection forced to stop
						{
							if(m_CmdThread==null)return;
							m_CmdThread.Runable(false);
							m_IsConnected=false;
							m_CmdThread.interrupt();						

							try {
								// Waits at most 2000 ms for the thread to end, blocking this
								// handler meanwhile.
								m_CmdThread.join(2000);
							} catch (InterruptedException ex) {
								Log.e("m_CmdThread", "Cmd Thread join error");
							}
							
							
						m_ConnectDialog.dismiss();
						// Every dialog here passes a null OK listener. Pressing OK only dismisses
						// the dialog, and leaving the screen happens in the dismiss listener.
						AlertDialog.Builder alertDlg = new AlertDialog.Builder(m_Context);		
						alertDlg.setTitle(getAppTitleName());
						alertDlg.setMessage("Please confirm network status and ip address and cmd port."); 
						alertDlg.setPositiveButton("OK", null ); 
						AlertDialog errDlg = alertDlg.show();
						TextView messageText = (TextView)errDlg.findViewById(android.R.id.message);
				
						// Centers the message text. The same is done for every dialog below.
						messageText.setGravity(Gravity.CENTER);
						
						errDlg.setOnDismissListener(new DialogInterface.OnDismissListener(){
							public void onDismiss(DialogInterface dialog) {
								// m_nExit is set to 1 before the timers are cancelled.
								m_nExit = 1;
								if(m_DelayTimer != null)
								{
									// Timers are cancelled and nulled so none of them fires after
									// finish().
									m_DelayTimer.cancel();
									m_DelayTimer = null;
								}
								if(m_PauseTimer != null)
								{
									m_PauseTimer.cancel();
									m_PauseTimer = null;
								}
								
								Intent intent = new Intent(Live.this,DeviceList.class);
								startActivity(intent);
								m_ConnectDialog.dismiss();
								// Checked for null because the adapter may already be closed.
								if(m_DbAdapter != null)
								{
									m_DbAdapter.close();
									m_DbAdapter = null;
								}
								finish();
								}	
							});
						
						break;
						}

					case 10://start ping thread
						{		
							if(m_PingTimer == null){
								// A daemon timer is created once and reused by later start
								// requests.
								m_PingTimer = new Timer(true);
								
							}							
							pingTimer();
						}
						break;
					//ping failed
					case 11:
						{
						// Counts ping failures in a row. Case 12 resets the count to zero.
						m_nPingFailedCnt++;
						// Uses == rather than >=, so the disconnect and dialog run only on the
						// fourth failure in a row. Further failures only raise the count until a
						// success resets it.
						if(m_nPingFailedCnt == 4)
						{
							DisconnectAll();

							try {
									Thread.sleep(10);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						
							m_ConnectDialog.dismiss();
						AlertDialog.Builder alertPingDlg = new AlertDialog.Builder(m_Context);
						alertPingDlg.setTitle(getAppTitleName());
						alertPingDlg.setMessage("Disconnected"); 
						alertPingDlg.setPositiveButton("OK", null ); 
						AlertDialog errPingDlg = alertPingDlg.show();
						TextView messageText2 = (TextView)errPingDlg.findViewById(android.R.id.message);
				
						messageText2.setGravity(Gravity.CENTER);
						errPingDlg.setOnDismissListener(new DialogInterface.OnDismissListener(){
							public void onDismiss(DialogInterface dialog) {
								
								// DisconnectAll runs a second time when the dialog is dismissed.
								DisconnectAll();
								
								Intent intent = new Intent(Live.this,DeviceList.class);
								startActivity(intent);
								
								m_ConnectDialog.dismiss();
								m_DbAdapter.close();
								m_DbAdapter = null;
								
				                ((Activity)m_Context).finish();
							}	
						});
						}
						}
						break;
					case 12://ping success
						m_nPingFailedCnt = 0;
						break;
					case 22:
						// m_bConnectFail lets only the first of codes 19–24 and 112 show a dialog.
						// It is never cleared here, so later failure codes are ignored.
						if(m_bConnectFail == false)
						{
							m_bConnectFail = true;
							m_ConnectDialog.dismiss();
							AlertDialog.Builder alertDlg1 = new AlertDialog.Builder(m_Context);		
							alertDlg1.setTitle(getAppTitleName());
							alertDlg1.setMessage("Number of connections are reached to maximum allowance."); 
							alertDlg1.setPositiveButton("OK", null ); 
							AlertDialog errDlg1 = alertDlg1.show();
							TextView messageText1 = (TextView)errDlg1.findViewById(android.R.id.message);
					
							messageText1.setGravity(Gravity.CENTER);
							
							errDlg1.setOnDismissListener(new DialogInterface.OnDismissListener(){
								public void onDismiss(DialogInterface dialog) {
									DisconnectAll();
									
									Intent intent = new Intent(Live.this,DeviceList.class);
									startActivity(intent);
									
									m_ConnectDialog.dismiss();
									m_DbAdapter.close();
									m_DbAdapter = null;
									
									((Activity)m_Context).finish();
									}	
								});
						}
						break;
					case 19://login fail 
						if(m_bConnectFail == false)
						{
							m_bConnectFail = true;
							
							m_ConnectDialog.dismiss();
							AlertDialog.Builder alertDlg2 = new AlertDialog.Builder(m_Context);		
							alertDlg2.setTitle(getAppTitleName());
							alertDlg2.setMessage("Invalid user ID."); 
							alertDlg2.setPositiveButton("OK", null ); 
							AlertDialog errDlg2 = alertDlg2.show();
							TextView messageText2 = (TextView)errDlg2.findViewById(android.R.id.message);
							messageText2.setGravity(Gravity.CENTER);
							errDlg2.setOnDismissListener(new DialogInterface.OnDismissListener(){
								public void onDismiss(DialogInterface dialog) {
									DisconnectAll();
									
									Intent intent = new Intent(Live.this,DeviceList.class);
									startActivity(intent);
									
									m_ConnectDialog.dismiss();
									m_DbAdapter.close();
									m_DbAdapter = null;
									
								
									((Activity)m_Context).finish();
							       
								}	
							});
						}
						break;
					case 20://login fail 
						if(m_bConnectFail == false)
						{
							m_bConnectFail = true;
							
							m_ConnectDialog.dismiss();
							AlertDialog.Builder alertDlg2 = new AlertDialog.Builder(m_Context);		
							alertDlg2.setTitle(getAppTitleName());
							alertDlg2.setMessage("Invalid user password."); 
							alertDlg2.setPositiveButton("OK", null ); 
							AlertDialog errDlg2 = alertDlg2.show();
							TextView messageText2 = (TextView)errDlg2.findViewById(android.R.id.message);
							messageText2.setGravity(Gravity.CENTER);
							errDlg2.setOnDismissListener(new DialogInterface.OnDismissListener(){
								public void onDismiss(DialogInterface dialog) {
									DisconnectAll();
									
									Intent intent = new Intent(Live.this,DeviceList.class);
									startActivity(intent);
									
									m_ConnectDialog.dismiss();
									m_DbAdapter.close();
									m_DbAdapter = null;
									
								
									((Activity)m_Context).finish();
									}	
								});
						}
						break;
					case 21:
						if(m_bConnectFail == false)
						{
							m_bConnectFail = true;
							
							m_ConnectDialog.dismiss();
							AlertDialog.Builder alertDlg3 = new AlertDialog.Builder(m_Context);		
							alertDlg3.setTitle(getAppTitleName());
							alertDlg3.setMessage("This account does not have permission to connect network."); 
							alertDlg3.setPositiveButton("OK", null ); 
							AlertDialog errDlg3 = alertDlg3.show();
							TextView messageText3 = (TextView)errDlg3.findViewById(android.R.id.message);
							messageText3.setGravity(Gravity.CENTER);
							errDlg3.setOnDismissListener(new DialogInterface.OnDismissListener(){
								public void onDismiss(DialogInterface dialog) {
									DisconnectAll();
									
									Intent intent = new Intent(Live.this,DeviceList.class);
									startActivity(intent);
									
									m_ConnectDialog.dismiss();
									m_DbAdapter.close();
									m_DbAdapter = null;
									
								
									((Activity)m_Context).finish();
									}	
								});
						}
						break;
			
					
					case 23://RTP connection fail
					if(m_bConnectFail == false)
					{
						
						
						m_bConnectFail = true;
						m_ConnectDialog.dismiss();
						AlertDialog.Builder alertDlg5 = new AlertDialog.Builder(m_Context);		
						alertDlg5.setTitle(getAppTitleName());
						alertDlg5.setMessage("Stream connection Fails.\n Please check again.  "); 
						alertDlg5.setPositiveButton("OK", null ); 
						AlertDialog errDlg5 = alertDlg5.show();
						TextView messageText5 = (TextView)errDlg5.findViewById(android.R.id.message);
						messageText5.setGravity(Gravity.CENTER);
						errDlg5.setOnDismissListener(new DialogInterface.OnDismissListener(){
							public void onDismiss(DialogInterface dialog) {

								DisconnectAll();
								
								Intent intent = new Intent(Live.this,DeviceList.class);
								startActivity(intent);
								
								m_ConnectDialog.dismiss();
								m_DbAdapter.close();
								m_DbAdapter = null;
								((Activity)m_Context).finish();
						    
							}	
						});
					}
					break;
					case 24://DVR is archiving
					if(m_bConnectFail == false)
					{
						m_bConnectFail = true;
						m_ConnectDialog.dismiss();
						AlertDialog.Builder alertDlg6 = new AlertDialog.Builder(m_Context);		
						alertDlg6.setTitle(getAppTitleName());
						alertDlg6.setMessage("Cannot be connected while the DVR is on archiving mode. \n   Please try again after finishing archiving mode."); 
						alertDlg6.setPositiveButton("OK", null ); 
						AlertDialog errDlg6 = alertDlg6.show();
						TextView messageText6 = (TextView)errDlg6.findViewById(android.R.id.message);
						messageText6.setGravity(Gravity.CENTER);
						errDlg6.setOnDismissListener(new DialogInterface.OnDismissListener(){
							public void onDismiss(DialogInterface dialog) {

								DisconnectAll();
								
								Intent intent = new Intent(Live.this,DeviceList.class);
								startActivity(intent);
								
								m_ConnectDialog.dismiss();
								m_DbAdapter.close();
								m_DbAdapter = null;
								((Activity)m_Context).finish();
						    
							}	
						});
					}
					break;
					case 25://connected
						// Unlike case 10, this calls pingTimer() without first creating
						// m_PingTimer.
						m_IsConnected = true;
						pingTimer();
						break;
					case 112://Disconnection
						if(m_bConnectFail == false)
						{
							m_bConnectFail = true;
									
									m_ConnectDialog.dismiss();
									AlertDialog.Builder alertDlg1 = new AlertDialog.Builder(m_Context);		
									alertDlg1.setTitle(getAppTitleName());
									alertDlg1.setMessage("Disconnected"); 
									alertDlg1.setPositiveButton("OK", null ); 
									AlertDialog errDlg1 = alertDlg1.show();
									TextView messageText1 = (TextView)errDlg1.findViewById(android.R.id.message);
									messageText1.setGravity(Gravity.CENTER);

									errDlg1.setOnDismissListener(new DialogInterface.OnDismissListener(){
										public void onDismiss(DialogInterface dialog) {
											DisconnectAll();
									
											Intent intent = new Intent(Live.this,DeviceList.class);
											startActivity(intent);
											
			
											m_ConnectDialog.dismiss();
											m_DbAdapter.close();
											m_DbAdapter = null;
											((Activity)m_Context).finish();
											}	
										});
						}
						break;
					case 13://HIDE PROGRESS WHEEL
						if(m_ConnectDialog.isShowing())
							m_ConnectDialog.dismiss();
					
						break;
					case 113://Out of memory
					{
						// The memory dialog is shown at most once. The screen is recycled and
						// streams are disconnected before and after the dialog appears.
						if(m_bPrint_OutOfMemory_Message == false)
						{
							
							recycleScreen();
							DisconnectAll();
		
							m_bPrint_OutOfMemory_Message = true;
						
							m_ConnectDialog.dismiss();
							AlertDialog.Builder alertDlg1 = new AlertDialog.Builder(m_Context);		
							alertDlg1.setTitle(getAppTitleName());
							alertDlg1.setMessage("System memory is insufficient."); 
							alertDlg1.setPositiveButton("OK", null ); 
							AlertDialog errDlg1 = alertDlg1.show();
							TextView messageText1 = (TextView)errDlg1.findViewById(android.R.id.message);
							messageText1.setGravity(Gravity.CENTER);
							recycleScreen();
							errDlg1.setOnDismissListener(new DialogInterface.OnDismissListener(){
								public void onDismiss(DialogInterface dialog) {
										
										// On dismiss, the task moves to the back and this app's
										// own process is killed, instead of returning to
										// DeviceList.
										moveTaskToBack(true);
										android.os.Process.killProcess(android.os.Process.myPid());   
								        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE); 
										mActivityManager.restartPackage(getPackageName());
									
								}	
							});

					}
					
					}
					break;
				}
				
			}	
		};  
	}
}
