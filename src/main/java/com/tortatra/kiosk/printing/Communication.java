package com.tortatra.kiosk.printing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;
import com.starmicronics.stario.StarPrinterStatus;

/**
 * Talks to a Star printer through StarIO on a worker thread. Calls that pass the same lock object
 * use the port one at a time.
 */
public class Communication {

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

    /**
     * Example: ErrorOpenPort with code -100 gives "Fail to openPort\n\nError code: -100 (In use)".
     * Codes other than -1, -100 and -3 get only the number.
     */
    public static String getCommunicationResultMessage(CommunicationResult communicationResult) {
        StringBuilder stringBuilder = new StringBuilder();
        switch (communicationResult.getResult()) {
            case Success:
                stringBuilder.append("Success!");
                break;
            case ErrorOpenPort:
                stringBuilder.append("Fail to openPort");
                break;
            case ErrorBeginCheckedBlock:
                stringBuilder.append("Printer is offline (beginCheckedBlock)");
                break;
            case ErrorEndCheckedBlock:
                stringBuilder.append("Printer is offline (endCheckedBlock)");
                break;
            case ErrorReadPort:
                stringBuilder.append("Read port error (readPort)");
                break;
            case ErrorWritePort:
                stringBuilder.append("Write port error (writePort)");
                break;
            default:
                stringBuilder.append("Unknown error");
                break;
        }
        if (communicationResult.getResult() != Result.Success) {
            stringBuilder.append("\n\nError code: ");
            stringBuilder.append(communicationResult.getCode());
            if (communicationResult.getCode() == -1) {
                stringBuilder.append(" (Failed)");
            } else if (communicationResult.getCode() == -100) {
                stringBuilder.append(" (In use)");
            } else if (communicationResult.getCode() == -3) {
                stringBuilder.append(" (Paper present)");
            }
        }
        return stringBuilder.toString();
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
                Result result = Result.ErrorOpenPort;
                int code = -1;
                synchronized (lock) {
                    StarIOPort port = null;
                    try {
                        port = StarIOPort.getPort(portName, portSettings, timeout, context);
                        result = Result.ErrorBeginCheckedBlock;
                        StarPrinterStatus status = port.beginCheckedBlock();
                        if (!status.offline) {
                            result = Result.ErrorWritePort;
                            port.writePort(commands, 0, commands.length);
                            result = Result.ErrorEndCheckedBlock;
                            port.setEndCheckedBlockTimeoutMillis(endCheckedBlockTimeout);
                            status = port.endCheckedBlock();
                            if (!status.offline && !status.coverOpen && !status.receiptPaperEmpty) {
                                result = Result.Success;
                                code = 0;
                            }
                        }
                    } catch (StarIOPortException e) {
                    } finally {
                        try {
                            StarIOPort.releasePort(port);
                        } catch (StarIOPortException e) {
                        }
                    }
                }
                if (callback != null) {
                    final CommunicationResult communicationResult = new CommunicationResult(result, code);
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
                    callback.onStatus(status);
                }
            }
        }).start();
    }
}
