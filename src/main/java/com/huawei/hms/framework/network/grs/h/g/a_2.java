/*
 * Supplies TLS pieces for this package: one shared hostname verifier and an SSL socket factory
 * built from a key store file in the app's assets. The asset name is the string GrsApp returns for
 * getBrand("/") joined with grs_sp.bks, so each brand value reads its own store.
 */
package com.huawei.hms.framework.network.grs.h.g;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsApp;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import ssl.SecureSslSocketFactory;
import ssl.SecureX509TrustManager;

import verifier.SecureHostnameVerifier;

public class a_2 {

    /**
     * Created once when the class loads and returned by every call to a(), so all callers share
     * one verifier instance.
     */
    private static final HostnameVerifier a = new SecureHostnameVerifier();

    public static HostnameVerifier a() {
        return a;
    }

    /**
     * Builds a socket factory trusting the brand's bundled "grs_sp.bks" key store.
     */
    public static SSLSocketFactory a(final Context context) {
        // Any I/O or key setup failure is rethrown as AssertionError, an unchecked error, so
        // callers face no checked exception.
        try {
            String brand = GrsApp.getInstance().getBrand("/");
            // try-with-resources closes the asset stream once the trust manager has read it, even
            // if construction throws.
            try (InputStream ins = context.getAssets().open(brand + "grs_sp.bks")) {
                SecureX509TrustManager ks = new SecureX509TrustManager(ins, "");
                return new SecureSslSocketFactory(ks);
            }
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
            throw new AssertionError(e);
        }
    }
}
