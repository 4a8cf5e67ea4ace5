/*
 * Bundles six int fields of a date and time and makes them Parcelable so CalendarForSearch can
 * hand them to Search. writeToParcel and the private Parcel constructor both go year, month, day,
 * hour, minute, second; the two orders must match, or values land in the wrong fields.
 */
package com.weltador.mviewer.vo;

import android.os.Parcel;
import android.os.Parcelable;

// The playback start time, passed to Search as the "searchTime" extra. The month is 0-based.
public class SearchTime implements Parcelable
{
	private int m_nYear;
	private int m_nMonth;
	private int m_nDay;
	private int m_nHour;
	private int m_nMin;
	private int m_nSec;

	public SearchTime()
	{
	}

	private SearchTime(Parcel in)
	{
		m_nYear = in.readInt();
		m_nMonth = in.readInt();
		m_nDay = in.readInt();
		m_nHour = in.readInt();
		m_nMin = in.readInt();
		m_nSec = in.readInt();
	}

	public int getnYear() { return m_nYear; }
	public void setnYear(int nYear) { m_nYear = nYear; }
	public int getnMonth() { return m_nMonth; }
	/**
	 * Range 0-11, so March is 2. Add 1 before passing it to netcmd's CMD_Set_Record_DayTime, which
	 * takes 1-12.
	 */
	public void setnMonth(int nMonth) { m_nMonth = nMonth; }
	public int getnDay() { return m_nDay; }
	public void setnDay(int nDay) { m_nDay = nDay; }
	public int getnHour() { return m_nHour; }
	/**
	 * 0-23 when set from TimePicker.
	 */
	public void setnHour(int nHour) { m_nHour = nHour; }
	public int getnMin() { return m_nMin; }
	public void setnMin(int nMin) { m_nMin = nMin; }
	public int getnSec() { return m_nSec; }
	/**
	 * Always 0 when set by CalendarForSearch.
	 */
	public void setnSec(int nSec) { m_nSec = nSec; }

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(m_nYear);
		dest.writeInt(m_nMonth);
		dest.writeInt(m_nDay);
		dest.writeInt(m_nHour);
		dest.writeInt(m_nMin);
		dest.writeInt(m_nSec);
	}

	public static final Parcelable.Creator<SearchTime> CREATOR = new Parcelable.Creator<SearchTime>()
	{
		public SearchTime createFromParcel(Parcel in)
		{
			return new SearchTime(in);
		}

		public SearchTime[] newArray(int size)
		{
			return new SearchTime[size];
		}
	};
}
