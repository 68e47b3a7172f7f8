/*
 * Shows the highlighted movie item layout and, on creation, passes the decoded tile drawable to
 * BitmapBlurer, doing nothing further with the result.
 */
package com.dorvenia.sadakplay.ui.activities;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dorvenia.sadakplay.R;

public class TestActivity extends AppCompatActivity
{

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.highlighted_item_movie);
		BitmapBlurer bitmapBlurer = new BitmapBlurer(this);

		bitmapBlurer.blurBitmap(TestActivity.this, BitmapFactory.decodeResource(getResources(),
				R.drawable.tile));
	}
}
