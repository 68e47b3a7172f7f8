package com.dorvenia.sadakplay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.ui.customviews.DownloadManagerUI;

import java.util.List;

/**
 * Shown once a download has been handed to DownloadService: the progress of the videos in the
 * extra "list_to_show_ui" (an ArrayList of Video), or of the current download when it is absent
 * (the download notification).
 */
public class DownloadManagerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(null);

        DownloadManagerUI downloadManagerUI = findViewById(R.id.download_manager_ui);
        downloadManagerUI.setVideos((List<Video>) getIntent().getSerializableExtra("list_to_show_ui"));
        findViewById(R.id.downloadstatus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), DownloadStatusActivity.class));
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
