/*
 * Builds a letter-submission form: it first asks the server whether the user may write today, then
 * fills cascading spinners for city and county and, separately, three levels of problem category,
 * then posts the letter with a check code. Every request goes through
 * MobileApplication.getClientTask().excutePost with this fragment as both reply and error
 * listener. All replies come back to OnResponse, which dispatches on the TaskId. Each spinner's
 * selection listener stores the chosen id and name in fields and, except at the last level, posts
 * the request for the next level. The submit button reads those fields once checkEmpty has passed.
 */
package com.example.lenovo.xinfang.fragmnet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.example.lenovo.xinfang.MainActivity;
import com.example.lenovo.xinfang.R;
import com.example.lenovo.xinfang.pojo.Jilian;
import com.example.lenovo.xinfang.request.RequestURL;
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

/**
 * Implements both volley listener interfaces so that LetterFragment.this can be passed as the
 * success and the error callback of every excutePost call in the class.
 */
public class LetterFragment extends Fragment implements OnResponseErrorListener, OnResponseListener {

    private EditText letter_edit_title_EditText;
    private EditText letter_edit_nr_EditText;
    private Spinner citySpinner=null;
    private Spinner countySpinner = null;
    /**
     * Holds every parsed city entry, including the first entry that the loop in TASK_LOGIN leaves
     * out of the spinner.
     */
    List<Jilian> cityList=new ArrayList<>();

    /**
     * city and cityId are parallel lists filled by the same loop, so spinner position i gives the
     * name at city.get(i) and its id at cityId.get(i).
     */
    ArrayList<String> city=new ArrayList<>();
    ArrayList<String> cityId=new ArrayList<>();

    /**
     * Refilled on every TASK_TEST reply, which follows a city selection, so these lists always
     * reflect the most recently answered city.
     */
    ArrayList<String> county=new ArrayList<>();
    ArrayList<String> countyId=new ArrayList<>();

    /**
     * Each problem level keeps its display names and ids in a parallel pair built by one loop, so
     * the spinner position indexes both.
     */
    ArrayList<String> problem1=new ArrayList<>();
    ArrayList<String> problemId1=new ArrayList<>();

    ArrayList<String> problem2=new ArrayList<>();
    ArrayList<String> problemId2=new ArrayList<>();

    ArrayList<String> problem3=new ArrayList<>();
    ArrayList<String> problemId3=new ArrayList<>();

    private Spinner problem1Spinner=null;
    private Spinner problem2Spinner = null;
    private Spinner problem3Spinner = null;
    static int problem1Position=3;

    /**
     * Fixed two-entry list ("yes", "no") shown in spinner1.
     */
    private static final String[] yesNoOptions = new String[]{"是","否"};
    private ArrayAdapter<String>  adapter1,cityAdapter,countyAdapter,problem1Adapter,problem2Adapter
            ,problem3Adapter;
    /**
     * Current selections, written only by the spinner listeners. They stay null until the matching
     * spinner reports a selection, which is what makes checkEmpty reject a form whose cascades
     * have not been loaded.
     */
    private String cityID,countyID,problemID1,problemID2,problemID3;

    /**
     * Display names that pair with the ids above. They are concatenated into the "sfd" and "xzqh"
     * fields of the submit request.
     */
    private String City,County,Problem1,Problem2,Problem3;

    private NetworkImageView networkImageView;
    /**
     * Text field where the user types the check code shown in networkImageView; it is sent as
     * "checkCode".
     */
    private EditText code;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //判断当前是否可以做信
        MobileApplication.getClientTask().excutePost(TaskId.TASK_SEARCH, RequestURL.getIsLetter(), null, this,this);

        //问题分类联级
        Map<String,String> map=new HashMap<>();
        // Both posts run at creation, before the view exists. The category request does not wait
        // for the permission check, so the problem spinners fill whatever TASK_SEARCH answers.
        map.put("level","3");
        map.put("dataflag", "nrfl");
        MobileApplication.getClientTask().excutePost(TaskId.TASK_PROBLM1, RequestURL.getJiLian(), map,  this,this);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The spinners that the reply handlers populate are looked up further down in this method,
        // so those handlers depend on this view having been built.
        View v= LayoutInflater.from(getActivity()).inflate(R.layout.fragment_letter, null);

