package app.net;

import java.util.ArrayList;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import p3.d_2;
import p3.m_2;

import tr.com.jalvelix.android.Helper.AppGlobals;

import w2.g_2;

import y4.a0_2;
import y4.f_2;
import y4.i_2;
import y4.z_2;

/**
 * Builds a SoapClient whose HTTP client pins two SHA-256 keys from remote config. checkVersion
 * returns the version text, "SSL_ERROR", or a user-facing message.
 */
public final class VersionChecker {

    public final ArrayList paramNames;
    public final ArrayList paramValues;
    public final SoapClient soapClient;


    public VersionChecker()  {
        String SSL_key;
        String SSL_key_backup;

        d_2 firebaseRemoateConfig;

        g_2 firebase =  g_2.b();
        firebase.a();
        m_2 remote = (m_2) firebase.d.a(m_2.class);
        firebaseRemoateConfig =  remote.c();
        // Keys are read once, at construction, so only new instances pick up a changed config
        // value.
        SSL_key=firebaseRemoateConfig.a("SSL_key");
        SSL_key_backup=firebaseRemoateConfig.a("SSL_key_backup");

        f_2 certificatePinner = new f_2();
        // Both a primary and a backup pin are registered, and a chain matching either one is
        // accepted.
        certificatePinner.a(new String[]{"sha256/".concat(SSL_key)});
        certificatePinner.a(new String[]{"sha256/".concat(SSL_key_backup)});
        i_2 certificatePinner1=certificatePinner.b();

        z_2 builder = new z_2();
        if(!p4.a_2.a(certificatePinner1, builder.u)){
            builder.C=null;
        }
        builder.u=certificatePinner1;

      soapClient =new SoapClient();
      paramNames=new ArrayList();
      paramValues=new ArrayList();

        soapClient.namespace="https://services.example/";
        soapClient.endpoint="https://gateway.example/mobile.xml/service.asmx";
        soapClient.soapAction="";
        soapClient.methodName="";
        soapClient.httpClient=new a0_2(builder);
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
        // The token is captured now, so later changes in AppGlobals do not reach this instance.
        headerValues.add(AppGlobals.getInstance().clientToken);
        soapClient.headerValues =headerValues;

    }


    public final String checkVersion(String version, String appType) {
        soapClient.methodName="Surum_Kontrol";
        soapClient.soapAction="https://services.example/Surum_Kontrol";
        // Names and values are added pairwise in the same order, because SoapClient pairs them by
        // index.
        paramNames.add("Surum");
        paramNames.add("Uygulama_Tip");
        paramNames.add("Kod");

        paramValues.add(version);
        paramValues.add(appType);
        paramValues.add("TRM");

        soapClient.paramNames=paramNames;
        soapClient.paramValues=paramValues;

        try {
            String result = soapClient.callService();

            // SSL_ERROR kontrolü
            if ("SSL_ERROR".equals(result)) {
                // SoapClient returns this marker for certificate and handshake failures.
                return "SSL_ERROR";
            }



            String surum;

            try {
                surum = null;

                try {
                    String hedefTag = "<Surum_KontrolResult>";
                    // Gives "</Surum_KontrolResult>".
                    String kapanisTag = hedefTag.replace("<", "</");

                    int startIndex = result.indexOf(hedefTag);
                    int endIndex = result.indexOf(kapanisTag);

                    if (startIndex != -1 && endIndex != -1) {
                        // For example, "<Surum_KontrolResult> 1.2#x </Surum_KontrolResult>" yields
                        // "1.2#x".
                        surum = result.substring(startIndex + hedefTag.length(), endIndex).trim();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                // A valid answer must contain "#". Anything else is replaced by a message, so
                // callers tell success apart only by content.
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


            // SoapClient rethrows other failures wrapped in RuntimeException, so the cause is
            // checked too.
            if (e.getCause() instanceof SSLHandshakeException ||
                    e.getCause() instanceof SSLPeerUnverifiedException ||
                    e instanceof SSLHandshakeException ||
                    e instanceof SSLPeerUnverifiedException) {
                return "SSL_ERROR";
            }

            return "Bağlantı hatası oluştu.";
        }
    }


}
