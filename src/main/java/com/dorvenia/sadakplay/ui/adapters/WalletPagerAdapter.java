/*
 * Feeds a three-page wallet pager: all transactions, then credits, then debits. The constructor
 * splits the given list once into three lists. getItem builds a new TransactionListFragment whose
 * arguments carry the matching list under wallet_transactions.
 */
package com.dorvenia.sadakplay.ui.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dorvenia.sadakplay.data.parse.WalletTransaction;
import com.dorvenia.sadakplay.ui.fragments.TransactionListFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WalletPagerAdapter extends FragmentStatePagerAdapter {

	List<WalletTransaction> creditTransactions = new ArrayList<>()
			, debitTransactions = new ArrayList<WalletTransaction>()
			, allTransactions = new ArrayList<WalletTransaction>();

	public WalletPagerAdapter(FragmentManager fm,
			List<WalletTransaction> transactions) {
		super(fm);
		splitTransactions(transactions);
	}

	private void splitTransactions(List<WalletTransaction> transactions) {
		// Clearing first makes a repeated split start fresh instead of appending to earlier
		// results.
		creditTransactions.clear();
		allTransactions.clear();
		debitTransactions.clear();
		String credit="credit";
		for (WalletTransaction transaction : transactions) {
			// Zero-amount entries are left out of every page, including the all page.
			if (transaction.getAmount() == 0) {
				continue;
			}
			allTransactions.add(transaction);
			// The type must equal credit exactly, case included. Any other value, for example
			// Credit, goes to debits, and a null type throws.
			if (transaction.getType().compareTo(credit)==0) {

				creditTransactions.add(transaction);
			} else {
				debitTransactions.add(transaction);
			}
		}

	}

	
	@Override
    public Fragment getItem(int position) {

        Fragment fragment = new TransactionListFragment();
        switch (position) {
            case 0:
                Bundle allTransactionBundle = new Bundle();
                // The cast works because each list field is an ArrayList.
                allTransactionBundle.putSerializable("wallet_transactions",
                        (Serializable) allTransactions);
                fragment.setArguments(allTransactionBundle);
                break;
            case 1:
                Bundle creditTransactionBundle = new Bundle();
                creditTransactionBundle.putSerializable("wallet_transactions",
                        (Serializable) creditTransactions);
                fragment.setArguments(creditTransactionBundle);
                break;
            case 2:
                Bundle debitTransactionBundle = new Bundle();
                debitTransactionBundle.putSerializable("wallet_transactions",
                        (Serializable) debitTransactions);
                fragment.setArguments(debitTransactionBundle);
                break;
            // A position past 2 returns a fragment with no arguments; getCount keeps the pager
            // from asking for one.
            default:

        }

        return fragment;
    }

	@Override
	public int getCount() {
		// Must stay in step with the cases handled in getItem.
		return 3;
	}

}
