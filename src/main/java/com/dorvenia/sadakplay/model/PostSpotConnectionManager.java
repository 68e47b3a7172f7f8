/*
 * Fetches initiator metadata through the injected ClientRestHandler. On success it records a
 * connect-success analytics event and fills the current Parse user's initiator fields once.
 * initiatorData starts the request, and its callback calls trackStoreConnectSuccess before
 * touching the user. It writes the fields and pins the user only while initiatorUsername is still
 * empty, so later successes leave the stored values as they are.
 */
package com.dorvenia.sadakplay.model;

import android.content.Context;

import com.dorvenia.sadakplay.data.InitiatorMetaData;
import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.external.analytics.NameValuePair;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.external.network.ClientRestHandler;
import com.dorvenia.sadakplay.external.api.ResultListener;
import com.dorvenia.sadakplay.model.parse.ParseUtil;
import com.dorvenia.sadakplay.app.util.StringUtils;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class PostSpotConnectionManager {
    public org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(PostSpotConnectionManager.class);
    Context mContext;

    public PostSpotConnectionManager(Context context) {
        this.mContext = context;
        DaggerUtil.inject(this);
    }

    @Inject
    ClientRestHandler clientRestHandler;

    /**
     * connectTime is only passed through to the analytics event as timeTaken; the real work
     * happens in the listener the handler calls back, and a failed fetch does nothing.
     */
    public void initiatorData(final long connectTime) {

        clientRestHandler.fetchInitiatorMetadata(new ResultListener() {
            @Override
            public void onResult(boolean isSuccess, Object metaData) {
                LOG.info("Calling for intiator meta data");
                if (isSuccess) {
                    trackStoreConnectSuccess(connectTime);
                    LOG.info("Got data.");
                    InitiatorMetaData data = (InitiatorMetaData) metaData;
                    ParseUser user = ParseUser.getCurrentUser();
                    // This empty check makes the write happen once: after initiatorUsername holds
                    // a value, the callback only logs.
                    if (StringUtils.isEmpty(user.getString("initiatorUsername"))) { //Data is empty... update
                        AnalyticsTracker.identifyUser(clientRestHandler.getInitiatorMetaData(), mContext, ParseUtil.getUsername(mContext));
                        LOG.info("initiator is empty.... saving to parse...");
                        user.put("initiatorUsername", StringUtils.toSafeString(data.getUsername()));
                        // Depth is stored one deeper than the initiator's, so an initiator depth
                        // of 2 is saved as 3 for this user.
                        user.put("initiatorDepth", data.getDepth() + 1);
                        user.put("initiatorRegion", StringUtils.toSafeString(data.getRegion()));
                        user.put("initiatorRole", StringUtils.toSafeString(data.getRole()));
                        user.put("seedName", StringUtils.toSafeString(data.getSeedName()));
                        LOG.info("saving to parse....");

                        try {
                            // pin stores the user in the local Parse datastore; a ParseException
                            // is printed and the callback carries on.
                            user.pin();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }



                    } else {
                        LOG.info("initiator is not empty....");
                    }
                }
            }
        });
    }

    public void trackStoreConnectSuccess(long connectTime) {
        // track event in analytics
        List<NameValuePair> params = new ArrayList<>();
        // Store name and time are always sent; the four initiator parameters are added only when
        // the handler holds metadata, with role and region passed through toSafeString.
        params.add(new NameValuePair("storeName", clientRestHandler.getServerUsername()));
        params.add(new NameValuePair("timeTaken", connectTime));
        LOG.info("initiator metadata: "+clientRestHandler.getInitiatorMetaData());
        if (clientRestHandler.getInitiatorMetaData()!=null) {
            params.add(new NameValuePair("initiatorUsername", clientRestHandler.getInitiatorMetaData().getUsername()));
            params.add(new NameValuePair("initiatorRole", StringUtils.toSafeString(clientRestHandler.getInitiatorMetaData().getRole())));
            LOG.info("initiator role: "+clientRestHandler.getInitiatorMetaData().getRole());
            params.add(new NameValuePair("initiatorDepth", clientRestHandler.getInitiatorMetaData().getDepth()));
            params.add(new NameValuePair("initiatorRegion", StringUtils.toSafeString(clientRestHandler.getInitiatorMetaData().getRegion())));
        }
        AnalyticsTracker.trackEvent(mContext, "app_connect_store_success", params);
    }
}
