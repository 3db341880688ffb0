package me.mivanex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.billing.BillingTestSupport;
import com.parse.ParseTestSupport;

import java.lang.reflect.Method;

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
        ParseTestSupport.reset();
        BillingTestSupport.reset();
    }
}
