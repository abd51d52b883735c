/*
 * Shows one mall product: a swipeable picture carousel with indicator dots, name, price and a list
 * of description images, plus buttons for the cart, buying and a phone hotline. Any product passed
 * in the intent is drawn at once, and a detail request by id always follows; the parsed reply
 * replaces productBean and redraws through setValue on the main thread. A background thread posts
 * message 4 to the handler every six seconds to advance the carousel until onDestroy clears isRun.
 * Buying adds the product to ShopCar, marks it selected and opens the order screen, and a
 * successful result reduces it in the cart again.
 */
package com.renvevex.helperpersonal.mall.acts;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.mall.ShopCar;
import com.renvevex.helperpersonal.mall.adapters.ProdDetailImageAdapter;
import com.renvevex.helperpersonal.mall.beans.ProductBean;
import com.renvevex.helperpersonal.mall.utils.DialogUtil;
import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.ImageLoaderUtil;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 商品详情页面
 */
public class MallProductDetailActivity extends Activity implements View.OnClickListener {

    private LinearLayout backLL, shopCarLL;
    private TextView nameTV, priceTV, detailTV, addShopCarTV, buyTV, hotLineTV;
    private ListView imgsLV;
    /**
     * Indicator dots, one per carousel picture; stays null when the product has one picture or
     * none, which onPageSelected checks.
     */
    private ImageView[] imageViews;
    private List<View> picList;
    private String prodId;
    private ProductBean productBean;
    private ProdDetailImageAdapter adapter;
    private ViewPager viewPager; // android-support-v4中的滑动组件
    private LinearLayout llPage;
    private PicAdapter picAdapter;
    /**
     * Written on the main thread and read by the auto-play thread, hence volatile; once false, the
     * timer loop ends after its current sleep.
     */
    private volatile boolean isRun = true;
    /**
     * Index of the shown page, shared by the page listener (manual swipes) and the handler
     * (auto-play), so auto-play resumes from wherever the user swiped.
     */
    private int currentItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_product_detail_act);
        initView();
        getData();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer loop, and removing queued message 4 keeps a pending tick from moving the
        // pager after the activity is gone.
        isRun = false;
        handler.removeMessages(4);
        super.onDestroy();
    }

    /**
     * Reads the launch extras in order: a passed product is drawn immediately and gives the id; a
     * PRODUCT_ID extra, if also present, overrides that id. The detail request is sent in every
     * case, so the screen is refreshed from the server even when a product was passed.
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent.hasExtra(GlobleData.PRODUCT_OBJ)) {
            productBean = (ProductBean) intent.getSerializableExtra(GlobleData.PRODUCT_OBJ);
            setValue();
            prodId = productBean.getId();
        }
        if (intent.hasExtra(GlobleData.PRODUCT_ID)) {
            prodId = intent.getStringExtra(GlobleData.PRODUCT_ID);
        }
        getProdDetail();
    }

    private void initView() {
        backLL = findViewById(R.id.ll_back);
        shopCarLL = findViewById(com.bxzk.baselib.R.id.ll_title_right);
        nameTV = findViewById(R.id.tv_name);
        priceTV = findViewById(R.id.tv_price);
        detailTV = findViewById(R.id.tv_detail);
        addShopCarTV = findViewById(R.id.tv_add_shopcar);
        imgsLV = findViewById(R.id.lv_imgs);
        viewPager = (ViewPager) findViewById(R.id.vp_main);
        llPage = (LinearLayout) findViewById(R.id.ll_page_main);
        buyTV = findViewById(R.id.tv_buy);
        hotLineTV = findViewById(R.id.tv_hotline);
        backLL.setOnClickListener(this);
        shopCarLL.setOnClickListener(this);
        addShopCarTV.setOnClickListener(this);
        buyTV.setOnClickListener(this);
        hotLineTV.setOnClickListener(this);
    }

    /**
     * The carousel is built only when there is at least one picture URL. The description list
     * adapter is created at most once, so a later call keeps the first description list it was
     * given.
     */
    private void setValue() {
        if (productBean.getPicUrls().size() > 0) {
            initViewPager();
        }
        nameTV.setText(productBean.getName());
        priceTV.setText("￥" + productBean.getNowPrice());

        if (adapter == null && productBean.getDesPicUrls() != null && productBean.getDesPicUrls().size() > 0) {
            adapter = new ProdDetailImageAdapter(this, productBean.getDesPicUrls());
            imgsLV.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case com.bxzk.baselib.R.id.ll_title_right:
                startActivity(new Intent(this, ShopCarActivity.class));
                break;
            case R.id.tv_add_shopcar:
                // The toast appears only when ShopCar reports the product was added; a null
                // product (detail not yet loaded) does nothing.
                if (productBean != null && ShopCar.addProduct(productBean)) {
                    Tips.instance.tipShort("成功添加到购物车");
                }
                break;
            case R.id.tv_buy:
                if (productBean == null) {
                    break;
                }
                // Buying goes through the cart: the product is added and selected so the order
                // screen can find it by the id passed in the extra.
                ShopCar.addProduct(productBean);
                ShopCar.selectProduct(productBean.getId());
                Intent intent1 = new Intent(this, ConfrieOrderActivity.class);
                intent1.putExtra("id", productBean.getId());
                // Request code 100 is matched in onActivityResult.
                startActivityForResult(intent1, 100);
                break;
            case R.id.tv_hotline:
                requestPermission();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a confirmed order (RESULT_OK), the product whose id the order screen returns is
        // reduced in the cart, undoing the add done on purchase.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                ShopCar.reduceProduct(data.getStringExtra("id"));
            }
        }
    }

    /**
     * Runtime permission checks exist from API 23 on; below that CALL_PHONE is granted at install,
     * so the call is placed directly. Request code 1 ties the dialog to
     * onRequestPermissionsResult.
     */
    private void requestPermission() {

        // Android 6.0以上动态权限申请
        if (Build.VERSION.SDK_INT >= 23) {
            // 检查该权限是否已经获取
            int checkPersmission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
            // 权限没有获取到，申请访问电话的权限，因为这里可以有多个权限要申请，所以采用数组
            if (checkPersmission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
            } else {
                callPhone();
            }
        } else {
            callPhone();
        }

    }

    /**
     * 拨号
     */
    private void callPhone() {
        // ACTION_CALL dials the fixed number straight away instead of opening the dialer, which is
        // why CALL_PHONE must be held first.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + "96003");
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the single CALL_PHONE request uses code 1; an empty result array (dialog cancelled)
        // is treated as denied.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone();
            } else {
                Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 请求商品详情
     */
    private void getProdDetail() {
        // The id may be whatever getData found, and the token comes from global data; with
        // showing-progress set to true in the get call.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", prodId);
        map.put("token", GlobleData.SAFE_KEY);
        HttpTools.get(this, HttpUrls.MALL_PRODUCT_DETAIL_URL, map,
                true, new HttpRequestCallBack() {
                    @Override
                    public void onSuccess(String result, String message) {
                        // Replies that are empty or three characters or shorter are ignored,
                        // leaving whatever the intent supplied on screen.
                        if (!TextUtils.isEmpty(result) && result.length() > 3) {
                            JSONObject jo = JsonUtil.transStringToJsonobject(result);
                            // A fresh bean replaces the one from the intent, so any field missing
                            // from the JSON is left unset rather than kept from the old bean.
                            productBean = new ProductBean();
                            if (jo.has("id")) {
                                productBean.setId(JsonUtil.getStringFromJson(jo, "id"));
                            }
                            if (jo.has("goodsName")) {
                                productBean.setName(JsonUtil.getStringFromJson(jo, "goodsName"));
                            }
                            if (jo.has("goodsOriginPrice")) {
                                productBean.setBeforePrice(JsonUtil.getStringFromJson(jo, "goodsOriginPrice"));
                            }
                            if (jo.has("goodsNowPrice")) {
                                productBean.setNowPrice(JsonUtil.getStringFromJson(jo, "goodsNowPrice"));
                            }
                            if (jo.has("goodsPicUrl")) {
                                // Picture paths arrive as one string split on the pipe character;
                                // empty pieces are dropped and each path gets PREFIX_3. For
                                // example "a.jpg||b.jpg" gives two URLs, PREFIX_3 + "a.jpg" and
                                // PREFIX_3 + "b.jpg".
                                String[] strs = JsonUtil.getStringFromJson(jo, "goodsPicUrl").split("\\|");
                                List<String> urls = new ArrayList<String>();
                                for (int i = 0; i < strs.length; i++) {
                                    if (!TextUtils.isEmpty(strs[i])) {
                                        urls.add(HttpUrls.PREFIX_3 + strs[i]);
                                    }
                                }
                                productBean.setPicUrls(urls);
                            }
                            if (jo.has("goodsDes")) {
                                // Same splitting as the carousel pictures, producing the
                                // description image URLs for the list.
                                String[] strs = JsonUtil.getStringFromJson(jo, "goodsDes").split("\\|");
                                List<String> urls = new ArrayList<String>();
                                for (int i = 0; i < strs.length; i++) {
                                    if (!TextUtils.isEmpty(strs[i])) {
                                        urls.add(HttpUrls.PREFIX_3 + strs[i]);
                                    }
                                }
                                productBean.setDesPicUrls(urls);
                            }
                            if (jo.has("goodsDes")) {
                                productBean.setDescript(JsonUtil.getStringFromJson(jo, "goodsDes"));
                            }
                            if (jo.has("goodsTypeId")) {
                                productBean.setTypeId(JsonUtil.getStringFromJson(jo, "goodsTypeId"));
                            }
                            // setValue touches views, so it is posted to the main thread whatever
                            // thread the callback runs on.
                            runOnUiThread(() -> {
                                setValue();
                            });
                        }
                    }

                    @Override
                    public void onFailed(int errorNo, String strMsg) {
                        runOnUiThread(() -> {
                            DialogUtil.showTipDialog(MallProductDetailActivity.this,
                                    strMsg, "确定", "", false, null);
                        });
                    }

                    @Override
                    public void onConnectFailed() {
                        Tips.instance.tipShort("获取商品详情失败,请检查您的网络");
                    }
                });
    }

    /**
     * Builds one full-size ImageView per picture URL, loaded asynchronously by the image loader
     * and stretched with FIT_XY to fill the pager.
     */
    private void initViewPager() {
        picList = new ArrayList<View>();

        for (int i = 0; i < productBean.getPicUrls().size(); i++) {
            String advertUrl = productBean.getPicUrls().get(i);
            ImageView imageview = new ImageView(this);
            ImageLoaderUtil.getImageLoader(this).displayImage(advertUrl, imageview, ImageLoaderUtil.options);
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            imageview.setScaleType(ImageView.ScaleType.FIT_XY);
            imageview.setLayoutParams(mParams);
            picList.add(imageview);
        }

        // Old dots are cleared first, so a redraw after the network reply does not leave the dots
        // from the intent's product behind.
        llPage.removeAllViews();
        // Dots and the page listener exist only for two or more pictures; with one picture neither
        // is added.
        if (picList.size() > 1) {
            imageViews = new ImageView[picList.size()];
            for (int i = 0; i < picList.size(); i++) {
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The 10-pixel left margin spaces the dots apart; the first dot starts focused to
                // match page 0.
                mParams.setMargins(10, 0, 0, 0);
                imageView.setLayoutParams(mParams);
                if (i == 0) {
                    imageView.setImageResource(R.drawable.page_focused);
                } else {
                    imageView.setImageResource(R.drawable.page_unfocused);
                }
                imageViews[i] = imageView;
                llPage.addView(imageViews[i]);
            }
            viewPager.setOnPageChangeListener(new GuidePageChangeListener());
        }
        // The adapter and the auto-play thread are created only once. Later calls, such as the one
        // after the network reply, give the adapter the new list and notify it, so a single timer
        // thread runs.
        if (picAdapter == null) {
            picAdapter = new PicAdapter(picList);
            viewPager.setAdapter(picAdapter);
            viewPager.setCurrentItem(0);
            playAdvert();
        } else {
            picAdapter.views = picList;
            picAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Each call starts a new thread, so it is called only when the adapter is first created. The
     * thread sleeps 6000 ms per loop and re-checks isRun after waking so no tick is posted after
     * onDestroy.
     */
    public void playAdvert() {
        new Thread() {
            @Override
            public void run() {
                while (isRun) {

                    try {
                        sleep(6000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (isRun) {
                        handler.sendEmptyMessage(4);// 更新UI
                    }
                }
            }
        }.start();
    }

    /**
     * viewPager页面进行判断的标示
     */
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * True once the pager started settling toward a new page after a drag; false means the
         * drag ended without a page change.
         */
        boolean hasSettled = false;

        @Override
        public void onPageScrollStateChanged(int state) {
            // The cases are ViewPager's scroll states: 1 dragging, 2 settling, 0 idle.
            switch (state) {
                case 1:// 手势滑动
                    hasSettled = false;
                    break;
                case 2:// 界面切换
                    hasSettled = true;
                    break;
                case 0:// 滑动结束
                    // Reaching idle straight from a drag with no settling means the user pulled
                    // against an edge; at the last page it jumps to the first, and at the first
                    // page to the last, both without animation.
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !hasSettled) {
                        // 手势滑动，空闲中
                        viewPager.setCurrentItem(0, false);// 切换到第一页
                    } else if (viewPager.getCurrentItem() == 0 && !hasSettled) {
                        // 手势滑动，空闲中
                        viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1, false);// 界面切换
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int index) {
            // Keeps the auto-play index in step with swipes, then marks the dot at index focused
            // and every other dot unfocused.
            currentItem = index;
            if (imageViews != null && imageViews.length > 0) {
                for (int i = 0; i < imageViews.length; i++) {
                    ImageView imageView = imageViews[i];
                    if (i == index) {
                        imageView.setImageResource(R.drawable.page_focused);
                    } else {
                        imageView.setImageResource(R.drawable.page_unfocused);
                    }
                }
            }
        }

    }

    /**
     * Pages are the prepared ImageViews themselves: instantiateItem adds the view and returns it
     * as the key, and isViewFromObject matches by identity.
     */
    private final class PicAdapter extends PagerAdapter {
        /**
         * Replaced by initViewPager on a redraw before notifyDataSetChanged is called.
         */
        private List<View> views = null;

        public PicAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved or restored across configuration changes.
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }

        /**
         * POSITION_NONE makes notifyDataSetChanged drop and re-add every page, so the new view
         * list from a redraw actually replaces the old views.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4:
                    // With no pictures there is nothing to advance; the modulo below would
                    // otherwise divide by zero.
                    if (productBean.getPicUrls().size() == 0) {
                        return;
                    }
                    // Steps to the next page and wraps: with three pictures 0→1→2→0. The wrap back
                    // to 0 jumps without animation instead of scrolling back through every page;
                    // with one picture the index stays 0.
                    currentItem = (currentItem + 1) % productBean.getPicUrls().size();
                    if (currentItem == 0) {
                        viewPager.setCurrentItem(currentItem, false);
                    } else {
                        viewPager.setCurrentItem(currentItem, true);
                    }

                    break;
                default:
                    break;
            }
        }

    };

}
