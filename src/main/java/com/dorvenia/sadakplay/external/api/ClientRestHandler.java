/*
 * Wraps the app's Retrofit calls to a peer device's REST server: authentication, catalogue and
 * shared-content fetches, download and acknowledgement posts, and payment request and response. A
 * successful authentication stores the returned AuthResponse in restAuthResponse, and a failed one
 * clears it. The metadata, catalogue and payment calls read the session key from that field, so an
 * authenticate call must succeed first. Each method calls ApiClient.initServices with the base it
 * needs right before using a service, since consecutive calls target different bases. Results
 * arrive asynchronously as a success flag plus a payload or the RetrofitError.
 */
package com.dorvenia.sadakplay.external.api;

import android.content.Context;

import com.dorvenia.sadakplay.data.InitiatorMetaData;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.model.ContentRepository;
import com.dorvenia.sadakplay.model.parse.ParseErrorHandler;
import com.dorvenia.sadakplay.model.parse.ParseUtil;
import com.dorvenia.sadakplay.model.parse.SessionLogger;
import com.dorvenia.sadakplay.model.parse.WalletManager;
import com.dorvenia.sadakplay.network.p2p.data.AuthResponse;
import com.dorvenia.sadakplay.network.p2p.data.PaymentRequest;
import com.dorvenia.sadakplay.network.p2p.PeerConfig;
import com.dorvenia.sadakplay.app.ui.callback.ResultCallback;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.app.util.NetworkUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lombok generates a getter per field, including the getRestAuthResponse used by the server
 * getters at the end, plus field-based equals, hashCode and toString.
 */
@Getter
@EqualsAndHashCode
@ToString
public class ClientRestHandler {
    static final Logger LOG = LoggerFactory.getLogger(ClientRestHandler.class.getSimpleName());
    Context mContext;
    private ResultListener restResponceListener;
    /**
     * Result of the last authentication. It is null before any succeeds and after one fails, and
     * several methods check it before sending.
     */
    AuthResponse restAuthResponse;
    /**
     * Last metadata received by fetchInitiatorMetadata, set before its listener runs.
     */
    InitiatorMetaData initiatorMetaData;
    private WalletManager mWalletHandler;
    /**
     * Server username recorded by each successful catalogue fetch.
     */
    String lastServerUsername;
    private ResultListener listener;


    /**
     * Keeps the context that supplies preferences, credentials, device id and package name to
     * every request.
     */
    public ClientRestHandler(Context context,WalletManager walletHandler,ParseErrorHandler parseErrorHandler){
        this.mContext = context;
        this.mWalletHandler = walletHandler;
    }

    /**
     * Authenticates against the sender base using the stored SKU id, the credentials, package
     * name, first name, device id and current time in milliseconds, passing sse through unchanged.
     * The synchronized lock only covers issuing the request; the Retrofit callback runs later,
     * outside it.
     */
    public synchronized void authenticate(String sse, final ResultListener resultListener) {
        LOG.info("Authentication initiated clientRestHandler......."+sse);
        ApiClient.initServices(PeerConfig.senderBase());
        ApiClient.authService.getAuth(AppPreferences.getPrePackageSkuid(mContext), "YOUR_APP_KEY", ParseUtil.getUsername(mContext), ParseUtil.getPassword(mContext), mContext.getPackageName(), ParseUtil.getUserFirstName(mContext), NetworkUtils.getDeviceId(mContext), new Date().getTime(), sse, new Callback<AuthResponse>() {
            public void handleAuth(final AuthResponse authResponse, Response response) {
                LOG.info("Rest auth before assign: " + authResponse);
                restAuthResponse = authResponse;
                LOG.info("Rest auth after assign: " + restAuthResponse);
                // Logs the session under the CLIENT role before notifying the listener;
                // authenticateWithHost does no such logging.
                new SessionLogger(mContext).logSession(authResponse.getServerFirstname(), authResponse.getServerUsername(), authResponse.serverTxnTime, authResponse.getSkuId(), "CLIENT");
                if (resultListener != null) {
                    resultListener.onResult(true, authResponse);
                }
            }

            @Override
            public void success(AuthResponse authResponse, Response response) {
                handleAuth(authResponse, response);
            }

            @Override
            public void failure(RetrofitError error) {
                LOG.info("Problem during authentication process: " + error.getMessage());
                // Clears any earlier session so methods that check restAuthResponse stop using a
                // stale key.
                restAuthResponse = null;
                if (resultListener != null) {
                    resultListener.onResult(false, error);
                }
            }
        });
    }

