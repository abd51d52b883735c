/*
 * Shows the detail of one service item passed in the intent as a serialized ServiceItemBean.
 * onCreate starts Task, whose onPreExecute binds the views on the main thread and whose
 * doInBackground starts a further thread running areaRunnable. That thread fetches the item by the
 * bean's ID, either by a GET to the detail URL when HttpUrls.isNewServer is set or through
 * StreetNetUtil's GetServerItemInfo call, then stores the reply in obj and posts its iResult code
 * to handler. The handler fills the views on 0, shows a failure toast on -1 and shows the server's
 * message on 2.
 */
package com.renvevex.helperpersonal.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renvevex.helperpersonal.street.bean.ServiceItemBean;
import com.renvevex.helperpersonal.street.util.StreetNetUtil;
import com.renvevex.helperpersonal.utils.DialogUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class StreetItemDetailActivity extends Activity implements View.OnClickListener {

	private ImageButton backBtn;
	private TextView classTv,projectTv,priceTv,standardTv;
	private Context context;	
	private JSONObject obj;
	private ServiceItemBean entity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capinfo_street_item_list_detail);
		context=this;
		// entity must not be null: areaRunnable calls entity.getID() and the handler later calls
		// entity.getPRICE().
		entity=(ServiceItemBean)getIntent().getSerializableExtra("entity");
		new Task().execute();
	}

	
	class areaRunnable implements Runnable {

		@Override
		public void run() {
			// paramList is built on both paths, but only the StreetNetUtil branch sends it.
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			paramList.add(new BasicNameValuePair("arg0", "333"));
			paramList.add(new BasicNameValuePair("arg1", entity.getID()));
			String result = "";
			// Both branches leave either a string or null in result, so one parsing step below
			// serves both servers.
			if (HttpUrls.isNewServer) {
				HashMap<String,String> parMap = new HashMap<String,String>();
				parMap.put("id", entity.getID());
				result=HttpTools.getForResult(HttpUrls.SERVICE_GET_SHINENG_SHOPER_DETAIL_ITEM_DETAIL_URL, parMap);
			}else{
				result = StreetNetUtil.loadData("GetServerItemInfo", paramList);
			}
			// A null or unreadable result posts -1, which shows the failure toast.
			if (result != null) {
				try {
					obj = new JSONObject(result);
					String code = obj.getString("iResult");
					Message msg = new Message();
					msg.obj = obj.getString("msg");
					msg.what = Integer.valueOf(code);
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-1);
				}
			} else {
				handler.sendEmptyMessage(-1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	class Task extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the main thread before doInBackground starts the worker, so the
			// views are bound before any message can reach the handler.
			backBtn = (ImageButton) findViewById(R.id.btn_back);
			backBtn.setOnClickListener(StreetItemDetailActivity.this);
			classTv = (TextView)findViewById(R.id.classTvId);
			projectTv = (TextView)findViewById(R.id.projectTvId);
			priceTv = (TextView)findViewById(R.id.priceTvId);
			standardTv = (TextView)findViewById(R.id.standardTvId);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// doInBackground only starts the thread and returns at once; onPostExecute does
			// nothing, so every result arrives through handler.
			new Thread(new areaRunnable()).start();
			return "";
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (obj != null) {
					try {
						String result = obj.getString("strResult");
						JSONObject object=new JSONObject(result);
						
						// ID is read with getInt, so an ID that is not numeric throws
						// JSONException before any view is set.
						int id=object.getInt("ID");
						String name=object.getString("NAME");
						String typeName=object.getString("TYPENAME");
						String price=object.getString("PRICE");
						if(price.indexOf("元")==price.length()-2){
							String sub=price.substring(0, price.length()-1);
						}
						String description=object.getString("DESCRIPTION");
						classTv.setText(typeName);
						projectTv.setText(name);
						// The price view shows the PRICE of the bean from the intent, not the
						// PRICE read from the reply.
						priceTv.setText(entity.getPRICE());
						standardTv.setText(description);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case -1:
				Toast.makeText(context, "加载失败！",
						Toast.LENGTH_LONG).show();
				break;
			case 2:
				String message=(String) msg.obj;
				DialogUtil.showTipDialog(StreetItemDetailActivity.this, message, "确定", "", false, null);
				break;
			default:
				break;
			}
		};
	};
}
