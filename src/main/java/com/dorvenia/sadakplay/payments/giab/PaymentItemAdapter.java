/*
 * Shows the purchasable SKUs as a single-choice list and remembers which one is selected.
 * PaymentItemHolder reports taps back through setSelected, and GooglePaymentFlow reads getSelected
 * when launching a purchase.
 */
package com.dorvenia.sadakplay.payments.giab;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.payments.giab.util.SkuDetails;

import java.util.List;

/**
 * Adapter to load the items to pay
 *
 */
public class PaymentItemAdapter extends RecyclerView.Adapter<PaymentItemHolder> {
    List<SkuDetails> items;
    private SkuDetails selected = null;

    public PaymentItemAdapter(List<SkuDetails> items) {
        this.items = items;
        // The first item is preselected, so a purchase can be launched without a tap; an empty
        // list leaves nothing selected.
        selected = items.size() > 0 ? items.get(0) : null;
    }

    @Override
    public PaymentItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.google_payments_item, parent, false);
        PaymentItemHolder vh = new PaymentItemHolder(this, v);
        return vh;

    }

    public SkuDetails getSelected() {
        return selected;
    }

    public void setSelected(SkuDetails skuDetails) {
        // Product ids are compared ignoring case. Selecting the current item again skips the full
        // rebind, so repeated taps do not refresh every row.
        if(this.selected == null || !this.selected.getProductId().equalsIgnoreCase(skuDetails.getProductId())) {
            this.selected = skuDetails;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(PaymentItemHolder holder, int position) {
        // The row equal to selected is checked, or the first row when nothing is selected; every
        // other row is unchecked.
        if((selected!= null && items.get(position).equals(selected)) ||
                (position == 0&& selected == null)){
            holder.setChecked(true);
        } else {
                holder.setChecked(false);
        }
        holder.priceView.setText(items.get(position).getPrice());
        holder.descriptionView.setText(items.get(position).getDescription());
        holder.benefitView.setText(items.get(position).getSavingsPercent() + "% extra");
        // The label is hidden for a savings percent of 0 or 1000000 and shown otherwise; for
        // example, 25 shows "25% extra".
        if(1000000 == items.get(position).getSavingsPercent() || items.get(position).getSavingsPercent() == 0) {
            holder.benefitView.setVisibility(View.GONE);
        } else {
            holder.benefitView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
