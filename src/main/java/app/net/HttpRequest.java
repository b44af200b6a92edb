/*
 * Sends one HTTP request through the Apache client and stores the outcome in public fields instead
 * of returning it. A caller creates an instance with a URL, adds name/value pairs with addParam,
 * sets context, and then calls execute. execute turns the pairs into a request and passes it to
 * performRequest. performRequest runs the call, fills statusCode, statusMessage and responseBody,
 * and catches network failures, recording a message for most I/O errors. The caller reads those
 * fields after execute returns, because no network exception reaches it.
 */
package app.net;

import android.content.Context;

import app.util.AppUtils;

import org.apache.http.impl.client.DefaultHttpClient;

import org.apache.http.conn.ClientConnectionManager;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.StatusLine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;

import org.json.JSONException;
import org.json.JSONObject;

import org.apache.http.entity.StringEntity;

public final class HttpRequest {
   public final String url;
   /**
    * Raw list of BasicNameValuePair entries kept in insertion order; execute casts each entry to
    * that type.
    */
   public final ArrayList params;
   /**
    * Holds BasicNameValuePair entries as well, and execute casts them the same way.
    */
   public final ArrayList headers;
   /**
    * Stays 0 until a response arrives, and a failed call does not reset it, so a reused instance
    * keeps the previous code.
    */
   public int statusCode;
   public String statusMessage="";
   /**
    * Starts as "" from the constructor and is replaced only when a response carries an entity.
    */
   public String responseBody;
   /**
    * Read only in performRequest's IOException path, where it is passed to AppUtils.isOnline.
    */
   public Context context;




    public HttpRequest(String url) {

        this.responseBody="";
        this.url = url;
        this.params = (new ArrayList());
        this.headers = (new ArrayList());
    }

    /**
     * Reads the whole stream as text, using the platform default charset, one line at a time. If
     * an IOException occurs partway through, the text read so far is returned rather than an
     * error.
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
                // Every line gets "\n", including the last one, and "\r\n" line ends are
                // normalized. For example, "a\r\nb" becomes "a\nb\n".
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The stream is closed here even when reading fails, so the caller does not have
                // to close it.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Duplicate keys are kept as separate entries. In the JSON branch, addParam("a","1") followed
     * by addParam("a","2") yields {"a":["1","2"]}.
     */
    public final void addParam(String key, String value) {
        this.params.add(new BasicNameValuePair(key, value));
    }

