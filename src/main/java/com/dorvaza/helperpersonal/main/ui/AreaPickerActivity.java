/*
 * Lets the user pick an area in four levels (province, city, county and street), each level shown
 * as a RecyclerView page in a ViewPager whose tab titles come from the strings list. Clicking a
 * row stores that level's ID and name, clears every deeper level, sets flag to the next level and
 * calls getArea with the row's ID. The server reply is parsed and passed to the handler, which
 * reads flag to decide which list and adapter receive it. Tabs grow by a "请选择" placeholder as each
 * level is chosen and shrink when a higher level changes, and the confirm button saves the current
 * IDs and names to PreferenceHelper for onCreate to read back next time.
 */
package com.dorvaza.helperpersonal.main.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.mall.utils.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.main.adapter.AreaCityAdapter;
import com.dorvaza.helperpersonal.main.adapter.AreaCountyAdapter;
import com.dorvaza.helperpersonal.main.adapter.AreaProvinceAdapter;
import com.dorvaza.helperpersonal.main.adapter.AreaStreetAdapter;
import com.dorvaza.helperpersonal.main.entity.ProvinceBean;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.PreferenceHelper;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择地址页面
 */
public class AreaPickerActivity extends AppCompatActivity {
    /**
     * Each is the RecyclerView inside one pre-inflated page of views, in level order: province,
     * city, county, street.
     */
    private RecyclerView provinceRecyclerView, cityRecyclerView, countyRecyclerView, streetRecyclerView;
    private ViewPager viewPager;
    /**
     * Always holds all four pages, but ViewPagerAdapter only exposes as many of them as strings
     * has entries.
     */
    private List<View> views;
    private TabLayout tabLayout;
    /**
     * Tab titles, one per visible page: a picked name, or "请选择" for the level still to pick. For
     * example, after picking province A and city B it is ["A", "B", "请选择"], so three pages show.
     */
    private List<String> strings = new ArrayList<>();
    private ViewPagerAdapter viewPagerAdapter;
    private LinearLayout backLl;
    /**
     * Rows for each level as returned by getArea, plus the "全部" row the handler adds. Click
     * handlers mark rows with setStatus, and the adapters receive these lists through addData.
     */
    private List<ProvinceBean> provinceBeans = new ArrayList<>();
    private List<ProvinceBean> cityBeans = new ArrayList<>();
    private List<ProvinceBean> countyBeans = new ArrayList<>();
    private AreaProvinceAdapter provinceAdapter;
    private AreaCityAdapter cityAdapter;
    private AreaCountyAdapter countyAdapter;
    private AreaStreetAdapter streetAdapter;
    /**
     * Selected row index per level, -1 for none. The old* values keep the previous pick so its row
     * can be unmarked and its page scrolled back to it. flag names the level the next getArea
     * reply fills: 0 province, 1 city, 2 county, 3 street.
     */
    private int provinceSelected = -1, citySelected = -1, countySelected = -1, streetSelected = -1,
            oldProvinceSelected = -1, oldCitySelected = -1, oldCountySelected = -1, oldStreetSelected = -1, flag = 0;
    private String id, type, name;
    /**
     * The current pick, one ID and name per level; a level not picked holds "". The confirm button
     * saves these exactly as they stand.
     */
    private String provinceId = "", cityId = "", countyId = "", streetId = "";
    private String provinceName = "", cityName = "", countyName = "", streetName = "";
    private TextView addressTv;
    private Button sureBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_area_picker);
        // A single tab at first, so the province page is the only one shown until a province is
        // picked.
        strings.add("请选择");
        // The reply reaches the handler through the main thread's message queue, which runs only
        // after onCreate returns, so provinceAdapter is set by then. flag is still 0 here, so that
        // reply fills the province list.
        getArea("1");

        // These IDs and names come from the last confirmed choice and are kept until a row is
        // clicked. The names also fill the label.
        provinceId = PreferenceHelper.getString("TYPE_AREA_PROVINCE_ID", "");
        cityId = PreferenceHelper.getString("TYPE_AREA_CITY_ID", "");
        countyId = PreferenceHelper.getString("TYPE_AREA_DISTRICT_ID", "");
        streetId = PreferenceHelper.getString("TYPE_AREA_STREET_ID", "");
        provinceName = PreferenceHelper.getString("TYPE_AREA_PROVINCE_NAME", "");
        cityName = PreferenceHelper.getString("TYPE_AREA_CITY_NAME", "");
        countyName = PreferenceHelper.getString("TYPE_AREA_DISTRICT_NAME", "");
        streetName = PreferenceHelper.getString("TYPE_AREA_STREET_NAME", "");
        addressTv = (TextView) findViewById(R.id.tv_address);
        // Empty names add nothing, so with no stored choice only the prefix is shown.
        addressTv.setText("当前选中的位置：" + provinceName + cityName + countyName + streetName);

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        backLl = (LinearLayout) findViewById(R.id.ll_back);
        sureBtn = (Button) findViewById(R.id.btn_sure);

        backLl.setOnClickListener(view -> finish());
        // Writes all eight values, including "" for deeper levels cleared by a later click, so
        // picking only a province replaces the whole stored address.
        sureBtn.setOnClickListener(view -> {
            PreferenceHelper.putString("TYPE_AREA_PROVINCE_ID", provinceId);
            PreferenceHelper.putString("TYPE_AREA_CITY_ID", cityId);
            PreferenceHelper.putString("TYPE_AREA_DISTRICT_ID", countyId);
            PreferenceHelper.putString("TYPE_AREA_STREET_ID", streetId);
            PreferenceHelper.putString("TYPE_AREA_PROVINCE_NAME", provinceName);
            PreferenceHelper.putString("TYPE_AREA_CITY_NAME", cityName);
            PreferenceHelper.putString("TYPE_AREA_DISTRICT_NAME", countyName);
            PreferenceHelper.putString("TYPE_AREA_STREET_NAME", streetName);
            finish();
        });

        View view1 = LayoutInflater.from(this).inflate(R.layout.layout_recyclerview, null, false);
        View view2 = LayoutInflater.from(this).inflate(R.layout.layout_recyclerview, null, false);
        View view3 = LayoutInflater.from(this).inflate(R.layout.layout_recyclerview, null, false);
        View view4 = LayoutInflater.from(this).inflate(R.layout.layout_recyclerview, null, false);
        provinceRecyclerView = (RecyclerView) view1.findViewById(R.id.recyclerview);
        cityRecyclerView = (RecyclerView) view2.findViewById(R.id.recyclerview);
        countyRecyclerView = (RecyclerView) view3.findViewById(R.id.recyclerview);
        streetRecyclerView = (RecyclerView) view4.findViewById(R.id.recyclerview);

        views = new ArrayList<>();
        views.add(view1);
        views.add(view2);
        views.add(view3);
        views.add(view4);

        viewPagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(viewPagerAdapter);
        // Called again after every change to strings so the tab row is rebuilt with the new titles
        // and count.
        tabLayout.setupWithViewPager(viewPager);

        LinearLayoutManager provinceLayoutManager = new LinearLayoutManager(this);
        provinceRecyclerView.setLayoutManager(provinceLayoutManager);
        provinceAdapter = new AreaProvinceAdapter(this);
        provinceRecyclerView.setAdapter(provinceAdapter);
        provinceAdapter.setOnItemClickListener(new AreaProvinceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(List<ProvinceBean> provinceBeans, int position) {
                type = "1";
                id = provinceBeans.get(position).getID();
                name = provinceBeans.get(position).getNAME();
                provinceId = provinceBeans.get(position).getID();
                cityId = "";
                countyId = "";
                streetId = "";
                provinceName = provinceBeans.get(position).getNAME();
                cityName = "";
                countyName = "";
                streetName = "";
                addressTv.setText("当前选中的位置：" + provinceName);

                // Deeper lists are emptied so that the replies for those levels, when later
                // requested, are appended to empty lists rather than to the old province's rows.
                cityBeans.clear();
                countyBeans.clear();
                streetBeans.clear();

                AreaPickerActivity.this.provinceBeans.get(position).setStatus(true);
                provinceSelected = position;
                // Only a different row unmarks the previous province; clicking the same row again
                // keeps its mark.
                if (oldProvinceSelected != -1 && oldProvinceSelected != provinceSelected) {
                    AreaPickerActivity.this.provinceBeans.get(oldProvinceSelected).setStatus(false);
                    Log.e("AreaPickerView", "清空");
                }
                provinceAdapter.notifyDataSetChanged();
                // Must be set before getArea so the reply is routed to the city list.
                flag = 1;
                getArea(provinceBeans.get(position).getID());
                strings.set(0, AreaPickerActivity.this.provinceBeans.get(position).getNAME());
                // Example: with ["A","B","C","D"] and a different province E, index 3 is removed
                // before index 2 so the lower index still points at the right entry, giving
                // ["E","请选择"]. Clicking the same province again leaves the deeper titles as they
                // are.
                if (strings.size() == 1) {
                    strings.add("请选择");
                } else if (strings.size() > 1 && position != oldProvinceSelected) {
                    if (strings.size() == 3) {
                        strings.remove(2);
                    } else if (strings.size() == 4) {
                        strings.remove(3);
                        strings.remove(2);
                    }

                    strings.set(1, "请选择");
                }
                tabLayout.setupWithViewPager(viewPager);
                viewPagerAdapter.notifyDataSetChanged();
                // Moves to the city page, which exists now that strings has at least two entries.
                tabLayout.getTabAt(1).select();

                oldProvinceSelected = provinceSelected;
            }
        });

        LinearLayoutManager cityLayoutManager = new LinearLayoutManager(this);
        cityRecyclerView.setLayoutManager(cityLayoutManager);
        cityAdapter = new AreaCityAdapter(this);
        cityRecyclerView.setAdapter(cityAdapter);
        cityAdapter.setOnItemClickListener(new AreaCityAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(List<ProvinceBean> provinceBeans, int position) {
                type = "2";
                id = provinceBeans.get(position).getID();
                name = provinceBeans.get(position).getNAME();
                cityName = provinceBeans.get(position).getNAME();
                countyName = "";
                streetName = "";
                cityId = provinceBeans.get(position).getID();
                countyId = "";
                streetId = "";
                addressTv.setText("当前选中的位置：" + provinceName + cityName);

                countyBeans.clear();
                // Reset because the county list is about to be refilled, so an old index would
                // point into new rows; the street list is emptied for the same reason.
                oldCountySelected = -1;
                streetBeans.clear();

                cityBeans.get(position).setStatus(true);
                citySelected = position;
                // Right after a province click flag is still 1 and the city list was cleared and
                // refilled, so oldCitySelected belongs to the earlier list and is not used to
                // unmark a row.
                if (oldCitySelected != -1 && oldCitySelected != citySelected && flag != 1) {
                    AreaPickerActivity.this.cityBeans.get(oldCitySelected).setStatus(false);
                }
                cityAdapter.notifyDataSetChanged();
                // Set before getArea so the reply fills countyBeans.
                flag = 2;
                getArea(provinceBeans.get(position).getID());
                strings.set(1, AreaPickerActivity.this.cityBeans.get(position).getNAME());
                // Example: ["A","请选择"] becomes ["A","E","请选择"]; with ["A","B","C","D"] and a
                // different city E the result is ["A","E","请选择"].
                if (strings.size() == 2) {
                    strings.add("请选择");
                } else if (strings.size() > 2 && position != oldCitySelected) {
                    strings.set(2, "请选择");
                    if (strings.size() == 4) {
                        strings.remove(3);
                    }
                }

                tabLayout.setupWithViewPager(viewPager);
                viewPagerAdapter.notifyDataSetChanged();
                tabLayout.getTabAt(2).select();

                oldCitySelected = citySelected;
            }
        });

        LinearLayoutManager countyLayoutManager = new LinearLayoutManager(this);
        countyRecyclerView.setLayoutManager(countyLayoutManager);
        countyAdapter = new AreaCountyAdapter(this);
        countyRecyclerView.setAdapter(countyAdapter);
        countyAdapter.setOnItemClickListener(new AreaCountyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(List<ProvinceBean> provinceBeans, int position) {
                type = "3";
                id = provinceBeans.get(position).getID();
                name = provinceBeans.get(position).getNAME();
                countyName = provinceBeans.get(position).getNAME();
                streetName = "";
                countyId = provinceBeans.get(position).getID();
                streetId = "";
                addressTv.setText("当前选中的位置：" + provinceName + cityName + countyName);

                streetBeans.clear();
                // The street list will be refilled, so the old street index is dropped.
                oldStreetSelected = -1;

                // Set before getArea so the reply fills the street list.
                flag = 3;
                getArea(provinceBeans.get(position).getID());
                strings.set(2, AreaPickerActivity.this.countyBeans.get(position).getNAME());
                // Street is the last level, so there are never more than four titles; picking a
                // different county resets the street title to the placeholder.
                if (strings.size() == 3) {
                    strings.add("请选择");
                } else if (strings.size() == 4 && position != oldCountySelected) {
                    strings.set(3, "请选择");
                }

                tabLayout.setupWithViewPager(viewPager);
                viewPagerAdapter.notifyDataSetChanged();
                tabLayout.getTabAt(3).select();

                // Unlike the other levels, the row is marked after the tab change. After a city
                // click oldCountySelected is -1, so nothing is unmarked on the first county pick.
                AreaPickerActivity.this.countyBeans.get(position).setStatus(true);
                countySelected = position;
                if (oldCountySelected != -1 && oldCountySelected != position && flag == 3) {
                    AreaPickerActivity.this.countyBeans.get(oldCountySelected).setStatus(false);
                }
                countyAdapter.notifyDataSetChanged();
                oldCountySelected = countySelected;
            }
        });

        LinearLayoutManager streetLayoutManager = new LinearLayoutManager(this);
        streetRecyclerView.setLayoutManager(streetLayoutManager);
        streetAdapter = new AreaStreetAdapter(this);
        streetRecyclerView.setAdapter(streetAdapter);
        streetAdapter.setOnItemClickListener(new AreaStreetAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(List<ProvinceBean> provinceBeans, int position) {
                type = "4";
                id = provinceBeans.get(position).getID();
                name = provinceBeans.get(position).getNAME();
                streetName = provinceBeans.get(position).getNAME();
                streetId = provinceBeans.get(position).getID();
                addressTv.setText("当前选中的位置：" + AreaPickerActivity.this.provinceName
                        + AreaPickerActivity.this.cityName
                        + AreaPickerActivity.this.countyName
                        + AreaPickerActivity.this.streetName);

                // No placeholder follows and no request is made, since street is the deepest
                // level; the tab count stays at four.
                strings.set(3, AreaPickerActivity.this.streetBeans.get(position).getNAME());

                tabLayout.setupWithViewPager(viewPager);
                viewPagerAdapter.notifyDataSetChanged();

                AreaPickerActivity.this.streetBeans.get(position).setStatus(true);
                streetSelected = position;
                if (oldStreetSelected != -1 && oldStreetSelected != position) {
                    AreaPickerActivity.this.streetBeans.get(oldStreetSelected).setStatus(false);
                }
                streetAdapter.notifyDataSetChanged();
                oldStreetSelected = streetSelected;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        // Each case scrolls the page to the last picked row of its level, or to
                        // the top when that level has no pick yet.
                        provinceRecyclerView.scrollToPosition(oldProvinceSelected != -1 ? oldProvinceSelected : 0);
                        break;
                    case 1:
                        cityRecyclerView.scrollToPosition(oldCitySelected != -1 ? oldCitySelected : 0);
                        break;
                    case 2:
                        countyRecyclerView.scrollToPosition(oldCountySelected != -1 ? oldCountySelected : 0);
                        break;
                    case 3:
                        streetRecyclerView.scrollToPosition(oldStreetSelected != -1 ? oldStreetSelected : 0);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private List<ProvinceBean> streetBeans = new ArrayList<>();

    /**
     * Pages come from the four views in order; because getCount follows strings, the pager only
     * reaches the first strings.size() pages.
     */
    class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return strings.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return strings.get(position);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The same View objects are added and removed each time instead of being inflated
            // again. isViewFromObject compares by identity because this method returns the view
            // itself as the page key.
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Created on the main thread, so list and adapter changes from replies happen there. Which
     * list a reply fills depends on flag at the moment the message is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                List<ProvinceBean> beans = (List<ProvinceBean>) msg.obj;
                // The province, county and street lists get a "全部" row with an empty ID at index
                // 0, ahead of the server rows.
                if (flag == 0) {
                    ProvinceBean provinceBean = new ProvinceBean();
                    provinceBean.setID("");
                    provinceBean.setNAME("全部");
                    provinceBeans.add(provinceBean);
                    provinceBeans.addAll(beans);

                    provinceAdapter.addData(provinceBeans);
                } else if (flag == 1) {
                    // For cities the server rows go in first and "全部" is appended to the end of
                    // cityBeans after addData, and only when more than one city came back.
                    cityBeans.addAll(beans);
                    cityAdapter.addData(cityBeans);

                    if (beans.size() > 1) {
                        ProvinceBean provinceBean = new ProvinceBean();
                        provinceBean.setID("");
                        provinceBean.setNAME("全部");
                        cityBeans.add(provinceBean);
                    } else {
                        // Repeats the city click steps for index 0, so a province with one city
                        // goes straight to the county page. flag becomes 2 before getArea so the
                        // county reply lands in countyBeans.
                        if (beans.size() == 1) {
                            // 只有一个城市时自动选中并加载下一级
                            countyBeans.clear();
                            oldCountySelected = -1;
                            streetBeans.clear();
                            cityBeans.get(0).setStatus(true);
                            citySelected = 0;
                            if (oldCitySelected != -1 && oldCitySelected != citySelected && flag != 1) {
                                AreaPickerActivity.this.cityBeans.get(oldCitySelected).setStatus(false);
                            }
                            cityAdapter.notifyDataSetChanged();
                            flag = 2;
                            cityId = AreaPickerActivity.this.cityBeans.get(0).getID();
                            cityName = AreaPickerActivity.this.cityBeans.get(0).getNAME();
                            getArea(AreaPickerActivity.this.cityBeans.get(0).getID());
                            strings.set(1, AreaPickerActivity.this.cityBeans.get(0).getNAME());
                            if (strings.size() == 2) {
                                strings.add("请选择");
                            } else if (strings.size() > 2 && oldCitySelected != 0) {
                                strings.set(2, "请选择");
                                if (strings.size() == 4) {
                                    strings.remove(3);
                                }
                            }

                            tabLayout.setupWithViewPager(viewPager);
                            viewPagerAdapter.notifyDataSetChanged();
                            tabLayout.getTabAt(2).select();

                            oldCitySelected = citySelected;
                        }
                    }
                } else if (flag == 2) {
                    ProvinceBean provinceBean = new ProvinceBean();
                    provinceBean.setID("");
                    provinceBean.setNAME("全部");
                    countyBeans.add(provinceBean);
                    countyBeans.addAll(beans);

                    countyAdapter.addData(countyBeans);
                } else if (flag == 3) {
                    ProvinceBean provinceBean = new ProvinceBean();
                    provinceBean.setID("");
                    provinceBean.setNAME("全部");
                    streetBeans.add(provinceBean);
                    streetBeans.addAll(beans);

                    streetAdapter.addData(streetBeans);
                }
            }
        }
    };

    /**
     * 获取区域
     */
    private void getArea(String id) {
        // The parent level's ID is sent in arg1; onCreate passes "1" to load the province list.
        HashMap<String, String> params = new HashMap<>();
        params.put("arg1", id);

        HttpTools.post(AreaPickerActivity.this, HttpUrls.GET_AREA_URL, params, true, new HttpRequestCallBack() {

            @Override
            public void onSuccess(String result, String message) {
                // Replies of five characters or fewer are dropped: no message is sent and the
                // target list stays as it was.
                if (result != null && result.length() > 5) {
                    List<ProvinceBean> beans = new Gson().fromJson(result, new TypeToken<List<ProvinceBean>>() {
                    }.getType());
                    // Message.obtain reuses pooled messages; what = 1 is the only code the handler
                    // acts on.
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = beans;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailed(int errorno, String strMsg) {
                // The error dialog is shown via runOnUiThread; nothing is sent to the handler, so
                // that level's list stays unfilled.
                runOnUiThread(() -> DialogUtil.showTipDialog(AreaPickerActivity.this, strMsg, "确定",
                        "", false, null));
            }

            @Override
            public void onConnectFailed() {
                // On a connection failure only a short tip appears; no list or tab changes.
                Tips.instance.tipShort("获取区域失败,请检查您的网络");

            }
        });
    }
}
