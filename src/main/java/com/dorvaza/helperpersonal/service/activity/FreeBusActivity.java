/*
 * Plans public-transit routes between two typed place names in a fixed city, lists them, and draws
 * a chosen one on a map. onCreate sets up the views, the handler and the listeners, then starts
 * location only if the network is up. The first location fix is stored in address, which stands in
 * for any field holding the "my location" text. A search click clears the old rows and calls
 * loadBusLine. The result arrives in onGetTransitRouteResult, which fills lineList and posts
 * message 0 so the handler can bind the rows. Tapping a row hides the list and draws that route.
 */
package com.dorvaza.helperpersonal.service.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.SuggestAddrInfo;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.adapter.BusLineAdapter;
import com.dorvaza.helperpersonal.service.entity.BusLineEntity;
import com.dorvaza.helperpersonal.util.LoadingDailogUtil;
import com.dorvaza.helperpersonal.util.NetworkUtil;
import com.dorvaza.helperpersonal.util.TransitRouteOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen switches between two modes: the result list, or the map showing one route. The back
 * button, onBackPressed and tvChange switch between them by setting visibility.
 */
public class FreeBusActivity extends Activity{
	private ImageButton ivBack;
	private RelativeLayout rlChange;
	private TextView tvChange;
	private ImageView ivInputChange;
	private BaiduMap mBaiduMap;
	private Handler handler;
	/**
	 * Created lazily in loadBusLine. It is destroyed and set to null before each user search and
	 * in onDestroy.
	 */
	private RoutePlanSearch mSearch=null;	
	private EditText startEditText;
	private EditText endEditText;
	private String start;
	private String end;
	private BusLineEntity entity;
	private List<BusLineEntity> lineList;
	/**
	 * The route lines of the latest successful result. Each row in lineList keeps an index into
	 * this list rather than its own route.
	 */
	private List<TransitRouteLine> list;
	private OnGetRoutePlanResultListener listener;
	private BusLineAdapter adapter;
	private PlanNode stNode;
	private PlanNode enNode;
	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	/**
	 * Holds the street address of the first location fix. After a failed search it may be replaced
	 * by a suggested place name. It stays null if location never started.
	 */
	private String address;
	private TransitRouteResult resultCopy;
	/**
	 * Stays 0 until the first location callback arrives. After that it is 1, so only the first fix
	 * is ever stored.
	 */
	private int flag=0;
	/**
	 * Reset to false on each user search, so an automatic retry with suggested names happens at
	 * most once per search.
	 */
	private boolean retried;
	private TextView tvTip;
	private Dialog loadingDialog;
	
