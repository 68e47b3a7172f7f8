/*
 * Holds one Retrofit proxy per backend interface in static fields, all built from a single
 * RestAdapter. A static initializer builds them against PeerConfig.senderBase() the first time the
 * class is used. Calling initServices with another address replaces the adapter and every proxy,
 * so callers should read the fields at call time rather than keep old references. Every adapter
 * shares one Gson converter and error handler, and uses an OkHttp client that gives POST requests
 * without a body an empty JSON body.
 */
package com.dorvenia.sadakplay.external.api;

import com.squareup.okhttp.OkHttpClient;
import com.google.gson.Gson;
import com.dorvenia.sadakplay.network.p2p.PeerConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedByteArray;

/**
 * this class is used to communicate with the backend with network requests
 */

public class ApiClient {
    public static ReferBonusService referBonusService;
    public static CatalogueService catalogueService;
    public static AppDownloadService appDownloadService;
    public static ShareService shareService;
    public static AuthService authService;
    public static PaymentService paymentService;
    static RestAdapter restAdapter;
    public static AppCompareService appCompareService;
    public static StoreLocatorService storeLocatorService;
    /**
     * One converter, shared by every adapter this class builds.
     */
    static Converter converter = new GsonConverter(new Gson());
    public static InitiatorMetadataService initiatorMetadataService;

    static {
        // Runs once, when the class is first loaded, so the services can be used before any
        // explicit initServices call.
        initServices(PeerConfig.senderBase());
    }

    /**
     * Synchronized on ApiClient.class, so two rebuilds cannot mix their assignments, but readers
     * of the fields are not synchronized.
     */
    public synchronized static void initServices(String serverAddress) {
        restAdapter = createRestAdapter(serverAddress);
        shareService = restAdapter.create(ShareService.class);
        authService = restAdapter.create(AuthService.class);
        paymentService = restAdapter.create(PaymentService.class);
        appCompareService = restAdapter.create(AppCompareService.class);
        storeLocatorService = restAdapter.create(StoreLocatorService.class);
        appDownloadService = restAdapter.create(AppDownloadService.class);
        catalogueService = restAdapter.create(CatalogueService.class);
        referBonusService = restAdapter.create(ReferBonusService.class);
        initiatorMetadataService = restAdapter.create(InitiatorMetadataService.class);
    }

    public static RestAdapter createRestAdapter(String serverAddress) {
        OkHttpClient okHttpClient = new OkHttpClient();
        // Only the read timeout changes; the connect and write timeouts stay at the OkHttp
        // defaults.
        okHttpClient.setReadTimeout(45, TimeUnit.SECONDS);

        final OkClient okClient = new OkClient(okHttpClient);
        return new RestAdapter.Builder().setEndpoint(serverAddress).setConverter(converter).setErrorHandler(new ParseErrorHandler())
                .setClient(new Client() {
                    // a @POST without @Body reaches OkHttp with no body, which OkHttp 2.7 refuses
                    @Override
                    public Response execute(Request request) throws IOException {
                        // Only POST requests without a body are changed; GET requests and POST
                        // requests that have a body pass through as they are. Every POST in these
                        // service interfaces sends only @Query values, so each one takes this
                        // path.
                        if (request.getBody() == null && "POST".equals(request.getMethod())) {
                            // Keeps the method, URL and headers, and adds a zero-length body typed
                            // application/json.
                            request = new Request(request.getMethod(), request.getUrl(), request.getHeaders(), new TypedByteArray("application/json", new byte[0]));
                        }
                        return okClient.execute(request);
                    }
                }).build();
    }
}
