/*
 * Dagger members-injection binding that sets the contentManager field of a TransactionLogger from
 * the binding registered under the ContentManager key. The linker calls attach first to resolve
 * that key, getDependencies reports the result so the graph can validate it, and each
 * injectMembers call then stores that binding's current value in the field.
 */
package com.dorvenia.sadakplay.model.parse;

import com.dorvenia.sadakplay.model.ContentRepository;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ContentTransactionHandler$$InjectAdapter
    extends Binding<TransactionLogger>
    implements MembersInjector<TransactionLogger> {
  private Binding<ContentRepository> contentManagerAdapter;

  public ContentTransactionHandler$$InjectAdapter() {
    // A null provide key makes this binding members-only: it can fill in an existing object but
    // never constructs one.
    super(null, "members/com.dorvenia.sadakplay.model.parse.ContentTransactionHandler", false,
        TransactionLogger.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    contentManagerAdapter = (Binding<ContentRepository>) linker.requestBinding("com.dorvenia.sadakplay.model.ContentManager",
        TransactionLogger.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(contentManagerAdapter);
  }

  @Override
  public void injectMembers(TransactionLogger object) {
    object.contentManager = contentManagerAdapter.get();
  }
}
