/*
 * Checks MainActivity's button row and two of the fragments it hosts. Every button must swap in
 * the right fragment type, and PersonInfoFragment must show the logged-in user's profile.
 * PasswordFragment must refuse missing and mismatched input and report a wrong old password. After
 * a change it must send the user back to LoginActivity, where the new password logs in.
 */
package com.example.lenovo.xinfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;

import com.example.lenovo.xinfang.fragmnet.LetterFragment;
import com.example.lenovo.xinfang.fragmnet.PasswordFragment;
import com.example.lenovo.xinfang.fragmnet.PersonInfoFragment;
import com.example.lenovo.xinfang.fragmnet.SearchDetails;
import com.example.lenovo.xinfang.fragmnet.SearchFragment;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import volley.TaskId;

public class MainActivityTest extends AppTest {
    /** Presses a button and waits until the fragment it shows has its content (replies come to a shown fragment). */
    private static Fragment show(MainActivity main, int button, Callable<Boolean> shown) throws Exception {
        main.findViewById(button).performClick();
        // The view check waits until the asynchronous commit has put the new fragment in content.
        // shown then waits for that fragment's reply.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content).getView() != null && shown.call());
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static int count(MainActivity main, int id) {
        return ((AdapterView<?>) main.findViewById(id)).getCount();
    }

    @Test
    public void buttonsSwitchFragmentsAndSearchDetailsReadsRows() throws Exception {
        MainActivity main = login("zhangsan", "123456");
        waitFor(() -> count(main, R.id.list_view) > 2);
        // The letter form counts as shown once spinner2 and spinner4 both hold items.
        assertTrue(show(main, R.id.letter, () -> count(main, R.id.spinner2) > 0 && count(main, R.id.spinner4) > 0) instanceof LetterFragment);
        assertTrue(show(main, R.id.person, () -> text(main.findViewById(R.id.content), R.id.name).length() > 0) instanceof PersonInfoFragment);
        assertTrue(show(main, R.id.password, () -> true) instanceof PasswordFragment);
        assertTrue(show(main, R.id.search, () -> count(main, R.id.list_view) > 2) instanceof SearchFragment);
        SearchDetails details = (SearchDetails) show(main, R.id.details, () -> true);
        // Before any search, SearchDetails shows a single text, so screen gives one bracketed
        // entry.
        assertEquals("[查询详情] ", screen(details.getView()));
        // Feeding a reply straight to OnResponse runs its parsing without the network. With no
        // assertion after it, the test needs only that this JSON array does not throw.
        details.OnResponse(TaskId.TASK_SEARCH, "[{\"td0\":\"15\",\"td1\":\"工地扬尘污染\",\"td9\":\"1\"}]");
    }

    @Test
    public void personInfoShowsTheUsersFields() throws Exception {
        MainActivity main = login("lisi", "654321");
        show(main, R.id.person, () -> text(main.findViewById(R.id.content), R.id.name).length() > 0);
        // screen walks views in layout order, printing text or hint in brackets, so labels and
        // values alternate; the values are lisi's profile on the server.
        assertEquals("[用户名：] [lisi] [姓名：] [李四] [性别：] [女] [电话：] [13800000002] [邮箱：] "
                + "[lisi@example.com] [民族：] [回族] [邮编：] [037000] ", screen(main.findViewById(R.id.content)));
    }

    @Test
    public void passwordChangeChecksItsFieldsThenLetsTheNewPasswordIn() throws Exception {
        MainActivity main = login("zhangsan", "123456");
        show(main, R.id.password, () -> true);
        // The code belongs to this session and stays valid until the session's next BuidYzm
        // request draws a new one.
        String code = imageCode(main.getWindow().getDecorView());
        type(main, R.id.ymm, "123456");
        type(main, R.id.xmm, "abcdef");
        type(main, R.id.qmm, "abcdeg");
        // The code field is still empty, so the fragment refuses with a toast.
        main.findViewById(R.id.tijiao).performClick();
        assertEquals("请全部填写才能修改成功！", ShadowToast.getTextOfLatestToast());
        type(main, R.id.code, code);
        main.findViewById(R.id.tijiao).performClick();
        waitFor(() -> "两次输入的新密码不一致".equals(ShadowToast.getTextOfLatestToast()));
        type(main, R.id.qmm, "abcdef");
        // 654321 is not zhangsan's password, so this attempt fails on the old password.
        type(main, R.id.ymm, "654321");
        main.findViewById(R.id.tijiao).performClick();
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(main, R.id.ymm, "123456");
        main.findViewById(R.id.tijiao).performClick();
        Intent login = waitFor(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Three toasts in all: incomplete fields, mismatch and wrong old password. The success
        // shows no toast and only starts LoginActivity.
        assertEquals(3, ShadowToast.shownToastCount());
        // Logging in with abcdef proves the change took effect on the server.
        login(Robolectric.buildActivity(LoginActivity.class, login).setup().get(), "zhangsan", "abcdef");
    }
}
