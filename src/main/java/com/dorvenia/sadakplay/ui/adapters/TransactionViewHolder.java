/*
 * Looks up the views of one transaction row once. TransactionListAdapter, in the same package,
 * writes the amount, heading, details, divider color and date header straight into these
 * package-private fields on each bind.
 */
package com.dorvenia.sadakplay.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;

public class TransactionViewHolder extends RecyclerView.ViewHolder {

	TextView amountText, headingText, detailsText, newDateText;
	View dividerView;
	LinearLayout mainLayout, newDateLayout;

	final TransactionListAdapter transactionAdapter;
	
	public TransactionViewHolder(TransactionListAdapter adapter, View view) {
		super(view);

		transactionAdapter = adapter;

		// These ids must exist in the notification_list_item layout that the adapter inflates, or
		// the fields will be null.
		amountText = view
				.findViewById(R.id.navigation_list_item_amount);
		headingText = (TextView) view
				.findViewById(R.id.navigation_list_item_text_heading);
		detailsText = (TextView) view
				.findViewById(R.id.navigation_list_item_details);
		dividerView = view
				.findViewById(R.id.navigation_list_item_divider);
		newDateText = view
				.findViewById(R.id.notification_new_date);
		mainLayout = view
				.findViewById(R.id.notification_list_main_layout);
		newDateLayout = view
				.findViewById(R.id.notification_list_newdate_layout);

	}
}
