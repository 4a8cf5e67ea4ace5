package com.weltador.mviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;
import com.weltador.mviewer.network.netcmd;
import com.weltador.mviewer.vo.ConnectInfo;

/**
 * Search playback screen. m_nCurrentPlay holds the playback state and every transport button moves
 * it. That state also decides whether leaving for Live or the calendar happens at once or is
 * deferred through gogo().
 */
public class Search extends Activity implements Animation.AnimationListener {

	/**
	 * Static, so one value is shared by every instance of this activity. disconnectBtnClick clears
	 * it before either of its paths.
	 */
	private static boolean m_bIsConnected;

	ConnectInfo m_ConnectInfo;
	Context m_Context;

	/**
	 * Passed unchanged with every search command sent from this class.
	 */
	long[] _mask = new long[36];

	boolean m_bFrameSkip = false;
	boolean m_FrameSkipSpecialBit = false;

	public int m_nCurrSpeed = 1;

	private boolean m_bGoLive = false;
	public boolean m_bIsDrawStopImage = false;

	private boolean m_bDisconnectFlag = false;

	private boolean m_bGoCalendar = false;

	Button[] m_playControl = new Button[7];

	/**
	 * Playback state set by setPlayControl: 0 FIRST FRAME, 1 BACKWARD, 2 REW, 3 PLAY, 4 FF, 5
	 * FORWARD, 6 LAST FRAME, 7 STOP. It starts at 3, PLAY.
	 */
	public int m_nCurrentPlay = 3;

	public TextView m_SpeedText;

	private netcmd m_Cmd = null;

	Button m_btnSpeed;

	/**
	 * Set by setSpeed and cleared at the end of setPlayControl. While true, pressing REW or FF
	 * again re-sends the command instead of being ignored as the same speed.
	 */
	private boolean m_nIsChangedCurrSpeed;

	/**
	 * BACKWARD and FORWARD respond only when this is 1. With the default of 4 those two buttons do
	 * nothing.
	 */
	public int m_nDisp = 4;

	Button m_Land_speed;
	Button m_Land_play;

	PointF start;

