/*
 * Wraps a preconfigured SoapClient to ask the remote service about an app version. The constructor
 * builds an OkHttp client pinned to the endpoint host with two certificate hashes from Firebase
 * Remote Config, and it fills the SOAP security header. checkVersion sets the method and three
 * parameters on that shared client, calls it, and extracts the text of the result element. It
 * returns fixed messages instead of throwing when the call or parsing fails.
 */
package app.net;

import java.util.ArrayList;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import okhttp3.CertificatePinner;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import tr.com.jalvelix.android.Helper.AppGlobals;

public final class VersionChecker {

    /**
     * These same list objects are handed to soapClient in checkVersion, so clearing and refilling
     * them here changes what the client sends.
     */
    public final ArrayList paramNames;
    public final ArrayList paramValues;
    public final SoapClient soapClient;
    private static final String ENDPOINT = "https://gateway.example/mobile.xml/service.asmx";


    public VersionChecker()  {
        String SSL_key;
        String SSL_key_backup;

        FirebaseRemoteConfig remoteConfig;

        remoteConfig =  FirebaseRemoteConfig.getInstance();
        SSL_key=remoteConfig.getString("SSL_key");
        SSL_key_backup=remoteConfig.getString("SSL_key_backup");

        CertificatePinner.Builder pinnerBuilder = new CertificatePinner.Builder();
        // Two pins are registered for the same host, and a connection is accepted when the server
        // chain matches either hash, so one key can replace the other without breaking calls.
        pinnerBuilder.add(HttpUrl.get(ENDPOINT).host(), new String[]{"sha256/".concat(SSL_key)});
        pinnerBuilder.add(HttpUrl.get(ENDPOINT).host(), new String[]{"sha256/".concat(SSL_key_backup)});
        CertificatePinner certificatePinner=pinnerBuilder.build();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.certificatePinner(certificatePinner);

      soapClient =new SoapClient();
      paramNames=new ArrayList();
      paramValues=new ArrayList();

        soapClient.namespace="https://services.example/";
        soapClient.endpoint=ENDPOINT;
        soapClient.soapAction="";
        soapClient.methodName="";
        soapClient.httpClient=builder.build();
        soapClient.paramNames=new ArrayList();
        soapClient.paramValues=new ArrayList();
        soapClient.headerName="";
        soapClient.headerNames=new ArrayList();
        soapClient.headerValues=new ArrayList();


          soapClient. headerName="ServiceSecuritySoapHeader";
        ArrayList headerNames = new ArrayList();
        headerNames.add("CLIENT_CODE");
        headerNames.add("CLIENT_USERNAME");
        headerNames.add("CLIENT_PASSWORD");
        headerNames.add("CLIENT_TOKEN");
        soapClient.headerNames =headerNames;

        ArrayList headerValues = new ArrayList();
        headerValues.add("YOUR_CLIENT_CODE");
        headerValues.add("Android");
        headerValues.add("YOUR_CLIENT_PASSWORD");
        // The token is read once, here; a later change to AppGlobals' token does not reach this
        // instance's header.
        headerValues.add(AppGlobals.getInstance().token);
        soapClient.headerValues =headerValues;

    }


    /**
     * Returns the trimmed result text when it contains '#', "SSL_ERROR" for TLS failures, and
     * otherwise one of three fixed messages. None of those messages contains '#', so a caller can
     * tell success apart by checking for that character.
     */
    public final String checkVersion(String version, String appType) {
        soapClient.methodName="Surum_Kontrol";
        soapClient.soapAction="https://services.example/Surum_Kontrol";
        // A second call on this instance sends only its own parameters.
        paramNames.clear();
        paramValues.clear();
        paramNames.add("Surum");
        paramNames.add("Uygulama_Tip");
        paramNames.add("Kod");

        paramValues.add(version);
        paramValues.add(appType);
        paramValues.add("TRM");

        // Assigning the same list objects again keeps soapClient in step with the lists cleared
        // and refilled above.
        soapClient.paramNames=paramNames;
        soapClient.paramValues=paramValues;

        try {
            String result = soapClient.callService();

            // SSL_ERROR kontrolü
            if ("SSL_ERROR".equals(result)) {
                return "SSL_ERROR";
            }



            String surum;

            try {
                surum = null;

                try {
                    String hedefTag = "<Surum_KontrolResult>";
                    String kapanisTag = hedefTag.replace("<", "</");

                    // The first opening tag and the first closing tag are used. For example,
                    // "<Surum_KontrolResult> 2#1 </Surum_KontrolResult>" yields "2#1". If the
                    // closing tag comes first, substring throws, which is caught below and leaves
                    // surum null.
                    int startIndex = result.indexOf(hedefTag);
                    int endIndex = result.indexOf(kapanisTag);

                    if (startIndex != -1 && endIndex != -1) {
                        surum = result.substring(startIndex + hedefTag.length(), endIndex).trim();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                // A missing element and a value without '#' both end up as the same invalid-format
                // message.
                if (surum == null || !surum.contains("#")) {
                    surum = "Geçersiz yanıt formatı.";
                }
            } catch (Exception e) {
                e.printStackTrace();
                surum = "Yanıt işlenirken bir hata oluştu.";
            }
            return surum;

        } catch (Exception e) {
            e.printStackTrace();


            // callService wraps its failures in a RuntimeException, so the original TLS exception
            // appears as the cause here.
            if (e.getCause() instanceof SSLHandshakeException ||
                    e.getCause() instanceof SSLPeerUnverifiedException ||
                    e instanceof SSLHandshakeException ||
                    e instanceof SSLPeerUnverifiedException) {
                return "SSL_ERROR";
            }

            // Every other failure collapses into one fixed connection-error message, and the
            // details appear only in the printed stack trace.
            return "Bağlantı hatası oluştu.";
        }
    }


}
