/*
 * Adds the movie holder's background view on top of the shared play-list bindings. The constructor
 * lets the base class bind the shared fields first and then looks up backgroundFrame. unbind
 * clears that one field before handing over to the base class.
 */
package com.dorvenia.sadakplay.ui.adapters;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.ui.adapters.PlayListAdapter.MovieViewHolder;

public class PlayListAdapter$MovieViewHolder_ViewBinding<T extends MovieViewHolder> extends PlayListAdapter$ViewHolder_ViewBinding<T> {
  @UiThread
  public PlayListAdapter$MovieViewHolder_ViewBinding(T target, View source) {
    super(target, source);

    target.backgroundFrame = Utils.findRequiredViewAsType(source, R.id.background_frame, "field 'backgroundFrame'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.backgroundFrame = null;

    // Runs last because the base unbind clears the shared fields and then nulls target, which ends
    // this binding.
    super.unbind();
  }
}
