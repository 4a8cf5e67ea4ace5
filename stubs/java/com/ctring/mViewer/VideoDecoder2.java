// Stand-in for the DVR maker's second native decoder library (one H.264 decoder, IMA ADPCM), called by netstream.
package com.ctring.mViewer;

public class VideoDecoder2 extends VideoDecoder
{
	public String nativeH264Decode(byte[] data, int[] out, int len, short cam, int key, byte res, int tick, byte type, int rescale, int covert)
	{
		return decode(data, out, len, tick, type, rescale, 0);
	}
}
