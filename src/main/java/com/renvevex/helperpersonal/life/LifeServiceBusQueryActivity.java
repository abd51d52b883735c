/*
 * Shows a paged list of bus lines fetched from the server, optionally filtered by a line name.
 * onCreate loads page 1 with no filter. The search button clears the list and reloads page 1 for
 * the typed name. Scrolling to the last row asks for the next page until pageIndex reaches pages,
 * and clearing the text field drops back to the unfiltered list. Every response appends to
 * busLines, which the adapter displays, while pageIndex, pages and key are shared between the
 * listeners and the request code.
 */
package com.renvevex.helperpersonal.life;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.life.adapters.BusLineAdapter;
import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.renvevex.helperpersonal.utils.DialogUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.FreeParkEntity;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @explain 公交查询
 *
 */
public class LifeServiceBusQueryActivity extends Activity{
	private ImageButton backIB;
	private EditText keyET;
	private TextView searchTV;
	private BusLineAdapter adapter;
	/**
	 * Backing list shared with the adapter: cleared before a new search and appended to by each
	 * response, so loaded pages pile up in the order their replies arrive.
	 */
	private ArrayList<FreeParkEntity> busLines;
	private ListView busLinesLV;
	/**
	 * Page count taken from the latest response; starting at 1 means the scroll listener asks for
	 * no second page before any reply has set it.
	 */
	private int pages = 1;
	/**
	 * 1-based number of the page to request, sent as the "pages" parameter.
	 */
	private int pageIndex = 1;
	/**
	 * Filter used by the last search; the scroll listener reuses it so later pages keep the same
	 * filter, and it is still null before any search or clear.
	 */
	private String key;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.life_service_bus_act);
		initView();
		// First load with no filter and with the loading dialog shown.
		getBusLines(true,"");
	}
	private void initView(){
		backIB = (ImageButton) findViewById(R.id.p_iv_readme_back);
		keyET = (EditText) findViewById(R.id.et_key);
		searchTV = (TextView) findViewById(R.id.tv_search);
		busLines = new ArrayList<FreeParkEntity>();
		busLinesLV = (ListView) findViewById(R.id.lv_bus_line);
		backIB.setOnClickListener((v)-> finish());
		adapter = new BusLineAdapter(this, busLines);
		busLinesLV.setAdapter(adapter);
		searchTV.setOnClickListener((v)->{
			key = keyET.getText().toString();
			// The list is emptied even when the field is empty, so pressing search with no text
			// only clears the list and sends no request.
			busLines.clear();
			adapter.notifyDataSetChanged();
			if(!TextUtils.isEmpty(key)){
				// a new search starts from the first page
				pageIndex = 1;
				pages = 1;
				getBusLines(true,key);
			}
			
		});
		busLinesLV.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when scrolling stops with the last row visible, e.g. with 20 rows
				// getCount() is 20 and the last visible position must be 19.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)){
					pageIndex++;
					if(pageIndex > pages){
						// Undo the increment when past the end: with pages = 3 and pageIndex = 3,
						// it becomes 4, exceeds 3, goes back to 3 and no request is made.
						pageIndex--;
						return;
					}
					// A null or empty key is sent as "" so the filter parameter never carries null
					// from here.
					if(TextUtils.isEmpty(key))
						getBusLines(false,"");
					else
						getBusLines(false,key);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				
			}
		});
		keyET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String text = keyET.getText().toString();
				// Reacts only when the field becomes empty; typing text does not search until the
				// button is pressed.
				if(TextUtils.isEmpty(text)){
					key = text;
					pageIndex = 1;
					pages = 1;
					busLines.clear();
					adapter.notifyDataSetChanged();
					// Reload page 1 unfiltered without the dialog.
					getBusLines(false,"");
				}
			}
		});
	}
	/**
	 * pageIndex is read when the request is built, so callers must set it before calling.
	 */
	private void getBusLines(boolean isShowDialog,String key){
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("pageItemCnt", ""+GlobleData.PAGE_SIZE);
		params.put("pages", ""+pageIndex);
		params.put("linename", key);
		params.put("token", GlobleData.SAFE_KEY);
		HttpTools.get(LifeServiceBusQueryActivity.this, HttpUrls.BUSLINE_LIST_URL, params, isShowDialog, new HttpRequestCallBack() {
			
			@Override
			public void onSuccess(String result, String msg) {
				// Replies of five characters or fewer are ignored and leave the list unchanged.
				if (!TextUtils.isEmpty(result) && result.length() > 5) {
					JSONObject jsonObject = JsonUtil.transStringToJsonobject(result);
					if(jsonObject.has("islast")){
						// "islast" holds a row total, and pages is its ceiling over GlobleData.PAGE_SIZE. For
						// example, 23 gives 3 and 20 gives 2.
						int total = JsonUtil.getIntFromJson(jsonObject, "islast");
						if(total%GlobleData.PAGE_SIZE == 0){
							pages = total/GlobleData.PAGE_SIZE;
						}else{
							pages = total/GlobleData.PAGE_SIZE + 1;
						}
					}
					if(jsonObject.has("list")){
						JSONArray listJA = JsonUtil.getJsonArrayObjFromJsonObj(jsonObject, "list");
						for (int i = 0; i < listJA.length(); i++) {
							JSONObject object = JsonUtil.getJsonObjFromJsonArray(listJA, i);
							// Each line is stored in a FreeParkEntity: id, line name, route as
							// detail and "first" as open time; keys missing from the entry leave
							// those fields unset.
							FreeParkEntity linesBean = new FreeParkEntity();
							if(object.has("id")){
								linesBean.setItemIdStr(JsonUtil.getStringFromJson(object, "id"));
							}
							if(object.has("linename")){
								linesBean.setName(JsonUtil.getStringFromJson(object, "linename"));
							}
							if(object.has("starttofinish")){
								linesBean.setDetail(JsonUtil.getStringFromJson(object, "starttofinish"));
							}
							if(object.has("first")){
								linesBean.setOpenTime(JsonUtil.getStringFromJson(object, "first"));
							}
							busLines.add(linesBean);
						}
						// The adapter is told of the new rows on the UI thread.
						runOnUiThread(() -> adapter.notifyDataSetChanged());
					}
				}
			}
			
			@Override
			public void onFailed(int errorCode, String errorMsg) {
				runOnUiThread(() -> DialogUtil.showTipDialog(LifeServiceBusQueryActivity.this, errorMsg, "确定", "", false, null));
			}
			
			@Override
			public void onConnectFailed() {
				// The network toast appears only for requests that showed the dialog, so silent
				// page loads fail quietly.
				if(isShowDialog)
					Tips.instance.tipShort("获取线路失败,请检查您的网络");
			}
		});
	}
}
