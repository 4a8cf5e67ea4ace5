package com.weltador.mviewer;

import android.app.Activity;
import android.graphics.PointF;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import com.weltador.mviewer.network.netcmd;

/**
 * Search screen that shows camera tiles in groups and drives search playback through netcmd. Each
 * group change rewrites _mask and starts the search thread again.
 */
public class Search extends Activity implements Animation.AnimationListener
{
	//---------------------------------------------------------------------//
	// Variable
	// Network variable
	private netcmd m_Cmd = null;

	// GUI variable
	TextView camName;
	public ImageView[] m_Screen = new ImageView[36];

	/**
	 * One entry per 0-based channel index, with 1 marking a channel of the current group. Its
	 * length matches m_Screen, so the same index addresses both.
	 */
	long _mask[] = new long [36];
	PointF start;

	/**
	 * Sets where forward stepping wraps back to Cam1~4: after one group for 4, two for 8, four for
	 * 16, otherwise eight groups up to Cam29~32.
	 */
	public int  max_cam = 16;
	public int m_nCurrentPlay = 3;

	// Switches the search view to the group of four cameras selected by _flip.
	private void flip4(int _flip) {
		// Without a command object nothing changes and ChannelChangeOption is not called.
		if( m_Cmd == null )	return;

		// _flip/4 is the index of the group now shown, and each case moves to the next group. For
		// example, _flip 5 gives case 1, and with max_cam 16 the view moves to Cam9~12, indices 8
		// to 11. Values of 32 and above reach default, so only ChannelChangeOption runs.
		switch ( _flip/4 ) {
		case 0:
			if( max_cam == 4 ){
				// With four cameras there is no other group. This return also skips
				// ChannelChangeOption.
				return;
			}
			camName.setText("Cam5~8");
			// This call is made before the mask is cleared, so it is passed the array while it
			// still marks the group being left. Keep it ahead of the clearing loop.
			m_Cmd.CMD_Set_Search_Data((short)1282,_mask,getSearchTime(),0);
			new Thread() {
				@Override
					public void run() {
					 m_Cmd.Cmd_Search_Thread();
				}
			}.start();
			// Clear all 36 entries so that only the four new channels stay marked.
			for (int i = 0; i<36;_mask[i++] = 0);
			_mask[4] = 1;
			_mask[5] = 1;
			_mask[6] = 1;
			_mask[7] = 1;
			m_Cmd.CMD_Set_Search_Data((short)1281,_mask,getSearchTime(),0);
			new Thread() {
				@Override
				public void run() {
					 m_Cmd.Cmd_Search_Thread();
	            }
	        }.start();
			// Every group change sets the play state back to 3.
			m_nCurrentPlay = 3;
			// Only the four tiles of the new group stay on screen. The rest are set to GONE, so
			// they take no layout space.
			for (int i = 0; i<36;i++){
				if ((i==4)||(i==5)||(i==6)||(i==7)) {
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}else {
					m_Screen[i].setVisibility(View.GONE);
				}
			}
			break;
		case 1:
			// Eight cameras wrap from the second group straight back to the first.
			if( max_cam == 8 ){
				camName.setText("Cam1~4");
				m_Cmd.CMD_Set_Search_Data((short)1282,_mask,getSearchTime(),0);
				new Thread() {
					@Override
						public void run() {
						 m_Cmd.Cmd_Search_Thread();
					}
				}.start();
				for (int i = 0; i<36;_mask[i++] = 0);
				_mask[0] = 1;
				_mask[1] = 1;
				_mask[2] = 1;
				_mask[3] = 1;
				m_Cmd.CMD_Set_Search_Data((short)1281,_mask,getSearchTime(),0);
				new Thread() {
					@Override
					public void run() {
						 m_Cmd.Cmd_Search_Thread();
		            }
		        }.start();
				m_nCurrentPlay = 3;
				for (int i = 0; i<36;i++){
					if ((i==0)||(i==1)||(i==2)||(i==3)) {
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
					}else {
						m_Screen[i].setVisibility(View.GONE);
					}
				}
			}else{
				camName.setText("Cam9~12");
				m_Cmd.CMD_Set_Search_Data((short)1282,_mask,getSearchTime(),0);
				new Thread() {
					@Override
						public void run() {
						 m_Cmd.Cmd_Search_Thread();
					}
				}.start();
				for (int i = 0; i<36;_mask[i++] = 0);
				_mask[8] = 1;
				_mask[9] = 1;
				_mask[10] = 1;
				_mask[11] = 1;
				m_Cmd.CMD_Set_Search_Data((short)1281,_mask,getSearchTime(),0);
				new Thread() {
					@Override
					public void run() {
						 m_Cmd.Cmd_Search_Thread();
		            }
		        }.start();
				m_nCurrentPlay = 3;
				for (int i = 0; i<36;i++){
					if ((i==8)||(i==9)||(i==10)||(i==11)) {
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
					}else {
						m_Screen[i].setVisibility(View.GONE);
					}
				}
			}
			break;
		case 2:	
			camName.setText("Cam13~16");
			m_Cmd.CMD_Set_Search_Data((short)1282,_mask,getSearchTime(),0);
			new Thread() {
				@Override
					public void run() {
					 m_Cmd.Cmd_Search_Thread();
				}
			}.start();
			for (int i = 0; i<36;_mask[i++] = 0);
			_mask[12] = 1;
			_mask[13] = 1;
			_mask[14] = 1;
			_mask[15] = 1;
			m_Cmd.CMD_Set_Search_Data((short)1281,_mask,getSearchTime(),0);
			new Thread() {
				@Override
				public void run() {
					 m_Cmd.Cmd_Search_Thread();
	            }
	        }.start();
			m_nCurrentPlay = 3;
			for (int i = 0; i<36;i++){
			
				if ((i==12)||(i==13)||(i==14)||(i==15)) {
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}else {
					m_Screen[i].setVisibility(View.GONE);
				}
			}
			break;
		case 3:
			// Sixteen cameras wrap here. With more cameras, stepping goes on to Cam29~32 and case
			// 7 wraps.
			if( max_cam == 16 ){
				camName.setText("Cam1~4");
				m_Cmd.CMD_Set_Search_Data((short)1282,_mask,getSearchTime(),0);
				new Thread() {
					@Override
						public void run() {
						 m_Cmd.Cmd_Search_Thread();
					}
				}.start();
				for (int i = 0; i<36;_mask[i++] = 0);
				_mask[0] = 1;
				_mask[1] = 1;
				_mask[2] = 1;
				_mask[3] = 1;
				m_Cmd.CMD_Set_Search_Data((short)1281,_mask,getSearchTime(),0);
				new Thread() {
					@Override
					public void run() {
						 m_Cmd.Cmd_Search_Thread();
		            }
		        }.start();
				m_nCurrentPlay = 3;
				for (int i = 0; i<36; i++){
					if ((i==0)||(i==1)||(i==2)||(i==3)) {
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
					}else {
						m_Screen[i].setVisibility(View.GONE);
					}
				}
			}else{
				camName.setText("Cam17~20");
				m_Cmd.CMD_Set_Search_Data((short)1282,_mask,getSearchTime(),0);
				new Thread() {
					@Override
						public void run() {
						 m_Cmd.Cmd_Search_Thread();
					}
				}.start();
				for (int i = 0; i<36;_mask[i++] = 0);
				_mask[16] = 1;
				_mask[17] = 1;
				_mask[18] = 1;
				_mask[19] = 1;
				m_Cmd.CMD_Set_Search_Data((short)1281,_mask,getSearchTime(),0);
				new Thread() {
					@Override
					public void run() {
						 m_Cmd.Cmd_Search_Thread();
		            }
		        }.start();
				m_nCurrentPlay = 3;
				for (int i = 0; i<36; i++){
					if ((i==16)||(i==17)||(i==18)||(i==19)) {
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
					}else {
						m_Screen[i].setVisibility(View.GONE);
					}
				}
			}
			break;	
		case 4:
			camName.setText("Cam21~24");
			m_Cmd.CMD_Set_Search_Data((short)1282,_mask,getSearchTime(),0);
			new Thread() {
				@Override
					public void run() {
					 m_Cmd.Cmd_Search_Thread();
				}
			}.start();
			for (int i = 0; i<36;_mask[i++] = 0);
			_mask[20] = 1;
			_mask[21] = 1;
			_mask[22] = 1;
			_mask[23] = 1;
			m_Cmd.CMD_Set_Search_Data((short)1281,_mask,getSearchTime(),0);
			new Thread() {
				@Override
				public void run() {
					 m_Cmd.Cmd_Search_Thread();
	            }
	        }.start();
			m_nCurrentPlay = 3;
			for (int i = 0; i<36; i++){
				if ((i==20)||(i==21)||(i==22)||(i==23)) {
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}else {
					m_Screen[i].setVisibility(View.GONE);
				}
			}
			break;
			
		case 5:
			camName.setText("Cam25~28");
			m_Cmd.CMD_Set_Search_Data((short)1282,_mask,getSearchTime(),0);
			new Thread() {
				@Override
					public void run() {
					 m_Cmd.Cmd_Search_Thread();
				}
			}.start();
			for (int i = 0; i<36;_mask[i++] = 0);
			_mask[24] = 1;
			_mask[25] = 1;
			_mask[26] = 1;
			_mask[27] = 1;
			m_Cmd.CMD_Set_Search_Data((short)1281,_mask,getSearchTime(),0);
			new Thread() {
				@Override
				public void run() {
					 m_Cmd.Cmd_Search_Thread();
	            }
	        }.start();
			m_nCurrentPlay = 3;
			for (int i = 0; i<36; i++){
				if ((i==24)||(i==25)||(i==26)||(i==27)) {
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}else {
					m_Screen[i].setVisibility(View.GONE);
				}
			}
			break;
		case 6:
			camName.setText("Cam29~32");
			m_Cmd.CMD_Set_Search_Data((short)1282,_mask,getSearchTime(),0);
			new Thread() {
				@Override
					public void run() {
					 m_Cmd.Cmd_Search_Thread();
				}
			}.start();
			for (int i = 0; i<36;_mask[i++] = 0);
			_mask[28] = 1;
			_mask[29] = 1;
			_mask[30] = 1;
			_mask[31] = 1;
			m_Cmd.CMD_Set_Search_Data((short)1281,_mask,getSearchTime(),0);
			new Thread() {
				@Override
				public void run() {
					 m_Cmd.Cmd_Search_Thread();
	            }
	        }.start();
			m_nCurrentPlay = 3;
			for (int i = 0; i<36; i++){
				if ((i==28)||(i==29)||(i==30)||(i==31)) {
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}else {
					m_Screen[i].setVisibility(View.GONE);
				}
			}
			break;
		case 7:
			camName.setText("Cam1~4");
			m_Cmd.CMD_Set_Search_Data((short)1282,_mask,getSearchTime(),0);
			new Thread() {
				@Override
					public void run() {
					 m_Cmd.Cmd_Search_Thread();
				}
			}.start();
			for (int i = 0; i<36;_mask[i++] = 0);
			_mask[0] = 1;
			_mask[1] = 1;
			_mask[2] = 1;
			_mask[3] = 1;
			m_Cmd.CMD_Set_Search_Data((short)1281,_mask,getSearchTime(),0);
			new Thread() {
				@Override
				public void run() {
					 m_Cmd.Cmd_Search_Thread();
	            }
	        }.start();
			m_nCurrentPlay = 3;
			for (int i = 0; i<36;i++){
				if ((i==0)||(i==1)||(i==2)||(i==3)) {
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}else {
					m_Screen[i].setVisibility(View.GONE);
				}
			}
			break;
		default:
			break;
		}
		// Runs after every handled case and after default, but not after the early returns above.
		ChannelChangeOption();
	}
	
