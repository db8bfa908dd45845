/*
 * Runs printer I/O off the main thread: each call starts its own thread, takes the caller's lock,
 * opens the port with StarIOPort.getPort, does its work and releases the port in a finally block
 * before reporting. sendCommands wraps the write in a checked block and hands a
 * CommunicationResult to the main thread. retrieveStatus reads one status and hands it, or null,
 * to its callback on the worker thread. The lock is held only while the port is open, so callbacks
 * run outside it.
 */
package com.tortatra.kiosk.printing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;
import com.starmicronics.stario.StarPrinterStatus;
import com.tortatra.kiosk.activity.PrinterActivity;

/**
 * Talks to a Star printer through StarIO on a worker thread. Calls that pass the same lock object
 * use the port one at a time.
 */
public class Communication {

    /**
     * Each error value names the step sendCommands was in when it stopped.
     */
    public enum Result {
        Success,
        ErrorOpenPort,
        ErrorBeginCheckedBlock,
        ErrorEndCheckedBlock,
        ErrorReadPort,
        ErrorWritePort,
        ErrorUnknown
    }

    public static class CommunicationResult {
        private final Result mResult;
        /**
         * 0 when sendCommands succeeds, -1 for every error it reports.
         */
        private final int mCode;

        public CommunicationResult(Result result, int code) {
            mResult = result;
            mCode = code;
        }

        public Result getResult() {
            return mResult;
        }

        public int getCode() {
            return mCode;
        }
    }

    /** Called on the main thread. */
    public interface SendCallback {
        void onStatus(CommunicationResult communicationResult);
    }

    /** Called on the worker thread, with null when the printer could not be reached. */
    public interface StatusCallback {
        void onStatus(StarPrinterStatus starPrinterStatus);
    }

    /** The result's text as the Star setup screen spells it out. */
    public static String getCommunicationResultMessage(CommunicationResult communicationResult) {
        return PrinterActivity.getCommunicationResultMessage(communicationResult);
    }

    /**
     * Sends the commands in a checked block: the printer must be online before, and online with the
     * cover closed and paper in after the job. The result names the step that failed (code -1).
     */
    public static void sendCommands(final Object lock, final byte[] commands, final String portName, final String portSettings,
                                    final int timeout, final int endCheckedBlockTimeout, final Context context, final SendCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts at the first step and moves forward before each later one, so if a call
                // throws, the value left names that call; for example a failing writePort leaves
                // ErrorWritePort with code -1.
                Result result = Result.ErrorOpenPort;
                int code = -1;
                synchronized (lock) {
                    StarIOPort port = null;
                    try {
                        port = StarIOPort.getPort(portName, portSettings, timeout, context);
                        result = Result.ErrorBeginCheckedBlock;
                        StarPrinterStatus status = port.beginCheckedBlock();
                        // An offline printer at the start leaves ErrorBeginCheckedBlock, and
                        // nothing is written.
                        if (!status.offline) {
                            result = Result.ErrorWritePort;
                            port.writePort(commands, 0, commands.length);
                            result = Result.ErrorEndCheckedBlock;
                            // Set before endCheckedBlock so the wait for the job to finish uses
                            // this timeout.
                            port.setEndCheckedBlockTimeoutMillis(endCheckedBlockTimeout);
                            status = port.endCheckedBlock();
                            // Paper out or cover open after the write still counts as a failure,
                            // and result stays ErrorEndCheckedBlock.
                            if (!status.offline && !status.coverOpen && !status.receiptPaperEmpty) {
                                result = Result.Success;
                                code = 0;
                            }
                        }
                    } catch (StarIOPortException e) {
                    } finally {
                        try {
                            // Reached on every path, including when getPort threw and port is
                            // still null.
                            StarIOPort.releasePort(port);
                        } catch (StarIOPortException e) {
                        }
                    }
                }
                // Without a callback the job still runs; only the result is dropped.
                if (callback != null) {
                    final CommunicationResult communicationResult = new CommunicationResult(result, code);
                    // Posting to the main looper is what makes SendCallback run on the main
                    // thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onStatus(communicationResult);
                        }
                    });
                }
            }
        }).start();
    }

    public static void retrieveStatus(final Object lock, final String portName, final String portSettings, final int timeout,
                                      final Context context, final StatusCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StarPrinterStatus status = null;
                synchronized (lock) {
                    StarIOPort port = null;
                    try {
                        port = StarIOPort.getPort(portName, portSettings, timeout, context);
                        // status stays null when opening or reading throws.
                        status = port.retreiveStatus();
                    } catch (StarIOPortException e) {
                    } finally {
                        try {
                            StarIOPort.releasePort(port);
                        } catch (StarIOPortException e) {
                        }
                    }
                }
                if (callback != null) {
                    // Called on this worker thread after the lock is released, not on the main
                    // thread.
                    callback.onStatus(status);
                }
            }
        }).start();
    }
}
