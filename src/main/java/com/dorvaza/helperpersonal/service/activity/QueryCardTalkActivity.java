/*
 * Shows a card holder a personal HTML report about their service account. onCreate builds a
 * template, fills in the user name from the Intent, and starts a worker thread. The worker reads
 * the stored ID card number, queries the server and parses the reply into string fields, then
 * posts message 0. On message 0 the handler, on the main thread, inserts each value before an
 * anchor phrase in the template and renders it. Message 3 shows the server's error text instead.
 */
package com.dorvaza.helperpersonal.service.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.dao.CardInfoDao;
import com.dorvaza.helperpersonal.service.entity.CardInfoEntity;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LoadingDailogUtil;
import com.dorvaza.helperpersonal.util.LogHelper;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryCardTalkActivity extends Activity{
    private TextView tvContent;
    private ImageButton ivBack;
    private Handler handler;
    private Dialog loadingDialog;

    /**
     * Report values written by the worker thread in loadData and read by the handler after message
     * 0; any still null, or holding the text "null", appear as "--".
     */
    private String Area;
    private String Street;
    private String shequ;
    private String compeo;
    private String sercomcount;
    private String congz;
    private String cmoney;
    private String xiaofei;
    private String xmoney;
    private String yuee;
    private StringBuffer sb;
    private String service1;
    private String service2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_card_talk);
        initView();
        initHandler();
        Bundle extras = getIntent().getExtras();
        // Each blank is the spot right before a fixed anchor phrase, for example the community
        // goes before ",咱" in "区域是,咱们社区"; the handler's inserts rely on finding those phrases.
        sb = new StringBuffer("<p style='padding:5px'>尊敬的叔叔/阿姨:<br>" +
                "\t\t\t您好!您作为北京市人民政府养老(助残)的服务对象，小贝-您的电子小秘书,特向您汇报如下：<br>" +
                "\t\t（一）您享受服务的区域是,咱们社区内还有位像您一样享受我们服务的阿姨/叔叔。<br>" +
                "\t\t（二）在咱们街道内共有九大类,家养老服务单位，为您提供服务,所有服务单位均标注孝心指标（该单位服务总次数、总人数和覆盖社区）,以利于您选择合适的服务单位。<br>" +
                "\t\t（三）截至昨日,已累计为您充值次,充值金额元。<br>" +
                "\t\t（四）截至昨日,您已累计消费次,消费总金额元,余额元（不含跨年失能补贴）;您已享用的服务类型包括,您还可享用等类型的服务单位为您提供的服务。<br>" +
                "\t\t小贝随时为您提供服务,如需人工服务,请拨打北京市社区服务热线96156。</p>");
        // Puts the bold user name before the first "叔叔", so the greeting reads
        // "尊敬的<b>name</b>叔叔/阿姨"; extras must be present, while a missing username shows "--".
        sb.insert(sb.indexOf("叔叔"),getHtmlString(extras.getString("username")));
        loadData();
        // The handler dismisses this dialog on message 0 or 3; if neither is posted it stays open.
        loadingDialog = LoadingDailogUtil.showLoadingDialog(this, handler,2);

    }

    private void initView() {
        ivBack = (ImageButton) findViewById(R.id.iv_readme_back);
        tvContent = (TextView) findViewById(R.id.tv);
        ivBack.setOnClickListener(v -> finish());
    }

    private void initHandler() {
            // Created in onCreate on the main thread, so handleMessage runs on the UI thread and
            // may update tvContent.
            handler = new Handler() {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0://解析成功
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }

                            // The inserts run top to bottom, each placing a value before its
                            // anchor. The new-server branch sets Area and Street to "", so this
                            // shows only the community, while a null community gives "--".
                            sb.insert(sb.indexOf(",咱"),getHtmlString(shequ==null?null:Area+Street+shequ));
                            sb.insert(sb.indexOf("位"),getHtmlString(compeo));
                            sb.insert(sb.indexOf("家养"),getHtmlString(sercomcount));
                            sb.insert(sb.indexOf("次,充"),getHtmlString(congz));
                            sb.insert(sb.indexOf("元"),getHtmlString(cmoney));
                            sb.insert(sb.indexOf("次,消"),getHtmlString(xiaofei));
                            sb.insert(sb.indexOf("元,余"),getHtmlString(xmoney));
                            // lastIndexOf picks the "元" before "（不含", skipping the earlier "元"
                            // after 充值金额 and 消费总金额.
                            sb.insert(sb.lastIndexOf("元（不含"),getHtmlString(yuee));
                            sb.insert(sb.indexOf(",您还可"),getHtmlString(service1));
                            sb.insert(sb.indexOf("等"),getHtmlString(service2));
                            // Html.fromHtml turns the <p>, <br> and <b> markup into styled text;
                            // sb is shown only once message 0 arrives.
                            tvContent.setText(Html.fromHtml(sb.toString()));
                            break;
                        case 3://服务端返回错误信息
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }

                            String msgstr = (String) msg.obj;
                            Toast.makeText(getApplicationContext(), msgstr, Toast.LENGTH_SHORT).show();
                            break;
                        case 100:
                            Toast.makeText(getApplicationContext(), "网络异常，请稍候重试", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                }
            };

    }

    private void loadData() {
        // Runs the database read and the waiting HTTP request off the main thread; results reach
        // the UI only through handler messages.
        new Thread() {
            private CardInfoDao dao;
            private String idcard;

            public void run() {
                dao = new CardInfoDao(getApplicationContext());
                List<CardInfoEntity> list = dao.query();
                // With no stored card, idcard stays null and is still sent as certificatesNumber.
                if (list.size() > 0) {
                    idcard = list.get(0).getIdCard();
                }

                HashMap<String, String> hm = new HashMap<>();
                hm.put("certificatesNumber", idcard);
                // Sends certificatesNumber to the report endpoint and waits for the reply text,
                // which is logged in full.
                String result = HttpTools.getForResult(HttpUrls.BJT_ZHCX_DZQ_TIEXINHUA, hm);
                LogHelper.e(GlobleData.TEST_TAG, "analyConsumption,result : " + result);
                // On a null reply no message is posted, so the dialog stays up and the template
                // keeps its blanks.
                if (result != null) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        // isNewServer selects between two reply formats: a flat object with
                        // iResult "0" on success, or one with status "Success" and nested
                        // sections.
                        if(HttpUrls.isNewServer){
                            String status = obj.getString("iResult");
                            if(status.equals("0")){
                                //获取数据成功，进行解析
                                shequ=obj.getString("community");
                                Area="";
                                Street="";
                                sercomcount=obj.getString("serviceProviderCount");
                                compeo=obj.getString("count");
                                congz=obj.getString("rechargeAmount");
                                cmoney=obj.getString("totalPrepaidAmount");
                                xmoney=obj.getString("record");
                                xiaofei=obj.getString("recordCount");
                                service1=obj.getString("serviceType");
                                service2=obj.getString("serviceType1");
                                yuee=obj.getString("balance");
                                handler.sendEmptyMessage(0);

                            }else{
                                // Message.obtain takes a pooled message; obj carries the error
                                // text to case 3.
                                Message msg = Message.obtain();
                                msg.what=3;
                                msg.obj=obj.getString("msg");
                                handler.sendMessage(msg);
                            }
                        }else{
                            String status = obj.getString("status");
                            // Any other status still reaches the message 0 below, so the report is
                            // shown with "--" for each value left unfilled.
                            if ("Success".equals(status)) {
                                JSONObject cominfo = obj.getJSONObject("cominfo");
                                shequ=cominfo.getString("shename");
                                Area=cominfo.getString("quname");
                                Street=cominfo.getString("jiename");
                                compeo=obj.getString("compeo");

                                // Each optional section has its own try, so a missing sercom,
                                // recinfo or deainfo only leaves its own values null while parsing
                                // goes on.
                                try{
                                    JSONObject sercom = obj.getJSONObject("sercom");
                                    JSONObject sctol = sercom.getJSONObject("sctol");
                                    sercomcount=sctol.getString("sercomcount");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try{
                                    JSONObject recinfo = obj.getJSONObject("recinfo");
                                    congz=recinfo.getString("tolnum");
                                    cmoney=recinfo.getString("sendmon");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try{
                                    JSONObject deainfo = obj.getJSONObject("deainfo");
                                    JSONObject dealtotal = deainfo.getJSONObject("dealtotal");
                                    xiaofei=dealtotal.getString("contimes");
                                    xmoney=dealtotal.getString("contotal");
                                    service1=dealtotal.getString("contype");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // These keys, like compeo above, are read outside the inner tries,
                                // so if one is missing the outer catch ends the parse without
                                // posting any message.
                                yuee=obj.getString("avabal");
                                service2=obj.getString("avaiser");
                            }
                            handler.sendEmptyMessage(0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Wraps a value in <b> for the report, turning null or the text "null" into "--": "12" becomes
     * "<b>12</b>" and null becomes "<b>--</b>".
     */
    private String getHtmlString(String text){
        if(text==null||text.equals("null")){
            text="--";
        }
        return "<b>"+text+"</b>";
    }
}
