package com.weltador.mviewer;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import com.weltador.mviewer.network.netcmd;

// Activity that shows the live camera screens.
public class Live extends Activity implements Animation.AnimationListener {
	TextView camName;

	/**
	 * Paging only acts while this is non-null.
	 */
	private netcmd m_CmdThread;

	/**
	 * Decides where paging wraps around; it starts at 32.
	 */
	public int max_cam = 32;
	/**
	 * One entry per zero-based channel, where 1 marks a channel to request. It holds 36 entries
	 * like m_Screen, though no path here sets an entry above 31.
	 */
	long[] _mask = new long[36];

	/**
	 * Indexed by zero-based channel. Every entry a paging loop reaches must be set before paging,
	 * or the call on it throws NullPointerException.
	 */
	public ImageView m_Screen[] = new ImageView[36];

	// Moves the 4-channel view to the next group of four cameras.
	private void flip4(int vIndex) {
		// Without a command thread nothing changes, not even the label.
		if(m_CmdThread == null)
			return;

		// The index becomes a page of four, so screens 0..3 are page 0 and vIndex 5 gives page 1.
		// Each page's branch shows the group after it, and the last group wraps back to Cam1~4.
		vIndex = vIndex/4;
		Log.e("debug" , "vIndex : " + vIndex);
		Log.e("debug" , "max_cam : " + max_cam);
		int i;
		// When max_cam is 4 or less, page 0 leaves the view unchanged. Pages above 7 (vIndex
		// 32..35) match no branch.
		if(vIndex == 0){
			if(max_cam > 4){
				camName.setText("Cam5~8");

				// The whole mask is cleared first, so channels picked by an earlier flip are not
				// requested again along with the new four.
				for(i = 0; i < 36; i++)
					_mask[i] = 0;

				// Mask indexes are zero-based while the label is one-based, so entries 4..7 are
				// shown as "Cam5~8".
				_mask[4] = 1;
				_mask[5] = 1;
				_mask[6] = 1;
				_mask[7] = 1;

				ChangeChOptional(_mask);

				// Only screens 0..15 are walked here, so screens 16 and up keep the visibility
				// they had.
				for(i=0;i<16;i++)
				{
					if(i==4|| i==5|| i==6|| i==7)
					{
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
					}
					else
					{
						// Only a VISIBLE screen is hidden, so an INVISIBLE one stays INVISIBLE
						// rather than becoming GONE.
						if(m_Screen[i].getVisibility() == View.VISIBLE)
							m_Screen[i].setVisibility(View.GONE);
					}
				}
			}
		}
		else if(vIndex == 1){
			// When max_cam is 9 or less, the view wraps to Cam1~4 instead of showing channels
			// 9..12.
			if(max_cam > 9){
				camName.setText("Cam9~12");

				for(i = 0; i < 36; i++)
					_mask[i] = 0;

				_mask[8] = 1;
				_mask[9] = 1;
				_mask[10] = 1;
				_mask[11] = 1;
				ChangeChOptional(_mask);

				// Walks screens 0..31 only, so screens 32..35 are left as they are.
				for(i=0;i<32;i++)
				{
					if(i == 8 || i == 9 || i == 10 || i == 11)
					{
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
					}
					else
					{
						if(m_Screen[i].getVisibility() == View.VISIBLE)
							m_Screen[i].setVisibility(View.GONE);
					}
				}
			}else{
				camName.setText("Cam1~4");

				for(i = 0; i < 36; i++)
					_mask[i] = 0;

				_mask[0] = 1;
				_mask[1] = 1;
				_mask[2] = 1;
				_mask[3] = 1;
				ChangeChOptional(_mask);

				for(i=0;i<36;i++)
				{
					if((i == 0) || (i == 1) || (i == 2) || (i == 3))
					{
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
					}
					else
					{
						if(m_Screen[i].getVisibility() == View.VISIBLE)
							m_Screen[i].setVisibility(View.GONE);
					}
				}
			}
		}
		else if(vIndex == 2){
			camName.setText("Cam13~16");

			for(i = 0; i < 36; i++)
				_mask[i] = 0;

			_mask[12] = 1;
			_mask[13] = 1;
			_mask[14] = 1;
			_mask[15] = 1;
			ChangeChOptional(_mask);

			for(i=0;i<32;i++)
			{
				if((i==12) || (i==13)|| (i==14)|| (i==15))
				{
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}
				else
				{
					if(m_Screen[i].getVisibility() == View.VISIBLE)
						m_Screen[i].setVisibility(View.GONE);
				}
			}
		}
		else if(vIndex == 3){
			// When max_cam is 16 or less, the view wraps to Cam1~4 instead of showing channels
			// 16..19.
			if(max_cam > 16){
				camName.setText("Cam17~20");

				for(i = 0; i < 36; i++)
					_mask[i] = 0;

				_mask[16] = 1;
				_mask[17] = 1;
				_mask[18] = 1;
				_mask[19] = 1;
				ChangeChOptional(_mask);

				for(i=0;i<36;i++)
				{
					if((i==16) || (i==17) || (i==18) || (i==19))
					{
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
					}
					else
					{
						if(m_Screen[i].getVisibility() == View.VISIBLE)
							m_Screen[i].setVisibility(View.GONE);
					}
				}
			}else{
				camName.setText("Cam1~4");

				for(i = 0; i < 36; i++)
					_mask[i] = 0;

				_mask[0] = 1;
				_mask[1] = 1;
				_mask[2] = 1;
				_mask[3] = 1;
				ChangeChOptional(_mask);

				for(i=0;i<36;i++)
				{
					if((i == 0) || (i == 1) || (i == 2) || (i == 3))
					{
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
					}
					else
					{
						if(m_Screen[i].getVisibility() == View.VISIBLE)
							m_Screen[i].setVisibility(View.GONE);
					}
				}
			}
		}
		else if(vIndex == 4){
			camName.setText("Cam21~24");

			for(i = 0; i < 36; i++)
				_mask[i] = 0;

			_mask[20] = 1;
			_mask[21] = 1;
			_mask[22] = 1;
			_mask[23] = 1;
			ChangeChOptional(_mask);

			for(i=0;i<36;i++)
			{
				if(i==20 || i==21 || i==22 || i==23 )
				{
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}
				else
				{
					if(m_Screen[i].getVisibility() == View.VISIBLE)
						m_Screen[i].setVisibility(View.GONE);
				}
			}
		}
		else if(vIndex == 5){
			camName.setText("Cam25~28");

			for(i = 0; i < 36; i++)
				_mask[i] = 0;

			_mask[24] = 1;
			_mask[25] = 1;
			_mask[26] = 1;
			_mask[27] = 1;
			ChangeChOptional(_mask);

			for(i=0;i<36;i++)
			{
				if((i==24) || (i==25) || (i==26)|| (i==27))
				{
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}
				else
				{
					if(m_Screen[i].getVisibility() == View.VISIBLE)
						m_Screen[i].setVisibility(View.GONE);
				}
			}
		}
		else if(vIndex == 6){
			camName.setText("Cam29~32");

			for(i = 0; i < 36; i++)
				_mask[i] = 0;

			_mask[28] = 1;
			_mask[29] = 1;
			_mask[30] = 1;
			_mask[31] = 1;
			ChangeChOptional(_mask);

			for(i=0;i<36;i++)
			{
				if((i==28) || (i==29) || (i==30) || (i==31))
				{
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}
				else
				{
					if(m_Screen[i].getVisibility() == View.VISIBLE)
						m_Screen[i].setVisibility(View.GONE);
				}
			}
		}else if(vIndex == 7){
			camName.setText("Cam1~4");

			for(i = 0; i < 36; i++)
				_mask[i] = 0;

			_mask[0] = 1;
			_mask[1] = 1;
			_mask[2] = 1;
			_mask[3] = 1;
			ChangeChOptional(_mask);

			for(i=0;i<36;i++)
			{
				if((i == 0) || (i == 1) || (i == 2) || (i == 3))
				{
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}
				else
				{
					if(m_Screen[i].getVisibility() == View.VISIBLE)
						m_Screen[i].setVisibility(View.GONE);
				}
			}
		}
	}

