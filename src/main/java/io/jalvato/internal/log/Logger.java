/*
 * Static logging front end: every call records a LogEntry in the shared CrashReporter and then may
 * write to Logcat under the tag "JalvaTo". Verbose lines reach Logcat only in JalvaTo debug mode
 * and debug lines only when the app is debuggable. Info, warning and error lines always reach
 * Logcat. wtf also sends everything recorded so far to the server.
 */
package io.jalvato.internal.log;

import android.util.Log;

import io.jalvato.JalvaTo;

import java.util.MissingFormatArgumentException;
import java.util.UnknownFormatFlagsException;

public class Logger {
    /**
     * One reporter shared by every level, so getFullLogs and wtf see entries from all callers.
     */
    static CrashReporter crashReporter = new CrashReporter();

    public static void v(String message, Object... args) {
        try {
            // When arguments are missing the unformatted template is kept; any other formatting
            // error replaces the message with the exception's message.
            message = String.format(message, args);
        } catch (MissingFormatArgumentException e) {
            // Missing args
        } catch (Exception e) {
            message = e.getMessage();
        }

        crashReporter.record(new LogEntry("verbose", message));

        // Verbose output reaches Logcat only in JalvaTo debug mode.
        if (!JalvaTo.isDebugMode) {
            return;
        }

        Log.v("JalvaTo", message);
    }

    public static void d(String message, Object... args) {
        try {
            // Unlike v and i, any formatting failure keeps the raw template.
            message = String.format(message, args);
        } catch (Exception e) {
            // Skip format
        }

        crashReporter.record(new LogEntry("debug", message));

        // Debug output is gated on the app being debuggable, not on JalvaTo debug mode.
        if (!JalvaTo.isAppDebuggable) {
            return;
        }

        Log.d("JalvaTo", message);
    }

    public static void i(String message, Object... args) {
        try {
            // For example, "%d" given a string argument fails with a format exception, and the
            // logged message becomes that exception's message instead of the template.
            message = String.format(message, args);
        } catch (MissingFormatArgumentException e) {
            // Missing args
        } catch (UnknownFormatFlagsException e) {
            message = e.getMessage();
        } catch (Exception e) {
            message = e.getMessage();
        }

        crashReporter.record(new LogEntry("info", message));

        Log.i("JalvaTo", message);
    }

    /**
     * The w and e overloads do no formatting, so a message containing % is logged exactly as
     * given.
     */
    public static void w(String message) {
        crashReporter.record(new LogEntry("warning", message));
        Log.w("JalvaTo", message);
    }

    public static void w(String message, Throwable e) {
        crashReporter.record(new LogEntry("warning", message).setErrorInfo(e));
        Log.w("JalvaTo", "Warning: " + message, e);
    }

    public static void e(String message, Throwable e) {
        crashReporter.record(new LogEntry("error", message).setErrorInfo(e));
        Log.e("JalvaTo", message, e);
    }

    public static void e(String message) {
        crashReporter.record(new LogEntry("error", message));
        Log.e("JalvaTo", message);
    }

    public static void wtf(String message, Throwable e) {
        crashReporter.record(new LogEntry("critical", message).setErrorInfo(e));
        Log.e("JalvaTo", message, e);

        try {
            // reportToServer already catches any Throwable raised while building and starting its
            // request; this catch covers whatever escapes it.
            crashReporter.reportToServer();
        }catch (Exception reportException) {
            Logger.d("Log event get err during repot TO server");
        }
    }

    /**
     * Verbose entries are left out of this text.
     */
    public static String getFullLogs() {
        return crashReporter.getFullLogs();
    }
}
