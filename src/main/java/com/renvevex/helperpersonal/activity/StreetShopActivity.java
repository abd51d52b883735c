/*
 * Lists the shops of the street saved in the "area" preferences. onCreate starts Task, whose
 * onPreExecute binds the list view and button and whose doInBackground reads area_id and
 * street_id, joins them into a data argument and starts a DataRunnbale thread for page "0". The
 * thread calls StreetNetUtil's GetSUDataByStreetId, stores the reply in obj and posts its iResult
 * code to handler. On 0 the handler turns the data array into ShopDetailEntity rows and sets a
 * ShopDetailAdapter on the list; on -1 it shows a failure toast.
 */
package com.renvevex.helperpersonal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.renvevex.helperpersonal.street.util.StreetNetUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.adapter.ShopDetailAdapter;
import com.dorvaza.helperpersonal.service.entity.ShopDetailEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StreetShopActivity extends Activity{
	private Button btNear;
	private ListView lvResult;
	private Context context;
	
	private JSONObject obj;
	private List<ShopDetailEntity> list;
	private SharedPreferences sp;
	private int areaId,streetId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capinfo_street_shop_list);
		context=this;
		sp=getSharedPreferences("area",MODE_PRIVATE);
		new Task().execute();
	}

	class DataRunnbale implements Runnable {
		/**
		 * The three values are sent in this order as arg0, arg1 and arg2.
		 */
		String token,data,page;
		public DataRunnbale(String token,String data,String page){
			this.token=token;
			this.data=data;
			this.page=page;
		}
		@Override
		public void run() {
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			paramList.add(new BasicNameValuePair("arg0", token));
			paramList.add(new BasicNameValuePair("arg1", data));
			paramList.add(new BasicNameValuePair("arg2", page));
			String result = StreetNetUtil.loadData("GetSUDataByStreetId",
					paramList);
			if (result != null) {
				try {
					obj = new JSONObject(result);
					String code = obj.getString("iResult");
					Message msg = new Message();
					// Only the code is posted, with no message text, and the handler acts on just
					// 0 and -1, so any other code is silently ignored.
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

	class Task extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			lvResult = (ListView) findViewById(R.id.lv_shop_list);
			btNear=(Button) findViewById(R.id.bt_near);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			areaId=sp.getInt("area_id", -1);
			streetId=sp.getInt("street_id",-1);
			// For example, area_id 5 and street_id 12 give "2,5,12"; if both keys are missing the
			// -1 defaults give "2,-1,-1".
			String data="2,"+areaId+","+streetId;
			
			new Thread(new DataRunnbale("333",data,"0")).start();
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
						if(result==null)
							return;
						// The list is rebuilt from scratch on every success message rather than
						// appended to.
						list=new ArrayList<ShopDetailEntity>();
						// The reply is nested three deep: strResult is a JSON string whose "data"
						// value is itself a JSON array string.
						JSONObject jobject=new JSONObject(result);
						String data=jobject.getString("data");
						JSONArray jArray=new JSONArray(data);
						// Each row needs an integer ID, a NAME and an ADDRESS; one bad row throws
						// and skips setAdapter, so the list keeps its previous contents, while an
						// empty array yields an empty adapter.
						for(int i=0;i<jArray.length();i++){
							JSONObject object=jArray.getJSONObject(i);
							int itemId=object.getInt("ID");
							String name=object.getString("NAME");
							String address=object.getString("ADDRESS");
							ShopDetailEntity info=new ShopDetailEntity();
							info.setItemId(itemId);
							info.setName(name);
							info.setAddress(address);
							list.add(info);
						}
						ShopDetailAdapter adapter = new ShopDetailAdapter(
								context, list,true);
						lvResult.setAdapter(adapter);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case -1:
				Toast.makeText(context, "加载失败！",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};
}
