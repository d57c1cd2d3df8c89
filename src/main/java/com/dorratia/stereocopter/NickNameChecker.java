/*
 * Asks a remote HTTP service, at a URL fixed when the object is built, whether a nickname is
 * taken. nickNameAlreadyTaken is the public entry point and delegates the request to
 * sendingAndReceiving. That method sends a GET, reads the whole reply body and returns it as text.
 * A non-200 status returns a fixed error key, a failure while reading returns the exception text,
 * and most other failures return null. The connection is disconnected in a finally block on every
 * path once it has been opened.
 */
package com.dorratia.stereocopter;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class NickNameChecker {
    private final String LOG_TAG = "NickNameChecker";
    URL connectURL;
    private Context context;

    /**
     * The context is assigned only after the URL parses, so a malformed string leaves both
     * connectURL and context null.
     */
    NickNameChecker(String urlString,Context context) {
        try {
            connectURL = new URL(urlString);
            this.context = context;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "ERROR:" + e.toString());
        }
    }

    public boolean nickNameAlreadyTaken(String nickName,String country){
        // Starts as true so that a blank nickname counts as taken; otherwise only a reply equal to
        // "1" marks the name taken.
        boolean taken = true;
        if (Validator.hasSomething(nickName))
            taken = Validator.nz(sendingAndReceiving(nickName,country), "").equals("1");
        return taken;}


    private String sendingAndReceiving(String nickName,String country) {

        String response = "";
        String returnError = "";


        Helper.debugMessage(LOG_TAG, true, context, "Checking NickName availability...");
        // A blank nickname or country returns "1", which the caller reads as taken, without any
        // network call.
        if (!Validator.hasSomething(nickName))
            return "1";
        if (!Validator.hasSomething(country))
            return "1";

        // Open a connection to the URL
        HttpURLConnection conn = null;
        Helper.debugMessage(LOG_TAG, true, context, "Instantiating connection...");
        try {
            Helper.debugMessage(LOG_TAG, true, App.mainActivity.getApplicationContext(), "Connecting to NickName checking service...");
            conn = (HttpURLConnection) connectURL.openConnection();
            Helper.debugMessage(LOG_TAG, true, context, "Setting up connection...");
            conn.setDoInput(true); // Allow Inputs
            conn.setDoOutput(false); // No request body, keeps the method GET
            conn.setUseCaches(false); // No caching
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept-Encoding", "");
            int code;
            try {
                code = conn.getResponseCode();
                Helper.debugMessage(LOG_TAG, true, context, "Receiving response code:" + code);
                // Any status other than 200, for example 404 or 500, returns the fixed key instead
                // of a body.
                if (code != HttpURLConnection.HTTP_OK) {
                    returnError = "nickname_checker_service_error";
                    return returnError;
                }

                InputStream is = null;
                try {
                    is = conn.getInputStream();
                    StringBuffer b = new StringBuffer();
                    int ch;
                    // Reads one byte at a time and casts each to a char, so every byte becomes
                    // exactly one character of the response.
                    while ((ch = is.read()) != -1) {
                        b.append((char) ch);
                    }
                    response = b.toString();
                    Log.e("Response", response);
                    Helper.debugMessage(LOG_TAG, true, context, "Response: " + response);
                } catch (Exception e) {
                    e.printStackTrace();
                    returnError = e.toString();
                    return returnError;
                } finally {
                    // If close throws, the exception goes to the catch block just below the inner
                    // one, and the method returns null even though the body was read.
                    if (is != null)
                        is.close();
                }
                return response;
            } catch (Exception ex) {
                ex.printStackTrace();
                Helper.debugMessage(LOG_TAG, true, context, "Error while checking your NickName: " + ex.toString());
                return null;
            }

        } catch (MalformedURLException error) {
            error.printStackTrace();
            Helper.debugMessage(LOG_TAG, true, context, "ERROR: " + error.toString());
            return null;
        } catch (IOException error) {
            error.printStackTrace();
            Helper.debugMessage(LOG_TAG, true, context, "ERROR: " + error.toString());
            return null;
        } catch (Exception error) {
            error.printStackTrace();
            Helper.debugMessage(LOG_TAG, true, context, "ERROR: " + error.toString());
            return null;
        } finally {
            //close the connection
            if (conn != null)
                conn.disconnect();
        }
    }
}
