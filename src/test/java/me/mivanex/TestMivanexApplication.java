package me.mivanex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.AsyncTask;

import com.billing.BillingTestSupport;
import com.parse.ParseTestSupport;

import java.lang.reflect.Method;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.LockSupport;

import org.robolectric.TestLifecycleApplication;

/**
 * Robolectric runs this in place of MivanexApplication (its "Test" name): the manifest's
 * permissions are granted before the app starts, and Parse is reset after each test so that the
 * next test's start can initialize it again; the billing stand-in forgets what a test gave it.
 */
public class TestMivanexApplication extends MivanexApplication implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        // A test's background work (loaders, uploads) ends before the next test's app starts, or
        // it could reach that app's provider.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 100 && pool.getActiveCount() > 0; i++) {
            LockSupport.parkNanos(50_000_000L);
        }
        ParseTestSupport.reset();
        BillingTestSupport.reset();
    }
}
