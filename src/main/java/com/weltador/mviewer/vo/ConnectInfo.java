/*
 * Carries one dvr row between the database, DeviceList and the screens it opens, with plain
 * getters and setters and Parcelable support so it can travel in an Intent. The private Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, the id first and
 * then the six strings; changing one order without the other scrambles every field after the
 * change.
 */
package com.weltador.mviewer.vo;

import android.os.Parcel;
import android.os.Parcelable;

// One saved DVR; passed between the activities as the "connectInfo" extra.
public class ConnectInfo implements Parcelable
{
	/**
	 * Row key from the dvr table; stays 0 for an entry built from the add form, because
	 * insertEntry does not read it.
	 */
	private long m_nId;
	private String m_strDvrName;
	private String m_strIp;
	/**
	 * Ports are kept as text, as typed and as stored; netcmd parses them when it connects.
	 */
	private String m_strCmdPort;
	private String m_strStreamPort;
	private String m_strUser;
	private String m_strPass;

	public ConnectInfo()
	{
	}

	private ConnectInfo(Parcel in)
	{
		m_nId = in.readLong();
		m_strDvrName = in.readString();
		m_strIp = in.readString();
		m_strCmdPort = in.readString();
		m_strStreamPort = in.readString();
		m_strUser = in.readString();
		m_strPass = in.readString();
	}

	public long getId() { return m_nId; }
	public void setId(long id) { m_nId = id; }
	public String getDvrName() { return m_strDvrName; }
	public void setDvrName(String dvrName) { m_strDvrName = dvrName; }
	public String getIp() { return m_strIp; }
	public void setIp(String ip) { m_strIp = ip; }
	public String getCmdPort() { return m_strCmdPort; }
	public void setCmdPort(String cmdPort) { m_strCmdPort = cmdPort; }
	public String getStreamPort() { return m_strStreamPort; }
	public void setStreamPort(String streamPort) { m_strStreamPort = streamPort; }
	public String getUser() { return m_strUser; }
	public void setUser(String user) { m_strUser = user; }
	public String getPass() { return m_strPass; }
	public void setPass(String pass) { m_strPass = pass; }

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(m_nId);
		dest.writeString(m_strDvrName);
		dest.writeString(m_strIp);
		dest.writeString(m_strCmdPort);
		dest.writeString(m_strStreamPort);
		dest.writeString(m_strUser);
		dest.writeString(m_strPass);
	}

	/**
	 * Android finds this field by name when it rebuilds the object from an Intent extra.
	 */
	public static final Parcelable.Creator<ConnectInfo> CREATOR = new Parcelable.Creator<ConnectInfo>()
	{
		public ConnectInfo createFromParcel(Parcel in)
		{
			return new ConnectInfo(in);
		}

		public ConnectInfo[] newArray(int size)
		{
			return new ConnectInfo[size];
		}
	};
}
