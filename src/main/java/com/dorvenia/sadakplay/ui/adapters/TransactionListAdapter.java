/*
 * Shows wallet transactions as rows, each with an optional date header, a heading, a detail line
 * and a signed amount. onCreateViewHolder inflates a row and wraps it in a TransactionViewHolder,
 * and onBindViewHolder casts back to that type. Each row is filled by testing the transaction
 * against an ordered chain of rules on tag, particulars and type, where the first match wins. The
 * list given to the constructor is held by reference, not copied.
 */
package com.dorvenia.sadakplay.ui.adapters;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.data.parse.WalletTransaction;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TransactionListAdapter extends RecyclerView.Adapter {

    /**
     * The constructor replaces this empty list, so its argument must be non-null: getItemCount
     * calls size on it.
     */
    private List<WalletTransaction> transactions = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerViewHolder, int i) {
        TransactionViewHolder vh = (TransactionViewHolder) recyclerViewHolder;
        bindTransaction(vh, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    public TransactionListAdapter(List<WalletTransaction> transactions) {
        this.transactions = transactions;
    }

    /**
     * viewType is ignored, so every row uses the same layout.
     */
    public TransactionViewHolder createItemViewHolder(ViewGroup parent,
                                                      int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_item, parent, false);
        return new TransactionViewHolder(this, v);
    }

    @SuppressLint("SetTextI18n")
    public void bindTransaction(final TransactionViewHolder vh, final int position) {

        // The date header shows on the first row, and on any row whose day is before the previous
        // row's (the list is newest first). The other rows hide it.
        Date clientCreatedDate = transactions.get(position).getClientCreatedAt();
        if (position == 0 || AppHelper.isDateBefore(clientCreatedDate, transactions.get(position - 1).getClientCreatedAt())) {
            vh.newDateLayout.setVisibility(View.VISIBLE);
            vh.newDateText.setText(AppHelper.formatDate(clientCreatedDate));
        } else {
            vh.newDateLayout.setVisibility(View.GONE);
        }


        // Both branches set R.color.primary, so the divider color does not depend on the
        // transaction type.
        if (transactions != null && transactions.get(position).getType() != null && transactions.get(position).getType().compareTo("credit")==0) {
            vh.dividerView.setBackgroundColor(vh.mainLayout.getResources().getColor(R.color.primary));
        } else {
            vh.dividerView.setBackgroundColor(vh.mainLayout.getResources().getColor(R.color.primary));
        }
        // metaInfo is read into a local so the branches below can swap an empty value for a
        // fallback label without touching the transaction.
        String metaInfo = transactions.get(position).getMetaInfo();
        // Rules are checked top to bottom, and the first match sets all three texts. The order is:
        // Referral tag; particulars containing "settled via cash" or "unlock content" in any case;
        // OfferWall tag; Offer tag; type credit; else debit. For example, an Offer-tagged row
        // whose particulars say Unlock Content shows as unlocked, because that rule comes first.
        if (transactions.get(position).getTag()!=null && transactions.get(position).getTag().equalsIgnoreCase("Referral")) {
            // Referral rows naming a download or send bonus show the extra field; other referral
            // rows show metaInfo in brackets after the app name.
            if (transactions.get(position).getParticulars()!=null &&
                    (transactions.get(position).getParticulars().equalsIgnoreCase("Download Bonus")||
                            transactions.get(position).getParticulars().equalsIgnoreCase("Send Bonus"))) {
                vh.detailsText.setText("for " + transactions.get(position).getExtra());
            } else {
                vh.detailsText.setText("from Sadak Play(" + transactions.get(position).getMetaInfo() + ")");
            }
            vh.headingText.setText(transactions.get(position).getParticulars());
            // The branch adds the sign and surrounding spaces, so an amount of 50 shows as +50
            // with one space on each side.
            vh.amountText.setText(" +" + transactions.get(position).getAmount() +" ");
        } else if (transactions.get(position).getParticulars() != null && transactions.get(position).getParticulars().toLowerCase().contains("settled via cash")) {
            if (metaInfo == null || metaInfo.equals(""))
                metaInfo = "Seller";
            vh.detailsText.setText("for " + metaInfo);
            vh.headingText.setText(R.string.coins_debited);
            vh.amountText.setText(" -" + transactions.get(position).getAmount() +" ");
        } else if (transactions.get(position).getParticulars() != null && transactions.get(position).getParticulars().toLowerCase().contains("unlock content")) {
            if (metaInfo == null || metaInfo.equals(""))
                metaInfo = "Video";
            vh.detailsText.setText(metaInfo);
            vh.headingText.setText(R.string.unlocked);
            vh.amountText.setText(" -" + transactions.get(position).getAmount() +" ");
        } else if (transactions.get(position).getTag()!=null && transactions.get(position).getTag().equalsIgnoreCase("OfferWall")) {
            vh.detailsText.setText("from " + transactions.get(position).getParticulars());
            vh.headingText.setText(R.string.offer_credits);
            vh.amountText.setText(" +" + transactions.get(position).getAmount() +" ");
        } else if (transactions.get(position).getTag()!=null && transactions.get(position).getTag().equalsIgnoreCase("Offer")) {
            vh.detailsText.setText("for " + transactions.get(position).getParticulars());
            vh.headingText.setText(R.string.offer_credits);
            vh.amountText.setText(" +" + transactions.get(position).getAmount() +" ");
        } else if ("credit".equalsIgnoreCase(transactions.get(position).getType())) {
            vh.detailsText.setText("from " + transactions.get(position).getFrom());
            vh.headingText.setText(R.string.coins_credited);
            vh.amountText.setText(" +" + transactions.get(position).getAmount() +" ");
        } else {
            if (metaInfo == null || metaInfo.equals(""))
                metaInfo = "Friend";
            vh.detailsText.setText("to " + metaInfo);
            vh.headingText.setText(R.string.coins_debited);
            vh.amountText.setText(" -" + transactions.get(position).getAmount() +" ");
        }

    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

}
