/*
 * Creates one ClientTask in onCreate and exposes it statically; getClientTask returns null if
 * called before onCreate runs.
 */
package volley;

import android.app.Application;

public class MobileApplication extends Application {
    private static ClientTask clientTask;

    public MobileApplication() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        clientTask = new ClientTask(getApplicationContext());
    }

    public static ClientTask getClientTask() {
        return clientTask;
    }
}
