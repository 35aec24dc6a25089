/*
 * Shows a paged list of search results in a RefreshListView, with pull-down refresh, pull-up
 * paging and item taps that open a detail page. Every request goes through the shared client task,
 * and every reply comes back to OnResponse, which tells them apart by TaskId: TASK_SEARCH appends
 * a page, TASK_NEWS_LIST_LOADMORE replaces the list with the returned page, and TASK_LOGIN carries
 * the detail-page path for a tapped item. searchList, allPage and currentPage are shared between
 * these replies and the loading callbacks, which read currentPage to choose the next page to ask
 * for.
 */
package com.example.lenovo.xinfang.fragmnet;

import adapter.SearchAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.example.lenovo.xinfang.DetailActivity;
import com.example.lenovo.xinfang.R;
import com.example.lenovo.xinfang.pojo.Search;
import com.example.lenovo.xinfang.request.RequestURL;
import com.example.lenovo.xinfang.utils.OnRefreshListener;
import com.example.lenovo.xinfang.utils.RefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import volley.MobileApplication;
import volley.OnResponseErrorListener;
import volley.OnResponseListener;
import volley.TaskId;

public class SearchFragment extends Fragment implements OnResponseErrorListener, OnResponseListener, OnRefreshListener {
    /**
     * Keys of the last tapped row, set just before the detail request is posted.
     */
    private String cxm;
    private String xfjid;

