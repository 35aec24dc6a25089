/*
 * Shows a change-password form with four inputs and a captcha image, and posts the four values
 * once all are filled. A click on the submit button runs checkEmpty, copies the field text and
 * posts it through the shared client task, with this fragment as both the success and the error
 * listener. The reply comes back to OnResponse, which opens LoginActivity on the success text and
 * otherwise toasts the server's message.
 */
package com.example.lenovo.xinfang.fragmnet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.example.lenovo.xinfang.LoginActivity;
import com.example.lenovo.xinfang.R;
import com.example.lenovo.xinfang.request.RequestURL;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import volley.MobileApplication;
import volley.OnResponseErrorListener;
import volley.OnResponseListener;
import volley.TaskId;

public class PasswordFragment extends Fragment implements OnResponseErrorListener, OnResponseListener {

    /**
     * The four inputs whose text is copied into OldPWD, NewPWD, AgainPWD and YZM and posted under
     * the keys ymm, xmm, qrmm and yzm.
     */
    private EditText ymm;
    private EditText xmm;
    private EditText qmm;
    private EditText yzm;
    private NetworkImageView codeview;
    private Button tijiao;
    /**
     * Copies of the field text, rewritten on each valid click and read only while building the
     * request map.
     */
    private String OldPWD;
    private String NewPWD;
    private String AgainPWD;
    private String YZM;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied here and
        // the view is not attached; the returned view is attached by the fragment manager.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_password, null);
        ymm = (EditText) view.findViewById(R.id.ymm);
        xmm = (EditText) view.findViewById(R.id.xmm);
        qmm = (EditText) view.findViewById(R.id.qmm);
        yzm = (EditText) view.findViewById(R.id.code);
        codeview = (NetworkImageView) view.findViewById(R.id.codeview);
        // The captcha URL carries the current session id and is fetched with the ImageLoader of
        // the same client task; a new load starts each time onCreateView runs.
        codeview.setImageUrl(RequestURL.myhttp+"xfsxmobile/BuidYzm?sessionid="+MobileApplication.getClientTask().getSessionId(),
                MobileApplication.getClientTask().getImageLoader());
        tijiao = (Button) view.findViewById(R.id.tijiao);
        tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent unless checkEmpty passes; checkEmpty shows its own toast on
                // failure, so this branch needs no else.
                if (checkEmpty()) {
                    OldPWD = ymm.getText().toString();
                    NewPWD = xmm.getText().toString();
                    AgainPWD = qmm.getText().toString();
                    YZM = yzm.getText().toString();
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("ymm", OldPWD);
                    map.put("xmm", NewPWD);
                    map.put("qrmm", AgainPWD);
                    map.put("yzm", YZM);
                    // The reply for this post arrives tagged TASK_LOGIN, which is the only case
                    // OnResponse acts on.
                    MobileApplication.getClientTask().excutePost(TaskId.TASK_LOGIN,
                            RequestURL.getChangePWD(),
                            map, PasswordFragment.this,
                            PasswordFragment.this);
                }
            }
        });


        return view;


    }

    /**
     * Returns true only when all four fields have text; a field holding only a space counts as
     * filled. On any empty field it toasts a prompt and returns false.
     */
    private boolean checkEmpty() {
        boolean allFilled = false;
        if (!ymm.getText().toString().isEmpty() && !xmm.getText().toString().isEmpty() &&
                !qmm.getText().toString().isEmpty() && !yzm.getText().toString().isEmpty()) {
            allFilled = true;
        } else {
            Toast.makeText(getActivity(), "请全部填写才能修改成功！", Toast.LENGTH_SHORT).show();
        }
        return allFilled;
    }
    @Override
    public void OnResponseError(Enum<?> taskId, VolleyError error) {

    }

    @Override
    public void OnResponse(Enum<?> taskId, String msg) {
        System.out.println("请求返回的数据" + msg);
        // A reply that comes after the user has left this form has no screen to show it on.
        if (getActivity() == null) {
            return;
        }
        // Only TASK_LOGIN is handled; any other TaskId falls through the switch with no effect.
        switch ((TaskId) taskId) {
            case TASK_LOGIN:
                try {
                    // The reply must be a JSON object with a string msg; a reply that is not JSON,
                    // or lacks msg, throws JSONException, which is only printed, so the user sees
                    // nothing.
                    JSONObject j = new JSONObject(msg);
                    String m = j.getString("msg");
                    // Only the exact success text starts LoginActivity; this fragment's activity
                    // is not finished here, so it stays on the back stack.
                    if ("修改成功".equals(m)) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        Toast.makeText(getActivity(), m, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }


}
