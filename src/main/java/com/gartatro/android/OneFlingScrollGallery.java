/*
 * Locks each touch gesture to one axis and caps flings. onInterceptTouchEvent claims every event
 * it sees and resets the per-gesture state from that point. onTouchEvent then fixes a direction
 * once movement along one axis beats the other by a density-scaled margin. Horizontal gestures go
 * to the Gallery's own handling, where onScroll adds up the dragged distance and onFling uses it
 * to limit velocity; vertical gestures go to the selected child, and the first event forwarded to
 * it is turned into a down.
 */
package com.gartatro.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Gallery;

/**
 * Gallery widget allowing for only a single fling to scroll through the next item.
 */
public class OneFlingScrollGallery extends Gallery {

	private static final int NOTHING	= 0;
	private static final int HORIZONTAL	= 1;
	private static final int VERTICAL	= 2;

	private float m_DownX;
	private float m_DownY;
	private float m_DistanceX;
	private boolean m_NeedToPosition;	// reset on down
	private boolean m_NeedToSendDown;	// the selected child still needs a down, reset on down
	private int		m_Direction;		// 0=nothing, 1=horizontal, 2=vertical
	private float	m_Sensitivity;
	private float	m_Deceleration;

	public OneFlingScrollGallery(Context context) {
		this(context, null);
	}

	public OneFlingScrollGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		// At density 1 the scale is 160, so m_Sensitivity is about 10.7 px; it grows in proportion
		// on denser screens.
		float densityAdj = context.getResources().getDisplayMetrics().density * 160;
		m_Sensitivity	= densityAdj / 15;
		m_Deceleration	= densityAdj * 386.0878f * ViewConfiguration.getScrollFriction();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// limit the fling so that it reaches at most the next item
		float maxX		= (float) Math.sqrt( (getWidth() - Math.abs(m_DistanceX)) * m_Deceleration * 2.0f);
		velocityX		= velocityX > 0
						? Math.min(velocityX, maxX)
						: Math.max(velocityX, -maxX);
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// On the first scroll after a reset, the distance of that event is discarded and
		// accumulation restarts from zero.
		if (m_NeedToPosition) {
			m_NeedToPosition	= false;
			m_DistanceX			= 0f;
			distanceX			= 0f;
		}
		m_DistanceX = m_DistanceX + distanceX;
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(m_Direction) {
			case NOTHING:
				float lengthX = Math.abs(event.getX() - m_DownX);
				float lengthY = Math.abs(event.getY() - m_DownY);
				// One axis must exceed the other by more than m_Sensitivity. At about 10.7, a move
				// of 20 in x and 5 in y is horizontal because 20 > 15.7; a move of 12 in x and 8
				// in y leaves the direction undecided.
				if		(lengthX > lengthY + m_Sensitivity) m_Direction = HORIZONTAL;
				else if (lengthX + m_Sensitivity < lengthY) m_Direction = VERTICAL;
				// While no direction is chosen, events are consumed here and not passed on.
				break;

			case HORIZONTAL:
				return super.onTouchEvent(event);

			case VERTICAL:
				// Rewrites the action of this event once per gesture, so the child sees its first
				// event as ACTION_DOWN.
				if (m_NeedToSendDown) {
					m_NeedToSendDown = false;													// fix missing down
					event.setAction(MotionEvent.ACTION_DOWN);
				}
				View view = this.getSelectedView();
				view.onTouchEvent(event);
				return true;
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Each intercepted event resets the direction and both flags and records a new origin.
		m_Direction			= NOTHING;
		m_NeedToPosition	= true;
		m_NeedToSendDown	= true;
		m_DownX				= event.getX();
		m_DownY				= event.getY();
		// Returning true sends the gesture to this view's onTouchEvent instead of to its children.
		return true;
	}
}
