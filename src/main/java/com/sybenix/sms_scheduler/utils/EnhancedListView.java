package com.sybenix.sms_scheduler.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sybenix.sms_scheduler.R;

import java.util.ArrayList;

/**
 * A ListView whose rows can be swiped out sideways. After a row is swiped out the DismissCallback
 * removes it and returns an UndoAction; a popup over the list then offers Undo for the latest
 * dismissal. Dismissals still pending when the popup times out, or on discardUndo, are committed.
 */
public class EnhancedListView extends ListView
{
	private static final int UNDO_HIDE_DELAY = 5000;

	private DismissCallback dismissCallback;
	private DismissCallback2 shouldSwipeCallback;
	private boolean requireTouchBeforeDismiss = true;
	private boolean swipeEnabled;

	private final ArrayList<UndoAction> undoActions = new ArrayList<UndoAction>();
	private PopupWindow undoPopup;
	private TextView undoText;
	private final Runnable hideUndo = this::discardUndo;

	private float downX;
	private float downY;
	private int downPosition;
	private View downView;
	private boolean swiping;

	public EnhancedListView(Context context)
	{
		super(context);
	}

	public EnhancedListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public EnhancedListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setDismissCallback(DismissCallback dismissCallback)
	{
		this.dismissCallback = dismissCallback;
	}

	/**
	 * MULTILEVEL_POPUP, the only mode, is how this list works: it keeps every dismissal and undoes
	 * the latest first.
	 */
	public void setPopupMode(PopupMode popupMode)
	{
	}

	/** false starts the popup's hide timer at once; true only after the next touch on the list. */
	public void setRequireTouchBeforeDismiss(boolean requireTouchBeforeDismiss)
	{
		this.requireTouchBeforeDismiss = requireTouchBeforeDismiss;
	}

	public void enableSwipeToDismiss()
	{
		swipeEnabled = true;
	}

	/** BOTH, the only direction, is how this list works: rows go out to either side. */
	public void setSwipeDirection(SwipeDirection swipeDirection)
	{
	}

	public void setShouldSwipeCallback(DismissCallback2 shouldSwipeCallback)
	{
		this.shouldSwipeCallback = shouldSwipeCallback;
	}

	/**
	 * Commits every pending dismissal and hides the undo popup. Nothing happens if none is pending.
	 */
	public void discardUndo()
	{
		removeCallbacks(hideUndo);
		ArrayList<UndoAction> pending = new ArrayList<UndoAction>(undoActions);
		undoActions.clear();
		for (UndoAction action : pending)
			action.commit();
		if (undoPopup != null)
			undoPopup.dismiss();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (!swipeEnabled)
			return super.onTouchEvent(ev);
		if (requireTouchBeforeDismiss && undoPopup != null && undoPopup.isShowing())
			startHideTimer();

		switch (ev.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				swiping = false;
				downX = ev.getX();
				downY = ev.getY();
				downPosition = pointToPosition((int) downX, (int) downY);
				downView = null;
				if (downPosition != INVALID_POSITION && shouldSwipeCallback.canDismiss(this, downPosition))
					downView = getChildAt(downPosition - getFirstVisiblePosition());
				break;

			case MotionEvent.ACTION_MOVE:
				if (downView == null)
					break;
				float dx = ev.getX() - downX;
				if (!swiping && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
						&& Math.abs(dx) > Math.abs(ev.getY() - downY))
				{
					swiping = true;
					getParent().requestDisallowInterceptTouchEvent(true);
					// The list must not take the gesture as a tap or a scroll any more.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				if (swiping)
				{
					downView.setTranslationX(dx);
					downView.setAlpha(Math.max(0f, 1f - Math.abs(dx) / getWidth()));
					return true;
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (swiping)
				{
					swiping = false;
					final View row = downView;
					final int position = downPosition;
					downView = null;
					float endX = ev.getX() - downX;
					int duration = getResources().getInteger(android.R.integer.config_shortAnimTime);
					if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(endX) > getWidth() / 2)
						row.animate().translationX(endX > 0 ? getWidth() : -getWidth()).alpha(0f).setDuration(duration)
								.withEndAction(() -> performDismiss(row, position));
					else
						row.animate().translationX(0f).alpha(1f).setDuration(duration);
					return true;
				}
				downView = null;
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void performDismiss(View row, int position)
	{
		// Rows are recycled by the adapters, so the swiped row is put back as it was.
		row.setTranslationX(0f);
		row.setAlpha(1f);
		undoActions.add(dismissCallback.onDismiss(this, position));
		showUndoPopup();
	}

	private void undoLast()
	{
		if (!undoActions.isEmpty())
			undoActions.remove(undoActions.size() - 1).undo();
		if (undoActions.isEmpty())
		{
			removeCallbacks(hideUndo);
			undoPopup.dismiss();
		}
		else
			showUndoPopup();
	}

	private void showUndoPopup()
	{
		if (undoPopup == null)
		{
			LinearLayout content = new LinearLayout(getContext());
			content.setGravity(Gravity.CENTER_VERTICAL);
			content.setBackgroundColor(Color.DKGRAY);
			undoText = new TextView(getContext());
			undoText.setTextColor(Color.WHITE);
			undoText.setPadding(24, 0, 24, 0);
			Button undoButton = new Button(getContext());
			undoButton.setText(R.string.undo);
			undoButton.setOnClickListener(v -> undoLast());
			content.addView(undoText);
			content.addView(undoButton);
			undoPopup = new PopupWindow(content, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		undoText.setText(undoActions.get(undoActions.size() - 1).getTitle());
		if (!undoPopup.isShowing())
			undoPopup.showAtLocation(this, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0,
					(int) (15 * getResources().getDisplayMetrics().density));
		if (!requireTouchBeforeDismiss)
			startHideTimer();
	}

	private void startHideTimer()
	{
		removeCallbacks(hideUndo);
		postDelayed(hideUndo, UNDO_HIDE_DELAY);
	}
}
