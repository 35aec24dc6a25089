/*
 * Drives RefreshListView in the letter list with synthetic touch drags. Scrolling to the end loads
 * the second and last page, and more scrolling adds nothing. A pull-down replaces the list with
 * page one alone, and a pull made before the first page has arrived still ends on page one.
 * Tapping a row opens DetailActivity with the server page's URL. Counts include the header and
 * footer rows, hence each + 2.
 */
package com.example.lenovo.xinfang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;

import com.example.lenovo.xinfang.request.RequestURL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import volley.MobileApplication;

public class LetterListTest extends AppTest {
    /** A finger drawn along the list from fromY to toY. */
    private static void drag(ListView list, int fromY, int toY) {
        // All the events share one down time and are 20 ms apart, so the ten moves and the up span
        // 220 ms.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            // Each move covers a tenth of the way. From 300 to 20, y falls by 28 per step and
            // reaches 20 at step 10, so the list sees an upward drag.
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE,
                    100, fromY + (toY - fromY) * step / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void scrollingToTheEndAppendsPageTwoAndPullingDownShowsPageOneAlone() throws Exception {
        ListView list = login("zhangsan", "123456").findViewById(R.id.list_view);
        waitFor(() -> list.getChildCount() > 1);
        // A count of 12 is page one plus the header and footer. The drag repeats, at most 20
        // times, until the load-more fired at the list's end changes the count.
        for (int i = 0; i < 20 && list.getCount() == 12; i++) {
            drag(list, 300, 20);
            waitFor(() -> true);
        }
        // Both pages together hold 10 + 5 letters.
        waitFor(() -> list.getCount() == 15 + 2);
        // Past the last page, scrolling on fetches nothing more.
        for (int i = 0; i < 5; i++) {
            drag(list, 300, 20);
            // A real sleep, unlike idleFor, gives the server's own thread time to answer anything
            // the drag sent.
            Thread.sleep(100);
            waitFor(() -> true);
        }
        assertEquals(15 + 2, list.getCount());
        // The stand-in holds its replies while the list is pulled down, as a slow network does,
        // and the refresh waits while its header, which is no letter, is tapped.
        PausedExecutorService background = new PausedExecutorService();
        // Background AsyncTask work now queues on this executor and runs only at runAll.
        ShadowPausedAsyncTask.overrideExecutor(background);
        synchronized (server) {
            // Each 380 px pull gives a 190 px header. Once the first pull starts a refresh, the
            // later ones only scroll, because onTouchEvent skips header changes while REFRESHING.
            for (int i = 0; i < 10; i++) {
                drag(list, 20, 400);
                waitFor(() -> true);
            }
            // A drag that does not move is a tap at y 10 on the header row. The header was added
            // as not selectable, so the tap must not open a letter.
            drag(list, 10, 10);
            waitFor(() -> true);
            background.runAll();
            waitFor(() -> true);
        }
        // After the refresh only page one remains: ten letters plus the two extra rows.
        waitFor(() -> list.getCount() == 10 + 2);
        list.requestLayout();
        // The hidden header may be above the top; the first letter is position 1.
        waitFor(() -> list.getFirstVisiblePosition() <= 1 && list.getChildCount() > 1);
        // getChildAt counts from the first visible position, so this reads adapter position 1, the
        // newest letter, whose number is 15.
        assertEquals("15", text(list.getChildAt(1 - list.getFirstVisiblePosition()), R.id.td0));
    }

    @Test
    public void pullingDownBeforeTheFirstPageHasComeWaitsForIt() throws Exception {
        MainActivity main = login("zhangsan", "123456");
        waitFor(() -> main.<ListView>findViewById(R.id.list_view).getChildCount() > 1);
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        synchronized (server) {
            // The new SearchFragment's first request is held up by the server lock while the pull
            // is made.
            main.findViewById(R.id.search).performClick();
            waitFor(() -> true);
            drag(main.findViewById(R.id.list_view), 20, 400);
            background.runAll();
            waitFor(() -> true);
        }
        // The pull neither doubles nor drops the first page: exactly ten letters end up in the
        // list.
        waitFor(() -> main.<ListView>findViewById(R.id.list_view).getCount() == 10 + 2);
    }

    @Test
    public void tappingARowOpensItsPageInDetailActivity() throws Exception {
        MainActivity main = login("zhangsan", "123456");
        ListView list = main.findViewById(R.id.list_view);
        waitFor(() -> list.getChildCount() > 2);
        // Position 2 is the second letter, because the header takes position 0.
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        Intent detail = waitFor(() -> shadowOf(main).getNextStartedActivity());
        // The URL carries only the session id, so the server picks the letter to show from what
        // that session last opened.
        String url = RequestURL.myhttp + "xfsxmobile/letterdetail.jsp?sessionid="
                + MobileApplication.getClientTask().getSessionId();
        assertEquals(url, detail.getStringExtra("url"));
        WebView webView = Robolectric.buildActivity(DetailActivity.class, detail).setup().get().findViewById(R.id.webview);
        // This checks that DetailActivity passes the extra to loadUrl unchanged.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }
}
