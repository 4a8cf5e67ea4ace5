/*
 * Runs as its own thread. run logs in over a new socket, builds and connects a netstream from the
 * login reply, then reads framed messages until m_bRun is cleared or the link ends; finally it
 * stops the netstream and closes the socket. Other threads send through the synchronized Send,
 * either directly (ping, audio) or by staging a message with a CMD_Set_... call and writing it
 * with the paired ..._Thread call. Results go as handler codes to whichever of Live or Search
 * built the object. Runable(true) must come before start, since the read loop and the timeouts
 * check m_bRun.
 */
package com.weltador.mviewer.network;

import android.util.Log;

import com.weltador.mviewer.Live;
import com.weltador.mviewer.Search;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;

// The command connection to the DVR's cmd port: login, then commands and ping; on login it starts
// the netstream of the stream port. Every message: u16 cmd, u16 sub, i32 len, len bytes of body,
// little-endian.
public class netcmd extends Thread
{
	private static final int CMD_LOGIN = 0x0001;
	private static final int CMD_PING = 0x0002;
	private static final int CMD_LIVE_CHANNELS = 0x0300;
	private static final int CMD_AUDIO = 0x0301;
	private static final int CMD_RECORD_DAYS = 0x0601;

	/**
	 * Milliseconds allowed for the whole login reply, counted from the send.
	 */
	private static final int LOGIN_TIMEOUT = 10000;

	// handler codes of the login results 1 to 5
	private static final int[] LOGIN_FAIL_LIVE = {19, 20, 21, 22, 24};
	/**
	 * Indexed by result minus 1: result 3 posts 21 to Live or 15 to Search.
	 */
	private static final int[] LOGIN_FAIL_SEARCH = {13, 14, 15, 16, 26};

	/**
	 * Exactly one of these is set, by the public constructor used. It picks the login sub code,
	 * the handler and where the channel count goes.
	 */
	private Live m_Live = null;
	private Search m_Search = null;
	private String m_strIp;
	private String m_strCmdPort;
	private String m_strStreamPort;
	private String m_strUser;
	private String m_strPass;

	/**
	 * volatile because other threads clear it to stop the loops here.
	 */
	private volatile boolean m_bRun = false;
	private Socket m_Socket = null;
	private InputStream m_In = null;
	/**
	 * Null until Login connects; Send drops messages until then.
	 */
	private volatile OutputStream m_Out = null;
	/**
	 * Set only after the login reply arrives; the setters above do nothing while it is null.
	 */
	private volatile netstream m_Netstream = null;

	private int m_nModelID = 0;
	private int m_nModelType = 0;
	/**
	 * Channel used by Cmd_Audio_OutChannel when it is not given a positive channel.
	 */
	private volatile int m_nAudioCh = 1;
	/**
	 * Channel bits of the last CMD_Set_Search_Data, reused by CMD_Set_DualStream_Mode.
	 */
	private volatile int m_nSearchMask = 0;
	/**
	 * True from a ping's send until a ping-cmd message arrives.
	 */
	private volatile boolean m_bPingWait = false;

	// messages staged by the CMD_Set_... calls; each ..._Thread call writes the oldest one
	private final LinkedList<byte[]> m_Staged = new LinkedList<byte[]>();

	public netcmd(Live a_Live, String a_Ip, String a_CmdPort, String a_StreamPort, String a_User, String a_Pass)
	{
		this(a_Ip, a_CmdPort, a_StreamPort, a_User, a_Pass);
		m_Live = a_Live;
	}

	public netcmd(Search a_Search, String a_Ip, String a_CmdPort, String a_StreamPort, String a_User, String a_Pass)
	{
		this(a_Ip, a_CmdPort, a_StreamPort, a_User, a_Pass);
		m_Search = a_Search;
	}

	private netcmd(String a_Ip, String a_CmdPort, String a_StreamPort, String a_User, String a_Pass)
	{
		m_strIp = a_Ip;
		m_strCmdPort = a_CmdPort;
		m_strStreamPort = a_StreamPort;
		m_strUser = a_User;
		m_strPass = a_Pass;
	}

	public void Runable(boolean a_bRun)
	{
		m_bRun = a_bRun;
	}

	public boolean isRunable()
	{
		return m_bRun;
	}

