/*
 * Removes recipient chips from the recipient rows when backspace is pressed on an empty
 * recipientInput, then rearranges the rows around the input. It reads and writes the activity's
 * shared layout state: recipients, recipientGroups, currentRow, overflowRow, firstRow and
 * backspacePending. RecipientTextWatcher clears backspacePending whenever the field holds text.
 * After any backspace down event it also refreshes the hint and the details button, and reopens
 * the suggestion dropdown.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;

/**
 * Required for getting Backspace key press event.
 */
class BackspaceKeyListener implements View.OnKeyListener {

  final ScheduleSmsActivity activity;

BackspaceKeyListener(ScheduleSmsActivity activity) {
  this.activity = activity;
}

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
      // Deleting a recipient takes two DEL presses on empty input: the first sets
      // backspacePending, the second removes the last recipient. A press counts once, on its down
      // event.
      if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
          // Removal happens only when the field is empty and the current row has chips. If there
          // is text, the EditText deletes characters instead, since onKey returns false.
          if (activity.recipientInput.getText().toString().length() == 0 && activity.currentRow.recipients.size() > 0) {
              if (activity.backspacePending) {
                  activity.backspacePending = false;
                  // Removal pairs the last entry of the flat recipients list with the last chip on
                  // currentRow.
                  activity.recipients.remove(activity.recipients.size()
                          - 1);
                  HashMap<String, String> flurryEvent = new HashMap<String, String>();
      flurryEvent.put("From", "Autocomplete Backspace");
          // The chip's width divided by widthRatio is taken off rowWeight, e.g. 60 for a 120 px
          // chip with widthRatio 2. The width is read before the chip leaves the list.
          activity.currentRow.rowWeight -= activity.currentRow.recipients
                  .get(activity.currentRow.recipients.size() - 1).getWidth() / activity.widthRatio;
          activity.currentRow.layout
                  .removeView(activity.currentRow.recipients
                          .get(activity.currentRow.recipients.size() - 1));
          activity.currentRow.recipients.remove(activity.currentRow.recipients
                  .get(activity.currentRow.recipients.size() - 1));
          // An emptied row is dropped unless it is the only group, and the previous group becomes
          // currentRow. recipientInput is detached from wherever it sits so it can be re-added.
          if (activity.currentRow.recipients.size() == 0 && activity.recipientGroups.size() > 1) {
              LinearLayout layout = activity.overflowRow != null ? activity.overflowRow.layout : activity.currentRow.layout;
                  layout.removeView(activity.recipientInput);
              activity.recipientContainer.removeView(activity.currentRow.layout);
              activity.recipientGroups.remove(activity.currentRow);
              activity.currentRow = activity.recipientGroups.get(activity.recipientGroups.size() - 1);

              float strWidth = activity.textPaint.measureText(activity.recipientInput.getText().toString()) + 1;
              if (activity.recipientInput.getParent() != null) {
                  ((LinearLayout) activity.recipientInput.getParent()).removeView(activity.recipientInput);
              }
              // The input goes back onto the new currentRow if its text still fits beside the
              // chips; otherwise it gets a fresh overflow row.
              if (activity.recipientGroups.get(activity.recipientGroups.size() - 1).rowWeight + strWidth < activity.maxRowWidth) {
                  activity.currentRow.layout.addView(activity.recipientInput);
              } else {
                  RecipientGroup row = new RecipientGroup(activity, false);
                  if (activity.recipientInput.getParent() != null) {
                      ((LinearLayout) activity.recipientInput.getParent()).removeView(activity.recipientInput);
                  }
                  row.layout.addView(activity.recipientInput);
                  activity.overflowRow = row;

                  activity.recipientContainer.addView(activity.overflowRow.layout);
              }
          }

              if (activity.recipients.size() == 0 || (activity.recipients.size() == 1 && activity.recipients.get(0).name.equals(" ")))
                  activity.recipientInput.setHint(activity.recipientsHint);
                  else
                          activity.recipientInput.setHint(activity.recipientGroups.size() == 1 && activity.recipientGroups.get(0).recipients.size() == 0 ? activity.singleGroupHint : " ");
              activity.recipientsDetailButton.setVisibility(activity.recipients.size() == 0 || (activity.recipients.size() == 1 && activity.recipients.get(0).name.equals(" ")) ? View.GONE : View.VISIBLE);
              activity.recipientInput.bringToFront();
              activity.recipientInput.requestFocus();
          } else
              activity.backspacePending = true;
      }

      // When only one row is left in recipientContainer, that row becomes firstRow and
      // recipientInput is moved onto it.
      if (activity.recipientContainer.getChildCount() == 1) {
          ((LinearLayout) activity.recipientInput.getParent()).removeView(activity.recipientInput);
      activity.firstRow = activity.currentRow;
      activity.firstRow.layout.addView(activity.recipientInput);

  }

      if (activity.recipients.size() == 0 || (activity.recipients.size() == 1 && activity.recipients.get(0).name.equals(" ")))
          activity.recipientInput.setHint(activity.recipientsHint);
          else
                  activity.recipientInput.setHint(activity.recipientGroups.size() == 1 && activity.recipientGroups.get(0).recipients.size() == 0 ? activity.singleGroupHint : " ");
      activity.recipientsDetailButton.setVisibility(activity.recipients.size() == 0 || (activity.recipients.size() == 1 && activity.recipients.get(0).name.equals(" ")) ? View.GONE : View.VISIBLE);
      activity.recipientInput.bringToFront();

      activity.recipientInput.requestFocus();
      activity.recipientInput.showDropDown();
  }

    // Returning false leaves the key event unconsumed, so the field's own backspace handling still
    // runs.
    return false;
  }
}
