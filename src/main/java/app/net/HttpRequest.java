package app.net;

import android.content.Context;

import app.enums.EnumOrdinals;

import app.util.AppUtils;

import c6.g_2;

import d6.j_2;

import h6.i_2;
import h6.k_2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import m5.d_2;

import org.json.JSONException;
import org.json.JSONObject;

import z5.f_2;

/**
 * Holds one request's URL, parameters and headers. execute() sends it and stores the outcome in
 * statusCode, statusMessage and responseBody, so callers read those fields instead of catching I/O
 * errors.
 */
public final class HttpRequest {
   public final String url;
   public final ArrayList params;
   public final ArrayList headers;
   public int statusCode;
   public String statusMessage="";
   public String responseBody;
   public Context context;




    public HttpRequest(String url) {

        // Starts empty so a failed or bodiless request leaves "" here rather than null.
        this.responseBody="";
        this.url = url;
        this.params = (new ArrayList());
        this.headers = (new ArrayList());
    }

    /**
     * Appends "\n" after every line, so "a\r\nb" comes back as "a\nb\n". On an IOException it
     * returns whatever was read so far, and the stream is closed in every case.
     */
    public static String readStream(InputStream is) {

        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        String line;
        try {
            br = new BufferedReader(
                    new InputStreamReader(is)
            );
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public final void addParam(String key, String value) {
        this.params.add(new i_2(key, value));
    }

    public final void execute() throws UnsupportedEncodingException, JSONException {

        // 0 sends a GET, 1 a form-encoded POST and 2 a JSON POST. Any other value sends nothing
        // and leaves the result fields unchanged.
        int method = EnumOrdinals.ordinal(3);
            switch (method) {
                case 0: { // GET
                String combinedParams = "";
                if (this.params.size()>0) {
                    combinedParams += "?";
                    for (int i=0;i< this.params.size();i++) {

                        i_2 nameValuePair= (i_2) this.params.get(i);

                        // Only the value is URL-encoded here, so names go into the query string
                        // exactly as given.
                        String paramString =nameValuePair.a+ "=" + URLEncoder.encode(nameValuePair.b, "UTF-8");
                        // combinedParams already holds "?", so only pairs after the first get "&".
                        // For example, a=1 and b="x y" give "?a=1&b=x+y".
                        if (combinedParams.length() > 1)
                        {
                            combinedParams += "&" + paramString;
                        }
                        else
                        {
                            combinedParams += paramString;
                        }
                    }
                }

                String urlWithParams = this.url + combinedParams;

                q5.a_2 request = new q5.a_2(urlWithParams);


                for (int i=0;i< headers.size();i++) {

                    i_2 nameValuePair= (i_2) headers.get(i);

                    request.h(nameValuePair.a,nameValuePair.b);

                }

                    performRequest(request);
                }
                break;
                case 1: { // POST, form encoded
                    q5.b_2 request = new q5.b_2(this.url);


                    for (int i=0;i< headers.size();i++) {

                        i_2 nameValuePair= (i_2)  headers.get(i);

                        request.h(nameValuePair.a,nameValuePair.b);

                    }


                    if (!this.params.isEmpty()) {
                        String encoded="";
                        StringBuilder sb = new StringBuilder();
                        for (int i=0;i< params.size();i++) {

                            i_2 nameValuePair= (i_2)  params.get(i);

                            String name = nameValuePair.a;
                            String nameToWrite;
                            try {
                                nameToWrite = URLEncoder.encode(name, "UTF-8");
                            }
                            catch (UnsupportedEncodingException e) {
                                throw new IllegalArgumentException(e);
                            }


                            String value = nameValuePair.b;
                            String valueToWrite;

                            // A null value is written as an empty value, e.g. "k=".
                            if (value != null) {
                                try {
                                    valueToWrite = URLEncoder.encode(value, "UTF-8");
                                }
                                catch (UnsupportedEncodingException e) {throw new IllegalArgumentException(e);}
                            }  else {
                                valueToWrite = "";
                            }
                            if (sb.length() > 0) {
                                sb.append("&");
                            }

                            sb.append(nameToWrite);
                            sb.append("=");
                            sb.append(valueToWrite);

                        }
                        encoded= sb.toString();


                        z5.a_2 entity =new p5.a_2(encoded,"UTF-8");

                        String contentType = "application/x-www-form-urlencoded; charset=UTF-8";
                        entity.a = contentType != null?new h6.a_2("Content-Type", contentType):null;
                        request.e= entity;
                        }
                    performRequest(request);
                }
                break;
                case 2: { // POST, JSON body
                    q5.b_2 request = new q5.b_2(this.url);
                    JSONObject holder = new JSONObject();
                    for(int i = 0;i<this.params.size();i++) {
                        i_2 nameValuePair= (i_2)  params.get(i);
                        {
                            // accumulate turns a repeated key into a JSON array instead of
                            // overwriting it. Two "id" params with "1" and "2" give
                            // {"id":["1","2"]}.
                            holder.accumulate(nameValuePair.a, nameValuePair.b);
                        }

                    }
                    String postJSON =holder.toString();

                    f_2 entity =new f_2(postJSON,"utf-8");

                    request.e= entity;
                    request.t("Accept","application/json");
                    request.t("Content-type","application/json; charset=utf8");
                    performRequest(request);
                }
                break;
            }

    }

    public final void performRequest(q5.c_2 request)
    {

        String connectionTimeout = "http.connection.timeout";
        String socketTimeout = "http.socket.timeout";

        // Connect timeout is 15000 ms and socket read timeout is 10000 ms.
        int timeout = 15000; // 15 seconds
        int readTimeout = 10000;

        i6.b_2 version = new i6.b_2();
        version.g(timeout, connectionTimeout);
        version.g(readTimeout, socketTimeout);
        c6.b_2 client = new g_2(version);

        h6.f_2 response = null;
        try {
            response = client.g(request);

            k_2 statusLine = response.c;
            this.statusCode = statusLine.b;
            this.statusMessage = statusLine.c;

            d_2 entity = response.d;
            if (entity != null) {

                InputStream instream = entity.h();
                this.responseBody = readStream(instream);
                instream.close();
            }

        }catch (o5.c_2 ae) {
            j_2 dialog = (j_2) client.h();
            dialog.f();
            ae.printStackTrace();
        } catch (IOException e) {
            j_2 dialog = (j_2) client.h();
            dialog.f();
            // This exception is thrown when an IO error happened, including invalid http version,parsing error, etc.
            e.printStackTrace();
            // A timeout is recognised only by the exact message "Read timed out". Other I/O errors
            // fall through to the connectivity check and then to the raw message. statusCode keeps
            // its earlier value on failure.
            if ("Read timed out".equals(e.getMessage()))
            { // read timeout
                this.statusMessage = "Bağlantı zaman aşımına uğradı.Tekrar deneyin!";
            } else if (AppUtils.isOnline(context) == false) {
                this.statusMessage="Internet bağlantınız bulunmamaktadır!";

            } else {
                statusMessage=e.getMessage();
            }

        }

    }
}
