/*
 * Shows a grid menu of six service entries and opens a screen, or a "in development" toast, for
 * the tapped one. initGridView builds the list with item ids 1 to 6, and the click listener
 * dispatches on the 0-based position, so position p is item p+1. Reordering the list therefore
 * means updating the click branches too.
 */
package com.dorvaza.helperpersonal.service.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.readme.adapter.ReadmeMainAdapter;
import com.dorvaza.helperpersonal.readme.entity.ReadmeMainGVEntity;
import com.renvevex.helperpersonal.activity.StreetActivity;

import java.util.ArrayList;
import java.util.List;

public class ServiceMainActivity extends Activity{

	private ImageView ivBack;
	private GridView gvReadme;
	private ReadmeMainAdapter adapter;
	private List<ReadmeMainGVEntity> list;
	/**
	 * Reused as a loop temporary; a new object is created each pass so the list holds six distinct
	 * entries.
	 */
	private ReadmeMainGVEntity entity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_main);
		initView();
		addListener();
	}
	private void initView(){
		ivBack=(ImageView)findViewById(R.id.iv_readme_back);
		gvReadme=(GridView)findViewById(R.id.gv_service);
		list=new ArrayList<ReadmeMainGVEntity>();
		initGridView();
		// The adapter is created only after initGridView has filled the list.
		adapter=new ReadmeMainAdapter(this, list);
		gvReadme.setAdapter(adapter);
	}
	private void addListener(){
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gvReadme.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 2 and 4 (general information and special goods) only show the "正在开发中"
				// toast; the other four open activities.
				if(position==0){
					Intent intent=new Intent(ServiceMainActivity.this,ServiceShopMainActivity.class);
					startActivity(intent);
				}
				if(position==1){
					Intent intent=new Intent(ServiceMainActivity.this,QueryCardFirstActivity.class);
					startActivity(intent);
				}
				if(position==2){
					Toast.makeText(getApplicationContext(), "正在开发中", Toast.LENGTH_SHORT).show();
				}
				if(position==3){
					Intent intent=new Intent(ServiceMainActivity.this,LifeServiceActivity.class);
					startActivity(intent);
				}
				if(position==4){
					Toast.makeText(getApplicationContext(), "正在开发中", Toast.LENGTH_SHORT).show();
				}
				if(position==5){
					Intent intent=new Intent(ServiceMainActivity.this,StreetActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	private void initGridView(){
		// Ids run from 1, one more than the grid position used in onItemClick.
		for(int i=1;i<=6;i++){
			entity=new ReadmeMainGVEntity();
			entity.setItemId(i);
			if(i==1){
				entity.setItemUrl(R.drawable.buttonicon_kjlc);
				entity.setItemText("养老服务商");
			}else if(i==2){
				entity.setItemUrl(R.drawable.buttonicon_wdfw);
				entity.setItemText("养老助残卡");
			}else if(i==3){
				entity.setItemUrl(R.drawable.buttonicon_jjbj);
				entity.setItemText("通用信息");
			}else if(i==4){
				entity.setItemUrl(R.drawable.buttonicon_ylzc);
				entity.setItemText("生活服务");
			}else if(i==5){
				entity.setItemUrl(R.drawable.buttonicon_fwxx);
				entity.setItemText("特供商品");
			}else if(i==6){
				entity.setItemUrl(R.drawable.buttonicon_qqh);
				entity.setItemText("区县特色");
			}
			list.add(entity);
		}
	}
}
