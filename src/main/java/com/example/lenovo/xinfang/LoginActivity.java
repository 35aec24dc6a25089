/*
 * Login runs in two steps tied together by TaskId.TASK_LOGIN. The click handler posts the fields
 * yhm and mm as a map through the client task that MobileApplication holds, naming this activity
 * as both listener. OnResponse later reads the JSON reply for that id. Any msg other than the
 * exact success string is only shown as a toast, which leaves the stored session id unchanged and
 * the screen open.
 */
package com.example.lenovo.xinfang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.lenovo.xinfang.request.RequestURL;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import volley.MobileApplication;
import volley.OnResponseErrorListener;
import volley.OnResponseListener;
import volley.TaskId;

/**
 * Login screen. It sends the user name and password, keeps the session id of a successful reply
 * for every later request, then opens MainActivity.
 */
public class LoginActivity extends Activity implements OnResponseErrorListener, OnResponseListener {

    private EditText yhm;
    private EditText mm;
    private Button denglu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        yhm = (EditText) findViewById(R.id.yhm);
        mm = (EditText) findViewById(R.id.mm);
        denglu = (Button) findViewById(R.id.denglu);
        denglu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkEmpty shows its own toast when it fails, so a click with either field empty
                // sends nothing.
                if (checkEmpty()) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("yhm", yhm.getText().toString());
                    map.put("mm", mm.getText().toString());
                    MobileApplication.getClientTask().excutePost(TaskId.TASK_LOGIN,
                            RequestURL.getLogin(), map, LoginActivity.this, LoginActivity.this);
                }
            }
        });
    }

    private boolean checkEmpty() {
        // isEmpty does not trim, so a field holding only spaces counts as filled.
        if (!yhm.getText().toString().isEmpty() && !mm.getText().toString().isEmpty()) {
            return true;
        }
        Toast.makeText(this, "请输入用户名和密码！", Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public void OnResponseError(Enum<?> taskId, VolleyError error) {

    }

    @Override
    public void OnResponse(Enum<?> taskId, String msg) {
        // The cast needs every task id delivered here to be a TaskId; ids other than TASK_LOGIN do
        // nothing.
        switch ((TaskId) taskId) {
            case TASK_LOGIN:
                try {
                    JSONObject j = new JSONObject(msg);
                    String m = j.getString("msg");
                    if ("登录成功".equals(m)) {
                        // The session id is stored before MainActivity starts, so that screen
                        // finds it on the client task from its first request.
                        MobileApplication.getClientTask().setSessionid(j.getString("sessionid"));
                        startActivity(new Intent(this, MainActivity.class));
                    } else {
                        Toast.makeText(this, m, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, lacks msg, or lacks sessionid after a success only
                    // prints a stack trace and shows the user nothing.
                    e.printStackTrace();
                }
                break;
        }
    }
}
