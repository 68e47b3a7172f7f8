/*
 * Shows the wallet transactions passed in as the serializable "wallet_transactions" argument. It
 * shows the list when at least one transaction arrived and the empty text otherwise. The
 * RecyclerView gets a linear layout, divider lines, default animations and a touch listener that
 * passes every touch through.
 */
package com.dorvenia.sadakplay.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.data.parse.WalletTransaction;
import com.dorvenia.sadakplay.ui.adapters.TransactionListAdapter;
import android.support.v7.widget.DividerItemDecoration;

import java.util.List;

public class TransactionListFragment extends Fragment {

    private TextView emptyText;
    private RecyclerView transactionList;
    private LinearLayoutManager layoutManager;
    private TransactionListAdapter adapter;

    private List<WalletTransaction> transactions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_latest_transaction_instance, container, false);

        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // bundle. The cast to a list is unchecked.
        transactions = (List<WalletTransaction>) getArguments().getSerializable("wallet_transactions");

        emptyText = (TextView) view.findViewById(R.id.no_item_found);
        transactionList = (RecyclerView) view.findViewById(R.id.notification_page_list);

        if(transactions!=null && transactions.size()!=0){
            emptyText.setVisibility(View.GONE);
            transactionList.setVisibility(View.VISIBLE);
        }else{
            emptyText.setVisibility(View.VISIBLE);
            transactionList.setVisibility(View.GONE);
        }

        // The adapter is built even when the list is null or empty; in that case the RecyclerView
        // is simply hidden.
        adapter = new TransactionListAdapter(transactions);

        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // relayout.
        transactionList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(transactionList.getContext());
        transactionList.setLayoutManager(layoutManager);

        // 1 is the vertical orientation, matching the LinearLayoutManager's default vertical
        // layout.
        transactionList.addItemDecoration(new DividerItemDecoration(transactionList.getContext(), 1));
        transactionList.setItemAnimator(new DefaultItemAnimator());
        transactionList.setAdapter(adapter);

        transactionList.addOnItemTouchListener(new NoOpItemTouchListener(this));

        return view;
    }
}
