/*
 * Edits five family contacts in fixed name and number fields and saves them. loadData reads the
 * list passed as the "key" extra on a background thread. If that list is non-empty, it copies
 * entries 0 to 4 into the fields on the UI thread. An empty list is instead padded with five blank
 * entries, and the fields keep their layout text. Confirm replaces every stored contact with five
 * new ones built from the trimmed field text and then closes the page. Cancel and back close it
 * without saving.
 */
package com.dorvaza.helperpersonal.family.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.family.dao.FamilyMemberDao;
import com.dorvaza.helperpersonal.family.entity.FamilyMemberEntity;

import java.util.ArrayList;
import java.util.List;

//“设置家庭联系人”页面
public class FamilySetActivity extends Activity {

	private ImageView ivBack; // 返回按钮
	private Button btConfirm,btCancel; // 保存，取消按钮
	/**
	 * Fields 1 to 5 map to list entries 0 to 4 when loading and to item ids 1 to 5 when saving.
	 */
	private EditText etName1, etNum1, etName2, etNum2, etName3, etNum3, etName4,
			etNum4, etName5, etNum5;
	private FamilyMemberDao dao; // 家庭联系人数据库操作类
	private FamilyMemberEntity entity;
	private Handler handler;
	/**
	 * Holds the list received as the "key" extra and is assigned on the loader thread.
	 */
	private List<FamilyMemberEntity> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_set);
		initView();
		initHandler();
		addListener();
		if (list == null) {
			list = new ArrayList<FamilyMemberEntity>();
			loadData();
		}
	}

	// 初始化控件
	private void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_readme_back);
		btConfirm = (Button) findViewById(R.id.bt_family_confirm);
		btCancel = (Button) findViewById(R.id.bt_family_cancel);
		etName1 = (EditText) findViewById(R.id.et_name1);
		etName2 = (EditText) findViewById(R.id.et_name2);
		etName3 = (EditText) findViewById(R.id.et_name3);
		etName4 = (EditText) findViewById(R.id.et_name4);
		etName5 = (EditText) findViewById(R.id.et_name5);
		etNum1 = (EditText) findViewById(R.id.et_num1);
		etNum2 = (EditText) findViewById(R.id.et_num2);
		etNum3 = (EditText) findViewById(R.id.et_num3);
		etNum4 = (EditText) findViewById(R.id.et_num4);
		etNum5 = (EditText) findViewById(R.id.et_num5);
	}

	// 初始化Handler
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				}
			}
		};
	}

	// 实现监听
	private void addListener() {
		// 返回按钮
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Cancel, like back, closes the page without touching the database.
		btCancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish(); 
			}			
		});
		// 确认按钮
		btConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs on the UI thread. Every stored contact is deleted first, then exactly five
				// are inserted, so blank fields are saved as rows with an empty name and number
				// rather than being skipped.
				dao = new FamilyMemberDao(FamilySetActivity.this);
				dao.deleteAll();
				FamilyMemberEntity member1 = new FamilyMemberEntity();
				FamilyMemberEntity member2 = new FamilyMemberEntity();
				FamilyMemberEntity member3 = new FamilyMemberEntity();
				FamilyMemberEntity member4 = new FamilyMemberEntity();
				FamilyMemberEntity member5 = new FamilyMemberEntity();				
				// 将数据插入数据库，item_id从1开始
				member1.setItemId(1);
				// trim strips surrounding spaces, so a number typed with leading or trailing
				// spaces is stored without them and can still match the dial pattern in
				// FamilyMainActivity.
				member1.setName(etName1.getText().toString().trim());
				member1.setPhoneNum(etNum1.getText().toString().trim());
                member2.setItemId(2);
				member2.setName(etName2.getText().toString().trim());
				member2.setPhoneNum(etNum2.getText().toString().trim());
				member3.setItemId(3);
				member3.setName(etName3.getText().toString().trim());
				member3.setPhoneNum(etNum3.getText().toString().trim());
				member4.setItemId(4);
				member4.setName(etName4.getText().toString().trim());
				member4.setPhoneNum(etNum4.getText().toString().trim());
				member5.setItemId(5);
				member5.setName(etName5.getText().toString().trim());
				member5.setPhoneNum(etNum5.getText().toString().trim());			  	
				dao.insert(member1);
				dao.insert(member2);
				dao.insert(member3);
				dao.insert(member4);
				dao.insert(member5);
				// Closing returns to FamilyMainActivity, whose onResume reloads the contacts from
				// the database.
				finish();
			}
		});
	}

	// 加载家庭联系人数据
	private void loadData() {
		new Thread() {
			public void run() {
				// The extra is the main page's list. When it is empty, because no load had reached
				// the main page yet, five blank entries with ids 1 to 5 are added and the fields
				// keep their layout contents.
				list = (List<FamilyMemberEntity>) FamilySetActivity.this.getIntent().getSerializableExtra("key");
				if (list.size() == 0) {
					for (int i = 1; i <= 5; i++) {
						FamilyMemberEntity entity = new FamilyMemberEntity();
						entity.setItemId(i);
						entity.setName("");
						entity.setPhoneNum("");
						list.add(entity);
					}
				}else{
					// Indexes 0 to 4 are read directly, so a non-empty list must hold at least
					// five entries. FamilyMainActivity pads its list to five before passing it.
					// The fields are filled on the UI thread.
					runOnUiThread(() -> {
						etName1.setText(list.get(0).getName());
						etNum1.setText(list.get(0).getPhoneNum());
						etName2.setText(list.get(1).getName());
						etNum2.setText(list.get(1).getPhoneNum());
						etName3.setText(list.get(2).getName());
						etNum3.setText(list.get(2).getPhoneNum());
						etName4.setText(list.get(3).getName());
						etNum4.setText(list.get(3).getPhoneNum());
						etName5.setText(list.get(4).getName());
						etNum5.setText(list.get(4).getPhoneNum());
					});
				}				
			}
		}.start();
	}
}
