/*
 * Tapping a template row opens AddEditTemplates in edit mode, passing the row id found at the
 * tapped position of the fragment's ids list.
 */
package com.sybenix.sms_scheduler.activities.template;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class TemplateItemClickListener implements AdapterView.OnItemClickListener {

    final ManageTemplatesFragment fragment;

    TemplateItemClickListener(ManageTemplatesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
                            int position, long id) {
        Intent myIntent = new Intent(fragment.getActivity(), AddEditTemplates.class);
        myIntent.putExtra("IS_EDITING", true);
        // The id comes from ids by position, not the adapter's id argument, so it is right only
        // while ids follows the shown order.
        myIntent.putExtra("TEMPLATE_ID", fragment.ids.get(position));
        fragment.startActivity(myIntent);
    }
}
