package com.sybenix.sms_scheduler.activities.contact;

import android.view.View;
import android.widget.RelativeLayout;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler.utils.SideSelector;

/**
 * Empties the filter and restores the full list of selected contacts, giving the same result as
 * the empty-text branch of FavoriteFilterTextWatcher.
 */
class FavoriteClearFilterClickListener implements View.OnClickListener {
    final FavoriteContactsFragment fragment;

    FavoriteClearFilterClickListener(FavoriteContactsFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View paramView) {
        // Setting empty text also fires FavoriteFilterTextWatcher, which rebuilds the list. The rebuild
        // below then produces the same list and count again.
        fragment.filterText.setText("");
        fragment.filterText.setHint(fragment.getString(R.string.search_contact));
        fragment.filteredContacts.clear();
        fragment.filteredCount=0;
        for (int i = 0; i < SmsSchedulerApplicationTrial.contacts.size(); i++) {
            if (SmsSchedulerApplicationTrial.contacts.get(i).selected) {
                fragment.filteredContacts.add(SmsSchedulerApplicationTrial.contacts.get(i));
                fragment.filteredCount+= SmsSchedulerApplicationTrial.contacts.get(i).recipients.size();
            }
        }

        fragment.selectAllCheck.setChecked(false);

        if (fragment.filteredContacts.size() == 0) {
            fragment.selectAllSpace.setVisibility(RelativeLayout.GONE);
            fragment.sideSelector.setVisibility(SideSelector.GONE);
        } else {
            fragment.selectAllSpace.setVisibility(RelativeLayout.VISIBLE);
            fragment.sideSelector.setVisibility(SideSelector.VISIBLE);
        }

        fragment.clearFilterButton.setImageResource(R.drawable.ic_action_search);
        // Recreated so that the section letters follow the restored list.
        fragment.contactsAdapter = new FavoriteContactsAdapter(fragment, fragment.getActivity(), fragment.filteredContacts);
        fragment.favoritesList.setAdapter(fragment.contactsAdapter);

        fragment.sideSelector.setListView(fragment.favoritesList);
        fragment.contactsAdapter.notifyDataSetChanged();
    }
}
