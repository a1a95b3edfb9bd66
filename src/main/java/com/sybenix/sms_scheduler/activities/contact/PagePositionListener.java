/*
 * Keeps the select contacts action bar in step with the pager: when a page is selected, the
 * navigation item with the same index is selected too.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.support.v4.view.ViewPager;

class PagePositionListener implements ViewPager.OnPageChangeListener {

    final SelectContacts contacts;

    PagePositionListener(final SelectContacts contacts) {
        this.contacts = contacts;
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
        // Pages and navigation items must be in the same order for these indexes to match.
        this.contacts.actionBar.setSelectedNavigationItem(position);
    }
}
