/*
 * Runs as a scheduled job. On start it shows a toast and launches an AsyncTask whose background
 * step only logs the worker thread id. Back on the main thread it reports the job finished with a
 * reschedule request, then calls its own stop handler, which shows a second toast and logs that
 * thread's id.
 */
package com.dorvenia.sadakplay.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;

import com.dorvenia.sadakplay.app.util.AppHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyJobScheduler extends JobService {
    static final Logger LOG = LoggerFactory.getLogger(MyJobScheduler.class);

    @Override
    public boolean onStartJob(final JobParameters params) {
        AppHelper.showShortToast(this,"Job Started");
        new AsyncTask<Object,Void,Object>(){

            @Override
            protected Object doInBackground(final Object[] params) {
                LOG.info("JOB " + Thread.currentThread().getId());
                return null;
            }

            @Override
            protected void onPostExecute(final Object o) {
                super.onPostExecute(o);
                MyJobScheduler.this.jobFinished(params,true);
                MyJobScheduler.this.onStopJob(params);
            }
        }.execute();
        // True keeps the job active until jobFinished runs in onPostExecute.
        return true;
    }

    @Override
    public boolean onStopJob(final JobParameters params) {
        AppHelper.showShortToast(this,"Job Stop");
        LOG.info("JOB " + Thread.currentThread().getId());
        return false;
    }
}
