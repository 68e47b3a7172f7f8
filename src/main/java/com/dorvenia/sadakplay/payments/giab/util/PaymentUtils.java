package com.dorvenia.sadakplay.payments.giab.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.model.parse.ParseUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Developer payload and purchase signature check for Google in-app billing.
 */
public class PaymentUtils {
    static final Logger LOG = LoggerFactory.getLogger(PaymentUtils.class.getSimpleName());

    /** Names the buyer in the purchase, so a purchase can be traced back to this user. */
    public static String getDeveloperPayload(Context context) {
        return ParseUtil.getUsername(context);
    }

    /**
     * True only when signature is a valid SHA1withRSA signature of signedData under the app's
     * licence key (AppConfig.appTitle, the config's googleLicenseKey). Anything missing or
     * malformed fails.
     */
    public static boolean verifySignature(Context context, String signedData, String signature) {
        String base64PublicKey = AppConfig.appTitle;
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(base64PublicKey)) {
            LOG.error("Purchase verification failed: missing data, signature or key.");
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            LOG.error("Purchase verification failed", e);
            return false;
        }
    }
}
