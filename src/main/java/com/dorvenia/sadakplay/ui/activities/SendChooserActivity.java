/*
 * Shows the user's downloaded content in a full-screen two-column grid, lets them pick one item
 * and sends it to SendModeActivity. Content is loaded in the background through AsyncTaskManager,
 * and the grid stays hidden until the result arrives. selectedItem is shared between the adapter's
 * progress callback, updateDescription and the send button: the callback sets it,
 * updateDescription shows the item's details and share bonus, and the send button passes them on.
 */
package com.dorvenia.sadakplay.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.data.content.ContentItem;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.model.AsyncTaskDataWrapper;
import com.dorvenia.sadakplay.model.AsyncTaskManager;
import com.dorvenia.sadakplay.model.ContentManager;
import com.dorvenia.sadakplay.model.ResultListener;
import com.dorvenia.sadakplay.ui.SendModeActivity;
import com.dorvenia.sadakplay.ui.listeners.OnProgressChangeListener;
import com.dorvenia.sadakplay.ui.customviews.PosterBinder;

import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendChooserActivity extends AppCompatActivity
{
	RecyclerView downloadedList;

	TextView descriptionView, sendButton;

	private TextView coinTipView;

	/**
	 * Stays null until a non-empty load result arrives.
	 */
	List<ContentItem> contentItems;

	ProgressBar progressBar;

	SendChooserAdapter adapter;

	/**
	 * Null means that no item is currently selected.
	 */
	ContentItem selectedItem;

	@Inject
	ContentManager contentManager;

	Logger LOG  = LoggerFactory.getLogger(SendChooserActivity.class.getSimpleName());

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_send_chooser);
		DaggerUtil.inject(this);

		downloadedList = (RecyclerView)findViewById(R.id.downloaded_content_list);
		downloadedList.setVisibility(View.GONE);

		progressBar = (ProgressBar)findViewById(R.id.progress_bar);
		descriptionView = (TextView)findViewById(R.id.send_description);

		coinTipView = (TextView)findViewById(R.id.coin_tip_text);
		// INVISIBLE keeps the tip's layout space, so the description does not shift when the tip
		// appears.
		coinTipView.setVisibility(View.INVISIBLE);

		sendButton = (TextView)findViewById(R.id.send_btn);
		sendButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				// The toast depends on whether items exist: it asks for a choice when there are
				// items and reports that there is nothing to share when there are none.
				if(selectedItem != null) {
					sendSelected();
				}
				else if(contentItems != null && contentItems.size() > 0) {
					AppHelper.showShortToast(getApplicationContext(), "Please select item");
				}
				else {
					AppHelper.showShortToast(getApplicationContext(), "You don't have videos to share");
				}
			}
		});

		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.send_chooser_title);

		downloadedList.setLayoutManager(new GridLayoutManager(this, 2));
		adapter = new SendChooserAdapter(SendChooserActivity.this, this, new OnProgressChangeListener()
		{

			@Override public void onProgressChanged(final View v, final int progress, final boolean handled)
			{
				// The progress value is used as a position in contentItems; an unhandled or
				// out-of-range value clears the selection.
				if(handled && progress >= 0 && progress < contentItems.size()) {
					selectedItem = contentItems.get(progress);
				}
				else {
					selectedItem = null;
				}
				updateDescription();

			}
		});
		downloadedList.setAdapter(adapter);
		loadContent();
	}

	final void sendSelected()
	{
		Intent intent = new Intent(getApplicationContext(), SendModeActivity.class);
		intent.putExtra("skuid", selectedItem.getSkuId());
		intent.putExtra("title", selectedItem.getTitle());
		intent.putExtra("poster", selectedItem.getPosterPath());
		intent.putExtra("size", selectedItem.getSdSize());
		// A positive offer price wins. Example: offer 30 and price 50 send 30, while offer 0 and
		// price 50 send 50.
		intent.putExtra("price", selectedItem.getOfferPrice() > 0 ? selectedItem.getOfferPrice() : selectedItem.getPrice());
		startActivity(intent);
		// Finishing means that back from the send screen does not return here.
		finish();
	}

	final void updateDescription()
	{
		if(contentItems.size() > 0) {
			if(selectedItem == null) {
				descriptionView.setText(getString(R.string.please_select_a_video_to_send));
				coinTipView.setVisibility(View.INVISIBLE);
			}
			else {
				// The cast requires the selected item to be a Video; any other ContentItem throws
				// ClassCastException.
				descriptionView.setText(selectedItem.getTitle() + "\n" + PosterBinder.buildDescription((Video)selectedItem));
				if(selectedItem.getShareBonus() > 0) {
					coinTipView.setVisibility(View.VISIBLE);
					// String.replace swaps every "X" in the text. Example: a bonus of 5 inserts
					// "+5".
					coinTipView.setText(getString(R.string.earn_x_coin_s_when_receiver_unlocks).replace("X",
							"+"+selectedItem.getShareBonus()));
				}
				else {
					coinTipView.setVisibility(View.INVISIBLE);
				}
			}
		}
		else {
			descriptionView.setText(getString(R.string.you_dont_have_videos_to_send));
		}
	}

	private void loadContent()
	{
		LOG.info("fetching Content");
		AsyncTaskManager asyncTaskManager = new AsyncTaskManager(contentManager);
		asyncTaskManager.setOnThreadFinishListener(new ResultListener(){

			@Override
			public void onResult(Object result, Integer callId, Exception error) {
				LOG.info("Load done " + result);
				downloadedList.setVisibility(View.VISIBLE);
				// An error, a null result and an empty list are all treated as having nothing to
				// share, and sending is disabled.
				if(error != null || result == null || ((List<Object>) result).size() <= 0) {
					AppHelper.showShortToast(getApplicationContext(), "You do not have content to share!");
					descriptionView.setText(getString(R.string.you_dont_have_videos_to_send));
					sendButton.setEnabled(false);
				}
				else {
					contentItems = (List<ContentItem>) result;
					adapter.setItems(contentItems);
				}
				// The progress bar is hidden on both outcomes.
				progressBar.setVisibility(View.GONE);
			}
		});
		asyncTaskManager.execute(new AsyncTaskDataWrapper[]{new AsyncTaskDataWrapper(100)});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = true;
		int id = item.getItemId();
		// The toolbar's up arrow finishes the activity; other items are passed to the superclass.
		if(id == android.R.id.home)
			finish();
		else
			handled = super.onOptionsItemSelected(item);
		return handled;
	}
}
