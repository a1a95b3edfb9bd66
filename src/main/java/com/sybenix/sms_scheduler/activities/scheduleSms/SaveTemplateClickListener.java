/*
 * Saves the message input's text as a new template when clicked. Blank text is refused with a
 * toast; otherwise every stored template is read and compared with the trimmed text, and any match
 * also stops the save. Only after that check is the database opened for writing and the template
 * inserted, with a toast for each outcome.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.database.Cursor;
import android.view.View;
import android.widget.Toast;

import com.sybenix.sms_scheduler.R;

class SaveTemplateClickListener implements View.OnClickListener {

    final ScheduleSmsActivity activity;

    SaveTemplateClickListener(ScheduleSmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        boolean canSave = true;
        // Trimming makes text of only spaces or line breaks count as blank.
        if (activity.messageInput.getText().toString().trim().length() == 0) {
            canSave = false;
            CharSequence text = activity.getString(R.string.Cannot_add_blank_template);
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(activity, text, duration);
            toast.show();
        }
        else {
            // The duplicate scan uses a read-only open, closed again before the separate writable
            // open used for the insert.
            activity.database.openReadable();
            Cursor c = (activity.database.queryTemplates());
            if (c != null && c.moveToFirst()) {
                do {
                    // The comparison is exact and case-sensitive against the trimmed input, so
                    // 'Hello' and 'hello' count as different templates.
                    if (c.getString(c.getColumnIndex("content"))
                            .equals(activity.messageInput.getText().toString().trim())) {
                        canSave = false;
                        break;
                    }
                } while (c.moveToNext());
            }
            if (c != null)
                c.close();
            activity.database.close();


            if (canSave) {
                activity.database.openWritable();
                // The stored text is the trimmed text, matching what the duplicate scan compared
                // against.
                long id = (activity.database.insertTemplate(activity.messageInput.getText().toString().trim()));
                activity.database.close();
                CharSequence text = "";
                // A positive row id reports success; zero or any negative value gets the not-added
                // message.
                if (id > 0)
                    text = activity.getString(R.string.Template_added);
                else
                    text = activity.getString(R.string.Template_not_added);
                int duration = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(activity, text, duration);
                toast.show();
            }
            else {
                CharSequence text = activity.getString(R.string.Template_already_exists);
                int duration = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(activity, text, duration);
                toast.show();
            }
        }
    }
}