    /**
     * Authenticates against a consumer base built from sse. It sends NOSKUID in place of a stored
     * SKU id and PeerConfig.peerHost in place of sse, and stores or clears the response as
     * authenticate does.
     */
    public void authenticateWithHost(String sse, final ResultListener resultListener){
        LOG.info("Authentication initiated clientresthandler......."+sse);
        ApiClient.initServices(PeerConfig.consumerBase(sse));
        ApiClient.authService.getAuth("NOSKUID", "YOUR_APP_KEY", ParseUtil.getUsername(mContext), ParseUtil.getPassword(mContext), mContext.getPackageName(), ParseUtil.getUserFirstName(mContext), NetworkUtils.getDeviceId(mContext), new Date().getTime(), PeerConfig.peerHost, new Callback<AuthResponse>() {
            public void handleAuth(final AuthResponse authResponse, Response response) {
                LOG.info("Rest auth before assign: " + authResponse);
                restAuthResponse = authResponse;
                LOG.info("Rest auth after assign: " + restAuthResponse);
                if (resultListener != null) {
                    resultListener.onResult(true, authResponse);
                }
            }

            @Override
            public void success(AuthResponse authResponse, Response response) {
                handleAuth(authResponse, response);
            }

            @Override
            public void failure(RetrofitError error) {
                LOG.info("Problem during authentication process: " + error.getMessage());
                restAuthResponse = null;
                if (resultListener != null) {
                    resultListener.onResult(false, error);
                }
            }
        });
    }

    /**
     * Fetches initiator metadata with the stored session key. Without a prior successful
     * authentication, no request is sent and resultListener is never called. resultListener must
     * be non-null here, unlike in authenticate.
     */
    public void fetchInitiatorMetadata( final ResultListener resultListener){
        LOG.info("restAuthresponse: " + restAuthResponse);
        if(restAuthResponse != null){
            ApiClient.initServices(PeerConfig.senderBase());
            ApiClient.initiatorMetadataService.getInitiatorMetadata(restAuthResponse.getSessionKey(), new Callback<InitiatorMetaData>() {
                public void handleInitiatorMetaData(InitiatorMetaData metaData, Response response) {
                    // Cached before onResult so the listener can also read it through
                    // getInitiatorMetaData.
                    initiatorMetaData = metaData;
                    LOG.info("Initiator data from seller: " + metaData);
                    resultListener.onResult(true,metaData);
                }

                @Override
                public void success(InitiatorMetaData metaData, Response response) {
                    handleInitiatorMetaData(metaData,response);

                }

                @Override
                public void failure(RetrofitError error) {
                    resultListener.onResult(false,error);
                }
            });
        }
    }

    /**
     * Posts the download status of id for the current username. The callback gets the raw response
     * and null on success, or null and the error on failure.
     */
    public void postDownloadStatus(String id, final ResultCallback resultCallback) {
        LOG.info("post download status "+id);
        ApiClient.initServices(PeerConfig.senderBase());
        ApiClient.shareService.postDownloadStatus(id, ParseUtil.getUsername(mContext), new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                LOG.info("download status post success");
                if (resultCallback != null) {
                    resultCallback.onResult(response2, null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                LOG.info("download status post failure "+error.getMessage());
                if (resultCallback != null) {
                    resultCallback.onResult(null, error);
                }
            }
        });
    }

    /**
     * Requests the catalogue for the repository's content types with the session key. Like
     * fetchInitiatorMetadata, it sends nothing when not authenticated.
     */
    public void fetchCatalogue(ContentRepository contentRepository, final ResultListener resultListener){

        LOG.info("restAuthresponse: " + restAuthResponse);
        if(restAuthResponse != null){
            ApiClient.initServices(PeerConfig.senderBase());
            ApiClient.shareService.getCatalogue(restAuthResponse.getSessionKey(), contentRepository.getTypes(), new Callback<List<Video>>() {
                public void handleCatalogue(List<Video> sellerContentItems, Response response) {
                    LOG.info("total seller contentItems after fetch: " + sellerContentItems.size());
                    resultListener.onResult(true, sellerContentItems);
                    // Set after onResult returns, so a listener reading lastServerUsername still
                    // sees the value from the previous fetch.
                    lastServerUsername = restAuthResponse.getServerUsername();
                }

                @Override
                public void success(List<Video> videoCollection, Response response) {
                    handleCatalogue(videoCollection,response);
                }

                @Override
                public void failure(RetrofitError error) {
                    resultListener.onResult(false,error);
                }
            });
        }

    }
    /**
     * Unlike fetchCatalogue, this reports a missing session at once as onResult(false, Exception).
     * On success it casts the payload back to List<Video> and relays it; a failure relays the
     * error object unchanged.
     */
    public void fetchCatalogueAuthenticated(final ContentRepository contentRepository, final ResultListener resultListener) {
        LOG.info("restAuthResponse: " + restAuthResponse);
        if (restAuthResponse == null) {
            resultListener.onResult(false, new Exception("Not authenticated!"));
        } else {
            fetchCatalogue(contentRepository, new ResultListener() {
                @Override
                public void onResult(boolean found, Object object) {
                    if(found){
                        List<Video> sellerContentItems = (List<Video>)object;
                        LOG.info("total seller contentItems after fetch: " + sellerContentItems.size());
                        resultListener.onResult(true, sellerContentItems);
                    } else {
                        resultListener.onResult(false, object);
                    }
                }
            });
        }

    }

