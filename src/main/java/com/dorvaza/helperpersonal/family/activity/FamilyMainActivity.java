/*
 * Lists the family contacts stored through FamilyMemberDao and calls a contact's number when its
 * row is tapped. loadData queries on a background thread, pads the result to five entries and
 * posts it to handler, whose case 0 replaces list and rebuilds the adapter on the UI thread. A
 * load starts in both onCreate and onResume. The set button hands the current list to
 * FamilySetActivity under the "key" extra, and the location button opens FamilyLocationActivity.
 */
package com.dorvaza.helperpersonal.family.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.family.adapter.FamilyMemberAdapter;
import com.dorvaza.helperpersonal.family.dao.FamilyMemberDao;
import com.dorvaza.helperpersonal.family.entity.FamilyMemberEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 亲情关怀页面 
 */
public class FamilyMainActivity extends Activity {   
    private ImageButton ivBack;   //返回按钮
    private Button btSet,btLocation;   //设置联系人、定位按钮
    private ListView lvMember;   //家庭成员联系人列表
    private FamilyMemberEntity entity;  //家庭成员联系人实体类
    private FamilyMemberDao dao;  //家庭成员联系人数据库操作类
    private List<FamilyMemberEntity> list;  //家庭联系人列表
    private FamilyMemberAdapter adapter;    //家庭成员联系人列表适配器  
    private Handler handler;   //控制列表更新
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_main);
		initView();
		initHandler();
		addListener();
		//加载亲情关怀联系人列表 
		if(list == null){
			// Only an empty placeholder is made here, and the rows arrive later through handler.
			// Because onResume runs right after onCreate, it starts a second load.
			list = new ArrayList<FamilyMemberEntity>();
			loadData();
		}		
	}
	
	//初始化控件
	private void initView(){
		ivBack = (ImageButton)findViewById(R.id.iv_readme_back);
		btSet = (Button)findViewById(R.id.bt_family_set);
		btLocation = (Button)findViewById(R.id.bt_family_location);
		lvMember = (ListView)findViewById(R.id.lv_family_member);
	}
	
	//初始化Handler
	private void initHandler(){
		// The Handler is created with no Looper argument on the UI thread, so handleMessage runs
		// there and may touch lvMember.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 0:
					// Each load brings a new list, so the adapter is made over it.
					list = (List<FamilyMemberEntity>) msg.obj;
					adapter = new FamilyMemberAdapter(FamilyMainActivity.this,list);
					lvMember.setAdapter(adapter);
					break;
				}				
			}			
		};
	}
	
	//实现监听
	private void addListener(){
		//返回按钮
		ivBack.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//列表触摸监听
		lvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(list != null){
					// position indexes list directly. This matches the rows because handleMessage
					// builds the adapter over the same list it assigns.
					entity = list.get(position);
					/*匹配电话号码，如果正确拨打电话*/
					String num = entity.getPhoneNum();
					// Accepts exactly 11 digits that start with 1 and whose second digit is 3, 4,
					// 5 or 8. A 10-digit string, or the empty number of a padded entry, fails and
					// shows the toast.
					Pattern p = Pattern.compile("^1[3458][0-9]\\d{8}$");
				    if(p.matcher(num).matches())
				    {
				    	Intent dialIntent = new Intent();
				        // ACTION_CALL places the call directly rather than opening the dialer.
				        dialIntent.setAction("android.intent.action.CALL");
				        dialIntent.setData(Uri.parse("tel:"+num));
				        startActivity(dialIntent);
				    }
				    else
				    {
				    	Toast.makeText(FamilyMainActivity.this, "无效的电话号码", Toast.LENGTH_SHORT).show();
				    }
				}				
			}
		});
		//设置联系人按钮
		btSet.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(FamilyMainActivity.this,FamilySetActivity.class);
				// FamilySetActivity reads this under the same key and fills its fields from
				// entries 0 to 4.
				intent.putExtra("key", (Serializable)list);
				startActivity(intent);
			}
		});
		btLocation.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(FamilyMainActivity.this,FamilyLocationActivity.class);
				startActivity(intent);
			}
		});
	}
	
	//加载家庭成员联系人数据
	private void loadData(){
		new Thread(){
			public void run() {
				dao = new FamilyMemberDao(FamilyMainActivity.this);
				// onCreate and onResume both load, so each load pads a list of its own and hands
				// it over when it is complete.
				List<FamilyMemberEntity> members = dao.query();
				// Example: with 2 stored contacts, entries with ids 2, 3 and 4 and a blank name
				// and number are appended, giving five rows. With 5 or more, nothing is added.
				if(members.size() < 5){
					for(int i=members.size(); i<5; i++){
						FamilyMemberEntity entity = new FamilyMemberEntity();
						entity.setItemId(i);
						entity.setName("");
						entity.setPhoneNum("");
						members.add(entity);
					}					
				}
				handler.obtainMessage(0, members).sendToTarget();
			}
		}.start();		
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(list == null){
			list = new ArrayList<FamilyMemberEntity>();
		}
		// Reloads on every resume, so returning from FamilySetActivity shows what it saved.
		loadData();
	}
}