	void setSpeed() {

		// Returns before setSearchDelay, so a press with no connection does not start the debounce
		// window.
		if (m_Cmd == null)
			return;

		// delay시간 안에 사용자가 반복적으로 버튼클릭시 무시
		if (isSearchDelay())
			return;
		setSearchDelay();

		// Lets the next REW or FF press pass its same-speed guard even if the mode is unchanged.
		m_nIsChangedCurrSpeed = true;

		// 속도 순환: 1 -> 2 -> 4 -> 8 -> 16 -> 32(Extreme) -> 1
		switch (m_nCurrSpeed) {
			// Only in REW (2) or FF (4) is the new speed sent, always after 0x502, the code the
			// STOP branch sends. In other states only the labels change, and the stored speed is
			// used by the next REW or FF press.
			case 1:
				m_nCurrSpeed = 2;
				if (m_nCurrentPlay == 2) {
					// Each command is staged with CMD_Set_Search_Data and then run by
					// Cmd_Search_Thread on a new thread, so the UI thread does not wait on it.
					m_Cmd.CMD_Set_Search_Data((short) 0x502, _mask,
							getSearchTime(), 0);
					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
					m_SpeedText.setText("REW x" + m_nCurrSpeed);
					m_Cmd.CMD_Set_Search_Data((short) 0x504, _mask,
							getSearchTime(), m_nCurrSpeed);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
				} else if (m_nCurrentPlay == 4) {
					m_Cmd.CMD_Set_Search_Data((short) 0x502, _mask,
							getSearchTime(), 0);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
					m_SpeedText.setText("FF x" + m_nCurrSpeed);
					m_Cmd.CMD_Set_Search_Data((short) 0x503, _mask,
							getSearchTime(), m_nCurrSpeed);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
				}
				m_Land_speed.setText("Speed x" + m_nCurrSpeed);
				m_btnSpeed.setBackgroundResource(R.drawable.speed_2);
				break;
			case 2:
				m_nCurrSpeed = 4;
				if (m_nCurrentPlay == 2) {
					m_Cmd.CMD_Set_Search_Data((short) 0x502, _mask,
							getSearchTime(), 0);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
					m_SpeedText.setText("REW x" + m_nCurrSpeed);
					m_Cmd.CMD_Set_Search_Data((short) 0x504, _mask,
							getSearchTime(), m_nCurrSpeed);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
				} else if (m_nCurrentPlay == 4) {
					m_Cmd.CMD_Set_Search_Data((short) 0x502, _mask,
							getSearchTime(), 0);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
					m_SpeedText.setText("FF x" + m_nCurrSpeed);
					m_Cmd.CMD_Set_Search_Data((short) 0x503, _mask,
							getSearchTime(), m_nCurrSpeed);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
				}
				m_Land_speed.setText("Speed x" + m_nCurrSpeed);
				m_btnSpeed.setBackgroundResource(R.drawable.speed_4);
				break;
			case 4:
				m_nCurrSpeed = 8;

				if (m_nCurrentPlay == 2) {
					m_Cmd.CMD_Set_Search_Data((short) 0x502, _mask,
							getSearchTime(), 0);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
					m_SpeedText.setText("REW x" + m_nCurrSpeed);
					m_Cmd.CMD_Set_Search_Data((short) 0x504, _mask,
							getSearchTime(), m_nCurrSpeed);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
				} else if (m_nCurrentPlay == 4) {
					m_Cmd.CMD_Set_Search_Data((short) 0x502, _mask,
							getSearchTime(), 0);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
					m_SpeedText.setText("FF x" + m_nCurrSpeed);
					m_Cmd.CMD_Set_Search_Data((short) 0x503, _mask,
							getSearchTime(), m_nCurrSpeed);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
				}
				m_Land_speed.setText("Speed x" + m_nCurrSpeed);
				m_btnSpeed.setBackgroundResource(R.drawable.speed_8);
				break;
			case 8:
				m_nCurrSpeed = 16;

				if (m_nCurrentPlay == 2) {
					m_Cmd.CMD_Set_Search_Data((short) 0x502, _mask,
							getSearchTime(), 0);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
					m_SpeedText.setText("REW x" + m_nCurrSpeed);
					m_Cmd.CMD_Set_Search_Data((short) 0x504, _mask,
							getSearchTime(), m_nCurrSpeed);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
				} else if (m_nCurrentPlay == 4) {
					m_Cmd.CMD_Set_Search_Data((short) 0x502, _mask,
							getSearchTime(), 0);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
					m_SpeedText.setText("FF x" + m_nCurrSpeed);
					m_Cmd.CMD_Set_Search_Data((short) 0x503, _mask,
							getSearchTime(), m_nCurrSpeed);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
				}
				m_Land_speed.setText("Speed x" + m_nCurrSpeed);
				m_btnSpeed.setBackgroundResource(R.drawable.speed_16);
				break;
			case 16:
				m_nCurrSpeed = 32;

				if (m_nCurrentPlay == 2) {
					m_Cmd.CMD_Set_Search_Data((short) 0x502, _mask,
							getSearchTime(), 0);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
					// Speed 32 is labelled Extreme rather than x32, here and in setPlayControl.
					m_SpeedText.setText("REW Extreme");
					m_Cmd.CMD_Set_Search_Data((short) 0x504, _mask,
							getSearchTime(), m_nCurrSpeed);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
				} else if (m_nCurrentPlay == 4) {
					m_Cmd.CMD_Set_Search_Data((short) 0x502, _mask,
							getSearchTime(), 0);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
					m_SpeedText.setText("FF Extreme");
					m_Cmd.CMD_Set_Search_Data((short) 0x503, _mask,
							getSearchTime(), m_nCurrSpeed);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
				}
				m_Land_speed.setText("EXTREME");
				m_btnSpeed.setBackgroundResource(R.drawable.speed_ex);
				break;
			case 32:
				m_nCurrSpeed = 1;

				if (m_nCurrentPlay == 2) {
					m_Cmd.CMD_Set_Search_Data((short) 0x502, _mask,
							getSearchTime(), 0);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
					m_SpeedText.setText("REW x" + m_nCurrSpeed);
					m_Cmd.CMD_Set_Search_Data((short) 0x504, _mask,
							getSearchTime(), m_nCurrSpeed);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
				} else if (m_nCurrentPlay == 4) {
					m_Cmd.CMD_Set_Search_Data((short) 0x502, _mask,
							getSearchTime(), 0);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
					m_SpeedText.setText("FF x" + m_nCurrSpeed);
					m_Cmd.CMD_Set_Search_Data((short) 0x503, _mask,
							getSearchTime(), m_nCurrSpeed);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
				}
				m_Land_speed.setText("Speed x" + m_nCurrSpeed);
				m_btnSpeed.setBackgroundResource(R.drawable.speed_1);
				break;
			// A speed outside the cycle is left as is. The flag is already set and the debounce
			// window has started.
			default:
				break;
		}

	}

