/*
 * HTTP server that both peer services run, routing each request by URI prefix to a handler object
 * built once in the constructor. serve answers a set of open routes first, then requires the auth
 * handler to accept the session, except for /paymentResult, before reaching the catalogue,
 * download, payment, bonus and metadata routes; download and start-payment also receive the
 * session data. The constructor must inject before creating handlers, because
 * PaymentRequestHandler receives the injected WalletHandler. Any exception thrown while handling a
 * request becomes a 500 reply.
 */
package com.dorvenia.sadakplay.network.p2p.server;

import android.content.Context;

import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.model.parse.SignupHandler;
import com.dorvenia.sadakplay.model.parse.WalletHandler;
import com.dorvenia.sadakplay.network.p2p.P2PController;
import com.dorvenia.sadakplay.network.p2p.appupdate.VersionResolverHandler;
import com.dorvenia.sadakplay.app.util.AppHelper;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import javax.inject.Inject;

public class NanoServer extends NanoHTTPD {

    private static final org.slf4j.Logger LOG
            = org.slf4j.LoggerFactory.getLogger(NanoServer.class);
    /**
     * Gatekeeper for the protected routes: validateRequest decides access, and getSessionData
     * supplies the AuthSessionData passed to the download and start-payment handlers.
     */
    private final AuthHandler mAuthHandler;
    private final CatalogueHandler mCatalogueHandler;
    private final DownloadHandler mDownloadHandler;
    /**
     * Built with the injected WalletHandler; the other handlers take only the context, and
     * DownloadHandler takes nothing.
     */
    private final PaymentRequestHandler mStartPaymentHandler;
    private final PaymentResultHandler mPaymentResultHandler;
    private final PaymentResponseHandler mPaymentResponseHandler;
    private final APPDownloadHandler mAppDownloadHandler;
    private final VersionResolverHandler mVersionResolverHandler;
    private final AllCatalogueHandler mAllCatalogueHandler;
    private final SadakPlayStoreLocatorHandler sadakPlayStoreLocatorHandler;
    private final ReferBonusHandler mRefererBonusHandler;
    private final InitiatorMetaDataHandler mInitiatorMetadataHandler;
    private final AutoDownloadCatalogueHandler mAutoDownloadCatalogueHandler;
    private final ShareContentHandler mSharedContentHandler;
    private final EventHandler mContentShareAcknowledge;
    private final DownloadCompleteHandler mDownloadCompleteHandler;
    /**
     * Used when building the landing page's app link.
     */
    private Context mContext;

    /**
     * Set by NanoServer$$InjectAdapter during the DaggerUtil.inject call in the constructor.
     */
    @Inject
    P2PController p2PController;
    @Inject
    SignupHandler signupHandler;
    @Inject
    WalletHandler mWalletHandler;
    public NanoServer(Context context, int port) {
        // Only records the port; the socket is opened later, when the owning service calls
        // start().
        super(port);
        LOG.info("NanoServer PORT:"+port);
        // Has to run before the handlers are built: mWalletHandler is null until this call, and
        // PaymentRequestHandler takes it as an argument.
        DaggerUtil.inject(this);
        mContext = context;
        mAuthHandler = new AuthHandler(context);
        mCatalogueHandler = new CatalogueHandler(context);
        // DownloadHandler injects its own ContentTransactionHandler, so it needs no context.
        mDownloadHandler = new DownloadHandler();
        mStartPaymentHandler = new PaymentRequestHandler(context, mWalletHandler);
        mPaymentResultHandler = new PaymentResultHandler(context);
        mPaymentResponseHandler = new PaymentResponseHandler(context);
        mAppDownloadHandler = new APPDownloadHandler(context);
        mVersionResolverHandler = new VersionResolverHandler(context);
        mAllCatalogueHandler = new AllCatalogueHandler(context);
        sadakPlayStoreLocatorHandler = new SadakPlayStoreLocatorHandler(context);
        mRefererBonusHandler = new ReferBonusHandler(context);
        mInitiatorMetadataHandler = new InitiatorMetaDataHandler(context);
        mAutoDownloadCatalogueHandler = new AutoDownloadCatalogueHandler(context);
        mSharedContentHandler = new ShareContentHandler(context);
        mContentShareAcknowledge = new EventHandler(context);
        mDownloadCompleteHandler = new DownloadCompleteHandler(context);
    }