    private RefreshListView listView;
    /**
     * Grows with each TASK_SEARCH reply and is emptied and refilled by each
     * TASK_NEWS_LIST_LOADMORE reply; every adapter is built over this same list.
     */
    List<Search> searchList = new ArrayList<Search>();
    private SearchAdapter adapter;
    private boolean isRefreshing = false;
    private boolean isCreateView = true;
    private int type;
    /**
     * allPage comes from the reply's allpages and currentPage is the next page to ask for. Both
     * start at 1, so a load-more before any reply has come still asks for page 1.
     */
    private int allPage = 1;
    private int currentPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first page is asked for with no page parameter; its reply sets allPage and
        // currentPage.
        MobileApplication.getClientTask().excutePost(TaskId.TASK_SEARCH,
                RequestURL.getSearch(), null, SearchFragment.this,
                SearchFragment.this);
    }

    /**
     * Posts the same search URL with no page parameter, but tagged TASK_NEWS_LIST_LOADMORE so that
     * its reply replaces the list rather than adding to it.
     */
    private void lazyLoad() {
        MobileApplication.getClientTask().excutePost(
                TaskId.TASK_NEWS_LIST_LOADMORE,
                RequestURL.getSearch(), null, SearchFragment.this,
                SearchFragment.this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_search_list, null);
        listView = (RefreshListView) view.findViewById(R.id.list_view);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnRefreshListener(this);
        return view;
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions are one ahead of searchList indexes: position 1 reads element 0. The row's
            // td9 and td10 values become the cxm and xfjid request parameters.
            cxm = searchList.get(position - 1).getTd9();
            xfjid = searchList.get(position - 1).getTd10();
            //点击详情跳转到另一个公共Activity显示详情内容
            Map<String, String> map = new HashMap<String, String>();
            map.put("cxm", cxm);
            map.put("xfjid", xfjid);
            // The detail request is tagged TASK_LOGIN, and the TASK_LOGIN case of OnResponse opens
            // DetailActivity from its reply.
            MobileApplication.getClientTask().excutePost(TaskId.TASK_LOGIN,
                    RequestURL.setWebLetterDetail(),
                    map, SearchFragment.this, SearchFragment.this);
        }
    };

    @Override
    public void onDownPullRefresh() {
        // doInBackground runs off the main thread, waits five seconds, then posts the request;
        // onPostExecute hides the header on the main thread once the post call has returned, while
        // the list contents change only when OnResponse handles the reply.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                SystemClock.sleep(5000);
                lazyLoad();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                listView.hideHeaderView();
            }
        }.execute();
    }

    @Override
    public void onLoadingMore() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Same five-second wait as the pull-down path, followed by at most one page
                // request.
                SystemClock.sleep(5000);
                System.out.println("上拉加载////"+currentPage);
                Map<String,String> map = new HashMap<String, String>();
                // Sends the page worked out from the last reply: after "nowpage" 2, currentPage is
                // 3. Once the last page has come, currentPage is past allPage and nothing is sent.
                map.put("currentPage",""+currentPage);
                if (currentPage <= allPage) {
                    MobileApplication.getClientTask().excutePost(TaskId.TASK_SEARCH,
                            RequestURL.getSearch(),  map, SearchFragment.this,
                            SearchFragment.this);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // This redraws only what searchList already holds; new rows appear when OnResponse
                // rebuilds the adapter.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                System.out.println("上拉加载////"+currentPage);
                listView.hideFooterView();
            }
        }.execute();
    }

    @Override
    public void OnResponseError(Enum<?> taskId, VolleyError error) {
    }

    @Override
    public void OnResponse(Enum<?> taskId, String msg) {
        // A reply that comes after the user has left this list has no screen to fill.
        if (getActivity() == null) {
            return;
        }
        switch ((TaskId) taskId) {
            case TASK_SEARCH:
                try {
                    System.out.println("顶啊极了sdsdsd"+msg);
                    // The reply is a JSON object whose msg field holds the item list as a JSON
                    // string, and whose allpages and nowpage fields are read with getString and
                    // parsed as ints; a missing field throws JSONException and this page is
                    // skipped.
                    JSONObject j = new JSONObject(msg);
                    String m = j.getString("msg");
                    allPage = Integer.parseInt(j.getString("allpages"));
                    // currentPage moves on until it is past allPage. With allpages 3 and nowpage 3
                    // it becomes 4, and later replies leave it at 4.
                    if(currentPage<=allPage){
                        currentPage= Integer.parseInt(j.getString("nowpage"))+1;
                    }
                    Gson gson = new Gson();
                    List<Search> parsedList = gson.fromJson(m, new TypeToken<List<Search>>() {
                    }.getType());
                    // Appends to the rows already shown, so each page adds to the list; a fresh
                    // adapter over the whole list is set every time.
                    searchList.addAll(parsedList);
                    adapter = new SearchAdapter(getActivity(), searchList);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case TASK_NEWS_LIST_LOADMORE:
                try {
                    System.out.println("上拉加载////"+msg);
                    JSONObject j = new JSONObject(msg);
                    // Clears before parsing, so the list shows only this reply's page. currentPage
                    // is set from nowpage without the allPage check, so a refresh moves paging
                    // back: nowpage 1 makes currentPage 2 even after the last page had been
                    // reached.
                    searchList.clear();
                    currentPage= Integer.parseInt(j.getString("nowpage"))+1;
                    String m = j.getString("msg");
                    Gson gson = new Gson();
                    List<Search> parsedList = gson.fromJson(m, new TypeToken<List<Search>>() {
                    }.getType());
                    searchList.addAll(parsedList);
                    adapter = new SearchAdapter(getActivity(), searchList);
                    listView.setAdapter(adapter);
                    System.out.println("上拉加载////" + searchList);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case TASK_LOGIN:
                try {
                    JSONObject j = new JSONObject(msg);
                    String m = j.getString("msg");
                    // Only the exact path /letterdetail.jsp opens the detail page, with a URL
                    // joining RequestURL.myhttp, RequestURL.code, that path and the current
                    // session id as a query parameter; any other msg is only printed.
                    if ("/letterdetail.jsp".equals(m)) {
                        String url = RequestURL.myhttp + RequestURL.code +
                                m + "?sessionid=" + MobileApplication.getClientTask().getSessionId();
                        Context context = getActivity().getApplicationContext();
                        Intent intent = new Intent(context, DetailActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);

                    } else {
                        System.out.println("顶啊极了" + m);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