    /**
     * Asks the sender base for a shared video and hands the received Video to the listener; no
     * session key is needed.
     */
    public void fetchSharedContent(final ResultListener resultListener){
        ApiClient.initServices(PeerConfig.senderBase());
        ApiClient.shareService.getSharedContent("", new Callback<Video>() {
            public void handleSharedVideo(Video video, Response response) {
                LOG.info("shared video received,start download " + video.getSkuId()+ " " + video.getTitle());
                resultListener.onResult(true,video);
            }

            @Override
            public void success(Video video, Response response) {
                handleSharedVideo(video,response);

            }

            @Override
            public void failure(RetrofitError error) {
                LOG.error("error in sharedvideo ",error);
                resultListener.onResult(false,error);
            }
        });

    }

    /**
     * Acknowledges skuId to the peer at url, sending the user's first name and the given key map.
     * The Video in the response goes to the listener.
     */
    public void postAck(String skuId, Map<String, String> keys, String url,final ResultListener resultListener) {
        LOG.info("postACK called for "+keys);
        String base = PeerConfig.consumerBase(url);
        LOG.info("Base url: "+base);
        ApiClient.initServices(base);
        ApiClient.shareService.postACK(skuId, ParseUtil.getUserFirstName(mContext), keys, new Callback<Video>() {
            public void handleAck(Video content, Response response) {
                LOG.info("post ack response success");
                resultListener.onResult(true,content);
            }

            @Override
            public void success(Video content, Response response) {
                handleAck(content,response);

            }

            @Override
            public void failure(RetrofitError error) {
                LOG.error("post ack response failure",error);
                resultListener.onResult(false,error);
            }
        });
    }

    /**
     * Asks the peer at serverIp to start a payment of amount, sending this device's own consumer
     * base URL as a parameter. It needs restAuthResponse to be set, since its session key is read
     * directly.
     */
    public void startPayment(String serverIp, final ResultListener resultListener, int amount){
        ApiClient.initServices(PeerConfig.consumerBase(serverIp));
        String value = PeerConfig.consumerBase(NetworkUtils.getIpAddress2(mContext));

        String msg = "";
        try {
            // Encoding makes the address a single parameter value: for example ':' becomes %3A and
            // '/' becomes %2F. UTF-8 is a charset every Java runtime must support, so the catch is
            // not reached in practice.
            msg = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LOG.error(e.getMessage());
        }
        String url = msg;
        String sessionKey = restAuthResponse.getSessionKey();
        LOG.info("initPayment with " + url + " " + amount +serverIp);
        ApiClient.paymentService.startPayment(sessionKey, ParseUtil.getUsername(mContext), ParseUtil.getUserFirstName(mContext), url, amount, new Date().getTime(), 2, new Callback<PaymentRequest>() {
            @Override
            public void success(final PaymentRequest pr, Response response) {
                LOG.info("successful "+response.getStatus()+", pr: "+pr);
                resultListener.onResult(true,pr);
            }


            @Override
            public void failure(RetrofitError error) {
                LOG.info("failed in startpayment: " + error.getMessage());
                resultListener.onResult(false,error);
            }
        });
    }
    /**
     * Sends the accept or reject decision for payRequest to the sender base with the session key.
     * When not authenticated it reports onResult(false, null), so the target can be null.
     * resultListener may be null throughout this method.
     */
    public void sendPaymentResponse(final PaymentRequest payRequest, boolean isAccepted, final ResultListener resultListener){
        if (restAuthResponse == null) {
            LOG.info("pendingPaymentResponseToSender returning since restAuthResponse  is null");
            if(resultListener != null)
                resultListener.onResult(false,null);
        } else {
            ApiClient.initServices(PeerConfig.senderBase());
            String key = restAuthResponse.getSessionKey();
            ApiClient.paymentService.paymentResponse(key, payRequest, isAccepted, new Callback<PaymentRequest>() {
                public void handlePaymentResponse(PaymentRequest paymentRequest, Response response) {
                    LOG.info("Payment Response: " + paymentRequest + " " + response);
                    if (resultListener != null) {
                        resultListener.onResult(true, paymentRequest);
                    }
                }

                @Override
                public void success(PaymentRequest paymentRequest, Response response) {
                    handlePaymentResponse(paymentRequest,response);

                }

                @Override
                public void failure(RetrofitError error) {
                    LOG.error(error.getMessage());
                    if (resultListener != null) {
                        resultListener.onResult(false, error);
                    }
                }
            });
        }
    }

    /**
     * These server getters fall back to an empty string when no authentication response is held.
     */
    public String getServerUsername() {
        AuthResponse authResponse = getRestAuthResponse();
        return authResponse != null ?  authResponse.getServerUsername():"";
    }

    public String getServerImei() {
        AuthResponse authResponse = getRestAuthResponse();
        return authResponse != null ?  authResponse.getServerImei():"";
    }

    /**
     * With no auth response, the current time is returned, so callers still get a timestamp.
     */
    public long getServerTxnTime() {
        AuthResponse authResponse = getRestAuthResponse();
        return authResponse != null ?  authResponse.getServerTxnTime():new Date().getTime();
    }

}