	public netstream getmNetstream()
	{
		return m_Netstream;
	}

	public int getmModelID()
	{
		return m_nModelID;
	}

	public int GetModelType()
	{
		return m_nModelType;
	}

	public void setRescale(boolean a_bOn)
	{
		if(m_Netstream != null)
			m_Netstream.setRescale(a_bOn);
	}

	public void setSkipPFrame(int a_nCh)
	{
		// a_nCh indexes bSkipPFrame directly, so it must lie within that array.
		if(m_Netstream != null)
			m_Netstream.bSkipPFrame[a_nCh] = true;
	}

	@Override
	public void run()
	{
		if(Login())
		{
			byte[] head = new byte[8];
			ByteBuffer bHead = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
			while(m_bRun)
			{
				if(!Recv(head, 0))
					break;
				byte[] data = new byte[bHead.getInt(4)];
				if(!Recv(data, 0))
					break;
				// Masked so the u16 cmd is read unsigned and values of 0x8000 and above compare
				// correctly.
				int nCmd = bHead.getShort(0) & 0xFFFF;
				if(nCmd == CMD_PING)
				{
					m_bPingWait = false;
					// A ping-cmd message clears the wait, so the next Cmd_Ping_Check reports no
					// failure.
					SendMsg(12, 6);
				}
				else if(nCmd == CMD_RECORD_DAYS)
				{
					// Only Search is told of record days; the body is read and dropped.
					SendMsg(-1, 24);
				}
			}
		}

		// Reached after the loop ends or login fails. The netstream exists only if login got as
		// far as creating it.
		if(m_Netstream != null)
		{
			m_Netstream.Runable(false);
			m_Netstream.Disconnect();
		}
		try {
			if(m_Socket != null)
				m_Socket.close();
		} catch(IOException e) {
		}
	}

	// connects, logs in and starts the netstream; false (after posting the failure code) otherwise
	private boolean Login()
	{
		int nStreamPort;
		try {
			// Parsed before any socket is made, so a bad stream port fails here with the same
			// codes as a refused connection.
			nStreamPort = Integer.parseInt(m_strStreamPort);
			m_Socket = new Socket(m_strIp, Integer.parseInt(m_strCmdPort));
			// Reads wake every 500 ms so that Recv can check m_bRun and the deadline.
			m_Socket.setSoTimeout(500);
			m_In = m_Socket.getInputStream();
			m_Out = m_Socket.getOutputStream();
		} catch(Exception e) {
			SendMsg(26, 13);
			SendMsg(-1, 29);
			return false;
		}

		byte[] body = new byte[64];
		byte[] user = m_strUser.getBytes(StandardCharsets.US_ASCII);
		byte[] pass = m_strPass.getBytes(StandardCharsets.US_ASCII);
		// Fixed 64-byte body: user in bytes 0-31 and password in bytes 32-63, each cut at 32 bytes
		// and zero-padded; a 40-character user keeps its first 32.
		System.arraycopy(user, 0, body, 0, Math.min(user.length, 32));
		System.arraycopy(pass, 0, body, 32, Math.min(pass.length, 32));
		// Sub code 0 marks a Live login, 1 a Search login.
		Send(MakeMsg(CMD_LOGIN, m_Live != null ? 0 : 1, body, 64));

		byte[] head = new byte[8];
		ByteBuffer bHead = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
		// One deadline covers both the header and the body reads.
		long nDeadline = System.currentTimeMillis() + LOGIN_TIMEOUT;
		byte[] data = null;
		if(Recv(head, nDeadline))
		{
			data = new byte[bHead.getInt(4)];
			if(!Recv(data, nDeadline))
				data = null;
		}
		if(data == null)
		{
			// If the thread was stopped, the timeout counts as a stop, not a failure, so nothing
			// is posted.
			if(m_bRun)
				SendMsg(112, 112);
			return false;
		}
		// The reply's sub field carries the result; 0 is success, and codes outside 1..5 fail
		// without any message.
		int nResult = bHead.getShort(2);
		if(nResult != 0)
		{
			if(nResult >= 1 && nResult <= 5)
				SendMsg(LOGIN_FAIL_LIVE[nResult - 1], LOGIN_FAIL_SEARCH[nResult - 1]);
			return false;
		}

		ByteBuffer bData = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		// Reply body layout: i32 model id, i32 model type, i32 version, i32 channels, then a
		// new-header flag byte and a dual-stream flag byte, 18 bytes in all.
		m_nModelID = bData.getInt();
		m_nModelType = bData.getInt();
		int nVersion = bData.getInt();
		int nChannels = bData.getInt();
		boolean bNewHeader = bData.get() != 0;
		boolean bDual = bData.get() != 0;

		netstream stream = new netstream();
		stream.SetModelNum(m_nModelID, bNewHeader);
		stream.m_nDvrVersion = nVersion;
		// Reachable through getmNetstream and the setters from here on, even if Connect then
		// fails.
		m_Netstream = stream;
		int nRet;
		if(m_Live != null)
		{
			// The channel count reaches the activity before the stream connects.
			m_Live.max_cam = nChannels;
			nRet = stream.Connect(m_Live, m_strIp, nStreamPort);
		}
		else
		{
			m_Search.max_cam = nChannels;
			nRet = stream.Connect(m_Search, m_strIp, nStreamPort);
		}
		// after Connect, so that netstream hands the flag on to the activity it now holds
		stream.SetSupportDual(bDual);
		// On a negative result the thread ends, and run then stops and disconnects this netstream.
		if(nRet < 0)
		{
			// Live gets 23 from netstream itself
			SendMsg(-1, 17);
			return false;
		}
		SendMsg(25, 28);
		SendMsg(13, 7);
		return true;
	}

