/*
 * Reads the app configuration from Parse, either from the server or from the local datastore that
 * holds earlier pinned results. applyConfig copies the first row's fields into static fields of
 * AppConfig and ImageConfig. fetchConfigFromLocal applies the pinned copy and then starts a server
 * fetch that refreshes it. ensureConfig treats a null AppConfig.playTimeLottery as "nothing
 * applied yet" and picks a server or local read by network state. loadRandomTab builds on
 * ensureConfig. Results come back later through ResultCallback.
 */
package com.dorvenia.sadakplay.model.parse;

import android.content.Context;

import com.dorvenia.sadakplay.network.p2p.ImageConfig;
import com.dorvenia.sadakplay.app.ui.callback.ResultCallback;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.NetworkUtils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.List;
import java.util.Random;

/**
 * Loads the app configuration from Parse and applies it to {@link AppConfig}.
 */
public class ConfigManager {
    static org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(ConfigManager.class.getSimpleName());
    Context mContext;
    /**
     * Static, so every instance shares the handler from the latest two-argument constructor; the
     * other constructors leave it as it was.
     */
    static ParseErrorHandler mParseErrorHandler;

    public ConfigManager(Context context,ParseErrorHandler parseErrorHandler) {
        mContext = context;
        mParseErrorHandler=parseErrorHandler;
    }
    public ConfigManager(Context context) {
        mContext = context;
    }
    public ConfigManager() {

    }


