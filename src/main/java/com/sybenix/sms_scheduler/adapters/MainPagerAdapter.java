package com.sybenix.sms_scheduler.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sybenix.sms_scheduler.activities.contact.FavoriteContactsFragment;
import com.sybenix.sms_scheduler.activities.contact.MyGroupsFragment;
import com.sybenix.sms_scheduler.activities.contact.NativeContactsFragment;
import com.sybenix.sms_scheduler.activities.contact.PhoneGroupsFragment;
import com.sybenix.sms_scheduler.activities.contact.RecentsFragment;

/**
 * The five pages of SelectContacts, in its tab order. Pages are kept, not destroyed, when off
 * screen, because each tab clears its picks when it is created.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

	public MainPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new NativeContactsFragment();
		case 1:
			return new FavoriteContactsFragment();
		case 2:
			return new PhoneGroupsFragment();
		case 3:
			return new MyGroupsFragment();
		default:
			return new RecentsFragment();
		}
	}

	@Override
	public int getCount() {
		return 5;
	}
}
