/*
 * Shows one bonus offer: its title, description, validity line and poster, all read from intent
 * extras. The toolbar's up arrow works like the back button.
 */
package com.dorvenia.sadakplay.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One bonus offer, from the extras OffersActivity puts: title, description, validity (ms) and
 * poster URL.
 */
public class OfferDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is set before setSupportActionBar, so the action bar starts with "Bonus".
        toolbar.setTitle("Bonus");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The navigation icon leaves the screen the same way the system back key does.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("offer_title"));
        ((TextView) findViewById(R.id.description)).setText(getIntent().getStringExtra("offer_desc"));
        // If the extra is missing, the validity is 0 ms, and the line that shows then depends on
        // how TimeUtils.isPast treats 0.
        long validity = getIntent().getLongExtra("offer_vali", 0);
        // Same wording as the offers list: a past validity reads "Expired".
        ((TextView) findViewById(R.id.validity)).setText(TimeUtils.isPast(validity) ? "Expired"
                : "Valid till: " + new SimpleDateFormat("dd-MMM-yyyy").format(new Date(validity)));
        String poster = getIntent().getStringExtra("offer_poster");
        // With no poster URL, the image view keeps whatever its layout gives it.
        if (poster != null) {
            Glide.with(this).load(poster).into((ImageView) findViewById(R.id.offer_image));
        }
    }
}
