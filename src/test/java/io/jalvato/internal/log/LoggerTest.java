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
        waitFor(() -> !server.find("/logs/mobile-app").isEmpty());
        TrackingServer.Request report = server.find("/logs/mobile-app").get(0);
        assertEquals("/api/v2/apps/demo/logs/mobile-app", report.path);
        assertEquals("tok", report.token);
        assertTrue(report.body.get("logs").toString().contains("broken"));
    }
}