	// reads a_Buf full; false when the link ends, the thread is stopped or a_nDeadline (0: none) passes
	private boolean Recv(byte[] a_Buf, long a_nDeadline)
	{
		int nRead = 0;
		// Loops because read may return fewer bytes than asked: an 8-byte header may arrive as 3
		// bytes, then 5.
		while(nRead < a_Buf.length)
		{
			try {
				int n = m_In.read(a_Buf, nRead, a_Buf.length - nRead);
				if(n < 0)
					return false;
				nRead += n;
			} catch(SocketTimeoutException e) {
				// A timeout is not an error. The read retries until the thread is stopped or a
				// non-zero deadline passes, so the run loop's deadline of 0 waits for as long as
				// m_bRun holds.
				if(!m_bRun || (a_nDeadline > 0 && System.currentTimeMillis() >= a_nDeadline))
					return false;
			} catch(IOException e) {
				return false;
			}
		}
		return true;
	}

	// posts a_nLive to Live's handler or a_nSearch to Search's; a code < 0 posts nothing
	private void SendMsg(int a_nLive, int a_nSearch)
	{
		if(m_Live != null && a_nLive >= 0)
			m_Live.m_handler.sendMessage(m_Live.m_handler.obtainMessage(a_nLive));
		if(m_Search != null && a_nSearch >= 0)
			m_Search.m_HandlerSearch.sendMessage(m_Search.m_HandlerSearch.obtainMessage(a_nSearch));
	}

	/**
	 * synchronized so that messages from the reader thread and from callers never interleave on
	 * the stream.
	 */
	private synchronized void Send(byte[] a_Msg)
	{
		if(a_Msg == null || m_Out == null)
			return;
		try {
			m_Out.write(a_Msg);
			m_Out.flush();
		} catch(IOException e) {
			Log.e("netcmd", "send failed: " + e.getMessage());
		}
	}

	private static byte[] MakeMsg(int a_nCmd, int a_nSub, byte[] a_Body, int a_nLen)
	{
		// Header plus body: a ping (length 0) is 8 bytes, the login 72.
		ByteBuffer msg = ByteBuffer.allocate(8 + a_nLen).order(ByteOrder.LITTLE_ENDIAN);
		// The casts keep the low 16 bits, so a cmd above 0x7FFF goes out as its unsigned value.
		msg.putShort((short) a_nCmd).putShort((short) a_nSub).putInt(a_nLen);
		if(a_nLen > 0)
			msg.put(a_Body, 0, a_nLen);
		return msg.array();
	}

	private static byte[] Int32(int a_nValue)
	{
		return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(a_nValue).array();
	}

