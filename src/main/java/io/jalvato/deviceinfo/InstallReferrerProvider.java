/*
 * Reads install referrer details through reflection on the Install Referrer library, so the app
 * runs when that library is absent. setInstalledReferrer builds a client and starts a connection
 * with a dynamic proxy as its state listener; on setup the click time, install-begin time and
 * referrer string go into Config. Success, a failed read, a disconnect and the four caught
 * reflection errors each complete LifecycleTracker.installDataFuture.
 */
package io.jalvato.deviceinfo;

import android.content.Context;

import io.jalvato.Config;
import io.jalvato.internal.log.Logger;
import io.jalvato.statistics.page.LifecycleTracker;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class InstallReferrerProvider {
    private static InstallReferrerProvider instance;
    private static Context context;

    /**
     * Returns once startConnection has been called; the referrer values arrive later through the
     * listener callback.
     */
    public void setInstalledReferrer(Context context){
        try{

            // Builds an InstallReferrerClient through reflection
            Class<?> installReferrerClientClass = Class.forName("com.android.installreferrer.api.InstallReferrerClient");
            Method newBuilderMethod = installReferrerClientClass.getMethod("newBuilder", Context.class);
            Object builder = newBuilderMethod.invoke(null, context); // static method

            Method buildMethod = builder.getClass().getMethod("build");
            // Declared final because the listener below reads it to fetch details and to end the
            // connection.
            final Object installReferrerClient = buildMethod.invoke(builder);

            // listener
            InvocationHandler handler = new InvocationHandler() {
                // Every listener method, and any Object method called on the proxy, lands here;
                // only the two listener callbacks are handled and every call returns null.
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    // The args, including any response code, are not examined; only an exception
                    // while reading the details is treated as failure.
                    if(method.getName().equals("onInstallReferrerSetupFinished")){
                        try{
                            Class<?> referrerDetailsClass = Class.forName("com.android.installreferrer.api.ReferrerDetails");
                            Method getInstallReferrerMethod = installReferrerClient.getClass().getMethod("getInstallReferrer");
                            Object referrerDetails = getInstallReferrerMethod.invoke(installReferrerClient);

                            Method getReferrerClickTimestampSeconds = referrerDetailsClass.getMethod("getReferrerClickTimestampSeconds");
                            Method getInstallBeginTimestampSeconds = referrerDetailsClass.getMethod("getInstallBeginTimestampSeconds");
                            Method getInstallReferrerName = referrerDetailsClass.getMethod("getInstallReferrer");

                            Object referrerClickTimestampSeconds = getReferrerClickTimestampSeconds.invoke(referrerDetails);
                            Object installBeginTimestampSeconds = getInstallBeginTimestampSeconds.invoke(referrerDetails);
                            Object installReferrerString = getInstallReferrerName.invoke(referrerDetails);

                            // Stored as the raw objects reflection returns, boxed longs for the
                            // timestamps and a string for the referrer, and saved before the
                            // future is completed.
                            Config.getInstance().put("ReferrerClickTimestampSeconds",referrerClickTimestampSeconds);
                            Config.getInstance().put("InstallBeginTimestampSeconds",installBeginTimestampSeconds);
                            Config.getInstance().put("InstallReferrer",installReferrerString);
                            Config.getInstance().save();
                            LifecycleTracker.installDataFuture.complete();

                        }catch(Exception e){
                            Logger.w("ReferrerDetails Remote Exception : " + e.toString());

                            LifecycleTracker.installDataFuture.complete();
                        }
                        // The referrer is read once, so the service connection is ended here.
                        try{
                            installReferrerClientClass.getMethod("endConnection").invoke(installReferrerClient);
                        }catch(Exception e){
                            Logger.w("endConnection Exception : " + e.toString());
                        }
                    }else if(method.getName().equals("onInstallReferrerServiceDisconnected")){
                        // A disconnect completes the future as well, so a dropped service before
                        // setup does not leave it pending.
                        Logger.w("onInstallReferrerServiceDisonnected");
                        LifecycleTracker.installDataFuture.complete();
                    }

                    return null;
                }
            };
            // Builds a runtime implementation of InstallReferrerStateListener, loaded with the
            // listener class's own loader, that forwards every call to the handler above.
            Object proxy = Proxy.newProxyInstance(Class.forName("com.android.installreferrer.api.InstallReferrerStateListener").getClassLoader(), new Class[]{Class.forName("com.android.installreferrer.api.InstallReferrerStateListener")}, handler);

            Method startConnectionMethod = installReferrerClientClass.getMethod("startConnection", Class.forName("com.android.installreferrer.api.InstallReferrerStateListener"));
            startConnectionMethod.invoke(installReferrerClient, proxy);


        } catch (ClassNotFoundException e) {
            // Library absent or its API differs: log and complete the future just as after a read.
            Logger.w("ClassNotFoundException : " + e.toString());
            LifecycleTracker.installDataFuture.complete();
        } catch (NoSuchMethodException e) {
            Logger.w("NoSuchMethodException : " + e.toString());
            LifecycleTracker.installDataFuture.complete();
        } catch (IllegalAccessException e) {
            Logger.w("IllegalAccessException : " + e.toString());
            LifecycleTracker.installDataFuture.complete();
        } catch (InvocationTargetException e) {
            Logger.w("InvocationTargetException : " + e.toString());
            LifecycleTracker.installDataFuture.complete();
        }

    }
}
