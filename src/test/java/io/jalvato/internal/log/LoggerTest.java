/*
 * Checks that Logger.wtf sends the logs to the app's mobile-app log path with the app token. It
 * also checks that a LogEntry keeps its error's stack trace through toJson and fromJson.
 */
package io.jalvato.internal.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.jalvato.SdkTest;
import io.jalvato.deviceinfo.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest extends SdkTest {
    @Test
    public void wtfSendsTheLogs() throws Exception {
        init(false);
        waitFor(() -> DeviceInfo.getInstance().getState() == DeviceInfo.State.FETCHED);
        Logger.wtf("boom", new IllegalStateException("broken"));
        // an earlier report of the SDK's own may arrive first: take the one that carries this error
        waitFor(() -> server.find("/logs/mobile-app").stream().anyMatch(r -> r.body.get("logs").toString().contains("broken")));
        TrackingServer.Request report = server.find("/logs/mobile-app").stream()
            .filter(r -> r.body.get("logs").toString().contains("broken")).findFirst().get();
        // The path holds the app id demo, and the request's token must be tok.
        assertEquals("/api/v2/apps/demo/logs/mobile-app", report.path);
        assertEquals("tok", report.token);
        // The round trip through toJson and fromJson must keep the stack trace, including the
        // error's message.
        LogEntry entry = new LogEntry("error", "boom").setErrorInfo(new IllegalStateException("broken"));
        assertTrue(LogEntry.fromJson(entry.toJson()).stackTrace.contains("broken"));
    }
}
