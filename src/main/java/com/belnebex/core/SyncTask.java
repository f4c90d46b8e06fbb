/*
 * Sends one HTTP POST to the configured server on a background thread and delivers the reply body,
 * or null on any failure, to a listener on the main thread. The caller sets the action id, any
 * extra fields and the listener before execute. doInBackground then puts request identity in the
 * URL query and app, device, user and queued-event details in a form-encoded body. onPostExecute
 * passes the result to the listener, which in this code is always Sync.
 */
package com.belnebex.core;

import android.net.Uri;
import android.os.AsyncTask;

import com.belnebex.mediation.MediationEventsGate;
import com.belnebex.utils.UtilsApplication;
import com.belnebex.utils.UtilsConnectivity;
import com.belnebex.utils.UtilsDateTime;
import com.belnebex.utils.UtilsString;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Задача по отправке запроса на сервер и получению ответа.
 * Запрос выполняется в Background потоке.
 */
public class SyncTask extends AsyncTask<String, Void, String> {

    // -----------------------------------------------------------------------------------------------------------
    // [CONST, ENUM]
    // -----------------------------------------------------------------------------------------------------------
    private static final String TAG = "Core.SyncTask";

    // -----------------------------------------------------------------------------------------------------------
    // [STATIC]
    // -----------------------------------------------------------------------------------------------------------
    private static int syncTaskIndex = 0;


    // -----------------------------------------------------------------------------------------------------------
    // [PROPERTY]
    // -----------------------------------------------------------------------------------------------------------
    private String syncActionId = null;
    /**
     * Stays null until the first putPostParam, so tasks without extras send only the fixed body
     * fields.
     */
    private HashMap<String, String> postParams = null;

    /**
     * Without a listener the server reply is dropped.
     */
    private SyncTaskListener syncTaskListener = null;


    // -----------------------------------------------------------------------------------------------------------
    // [PRIVATE]
    // -----------------------------------------------------------------------------------------------------------
    private SyncTask(){}

    /**
     * The id is sent as the "action" URL parameter; Sync uses "sync", "log.exc" and "log.iap".
     */
    public SyncTask(String syncActionId){
        this.syncActionId = syncActionId;
    }

    // -----------------------------------------------------------------------------------------------------------
    // [OVERRIDE]
    // -----------------------------------------------------------------------------------------------------------

