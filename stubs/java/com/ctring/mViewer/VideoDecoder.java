// Stand-in for the DVR maker's native decoder library (H.264 and IMA ADPCM), called by netstream.
// H.264 is decoded by jcodec; the picture is handed back as ARGB ints.
package com.ctring.mViewer;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.model.Picture;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class VideoDecoder
{
	private static final int MAX_CODEC = 32;

	// IMA ADPCM tables (also used by the DVR stand-in's encoder)
	public static final int[] IMA_STEP = {
		7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45,
		50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307,
		337, 371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066,
		2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635, 13899,
		15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767 };
	public static final int[] IMA_INDEX = { -1, -1, -1, -1, 2, 4, 6, 8, -1, -1, -1, -1, 2, 4, 6, 8 };

	private H264Decoder[] m_Dec = new H264Decoder[MAX_CODEC];
	private byte[][][] m_Buf = new byte[MAX_CODEC][][];
	private SimpleDateFormat m_Format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	private int m_nPred = 0;
	private int m_nIndex = 0;

	public VideoDecoder()
	{
		m_Format.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	public void nativeH264Create()
	{
		m_Dec = new H264Decoder[MAX_CODEC];
		m_Buf = new byte[MAX_CODEC][][];
	}

	public void nativeH264Destory()
	{
		nativeH264Create();
	}

	public void nativeAdpcmIMAInit()
	{
		m_nPred = 0;
		m_nIndex = 0;
	}

	// 4-bit mono IMA ADPCM, low nibble first, to 16-bit little-endian PCM; returns the sample count
	public int nativeAdpcmIMADecode(byte[] in, byte[] out, int len)
	{
		for(int i = 0; i < len * 2; i++)
		{
			int code = (i & 1) == 0 ? in[i >> 1] & 0x0f : (in[i >> 1] >> 4) & 0x0f;
			int step = IMA_STEP[m_nIndex];
			int diff = step >> 3;
			if((code & 4) != 0) diff += step;
			if((code & 2) != 0) diff += step >> 1;
			if((code & 1) != 0) diff += step >> 2;
			m_nPred += (code & 8) != 0 ? -diff : diff;
			m_nPred = Math.max(-32768, Math.min(32767, m_nPred));
			m_nIndex = Math.max(0, Math.min(88, m_nIndex + IMA_INDEX[code]));
			out[i * 2] = (byte) m_nPred;
			out[i * 2 + 1] = (byte) (m_nPred >> 8);
		}
		return len * 2;
	}

	public String nativeH264Decode(byte[] data, int[] out, int len, short cam, int key, byte res, int tick, byte type, int rescale, int covert, int codecCh)
	{
		return decode(data, out, len, tick, type, rescale, codecCh);
	}

	public String nativeH264Decode3(byte[] data, int[] out, int len, short cam, int key, short width, short height, int tick, byte type, int rescale, int covert, int codecCh)
	{
		return decode(data, out, len, tick, type, rescale, codecCh);
	}

	// decodes one Annex B access unit with the decoder kept for codecCh; writes ARGB, row-major, into out
	String decode(byte[] data, int[] out, int len, int tick, byte type, int rescale, int codecCh)
	{
		try {
			ByteBuffer bb = ByteBuffer.wrap(data, 0, len);
			if(m_Dec[codecCh] == null)
				m_Dec[codecCh] = new H264Decoder();
			if(m_Buf[codecCh] == null || type == 0)
			{
				VideoCodecMeta meta = m_Dec[codecCh].getCodecMeta(bb.duplicate());
				if(meta != null)
				{
					int n = ((meta.getSize().getWidth() + 15) & ~15) * ((meta.getSize().getHeight() + 15) & ~15);
					if(m_Buf[codecCh] == null || m_Buf[codecCh][0].length < n)
						m_Buf[codecCh] = new byte[3][n];
				}
			}
			Picture pic = m_Dec[codecCh].decodeFrame(bb, m_Buf[codecCh]);
			int w = pic.getCroppedWidth();
			int h = pic.getCroppedHeight();
			int ow = w;
			int oh = h;
			if(rescale == 1 && w >= 352 && h >= 240)
			{
				ow = 352;
				oh = (h % 288 == 0 || h == 540) ? 288 : 240;
			}
			byte[] py = pic.getPlaneData(0);
			byte[] pu = pic.getPlaneData(1);
			byte[] pv = pic.getPlaneData(2);
			int sy = pic.getPlaneWidth(0);
			int sc = pic.getPlaneWidth(1);
			for(int y = 0; y < oh; y++)
			{
				int yy = pic.getStartY() + y * h / oh;
				for(int x = 0; x < ow; x++)
				{
					int xx = pic.getStartX() + x * w / ow;
					// jcodec keeps samples as value - 128; BT.601 limited range
					int c = (py[yy * sy + xx] + 128 - 16) * 298;
					int d = pu[(yy >> 1) * sc + (xx >> 1)];
					int e = pv[(yy >> 1) * sc + (xx >> 1)];
					int r = clip((c + 409 * e + 128) >> 8);
					int g = clip((c - 100 * d - 208 * e + 128) >> 8);
					int b = clip((c + 516 * d + 128) >> 8);
					out[y * ow + x] = 0xff000000 | (r << 16) | (g << 8) | b;
				}
			}
			return ow + " " + oh + " " + m_Format.format(new Date((tick & 0xffffffffL) * 1000));
		} catch(Exception e) {
			return "error " + e;
		}
	}

	private static int clip(int v)
	{
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}
}