	// Moves the 4-channel view back to the previous group of four cameras.
	private void prevFlip4(int vIndex) {
		if(m_CmdThread == null)
			return;

		// Pages are counted as in flip4, but each page shows the group before it. For example,
		// page 2 (vIndex 8..11) goes to Cam5~8.
		vIndex = vIndex/4;
		int i;
		// From page 0 the view wraps to the last group for the channel count. Only 32, 16, 8 and
		// counts up to 4 are handled; any other count leaves the view unchanged.
		if(vIndex == 0){
			if(max_cam == 32){
				camName.setText("Cam29~32");

				for(i = 0; i < 36; i++)
					_mask[i] = 0;

				_mask[28] = 1;
				_mask[29] = 1;
				_mask[30] = 1;
				_mask[31] = 1;
				ChangeChOptional(_mask);

				for(i=0;i<36;i++)
				{
					if((i == 28) || (i == 29) || (i == 30) || (i == 31))
					{
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
						m_Screen[i].setVisibility(View.VISIBLE);
					}
					else
					{
						if(m_Screen[i].getVisibility() == View.VISIBLE)
							m_Screen[i].setVisibility(View.GONE);
					}
				}
			}else if(max_cam == 16){
				camName.setText("Cam13~16");

				for(i = 0; i < 36; i++)
					_mask[i] = 0;

				_mask[12] = 1;
				_mask[13] = 1;
				_mask[14] = 1;
				_mask[15] = 1;
				ChangeChOptional(_mask);

				for(i=0;i<36;i++)
				{
					if((i==12) || (i==13)|| (i==14)|| (i==15))
					{
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
					}
					else
					{
						if(m_Screen[i].getVisibility() == View.VISIBLE)
							m_Screen[i].setVisibility(View.GONE);
					}
				}
			}else if(max_cam == 8){
				camName.setText("Cam5~8");

				for(i = 0; i < 36; i++)
					_mask[i] = 0;

				_mask[4] = 1;
				_mask[5] = 1;
				_mask[6] = 1;
				_mask[7] = 1;
				ChangeChOptional(_mask);

				for(i=0;i<36;i++)
				{
					if((i == 4) || (i == 5) || (i == 6) || (i == 7))
					{
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
					}
					else
					{
						if(m_Screen[i].getVisibility() == View.VISIBLE)
							m_Screen[i].setVisibility(View.GONE);
					}
				}
			}else if(max_cam <= 4){
				camName.setText("Cam1~4");

				for(i = 0; i < 36; i++)
					_mask[i] = 0;

				_mask[0] = 1;
				_mask[1] = 1;
				_mask[2] = 1;
				_mask[3] = 1;
				ChangeChOptional(_mask);

				for(i=0;i<36;i++)
				{
					if((i == 0) || (i == 1) || (i == 2) || (i == 3))
					{
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
					}
					else
					{
						if(m_Screen[i].getVisibility() == View.VISIBLE)
							m_Screen[i].setVisibility(View.GONE);
					}
				}
			}
		}
		else if(vIndex == 7){
			camName.setText("Cam25~28");

			for(i = 0; i < 36; i++)
				_mask[i] = 0;

			_mask[24] = 1;
			_mask[25] = 1;
			_mask[26] = 1;
			_mask[27] = 1;
			ChangeChOptional(_mask);

			for(i=0;i<36;i++)
			{
				if(i == 24 || i == 25 || i == 26 || i == 27)
				{
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}
				else
				{
					if(m_Screen[i].getVisibility() == View.VISIBLE)
						m_Screen[i].setVisibility(View.GONE);
				}
			}
		}
		else if(vIndex == 6){
			camName.setText("Cam21~24");

			for(i = 0; i < 36; i++)
				_mask[i] = 0;

			_mask[20] = 1;
			_mask[21] = 1;
			_mask[22] = 1;
			_mask[23] = 1;
			ChangeChOptional(_mask);

			for(i=0;i<36;i++)
			{
				if(i == 20 || i == 21 || i == 22 || i == 23)
				{
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}
				else
				{
					if(m_Screen[i].getVisibility() == View.VISIBLE)
						m_Screen[i].setVisibility(View.GONE);
				}
			}
		}
		else if(vIndex == 5){
			camName.setText("Cam17~20");

			for(i = 0; i < 36; i++)
				_mask[i] = 0;

			_mask[16] = 1;
			_mask[17] = 1;
			_mask[18] = 1;
			_mask[19] = 1;
			ChangeChOptional(_mask);

			for(i=0;i<36;i++)
			{
				if((i == 16) || (i == 17) || (i == 18) || (i == 19))
				{
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}
				else
				{
					if(m_Screen[i].getVisibility() == View.VISIBLE)
						m_Screen[i].setVisibility(View.GONE);
				}
			}
		}
		else if(vIndex == 4){
			camName.setText("Cam13~16");

			for(i = 0; i < 36; i++)
				_mask[i] = 0;

			_mask[12] = 1;
			_mask[13] = 1;
			_mask[14] = 1;
			_mask[15] = 1;
			ChangeChOptional(_mask);

			for(i=0;i<36;i++)
			{
				if((i==12) || (i==13)|| (i==14)|| (i==15))
				{
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}
				else
				{
					if(m_Screen[i].getVisibility() == View.VISIBLE)
						m_Screen[i].setVisibility(View.GONE);
				}
			}
		}
		else if(vIndex == 3){
			camName.setText("Cam9~12");

			for(i = 0; i < 36; i++)
				_mask[i] = 0;

			_mask[8] = 1;
			_mask[9] = 1;
			_mask[10] = 1;
			_mask[11] = 1;
			ChangeChOptional(_mask);

			for(i=0;i<36;i++)
			{
				if((i == 8) || (i == 9) || (i == 10) || (i == 11))
				{
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}
				else
				{
					if(m_Screen[i].getVisibility() == View.VISIBLE)
						m_Screen[i].setVisibility(View.GONE);
				}
			}
		}
		else if(vIndex == 2){
			camName.setText("Cam5~8");

			for(i = 0; i < 36; i++)
				_mask[i] = 0;

			_mask[4] = 1;
			_mask[5] = 1;
			_mask[6] = 1;
			_mask[7] = 1;
			ChangeChOptional(_mask);

			for(i=0;i<36;i++)
			{
				if((i == 4) || (i == 5) || (i == 6) || (i == 7))
				{
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}
				else
				{
					if(m_Screen[i].getVisibility() == View.VISIBLE)
						m_Screen[i].setVisibility(View.GONE);
				}
			}
		}
		else if(vIndex == 1){
			camName.setText("Cam1~4");

			for(i = 0; i < 36; i++)
				_mask[i] = 0;

			_mask[0] = 1;
			_mask[1] = 1;
			_mask[2] = 1;
			_mask[3] = 1;
			ChangeChOptional(_mask);

			for(i=0;i<36;i++)
			{
				if((i == 0) || (i == 1) || (i == 2) || (i == 3))
				{
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}
				else
				{
					if(m_Screen[i].getVisibility() == View.VISIBLE)
						m_Screen[i].setVisibility(View.GONE);
				}
			}
		}
	}