	// Switches the search view back to the group of nine cameras selected by _flip.
	private void prevFlip9(int _flip) {
		// _flip/9 is the nine-tile group now shown, and each case steps back one group. For
		// example, _flip 20 gives case 2 and shows Cam10~18. Unlike flip4, only one
		// CMD_Set_Search_Data call is made, and it carries the new mask.
		switch ( _flip/9 ) {
		case 0:
			// From the first group the view wraps to the last one. With 32 cameras that group
			// holds five channels, 27 to 31. With 16 it holds seven, 9 to 15. Any other max_cam
			// leaves the view unchanged but still calls ChannelChangeOption.
			if( max_cam == 32 ){
				camName.setText("Cam28~32");
				for (int i = 0; i<36;_mask[i++] = 0);
				_mask[27] = 1;
				_mask[28] = 1;
				_mask[29] = 1;
				_mask[30] = 1;
				_mask[31] = 1;
				m_Cmd.CMD_Set_Search_Data((short)1281,_mask,getSearchTime(),0);
				new Thread() {
					@Override
					public void run() {
						 m_Cmd.Cmd_Search_Thread();
		            }
		        }.start();
				m_nCurrentPlay = 3;
				for (int i = 0; i<36;i++){
					// The window stays nine tiles wide, 27 to 35, although only five channels are
					// marked.
					if ((i>=27)&&(i<=35)){
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
					}else{
						m_Screen[i].setVisibility(View.GONE);
					}
				}
			}else if( max_cam == 16 ){
				camName.setText("Cam10~16");
				for (int i = 0; i<36;_mask[i++] = 0);
				_mask[9] = 1;
				_mask[10] = 1;
				_mask[11] = 1;
				_mask[12] = 1;
				_mask[13] = 1;
				_mask[14] = 1;
				_mask[15] = 1;
				m_Cmd.CMD_Set_Search_Data((short)1281,_mask,getSearchTime(),0);
				new Thread() {
					@Override
					public void run() {
						 m_Cmd.Cmd_Search_Thread();
		            }
		        }.start();
				m_nCurrentPlay = 3;
				for (int i = 0; i<36;i++){
					// Here too the view shows tiles 9 to 17 while the mask marks only 9 to 15.
					if ((i>=9)&&(i<=17)){
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
					}else{
						m_Screen[i].setVisibility(View.GONE);
					}
				}
			}
			break;
		case 1:
			camName.setText("Cam1~9");
			for (int i = 0; i<36;_mask[i++] = 0);
			_mask[0] = 1;
			_mask[1] = 1;
			_mask[2] = 1;
			_mask[3] = 1;
			_mask[4] = 1;
			_mask[5] = 1;
			_mask[6] = 1;
			_mask[7] = 1;
			_mask[8] = 1;
			m_Cmd.CMD_Set_Search_Data((short)1281,_mask,getSearchTime(),0);
			new Thread() {
				@Override
				public void run() {
					 m_Cmd.Cmd_Search_Thread();
	            }
	        }.start();
			m_nCurrentPlay = 3;
			for (int i = 0; i<36;i++){
				if ((i>=0)&&(i<=8)){
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}else{
					m_Screen[i].setVisibility(View.GONE);
				}
			}
		break;
		case 2:
			camName.setText("Cam10~18");
			for (int i = 0; i<36;_mask[i++] = 0);
			_mask[9] = 1;
			_mask[10] = 1;
			_mask[11] = 1;
			_mask[12] = 1;
			_mask[13] = 1;
			_mask[14] = 1;
			_mask[15] = 1;
			_mask[16] = 1;
			_mask[17] = 1;
			m_Cmd.CMD_Set_Search_Data((short)1281,_mask,getSearchTime(),0);
			new Thread() {
				@Override
				public void run() {
					 m_Cmd.Cmd_Search_Thread();
	            }
	        }.start();
			m_nCurrentPlay = 3;
			for (int i = 0; i<36;i++){
				if ((i>=9)&&(i<=17)){
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}else{
					m_Screen[i].setVisibility(View.GONE);
				}
			}
		break;
		case 3:
			camName.setText("Cam19~27");
			for (int i = 0; i<36;_mask[i++] = 0);
			_mask[18] = 1;
			_mask[19] = 1;
			_mask[20] = 1;
			_mask[21] = 1;
			_mask[22] = 1;
			_mask[23] = 1;
			_mask[24] = 1;
			_mask[25] = 1;
			_mask[26] = 1;
			m_Cmd.CMD_Set_Search_Data((short)1281,_mask,getSearchTime(),0);
			new Thread() {
				@Override
				public void run() {
					 m_Cmd.Cmd_Search_Thread();
	            }
	        }.start();
			m_nCurrentPlay = 3;
			for (int i = 0; i<36;i++){
				if ((i>=18)&&(i<=26)){
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}else{
					m_Screen[i].setVisibility(View.GONE);
				}
			}
		break;
	}
		ChannelChangeOption();
	}
}
