/*
 * Holds one help row's name and icon views so that reused rows skip findViewById.
 */
package com.sybenix.sms_scheduler.activities.help;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {

    final HelpFragment fragment;

    TextView nameView;
    ImageView iconView;

    ViewHolder( HelpFragment fragment ) {
        this.fragment = fragment;
    }

}
