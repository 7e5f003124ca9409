/*
 * Application subclass that only defers to the platform startup.
 */
package dorberel.com.homecookteacher;

import android.app.Application;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
