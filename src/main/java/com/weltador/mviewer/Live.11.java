package com.weltador.mviewer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.weltador.mviewer.db.DelayDBAdapter;
import com.weltador.mviewer.network.netcmd;
import com.weltador.mviewer.vo.ConnectInfo;
import com.weltador.mviewer.vo.DelayVO;
import com.weltador.mviewer.vo.LandVO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.sql.SQLException;
import java.util.ArrayList;

public class Live extends Activity implements Animation.AnimationListener {

	/***************************************************/
	/*             Settings */
	/***************************************************/
	public boolean isSupportDual;

	Button _BtnOption;

	private DelayDBAdapter m_DelayDBAdapter;

	DelayVO m_VoD;


	ConnectInfo m_ClickedConnectInfo;
	Context m_Context;


	/***************************************************/
	/*           Members */
	/***************************************************/
	ToggleButton m_LandAudio;
	ToggleButton m_LandOSD;
	TextView m_textViewDVRName;
	TextView m_textViewIp;
	private String m_BeforeStr = null;

	LinearLayout m_DisplayLayout;

	/*************************************************/
	/*             Layouts */
	/************************************************/
	LinearLayout m_layout1, m_layout2, m_layout3, m_layout4;
	LinearLayout m_LinearLayout2;

	/****************************************************/
	/* Bottom Buttons */
	/***************************************************/
	Button m_btnSplit1, m_btnSplit4, m_btnSplit16, m_btnSplit9;
	Button m_btnPtz, m_btnAlarm, m_btnOSD, m_btnAudio, m_btnCapture;

	TextView camName, time;
	public String date;

	View m_PtzView = null; //
	View m_AlarmView = null;

	long _mask[] = new long[36];

	Button[] m_btnAlarms = new Button[16]; // Alarm In Buttons
	Button[] m_btnRelays = new Button[2]; // Relay Buttons

	/***********************************************/
	/* Global Main Variable */
	/**********************************************/
	public boolean m_alarmToggle = false;
	public boolean m_ptzToggle = false;
	public boolean m_audioToggle = false;
	public boolean m_osdToggle = true;
	public int m_nDisp = 4;

	public ImageView m_Screen[] = new ImageView[36]; // ImageView for video

	private Toast m_t;


	/*********************************************/
	/* Thread for command */
	/********************************************/
	private netcmd m_CmdThread;

	// Exit delay in seconds, chosen from the stored delay index
	private int EXIT_DELAY;


	void setupScreen() {
		m_layout1.removeAllViews();
		m_layout2.removeAllViews();
		m_layout3.removeAllViews();
		m_layout4.removeAllViews();

		// Tiles are dealt out in pairs: indices 0,1,4,5,8,9,… go to m_layout1 and 2,3,6,7,… go to
		// m_layout2. With only tiles 0–3 visible, this gives a 2x2 grid: 0 and 1 in one row, 2 and
		// 3 in the other.
		for (int i = 0; i < 36; i++)
			if (i == 0 || i == 1 || i == 4 || i == 5 || i == 8 || i == 9
					|| i == 12 || i == 13 || i == 16 || i == 17 || i == 20
					|| i == 21 || i == 24 || i == 25 || i == 28 || i == 29)
				m_layout1.addView(m_Screen[i]);
			else
				m_layout2.addView(m_Screen[i]);

		for (int i = 0; i < 36; i++)
			if (i == 0 || i == 1 || i == 2 || i == 3) {
				m_Screen[i].setVisibility(ImageView.VISIBLE);
				m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
			} else
				m_Screen[i].setVisibility(ImageView.GONE);

		m_layout1.setVisibility(ImageView.VISIBLE);
		m_layout2.setVisibility(ImageView.VISIBLE);
		m_layout3.setVisibility(ImageView.GONE);
		m_layout4.setVisibility(ImageView.GONE);
		m_nDisp = 4;
		camName.setText("Cam1~4");
		ChangeChOptional(_mask);

		m_btnSplit1.setBackgroundResource(R.drawable.split1selector);
		m_btnSplit4.setBackgroundResource(R.drawable.split4downselector);
		m_btnSplit9.setBackgroundResource(R.drawable.split9selector);
		m_btnSplit16.setBackgroundResource(R.drawable.split16selector);

		// Select DVRs info
		Intent intent = getIntent();
		// The "connectInfo" extra is required, since its name and IP are read straight away. The
		// "land" extra is optional; without it, m_LinearLayout2 keeps its layout visibility.
		m_ClickedConnectInfo = intent
				.getParcelableExtra("connectInfo");
		m_textViewDVRName = (TextView) findViewById(R.id.textdvrname);
		m_textViewDVRName.setText(m_ClickedConnectInfo.getDvrName());
		m_textViewIp = (TextView) findViewById(R.id.textIP);
		m_textViewIp.setText(m_ClickedConnectInfo.getIp());

		LandVO landVO = intent.getParcelableExtra("land");
		if (landVO != null)
			if (landVO.getLand() == 1)
				m_LinearLayout2.setVisibility(ImageView.VISIBLE);
			else
				m_LinearLayout2.setVisibility(ImageView.GONE);

		// This must run before m_VoD is read, because it loads or creates row 0 of the delay
		// table.
		setDB_Delay();

		int nIdx = (int) m_VoD.get_delay();

		// The stored delay index maps to seconds: 0→0, 1→60, 2→180, 3→300, 4→600, 5→5. Any other
		// value falls back to 0. Index 5 is the shortest delay even though it comes last, so keep
		// this order in step with whatever list the index was chosen from.
		if(nIdx == 0)
			EXIT_DELAY = 0;
		else if(nIdx == 1)
			EXIT_DELAY = 60;
		else if(nIdx == 2)
			EXIT_DELAY = 60*3;
		else if(nIdx == 3)
			EXIT_DELAY = 60*5;
		else if(nIdx == 4)
			EXIT_DELAY = 60*10;
		else if(nIdx == 5)
			EXIT_DELAY = 5;
		else
			EXIT_DELAY = 0;
		Log.d("HOSGA", ("nIdx=" + nIdx));
	}

