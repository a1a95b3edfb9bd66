/*
 * Caches the views of one history row so MessageRowAdapter looks them up once per inflated row and
 * then reuses them through the row's tag.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.widget.ImageView;
import android.widget.TextView;

class RowViewHolder {
    TextView messageArea;
    ImageView image;
    TextView date;
    TextView time;
    TextView recipient;
    ImageView repeatIcon;
    ImageView sendNowButton;

    final ManageMessagesHistoryFragment fragment;

    RowViewHolder(ManageMessagesHistoryFragment f) {
        fragment = f;
    }
}
