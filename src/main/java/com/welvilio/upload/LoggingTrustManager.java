/*
 * Performs certificate checks for the TLS context built in HttpsUploader by delegating them to the
 * platform's default X509 trust manager, writing a debug line to the uploader's logger before each
 * one.
 */
package com.welvilio.upload;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class LoggingTrustManager implements X509TrustManager {
    private com.welvilio.upload.HttpsUploader uploader;

    LoggingTrustManager(com.welvilio.upload.HttpsUploader httpsUploader) {
        uploader = httpsUploader;
    }

    // 使用系统默认的证书校验
    private static X509TrustManager systemTrustManager() throws CertificateException {
        // A null KeyStore makes the factory use the platform default trust store; the first
        // X509TrustManager found is returned, and any factory error is rethrown as
        // CertificateException.
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No system X509TrustManager");
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] xcs, String string) throws CertificateException {
        uploader.logger.debug("trustAllHostscheckClientTrusted");
        systemTrustManager().checkClientTrusted(xcs, string);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] xcs, String string) throws CertificateException {
        uploader.logger.debug("trustAllHostscheckServerTrusted");
        // A new system manager is built for every check; a chain it rejects throws and aborts the
        // handshake.
        systemTrustManager().checkServerTrusted(xcs, string);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array, not the system manager's issuer list.
        return new X509Certificate[0];
    }
}
