package com.weltador.mviewer.vo;

// One row of the delay table: the index (0..5) of the delay before the app closes itself in the
// background.
public class DelayVO
{
	private long m_nDelay;

	public DelayVO(long delay)
	{
		m_nDelay = delay;
	}

	public long get_delay()
	{
		return m_nDelay;
	}
}