        letter_edit_title_EditText = (EditText) v.findViewById(R.id.letter_edit_title_EditText);
        letter_edit_nr_EditText = (EditText) v.findViewById(R.id.letter_edit_nr_EditText);
        code = (EditText) v.findViewById(R.id.code);
        networkImageView= (NetworkImageView) v.findViewById(R.id.codeview);
        // The image URL includes the client task's current session id and is loaded through the
        // client task's ImageLoader, so the picture is requested with the same session used for
        // the posts.
        networkImageView.setImageUrl(RequestURL.myhttp + "/xfsxmobile/BuidYzm?sessionid=" + MobileApplication.getClientTask().getSessionId(), MobileApplication.getClientTask().getImageLoader());

        // spinner1 gets the yes/no adapter with an empty listener; its selection is not read when
        // the request map is built.
        final Spinner spinner1 = (Spinner) v.findViewById(R.id.spinner1);
        adapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, yesNoOptions);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_item);
        spinner1.setAdapter(adapter1);
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner1.setVisibility(View.VISIBLE);


        // The click handler switches on the view id even though it is attached only to this
        // button, so only R.id.submit leads to the dialog.
        Button submit= (Button) v.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            switch (v.getId()){
                case R.id.submit:
                    // The confirmation dialog cannot be dismissed by back or outside touch; the
                    // user must pick confirm or cancel. Cancel does nothing.
                    AlertDialog.Builder dialog=new AlertDialog.Builder(getActivity());
                    dialog.setMessage("您要提交所反映的问题么？");
                    dialog.setCancelable(false);
                    dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Map<String,String> map=new HashMap<>();
                            // Validation runs only after confirmation. If it fails, checkEmpty
                            // shows a toast and no request is sent.
                            if (checkEmpty()) {
                                map.put("bt", letter_edit_title_EditText.getText().toString());//标题
                                map.put("nr", letter_edit_nr_EditText.getText().toString());//内容
                                // Joins a fixed prefix with the city and county ids. For example,
                                // cityID "A" and countyID "B" give "1400000000_A_B".
                                map.put("wtfsdcodeall", "1400000000_" + cityID + "_" + countyID);
                                map.put("sfd", "山西省" + City + County);
                                map.put("wtfsdcode", countyID);
                                // Names are joined with no separator, while their ids in
                                // "xzqhcodeall" use underscores. For example, ids "p", "q", "r"
                                // give "p_q_r". "nrfl" carries only the last-level id.
                                map.put("xzqh", Problem1 + Problem2 + Problem3);
                                map.put("xzqhcodeall", problemID1 + "_" + problemID2 + "_" + problemID3);
                                map.put("nrfl", problemID3);
                                map.put("checkCode",code.getText().toString());


                                // The reply is handled in OnResponse under TASK_LETTERE.
                                MobileApplication.getClientTask().excutePost(TaskId.TASK_LETTERE, RequestURL.setLetter(), map, LetterFragment.this, LetterFragment.this);
                            }

                        }
                    });
                    dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dialog.show();

                    break;
                default:
                    break;

            }
            }
        });

         // Spinners 2–6 are bound to fields here so that OnResponse can attach adapters to them
         // when the cascade replies arrive.
         citySpinner= (Spinner) v.findViewById(R.id.spinner2);
         countySpinner= (Spinner) v.findViewById(R.id.spinner3);
         problem1Spinner= (Spinner) v.findViewById(R.id.spinner4);
         problem2Spinner= (Spinner) v.findViewById(R.id.spinner5);
         problem3Spinner= (Spinner) v.findViewById(R.id.spinner6);

        return v;
    }
    /**
     * 检查是否全部填写,否则提示
     */
    private boolean checkEmpty() {
        // Both text fields must be non-empty, and no selected id or name may be null (not yet
        // chosen) or the empty string.
        if (!letter_edit_title_EditText.getText().toString().isEmpty()
                && !letter_edit_nr_EditText.getText().toString().isEmpty()&& !TextUtils.isEmpty(cityID)
                && !TextUtils.isEmpty(countyID)&& !TextUtils.isEmpty(problemID1)&& !TextUtils.isEmpty(problemID2)&& !TextUtils.isEmpty(problemID3)&& !TextUtils.isEmpty(City)
                && !TextUtils.isEmpty(County)&& !TextUtils.isEmpty(Problem1)&& !TextUtils.isEmpty(Problem2)&& !TextUtils.isEmpty(Problem3)

                ) {

            return true;
        } else {
            // The code field is not part of this check, so an empty check code still passes.
            Toast.makeText(getActivity(), "请全部填写才能提交成功！", Toast.LENGTH_SHORT).show();
            return false;
        }

    }
    @Override
    public void OnResponse(Enum<?> taskId, String response) {
        // A reply that comes after the user has left this form has no screen to fill.
        if (getActivity() == null) {
            return;
        }
        // Every reply arrives here. The cast works because each excutePost in this class passes a
        // TaskId constant.
        switch ((TaskId)taskId){
            case TASK_SEARCH:
                try {
                    // The permission reply is read only through its "msg" string. A missing key or
                    // non-JSON body throws JSONException, which is printed, and nothing else
                    // happens.
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.getString("msg");
                    System.out.println("请求返回的数据"+ msg);
                    // Only the exact message "允许投诉" (complaint allowed) starts the city cascade.
                    // Any other message shows the "already wrote a letter today" dialog.
                    if ("允许投诉".equals(msg)) {
                        //查询市
                        Map<String,String> map=new HashMap<>();
                        map.put("level","3");
                        // A fixed selectV with an empty selectI asks for the city level. Later
                        // county and category requests pass the chosen parent id as selectV with a
                        // level-specific selectI.
                        map.put("selectV", "140000000000");
                        map.put("selectI", "");
                        map.put("dataflag","xzqh");
                        // City data comes back under TASK_LOGIN, so that case in this switch
                        // handles the city list rather than a login.
                        MobileApplication.getClientTask().excutePost(TaskId.TASK_LOGIN, RequestURL.getJiLian(), map,  this,this);
                    } else {
                        // The dialog is not cancelable, so confirming is the only way out, and it
                        // starts MainActivity.
                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                        dialog.setMessage("您今日已写过一封信，请耐心等待。");
                        dialog.setCancelable(false);
                        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(getActivity(), MainActivity.class));
                            }
                        });
                        dialog.show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case TASK_LOGIN:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // result is read as an int and turned into a string before comparison, so a
                    // non-numeric "result" throws JSONException and skips the update.
                    String result = jsonObject.getInt("result") + "";
                    if ("1".equals(result)) {
                        Gson gson = new Gson();
                        // "msg" holds a JSON document encoded as a string, so it is parsed a
                        // second time before "menu2" is read from it.
                        String content = jsonObject.getString("msg");
                        String menu = new JSONObject(content).getString("menu2");
                        System.out.println("请求返回的数据"+ menu);
                        // Gson turns the menu JSON array into Jilian objects; only getName and
                        // getId are used below.
                        List<Jilian> parsedList = gson.fromJson(menu, new TypeToken<List<Jilian>>() {
                        }.getType());

                        // cityList and the city/cityId lists are appended to and not cleared, so a
                        // second TASK_LOGIN reply would add its entries after the existing ones.
                        cityList.addAll(parsedList);
                        // The loop starts at index 1, so the first entry of each reply is dropped.
                        // A reply of 4 entries gives 3 spinner items, with position 0 mapping to
                        // reply entry 1.
                        for(int j=1;j<cityList.size();j++){
                            city.add(cityList.get(j).getName().toString());
                            cityId.add(cityList.get(j).getId().toString());
                        }

                         cityAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, city);
                        citySpinner.setAdapter(cityAdapter);
                        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> parent, View view,
                                                       int position, long id) {
                                // position indexes city and cityId directly because both were
                                // built by the same loop.
                                cityID= cityId.get(position);
                                City=city.get(position);
                                //联级查询县
                                Map<String,String> map=new HashMap<>();
                                map.put("level","3");
                                // Selecting a city posts the county request with that city's id
                                // and selectI "2"; the reply is handled under TASK_TEST.
                                map.put("selectV", cityId.get(position));
                                map.put("selectI", "2");
                                map.put("dataflag","xzqh");
                                MobileApplication.getClientTask().excutePost(TaskId.TASK_TEST, RequestURL.getJiLian(), map, LetterFragment.this,LetterFragment.this);

                            }
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        //设置默认值
                        citySpinner.setSelection(0, true);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            break;
            case TASK_TEST:
                try {
                    System.out.println("请求返回的数据" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getInt("result") + "";
                    if ("1".equals(result) ) {
                        // County entries are read from "menu3" of the nested msg document, while
                        // cities came from "menu2".
                        List<Jilian> countyList=new ArrayList<>();
                        Gson gson = new Gson();
                        String content = jsonObject.getString("msg");
                        String menu = new JSONObject(content).getString("menu3");
                        List<Jilian> parsedList = gson.fromJson(menu, new TypeToken<List<Jilian>>() {
                        }.getType());
                        countyList.addAll(parsedList);
                        // Clearing before refilling keeps the county lists to the current city.
                        // Without it, each city change would append another city's counties.
                        county.clear();
                        countyId.clear();
                        for(int j=1;j<countyList.size();j++){
                            county.add(countyList.get(j).getName().toString());
                            countyId.add(countyList.get(j).getId().toString());
                        }
                         // A new adapter and listener are attached on every reply, replacing the
                         // ones from the previous city.
                         countyAdapter= new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, county);
                        countySpinner.setAdapter(countyAdapter);
                        countySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> parent, View view,
                                                       int position, long id) {
                                // County is the last location level, so its listener only records
                                // the id and name and posts nothing.
                                countyID=countyId.get(position);
                                County=county.get(position);
                                System.out.println("请求返回的数据" + countyID);

                            }
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        //设置默认值
                        countySpinner.setSelection(0, true);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            break;
            case TASK_PROBLM1:
                try {
                    System.out.println("请求返回的数据" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getInt("result") + "";
                    // The first category level is read from "menu1" and, like the other levels,
                    // skips the reply's first entry.
                    if ("1".equals(result) ) {
                        System.out.println("请求返回的数据" + result);
                        List<Jilian> problem1List=new ArrayList<>();
                        Gson gson = new Gson();
                        String content = jsonObject.getString("msg");
                        String menu = new JSONObject(content).getString("menu1");
                        List<Jilian> parsedList = gson.fromJson(menu, new TypeToken<List<Jilian>>() {
                        }.getType());
                        problem1List.addAll(parsedList);
                        // problem1 lists are not cleared here; this case is reached from the
                        // single request posted in onCreate.
                        for(int j=1;j<problem1List.size();j++){
                            problem1.add(problem1List.get(j).getName().toString());
                            problemId1.add(problem1List.get(j).getId().toString());
                        }
                        problem1Adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item,problem1);
                        problem1Spinner.setAdapter(problem1Adapter);
                        problem1Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> parent, View view,
                                                       int position, long id) {
                                problemID1 = problemId1.get(position);
                                Problem1=problem1.get(position);

                                //请求问题二
                                Map<String,String> map=new HashMap<>();
                                map.put("level","3");
                                map.put("selectV", problemId1.get(position));
                                // Level-two categories are requested with selectI "1" and the
                                // chosen level-one id; the reply comes back as TASK_PROBLM2 and is
                                // read from "menu2".
                                map.put("selectI", "1");
                                map.put("dataflag","nrfl");
                                MobileApplication.getClientTask().excutePost(TaskId.TASK_PROBLM2, RequestURL.getJiLian(), map,  LetterFragment.this,LetterFragment.this);
                            }
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        //设置默认值
                        problem1Spinner.setSelection(0, true);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            break;
            case TASK_PROBLM2:
                try {
                    System.out.println("请求返回的数据" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getInt("result") + "";
                    if ("1".equals(result) ) {
                        // Cleared so that changing the level-one choice replaces the level-two
                        // items rather than appending them.
                        problem2.clear();
                        problemId2.clear();
                        System.out.println("请求返回的数据" + result);
                        List<Jilian> problem2List=new ArrayList<>();
                        Gson gson = new Gson();
                        String content = jsonObject.getString("msg");
                        String menu = new JSONObject(content).getString("menu2");
                        List<Jilian> parsedList = gson.fromJson(menu, new TypeToken<List<Jilian>>() {
                        }.getType());
                        problem2List.addAll(parsedList);
                        for(int j=1;j<problem2List.size();j++){
                            problem2.add(problem2List.get(j).getName().toString());
                            problemId2.add(problem2List.get(j).getId().toString());
                        }
                        problem2Adapter= new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, problem2);
                        problem2Spinner.setAdapter(problem2Adapter);
                        problem2Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> parent, View view,
                                                       int position, long id) {
                              problemID2= problemId2.get(position);
                                Problem2=problem2.get(position);

                                //请求问题三
                                Map<String,String> map=new HashMap<>();
                                map.put("level","3");
                                map.put("selectV", problemId2.get(position));
                                // Level three uses selectI "2" under the same "nrfl" dataflag; the
                                // reply comes back as TASK_PROBLM3 and is read from "menu3".
                                map.put("selectI", "2");
                                map.put("dataflag","nrfl");
                                MobileApplication.getClientTask().excutePost(TaskId.TASK_PROBLM3, RequestURL.getJiLian(), map,  LetterFragment.this,LetterFragment.this);

                            }
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        //设置默认值
                        problem2Spinner.setSelection(0, true);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case TASK_PROBLM3:
                try {
                    System.out.println("请求返回的数据" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getInt("result") + "";
                    if ("1".equals(result) ) {
                        // Cleared for the same reason as level two: each level-two change brings a
                        // fresh list.
                        problem3.clear();
                        problemId3.clear();
                        System.out.println("请求返回的数据" + result);
                        List<Jilian> problem3List=new ArrayList<>();
                        Gson gson = new Gson();
                        String content = jsonObject.getString("msg");
                        String menu = new JSONObject(content).getString("menu3");
                        System.out.println("请求返回的数据" + menu);
                        List<Jilian> parsedList = gson.fromJson(menu, new TypeToken<List<Jilian>>() {
                        }.getType());
                        problem3List.addAll(parsedList);
                        for(int j=1;j<problem3List.size();j++){
                            problem3.add(problem3List.get(j).getName().toString());
                            problemId3.add(problem3List.get(j).getId().toString());
                        }
                            problem3Adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, problem3);
                        problem3Spinner.setAdapter(problem3Adapter);
                        problem3Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> parent, View view,
                                                       int position, long id) {
                              // Level three ends the category cascade; its id alone is also sent
                              // as "nrfl" on submit.
                              problemID3= problemId3.get(position);
                                Problem3=problem3.get(position);
                            }
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        //设置默认值
                        problem3Spinner.setSelection(0, true);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case TASK_LETTERE:
                try {
                    System.out.println("请求返回的数据" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.getString("msg");
                    // Only the exact message "投诉成功" (complaint succeeded) shows a dialog. Any
                    // other message is printed to stdout and the form stays as it is.
                    if ("投诉成功".equals(msg)) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                        // The dialog shows the server message followed by a request to wait
                        // patiently; it cannot be cancelled, and its button leads to MainActivity.
                        dialog.setMessage(msg + ",请耐心等待。");
                        dialog.setCancelable(false);
                        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(getActivity(), MainActivity.class));
                            }
                        });
                        dialog.show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
            break;

        }
    }
    /**
     * Network errors for any task arrive here and are ignored, so a failed level leaves its
     * spinner as it was and its selection fields unchanged.
     */
    @Override
    public void OnResponseError(Enum<?> taskId, VolleyError volleyError) {

    }
}
