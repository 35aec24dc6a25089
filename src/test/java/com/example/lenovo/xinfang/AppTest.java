package com.example.lenovo.xinfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lenovo.xinfang.request.RequestURL;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.OfficeServer;
import volley.MobileApplication;

/** Starts the stand-in server for each test and the app as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected OfficeServer server;

    @Before
    public void startServer() throws Exception {
        server = new OfficeServer(0);
        RequestURL.myhttp = "http://127.0.0.1:" + server.port() + "/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The manifest's launcher activity, started with the launch intent. */
    @SuppressWarnings("unchecked")
    protected Activity start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.example.lenovo.xinfang");
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /** Logs in through the launcher activity, or the given LoginActivity, and starts the MainActivity it opens. */
    protected MainActivity login(String user, String password) throws Exception {
        return login(start(), user, password);
    }

    protected static MainActivity login(Activity login, String user, String password) throws Exception {
        type(login, R.id.yhm, user);
        type(login, R.id.mm, password);
        login.findViewById(R.id.denglu).performClick();
        Intent main = waitFor(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits for the image code that a NetworkImageView loads from the stand-in, and returns it. */
    protected String imageCode(View view) throws Exception {
        ImageView codeview = view.findViewById(R.id.codeview);
        waitFor(() -> codeview.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) codeview.getDrawable()).getBitmap() != null);
        return server.code(MobileApplication.getClientTask().getSessionId());
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition gives a value other than null or false. */
    protected static <T> T waitFor(Callable<T> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** What a screen shows: the text, or else the hint, of each TextView in it. */
    protected static String screen(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(screen(((ViewGroup) view).getChildAt(i)));
            }
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            out.append('[').append(textView.length() > 0 ? textView.getText() : textView.getHint()).append("] ");
        }
        return out.toString();
    }
}
