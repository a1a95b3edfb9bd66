/*
 * Draws nothing and ignores touches until setListView gives it a list whose adapter is a
 * SectionIndexer. Its height is cut into equal slots, one per section. onDraw uses the slots to
 * place each label, and onTouchEvent maps a touch's y back to a slot, so both stay in step with
 * the adapter's current sections.
 */
package com.sybenix.sms_scheduler.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * The letter bar beside a contact list: it shows the sections of the list's adapter (a
 * SectionIndexer) from top to bottom, and a touch on a letter scrolls the list to that section.
 */
public class SideSelector extends View {

	private ListView listView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		// Twelve scaled pixels, so the labels follow the user's font size setting.
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
		invalidate();
	}

	/**
	 * An empty array makes both drawing and touch handling do nothing.
	 */
	private Object[] sections() {
		if (listView == null || !(listView.getAdapter() instanceof SectionIndexer))
			return new Object[0];
		return ((SectionIndexer) listView.getAdapter()).getSections();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Object[] sections = sections();
		// The max keeps the division defined when there are no sections; for example, height 260
		// with 26 sections gives slots 10 high.
		float itemHeight = (float) getHeight() / Math.max(sections.length, 1);
		// Each label sits at the middle of its slot; subtracting half of ascent plus descent moves
		// the baseline so the glyphs are centred there rather than resting on it.
		for (int i = 0; i < sections.length; i++)
			canvas.drawText(String.valueOf(sections[i]), getWidth() / 2f, itemHeight * (i + 0.5f) - (paint.ascent() + paint.descent()) / 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Object[] sections = sections();
		// The touch is passed on, not consumed, while there is nothing to map it to.
		if (sections.length == 0 || getHeight() == 0)
			return super.onTouchEvent(event);
		// For example, y 125 on a bar 260 high with 26 sections gives 12.5, truncated to section
		// 12; the clamp keeps a drag above or below the bar on the first or last section.
		int section = (int) (event.getY() * sections.length / getHeight());
		section = Math.max(0, Math.min(section, sections.length - 1));
		listView.setSelection(((SectionIndexer) listView.getAdapter()).getPositionForSection(section));
		return true;
	}
}
