/*
 * Binds one SKU row and turns taps into selection changes. A tap anywhere on the row checks its
 * radio button, and the checked-change listener passes the row's item to the adapter's
 * setSelected, which rebinds the list.
 */
package com.dorvenia.sadakplay.payments.giab;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;

/**
 * Holder class
 */
public class PaymentItemHolder extends RecyclerView.ViewHolder {
    final PaymentItemAdapter adapter;
    final TextView descriptionView;
    final TextView priceView;
    public final TextView benefitView;
    final RadioButton radio;

    public PaymentItemHolder(PaymentItemAdapter adapter, final View itemView) {
        super(itemView);
        this.adapter = adapter;
        descriptionView = (TextView) itemView.findViewById(R.id.payment_description);
        priceView = (TextView) itemView.findViewById(R.id.payment_to_pay);
        benefitView = (TextView) itemView.findViewById(R.id.payment_benefit_extra);
        radio = (RadioButton) itemView.findViewById(R.id.item_radio);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row only ever checks the radio and never unchecks it, so tapping the already
                // selected row changes nothing.
                if(!radio.isChecked())
                    radio.setChecked(!radio.isChecked());
            }
        });
        radio.setOnCheckedChangeListener(checkedListener);
    }

    /**
     * The listener is detached while binding sets the state, so rebinding does not call
     * setSelected, which would trigger another notifyDataSetChanged.
     */
    final void setChecked(boolean checked) {
        radio.setOnCheckedChangeListener(null);
        radio.setChecked(checked);
        radio.setOnCheckedChangeListener(checkedListener);
    }

    @NonNull
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            adapter.setSelected(adapter.items.get(getAdapterPosition()));
        }
    };
}
