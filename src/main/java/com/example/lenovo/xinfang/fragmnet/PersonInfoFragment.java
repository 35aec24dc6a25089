/*
 * Fetches the user's personal record as soon as the fragment is created and fills seven text views
 * from the reply. The request goes out in onCreate, and OnResponse writes into the views that
 * onCreateView looked up, reading a flat JSON object of string values keyed by number strings.
 */
package com.example.lenovo.xinfang.fragmnet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.lenovo.xinfang.R;
import com.example.lenovo.xinfang.request.RequestURL;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import volley.MobileApplication;
import volley.OnResponseErrorListener;
import volley.OnResponseListener;
import volley.TaskId;

public class PersonInfoFragment extends Fragment implements OnResponseErrorListener, OnResponseListener {


    /**
     * Views written only by OnResponse; each shows the value under one numeric key of the reply.
     */
    private TextView userId;
    private TextView name;
    private TextView sex;
    private TextView phone;
    private TextView email;
    private TextView people;
    private TextView postcode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No parameters are posted; the request is sent once per onCreate, so a view rebuilt
        // without a new onCreate gets no fresh request.
        MobileApplication.getClientTask().excutePost(TaskId.TASK_PERSONINFO,
                RequestURL.getGeren(), null, PersonInfoFragment.this,
                PersonInfoFragment.this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_person_info, null);
        userId = (TextView) view.findViewById(R.id.userId);
        name = (TextView) view.findViewById(R.id.name);
        sex = (TextView) view.findViewById(R.id.sex);
        phone = (TextView) view.findViewById(R.id.phone);
        email = (TextView) view.findViewById(R.id.email);
        people = (TextView) view.findViewById(R.id.people);
        postcode = (TextView) view.findViewById(R.id.postcode);
        return view;
    }

    @Override
    public void OnResponseError(Enum<?> taskId, VolleyError error) {

    }

    @Override
    public void OnResponse(Enum<?> taskId, String msg) {
        Gson gson = new Gson();
        // Gson reads the reply into a map of strings; a key missing from the reply yields null,
        // and TextView shows a null text as empty.
        Map<String, String> map = gson.fromJson(msg, new TypeToken<Map<String, String>>() {
        }.getType());
        userId.setText(map.get("1"));
        name.setText(map.get("2"));
        sex.setText(map.get("3"));
        phone.setText(map.get("18"));
        email.setText(map.get("21"));
        people.setText(map.get("9"));
        postcode.setText(map.get("20"));
    }

}