    /**
     * Declares UnsupportedEncodingException and JSONException because those come from building the
     * body. Network errors are handled inside performRequest and never reach the caller.
     */
    public final void execute() throws UnsupportedEncodingException, JSONException {

        // Selects the branch of the switch below; with 2, the JSON-body POST is the one that runs.
        int method = 2;
            switch (method) {
                case 0: { // GET
                String combinedParams = "";
                if (this.params.size()>0) {
                    combinedParams += "?";
                    for (int i=0;i< this.params.size();i++) {

                        BasicNameValuePair nameValuePair= (BasicNameValuePair) this.params.get(i);

                        String paramString =nameValuePair.getName()+ "=" + URLEncoder.encode(nameValuePair.getValue(), "UTF-8");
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

                org.apache.http.client.methods.HttpGet request = new org.apache.http.client.methods.HttpGet(urlWithParams);


                for (int i=0;i< headers.size();i++) {

                    BasicNameValuePair nameValuePair= (BasicNameValuePair) headers.get(i);

                    request.addHeader(nameValuePair.getName(),nameValuePair.getValue());

                }

                    performRequest(request);
                }
                break;
                case 1: { // POST, form encoded
                    org.apache.http.client.methods.HttpPost request = new org.apache.http.client.methods.HttpPost(this.url);


                    for (int i=0;i< headers.size();i++) {

                        BasicNameValuePair nameValuePair= (BasicNameValuePair)  headers.get(i);

                        request.addHeader(nameValuePair.getName(),nameValuePair.getValue());

                    }


                    if (!this.params.isEmpty()) {
                        String encoded="";
                        StringBuilder sb = new StringBuilder();
                        for (int i=0;i< params.size();i++) {

                            BasicNameValuePair nameValuePair= (BasicNameValuePair)  params.get(i);

                            String name = nameValuePair.getName();
                            String nameToWrite;
                            try {
                                nameToWrite = URLEncoder.encode(name, "UTF-8");
                            }
                            catch (UnsupportedEncodingException e) {
                                throw new IllegalArgumentException(e);
                            }


                            String value = nameValuePair.getValue();
                            String valueToWrite;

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


                        org.apache.http.entity.AbstractHttpEntity entity =new StringEntity(encoded,"UTF-8");

                        String contentType = "application/x-www-form-urlencoded; charset=UTF-8";
                        entity.setContentType(contentType != null?new org.apache.http.message.BasicHeader("Content-Type", contentType):null);
                        request.setEntity(entity);
                        }
                    performRequest(request);
                }
                break;
                case 2: { // POST, JSON body
                    org.apache.http.client.methods.HttpPost request = new org.apache.http.client.methods.HttpPost(this.url);
                    // The JSON object is built fresh on every call from the current params, so
                    // calling execute again resends all accumulated pairs.
                    JSONObject json = new JSONObject();
                    for(int i = 0;i<this.params.size();i++) {
                        BasicNameValuePair nameValuePair= (BasicNameValuePair)  params.get(i);
                        {
                            // accumulate, unlike put, turns a repeated name into a JSON array
                            // instead of overwriting the earlier value.
                            json.accumulate(nameValuePair.getName(), nameValuePair.getValue());
                        }

                    }
                    String postJSON =json.toString();

                    // The body bytes are UTF-8, matching the charset declared in the Content-type
                    // header set below.
                    StringEntity entity =new StringEntity(postJSON,"utf-8");

                    request.setEntity(entity);
                    request.setHeader("Accept","application/json");
                    request.setHeader("Content-type","application/json; charset=utf8");
                    performRequest(request);
                }
                break;
            }

    }

    /**
     * Runs the request on a new client created for this call and stores the status, reason phrase
     * and body in the fields. No exception escapes. A ClientProtocolException only logs and leaves
     * statusMessage unchanged, while any other IOException sets statusMessage.
     */
    public final void performRequest(org.apache.http.client.methods.HttpUriRequest request)
    {

        String connectionTimeout = "http.connection.timeout";
        String socketTimeout = "http.socket.timeout";

        // Values are in milliseconds: 15000 limits connection setup and 10000 limits each wait for
        // data on the socket.
        int timeout = 15000; // 15 seconds
        int readTimeout = 10000;

        org.apache.http.params.BasicHttpParams httpParams = new org.apache.http.params.BasicHttpParams();
        httpParams.setIntParameter(connectionTimeout, timeout);
        httpParams.setIntParameter(socketTimeout, readTimeout);
        // The timeouts only take effect because the params are passed to this client's
        // constructor.
        DefaultHttpClient client = new DefaultHttpClient(httpParams);

        org.apache.http.HttpResponse response = null;
        try {
            response = client.execute(request);

            StatusLine statusLine = response.getStatusLine();
            // The status is stored before the body is read, so statusCode reflects the response
            // even if reading the body fails afterward.
            this.statusCode = statusLine.getStatusCode();
            this.statusMessage = statusLine.getReasonPhrase();

            HttpEntity entity = response.getEntity();
            // With no entity, responseBody keeps its earlier value, which is "" on a new instance.
            if (entity != null) {

                InputStream instream = entity.getContent();
                this.responseBody = readStream(instream);
                instream.close();
            }
            // Each call has its own client, so its connections are released once the body is read.
            client.getConnectionManager().shutdown();

        }catch (org.apache.http.client.ClientProtocolException e) {
            // This catch must come before the IOException one, because ClientProtocolException is
            // an IOException subclass and Java rejects the reverse order.
            ClientConnectionManager connectionManager = client.getConnectionManager();
            connectionManager.shutdown();
            e.printStackTrace();
        } catch (IOException e) {
            ClientConnectionManager connectionManager = client.getConnectionManager();
            connectionManager.shutdown();
            // This exception is thrown when an IO error happened, including invalid http version,parsing error, etc.
            e.printStackTrace();
            // Picks a message in order: a fixed retry text when the exception message is exactly
            // "Read timed out", a fixed no-connection text when isOnline reports false, and
            // otherwise the exception's own message.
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
