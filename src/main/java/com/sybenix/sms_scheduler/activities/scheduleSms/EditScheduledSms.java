/*
 * Reuses the scheduling screen to edit a message passed in as the SMS DATA parcelable, or to
 * reschedule it when IS RESCHEDULE is set. onCreate copies the message's text, time, repeat
 * settings and recipients into the inherited fields and keeps copies of the originals.
 * rebuildRecipients runs at onStart and again from continueLoad, matching recipients against the
 * loaded contact list. Done saves unless the message is being processed and this is not a
 * reschedule. Back, home and cancel all go through confirmDiscard, which compares current fields
 * with the originals and asks before leaving when anything differs.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.ActionBar;
import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler.models.Recipient;
import com.sybenix.sms_scheduler.models.Sms;
import com.sybenix.sms_scheduler.utils.DebugLog;
import com.sybenix.sms_scheduler.utils.JsonHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

public class EditScheduledSms extends ScheduleSmsActivity {

    private boolean isLoaded = false;
    /**
     * Static scratch list for rebuildRecipients; all instances share it, and each rebuild clears
     * it first.
     */
    public static ArrayList<Recipient> tempRecipients = new ArrayList<Recipient>();
    Sms sms = null;
    /**
     * Repeat mode as loaded, compared in confirmDiscard.
     */
    private int originalRepeatMode;
    /** The time the message had when the screen opened. */
    private Date originalDate;
    private String repeatData;
    /**
     * From the IS RESCHEDULE extra. It switches the title and mode, starts the time at now, and
     * lets Done go ahead while the message is processing.
     */
    private boolean isReschedule = false;

    /**
     * Re-resolves each recipient against SmsSchedulerApplicationTrial.contacts. Entries are copied
     * to tempRecipients, recipients is cleared, and each entry is added back either unchanged or
     * as a new copy with one -1 group link. An entry with groupId -1 whose name equals a contact's
     * number becomes a type 2 recipient with that contact's name, id and number type. Any other
     * entry whose address is not among the numbers of the contact whose id equals its groupId
     * becomes a type 1 recipient using the address as both name and number.
     */
    private void rebuildRecipients() {

        // An empty list returns at once, so the views are not refreshed either.
        if (recipients.size() == 0) {
            DebugLog.log("SMSAPP....####$$%%%^^&&&@@!!!....returning as Recipients.size()==0");
            return;
        }

        tempRecipients.clear();
        int loop;
        Iterator<Recipient> iterator = recipients.iterator();
        while (iterator.hasNext()) {
            Recipient recipient = iterator.next();
            tempRecipients.add(recipient);
        }

        recipients.clear();
        Recipient copy = null;

        for (loop = 0; loop < tempRecipients.size(); loop++) {

            if (tempRecipients.get(loop).groupId == -1) {

                if (tempRecipients.get(loop).groupId != -1)
                    continue;

                boolean found = false;
                int contactIndex = -1;
                int numberIndex = -1;
                // The search stops at the first contact and number that match, so when numbers
                // repeat the earliest contact wins.
                for (int loop1 = 0; loop1 < SmsSchedulerApplicationTrial.contacts.size(); loop1++) {
                    for (int loop2 = 0; loop2 < SmsSchedulerApplicationTrial.contacts.get(
                            loop1).recipients.size(); loop2++) {

                        if (SmsSchedulerApplicationTrial.contacts.get(loop1).recipients
                                .get(loop2).number.equals(tempRecipients.get(loop).name)) {

                            found = true;
                            contactIndex = loop1;
                            numberIndex = loop2;
                            break;
                        }
                    }
                    if (found)
                        break;
                }

                if (found) {
                    copy = new Recipient(-1, 2, SmsSchedulerApplicationTrial.contacts
                            .get(contactIndex).name, SmsSchedulerApplicationTrial.contacts
                            .get(contactIndex).id, -1, 0, 0, tempRecipients.get(loop).name,
                            SmsSchedulerApplicationTrial.contacts.get(contactIndex).recipients.get(numberIndex).type);
                    copy.groupIds.add((long) -1);
                    copy.groupTypes.add(-1);

                    recipients.add(copy);
                } else {
                    recipients.add(tempRecipients.get(loop));
                }
            } else {
                // found starts true and turns false when the address is found under the matching
                // contact, so true here means no match.
                boolean found = true;

                for (int loop1 = 0; loop1 < SmsSchedulerApplicationTrial.contacts.size(); loop1++) {

                    if (SmsSchedulerApplicationTrial.contacts.get(loop1).id == tempRecipients
                            .get(loop).groupId) {
                        for (int loop2 = 0; loop2 < SmsSchedulerApplicationTrial.contacts
                                .get(loop1).recipients.size(); loop2++) {

                            if (SmsSchedulerApplicationTrial.contacts.get(loop1).recipients
                                    .get(loop2).number.equals(tempRecipients.get(loop).address)) {
                                found = false;

                                break;
                            }
                        }
                        // Only the first contact with this id is searched; when no contact has it,
                        // found stays true.
                        break;
                    }
                }
                if (found) {

                    copy = new Recipient(-1, 1, tempRecipients.get(loop).address, -1, -1,
                            0, 0, tempRecipients.get(loop).address, "");
                    copy.groupIds.add((long) -1);
                    copy.groupTypes.add(-1);

                    recipients.add(copy);
                } else {
                    recipients.add(tempRecipients.get(loop));
                }
            }
        }

        refreshRecipientViews();
    }

    /**
     * Refuses to edit a message that is being processed by showing a toast and closing; a
     * reschedule skips this check. Both branches close the database before doing anything else.
     */
    @Override
    protected void onDoneClicked() {

        database.openReadable();
        if (database.isSmsProcessing(smsId) && isReschedule == false) {
            database.close();

            Toast.makeText(this, getString(R.string.Cannot_edit_now), Toast.LENGTH_SHORT)
                    .show();
            finish();
        } else {
            database.close();
            scheduleSms();
        }
    }

    @Override
    public void onBackPressed() {
        confirmDiscard();
    }

    /**
     * Decides whether anything was edited, then either finishes at once or shows a discard dialog.
     * Recipients are compared by address, position by position, so the same addresses in a
     * different order count as a change. For a draft, a single " " original now joined by
     * recipients counts as recipients added. A changed message text, time to the minute or repeat
     * mode also counts as a change.
     */
    public void confirmDiscard() {

        boolean isChanged = false;

        // A single " " recipient stands for an SMS saved without recipients
        if (isLoaded) {
            if (originalRecipients.size() == 1
                    && originalRecipients.get(0).name.equals(" ")
                    && recipients.size() != 0) {
                DebugLog.log("SMSAPP..........isChanged..true.... Recipient added for the first time");
                isChanged = true;
            } else if (originalRecipients.size() != 1
                    || !originalRecipients.get(0).name.equals(" ")
                    || recipients.size() != 0) {
                if (originalRecipients.size() != recipients.size()) {
                    DebugLog.log("SMSAPP..........isChanged..true....originalRecipients="
                            + originalRecipients.size() + "....Recipients=" + recipients.size());
                    isChanged = true;
                } else {
                    if (originalRecipients.size() == recipients.size()) {
                        for (int loop = 0; loop < recipients.size(); loop++) {
                            if (!recipients.get(loop).address.equals(
                                    originalRecipients.get(loop).address)) {
                                isChanged = true;
                                DebugLog.log("SMSAPP..........isChanged..true....  Recipient modified");
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            // Not a draft: treated as changed unless both lists have the same size and every
            // address matches in order.
            isChanged = true;

            if (originalRecipients.size() == recipients.size()) {
                if (originalRecipients.size() == recipients.size()) {
                    isChanged = false;
                    for (int loop = 0; loop < recipients.size(); loop++) {
                        if (recipients.get(loop).address.equals(originalRecipients
                                .get(loop).address)) {
                            isChanged = false;
                        } else {
                            isChanged = true;
                            break;
                        }
                    }
                }
            }
        }

        // Rebuilt to the minute from the Date getters, dropping seconds, so only minute-level time
        // edits count; getYear counts from 1900, hence the +1900.
        GregorianCalendar newChosenDate = new GregorianCalendar(
                scheduledDate.getYear() + 1900, scheduledDate.getMonth(),
                scheduledDate.getDate(), scheduledDate.getHours(), scheduledDate.getMinutes());
        GregorianCalendar oldChosenDate = new GregorianCalendar(
                originalDate.getYear() + 1900, originalDate.getMonth(),
                originalDate.getDate(), originalDate.getHours(),
                originalDate.getMinutes());

        // The checks run as else-if, so only the first difference found is logged.
        if (!messageInput.getText().toString().equals(originalMessage)) {
            DebugLog.log("SMSAPP..........isChanged..true....  messageText modified");
            isChanged = true;
        } else if (newChosenDate.getTimeInMillis() - oldChosenDate.getTimeInMillis() != 0) {
            DebugLog.log("SMSAPP..........isChanged..true....  Time modified");
            isChanged = true;
        } else if (originalRepeatMode != repeatMode) {
            DebugLog.log("SMSAPP..........isChanged..true....  RepeatMode modified");
            isChanged = true;
        }

        if (isChanged == false)
            finish();
        else {
            final Dialog dialog = new Dialog(EditScheduledSms.this,
                    R.style.DialogAppSmsTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.confirmation_dialog);
            dialog.setCancelable(false);

            TextView mainText = (TextView) dialog
                    .findViewById(R.id.confirmation_dialog_text);
            Button yesButton = (Button) dialog
                    .findViewById(R.id.confirmation_dialog_yes_button);
            Button noButton = (Button) dialog
                    .findViewById(R.id.confirmation_dialog_no_button);
            mainText.setText(getString(R.string.change_discarded));
            // Yes goes to CancelEditListener and No to EditFocusListener; both receive the dialog.
            yesButton.setOnClickListener(new CancelEditListener(this, dialog));
            noButton.setOnClickListener(new EditFocusListener(this, dialog));
            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        DebugLog.log("SMSAPP ....EditScheduledSms....onCreate");

        // mode and editMode come from ScheduleSmsActivity; a reschedule switches mode to
        // rescheduleMode below.
        mode = editMode;
        sms = getIntent().getParcelableExtra("SMS DATA");
        isReschedule = getIntent().getBooleanExtra("IS RESCHEDULE",
                false);

        // The message body is read from sms.message and the repeat mode from sms.repeatStatus.
        messageInput.setText(formatMessage(this, sms.message));
        characterCountView.setText(String
                .valueOf(messageInput.getText().toString().length()));
        originalMessage = sms.message;
        scheduledDate = new Date(sms.timestamp);
        // A separate Date object, so changes to scheduledDate leave the original untouched.
        originalDate = new Date(sms.timestamp);
        smsId = sms.id;
        repeatMode = sms.repeatStatus;

        // The repeat JSON is parsed only for a repeating message.
        if (repeatMode > 0) {
            repeatData = sms.repeatString;
            repeatSettings = new JsonHelper().fromJson(repeatData);
        }
        originalRepeatMode = repeatMode;
        recipients.clear();
        originalRecipients.clear();

        // recipients now points to the list held by sms; originalRecipients gets its own list of
        // the same entries, so adding or removing recipients leaves it unchanged.
        recipients = sms.recipients;

        for (Recipient recipient : recipients) {
            this.originalRecipients.add(recipient);
        }

        database.openReadable();
        // True for a draft; this selects the draft branch of confirmDiscard.
        isLoaded = database.isDraft(smsId);
        database.close();

        final ActionBar bar = getActionBar();
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        bar.setDisplayShowTitleEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);

        if (isReschedule) {
            mode = rescheduleMode;
            bar.setTitle(getString(scheduleType == 0 ?
                    R.string.reschedule_sms : R.string.reschedule_sms_call));
            // A reschedule starts from the current time, so confirmDiscard sees the time as
            // changed unless it matches the old one to the minute.
            scheduledDate = new Date(System.currentTimeMillis());
        } else {
            bar.setTitle(getString(scheduleType == 0 ?
                    R.string.edit_sms : R.string.edit_sms_call));
        }

        setupViews();

        // A single " " recipient means none were saved. It is removed so the input starts empty
        // with a prompt, while originalRecipients keeps it for the check in confirmDiscard.
        if ((recipients.size() == 1)
                && recipients.get(0).name.equals(" ")) {
            this.recipientInput.setHint(getString(R.string.enter_recipients));
            this.recipientsDetailButton.setVisibility(View.GONE);
            recipients.remove(0);
        } else {

            this.recipientInput
                    .setHint(getString(scheduleType == 0 ?
                            R.string.show_recipients : R.string.show_recipients_call));
            this.recipientsDetailButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home and cancel both go through the discard check; done goes through onDoneClicked.
        switch (item.getItemId()) {

            case android.R.id.home:
                confirmDiscard();
                return true;

            case R.id.schedule_sms_action_cancel:
                confirmDiscard();
                return true;

            case R.id.schedule_sms_action_done:
                onDoneClicked();
                return true;

            default:

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        // Runs on every start, so recipients are matched again each time the screen comes back
        // into view.
        super.onStart();
        rebuildRecipients();
    }

    /** Contacts loaded while the screen waited: the recipients are matched again. */
    @Override
    void continueLoad() {
        rebuildRecipients();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }
}
