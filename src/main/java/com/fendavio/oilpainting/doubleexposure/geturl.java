/*
 * Builds the request body in one pass, opens the connection and writes the body. It then checks
 * the status and reads the whole reply as one JSON object.
 */
package com.fendavio.oilpainting.doubleexposure;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;

public class geturl {

    // Posts the params form-encoded and returns the JSON answer; an HTTP error or no connection throws.
    public JSONObject makeHttpRequestpost(String url, ArrayList<param> params) throws IOException, JSONException {
        StringBuilder body = new StringBuilder();
        for (param p : params) {
            // '&' goes before every pair but the first: [a=1, b=2] gives a=1&b=2.
            if (body.length() > 0)
                body.append('&');
            body.append(URLEncoder.encode(p.name, "UTF-8")).append('=').append(URLEncoder.encode(p.value, "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput(true) makes HttpURLConnection send a POST.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        // Any status other than 200 throws, other 2xx codes included.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
            throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
        // \\A matches only at the start, so next() takes the whole stream; an empty reply becomes
        // "", which JSONObject rejects with JSONException.
        Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
        return new JSONObject(scanner.hasNext() ? scanner.next() : "");
    }
}