    /**
     * Only the first Config row is applied. The rows are pinned so fetchConfigFromLocal can
     * find them later. The callback gets true only when at least one row arrived; an empty result
     * gives false with no exception.
     */
    public synchronized void fetchConfigFromParse(final ResultCallback resultCallback) {
        // findInBackground returns at once; done runs later with either the rows or an exception.
        com.dorvenia.sadakplay.data.parse.AppConfig.getQuery().findInBackground(new FindCallback<com.dorvenia.sadakplay.data.parse.AppConfig>() {
            @Override
            public void done(List<com.dorvenia.sadakplay.data.parse.AppConfig> list, ParseException e) {
                if (e == null) {

                    LOG.info("FETCH CONFIG " + list + " " + list.size());
                    if (list.size() > 0) {
                        applyConfig(list.get(0));
                        // The pin is wrapped so that a failure there still lets the callback
                        // report true.
                        try {
                            com.dorvenia.sadakplay.data.parse.AppConfig.pinAllInBackground(list);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        if (resultCallback != null) resultCallback.onResult(true, null);
                    } else
                        if (resultCallback != null) resultCallback.onResult(false, null);
                }
                else
                {
                    mParseErrorHandler.handleError(e);
                    if (resultCallback != null) resultCallback.onResult(false, e);
                }
            }
        });
    }


    public synchronized void fetchConfig() {
        fetchConfigFromParse(null);
    }

    /**
     * Unlike the server fetch, the callback here gets the raw list and exception from the local
     * query, not a boolean.
     */
    public synchronized void fetchConfigFromLocal(final ResultCallback resultCallback) {

        ParseQuery<com.dorvenia.sadakplay.data.parse.AppConfig> q2 = com.dorvenia.sadakplay.data.parse.AppConfig.getQuery();

        q2.fromLocalDatastore().findInBackground(new FindCallback<com.dorvenia.sadakplay.data.parse.AppConfig>() {
            @Override
            public void done(List<com.dorvenia.sadakplay.data.parse.AppConfig> list, ParseException e) {

                LOG.info("FETCH CONF IN BG " + list + " E " + e);

                if (list != null) {
                    if (list.size() > 0) {
                        applyConfig(list.get(0));
                    }
                }

                // A server refresh starts whatever the local outcome was, with no callback, so
                // newer values reach AppConfig later through applyConfig.
                fetchConfigFromParse(null);


                if (resultCallback != null) {
                    // This runs right after the refresh starts, so the result reflects only the
                    // locally pinned data.
                    resultCallback.onResult(list, e);
                }
            }
        });
    }

    /**
     * Each call overwrites every assigned static field with the values from conf.
     */
    public void applyConfig(com.dorvenia.sadakplay.data.parse.AppConfig conf) {
        AppConfig.referralAmount = conf.getReferralAmount();
        AppConfig.minRedeemCoins = conf.getConversionMinAmount();
        AppConfig.redeemMessage = conf.getPaytmConversionDescription();
        AppConfig.supportPhone = conf.getSadakSupportWhatsappContact();
        AppConfig.supportEmail = conf.getSadakSupportEmail();
        AppConfig.shareReferralAmount = conf.getShareReferralAmount();
        AppConfig.partnersEmail = conf.getSadakBecomePartnerEmail();
        AppConfig.sellersEmail = conf.getSadakBecomeSellerEmail();
        AppConfig.spotsEmail = conf.getSadakRequestSpotsEmail();
        AppConfig.contentZipExtension = conf.getSadakContentZipExtension();
        AppConfig.contentTypesCsv = conf.getContentsTabOrder();
        ImageConfig.hosts = conf.getDownloadSubDomains();
        AppConfig.splashInfo = AppHelper.splitLimited(conf.getSplashInfo(), false, 0);
        AppConfig.appTitle = conf.getGoogleLicenseKey();
        AppConfig.playTimeLottery = conf.getPlayTimeLottery();
        AppConfig.pageSize = conf.getPageSize();
        AppConfig.genreFilters = conf.getInAppSkuListWithCoins();
        AppConfig.latestVersionCode = conf.getVersionCode();
        AppConfig.latestVersionName = conf.getVersionName();
        AppConfig.whatIsNew = conf.getWhatIsNew();

        String[] langs = AppHelper.splitLimited(conf.getListSupportedLanguages(), false, 0);
        String[] locales = AppHelper.splitLimited(conf.getListSupportedLanguagesLocale(), false, 0);
        // The language pair is replaced only when both arrays are non-null, non-empty and the same
        // length, which keeps each language matched by index to its locale; for example, 3
        // languages with 2 locales leaves the previous values in place.
        if (langs != null && locales != null) if (langs.length > 0 && langs.length == locales.length) {
            AppConfig.languages = langs;
            AppConfig.localizedLanguages = locales;
        }

        LOG.info("FETCH CONF LAN" + locales + " " + langs + " ");

        AppConfig.contentTypes = conf.getContentTypes();
        AppConfig.movieGenres = conf.getGenres();
        AppConfig.songGenres = conf.getSongGenres();

        AppConfig.languageList = conf.getDownloadableLanguages();
        AppConfig.providerNames = conf.getSupportedPlayersList();
        AppConfig.allFilterTypes = conf.getCuratedListTabOrder();
        AppConfig.directRating = conf.isDirectRating();

        LOG.info("CONFIG "+AppConfig.allFilterTypes.size()+" "+mContext);

        if (mContext != null) {

            LOG.info("TAB SIZE "+AppConfig.allFilterTypes.size());

        }
    }

    /**
     * A null playTimeLottery marks that no config has been applied yet.
     */
    public void ensureConfig(final ResultCallback resultCallback) {
        if (AppConfig.playTimeLottery == null) {
            if (NetworkUtils.isConnectedToOtherNetwork(mContext)) {
                fetchConfigFromParse(new ResultCallback() {
                    @Override
                    public void onResult(Object object, Exception e) {

                        // Boolean.TRUE.equals turns the Object result into a boolean and yields
                        // false for null or any non-true value.
                        if (resultCallback != null)
                            resultCallback.onResult(Boolean.TRUE.equals(object), e);
                    }
                });
            } else {
                // The local read is asynchronous, so the result is reported once the
                // pinned config has been applied.
                fetchConfigFromLocal(new ResultCallback() {
                    @Override
                    public void onResult(Object object, Exception e) {
                        if (resultCallback != null)
                            resultCallback.onResult(AppConfig.playTimeLottery != null, null);
                    }
                });
            }
        } else {
            // The config is already applied, so success is reported without a query.
            if (resultCallback != null)
                resultCallback.onResult(true, null);
        }
    }

    // Reports a randomly picked entry of AppConfig.playTimeLottery, or 1 when none is configured.
    public void loadRandomTab(final ResultCallback resultCallback) {
        if (AppConfig.playTimeLottery == null) {
            ensureConfig(new ResultCallback() {
                @Override
                public void onResult(Object object, Exception e) {
                    // The cast is safe here because ensureConfig always reports a Boolean.
                    if ((Boolean) object && e == null) {
                        if (resultCallback != null)
                            resultCallback.onResult(
                                    AppConfig.playTimeLottery != null &&
                                            AppConfig.playTimeLottery.size() > 0 ? AppConfig.playTimeLottery.get(new Random()
                                            .nextInt(AppConfig.playTimeLottery.size())).intValue() : 1, null);
                    } else {
                        // On failure the caller gets false and the exception unchanged, not a tab
                        // number.
                        if (resultCallback != null)
                            resultCallback.onResult(object, e);
                    }
                }
            });
        } else {
            // With playTimeLottery [5, 10], the callback gets 5 or 10 with equal chance.
            if (resultCallback != null)
                resultCallback.onResult(
                        AppConfig.playTimeLottery != null &&
                                AppConfig.playTimeLottery.size() > 0 ? AppConfig.playTimeLottery.get(new Random()
                                .nextInt(AppConfig.playTimeLottery.size())).intValue() : 1, null);
        }
    }
}
