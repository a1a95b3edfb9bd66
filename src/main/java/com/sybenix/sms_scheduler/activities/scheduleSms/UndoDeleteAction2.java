/*
 * Each swipe returns one of these actions; the list view calls undo or discard, and calls getTitle
 * for the popup text. undo puts the popped message back into smsList at its recorded position.
 * discard deletes the popped message from the database and broadcasts an update. getTitle names
 * the swiped message's recipients.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.content.Intent;
import android.view.View;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.models.Sms;
import de.timroes.android.listview.EnhancedListView.Undoable;

/**
 * Undo or discard for one swipe. Both pop the top of the fragment's shared stack, which holds the
 * most recently swiped item.
 */
class UndoDeleteAction2 extends Undoable {
    final SwipeDeleteHandler parent;
    final String deletedName;

    UndoDeleteAction2(SwipeDeleteHandler s, String d) {
        parent = s;
        deletedName = d;
    }

    @Override
    public void undo() {
        // The size check keeps an empty undoStack from throwing on pop.
        if (parent.fragment.undoStack.size() > 0) {
            // Shows the list layout again before inserting, because the swipe that emptied the
            // list had hidden it.
            if (parent.fragment.smsList.size() == 0) {
                parent.fragment.listLayout.setVisibility(View.VISIBLE);
                parent.fragment.blankLayout.setVisibility(View.GONE);
            }
            Sms sms = parent.fragment.undoStack.popSms();
            int position = parent.fragment.undoStack.popPosition();
            // When undos run in reverse swipe order, every row returns to its old index. For
            // example, after swiping index 2 and then index 0, undo puts a row back at index 0
            // first and then at index 2.
            parent.fragment.smsList.add(position, sms);
            parent.fragment.adapter.notifyDataSetChanged();
        }
        parent.fragment.getActivity().getActionBar().setTitle(parent.fragment.getString(R.string.title_scheduled) + " (" + parent.fragment.smsList.size() + ")");
    }

    @Override
    public String getTitle() {
        // The name is empty when the swipe position was out of range, or when the message's joined
        // display names were empty.
        if (deletedName.length() > 0) {
            return "Deleted '" + deletedName + "'";
        } else {
            return "Deleted";
        }
    }

    @Override
    public void discard() {
        // The database delete happens only here, after the undo chance has passed.
        if (parent.fragment.undoStack.size() > 0) {
            Sms sms = parent.fragment.undoStack.popSms();
            int position = parent.fragment.undoStack.popPosition();
            // Opened writable only for the delete and closed straight after.
            parent.fragment.database.openWritable();
            parent.fragment.database.deleteSms(sms.id, parent.fragment.getActivity());
            parent.fragment.database.close();

            //trigger reload in nav_drawer as well
            Intent intent = new Intent();
            // Sends the update_nav_drawer action so that receivers of that action reload.
            intent.setAction(parent.fragment.getActivity().getResources().getString(R.string.update_nav_drawer));
            parent.fragment.getActivity().sendBroadcast(intent);
        }
    }
}
