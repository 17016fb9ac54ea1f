/*
 * Produces TLS settings for OkHttp. buildSslParams takes an optional trust manager, an optional
 * BKS client keystore with password and optional certificate streams, and returns an SSLContext
 * socket factory with the X509 trust manager it used. getDefaultSslParams passes none of these,
 * giving the platform default trust manager and no client key. trustAllManager and
 * trustAllHostnames delegate to the platform defaults on each call. Failures while loading keys or
 * certificates are printed and become null, which makes buildSslParams fall back to defaults.
 */
package com.tortemex.http.retrofit;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {

    /**
     * Filled by buildSslParams; RetrofitFactory passes both fields together to OkHttp's
     * sslSocketFactory.
     */
    public static class SslParams {
        public X509TrustManager trustManager;
        public SSLSocketFactory socketFactory;
    }


    /**
     * 按系统默认规则校验证书的信任管理器
     */
    public static X509TrustManager trustAllManager = new X509TrustManager() {
        // Each check obtains a fresh platform default trust manager and delegates to it, so a
        // chain the system store rejects throws CertificateException.
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            systemTrustManager().checkClientTrusted(chain, authType);
        }
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            systemTrustManager().checkServerTrusted(chain, authType);
        }
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // getAcceptedIssuers declares no checked exception, so failing to obtain the manager
            // yields an empty array.
            try {
                return systemTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                return new X509Certificate[0];
            }
        }
    };

    /**
     * 按系统默认规则校验主机名
     */
    public static HostnameVerifier trustAllHostnames = new HostnameVerifier() {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            // Delegates every decision to the default verifier of HttpsURLConnection.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        }
    };

    /**
     * Turns both a missing X509 manager and a NoSuchAlgorithmException into CertificateException,
     * which the trust-manager methods above are allowed to throw.
     */
    private static X509TrustManager systemTrustManager() throws CertificateException {
        try {
            X509TrustManager manager = createDefaultTrustManager();
            if (manager == null) {
                throw new CertificateException("No X509TrustManager available");
            }
            return manager;
        } catch (NoSuchAlgorithmException e) {
            throw new CertificateException(e);
        }
    }

    /**
     * 获取默认参数
     */
    public static SslParams getDefaultSslParams(){
        // With three arguments, certificates is an empty varargs array, so createTrustManagers
        // returns null and the platform default trust manager is chosen. The null keystore and
        // password give no key managers.
        return buildSslParams(null, null, null);
    }

    /**
     * 构建Ssl参数
     */
    private static SslParams buildSslParams(X509TrustManager trustManager,
                                     InputStream bksFile, String password,
                                     InputStream... certificates){

        SslParams sslParams = new SslParams();
        try{
            KeyManager[] keyManagers = createKeyManagers(bksFile, password);
            TrustManager[] trustManagers = createTrustManagers(certificates);

            // Priority: an explicit trust manager, then the first X509 manager from the given
            // certificates, then the platform default.
            if (trustManager == null){
                if (null != trustManagers){
                    trustManager = findX509TrustManager(trustManagers);
                } else {
                    trustManager = createDefaultTrustManager();
                }
            }

            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManager[] tempTrustManagers = {trustManager};
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // keeps the default source.
            sslContext.init(keyManagers, tempTrustManagers, null);
            sslParams.socketFactory = sslContext.getSocketFactory();
            sslParams.trustManager = trustManager;

        } catch (NoSuchAlgorithmException e){
            // Checked exceptions are rethrown as AssertionError, so callers such as
            // createOkHttpClient declare nothing, but a failure ends the call.
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new  AssertionError(e);
        }
        return sslParams;
    }

    /**
     * 获取系统默认的信任管理器
     */
    private static X509TrustManager createDefaultTrustManager() throws NoSuchAlgorithmException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        try {
            // A null KeyStore initialises the factory from the system default certificate store.
            factory.init((KeyStore) null);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
        return findX509TrustManager(factory.getTrustManagers());
    }

    /**
     * 查找X509 信任管理器
     */
    private static X509TrustManager findX509TrustManager(TrustManager[] trustManagers){
        // Returns the first X509 manager in array order, or null if there is none.
        for (TrustManager trustManager: trustManagers) {
            if (trustManager instanceof X509TrustManager){
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

    /**
     * 创建密钥管理器
     */
    private static KeyManager[] createKeyManagers(InputStream bksFile, String password){
        // Both stream and password are required; any load or init failure is printed and gives
        // null.
        if (bksFile == null || password == null) return null;
        try{
            KeyStore clientKS = KeyStore.getInstance("BKS");
            clientKS.load(bksFile, password.toCharArray());

            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(clientKS, password.toCharArray());
            return factory.getKeyManagers();
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 创建信任管理器
     */
    private static TrustManager[] createTrustManagers(InputStream... certificates){
        if (certificates == null || certificates.length <= 0) return null;

        int index = 0;
        try{
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) creates an empty store to receive the certificates below.
            keyStore.load(null);
            for(InputStream certificate: certificates){
                // Aliases are "0", "1" and so on in stream order, so each certificate gets its own
                // entry.
                String certificateAlias = Integer.toString(index++);
                keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));

                try{
                    if (certificate != null) certificate.close();
                } catch (IOException e){
                    e.printStackTrace();
                }
            }

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            return trustManagerFactory.getTrustManagers();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