    /**
     * Phase #2
     * Метод позволяет выполнить класс в отдельном фоновом потоке.
     * @return строку с ответом от сервера, если запрос к серверу не удался, от метод возвратит NULL.
     */
    @Override
    protected String doInBackground(String... objects) {

        // One counter shared by all tasks and incremented per run, so the first request sends
        // reqSeq 1 and the next sends 2.
        syncTaskIndex++;

        // Stays null unless the whole request succeeds, and the listener treats null as a failed
        // request.
        String resultString = null;
        HttpURLConnection urlConnection = null;

        try {

            // A missing app id or secret aborts the task before any network access, producing a
            // null result.
            if (UtilsString.isNullOrEmpty(Cfg.BelneBex_AppId)){
                throw new Exception("BelneBex_AppId is undefined");
            }

            if (UtilsString.isNullOrEmpty(Cfg.BelneBex_AppSecret)){
                throw new Exception("BelneBex_appSecret is undefined");
            }

            // create GET-URL
            Uri builtUri = Uri.parse(Cfg.BelneBex_ServerUrl).buildUpon()
                    .appendQueryParameter("apiver", "7.0.2")
                    .appendQueryParameter("cliver", "7.0.17")
                    .appendQueryParameter("action", syncActionId)
                    .appendQueryParameter("appId", Cfg.BelneBex_AppId)
                    .appendQueryParameter("reqTs", UtilsDateTime.getDateTimeNow())
                    .appendQueryParameter("reqId", UtilsString.generateRandomString(12))
                    .appendQueryParameter("reqSeq", String.valueOf(syncTaskIndex))
                    .appendQueryParameter("sid", Sync.getInstance().getSessionId()) // получить последний ID сессии
                    .build();


            // open http connection to server
            Logger.debug(TAG, "doInBackground", "Request URL is: "+builtUri);
            URL url = new URL(builtUri.toString());
            urlConnection = (HttpURLConnection) url.openConnection();
            // Both the connect and read limits are 10 seconds; exceeding either throws and gives a
            // null result.
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(10000);

            // set headers and method
            urlConnection.setRequestProperty("Accept-Encoding", "identity");


            // setup POST method
            urlConnection.setDoInput(true);
            // Input, POST and output must all be set before getOutputStream is called.
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);


            // write data to tbe stream
            Uri.Builder builder = new Uri.Builder()
                    // app unique identifier
                    .appendQueryParameter("appSecret", Cfg.BelneBex_AppSecret)
                    .appendQueryParameter("appBundleId", UtilsApplication.getBundleId())
                    .appendQueryParameter("appVersion", UtilsApplication.getVersion())

                    // device details
                    .appendQueryParameter("platform", "android")
                    .appendQueryParameter("oslvl", UtilsApplication.getOsLevel())
                    .appendQueryParameter("osver", UtilsApplication.getOsVersion())
                    .appendQueryParameter("devmod", UtilsApplication.getDeviceModel())
                    .appendQueryParameter("connection", UtilsConnectivity.getConnectionType())

                    // user details
                    .appendQueryParameter("uiid", User.getInstance().getUserInnerId())
                    .appendQueryParameter("usid", User.getInstance().getUserServerId())
                    .appendQueryParameter("ucid", User.getInstance().getUserCustomId())
                    .appendQueryParameter("gaid", User.getInstance().getGoogleAdId())

                    // queue
                    .appendQueryParameter("evque", MediationEventsGate.getInstance().getEventsStackString());

            // Extras are added after the fixed fields; a key that matches a fixed name is sent
            // twice rather than replacing it.
            if (postParams != null){
                for (Map.Entry<String, String> entry : postParams.entrySet()) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }

            // Yields a percent-encoded form body such as "a=1&b=x%20y".
            String sendRequestBody = builder.build().getEncodedQuery();


            // write data to server using stream
            OutputStream os = urlConnection.getOutputStream();
            // The body is written as UTF-8 and the stream closed before the response code is read,
            // which sends the request.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(sendRequestBody);
            writer.flush();
            writer.close();
            os.close();

            // connect to server
            urlConnection.connect();

            // Read data's from the server
            if (urlConnection.getResponseCode() != 200) {
                // Any status other than 200, such as 500, is treated like a network failure and
                // gives a null result.
                throw new Exception("ResponseCode is not 200");
            }

            DataInputStream inputStream = new DataInputStream(urlConnection.getInputStream());
            byte[] byteBuffer = new byte[1024];

            //Extracting the bytes
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int bytesRead;
            // Reads in 1024-byte chunks until read returns -1, collecting the whole body in
            // memory.
            while ((bytesRead = inputStream.read(byteBuffer, 0, byteBuffer.length)) != -1) {
                byteArrayOutputStream.write(byteBuffer, 0, bytesRead);
            }

            //Final data's read
            byte[] responseBytes = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            resultString = new String(responseBytes);

        }
        catch (Exception ex){
            // Errors are logged only at debug level; the caller sees just the null result.
            Logger.debug(TAG, "doInBackground", ex.getLocalizedMessage());
        }
        finally {
            // The connection is released on both success and failure.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return resultString;
    }


    /**
     * Phase #3
     */
    @Override
    protected void onPostExecute( String result ) {

        // onPostExecute runs on the main thread, so the listener may change Sync state without
        // locking.
        if (syncTaskListener != null){
            syncTaskListener.onReceiveResponse(this, result);
        }
    }

    // -----------------------------------------------------------------------------------------------------------
    // [METHODS VISIBLE]
    // -----------------------------------------------------------------------------------------------------------

    /**
     * Добавить POST-параметр в запрос,
     * после добавления его можно будет получить на сервере.
     */
    void putPostParam(String key, String value){

        // A null or empty key is ignored.
        if (UtilsString.isNullOrEmpty(key)) {
            return;
        }

        // Only null values are rejected, so an empty string is still sent as an empty field.
        if (value == null) {
            return;
        }

        if (postParams == null){
            postParams = new HashMap<>();
        }
        // A repeated key overwrites the earlier value. Fields must be put before execute because
        // doInBackground reads this map.
        postParams.put(key, value);
    }


    /**
     * @param syncTaskListener слушатель в ответом от сервера
     */
    void setSyncTaskListener(SyncTaskListener syncTaskListener){
        // Set before execute so that onPostExecute has someone to deliver the reply to.
        this.syncTaskListener = syncTaskListener;
    }


}
