/*
 * Keeps an in-memory list of every log entry recorded through it and can render the entries as
 * text or send them to the server. getFullLogs joins the non-verbose entries as lines of the form
 * "[level] message". reportToServer sends every entry, verbose ones included, together with device
 * and app details in a POST request. All three methods lock the reporter, so recording waits while
 * a report body is being built. Nothing here trims the list, so it grows for as long as the
 * reporter lives.
 */
package io.jalvato.internal.log;

import android.util.Log;

import io.jalvato.JalvaTo;
import io.jalvato.Constants;
import io.jalvato.deviceinfo.DeviceInfo;
import io.jalvato.internal.Param;
import io.jalvato.internal.networking.ABRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;

class CrashReporter {
    private List<LogEntry> logs;

    public CrashReporter() {
        this.logs = new LinkedList<LogEntry>();
    }

    public synchronized void record(LogEntry entry) {
        try {
            this.logs.add(entry);
        }catch (Exception e)
        {
            Logger.d("err is occur when record log ");
        }
    }

    public synchronized String getFullLogs() {
        StringBuilder stringBuilder = new StringBuilder();
        for(LogEntry entry: this.logs) {
            // Verbose entries stay in the list and still reach the server report; they are left
            // out only of this text.
            if("verbose".equals(entry.level)) {
                continue;
            }
            stringBuilder.append("[" + entry.level + "] ");
            stringBuilder.append(entry.message);
            stringBuilder.append("\n");
        }

        return stringBuilder.toString();
    }

    public synchronized void reportToServer() {
        try {
            JSONArray logsArray = new JSONArray();
            for (LogEntry entry : this.logs) {
                logsArray.put(entry.toJson());
            }

            DeviceInfo deviceInfo = DeviceInfo.getInstance();
            Param params = new Param()
                    .put("logs", logsArray)
                    .put("logTimestamp", System.currentTimeMillis())
                    .put("sdkVersion", "M_A_1.7.6")
                    .put("device", deviceInfo.serialize())
                    .put("app",
                            new Param()
                                    .put("version", deviceInfo.appVersion)
                                    .put("versionCode", deviceInfo.appVersionCode)
                                    .put("packageName", deviceInfo.packageName)
                    );

            // The URL depends on JalvaTo.appId as it is when this report is made.
            String logTargetUrl = Constants.getHost() + "/api/v2/apps/" + JalvaTo.appId + "/logs/mobile-app";

            ABRequest logReport = new ABRequest("POST", logTargetUrl);
            logReport.body = params.toJson();
            logReport.callAsync();
        } catch (Throwable e) {
            // The failure goes straight to Logcat and into the list instead of through Logger.wtf,
            // which would call reportToServer again.
            Log.e("JalvaTo", "Error occurred while sending error logs to server.", e);
            // The method already holds this object's lock, and Java locks are reentrant, so this
            // synchronized call does not block.
            record(new LogEntry("critical", "Error").setErrorInfo(e));
        }
    }
}
