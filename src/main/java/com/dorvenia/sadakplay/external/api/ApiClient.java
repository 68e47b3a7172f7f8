package com.dorvenia.sadakplay.external.api;

import com.squareup.okhttp.OkHttpClient;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;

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
    static Converter converter = new GsonConverter(new Gson());
    public static InitiatorMetadataService initiatorMetadataService;

    static {
        initServices("http://192.168.43.1:8765");
    }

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
        okHttpClient.setReadTimeout(45, TimeUnit.SECONDS);

        return new RestAdapter.Builder().setEndpoint(serverAddress).setConverter(converter).setErrorHandler(new ParseErrorHandler())
                .setClient(new OkClient(okHttpClient)).build();
    }
}