    @Override
    public Response serve(IHTTPSession session) {
        Response response;
        // Rebuilt on every request, including the AppHelper call, even when the page is not
        // returned. Its link points at /apps/<apk file name>, which the /app prefix route below
        // handles.
        String sadakPlayLandingPage="<!DOCTYPE html>\n" +
                "<html>\n" +
                "  <head> \n" +
                "  <meta charset=\"utf-8\">  \n" +
                "  <title>SadakPlay</title> \n" +
                "  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
                "  <!-- HTML5 shim, for IE6-8 support of HTML5 elements -->  \n" +
                "  <!--[if lt IE 9]>     \n" +
                "  <script src=\"http://html5shim.googlecode.com/svn/trunk/html5.js\"></script>\n" +
                "  <![endif]-->  \n" +
                "  <style>\n" +
                "  body {\tfont: 100%/1.0 'Microsoft YaHei','Helvetica Neue',Helvetica,Arial,sans-serif;\n" +
                "  background-color: #fff;\n" +
                "  margin: 0;\n" +
                "  padding: 0;\n" +
                "  }\n" +
                "  header {}\n" +
                "  article {\t\n" +
                "  width:100%;\n" +
                "  max-width:720px;\n" +
                "  clear: both;\n" +
                "  margin: 0 auto;\n" +
                "  margin-top: 20%;\n" +
                "  text-align: center;\n" +
                "  margin-bottom:20%;\n" +
                "  }\n" +
                "  .title{\n" +
                "  margin-top: 4%;margin-bottom: 0%;font-size:2.5em;color:#191919;text-align:center;\n" +
                "  }\n" +
                "  .info{margin-top: 5%;font-size:1.0em;color:#191919;line-height:1.3em;}\n" +
                "  .download {text-align: center;}.download a{font-size:1.8em;padding:0.2em; text-align:center;color:#ffffff;\n" +
                "  margin: 0 auto;width:56%;background-color:#e9573f;border-radius:8px; text-decoration:none;display:block;line-height:1.8em;}\n" +
                "  @media only screen and (min-width: 1080px) {\n" +
                "  article {\twidth:100%;\tmax-width:720px;\tclear: both;\tmargin: 0 auto;\tmargin-top: 5%;\ttext-align: center;\tmargin-bottom:20%;\n" +
                "  }\n" +
                "  }\n" +
                "  </style> \n" +
                "  <!-- Fav and touch icons -->   \n" +
                "  </head>\n" +
                "  <body> \n" +
                "  <header> \n" +
                "  </header>\n" +
                "  <article>  \n" +
                "  <p class=\"title\">Sadak Play</p>  \n" +
                "<h3>Movies On Mobile</h3>    <p class=\"info\">Click download app and install<br>No Internet charges.</p>  \n" +
                "  <div class=\"download\"> \n" +
                "  <a href=\"/apps/"
                + AppHelper.getApkFileName(mContext)
                +"\">Download Free App</a>  \n" +
                "  </div>  \n" +
                "  </article>\n" +
                "  </body>\n" +
                "  </html>";
        // NanoHTTPD gives the path without the query string, so query parameters never affect
        // routing.
        String uri = session.getUri();
        LOG.info("NanoServer Request for new HTTP connection: {}", uri);
        try {
            // Prefixes are tested in order and the first match wins, so /apps/x.apk goes to the
            // app download handler. These open routes and the root page are served without any
            // session check.
            if (uri.startsWith("/app")) {
                response = mAppDownloadHandler.processRequest(session);
            } else if (uri.startsWith("/auth")) {
                response = mAuthHandler.processRequest(session);
            } else if (uri.startsWith("/compare_app")) {
                response = mVersionResolverHandler.processRequest(session);
            } else if (uri.startsWith("/sadakstore")) {
                response = sadakPlayStoreLocatorHandler.processRequest(session);
            } else if (uri.startsWith("/sharecontent")) {
                response = mSharedContentHandler.processRequest(session);
            } else if (uri.startsWith("/shareack")) {
                response = mContentShareAcknowledge.processRequest(session);
            } else if (uri.startsWith("/completedownload")) {
                response = mDownloadCompleteHandler.processRequest(session);
            } else if (uri.equalsIgnoreCase("/")) {
                // Only the exact root path, ignoring case, gets the landing page; every other
                // unmatched path falls through to the auth check.
                response = newFixedLengthResponse(Status.OK,
                                                  "text/html",
                                                  sadakPlayLandingPage);
            } else if (uri.startsWith("/paymentResult") ||
                    mAuthHandler.validateRequest(session)) {
                // A /paymentResult request short-circuits past validateRequest, and its session
                // data is still fetched here even though it was never validated; every other path
                // must pass validateRequest to reach this point.
                AuthSessionData authSessionData = mAuthHandler
                            .getSessionData(session);
                if (uri.startsWith("/catalogue")) {
                    response = mCatalogueHandler.processRequest(session);
                } else if (uri.startsWith("/allcatalogue")) {
                    response = mAllCatalogueHandler.processRequest(session);
                } else if (uri.startsWith("/autodownloadcatalogue")) {
                    response = mAutoDownloadCatalogueHandler
                            .processRequest(session);
                } else if (uri.startsWith(DownloadHandler.URI)) {
                    // DownloadHandler.URI is /download, so any path beginning with it matches.
                    response = mDownloadHandler
                            .processRequest(session, authSessionData);
                } else if (uri.startsWith("/startPayment")) {
                    response = mStartPaymentHandler
                            .processRequest(session, authSessionData);
                } else if (uri.startsWith("/paymentResult")) {
                    response = mPaymentResultHandler.processRequest(session);
                } else if (uri.startsWith("/referbonus")) {
                    response = mRefererBonusHandler.processRequest(session);
                } else if (uri.startsWith(InitiatorMetaDataHandler.URI)) {
                    response = mInitiatorMetadataHandler.processRequest(session);
                } else if (uri.startsWith("/paymentResponse")) {
                    response = mPaymentResponseHandler.processRequest(session);
                } else {
                    // An authenticated request to an unknown path gets 401 with the landing page
                    // as its body.
                    LOG.error("Request path incorrect");
                    response = newFixedLengthResponse(Status.UNAUTHORIZED,
                                                                                "text/html",
                                                                                sadakPlayLandingPage);
                }
            } else {
                // Reached when validateRequest rejects the session for a path that is not open.
                LOG.error("Invalid session key");
                response = newFixedLengthResponse(Status.UNAUTHORIZED, "text/html", "Unauthorized");
            }
        } catch (Exception e) {
            // Catches runtime exceptions too, such as a null current user in the metadata handler
            // or a missing download path, and replies 500.
            LOG.error("Internal server error", e);
            response = newFixedLengthResponse(Status.INTERNAL_ERROR,
                                              "text/html",
                                              "Oops, something went wrong");
        }
        return response;
    }
}