	private MapView mapView;
	private ListView lvResult;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView inflates the layout that contains the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.map_bus);
		
		initView();
		initHandler();
		addListener();
		// Without a network the location client is never created. address then stays null, and
		// onDestroy skips stopping the client.
		if(NetworkUtil.isNetworkConnected(FreeBusActivity.this)){
			InitLocation();
		}else{
			Toast.makeText(FreeBusActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
		}		
	}
	
	private void initView(){
		mapView=(MapView) findViewById(R.id.bmapsView);
		mBaiduMap=mapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		startEditText=(EditText) findViewById(R.id.editText1);
		endEditText=(EditText) findViewById(R.id.editText2);
		ivInputChange=(ImageView)findViewById(R.id.button1);
		ivBack=(ImageButton) findViewById(R.id.iv_readme_back);
		tvChange=(TextView) findViewById(R.id.tv_change);
		lvResult=(ListView) findViewById(R.id.lv_busline_list);
		rlChange=(RelativeLayout) findViewById(R.id.rl_change);
		tvTip=(TextView) findViewById(R.id.tv_tip);
	}
	
    private void InitLocation() {
    	mLocationClient=new LocationClient(getApplicationContext());
    	mMyLocationListener=new MyLocationListener();
    	mLocationClient.registerLocationListener(mMyLocationListener);
    	LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");// 设置返回的定位结果坐标系
        int span=1000;
        // Asks for a fix every 1000 ms. MyLocationListener ignores every fix after the first.
        option.setScanSpan(span);// 设置发起定位请求的间隔
        option.setIsNeedAddress(true);// 设置需要地址信息
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }
	
	/**
	 * Builds both plan nodes from the current fields and starts an asynchronous transit search.
	 * The result comes back through listener, which addListener must already have assigned.
	 */
	public void loadBusLine() {
			if(mSearch==null){
				mSearch= RoutePlanSearch.newInstance();
			}
			mSearch.setOnGetRoutePlanResultListener(listener);			
			// The start field is checked first. If both fields hold the marker text, only the
			// start node uses address, and the end node uses the marker text itself.
			if("我的位置".equals(startEditText.getText().toString().trim())){
				stNode=PlanNode.withCityNameAndPlaceName("北京", address);
				enNode=PlanNode.withCityNameAndPlaceName("北京", end);
			}else if("我的位置".equals(endEditText.getText().toString().trim())){
				stNode=PlanNode.withCityNameAndPlaceName("北京", start);
				enNode=PlanNode.withCityNameAndPlaceName("北京", address);
			}else{
				stNode = PlanNode.withCityNameAndPlaceName("北京", start);
				enNode = PlanNode.withCityNameAndPlaceName("北京", end);
			}
	        mSearch.transitSearch(new TransitRoutePlanOption()
	        		          .from(stNode)
	        		          .city("北京")
	        		          .to(enNode));
	}
	
	private void addListener(){
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A visible map means a route is shown. Back then returns to the list instead of
				// finishing.
				if(mapView.getVisibility()==View.GONE){
					finish();
				}else{
					mapView.setVisibility(View.GONE);
					lvResult.setVisibility(View.VISIBLE);
					tvTip.setVisibility(View.GONE);
					tvChange.setText("搜索");
					tvChange.setVisibility(View.VISIBLE);
				}
			}
		});
		
		tvChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(NetworkUtil.isNetworkConnected(FreeBusActivity.this)){
					// The label on tvChange selects the action. Only the "search" label starts a
					// new query.
					if("搜索".equals(tvChange.getText())){
						mapView.setVisibility(View.GONE);
						tvTip.setVisibility(View.GONE);
						lvResult.setVisibility(View.VISIBLE);
						tvChange.setText("搜索");
						start=startEditText.getText().toString();
						end=endEditText.getText().toString();
						// The check uses untrimmed text, so a field that holds only spaces passes.
						if(start.equals("")||end.equals("")){
							Toast.makeText(FreeBusActivity.this, "起点或终点不可为空！", Toast.LENGTH_SHORT).show();
							return ;
						}
						// This dialog is dismissed either by one of the listener's error branches
						// or by handler message 0.
						loadingDialog=LoadingDailogUtil.showLoadingDialog(FreeBusActivity.this,handler,2);
						if(lineList==null){
							lineList=new ArrayList<BusLineEntity>();
						}
						// The shared list is emptied and the adapter notified, so old rows vanish
						// before new results arrive.
						lineList.clear();
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}
						// Dropping the old instance makes loadBusLine create a fresh
						// RoutePlanSearch for this query.
						if (mSearch != null) {
							mSearch.destroy();
							mSearch = null;
						}
						retried=false;
						mBaiduMap.clear();
						loadBusLine();		
					}else if("详情".equals(tvChange.getText())){
						mapView.setVisibility(View.GONE);
						tvTip.setVisibility(View.GONE);
						lvResult.setVisibility(View.VISIBLE);
						tvChange.setText("搜索");
					}	
				}else{
					Toast.makeText(FreeBusActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}
		});	
		
		lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				mapView.setVisibility(View.VISIBLE);
				tvTip.setVisibility(View.VISIBLE);
				lvResult.setVisibility(View.GONE);
				tvChange.setVisibility(View.GONE);
				mBaiduMap.clear();
				TransitRouteOverlay overlay = new TransitRouteOverlay(mBaiduMap);
				mBaiduMap.setOnMarkerClickListener(overlay);
				// Uses the row's stored index, not its position. For example, if route 2 threw an
				// exception while being read, the row at position 2 holds index 3.
				overlay.setData(list.get(lineList.get(position).getIndex()));
				overlay.addToMap();
				overlay.zoomToSpan();
			}
		});
				
		// Swaps the two fields' text. The swap takes effect on the next search, because start and
		// end are read from the fields at click time.
		rlChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String startAddress = startEditText.getText().toString();
				String endAddress = endEditText.getText().toString();
				startEditText.setText(endAddress);
				endEditText.setText(startAddress);
			}
		});
		
		listener=new OnGetRoutePlanResultListener() {
			
			@Override
			public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
			}
			
			@Override
			public void onGetTransitRouteResult(TransitRouteResult result) {
				// Handles a null result or any error code. Suggested start and end places, if
				// present, decide between a retry and a toast.
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					SuggestAddrInfo mSuggestAddrInfo=(result==null)?null:result.getSuggestAddrInfo();
					if(mSuggestAddrInfo!=null){
						List<String> l1=null;
						List<String> l2=null;
						l1=new ArrayList<String>();
						l2=new ArrayList<String>();
						List<PoiInfo> suggestStartNodes=null;
						List<PoiInfo> suggestEndNodes=null;	
						PoiInfo startInfo =new PoiInfo();
						PoiInfo endInfo =new PoiInfo();
						suggestStartNodes=mSuggestAddrInfo.getSuggestStartNode();
						suggestEndNodes=mSuggestAddrInfo.getSuggestEndNode();
						if(suggestStartNodes!=null&&suggestEndNodes!=null){
							// The retry needs at least one suggestion for each end and no earlier
							// retry. A second failure falls through to the "no result" toast.
							if(suggestStartNodes.size()>0&&suggestEndNodes.size()>0&&!retried){
								retried=true;
								startInfo =suggestStartNodes.get(0);
								endInfo =suggestEndNodes.get(0);
								String startName=startInfo.name;
								String endName=endInfo.name;
								address="我的位置".equals(startEditText.getText().toString().trim())?startName:endName;
								start=startName;
								end=endName;
								// On failure, the search is retried once with the first suggested start
								// and end names. address is also set to the suggested name for the
								// "My location" field, so that field resolves to it on the retry.
								loadBusLine();
							}else{
								if(loadingDialog!=null&&loadingDialog.isShowing()){
									loadingDialog.dismiss();
								}
								Toast.makeText(FreeBusActivity.this, "抱歉，未找到结果 ", Toast.LENGTH_SHORT).show();
							}
						}else{
							if(loadingDialog!=null&&loadingDialog.isShowing()){
								loadingDialog.dismiss();
							}
							Toast.makeText(FreeBusActivity.this, "找不到输入地点  ", Toast.LENGTH_SHORT).show();
						}
					}else{
						if(loadingDialog!=null&&loadingDialog.isShowing()){
							loadingDialog.dismiss();
						}
						Toast.makeText(FreeBusActivity.this, "找不到输入地点  ", Toast.LENGTH_SHORT).show();
					}
				}else{
					if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR){
						if(loadingDialog!=null&&loadingDialog.isShowing()){
							loadingDialog.dismiss();
						}
						Toast.makeText(FreeBusActivity.this, "找不到输入地点  ", Toast.LENGTH_SHORT).show();
						return;
					}
					if (result.error == SearchResult.ERRORNO.NO_ERROR) {
						        resultCopy=result;
								// Kept so list-row clicks can find the route line later.
								list=result.getRouteLines();
								if(list.size()>0){
									// Each route is drawn in turn and the map cleared at the start
									// of the next pass, so the map ends up holding only the last
									// route.
									for(int i=0;i<list.size();i++){
										try{
										mBaiduMap.clear();
										TransitRouteOverlay overlay = new TransitRouteOverlay(mBaiduMap);
										mBaiduMap.setOnMarkerClickListener(overlay);
										overlay.setData(result.getRouteLines().get(i));
										overlay.getTerminalMarker();
										overlay.addToMap();
										overlay.zoomToSpan();
										
										entity=new BusLineEntity();
										entity.setIndex(i);
										List<TransitRouteLine.TransitStep> transit =list.get(i).getAllStep();
										int time=list.get(i).getDuration();
										String lineName="";
										int stationNum=0;
										// Appends each vehicle step's title plus a dash, and keeps
										// overwriting stationNum. For steps walk, bus A with 5
										// stops, walk, bus B with 3 stops, the result is "A—B—"
										// with 3.
										for(int j=0;j<transit.size();j++){
											TransitRouteLine.TransitStep transitStep=new TransitRouteLine.TransitStep();
											transitStep=transit.get(j);
											String entrance=transitStep.getEntrance().getTitle();
											VehicleInfo info=transitStep.getVehicleInfo();
											if(info!=null){
												lineName=lineName+info.getTitle()+"—";
												stationNum=info.getPassStationNum();	
											}
										}
					             		// Integer division truncates, so 1950 becomes 32.
					             		entity.setDuration(time/60);
										entity.setLineName(lineName);
										entity.setStationNum(stationNum);
										lineList.add(entity);
										}catch(Exception ex){
											ex.printStackTrace();
										}
								}
									// Both branches post message 0, so the handler dismisses the
									// dialog whether or not any row was built.
									handler.sendEmptyMessage(0);
								}else{
									handler.sendEmptyMessage(0);
								}
						}		
				}
			}
			
			@Override
			public void onGetMassTransitRouteResult(
					MassTransitRouteResult arg0) {
			}

			@Override
			public void onGetIndoorRouteResult(IndoorRouteResult arg0) {
				
			}

			@Override
			public void onGetBikingRouteResult(BikingRouteResult arg0) {
				
			}

			@Override
			public void onGetDrivingRouteResult(DrivingRouteResult arg0) {
				
			}
		};
	}
	
	@Override
	public void onBackPressed() {
		// Mirrors the back button: it leaves the activity only when the list is showing, and
		// otherwise restores the list mode.
		if(mapView.getVisibility()==View.GONE){
			super.onBackPressed();
		}else{
			mapView.setVisibility(View.GONE);
			lvResult.setVisibility(View.VISIBLE);
			tvTip.setVisibility(View.GONE);
			tvChange.setText("搜索");
			tvChange.setVisibility(View.VISIBLE);
		}
	}
   
    private void initHandler(){
    		// Created in onCreate on the main thread, so handleMessage runs there and can touch
    		// the views and the dialog.
    		handler=new Handler(){
    			@Override
    			public void handleMessage(Message msg) {
    			switch (msg.what) {
    				case 0:
    			    // The loading dialog is dismissed here whether or not rows exist. With no rows, a
    			    // toast is shown and the adapter is left unchanged.
    			    if(lineList.size()>0){
    			    	if(loadingDialog!=null&&loadingDialog.isShowing()){
							loadingDialog.dismiss();
						}
    				}
					if(lineList.size()==0){
						if(loadingDialog!=null&&loadingDialog.isShowing()){
							loadingDialog.dismiss();
						}
						Toast.makeText(getApplicationContext(), "此路段无公交可达", Toast.LENGTH_SHORT).show();
						break;
				   }
					// The adapter is created once around lineList. Later searches change that same
					// list in place, so a notify is enough.
					if(adapter == null){
						adapter = new BusLineAdapter(FreeBusActivity.this, lineList);
						lvResult.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
					break; 
    				case 1:
    				String start=("".equals(address))?address:address;
    				break;
    				default:
    				break;
    				} 
    			}
    		};
    }
   
    /**
     * Only the first callback is stored, but the client keeps requesting fixes until onDestroy
     * stops it.
     */
    public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation bd) {
			// The flag check runs on every callback, so the address stays fixed for the life of
			// the activity.
			if(flag==0){
				address=bd.getAddrStr();
				flag=1;
			}
		}
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The client exists only if the network was up during onCreate, hence the null check.
		if(mLocationClient!=null){
			mLocationClient.unRegisterLocationListener(mMyLocationListener);
			mLocationClient.stop();
		}
		// Releases any search still held, including one left over from a retry.
		if(mSearch!=null){
			mSearch.destroy();
			mSearch=null;
		}
	 	// Passes the activity's destroy step on to the MapView, as onResume and onPause below do
	 	// for theirs.
	 	mapView.onDestroy();
	}
    
	@Override
	protected void onResume() {
	   super.onResume();
	   mapView.onResume();
	}
	
	@Override
	protected void onPause() {
	   super.onPause();
	   mapView.onPause();
	}
}
