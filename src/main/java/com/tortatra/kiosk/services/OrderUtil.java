/*
 * HTTP helpers that post order confirmations, download order and report images as raw bytes, and
 * send batched log lines. Endpoint URLs and the device id come from the "imenu" SharedPreferences,
 * and request failures surface as exceptions carrying short code strings. Log lines collect in a
 * static list until there are ten, then they are form-encoded and sent on a new thread. If the
 * server answers with a status other than 200, the whole body is kept in pendingLog and put in
 * front of the next send.
 */
package com.tortatra.kiosk.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class OrderUtil {

    /**
     * The body is the DeviceId/OrderNumber JSON, Base64-encoded and wrapped as the value of a
     * postData field.
     */
    public static void notifyToServer(String orderNumber, String msgJson, String deviceId, Context context) throws Exception {
        SharedPreferences shr = context.getSharedPreferences("imenu", Context.MODE_PRIVATE);

        // The default is empty, and new URL("") throws MalformedURLException, so a missing
        // preference fails before any request is made.
        String API_NAME = shr.getString("TAPConfirmURL", "");

        String jsonStr = "{\"DeviceId\":\"" + deviceId + "\",\"OrderNumber\":\"" + orderNumber + "\"}";
        byte[] bytereOrder = Base64.encode(jsonStr.getBytes(),Base64.DEFAULT);
        String strOrder= new String(bytereOrder);
        // Base64.DEFAULT wraps lines every 76 characters, and the line breaks are removed so the
        // encoded value fits in one JSON string.
        strOrder=strOrder.replace("\n","");
        strOrder="{\"postData\":\""+strOrder+"\"}";
        byte[] postData = strOrder.getBytes();

        URL url = new URL(API_NAME);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("Content-Type", "text/json;charset=utf-8");
        // The length comes from the same byte array that is written, so it matches the body that
        // is sent.
        httpURLConnection.setRequestProperty("Content-Length", Integer.toString(postData.length));
        httpURLConnection.setUseCaches(false);
        httpURLConnection.setDoInput(true);
        httpURLConnection.setDoOutput(true);
        DataOutputStream output = new DataOutputStream(httpURLConnection.getOutputStream());
        output.write(postData);
        output.flush();
        output.close();

        // Any status other than 200 throws "E004" before the body is read.
        if (httpURLConnection.getResponseCode() != 200) {
            throw new Exception("E004");
        }
        InputStream is = httpURLConnection.getInputStream();
        StringBuilder sb = null;

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));

            sb = new StringBuilder();

            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (Exception e) {
            // A read failure is rethrown as "E005", and the finally block closes the stream and
            // connection on either path.
            throw new Exception("E005");
        } finally {
            is.close();
            httpURLConnection.disconnect();
        }

    }

    public  byte[] fetchOrderImage(String orderNumber, String deviceId, String source, Context context) throws Exception {
        SharedPreferences shr = context.getSharedPreferences("imenu", Context.MODE_PRIVATE);

       String API_NAME = shr.getString("OrdToImgURL", "");
       String API_Name = API_NAME + "?deviceid=" + deviceId + "&ordernumber=" + orderNumber;
       // The order number "-1" replaces the whole URL with TestOrdToImgURL, so the device and
       // order query is dropped.
       if ("-1".equals(orderNumber)) {
           String TestOrdToImgURL = shr.getString("TestOrdToImgURL", "");
           API_Name = TestOrdToImgURL;
       }
        URL url = new URL(API_Name);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

        // getResponseCode opens the connection with the default GET method.
        if (httpURLConnection.getResponseCode() != 200) {
            throw new Exception("E001");
        } else {
            InputStream iS = httpURLConnection.getInputStream();
            byte[] imageData = null;
            try {
                imageData = convertInputStreamToByteArray(iS);
            } catch (Exception e) {
                throw new Exception("E002");
            }
            return imageData;
        }

    }

    /**
     * Reads in 1024-byte chunks until read returns -1, and closes the input stream even if a read
     * throws.
     */
    public byte[] convertInputStreamToByteArray(InputStream inputStream) throws Exception {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
        } finally {
            inputStream.close();
        }
        byteBuffer.flush();
        byteBuffer.close();
        return byteBuffer.toByteArray();
    }

    /**
     * A buffer shared by every caller of logToServer and cleared each time a batch is built.
     */
    private static ArrayList<String> logStack = new ArrayList<String>();
    /**
     * The request body of the last send that got a status other than 200, waiting to be resent.
     */
    private static String pendingLog = "";

    public static void logToServer(String message, final Context context) {
        SharedPreferences prf = context.getSharedPreferences("imenu", Context.MODE_PRIVATE);
        // The default "0" keeps logging off unless the preference holds some other value.
        String doLog = prf.getString("doLog", "0");
        Log.e("doLog", doLog);
        if ("0".equals(doLog))
            return;
        Log.e("logmessage", message);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        logStack.add(dateFormat.format(Calendar.getInstance().getTime()) + "-" + message);

        // For example, the ninth entry returns here and the tenth starts a send.
        if (logStack.size() < 10) {
            return;
        }
        createAndSendLog(context);
    }

    public static void createAndSendLog(final Context context) {
        String log = "message=";

        try {
            for (int i = 0; i < logStack.size(); i++) {
                // Each entry is URL-encoded with its trailing newline and appended after
                // "message=", so the batch travels as one form field.
                log = log + URLEncoder.encode(logStack.get(i) + "\n", "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this branch is not reached in practice.
            throw new RuntimeException(e);
        }

        logStack.clear();

        // The text is built and the buffer cleared on the caller's thread before the worker
        // starts; the worker prepends pendingLog, so each entry is sent once.
        final String fullMessage = log;

        new Thread(new Runnable() {
            @Override
            public void run() {
                sendLogToServer(fullMessage, context);
            }
        }).start();
    }

    /**
     * Synchronized so that sender threads run one at a time and read and write pendingLog in
     * order.
     */
    private static synchronized void sendLogToServer(String message, Context context) {
        message = pendingLog + message;
        SharedPreferences prf = context.getSharedPreferences("imenu", Context.MODE_PRIVATE);
        String deviceId = prf.getString("deviceId", "");
        String logToServerUrl = prf.getString("LogToServerURL", "");


        String url = logToServerUrl + "?deviceId=" + deviceId;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            conn.setRequestProperty("Content-Length", Integer.toString(message.getBytes().length));
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            DataOutputStream output = new DataOutputStream(conn.getOutputStream());
            output.write(message.getBytes());
            output.flush();
            output.close();

            // A status other than 200 saves the combined body for the next call, and 200 clears
            // it.
            if (conn.getResponseCode() != 200) {
                pendingLog = message;
            } else
                pendingLog = "";
        } catch (Exception e) {
            // On an exception, pendingLog keeps its earlier value and this call's body is not
            // stored.
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    /**
     * Returns the full printed stack trace, including causes, as one string.
     */
    public static String exceptionToString(Exception e) {
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        return writer.toString();
    }

    /**
     * Uses the same OrdToImgURL endpoint as the order image, with action=orderReportXML plus date
     * and service id, and returns the raw response bytes.
     */
    public byte[] fetchOrderReportImage(String ReportDate, String serviceid, String deviceId, Context context) throws Exception {
        SharedPreferences shr = context.getSharedPreferences("imenu", Context.MODE_PRIVATE);
        String API_NAME = shr.getString("OrdToImgURL", "");
        String API_Name = API_NAME + "?deviceid=" + deviceId + "&ReportDate=" + ReportDate + "&serviceid=" + serviceid + "&action=orderReportXML";

        Log.i("path---", API_Name);

        URL url = new URL(API_Name);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

        if (httpURLConnection.getResponseCode() != 200) {
            throw new Exception("E001");
        } else {
            InputStream iS = httpURLConnection.getInputStream();
            byte[] imageData = null;
            try {
                imageData = convertInputStreamToByteArray(iS);
            } catch (Exception e) {
                throw new Exception("E002");
            }
            return imageData;
        }

    }
}
