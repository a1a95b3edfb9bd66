/*
 * Turns text typed into recipientInput into recipients and keeps the input placed within the
 * recipient rows. A trailing space, comma or semicolon after digits adds the number as a
 * recipient, or shows a toast if that name already exists; either way the field is then cleared.
 * After that the hint and details button are updated. The measured text width then decides whether
 * recipientInput sits on currentRow or on a separate overflowRow in recipientContainer.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.models.Recipient;
import com.sybenix.sms_scheduler.utils.DebugLog;

class RecipientTextWatcher implements TextWatcher {
  final ScheduleSmsActivity activity;

RecipientTextWatcher(ScheduleSmsActivity activity) {
  this.activity = activity;
}

  @Override
  public void afterTextChanged(Editable s) {
      String copy = activity.recipientInput.getText().toString();
      String packageName = activity.getPackageName();

      // Text containing the app's package name is wiped and processing stops. The setText call
      // re-enters this watcher, which then returns at the empty check.
      if (copy.contains(packageName)) {
          DebugLog.log("ACME....HACK   ############$$$$$$$$$$$$$$$$$$$$$$...returning as primary_number space layout not called");
          activity.recipientInput.setText("");
          return;
      }

      int len = copy.length();
        // Empty text ends here, so the steps below run only when something is typed.
        if (len < 1) {
            return;
        }

      // Measured lazily, the same way FocusRecipientClickListener does, in case typing comes
      // before any click.
      if (activity.dropDownWidth == 0) {
        activity.dropDownWidth = activity.recipientRow.getWidth();
        activity.recipientInput.setDropDownWidth(activity.dropDownWidth);
      }

      // Computed once, truncated to int: a 600 px first row with widthRatio 0.9 gives 540.
      if (activity.maxRowWidth == 0) {
        activity.maxRowWidth = (int) (activity.firstRow.layout.getWidth() * activity.widthRatio);

      }

      // A separator needs at least one character before it, so a lone space or comma never adds a
      // recipient.
      if (len > 1 && (copy.charAt(len - 1) == ' ' || copy.charAt(len - 1) == ',' || copy.charAt(len - 1) == ';')) {
        boolean containsLetter = false;
        for (int j = 0; j < len - 1; j++)
        {
          // Because && binds tighter than ||, "+" passes only at index 0 while digits pass
          // anywhere: "+4512 " is a number, while "12+3 " and "12 34 " set containsLetter.
          if (j == 0 && copy.charAt(j) == '+' || copy.charAt(j) == '0' || copy.charAt(j) == '1' || copy.charAt(j) == '2' || copy.charAt(j) == '3' || copy.charAt(j) == '4' ||
              copy.charAt(j) == '5' || copy.charAt(j) == '6' || copy.charAt(j) == '7' || copy.charAt(j) == '8' || copy.charAt(j) == '9')
            continue;

            containsLetter = true;
            break;
        }

        if (activity.recipientInput.getText().toString().trim().length() != 0 && !containsLetter) {
          // Dropping the separator re-enters afterTextChanged with text that no longer ends in a
          // separator, so that nested call only does the hint and layout work.
          activity.recipientInput.setText(copy.substring(0, len - 1));

            boolean listContainsNumber = false;

          // Duplicates are found by comparing names; here the typed number serves as the name.
          for (int i = 0; i < activity.recipients.size(); i++)
              if (activity.recipients.get(i).name.equals(activity.recipientInput.getText().toString().trim())) {
                  listContainsNumber = true;
                break;
            }

            if (!listContainsNumber) {
                Recipient added_recipient = new Recipient(-1, 1,
                  activity.recipientInput.getText().toString().trim(), -1, -1, 0, 0, activity.recipientInput.getText().toString().trim(), "");
          activity.recipients.add(added_recipient);
          View recipientView = activity.createRecipientView(added_recipient);
          activity.addView(recipientView);
            } else {
                Toast.makeText(activity, "'"
                + activity.recipientInput.getText().toString().trim() + "' "
                + activity.getString(R.string.already_added), Toast.LENGTH_SHORT)
                  .show();
        }
        // The field is cleared after both adding and rejecting, so the typed number never stays in
        // the input.
        activity.recipientInput.setText("");
              activity.recipientInput.setHint(" ");
              activity.recipientsDetailButton.setVisibility(View.VISIBLE);
      }
    }

    // Any non-empty text resets backspacePending, so emptying the field by backspace takes one
    // more backspace before BackspaceKeyListener removes a chip.
    if (activity.recipientInput.getText().toString().length() == 0) {
          activity.recipientInput.setHint(activity.recipients.size() == 0 || (activity.recipients.size() == 1 && activity.recipients.get(0).name.equals(" ")) ? activity.recipientsHint
          : activity.recipientGroups.size() == 1 && activity.recipientGroups.get(0).recipients.size() == 0 ? activity.singleGroupHint : " ");
              activity.recipientsDetailButton.setVisibility(activity.recipients.size() == 0 || (activity.recipients.size() == 1 && activity.recipients.get(0).name.equals(" ")) ? View.GONE : View.VISIBLE);
      } else
              activity.backspacePending = false;

          // Text width in pixels plus a 5 px margin, compared against the row space left after
          // rowWeight.
          float strWidth = activity.textPaint.measureText(activity.recipientInput.getText().toString()) + 5;

          // If the text would go past maxRowWidth, recipientInput moves to a new overflow row
          // added to recipientContainer, unless it already sits on one.
          if (activity.overflowRow == null && activity.currentRow.rowWeight + strWidth > activity.maxRowWidth) {
              RecipientGroup row = new RecipientGroup(activity, false);
              if (activity.recipientInput.getParent() != null) {
                  ((LinearLayout) activity.recipientInput.getParent()).removeView(activity.recipientInput);
      }
              row.layout.addView(activity.recipientInput);
              activity.overflowRow = row;

              activity.recipientContainer.addView(activity.overflowRow.layout);

              activity.recipientInput.requestFocus();
              activity.recipientInput.bringToFront();
      activity.recipientInput.showDropDown();
    }

    // The overflow row is removed once the text fits again: rowWeight 400 plus strWidth 100 is
    // under 540. At exactly maxRowWidth neither branch moves the input.
    if (activity.overflowRow != null && activity.currentRow.rowWeight
        + strWidth < activity.maxRowWidth) {
  activity.overflowRow.layout.removeView(activity.recipientInput);
      activity.recipientContainer.removeView(activity.overflowRow.layout);

      activity.overflowRow = null;
        if (activity.recipientInput.getParent() != null) {
            ((LinearLayout) activity.recipientInput.getParent()).removeView(activity.recipientInput);
      }
      activity.currentRow.layout.addView(activity.recipientInput);

      activity.recipientInput.requestFocus();
      activity.recipientInput.bringToFront();
      activity.recipientInput.showDropDown();
  }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    // Keeps the input on top and focused before each edit lands.
    activity.recipientInput.bringToFront();
    activity.recipientInput.requestFocus();
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }
}
