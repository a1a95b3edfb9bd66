/*
 * Handles a swipe on the scheduled list. It pushes the message and its position onto the
 * fragment's undoStack and removes the row from smsList. It then updates the layout, the adapter
 * and the title count. Finally it returns an UndoDeleteAction2 that holds this handler, through
 * which the undo action reaches the fragment.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.models.Sms;
import de.timroes.android.listview.EnhancedListView.OnDismissCallback;
import de.timroes.android.listview.EnhancedListView;
import de.timroes.android.listview.EnhancedListView.Undoable;

class SwipeDeleteHandler implements OnDismissCallback {
    final ScheduledMessagesFragment fragment;

    SwipeDeleteHandler(ScheduledMessagesFragment f) {
        fragment = f;
    }

    @Override
    public Undoable onDismiss(EnhancedListView listView, int position) {
        String subject = "";
        // An out-of-range position pushes nothing and leaves subject empty, so the undo title is
        // just "Deleted".
        if (position < fragment.smsList.size() && position >= 0) {
            fragment.undoStack.pushSms((Sms) fragment.smsList.get(position), position);
            subject = ((Sms) fragment.smsList.get(position)).displayNames;
            // Remove the item
            fragment.smsList.remove(position);
        }
        // When the last row goes, the blank layout replaces the list instead of the adapter being
        // notified.
        if (fragment.smsList.size() == 0) {
            fragment.listLayout.setVisibility(View.GONE);
            fragment.blankLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.adapter.notifyDataSetChanged();
        }
        fragment.getActivity().getActionBar().setTitle(fragment.getString(R.string.title_scheduled) + " (" + fragment.smsList.size() + ")");

        // Return an undo action for the removed item
        return new UndoDeleteAction2(this, subject);
    }
}
