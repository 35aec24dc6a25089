/*
 * Checks the letter form end to end against OfficeServer. Empty submits are refused with a toast,
 * and the place and category spinners cascade level by level. A wrong image code is rejected,
 * while the right one stores the letter, which then heads the list. A second letter on the same
 * day is turned away when the form opens. The helpers poll with waitFor because replies are
 * handled only as the main looper runs.
 */
package com.example.lenovo.xinfang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LetterFragmentTest extends AppTest {
    /** Waits until the spinner shows its items, the first of them being first. */
    private static Spinner shows(MainActivity main, int spinner, String first) throws Exception {
        // Matching the first item, and not only a count, tells a spinner reloaded for a new parent
        // apart from the items it showed before.
        return waitFor(() -> {
            Spinner view = main.findViewById(spinner);
            return view != null && view.getCount() > 1 && first.equals(view.getItemAtPosition(0)) ? view : null;
        });
    }

    private static void submit(MainActivity main) throws Exception {
        main.findViewById(R.id.submit).performClick();
        // The submit button raises an alert dialog, and the submit goes ahead only through its
        // positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // waitFor with a constant true runs the main looper for one 100 ms step, so pending
        // replies and toasts get handled.
        waitFor(() -> true);
    }

    /** Waits for the dialog saying message, presses its OK and returns the activity it starts. */
    private static Intent pressOk(MainActivity main, String message) throws Exception {
        AlertDialog dialog = waitFor(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            return latest.isShowing() && message.equals(shadowOf(latest).getMessage().toString()) ? latest : null;
        });
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return waitFor(() -> shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void letterFollowsTheCascadesIsStoredAndHeadsTheListOnceADay() throws Exception {
        // This makes starting an activity missing from the manifest fail, so the MainActivity
        // started after the letter must be declared.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity main = login("zhangsan", "123456");
        // Filled in before the stand-in answers, the form has no place or category yet.
        synchronized (server) {
            main.findViewById(R.id.letter).performClick();
            waitFor(() -> true);
            type(main, R.id.letter_edit_nr_EditText, "医保报销要跑三趟");
            submit(main);
            type(main, R.id.letter_edit_title_EditText, "医保报销难");
            submit(main);
            // Each submit gives one toast. With no spinner items loaded, the form counts as
            // incomplete however many text fields hold text.
            assertEquals(2, ShadowToast.shownToastCount());
        }
        assertEquals("请全部填写才能提交成功！", ShadowToast.getTextOfLatestToast());
        // Each spinner's first entry counts as chosen, and the next level follows it.
        shows(main, R.id.spinner3, "小店区");
        shows(main, R.id.spinner6, "公租房分配");
        // Choosing the second city reloads the district spinner, which the next line recognises by
        // its new first item.
        shows(main, R.id.spinner2, "太原市").setSelection(1);
        shows(main, R.id.spinner3, "平城区").setSelection(1);
        String code = imageCode(main.getWindow().getDecorView());

        // Any four-digit code other than the drawn one fails; taking 1111 when the drawn code is
        // 0000 keeps the guess wrong.
        type(main, R.id.code, code.equals("0000") ? "1111" : "0000");
        submit(main);
        type(main, R.id.code, code);
        submit(main);
        Intent back = pressOk(main, "投诉成功,请耐心等待。");
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The count grows to 16. The new letter is at index 0 because the server inserts each
        // letter at the front.
        assertEquals(16, server.letters().size());
        Map<String, String> letter = server.letters().get(0);
        assertEquals("医保报销难", letter.get("bt"));
        // The place codes are joined by underscores with the top level first, ending at the
        // district chosen at position 1 of spinner3. sfd joins the matching names with nothing
        // between them.
        assertEquals("1400000000_140200000000_140214000000", letter.get("wtfsdcodeall"));
        assertEquals("山西省大同市云冈区", letter.get("sfd"));
        assertEquals("140214000000", letter.get("wtfsdcode"));
        // The category was left at each spinner's first entry. Its joined names go in xzqh and its
        // codes in xzqhcodeall, and the last code alone goes in nrfl.
        assertEquals("城乡建设住房保障公租房分配", letter.get("xzqh"));
        assertEquals("01_0101_010101", letter.get("xzqhcodeall"));
        assertEquals("010101", letter.get("nrfl"));

        // Starting MainActivity from the intent the dialog produced shows the list again, with the
        // new letter as child 1, just after the header.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        ListView list = again.findViewById(R.id.list_view);
        waitFor(() -> list.getChildCount() > 1);
        assertEquals("医保报销难", text(list.getChildAt(1), R.id.td1));
        again.findViewById(R.id.letter).performClick();
        // The same-day refusal comes as soon as the form is opened, before anything is typed.
        back = pressOk(again, "您今日已写过一封信，请耐心等待。");
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
    }
}
