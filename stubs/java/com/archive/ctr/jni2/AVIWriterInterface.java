// Stand-in for the DVR maker's native AVI writer, called by netstream's recording.
// Writes a plain AVI: RIFF 'AVI ', hdrl (avih, an H.264 'vids' strl, an IMA ADPCM 'auds' strl or JUNK
// in its place when no audio came), movi with 00dc / 01wb chunks, idx1; sizes are filled in on Close.
package com.archive.ctr.jni2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AVIWriterInterface
{
	private static final int AUDIO_FRAME = 256;
	private static final int HDRL_SIZE = 4 + 64 + 124 + 104;
	private static final int MOVI_POS = 12 + 8 + HDRL_SIZE;

	private RandomAccessFile m_File = null;
	private ByteArrayOutputStream m_Index = new ByteArrayOutputStream();
	private int m_nWidth, m_nHeight, m_nFps;
	private int m_nVideo = 0;
	private int m_nAudioBytes = 0;
	private int m_nMaxChunk = 0;

	public void CreateAviWriter()
	{
	}

	public void ReleaseAviWriter()
	{
	}

	public void Open2(byte[] path, int width, int height, byte fps, boolean newHeader, int model)
	{
		m_nWidth = width;
		m_nHeight = height;
		m_nFps = Math.max(fps, 1);
		try {
			m_File = new RandomAccessFile(new String(path), "rw");
			m_File.setLength(0);
			m_File.seek(MOVI_POS + 12);
		} catch(IOException e) {
			m_File = null;
		}
	}

	public int GetAudioFrameSize()
	{
		return AUDIO_FRAME;
	}

	public boolean WriteAudioData(boolean bAudio, byte[] data, int len)
	{
		m_nAudioBytes += len;
		return writeChunk("01wb", data, len, 0x10);
	}

	public void WriteVideoData2(boolean isP, byte[] data, int len, byte[] timeText)
	{
		m_nVideo++;
		writeChunk("00dc", data, len, isP ? 0 : 0x10);
	}

	private boolean writeChunk(String id, byte[] data, int len, int flags)
	{
		if(m_File == null)
			return false;
		try {
			long pos = m_File.getFilePointer();
			m_File.write(le(8).put(id.getBytes()).putInt(len).array());
			m_File.write(data, 0, len);
			if((len & 1) != 0)
				m_File.write(0);
			m_Index.write(le(16).put(id.getBytes()).putInt(flags).putInt((int) (pos - MOVI_POS - 8)).putInt(len).array());
			m_nMaxChunk = Math.max(m_nMaxChunk, len);
			return true;
		} catch(IOException e) {
			return false;
		}
	}

	public void Close()
	{
		if(m_File == null)
			return;
		try {
			long moviEnd = m_File.getFilePointer();
			m_File.write(le(8).put("idx1".getBytes()).putInt(m_Index.size()).array());
			m_File.write(m_Index.toByteArray());
			boolean audio = m_nAudioBytes > 0;
			ByteBuffer h = le(MOVI_POS + 12);
			h.put("RIFF".getBytes()).putInt((int) m_File.getFilePointer() - 8).put("AVI ".getBytes());
			h.put("LIST".getBytes()).putInt(HDRL_SIZE).put("hdrl".getBytes());
			h.put("avih".getBytes()).putInt(56).putInt(1000000 / m_nFps).putInt(0).putInt(0).putInt(0x10)
				.putInt(m_nVideo).putInt(0).putInt(audio ? 2 : 1).putInt(m_nMaxChunk).putInt(m_nWidth).putInt(m_nHeight)
				.putInt(0).putInt(0).putInt(0).putInt(0);
			h.put("LIST".getBytes()).putInt(116).put("strl".getBytes());
			h.put("strh".getBytes()).putInt(56).put("vids".getBytes()).put("H264".getBytes()).putInt(0).putInt(0).putInt(0)
				.putInt(1).putInt(m_nFps).putInt(0).putInt(m_nVideo).putInt(m_nMaxChunk).putInt(-1).putInt(0)
				.putShort((short) 0).putShort((short) 0).putShort((short) m_nWidth).putShort((short) m_nHeight);
			h.put("strf".getBytes()).putInt(40).putInt(40).putInt(m_nWidth).putInt(m_nHeight).putShort((short) 1).putShort((short) 24)
				.put("H264".getBytes()).putInt(m_nWidth * m_nHeight * 3).putInt(0).putInt(0).putInt(0).putInt(0);
			if(audio)
			{
				// IMA ADPCM, 8000 Hz mono, AUDIO_FRAME-byte blocks of 505 samples
				h.put("LIST".getBytes()).putInt(96).put("strl".getBytes());
				h.put("strh".getBytes()).putInt(56).put("auds".getBytes()).putInt(0).putInt(0).putInt(0).putInt(0)
					.putInt(AUDIO_FRAME).putInt(4055).putInt(0).putInt(m_nAudioBytes / AUDIO_FRAME).putInt(AUDIO_FRAME).putInt(-1).putInt(AUDIO_FRAME)
					.putLong(0);
				h.put("strf".getBytes()).putInt(20).putShort((short) 0x11).putShort((short) 1).putInt(8000).putInt(4055)
					.putShort((short) AUDIO_FRAME).putShort((short) 4).putShort((short) 2).putShort((short) 505);
			}
			else
			{
				h.put("JUNK".getBytes()).putInt(96).put(new byte[96]);
			}
			h.put("LIST".getBytes()).putInt((int) (moviEnd - MOVI_POS - 8)).put("movi".getBytes());
			m_File.seek(0);
			m_File.write(h.array());
			m_File.close();
		} catch(IOException e) {
		}
		m_File = null;
	}

	private static ByteBuffer le(int n)
	{
		return ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN);
	}
}
