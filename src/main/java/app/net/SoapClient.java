/*
 * Builds a SOAP envelope from parallel name and value lists, posts it over OkHttp, and returns the
 * response body as a string. The caller fills the public fields before calling callService; this
 * class sets none of them: namespace, endpoint, methodName, soapAction, headerName, the header and
 * parameter lists, and httpClient. A name and the value at the same index form one child element,
 * so each value list must be at least as long as its name list. A TLS handshake or
 * peer-verification failure comes back as the literal "SSL_ERROR", and any other failure inside
 * the call as a RuntimeException.
 */
package app.net;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import kotlin.text.StringsKt;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

import tr.com.jalvelix.android.Helper.AppLifecycleObserver;


public final class SoapClient {

    public String namespace;
    public String endpoint;
    public String methodName;
    public ArrayList paramNames;
    public ArrayList paramValues;
    public List headerNames;
    public List headerValues;
    public String headerName;
    public String soapAction;
    /**
     * Used exactly as supplied, so settings such as certificate pinning come from whoever assigns
     * it.
     */
    public OkHttpClient httpClient;

    /**
     * Escapes the five XML special characters, and a null becomes "null". For example, "a<b&c"
     * gives "a&lt;b&amp;c".
     */
    private static String escapeXml(Object value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public final String callService() {
        String paramXml = "";
        String headerXml = "";


        for (int i = 0; i < this.paramNames.size(); i++) {
            Object elementName = paramNames.get(i);
            Object paramValue = paramValues.get(i);
            // Element names are inserted as given and only values are escaped. For example, name
            // "a" with value "1<2" gives "<a>1&lt;2</a>".
            String paramElement = String.format("<%s>%s</%s>", elementName, escapeXml(paramValue), elementName);
            paramXml = paramXml + paramElement;
        }


        for (int i = 0; i < this.headerNames.size(); i++) {
            Object elementName = headerNames.get(i);
            Object headerValue = headerValues.get(i);
            String headerElement = String.format("<%s>%s</%s>", elementName, escapeXml(headerValue), elementName);
            headerXml = headerXml + headerElement;
        }


        // The header children go inside one element named headerName and the parameters inside one
        // named methodName, both in the same namespace. The XML declaration states iso-8859-9, the
        // same charset used for the bytes and the Content-Type below.
        String sentMessage = String.format(
                "<?xml version=\"%s\" encoding=\"%s\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header><%s xmlns=\"%s\">%s</%s></soap:Header><soap:Body><%s xmlns=\"%s\">%s</%s></soap:Body></soap:Envelope>",
                "1.0", "iso-8859-9", this.headerName, this.namespace, headerXml, this.headerName, this.methodName, this.namespace, paramXml, this.methodName
        );

        MediaType mediaType = MediaType.parse( "text/xml; charset=" + "iso-8859-9");
        Charset defaultCharset = kotlin.text.Charsets.UTF_8;
        Charset charset;
        // When the media type names a charset the platform supports, the envelope is encoded with
        // it, so the bytes match the XML declaration. Otherwise the code falls back to UTF-8 and
        // adds that charset to the media type.
        if (mediaType != null) {
            charset = mediaType.charset(null);
            if (charset == null) {
                // no charset in the media type: fall back to UTF-8 and declare it
                mediaType = MediaType.parse(mediaType + "; charset=utf-8");
                charset = defaultCharset;
            }
        } else {
            charset = defaultCharset;
        }

        byte[] bytes = sentMessage.getBytes(charset);
        int length = bytes.length;

        // The whole byte array is sent, so the length is counted in encoded bytes, not characters.
        RequestBody requestBody = RequestBody.create(mediaType, bytes, 0, length);


        Request.Builder builder = new Request.Builder();
        String url = this.endpoint;

        // websocket schemes are mapped to their http equivalents
        if (StringsKt.startsWith(url, "ws:", true)) {
            String suffix = url.substring(3);
            url = "http:".concat(suffix);
        } else if (StringsKt.startsWith(url, "wss:", true)) {
            String suffix = url.substring(4);
            url = "https:".concat(suffix);
        }

        // HttpUrl.get throws IllegalArgumentException for a malformed URL. Because this happens
        // before the try, that exception reaches the caller unwrapped.
        HttpUrl httpUrl = HttpUrl.get(url);
        builder.url(httpUrl);

         builder.post(requestBody);
         // SOAP 1.1 servers use this header to route the call; it carries the soapAction field
         // unchanged.
         builder.addHeader("SOAPAction", this.soapAction);
         builder.addHeader("Content-Type", "text/xml; charset=iso-8859-9");
         Request request = builder.build();

        try {
            Response response = httpClient.newCall(request).execute();
            // Any status outside 2xx becomes an IOException. The catch below logs it and rethrows
            // it wrapped in a RuntimeException.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("Unexpected HTTP code " + response);
            }
            ResponseBody body = response.body();
            BufferedSource source = body.source();
            String content;
            try {
                Charset responseCharset = defaultCharset;
                MediaType contentType = body.contentType();
                if (contentType != null) {
                    Charset detected = contentType.charset(defaultCharset);
                    if (detected != null) {
                        responseCharset = detected;
                    }
                }
                // The whole body is returned as a single string; on failure the source is closed
                // before the exception is rethrown.
                content = body.string();
            } catch (Throwable t) {
                source.close();
                throw t;
            }
            source.close();
            return content;
        } catch (Exception e) {
            String TAG = AppLifecycleObserver.TAG;

            String EX_MESSAGE = "Soap Service Exception";
            Log.e(TAG, EX_MESSAGE, e);
            // The cause is checked too, because the TLS error can arrive wrapped inside another
            // exception.
            if ((e instanceof SSLPeerUnverifiedException)
                    || (e.getCause() instanceof SSLPeerUnverifiedException)
                    || (e instanceof SSLHandshakeException)
                    || (e.getCause() instanceof SSLHandshakeException)) {
                return "SSL_ERROR";
            }

            throw new RuntimeException(e);
        }

    }
}
