/*
 * Runs as a background Android service that holds one XMPP connection to the IM server, keeps it
 * alive and passes incoming chat messages to FcmMessagingService.onMessageReceived with its own
 * source tag. onCreate builds the connection from settings in the "imenu" preferences, adds the
 * connection listener and, five seconds later, the message listener; onStartCommand starts a loop
 * that pings the server every fifteen seconds and reconnects on failure. Login happens from the
 * connected callback using stored credentials. connectLock keeps the loop and the ping-failed
 * listener from reconnecting at the same time, and onDestroy stops the loop before disconnecting.
 */
package com.tortatra.kiosk.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.PresenceBuilder;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.jid.Jid;
import org.jxmpp.stringprep.XmppStringprepException;

public class IMService extends Service {
    /**
     * Created once by createConfig and reused across every reconnect; the other methods assume it
     * is non-null.
     */
    AbstractXMPPConnection connection;
    /**
     * Volatile because onDestroy writes these on the main thread while the reconnect thread reads
     * them.
     */
    private volatile Thread reconnectThread;
    private volatile boolean reconnectLoopRunning = false;
    /**
     * Guards IMConnect so two disconnect-then-connect sequences never interleave.
     */
    private final Object connectLock = new Object();
    XMPPTCPConnectionConfiguration.Builder configBuilder;
    PingManager pingManager;
    String username, password, deviceId;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Only builds the connection and its ping listener; it does not connect. Host and resource
     * come from preferences, so before a configuration has been saved they are empty strings. The
     * port is fixed at 5222, TLS is required and connecting times out after ten seconds.
     */
    public void createConfig() throws XmppStringprepException {
        Log.d("msg", "####creating config");
        SharedPreferences sp = getApplicationContext().getSharedPreferences("imenu", Context.MODE_PRIVATE);
        String IMResource = sp.getString("IMResource", "");
        String IMServiceName = sp.getString("IMServiceName", "");
        String IMHost = sp.getString("IMHost", "");
        SASLAuthentication.getRegisterdSASLMechanisms();
         SmackConfiguration.DEBUG = false ;
        configBuilder = XMPPTCPConnectionConfiguration.builder();
        configBuilder.setResource(IMResource);
        configBuilder.setConnectTimeout(10000);
        configBuilder.setHost(IMHost);
        configBuilder.setPort(5222);
        configBuilder.setSendPresence(true);
        configBuilder.setXmppDomain("im2.kiosk.example");
        Log.d("msg", "####creating config2");
        configBuilder.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        connection = new XMPPTCPConnection(configBuilder.build());

        // PingManager is bound to this connection instance; its failure listener reconnects
        // through IMConnect and so waits on connectLock.
        pingManager = PingManager.getInstanceFor(connection);
        Log.d("msg", "####creating config 3 ");
        pingManager.registerPingFailedListener(new PingFailedListener() {
            @Override
            public void pingFailed() {
                String error = "ping failed"+connection.isConnected();
                OrderUtil.logToServer(error,getApplicationContext());
                IMConnect();

            }
        });
        // A freshly built connection has not been connected yet, so this logs false.
        OrderUtil.logToServer("CreateConfig-connection created"+connection.isConnected(),getApplicationContext());
        Log.d("msg", "####creating config 4 completed");


    }

    /**
     * createConfig must run before startConListen and startChat, since both use connection. If it
     * fails before connection is set, startConListen throws, the outer catch swallows it and
     * startChat is never scheduled.
     */
    @Override
    public void onCreate() {
        Log.d("msg", "####onCreate");
        try {
            OrderUtil.logToServer("On-create", getApplicationContext());
            super.onCreate();

            try {
                createConfig();

            } catch (Exception e) {
                Log.d("msg", "####createConfig e " + e.toString());

            }

            startConListen();
            // A Handler made here uses the main thread's looper, so startChat runs there five
            // seconds later.
            new Handler().postDelayed(this::startChat, 5000);
            Log.d("msg", "####onCreate end");
        }catch (Exception ignored){

        }


    }

