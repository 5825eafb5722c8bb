/*
 * Checks that the device UUID exists and stays the same across a restart in a hard setup. The Play
 * Store package is installed, the ad id service binds but answers without an id, and the app may
 * not read phone state.
 */
package io.jalvato.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Parcel;
import android.telephony.TelephonyManager;

import io.jalvato.SdkTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest extends SdkTest {
    @Test
    public void anAdServiceWithoutIdAndAPhoneWithoutRightsStillGiveOneLastingId() throws Exception {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        // the ad id service answers, but without an id
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.google.android.gms", "AdIdService"), new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                reply.writeNoException();
                if (code == 1) {
                    reply.writeString(null);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
        });
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        init(false);
        waitFor(() -> DeviceInfo.getInstance().getState() == DeviceInfo.State.FETCHED);
        String uuid = DeviceInfo.getInstance().getUUID();
        assertNotNull(uuid);

        // After restart and a second init the UUID must match the first one, so it has to be kept
        // between starts rather than made fresh each time.
        restart();
        init(false);
        waitFor(() -> DeviceInfo.getInstance().getState() == DeviceInfo.State.FETCHED);
        assertEquals(uuid, DeviceInfo.getInstance().getUUID());
    }
}