	void setupAlarmButton() {
		m_btnAlarm = (Button) findViewById(R.id.btnAlarm);

		m_btnAlarm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				m_alarmToggle = !m_alarmToggle;
				if (m_alarmToggle == true) {
					m_btnAlarm.setBackgroundResource(R.drawable.arm_down);
					m_AlarmView.setVisibility(ImageView.VISIBLE);

					int maxAlarm = getMaxAlarm();
					int maxRelay = getMaxRelay();

					// One pass covers both groups: indices 0–1 also drive the two relay buttons.
					// Buttons past the DVR's reported alarm or relay count stay disabled and grey.
					for (int i = 0;
						 i < 16;
						 i++) {
						if (i < 2)
						{
							if (i < maxRelay) {
								m_btnRelays[i].setEnabled(true);
								m_btnRelays[i].setTextColor(Color.WHITE);
							} else {
								m_btnRelays[i].setEnabled(false);
								m_btnRelays[i].setTextColor(Color.DKGRAY);
							}
						}
						if (i < maxAlarm) {
							m_btnAlarms[i].setEnabled(true);
							m_btnAlarms[i].setTextColor(Color.WHITE);
						} else {
							m_btnAlarms[i].setEnabled(false);
							m_btnAlarms[i].setTextColor(Color.DKGRAY);
						}
					}
				} else {
					m_btnAlarm.setBackgroundResource(R.drawable.arm);
					m_AlarmView.setVisibility(ImageView.GONE);
					// Closing the panel disables every alarm and relay button, whatever the DVR
					// supports.
					for (int i = 0; i < 16; i++) {
						if (i < 2)
						{
							m_btnRelays[i].setEnabled(false);
							m_btnRelays[i].setTextColor(Color.DKGRAY);
						}
						m_btnAlarms[i].setEnabled(false);
						m_btnAlarms[i].setTextColor(Color.DKGRAY);
					}
				}
			}

		});
	}

	void setVisibleOptionBtn(boolean visible)
	{
		if( visible )
		{
			if( isSupportDual )
			{
				// 0 is View.VISIBLE and 8 is View.GONE. The button is shown only for dual-capable
				// DVRs, but it is always hidden when asked.
				_BtnOption.setVisibility(0);
			}
		}
		else
		{
			_BtnOption.setVisibility(8);
		}
	}



	void setupPTZButton() {
		m_btnPtz = (Button) findViewById(R.id.ptzbtn);
		m_btnPtz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
                // PTZ presets toggle only in single-tile view. In split views the click does
                // nothing.
                if( m_nDisp == 1 )
                {
                    m_ptzToggle = !m_ptzToggle;
                    if (m_ptzToggle == true) {
                        m_btnPtz.setBackgroundResource(R.drawable.preset_down);
                        m_PtzView.setVisibility(ImageView.VISIBLE);
                    } else {
                        m_btnPtz.setBackgroundResource(R.drawable.preset);
                        m_ptzToggle = false;
                        m_PtzView.setVisibility(ImageView.GONE);
                    }
                }
			}
		});
	}

	void setupOSDButton() {
		m_btnOSD = (Button) findViewById(R.id.btnosd);
		m_btnOSD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// m_osdToggle starts true, so the first click hides the camera name and time.
				m_osdToggle = !m_osdToggle;
				if (m_osdToggle == true) {
					m_LandOSD.setTextColor(Color.GREEN);
					m_btnOSD.setBackgroundResource(R.drawable.sd_down);
					camName.setVisibility(TextView.VISIBLE);
					time.setVisibility(TextView.VISIBLE);
				} else {
					m_LandOSD.setTextColor(Color.WHITE);
					camName.setVisibility(TextView.GONE);
					time.setVisibility(TextView.GONE);
					m_btnOSD.setBackgroundResource(R.drawable.sd);
				}
			}
		});
	}

	void setupAudioButton() {
		m_btnAudio = (Button) findViewById(R.id.btnaudio);
		m_btnAudio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Audio works only in single-tile view and only once a command thread exists;
				// other clicks are ignored.
				if (m_nDisp != 1)
					return;
				if (m_CmdThread == null)
					return;

				m_audioToggle = !m_audioToggle;
				if (m_audioToggle == true) {
					if (m_nDisp == 1) {
						m_LandAudio.setTextColor(Color.GREEN);
						m_btnAudio.setBackgroundResource(R.drawable.dio_down);
						int CH = 0;
						for (int i = 0; i < 32; i++)
							if (m_Screen[i].getVisibility() == ImageView.VISIBLE) {
								CH = i;
								break;
							}
						// The first visible tile among 0–31 is sent as channel i + 1. If none is
						// visible, CH stays 0 and channel 1 is sent.
						m_CmdThread.Cmd_Set_AudioCh(CH + 1);

						// The audio output command runs on its own thread so the click handler
						// doesn't wait on m_CmdThread.
						new Thread() {
							public void run() {
								m_CmdThread.Cmd_Audio_OutChannel(-2);
							}
						}.start();
					}
				} else {
					m_LandAudio.setTextColor(Color.WHITE);
					m_btnAudio.setBackgroundResource(R.drawable.dio);
					m_audioToggle = false;
					new Thread() {
						public void run() {
							m_CmdThread.Cmd_Audio_OutChannel(-1);
						}
					}.start();
				}
			}
		});
	}

	void setupCaptureButton() {
		m_btnCapture = (Button) findViewById(R.id.btnCapture);
		m_btnCapture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.e("debug", "on capture clicked");
				checkDialog();
			}
		});

	}

	class CustomDialog extends Dialog implements View.OnClickListener {
		EditText snapshotEdittext;
		Button btnOK;
		Button btnCancel;
		Bitmap captureView;
		String ssPath;
		FileOutputStream fos;
		String strTemp;

		public CustomDialog(Context context) {
			super(context);

			//create drawable outline only
			m_DisplayLayout.setBackgroundResource(R.drawable.captureselector);

			// The snapshot is taken as the dialog is built, before it shows, so the dialog itself
			// is not in the bitmap.
			m_DisplayLayout.setDrawingCacheEnabled(true);
			m_DisplayLayout.buildDrawingCache();
			captureView = m_DisplayLayout.getDrawingCache(); // Snapshot capture

			// The rest of the setup runs only when a snapshot bitmap was produced.
			if(captureView ==null)
				return;

			m_Context = context;
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			setContentView(R.layout.savephotodialog);

			((TextView) findViewById(R.id.textMsg))
					.setText("File name to save");

			// Initialize element components
			snapshotEdittext = (EditText) findViewById(R.id.editText1);
			snapshotEdittext.addTextChangedListener(textWatcherInput);
			btnOK = (Button) findViewById(R.id.btnsave);
			btnCancel = (Button) findViewById(R.id.btncancel);
			btnOK.setOnClickListener(this);
			btnCancel.setOnClickListener(this);
			if (m_CmdThread != null && date != null) {
				// The default name is the current date text with ':' and '/' turned into '_', for
				// example "a:b/c" → "a_b_c". It is used only while a command thread exists and a
				// date has been received.
				ssPath = date.replace(':', '_');
				ssPath = ssPath.replace('/', '_');
				snapshotEdittext.setText(ssPath);
			} else
				snapshotEdittext.setText("");

		}

		public void onClick(View v) {
			if (v == btnOK) {
				ssPath = snapshotEdittext.getText().toString();
				if (ssPath != null && ssPath.length() > 0) {
					String basePath = Environment.getExternalStorageDirectory()
							.toString()
							+ "/"
							+ getAppTitleName()
							+ "/"
							+ m_ClickedConnectInfo.getDvrName();

					File finalfolder = new File(basePath);
					if (!finalfolder.exists())
						finalfolder.mkdirs();

					// Replace invalid characters.
					String Tmp = ssPath.replace('/', '_');
					ssPath = Tmp.replace(':', '_');
					// Files go to <external storage>/<app title>/<DVR name>/<name>.jpeg, and the
					// folder is created if it is missing.
					ssPath = basePath + "/" + ssPath + ".jpeg";

					File file = new File(ssPath);

					// An existing name shows a toast and returns with the dialog still open and
					// the cache still enabled, so the user can pick another name.
					if (file.exists() == true) {
						// If file already exist, notify that.
						Log.e("File!!!", "The file name already exists!!");
						Toast.makeText(getApplicationContext(),
								"The file name already exists.",
								Toast.LENGTH_LONG).show();
						return;
					} else {
						try {
							fos = new FileOutputStream(ssPath);
							captureView.compress(
									Bitmap.CompressFormat.JPEG, 100, fos);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}

						// One toast is reused, so repeated saves replace its text instead of
						// queuing new toasts.
						if (m_t == null)
							m_t = Toast.makeText(getApplicationContext(),
									ssPath, Toast.LENGTH_LONG);
						else
							m_t.setText(ssPath);
						m_t.show();
					}

					// The cache is disabled only after compress() has written the bitmap.
					// Disabling it drops the drawing cache that captureView was taken from.
					m_DisplayLayout.setDrawingCacheEnabled(false);

					dismiss();
				}
			} else if (v == btnCancel) {
				m_DisplayLayout.setDrawingCacheEnabled(false);
				dismiss();
			}
		}

		TextWatcher textWatcherInput = new TextWatcher() {
			public void afterTextChanged(Editable s) {
				String strInput = s.toString();
				int Length = strInput.length();

				if (Length <= 0)
					return;

				// A leading '.' or any character not allowed in a file name reverts the field to
				// the previous text. setText fires this watcher again, which re-checks the
				// restored text.
				char c = strInput.charAt(0); // get index 0
				if (c == '.') {
					snapshotEdittext.setText(m_BeforeStr); // do not input '.'
					return;
				}

				for (int i = 0; i < Length; i++) {
					c = strInput.charAt(i);
					if (c == '\\' || c == '/' || c == ':' || c == '*'
							|| c == '?' || c == '|' || c == '"' || c == '<'
							|| c == '>') // Restrict invalid characters
					snapshotEdittext.setText(m_BeforeStr);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// The text before each edit is kept so afterTextChanged can restore it.
				m_BeforeStr = s.toString();
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// does nothing
			}
		};
	}

	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private int cnt;
		private Context mContext;
		private Integer mImageIds = R.drawable.list_icon;
		private ImageView[] iv;

		/**
		 * One ImageView is built per bitmap up front. getView returns these fixed views and
		 * ignores convertView.
		 */
		public ImageAdapter(Context c, ArrayList<Bitmap> list) {
			mContext = c;
			cnt = list.size();
			iv = new ImageView[cnt];
			for (int i = 0; i < cnt; i++) {
				iv[i] = new ImageView(mContext);
				iv[i].setImageResource(mImageIds);
				iv[i].setScaleType(ImageView.ScaleType.FIT_XY);
				iv[i].setLayoutParams(new Gallery.LayoutParams(200, 150));
				iv[i].setImageBitmap(list.get(i));
			}

		}

		public int getCount() {
			return cnt;
		}

		/**
		 * The item is the position itself, not the bitmap.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			return iv[position];
		}

	}

	// database
	public void setDB_Delay() {
		m_DelayDBAdapter = new DelayDBAdapter(this);
		try {
			m_DelayDBAdapter.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Row 0 holds the delay setting. If the row is missing, a default row is written and read
		// back. A failed open is only printed, so the fetch below still runs.
		DelayVO tmpVo = m_DelayDBAdapter.fetchRow(0L);
		if (tmpVo == null) {
			m_DelayDBAdapter.defaultRow();
			m_VoD = m_DelayDBAdapter.fetchRow(0L);
		} else
			m_VoD = tmpVo;
	}

	/**
	 * This always reports channel 0.
	 */
	public int getCurrentChannel() {
		return 0;
	}

	/**
	 * The AnimationListener callbacks are empty; the interface only requires them to exist.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
