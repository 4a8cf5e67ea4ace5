package com.weltador.mviewer.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.ByteBuffer;

// netstream's socket to the DVR's stream port
public class sockutile
{
	private Socket m_Socket = null;
	private InputStream m_In = null;

	// > 0 when connected
	public int Connect(String a_Host, int a_nPort)
	{
		try {
			m_Socket = new Socket(a_Host, a_nPort);
			m_In = m_Socket.getInputStream();
			return 1;
		} catch(IOException e) {
			return -1;
		}
	}

	// blocks until a_nLen bytes are in; < 0 when the link ends
	public int Recv(byte[] a_Buf, int a_nLen)
	{
		int nRead = 0;
		try {
			while(nRead < a_nLen)
			{
				int n = m_In.read(a_Buf, nRead, a_nLen - nRead);
				if(n < 0)
					return -1;
				nRead += n;
			}
		} catch(IOException e) {
			return -1;
		}
		return nRead;
	}

	// fills the buffer's array from index 0
	public int Recv(ByteBuffer a_Buf, int a_nLen)
	{
		return Recv(a_Buf.array(), a_nLen);
	}

	public void Disconnect()
	{
		try {
			if(m_Socket != null)
				m_Socket.close();
		} catch(IOException e) {
		}
	}
}
