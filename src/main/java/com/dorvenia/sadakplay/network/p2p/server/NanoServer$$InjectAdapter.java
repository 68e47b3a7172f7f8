/*
 * Members-only Dagger binding for NanoServer: the null provide key means Dagger never constructs
 * NanoServer and only fills fields of an instance built elsewhere, as NanoServer's constructor
 * does through DaggerUtil.inject. attach requests bindings for P2PController, SignupHandler and
 * WalletHandler plus the members binding of the NanoHTTPD superclass, and getDependencies reports
 * all four for members injection. injectMembers sets the three fields, then hands the same object
 * to the superclass binding. attach must run first.
 */
package com.dorvenia.sadakplay.network.p2p.server;

import com.dorvenia.sadakplay.model.parse.SignupHandler;
import com.dorvenia.sadakplay.model.parse.WalletHandler;
import com.dorvenia.sadakplay.network.p2p.P2PController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import fi.iki.elonen.NanoHTTPD;

import java.util.Set;

public final class NanoServer$$InjectAdapter extends Binding<NanoServer>
        implements MembersInjector<NanoServer> {
  private Binding<P2PController> p2pControllerBinding;
  private Binding<SignupHandler> signupHandlerBinding;
  private Binding<WalletHandler> walletHandlerBinding;
  private Binding<NanoHTTPD> nanoHttpdBinding;

  public NanoServer$$InjectAdapter() {
    super(null, "members/com.dorvenia.sadakplay.network.p2p.server.NanoServer", false, NanoServer.class);
  }

  @Override
  public void attach(Linker linker) {
    p2pControllerBinding = (Binding<P2PController>) linker.requestBinding("com.dorvenia.sadakplay.network.p2p.P2PController", NanoServer.class, getClass().getClassLoader());
    signupHandlerBinding = (Binding<SignupHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.SignupHandler", NanoServer.class, getClass().getClassLoader());
    walletHandlerBinding = (Binding<WalletHandler>) linker.requestBinding("com.dorvenia.sadakplay.model.parse.WalletHandler", NanoServer.class, getClass().getClassLoader());
    // This is the superclass's members key, so any injected fields declared on NanoHTTPD are
    // filled on the same object.
    nanoHttpdBinding = (Binding<NanoHTTPD>) linker.requestBinding("members/fi.iki.elonen.NanoHTTPD", NanoServer.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(p2pControllerBinding);
    injectMembersBindings.add(signupHandlerBinding);
    injectMembersBindings.add(walletHandlerBinding);
    injectMembersBindings.add(nanoHttpdBinding);
  }

  @Override
  public void injectMembers(NanoServer object) {
    object.p2PController = p2pControllerBinding.get();
    object.signupHandler = signupHandlerBinding.get();
    object.mWalletHandler = walletHandlerBinding.get();
    nanoHttpdBinding.injectMembers(object);
  }
}