	// Moves the 9-channel view back to the previous group of cameras.
	private void prevFlip9(int vIndex) {
		if(m_CmdThread == null)
			return;

		// Pages of nine: vIndex 20 gives page 2, which moves back to Cam10~18. Page 1 wraps
		// nowhere but shows Cam1~9, and vIndex 36 or more matches no branch.
		vIndex = vIndex/9;
		int i;
		if(vIndex == 0){
			if(max_cam == 32){
				camName.setText("Cam28~32");

				for(i = 0; i < 36; i++)
					_mask[i] = 0;

				// Only channels 27..31 are requested because 32 channels end there, yet screens
				// 27..35 are all made visible below.
				_mask[27] = 1;
				_mask[28] = 1;
				_mask[29] = 1;
				_mask[30] = 1;
				_mask[31] = 1;

				ChangeChOptional(_mask);

				for(i=0;i<36;i++)
				{
					if(i >= 27 && i <= 35)
					{
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
					}
					else
					{
						// Unlike the four-channel paths, every screen outside the group is set to
						// GONE, whatever its current state.
						m_Screen[i].setVisibility(View.GONE);
					}
				}
			}else if(max_cam == 16){
				camName.setText("Cam10~16");

				for(i = 0; i < 36; i++)
					_mask[i] = 0;

				// Channels 9..15 are requested for a 16-channel unit, while the loop below shows
				// screens 9..17.
				_mask[9] = 1;
				_mask[10] = 1;
				_mask[11] = 1;
				_mask[12] = 1;
				_mask[13] = 1;
				_mask[14] = 1;
				_mask[15] = 1;

				ChangeChOptional(_mask);

				for(i=0;i<36;i++)
				{
					if(i >= 9 && i <= 17)
					{
						m_Screen[i].setVisibility(View.VISIBLE);
						m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
					}
					else
					{
						m_Screen[i].setVisibility(View.GONE);
					}
				}
			}else{
				// For 8 or 4 channels, and for any count other than 32 or 16, the method returns
				// with label, mask and screens unchanged.
				if(max_cam == 8)
					return;
				if(max_cam == 4)
					return;
			}
		}
		else if(vIndex == 1){
			camName.setText("Cam1~9");

			for(i = 0; i < 36; i++)
				_mask[i] = 0;

			_mask[0] = 1;
			_mask[1] = 1;
			_mask[2] = 1;
			_mask[3] = 1;
			_mask[4] = 1;
			_mask[5] = 1;
			_mask[6] = 1;
			_mask[7] = 1;
			_mask[8] = 1;

			ChangeChOptional(_mask);

			for(i=0;i<36;i++)
			{
				if(i >= 0 && i <= 8)
				{
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}
				else
				{
					m_Screen[i].setVisibility(View.GONE);
				}
			}
		}
		else if(vIndex == 2){
			camName.setText("Cam10~18");

			for(i = 0; i < 36; i++)
				_mask[i] = 0;

			_mask[9] = 1;
			_mask[10] = 1;
			_mask[11] = 1;
			_mask[12] = 1;
			_mask[13] = 1;
			_mask[14] = 1;
			_mask[15] = 1;
			_mask[16] = 1;
			_mask[17] = 1;

			ChangeChOptional(_mask);

			for(i=0;i<36;i++)
			{
				if(i >= 9 && i <= 17)
				{
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}
				else
				{
					m_Screen[i].setVisibility(View.GONE);
				}
			}
		}
		else if(vIndex == 3){
			camName.setText("Cam19~27");

			for(i = 0; i < 36; i++)
				_mask[i] = 0;

			_mask[18] = 1;
			_mask[19] = 1;
			_mask[20] = 1;
			_mask[21] = 1;
			_mask[22] = 1;
			_mask[23] = 1;
			_mask[24] = 1;
			_mask[25] = 1;
			_mask[26] = 1;

			ChangeChOptional(_mask);

			for(i=0;i<36;i++)
			{
				if(i >= 18 && i <= 26)
				{
					m_Screen[i].setVisibility(View.VISIBLE);
					m_Screen[i].setScaleType(ImageView.ScaleType.FIT_XY);
				}
				else
				{
					m_Screen[i].setVisibility(View.GONE);
				}
			}
		}
	}

}