    /**
     * Can be called many times; startReconnect ignores calls while a loop is alive. START_STICKY
     * asks the system to recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("msg", "####onStartCommand  ");
        OrderUtil.logToServer("On-startCommand", getApplicationContext());
        try {
            startReconnect();
            Log.d("msg", "####onStartCommand end");
        }catch (Exception ignored){

        }
        return Service.START_STICKY;
    }



    /**
     * Each Message stanza body must be JSON with string keys "alertType" and "Massage" (spelled
     * so); a null or non-JSON body returns early, and a missing key throws into the ignored catch
     * so nothing is forwarded. The listener runs on Smack's threads, and the synchronized
     * onMessageReceived serialises concurrent messages.
     */
    private void startChat() {

        OrderUtil.logToServer("startChat", getApplicationContext());
        connection.addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processStanza(Stanza packet) {
                if (packet instanceof Message) {
                    Message msg = (Message) packet;
                    Log.i("tapmessage", "Stanza received");
                    JSONObject massageModel = null;
                    try {
                        massageModel = new JSONObject(msg.getBody());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    String alertType = "";
                    String massage = "";
                    try {
                        alertType = massageModel.getString("alertType");
                        massage = massageModel.getString("Massage");
                        FcmMessagingService.onMessageReceived(alertType, massage, getApplicationContext(),"OpenFire");
                    } catch (Exception ignore) {

                    }

                }
            }
        }, new StanzaTypeFilter(Message.class));
    }


    /**
     * connected triggers login when needed, authenticated sends an unavailable presence, and the
     * two close callbacks only log; recovery from a dropped link is left to the ping loop.
     */
    private void startConListen() {
        OrderUtil.logToServer("startConListen", getApplicationContext());
        connection.addConnectionListener(new ConnectionListener() {
            @Override
            public void connected(XMPPConnection conn) {
                Log.i("ImConnection", "connected");
                OrderUtil.logToServer("connected", getApplicationContext());
                // connect() is what fires this callback, so each successful IMConnect, which
                // starts from a disconnected state, leads to a fresh login attempt.
                if (!connection.isAuthenticated()) {
                    IMLogin();
                }
            }

            @Override
            public void authenticated(XMPPConnection connection, boolean resumed) {
                OrderUtil.logToServer("authenticated", getApplicationContext());
                Log.i("ImConnection", "authenticated");
                // send unavailable presence
                PresenceBuilder presence = PresenceBuilder.buildPresence().ofType(Presence.Type.unavailable);
                // A failure to send the presence is ignored; the session stays authenticated.
                try {
                    connection.sendStanza(presence.build());
                } catch (Exception e) {
                }
            }

            @Override
            public void connectionClosed() {
                OrderUtil.logToServer("connectionClosed", getApplicationContext());
                Log.i("ImConnection", "closed");
            }

            @Override
            public void connectionClosedOnError(Exception e) {
                OrderUtil.logToServer("connectionClosedOnError", getApplicationContext());
                Log.i("ImConnection", "closedonerror");
            }
        });
    }

    /**
     * Synchronized on the service, the same monitor the thread's finally block takes, so the check
     * and the start cannot race with a finishing loop; a second call while a loop is alive returns
     * without starting another.
     */
    private synchronized void startReconnect() {
        if (reconnectLoopRunning || (reconnectThread != null && reconnectThread.isAlive())) {
            Log.d("msg", "####startReconnect ignored - loop already running");
            return;
        }

        reconnectLoopRunning = true;
        OrderUtil.logToServer("startReconnect", getApplicationContext());
        reconnectThread = new Thread(() -> {
            try {
                // With no connection the thread exits at once; finally clears the running flag so
                // a later onStartCommand can try again.
                if (connection != null) {
                    OrderUtil.logToServer("startReconnect-thread isconnected=" + connection.isConnected() + "islogin=" + connection.isAuthenticated(), getApplicationContext());
                } else {
                    return;
                }

                while (reconnectLoopRunning && !Thread.currentThread().isInterrupted()) {
                    try {
                        // The true argument asks PingManager to notify the ping-failed listener
                        // when no reply comes, which also calls IMConnect; a thrown exception such
                        // as NotConnectedException reconnects directly here.
                        pingManager.pingMyServer(true);
                    } catch (SmackException.NotConnectedException error) {
                        OrderUtil.logToServer("startReconnect-thread error1" + OrderUtil.exceptionToString(error), getApplicationContext());
                        IMConnect();
                    } catch (Exception e) {
                        OrderUtil.logToServer("startReconnect-thread error2" + OrderUtil.exceptionToString(e), getApplicationContext());
                        e.printStackTrace();
                        IMConnect();
                    }
                    try {
                        // Fifteen seconds pass between attempts, so after a failed connect the
                        // next try comes one cycle later. An interrupt from onDestroy ends the
                        // loop here, with the interrupt flag restored.
                        Thread.sleep(15000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            } finally {
                synchronized (IMService.this) {
                    reconnectLoopRunning = false;
                    // Clears reconnectThread only if it still refers to this thread, so a newer
                    // loop's reference is not lost.
                    if (Thread.currentThread() == reconnectThread) {
                        reconnectThread = null;
                    }
                }
            }
        }, "IMService-Reconnect");
        reconnectThread.start();
    }

    @Override
    public void onDestroy() {
        // Stop the reconnect loop BEFORE disconnect to prevent the loop
        // from calling IMConnect() again which would re-connect after disconnect.
        reconnectLoopRunning = false;
        if (reconnectThread != null) {
            reconnectThread.interrupt();
        }
        // Clearing the reference means the exiting thread's finally sees a mismatch and leaves
        // this field alone.
        reconnectThread = null;
        try {
            // Only a connected connection is closed; errors are ignored so super.onDestroy still
            // runs.
            if (connection != null && connection.isConnected()) {
                connection.disconnect();
            }
        } catch (Exception ignored) {

        }
        super.onDestroy();
    }


    /**
     * Always disconnects first so connect() starts from a closed state. Errors from either step
     * are logged and not rethrown, so the caller cannot tell whether the reconnect worked; the
     * ping loop finds out on its next cycle.
     */
    private void IMConnect() {
        synchronized (connectLock) {
            try {

                connection.disconnect();
            } catch (Exception error) {
                OrderUtil.logToServer("IMconnect-disconnect" + OrderUtil.exceptionToString(error), getApplicationContext());
            }
            try {
                connection.connect();
            } catch (Exception error) {
                OrderUtil.logToServer("IMconnect-connect" + OrderUtil.exceptionToString(error), getApplicationContext());
            }
        }

    }

    /**
     * Reads credentials from preferences on each call, so changed values apply at the next
     * connect. If either is empty it skips login silently and the connection stays
     * unauthenticated; errors are logged with a distinct label per exception type.
     */
    private void IMLogin() {
        SharedPreferences sp = getApplicationContext().getSharedPreferences("imenu", Context.MODE_PRIVATE);
        username = sp.getString("IMusername", "");
        password = sp.getString("IMpassword", "");

        try {

            if (!(username.equals("") || password.equals(""))) {


                connection.login(username, password);

            }

        } catch (XMPPException e) {

            e.printStackTrace();
            OrderUtil.logToServer("IMLogin error1" + OrderUtil.exceptionToString(e), getApplicationContext());
        } catch (SmackException e) {
            e.printStackTrace();
            OrderUtil.logToServer("IMLogin error2" + OrderUtil.exceptionToString(e), getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
            OrderUtil.logToServer("IMLogin error3" + OrderUtil.exceptionToString(e), getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            OrderUtil.logToServer("IMLogin error4" + OrderUtil.exceptionToString(e), getApplicationContext());

        }


    }

    /**
     * Parses a JSON body, refreshes username and sets "foreground" to true when "isRegister" is
     * "1". For alertType "1" it reads "orderNumber" and returns; a missing alertType or
     * orderNumber key throws JSONException, logged as error1.
     */
    protected void onMessage(String msgbody, Jid MsgTo) {
        JSONObject obj;
        try {
            obj = new JSONObject(msgbody);
            username = getApplicationContext().getSharedPreferences("imenu", Context.MODE_PRIVATE).getString("IMusername", "");
            if ("1".equals(getApplicationContext().getSharedPreferences("imenu", Context.MODE_PRIVATE).getString("isRegister", null))) {
                obj.put("foreground", true);
            }
            Log.d("IMService", "Message received");
            if (obj.getString("alertType").equals("1")) {
                String orderID = obj.getString("orderNumber");

                Log.d("IMService", "Order notification received");

                return;
            }


        } catch (JSONException e) {
            e.printStackTrace();
            OrderUtil.logToServer("onMessage error1" + OrderUtil.exceptionToString(e), getApplicationContext());
            return;
        } catch (Exception e) {
            e.printStackTrace();
            OrderUtil.logToServer("onMessage error2" + OrderUtil.exceptionToString(e), getApplicationContext());
            return;
        }

    }


}
