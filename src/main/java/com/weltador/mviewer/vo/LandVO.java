package com.weltador.mviewer.vo;

import android.os.Parcel;
import android.os.Parcelable;

// The optional "land" extra of Live: 1 shows the time bar, any other value hides it.
public class LandVO implements Parcelable
{
	private int m_nLand;

	private LandVO(Parcel in)
	{
		m_nLand = in.readInt();
	}

	public int getLand()
	{
		return m_nLand;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(m_nLand);
	}

	public static final Parcelable.Creator<LandVO> CREATOR = new Parcelable.Creator<LandVO>()
	{
		public LandVO createFromParcel(Parcel in)
		{
			return new LandVO(in);
		}

		public LandVO[] newArray(int size)
		{
			return new LandVO[size];
		}
	};
}
