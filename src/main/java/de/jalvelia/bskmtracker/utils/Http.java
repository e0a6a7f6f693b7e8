/*
 * Sends blocking HTTP GET or POST requests with form-encoded parameters and returns the response
 * body as a string, or null when an IOException occurs. Every public request method funnels into
 * connect, which builds the query or body, opens the connection and reads the stream.
 * HttpConnection runs the same call on an AsyncTask thread and hands the result to a subclass's
 * onPostExecute on the UI thread. isConnected is a separate check of the active network.
 */
package de.jalvelia.bskmtracker.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class Http {

    /**
     * Used both to URL-encode parameter names and values and to turn the POST body into bytes.
     */
    static final String ENCODING = "UTF-8";

    public static String GET(String baseUrl) {
        return Http.GET(baseUrl, null);
    }

    public static String GET(String baseUrl, HttpParams httpParams) {
        return Http.connect(baseUrl, httpParams, "GET");
    }

    public static String POST(String baseUrl) {
        return Http.POST(baseUrl, null);
    }

    public static String POST(String baseUrl, HttpParams httpParams) {
        return Http.connect(baseUrl, httpParams, "POST");
    }

    /**
     * Blocks on network I/O, which Android forbids on the main thread; HttpConnection calls it
     * from a background thread instead.
     */
    private static String connect(String baseUrl, HttpParams httpParams, final String method) {
        HttpURLConnection urlConnection = null;
        String result = null;
        try {
            String urlParams = null;
            if (httpParams != null) {
                // Builds key=value pairs joined by '&', with each side URL-encoded. For example,
                // {lat=52.1, pass="a b"} gives lat=52.1&pass=a+b, in whatever order the HashMap
                // iterates. Values go through String.valueOf, so null becomes "null".
                StringBuilder urlParamsBuilder = new StringBuilder();
                for (Map.Entry<String, Object> param : httpParams.entrySet()) {
                    if (urlParamsBuilder.length() != 0) urlParamsBuilder.append('&');
                    urlParamsBuilder.append(URLEncoder.encode(param.getKey(), ENCODING));
                    urlParamsBuilder.append('=');
                    urlParamsBuilder.append(URLEncoder.encode(String.valueOf(param.getValue()), ENCODING));
                }
                urlParams = urlParamsBuilder.toString();
            }
            String requestUrl;
            // Only GET puts the parameters in the URL. POST sends them in the body below, and any
            // other method sends none.
            if (method.equals("GET") && urlParams != null) {
                requestUrl = baseUrl + "?" + urlParams;
            } else {
                requestUrl = baseUrl;
            }

            URL url = new URL(requestUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod(method);

            // The body must be written before getInputStream, because reading the response sends
            // the request and ends the output phase. urlParams is non-null here because httpParams
            // is.
            if (method.equals("POST") && httpParams != null) {
                byte[] urlParamsBytes = urlParams.getBytes(ENCODING);
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-Length", String.valueOf(urlParamsBytes.length));
                urlConnection.getOutputStream().write(urlParamsBytes);
            }

            // getInputStream throws IOException for HTTP status codes of 400 and above, so those
            // responses also yield null.
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            result = Http.readInputStream(in);

        } catch (IOException ex) {
            Log.e("Http", ex.getMessage());
        } finally {
            // Runs on success and on failure, so the connection is released either way.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }

    /**
     * Reads until end of stream and grows the result by copying after each chunk of up to 1024
     * bytes. For example, a 2500-byte body might pass through lengths 1024, 2048 and 2500. The
     * bytes are decoded with the platform default charset, not ENCODING.
     */
    private static String readInputStream(InputStream in) throws IOException {
        byte[] resultBuff = new byte[0];
        byte[] buff = new byte[1024];
        int count;
        while ((count = in.read(buff, 0, buff.length)) > -1) {
            byte[] tbuff = new byte[resultBuff.length + count];
            System.arraycopy(resultBuff, 0, tbuff, 0, resultBuff.length);
            System.arraycopy(buff, 0, tbuff, resultBuff.length, count);
            resultBuff = tbuff;
        }
        return new String(resultBuff);
    }

    /**
     * True only when an active network exists and reports connected. Querying it needs the
     * network-state permission.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Subclasses supply onPostExecute, which receives the body or null. Start a request with
     * execute(); an AsyncTask runs only once, so each request needs a new instance.
     */
    public static abstract class HttpConnection extends AsyncTask<Void, Void, String> {

        private String baseUrl = null;
        private HttpParams httpParams = null;
        private String method = null;

        // for GET connection
        public HttpConnection(String baseUrl) {
            this.baseUrl = baseUrl;
            this.method = "GET";
        }

        public HttpConnection(String baseUrl, HttpParams httpParams, String method) {
            this.baseUrl = baseUrl;
            this.httpParams = httpParams;
            this.method = method;
        }

        @Override
        protected String doInBackground(Void... nothing) {
            return Http.connect(this.baseUrl, this.httpParams, this.method);
        }

        @Override
        abstract protected void onPostExecute(String result);
    }

    /**
     * Values may be any object and are sent as their String.valueOf text.
     */
    public static class HttpParams extends HashMap<String, Object> {}
}
