/*
 * Passes every touch to the editor's scale detector first, moves the view by raw-coordinate
 * differences while a single finger is down, and then applies the shared static scale factor after
 * each event.
 */
package com.renvinor.magazine.cover.touch;

import android.view.MotionEvent;
import android.view.View;

import com.renvinor.magazine.cover.creator.FullImageActivity;

/**
 * Drags the touched view with one finger and zooms it with two, through the activity's
 * mScaleDetector and mScaleFactor.
 */
public class TouchListenerHoneyComb implements View.OnTouchListener
{
	private final FullImageActivity activity;
	private float lastX, lastY;
	private boolean dragging;

	public TouchListenerHoneyComb(FullImageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		activity.mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates do not shift when the view moves, so each difference is the
			// finger's real travel: a move from 10 to 40 moves the view by 30.
			lastX = event.getRawX();
			lastY = event.getRawY();
			dragging = true;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// a second finger: a pinch, not a drag
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// After a second finger lands, dragging stays off until a fresh DOWN, so lifting one
			// finger of a pinch does not make the view jump.
			if (dragging)
			{
				view.setX(view.getX() + event.getRawX() - lastX);
				view.setY(view.getY() + event.getRawY() - lastY);
				lastX = event.getRawX();
				lastY = event.getRawY();
			}
			break;
		default:
			break;
		}
		// Set on every event, so whatever value the factor holds after the detector has run is
		// shown at once.
		view.setScaleX(FullImageActivity.mScaleFactor);
		view.setScaleY(FullImageActivity.mScaleFactor);
		return true;
	}
}
