/*
 * Shows a details layout and, when handed a TASK_SEARCH reply, parses it as a list of Search items
 * and prints the raw reply. No request is sent from this fragment.
 */
package com.example.lenovo.xinfang.fragmnet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.example.lenovo.xinfang.R;
import com.example.lenovo.xinfang.pojo.Search;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import volley.OnResponseErrorListener;
import volley.OnResponseListener;
import volley.TaskId;

public class SearchDetails extends Fragment implements OnResponseErrorListener, OnResponseListener {
    private String cxm;
    private String xfjid;
    protected Bundle bundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_search_details, null);
        return view;
    }

    @Override
    public void OnResponseError(Enum<?> taskId, VolleyError error) {

    }

    @Override
    public void OnResponse(Enum<?> taskId, String msg) {

        // Only TASK_SEARCH is acted on; the reply must be a JSON array of Search objects, and a
        // reply Gson cannot read throws out of this method, since nothing here catches it.
        switch ((TaskId) taskId) {
            case TASK_SEARCH:
                Gson gson = new Gson();
                List<Search> list = gson.fromJson(msg, new TypeToken<List<Search>>() {
                }.getType());
                System.out.println(msg);
                break;
        }
    }


}
