/*
 * Runs the ability assessment questionnaire. It loads the top-level questions from the server,
 * lets the user pick an answer for each from a dialog of options fetched on demand, and submits
 * the chosen ids. getList serves both loads, told apart by isContentLevel, and refills the shared
 * questionList each time. length records how many top-level questions arrived and bounds the loop
 * in commit, which reads the adapter's parallel questionIds and answerIds arrays. A successful
 * submit goes through the main-thread handler, which opens AssesTestResultActivity with the
 * server's result string and then closes this screen.
 */
package com.dorvaza.helperpersonal.service.activity.disability_assess;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.renvevex.helperpersonal.utils.DialogUtil;
import com.renvevex.helperpersonal.utils.SelectDialogCallback;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.login.dao.UserInfoDao;
import com.dorvaza.helperpersonal.login.entity.UserInfoEntity;
import com.dorvaza.helperpersonal.service.adapter.AssessTestAdapter;
import com.dorvaza.helperpersonal.service.entity.AssessTestBean;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能:评估测试列表
 */


public class AssessTestListActivity extends Activity implements View.OnClickListener {

    private LinearLayout backLl;//回退箭头

    private TextView titleTv;//标题

    private TextView okTv;

    private RecyclerView rv;

    private AssessTestAdapter adapter;

    /**
     * Reused buffer for whichever list getList fetched last: the top-level questions or one
     * question's answer options.
     */
    private List<AssessTestBean> questionList = new ArrayList<>();

    /**
     * Count of top-level questions from the first load. It stays 0 until that load succeeds; in
     * that case commit checks nothing and submits empty lists.
     */
    private int length;

    /**
     * Parent id sent for the initial, top-level question load.
     */
    private String id = "b049428e23e84b48a2368357a44eaf9c";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_assess_test_list);
        initView();
        // The initial load is at question level, so no target text views are needed.
        getList(id, false, null, null);
    }

    private void initView() {
        backLl = (LinearLayout) findViewById(R.id.ll_back);
        titleTv = (TextView) findViewById(R.id.tv_title);
        okTv = (TextView) findViewById(R.id.tv_ok);
        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setNestedScrollingEnabled(false);
        adapter = new AssessTestAdapter(this);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new AssessTestAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(List<AssessTestBean> list, int position, TextView contentContentTv, TextView contentIdTv) {
                // Tapping a row fetches that question's options by its id. The row's two text
                // views are passed along so the chosen option can be written back into them.
                getList(list.get(position).getId(), true, contentContentTv, contentIdTv);
            }
        });
        backLl.setOnClickListener(this);
        okTv.setOnClickListener(this);
        titleTv.setText("老年人能力评估");
    }

    private void getList(final String id, final boolean isContentLevel, final TextView contentTv, final TextView contentIdTv) {
        // The list is cleared before the request, so earlier results are gone even if this request
        // fails.
        questionList.clear();
        HashMap<String, String> map = new HashMap<>();
        map.put("parentId", id);
        HttpTools.post(this, HttpUrls.SN_QUESTION_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String response) {
                // A body of five characters or fewer is treated as having no data, and nothing
                // changes on screen.
                if (!TextUtils.isEmpty(result) && result.length() > 5) {
                    JSONArray array = JsonUtil.transStringToJsonArray(result);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = JsonUtil.getJsonObjFromJsonArray(array, i);
                        AssessTestBean bean = new AssessTestBean();
                        // A field missing from a JSON object is left unset on the bean rather than
                        // failing the parse.
                        if (jsonObject.has("id"))
                            bean.setId(JsonUtil.getStringFromJson(jsonObject, "id"));
                        if (jsonObject.has("type"))
                            bean.setType(JsonUtil.getStringFromJson(jsonObject, "type"));
                        if (jsonObject.has("content"))
                            bean.setContent(JsonUtil.getStringFromJson(jsonObject, "content"));
                        questionList.add(bean);
                    }
                    AssessTestListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // At question level, the count is kept for commit and the list goes to
                            // the adapter. At option level, a choice dialog is shown, and the
                            // selected text and value go into the tapped row's content and id
                            // views.
                            if (!isContentLevel) {
                                length = questionList.size();
                                adapter.addQuestionData(questionList);
                            } else {
                                DialogUtil.showAssessTestDialog(AssessTestListActivity.this, "请选择", (ArrayList<AssessTestBean>) questionList, new SelectDialogCallback() {
                                    @Override
                                    public void onSelect(String text, String value) {
                                        contentTv.setText(text);
                                        contentIdTv.setText(value);
                                    }
                                });
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailed(int returncode, final String result) {
                AssessTestListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.showTipDialog(AssessTestListActivity.this, result, "确定", "", false, null);
                    }
                });
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取能力评估列表获取失败,请检查您的网络");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_ok:
                commit();
                break;
        }
    }

    /**
     * The handler is created during construction on the main thread, so handleMessage runs there.
     * Message 1 carries the submit response string.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String result = (String) msg.obj;
                Tips.instance.tipShort("提交成功");
                Intent intent = new Intent(AssessTestListActivity.this, AssesTestResultActivity.class);
                intent.putExtra("result", result);
                startActivity(intent);
                // Finishing closes the questionnaire, so going back from the result screen does
                // not return to it.
                finish();
            }
        }
    };

    private void commit() {
        String[] questionIds = adapter.questionIds;
        String[] answerIds = adapter.answerIds;
        String problemId = "";
        String answerId = "";
        // Builds comma-terminated lists. Questions q1 and q2 answered with a1 and a2 give
        // problemId "q1,q2," and answerId "a1,a2,".
        for (int i = 0; i < length; i++) {
            // A null or empty question id is appended as an empty entry, which keeps positions
            // aligned with the answers.
            if (TextUtils.isEmpty(questionIds[i])) questionIds[i] = "";
            problemId = problemId + questionIds[i] + ",";
            // Stops at the first unanswered question, reports its 1-based number, and sends
            // nothing.
            if (TextUtils.isEmpty(answerIds[i])) {
                Tips.instance.tipShort("第" + (i + 1) + "问题没有选择,请选择");
                return;
            }
            answerId = answerId + answerIds[i] + ",";
        }
        // Phone number of the first stored user, or null when no user record exists. It is sent as
        // both the creator and the updater id.
        String phoneNum = null;
        UserInfoDao dao = new UserInfoDao(getApplicationContext());
        List<UserInfoEntity> list = dao.query();
        if (list.size() > 0) {
            UserInfoEntity entity = list.get(0);
            if (null != entity)
                phoneNum = entity.getPhoneNum();
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("updateBy.id", phoneNum);
        map.put("createBy.id", phoneNum);
        map.put("problemId", problemId);
        map.put("answerId", answerId);
        HttpTools.post(this, HttpUrls.COMMIT_ASSESS_TEST_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String response) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = result;
                // Posting to handler moves the toast and the navigation onto the main thread,
                // whatever thread this callback runs on.
                handler.sendMessage(message);
            }

            @Override
            public void onFailed(int returncode, final String result) {
                // The server's failure text is shown in a single-button dialog on the UI thread.
                AssessTestListActivity.this.runOnUiThread(() -> DialogUtil.showTipDialog(AssessTestListActivity.this, result, "确定", "", false, null));
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("提交失败，请检查您的网络");
            }
        });
    }
}
