package app.net;

import android.util.Log;

import c5.j_2;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import k5.g_2;

import o2.e_2;

import tr.com.jalvelix.android.Helper.AppLifecycleObserver;

import v4.h_2;

import y4.a0_2;
import y4.c0_2;
import y4.d0_2;
import y4.g0_2;
import y4.i0_2;
import y4.u;
import y4.x_2;

/**
 * Builds a SOAP envelope from parallel name/value lists, POSTs it to endpoint and returns the
 * response body as text, or "SSL_ERROR".
 */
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
    public a0_2 httpClient;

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


        // Each value list must be at least as long as its name list, or get(i) throws. Names are
        // inserted unescaped, so they must be valid element names.
        for (int i = 0; i < this.paramNames.size(); i++) {
            Object elementName = paramNames.get(i);
            Object paramValue = paramValues.get(i);
            String paramElement = String.format("<%s>%s</%s>", elementName, escapeXml(paramValue), elementName);
            paramXml = paramXml + paramElement;
        }


        for (int i = 0; i < this.headerNames.size(); i++) {
            Object elementName = headerNames.get(i);
            Object headerValue = headerValues.get(i);
            String headerElement = String.format("<%s>%s</%s>", elementName, escapeXml(headerValue), elementName);
            headerXml = headerXml + headerElement;
        }


        // The declared encoding must match the charset used in getBytes below and in the
        // Content-Type header.
        String sentMessage = String.format(
                "<?xml version=\"%s\" encoding=\"%s\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header><%s xmlns=\"%s\">%s</%s></soap:Header><soap:Body><%s xmlns=\"%s\">%s</%s></soap:Body></soap:Envelope>",
                "1.0", "iso-8859-9", this.headerName, this.namespace, headerXml, this.headerName, this.methodName, this.namespace, paramXml, this.methodName
        );

        Pattern pattern = x_2.c;
        x_2 mediaType = e_2.i( "text/xml; charset=" + "iso-8859-9");
        Charset defaultCharset = v4.a_2.a;
        Charset charset;
        if (mediaType != null) {
            charset = mediaType.a(null);
            if (charset == null) {
                // no charset in the media type: fall back to UTF-8 and declare it
                mediaType = e_2.i(mediaType + "; charset=utf-8");
                charset = defaultCharset;
            }
        } else {
            charset = defaultCharset;
        }

        // Characters with no iso-8859-9 mapping are replaced by the charset's replacement byte
        // rather than failing.
        byte[] bytes = sentMessage.getBytes(charset);
        int length = bytes.length;

        z4.b_2.c(bytes.length, 0, length);
        d0_2 requestBody = new d0_2(mediaType, bytes, length, 0);


        c0_2 builder = new c0_2();
        String url = this.endpoint;

        // websocket schemes are mapped to their http equivalents
        if (h_2.O(url, "ws:", true)) {
            String suffix = url.substring(3);
            url = "http:".concat(suffix);
        } else if (h_2.O(url, "wss:", true)) {
            String suffix = url.substring(4);
            url = "https:".concat(suffix);
        }

        u httpUrl = new u();
        httpUrl.c(null, url);
        builder.a = httpUrl.a();

         builder.d("POST", requestBody);
         builder.a("SOAPAction", this.soapAction);
         builder.a("Content-Type", "text/xml; charset=iso-8859-9");
         j.x_2 requestLocal = builder.b();

        try {
            g0_2 resp = new j_2(httpClient, requestLocal, false).d();
            // Non-2xx responses become an IOException, which the catch below rethrows wrapped.
            if (!resp.u()) {
                throw new IOException("Unexpected HTTP code " + resp);
            }
            i0_2 rBody = resp.g;
            g_2 src = rBody.A();
            String content;
            try {
                // Uses the charset from the response Content-Type when present and the default
                // otherwise.
                Charset responseCharset = defaultCharset;
                x_2 contentType = rBody.u();
                if (contentType != null) {
                    Charset detected = contentType.a(defaultCharset);
                    if (detected != null) {
                        responseCharset = detected;
                    }
                }
                content = src.x(z4.b_2.s(src, responseCharset));
            } catch (Throwable t) {
                p4.a_2.i(src, t);
                throw t;
            }
            p4.a_2.i(src, null);
            return content;
        } catch (Exception e) {
            String TAG = AppLifecycleObserver.TAG;

            String EX_MESSAGE = "Soap Service Exception";
            Log.e(TAG, EX_MESSAGE, e);
            // SSL failures, either directly or as the immediate cause, return a marker instead of
            // throwing. All other failures are rethrown as RuntimeException.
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
