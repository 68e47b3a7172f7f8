/*
 * Loads active FAQs, preferring the Parse local datastore. It falls back to the Parse server only
 * when the local query returns nothing and NetworkUtils reports a connection. Server results are
 * pinned locally on a separate thread, so later calls can be answered from the local store. Parse
 * FAQ objects are converted into plain Faq models with trimmed text. A ParseException or an empty
 * result from both sources yields an empty list instead of an error.
 */
package com.dorvenia.sadakplay.model;

import android.content.Context;

import com.dorvenia.sadakplay.data.parse.FAQ;
import com.dorvenia.sadakplay.app.util.NetworkUtils;
import com.parse.ParseException;
import com.parse.ParseQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class FaqManager {
    private Context context;
    private ContentRepository contentManager;
    private Logger LOG = LoggerFactory.getLogger(FaqManager.class);

    public FaqManager(Context context, ContentRepository contentManager) {
        this.context = context;
        this.contentManager = contentManager;
    }

    /**
     * Reads only objects pinned locally; a ParseException is thrown to getFaqs, which logs it and
     * goes on.
     */
    private List<FAQ> queryLocalFaqs() throws ParseException {
        ParseQuery<FAQ> local = FAQ.getQuery();
        local.fromLocalDatastore();
        local.whereEqualTo("isActive", true);
        List<FAQ> faqs = local.find();
        return faqs;
    }

    /**
     * find() blocks until the server answers. The results are returned at once while pinning
     * proceeds on a new thread.
     */
    private List<FAQ> queryRemoteFaqs() throws ParseException {
        ParseQuery<FAQ> remote = FAQ.getQuery();
        remote.whereEqualTo("isActive", true);
        final List<FAQ> faqs = remote.find();
        Thread temp = new Thread(new Runnable() {
            @Override
            public void run() {
                FAQ.pinAllInBackground(faqs);
            }
        });
        temp.start();
        return faqs;
    }

    public List<Faq> getFaqs() {
        List<Faq> faqList = new ArrayList<Faq>();
        List<FAQ> faqs = new ArrayList<FAQ>();

        try {
            faqs.addAll(queryLocalFaqs());
        } catch (ParseException e) {
            e.printStackTrace();
            LOG.error("Exception " + e);
        }
        // Any non-empty local result is returned as is, so pinned entries are not refreshed from
        // the server by this method.
        if (faqs.size() > 0) {
            copyFaqs(faqList, faqs);
            LOG.info("------ returning " + faqList);
            return faqList;
        }

        // Check for internet connection and query remotely
        if (NetworkUtils.isConnectedToOtherNetwork(context)) {

            try {
                // faqs is still empty at this point, so after addAll it holds only the remote
                // results.
                faqs.addAll(queryRemoteFaqs());

                if (faqs.size() > 0) {

                    copyFaqs(faqList, faqs);
                    LOG.info("------ returning " + faqList);
                    return faqList;

                }

            } catch (ParseException e) {
                LOG.error("Exception " + e);
                e.printStackTrace();
            }
        }

        faqList = new ArrayList<Faq>();
        return faqList;
    }

    /**
     * Appends converted entries in query order. The two dates are stored as the toString() text of
     * the returned values. A null answer, category, question, objectId or date throws
     * NullPointerException, which getFaqs does not catch.
     */
    private void copyFaqs(List<Faq> faqList, List<FAQ> faqs) {
        for (FAQ faq: faqs) {
            Faq faq1 = new Faq();
            faq1.setActive(faq.isActive());
            faq1.setAnswer(faq.getAnswer().trim());
            faq1.setCategory(faq.getCategory().trim());
            faq1.setCreatedAt(faq.getCreatedAt().toString().trim());
            faq1.setObjectId(faq.getObjectId().trim());
            faq1.setSequence(faq.getSequence());
            faq1.setQuestion(faq.getQuestion().trim());
            faq1.setUpdatedAt(faq.getUpdatedAt().toString().trim());

            faqList.add(faq1);
        }
    }
}
