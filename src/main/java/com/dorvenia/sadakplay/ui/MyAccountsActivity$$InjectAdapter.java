/*
 * Lets Dagger either create a MyAccountsActivity or fill the two @Inject fields of an existing
 * one. attach must run first, because it resolves the wallet and referral bindings that
 * injectMembers reads. get builds a new activity and then injects it in the same way.
 */
package com.dorvenia.sadakplay.ui;

import com.dorvenia.sadakplay.model.parse.WalletManager;
import com.dorvenia.sadakplay.offers.ReferralHandler;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MyAccountsActivity$$InjectAdapter extends Binding<MyAccountsActivity> implements Provider<MyAccountsActivity>, MembersInjector<MyAccountsActivity> {
    private Binding<ReferralHandler> referralHandlerAdapter;
    private Binding<WalletManager> walletHandlerAdapter;

    public MyAccountsActivity$$InjectAdapter() {
        // false marks the binding as not a singleton, so each get call constructs a new activity.
        super("com.dorvenia.sadakplay.ui.MyAccountsActivity", "members/com.dorvenia.sadakplay.ui.MyAccountsActivity", false, MyAccountsActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        // The wallet binding is looked up by the string key given here, with MyAccountsActivity
        // recorded as the requester.
        this.walletHandlerAdapter = (Binding<WalletManager>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.WalletHandler", MyAccountsActivity.class, getClass().getClassLoader());
        this.referralHandlerAdapter = (Binding<ReferralHandler>) linker.requestBinding("com.dorvenia.sadakplay.offers.ReferralHandler", MyAccountsActivity.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> set) {
        // Both bindings go into the second set only, and the first set is left unchanged.
        set.add(this.walletHandlerAdapter);
        set.add(this.referralHandlerAdapter);
    }

    @Override
    public MyAccountsActivity get() {
        MyAccountsActivity result = new MyAccountsActivity();
        injectMembers((MyAccountsActivity) result);
        return result;
    }

    @Override
    public void injectMembers(MyAccountsActivity object) {
        // Both adapters are null until attach has run, so this call depends on that order.
        object.walletHandler = (WalletManager) this.walletHandlerAdapter.get();
        object.referralHandler = (ReferralHandler) this.referralHandlerAdapter.get();
    }
}
