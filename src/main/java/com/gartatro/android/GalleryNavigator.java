/*
 * Draws a horizontal row of m_Size dots, using the "on" paint for the dot at m_Position and the
 * "off" paint for all others, and measures itself to fit that row exactly. The setters only change
 * fields or paint colors and do not call invalidate or requestLayout, so the caller must trigger a
 * redraw or relayout before a change shows.
 */
package com.gartatro.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class GalleryNavigator extends View
{
	private static final int RADIUS 	= 4;
	private static final int SPACING 	= 6;

	private final Paint m_OnPaint 	= new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint m_OffPaint 	= new Paint(Paint.ANTI_ALIAS_FLAG);
	private int m_Size 		= 5;
	private int m_Position 	= 0;

	public GalleryNavigator(Context context)
	{
		super(context);
		//- setColor
		m_OnPaint.setColor( 0xCCFFFFFF );
		m_OffPaint.setColor( 0x66FFFFFF );
	}

	public GalleryNavigator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		//- setColor
		m_OnPaint.setColor( 0xCCFFFFFF );
		m_OffPaint.setColor( 0x66FFFFFF );
	}

	public GalleryNavigator(Context context, int size)
	{
		this(context);
		m_Size = size;
	}

    @Override
	protected void onDraw(Canvas canvas)
    {
		// Each dot's center steps by one diameter plus the spacing. With RADIUS 4 and SPACING 6,
		// dot i is centered at 4 + 14i, so the first three centers are 4, 18 and 32.
		for (int i=0; i<m_Size; i++)
			if (i==m_Position)	canvas.drawCircle(RADIUS +i*(RADIUS*2+SPACING), RADIUS, RADIUS, m_OnPaint);
			else				canvas.drawCircle(RADIUS +i*(RADIUS*2+SPACING), RADIUS, RADIUS, m_OffPaint);
    }

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
		// The width is m_Size pitches minus the trailing gap, and the height is one diameter; the
		// parent's measure specs are ignored. For example, 5 dots give 5*14 - 6 = 64 wide and 8
		// high.
		setMeasuredDimension(m_Size*(RADIUS*2+SPACING)-SPACING, RADIUS*2);
	}
	/**
	 * Position is not range-checked; a value outside 0..m_Size-1 leaves every dot drawn with the
	 * off paint.
	 */
	public void setPosition(int position)	{ m_Position=position; }
	public void setSize(int size)			{ m_Size = size; }

	public void setPaints(int on, int off) {
		m_OnPaint.setColor(on);
		m_OffPaint.setColor(off);
	}

	public void setBlack() 	{
		setPaints(0xE6000000, 0x66000000);
	}
}
