package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;
import android.view.ViewTreeObserver;

// class used to measure recipient Panel Width	
class LayoutMeasureListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final ScheduleSmsActivity owner;
	final View view;
	final RecipientGroup group;

	LayoutMeasureListener(final ScheduleSmsActivity activity, final View view, final RecipientGroup group)
	{
		this.owner = activity;
		this.view = view;
		this.group = group;
	}

	/**
	 * Runs after layout, when widths are known; before layout, getWidth returns 0.
	 */
	@Override
	public void onGlobalLayout() 
	{	
		// Widths are kept in dp as pixels divided by density. For example, 720 px at density 2.0
		// gives 360.
		owner.columnWidth = (int)((owner.firstRow.layout.getWidth())/owner.density );

		// The width of "sa" is kept back as an end margin from the measured view's width.
		int tailEndWidth = (int) (owner.measurePaint.measureText("sa")/owner.density);

		owner.tailWidth = (int)(((view.getWidth())/owner.density) - tailEndWidth);

		// Measured once: the listener goes while the row is still in the window, whose observer
		// holds it.
		view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		//  *** remove from parent
		owner.recipientContainer.removeView(group.layout);
	}
}