	void setLiveOnSearch() {
		// Only from STOP does the switch to Live happen here. Every other state sets flags and
		// leaves it to gogo().
		if (m_nCurrentPlay == 7) {
			DisconnectAll();

			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Live 화면으로...
			Intent searchviewIntent = new Intent(this, Live.class);

			searchviewIntent.putExtra("connectInfo", m_ConnectInfo);
			startActivity(searchviewIntent);

			finish();

			gogo();

		} else {
			// Deferred: gogo() is left to act on m_bDisconnectFlag and m_bGoLive.
			m_bDisconnectFlag = true;
			m_bGoLive = true;
			gogo();
		}
	}

	void setsearchCalendar() {
		// States 0, 1, 5, 6 and 7 leave for the calendar at once. REW, PLAY and FF (2 to 4) are
		// deferred through gogo() with m_bGoCalendar set.
		if (m_nCurrentPlay == 0 || m_nCurrentPlay == 1 || m_nCurrentPlay == 5
				|| m_nCurrentPlay == 6 || m_nCurrentPlay == 7) {
			DisconnectAll();

			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Search 달력화면으로...
			Intent calendarviewIntent = new Intent(this, CalendarForSearch.class);

			calendarviewIntent.putExtra("connectInfo", m_ConnectInfo);
			startActivity(calendarviewIntent);

			finish();

		} else {
			m_bDisconnectFlag = true;
			m_bGoCalendar = true;
			gogo();
		}

	}

	void disconnectBtnClick() {
		// Cleared on both paths, before the state check.
		m_bIsConnected = false;
		if (m_nCurrentPlay == 7) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}

			DisconnectAll();

