/*
 * Runs when the list view reports a swiped row. It pushes the template at that position onto the
 * fragment's undo stack, removes it from the parallel id and title lists, updates the blank view
 * and the title count, and returns a DeleteTemplateAction labelled with the start of the removed
 * text.
 */
package com.sybenix.sms_scheduler.activities.template;

import android.view.View;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.models.Template;
import de.timroes.android.listview.EnhancedListView.OnDismissCallback;
import de.timroes.android.listview.EnhancedListView;
import de.timroes.android.listview.EnhancedListView.Undoable;

class TemplateDismissListener implements OnDismissCallback {

    final ManageTemplatesFragment fragment;

    TemplateDismissListener(ManageTemplatesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Undoable onDismiss(EnhancedListView listView, int position) {
        String title = "";
        // An out-of-range position changes no list and leaves the title empty, yet an action with
        // an empty label is still returned.
        if (position < fragment.titles.size() && position < fragment.ids.size() && position >= 0) {
            Template template = new Template(fragment.ids.get(position), fragment.titles.get(position));
            // The push happens before removal, with the index the template held in both lists.
            fragment.deleteHandler.push(template, position);
            fragment.ids.remove(position);
            title = fragment.titles.remove(position);
        }
        // When the last row goes, the list is hidden for the blank layout instead of the adapter
        // being notified.
        if (fragment.titles.size() == 0) {
            fragment.listLayout.setVisibility(View.GONE);
            fragment.blankLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.listAdapter.notifyDataSetChanged();
        }
        fragment.getActivity().getActionBar().setTitle(
                fragment.getString(R.string.title_templates) + " (" + fragment.titles.size()
                        + ")");

        // Labels are cut to at most 20 characters: a 35-character template gives its first 20,
        // while a 12-character one stays whole.
        title =  title.substring(0, Math.min(title.length(), 20));
        return new DeleteTemplateAction(this, title);
    }
}
