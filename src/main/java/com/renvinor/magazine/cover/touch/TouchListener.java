/*
 * Moves a view by rewriting its left and top margins as the finger moves, measured in screen
 * coordinates.
 */
package com.renvinor.magazine.cover.touch;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Drags the touched view by its layout margins, for platforms below Honeycomb.
 */
public class TouchListener implements View.OnTouchListener
{
	private int _xDelta;
	private int _yDelta;

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		final int x = (int) event.getRawX();
		final int y = (int) event.getRawY();
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
			// Stores the finger's offset from the margin so that moves keep it: a down at raw x
			// 100 with leftMargin 20 stores 80, and a move to 130 sets the margin to 50.
			_xDelta = x - params.leftMargin;
			_yDelta = y - params.topMargin;
			break;
		case MotionEvent.ACTION_MOVE:
			params.leftMargin = x - _xDelta;
			params.topMargin = y - _yDelta;
			view.setLayoutParams(params);
			break;
		default:
			break;
		}
		// Returning true for every event, DOWN included, is what keeps the MOVE events coming.
		return true;
	}
}