			startActivity(new Intent(this, DeviceListForSearch.class));
			finish();
		} else {
			m_bDisconnectFlag = true;
			gogo();
		}

	}

	void setPlayControl(View v) {

		// delay시간 안에 사용자가 반복적으로 버튼클릭시 무시
		if (isSearchDelay())
			return;
		setSearchDelay();

		// The play button toggles. From 7, 0, 6, 1 or 5 it sends 0x501 and enters PLAY (3). From
		// 2, 3 or 4 it sends 0x502 and enters STOP (7).
		if (v.equals(m_playControl[3])) {
			// Nothing happens while checkLastTime() is true. The same gate applies to FF, FORWARD
			// and LAST FRAME, but not to REW, FIRST FRAME or BACKWARD.
			if (m_Cmd != null && !checkLastTime()) {

				// STOP->Pause
				if ((m_nCurrentPlay == 7) || (m_nCurrentPlay == 0)
						|| (m_nCurrentPlay == 6) || (m_nCurrentPlay == 1)
						|| (m_nCurrentPlay == 5)) {
					m_nCurrentPlay = 3;
					m_SpeedText.setText("PLAY");
					m_bIsDrawStopImage = false;

					m_Cmd.CMD_Set_Search_Data((short) 0x501, _mask,
							getSearchTime(), 0);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();

					((Button) v).setBackgroundResource(R.drawable.pause_down);

					m_playControl[3].setBackgroundResource(R.drawable.pause_down);

					m_Land_play.setBackgroundResource(R.drawable.pause_down);

					changeSeekbarVisible(false);

					// PAUSE->STOP
				} else {
					// Reached from REW, PLAY or FF.
					m_playControl[3].setBackgroundResource(R.drawable.play_down);

					m_Land_play.setBackgroundResource(R.drawable.play_down);

					m_Cmd.CMD_Set_Search_Data((short) 0x502, _mask,
							getSearchTime(), 0);

					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
					m_SpeedText.setText("STOP");
					m_nCurrentPlay = 7;
				}
			}

		} else if (v.equals(m_playControl[0])) {

			if (m_Cmd != null) {
				m_SpeedText.setText("FIRST FRAME");
				m_nCurrentPlay = 0;
				m_Cmd.CMD_Set_Search_Data((short) 0x502, _mask, getSearchTime(), 0);
				new Thread() {
					public void run() {
						m_Cmd.Cmd_Search_Thread();
					}
				}.start();
				m_Cmd.CMD_Set_Search_Data((short) 0x507, _mask,
						getFirstSearchTime(), 0);

				new Thread() {
					public void run() {
						m_Cmd.Cmd_Search_Thread();
					}
				}.start();
				m_Cmd.CMD_Set_Search_Data((short) 0x507, _mask,
						getFirstSearchTime(), 0);

				new Thread() {
					public void run() {
						m_Cmd.Cmd_Search_Thread();
					}
				}.start();
				m_playControl[3].setBackgroundResource(R.drawable.play_down);
				m_Land_play.setBackgroundResource(R.drawable.play_down);
			}

		} else if (v.equals(m_playControl[1])) {

			// Needs m_nDisp == 1 as well as a connection; otherwise the press only consumes the
			// debounce window.
			if (m_nDisp == 1 && m_Cmd != null) {
				m_SpeedText.setText("BACKWARD");
				m_nCurrentPlay = 1;
				m_Cmd.CMD_Set_Search_Data((short) 0x502, _mask, getSearchTime(), 0);
				new Thread() {
					public void run() {
						m_Cmd.Cmd_Search_Thread();
					}
				}.start();
				m_Cmd.CMD_Set_Search_Data((short) 0x505, _mask, getSearchTime(), 0);
				new Thread() {
					public void run() {
						m_Cmd.Cmd_Search_Thread();
					}
				}.start();
				m_playControl[3].setBackgroundResource(R.drawable.play_down);
				m_Land_play.setBackgroundResource(R.drawable.play_down);
			}
		} else if (v.equals(m_playControl[2])) {

			if (m_Cmd == null) {
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(
						m_Context);
				alt_bld.setTitle(getAppTitleName());
				alt_bld.setMessage("test");
				alt_bld.setPositiveButton("OK", null);
				AlertDialog a = alt_bld.show();

				TextView msgText = (TextView) a
						.findViewById(android.R.id.message);
				msgText.setGravity(Gravity.CENTER);
			} else {

				// 이미 같은 속도로 되감기 중이면 무시
				if (m_nCurrentPlay == 2 && !m_nIsChangedCurrSpeed)
					return;

				if (m_nCurrSpeed == 32) {
					m_SpeedText.setText("REW Extreme");
				} else {
					m_SpeedText.setText("REW x" + m_nCurrSpeed);
				}

				m_Cmd.CMD_Set_Search_Data((short) 0x502, _mask, getSearchTime(), 0);
				new Thread() {
					public void run() {
						m_Cmd.Cmd_Search_Thread();
					}
				}.start();
				m_Cmd.CMD_Set_Search_Data((short) 0x504, _mask, getSearchTime(),
						m_nCurrSpeed);
				new Thread() {
					public void run() {
						m_Cmd.Cmd_Search_Thread();
					}
				}.start();
				m_playControl[3].setBackgroundResource(R.drawable.pause_down);
				m_Land_play.setBackgroundResource(R.drawable.pause_down);

				m_nCurrentPlay = 2;

				changeSeekbarVisible(false);
			}

		} else if (v.equals(m_playControl[4])) {

			if (m_Cmd != null) {

				// 이미 같은 속도로 빨리감기 중이면 무시
				if (m_nCurrentPlay == 4 && !m_nIsChangedCurrSpeed)
					return;

				// Checked after the same-speed guard, so FF is refused while checkLastTime() is
				// true even when the speed has changed.
				if (!checkLastTime()) {

					if (m_nCurrSpeed == 32) {
						m_SpeedText.setText("FF Extreme");
					} else {
						m_SpeedText.setText("FF x" + m_nCurrSpeed);
					}

					m_Cmd.CMD_Set_Search_Data((short) 0x502, _mask, getSearchTime(), 0);
					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
					m_Cmd.CMD_Set_Search_Data((short) 0x503, _mask, getSearchTime(),
							m_nCurrSpeed);
					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
					m_playControl[3].setBackgroundResource(R.drawable.pause_down);
					m_Land_play.setBackgroundResource(R.drawable.pause_down);

					m_nCurrentPlay = 4;

					changeSeekbarVisible(false);
				}
			}

		} else if (v.equals(m_playControl[5])) {

			// Needs m_nDisp == 1 and a false checkLastTime(), same as the other step and end
			// controls.
			if (m_nDisp == 1 && !checkLastTime() && m_Cmd != null) {

				m_SpeedText.setText("FORWARD");
				m_nCurrentPlay = 5;

				// Frame Skip 상태이면 재생 명령 후 다음 프레임으로 이동
				if (m_bFrameSkip) {
					new Thread() {
						public void run() {
							m_Cmd.Cmd_Audio_OutChannel(-1);
						}
					}.start();

					m_Cmd.CMD_Set_Search_Data((short) 0x501, _mask,
							getSearchTime1(), 0);
					new Thread() {
						public void run() {
							m_Cmd.Cmd_Search_Thread();
						}
					}.start();
					setNextFrame();
				} else {
					// One-shot: cleared here, so only the first FORWARD press after it is set
					// takes the frame-skip path.
					if (m_FrameSkipSpecialBit) {
						m_FrameSkipSpecialBit = false;

						new Thread() {
							public void run() {
								m_Cmd.Cmd_Audio_OutChannel(-1);
							}
						}.start();

						m_Cmd.CMD_Set_Search_Data((short) 0x501, _mask,
								getSearchTime1(), 0);
						new Thread() {
							public void run() {
								m_Cmd.Cmd_Search_Thread();
							}
						}.start();
						setNextFrame();
					} else {
						m_Cmd.CMD_Set_Search_Data((short) 0x502, _mask,
								getSearchTime(), 0);
						new Thread() {
							public void run() {
								m_Cmd.Cmd_Search_Thread();
							}
						}.start();
						m_Cmd.CMD_Set_Search_Data((short) 0x506, _mask,
								getSearchTime(), 0);
						new Thread() {
							public void run() {
								m_Cmd.Cmd_Search_Thread();
							}
						}.start();
					}
				}

				m_playControl[3].setBackgroundResource(R.drawable.play_down);
				m_Land_play.setBackgroundResource(R.drawable.play_down);
			}

		} else if (v.equals(m_playControl[6]) && m_Cmd != null && !checkLastTime()) {

			m_nCurrentPlay = 6;
			m_SpeedText.setText("LAST FRAME");
			m_Cmd.CMD_Set_Search_Data((short) 0x508, _mask, getEndSearchTime(),
					0);
			new Thread() {
				public void run() {
					m_Cmd.Cmd_Search_Thread();
				}
			}.start();
			m_Cmd.CMD_Set_Search_Data((short) 0x508, _mask, getEndSearchTime(),
					0);
			new Thread() {
				public void run() {
					m_Cmd.Cmd_Search_Thread();
				}
			}.start();
			m_playControl[3].setBackgroundResource(R.drawable.play_down);
			m_Land_play.setBackgroundResource(R.drawable.play_down);
		}

		// Skipped by the debounce return and by the REW/FF same-speed returns. Those returns
		// happen only while the flag is already false, so any press past the debounce leaves it
		// false.
		m_nIsChangedCurrSpeed = false;

	}

}