	// bit i set when a_Mask[i] != 0
	private static int MaskBits(long[] a_Mask)
	{
		int nBits = 0;
		// Only the first 32 entries fit an int: {5, 0, 1} gives 0b101 = 5.
		for(int i = 0; i < 32 && i < a_Mask.length; i++)
		{
			if(a_Mask[i] != 0)
				nBits |= 1 << i;
		}
		return nBits;
	}

	private void Stage(byte[] a_Msg)
	{
		synchronized(m_Staged)
		{
			m_Staged.add(a_Msg);
		}
	}

	private void SendStaged()
	{
		// poll returns null when nothing is staged, and Send then writes nothing. Holding the lock
		// keeps staged messages in order.
		synchronized(m_Staged)
		{
			Send(m_Staged.poll());
		}
	}

	// A ping whose previous ping is still unanswered posts "ping failed".
	public void Cmd_Ping_Check()
	{
		if(m_bPingWait)
			SendMsg(11, 5);
		m_bPingWait = true;
		Send(MakeMsg(CMD_PING, 0, null, 0));
	}

	public void Cmd_Set_AudioCh(int a_nCh)
	{
		m_nAudioCh = a_nCh;
	}

	// -1 off; -2 on at the channel of Cmd_Set_AudioCh; n > 0 on at channel n (1-based)
	public void Cmd_Audio_OutChannel(int a_nCh)
	{
		// -1 sends sub 0 with m_nAudioCh, -2 sends sub 1 with m_nAudioCh, and 3 sends sub 1 with
		// channel 3. 0 is treated like -2.
		Send(MakeMsg(CMD_AUDIO, a_nCh == -1 ? 0 : 1, Int32(a_nCh > 0 ? a_nCh : m_nAudioCh), 4));
	}

	public void CMD_Set_SendData(char a_Cmd, char a_Sub, byte[] a_Data, int a_nLen)
	{
		// The char values become the u16 cmd and sub, and the first a_nLen bytes of a_Data become
		// the body.
		Stage(MakeMsg(a_Cmd, a_Sub, a_Data, a_nLen));
	}

	public void CmdWriteThread()
	{
		SendStaged();
	}

	// live channels: sub 1 fixed (low) stream, 0 main
	public void CMD_Set_DualStream_Data(boolean a_bFix, long[] a_Mask)
	{
		Stage(MakeMsg(CMD_LIVE_CHANNELS, a_bFix ? 1 : 0, Int32(MaskBits(a_Mask)), 4));
	}

	/**
	 * This, Cmd_Search_Dualmask and the other ..._Thread calls all send whatever is oldest in the
	 * queue, not a message of their own kind.
	 */
	public void setDualStreamMode()
	{
		SendStaged();
	}

	public void Cmd_Search_Dualmask()
	{
		SendStaged();
	}

	// the same for the channels of the last playback command
	public void CMD_Set_DualStream_Mode(boolean a_bFix)
	{
		Stage(MakeMsg(CMD_LIVE_CHANNELS, a_bFix ? 1 : 0, Int32(m_nSearchMask), 4));
	}

	public void setDualStreamModeSearch()
	{
		SendStaged();
	}

	// a_nTime: ms, wall clock read as UTC
	public void CMD_Set_Search_Data(short a_nCmd, long[] a_Mask, long a_nTime, int a_nSpeed)
	{
		// Saved for later CMD_Set_DualStream_Mode calls. The 16-byte body is i32 mask, i64 time,
		// i32 speed.
		m_nSearchMask = MaskBits(a_Mask);
		ByteBuffer body = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
		body.putInt(m_nSearchMask).putLong(a_nTime).putInt(a_nSpeed);
		Stage(MakeMsg(a_nCmd, 0, body.array(), 16));
	}

	public void Cmd_Search_Thread()
	{
		SendStaged();
	}

	// a_nMonth 1-12
	public void CMD_Set_Record_DayTime(short a_nYear, short a_nMonth, short a_nDay)
	{
		// Three i16 values: year, month, day. The reply comes back to run as CMD_RECORD_DAYS.
		ByteBuffer body = ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN);
		body.putShort(a_nYear).putShort(a_nMonth).putShort(a_nDay);
		Stage(MakeMsg(CMD_RECORD_DAYS, 0, body.array(), 6));
	}

	public void Cmd_Record_Day_Thread()
	{
		SendStaged();
	}
}
