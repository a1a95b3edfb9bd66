/*
 * Undoable delete for a swiped template, backed by the fragment's delete stack. Undo reinserts the
 * newest stacked template into the fragment's parallel id and title lists at its saved position.
 * Discard deletes that template from the database and broadcasts a nav drawer update. Both take
 * the newest stack entry, so they expect pending deletes to be resolved last-in first-out.
 */
package com.sybenix.sms_scheduler.activities.template;

import android.content.Intent;
import android.view.View;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.models.Template;
import de.timroes.android.listview.EnhancedListView.Undoable;

class DeleteTemplateAction extends Undoable {
	
	final TemplateDismissListener holder;
	final String templateName;
	
	DeleteTemplateAction(TemplateDismissListener holder, String name) {
		super();
		this.holder = holder;
		this.templateName = name;
	}

	@Override
	public void undo() {
		// Guard so an empty stack is never popped, which would throw on the negative index.
		if (holder.fragment.deleteHandler.size() > 0) {
			// Restoring into an empty list: show the list again and hide the blank placeholder.
			if (holder.fragment.titles.size() == 0) {
				holder.fragment.listLayout.setVisibility(View.VISIBLE);
				holder.fragment.blankLayout.setVisibility(View.GONE);
			}
			// pop and popPosition must be called as a pair so the two stacks stay aligned.
			Template template = holder.fragment.deleteHandler.pop();
			int position = holder.fragment.deleteHandler.popPosition();
			
			// ids and titles are parallel lists, so both get the same index.
			holder.fragment.ids.add(position, template.id);
			holder.fragment.titles.add(position, template.content);
			holder.fragment.listAdapter.notifyDataSetChanged();
		}
		// Runs even when nothing was restored; the title gets the count in parentheses, e.g. 3
		// rows gives " (3)".
		holder.fragment.getActivity().getActionBar().setTitle(holder.fragment.getString(R.string.title_templates) + " (" + holder.fragment.titles.size() + ")");
	}

	@Override
	public String getTitle() {
		// An empty name gives just "Deleted".
		if (templateName.length()>0)
			return "Deleted '" + templateName + "'";
		else
			return "Deleted";
	}

	@Override
	public void discard() {
		if (holder.fragment.deleteHandler.size() > 0) {
			Template template = holder.fragment.deleteHandler.pop();
			int position = holder.fragment.deleteHandler.popPosition();
			// The database is opened for writing only around this single delete and closed right
			// after.
			holder.fragment.dbHelper.openWritable();
			holder.fragment.dbHelper.deleteTemplate(template.id);
			holder.fragment.dbHelper.close();
			// Update nav drawer
	        Intent i = new Intent();
	        i.setAction(holder.fragment.getActivity().getResources().getString(R.string.update_nav_drawer));
	        holder.fragment.getActivity().sendBroadcast(i);
		}
	}
}
