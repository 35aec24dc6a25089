/*
 * Checks login both ways. A known user gets a non-empty session id and the first ten letters,
 * newest first. An empty field is refused before any request. A wrong password shows the server's
 * message, with no session and no new screen.
 */
package com.example.lenovo.xinfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import volley.MobileApplication;

public class LoginTest extends AppTest {
    @Test
    public void loginKeepsSessionAndShowsFirstPageOfLetters() throws Exception {
        MainActivity main = login("zhangsan", "123456");
        assertNotEquals("", MobileApplication.getClientTask().getSessionId());
        ListView list = main.findViewById(R.id.list_view);
        waitFor(() -> list.getChildCount() > 1);
        // Ten rows plus the header and footer of RefreshListView.
        assertEquals(10 + 2, list.getCount());
        assertEquals(server.letters().get(0).get("bt"), text(list.getChildAt(1), R.id.td1));
        assertEquals("15", text(list.getChildAt(1), R.id.td0));
    }

    @Test
    public void emptyFieldSendsNothingAndWrongPasswordShowsServerMessage() throws Exception {
        Activity login = start();
        type(login, R.id.yhm, "zhangsan");
        // mm is still empty, so checkEmpty refuses before any request is sent.
        login.findViewById(R.id.denglu).performClick();
        assertEquals("请输入用户名和密码！", ShadowToast.getTextOfLatestToast());
        type(login, R.id.mm, "wrong");
        login.findViewById(R.id.denglu).performClick();
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly two toasts: the local refusal and the server's message.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", MobileApplication.getClientTask().getSessionId());
    }
}
