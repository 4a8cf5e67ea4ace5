/*
 * Wraps one streaming AudioTrack that starts playing as soon as it is built, so writes go straight
 * to output; pause and resume toggle it.
 */
package com.weltador.mviewer.network;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

// netstream's audio out: 8000 Hz mono 16-bit PCM
public class AndroidAudioDevice
{
	public AudioTrack m_Track;

	public AndroidAudioDevice()
	{
		// Buffer sized to the platform minimum for this format.
		int nBufSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		m_Track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, nBufSize, AudioTrack.MODE_STREAM);
		m_Track.play();
	}

	// a_nSamples 16-bit samples, 2 bytes each
	public void writeSamplesByte(byte[] a_Data, int a_nSamples)
	{
		// In stream mode this write blocks until the bytes fit the buffer; 160 samples write 320
		// bytes.
		m_Track.write(a_Data, 0, a_nSamples * 2);
	}

	public void audioPause()
	{
		m_Track.pause();
	}

	public void audioResume()
	{
		m_Track.play();
	}
}
