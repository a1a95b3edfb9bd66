/*
 * When clicked, reloads the activity's template list and either shows it in a title-less dialog
 * or, when there are none, a short toast. The dialog's list is filled by a
 * TemplateSuggestionAdapter that is handed the message input and the dialog as well as the
 * templates.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.activities.template.TemplateSuggestionAdapter;

class TemplatesClickListener implements View.OnClickListener {

    final ScheduleSmsActivity activity;

    TemplatesClickListener(ScheduleSmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The reload comes before the size check, so the check sees the list as it stands after
        // updateTemplates.
        activity.updateTemplates();
        if (activity.templates.size() > 0) {
            final Dialog dialog = new Dialog(activity, R.style.DialogAppSmsTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.templates_dialog);
            ListView templatesList = (ListView) dialog.findViewById(R.id.dialog_template_list);
            // The dialog is a local here; the adapter is handed it along with the message input,
            // so the adapter holds both.
            TemplateSuggestionAdapter templatesAdapter = new TemplateSuggestionAdapter(activity.templates, activity.messageInput, dialog, activity);
            templatesList.setAdapter(templatesAdapter);
            dialog.show();
        }
        else {
            CharSequence text = activity.getString(R.string.No_templates);
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(activity, text, duration);
            toast.show();
        }
    }
}
