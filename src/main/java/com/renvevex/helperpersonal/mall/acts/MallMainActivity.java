/*
 * Builds the mall home screen: a search bar, an auto-rotating banner, a grid of product
 * categories, a horizontal strip of discounted products and a vertical guess-like list. onCreate
 * wires the views and adapters first, then fires four independent GET requests. Each callback
 * parses a JSON array into beans, appends them to the list its adapter already holds, and has the
 * UI thread refresh it. The banner, discount and guess-like results, plus every onFailed error, go
 * through one Handler keyed on msg.what, while the category result uses runOnUiThread. The banner
 * carousel shares currentItem between the timed advance in playAdvert and the swipe listener, and
 * onDestroy clears the Handler to stop that timer.
 */
package com.renvevex.helperpersonal.mall.acts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.mall.adapters.GuessLikeAdapter;
import com.renvevex.helperpersonal.mall.adapters.PicAdapter;
import com.renvevex.helperpersonal.mall.adapters.ProductTypeAdapter;
import com.renvevex.helperpersonal.mall.adapters.TeHuiAdapter;
import com.renvevex.helperpersonal.mall.beans.ProductBean;
import com.renvevex.helperpersonal.mall.beans.ProductTypeBean;
import com.renvevex.helperpersonal.mall.utils.DialogUtil;
import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.renvevex.helperpersonal.mall.views.HorizontalListView;
import com.renvevex.helperpersonal.street.view.ScrollListview;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.main.entity.NewsEntity;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.ImageLoaderUtil;
import com.dorvaza.helperpersonal.util.LogHelper;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商城主页面
 */
public class MallMainActivity extends Activity implements View.OnClickListener {

    /**
     * The four header containers are tap targets whose clicks onClick dispatches by view id.
     */
    private LinearLayout backLL, shopCarLL, orderLL, searchLL;
    private EditText searchET;  //搜索输入框

    //广告图片ViewPager相关
    private ViewPager viewPager;    //图片轮播
    /**
     * One page-indicator dot per banner picture, kept in step with the pager by onPageSelected; it
     * stays null when the banner has at most one picture, since the dots are only built for two or
     * more.
     */
    private ImageView[] imageViews;
    private LinearLayout llPage;
    private PicAdapter picAdapter;  //图片轮播适配器
    /**
     * Index of the banner page shown; written by the swipe listener when a page is selected and
     * advanced by the timer in playAdvert, so manual and automatic changes continue from the same
     * place.
     */
    private int currentItem;
    private List<View> picList;//图片View集合
    /**
     * Filled by the banner request callback; initViewPager builds one page per entry and
     * playAdvert uses its size as the wrap-around modulus.
     */
    private List<NewsEntity> advertList = new ArrayList<NewsEntity>();
    private ImageLoader imageLoader;

    private GridView typesGV;   //商品分类
    private ProductTypeAdapter typeAdapter;
    private ArrayList<ProductTypeBean> types = new ArrayList<ProductTypeBean>();

    private HorizontalListView tehuiHLV;    //特惠商品
    private TeHuiAdapter teHuiAdapter;
    /**
     * The adapter and the item click listener both read this list, so strip position n maps to
     * element n here.
     */
    private ArrayList<ProductBean> tehuiProds = new ArrayList<ProductBean>();

    private ScrollListview guessLikeSLV;            //猜你喜欢商品
    private GuessLikeAdapter guessLikeAdapter;
    /**
     * Shared in the same way by the guess-like adapter and its click listener.
     */
    private ArrayList<ProductBean> guessLikeProds = new ArrayList<ProductBean>();

    /**
     * Created as a field, so it binds to the looper of the thread that constructs the activity,
     * the main thread, and its messages run where views may be touched. Codes: 0 banner data
     * ready, 1 discount list filled, 2 guess-like list filled, 4 request failed with the server
     * text in obj.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) { //获取广告图片
                // initViewPager reads advertList, which the banner callback has finished filling
                // before it sends code 0.
                initViewPager();
            } else if (msg.what == 1) { //更新特惠商品列表
                teHuiAdapter.notifyDataSetChanged();
            } else if (msg.what == 2) { //更新猜你喜欢数据
                guessLikeAdapter.notifyDataSetChanged();
            } else if (msg.what == 4) { //网络请求失败
                // The failure text from onFailed is shown in a dialog with a single confirm
                // button; all four requests report failures through this same code.
                String errorMsg = (String) msg.obj;
                DialogUtil.showTipDialog(MallMainActivity.this, errorMsg, "确定", "", false, null);
            }
        }


    };
    private String TAG = "MallMainActivity";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.mall_main_activity);
        imageLoader = ImageLoaderUtil.getImageLoader(this);
        // Views and adapters must exist before the requests start, because every callback ends by
        // notifying one of the adapters created in initView.
        initView();
        // The four requests are not chained; each section fills in whenever its own response
        // arrives, in whatever order they come back.
        getTypes();
        getBanner();
        getTeHui();
        getGuessLike();
    }

    private void initView() {
        backLL = (LinearLayout) findViewById(R.id.ll_back);
        shopCarLL = (LinearLayout) findViewById(R.id.ll_shopcar);
        orderLL = (LinearLayout) findViewById(R.id.ll_order);
        searchLL = (LinearLayout) findViewById(R.id.ll_search);
        searchET = (EditText) findViewById(R.id.et_search);

        viewPager = (ViewPager) findViewById(R.id.vp_main);
        llPage = (LinearLayout) findViewById(R.id.ll_page_main);

        typesGV = (GridView) findViewById(R.id.gv_types);
        // The adapter and the item click listener below both read types, so grid position n maps
        // to element n of that list.
        typeAdapter = new ProductTypeAdapter(this, types);
        typesGV.setAdapter(typeAdapter);

        tehuiHLV = (HorizontalListView) findViewById(R.id.hl_tehui);
        teHuiAdapter = new TeHuiAdapter(this, tehuiProds);
        tehuiHLV.setAdapter(teHuiAdapter);

        guessLikeSLV = (ScrollListview) findViewById(R.id.sl_guess_like);
        guessLikeAdapter = new GuessLikeAdapter(this, guessLikeProds);
        guessLikeSLV.setAdapter(guessLikeAdapter);


        backLL.setOnClickListener(this);
        shopCarLL.setOnClickListener(this);
        orderLL.setOnClickListener(this);
        searchLL.setOnClickListener(this);
        // Passes the whole parsed bean as an extra, so ProductBean must be Serializable or
        // Parcelable for putExtra to accept it.
        tehuiHLV.setOnItemClickListener((parent, v, position, id) -> {
            ProductBean bean = tehuiProds.get(position);
            Intent intent = new Intent(MallMainActivity.this, MallProductDetailActivity.class);
            intent.putExtra(GlobleData.PRODUCT_OBJ, bean);
            startActivity(intent);
        });

        // Same as the discount strip, but indexing guessLikeProds.
        guessLikeSLV.setOnItemClickListener((parent, v, position, id) -> {
            ProductBean bean = guessLikeProds.get(position);
            Intent intent = new Intent(MallMainActivity.this, MallProductDetailActivity.class);
            intent.putExtra(GlobleData.PRODUCT_OBJ, bean);
            startActivity(intent);
        });

        // A category tap opens the product list for that category, passing its id and using its
        // name as the page title.
        typesGV.setOnItemClickListener((parent, v, position, id) -> {
            ProductTypeBean bean = types.get(position);
            toProductListPage(bean.getId(), bean.getName());
        });
    }

    /**
     * Only the four header containers registered in initView set this listener, so those are the
     * only ids that arrive here.
     */
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;

            case R.id.ll_order:     //跳转到我的订单页面
                startActivity(new Intent(MallMainActivity.this, MallOrdersActivity.class));
                break;
            case R.id.ll_shopcar:   //跳转到购物车页面
                startActivity(new Intent(MallMainActivity.this, ShopCarActivity.class));
                break;
            case R.id.ll_search:    //跳转到搜索页面
                toSearchPage();
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到商品列表页面
     */
    private void toProductListPage(String prodTypeId, String prodTypeName) {
        Intent intent = new Intent(MallMainActivity.this, MallProductListActivity.class);
        intent.putExtra(GlobleData.PROD_TYPE, prodTypeId);
        intent.putExtra(GlobleData.PAGE_TITLE, prodTypeName);
        startActivity(intent);
    }

    /**
     * 跳转到搜索页面
     */
    private void toSearchPage() {
        // The text is taken as typed, without trimming, so a key of only spaces passes the
        // emptiness check.
        String key = searchET.getText().toString();
        if (TextUtils.isEmpty(key)) {
            Tips.instance.tipShort("请输入搜索内容");
            return;
        }
        // The keyboard is hidden after the search page starts, so coming back here shows the field
        // without the keyboard.
        Intent intent = new Intent(MallMainActivity.this, MallSearchActivity.class);
        intent.putExtra(GlobleData.SEARCH_KEY, key);
        startActivity(intent);
        //回收键盘
        closeSoftInputKeyboard();
    }

    /**
     * 关闭软键盘
     */
    private void closeSoftInputKeyboard() {
        // Hiding needs the window token of the field that owns the input; clearFocus also removes
        // the cursor from the field.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchET.getWindowToken(), 0);
        searchET.clearFocus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed here and always closes the screen; returning true keeps the default
            // handling from also running.
            finish();
            return true;
        } else { // 如果不是back键正常响应
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 获取商品类型列表数据
     */
    private void getTypes() {
        // Each of the four requests sends only the token parameter, taken from
        // GlobleData.SAFE_KEY.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("token", GlobleData.SAFE_KEY);

        HttpTools.get(this, HttpUrls.MALL_TYPES_LIST_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onFailed(int errorNo, String strMsg) {
                Message msg = Message.obtain();
                msg.obj = strMsg;
                msg.what = 4;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String result, String strMsg) {
                // Responses of five characters or fewer are ignored, so an empty array "[]" leaves
                // the grid empty without touching the adapter; the other three requests use a
                // threshold of three characters.
                if (!TextUtils.isEmpty(result) && result.length() > 5) {
                    JSONArray array = JsonUtil.transStringToJsonArray(result);
                    // Each JSON object becomes one category; any of the four keys may be missing,
                    // and that bean field is then left unset.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = JsonUtil.getJsonObjFromJsonArray(array, i);
                        ProductTypeBean bean = new ProductTypeBean();

                        if (obj.has("id")) {
                            bean.setId(JsonUtil.getStringFromJson(obj, "id"));
                        }
                        if (obj.has("typename")) {
                            bean.setName(JsonUtil.getStringFromJson(obj, "typename"));
                        }
                        if (obj.has("sort")) {
                            bean.setOrder(JsonUtil.getStringFromJson(obj, "sort"));
                        }
                        if (obj.has("typeimgs")) {
                            // The image value is stored with HttpUrls.PREFIX_3 prepended; the
                            // other fields are kept as returned.
                            bean.setPicUrl(HttpUrls.PREFIX_3 + JsonUtil.getStringFromJson(obj, "typeimgs"));
                        }
                        // Beans are appended after any entries already in the list.
                        types.add(bean);
                    }
                    // Unlike the other three requests this one refreshes through runOnUiThread
                    // instead of the Handler; either way notifyDataSetChanged runs on the UI
                    // thread.
                    runOnUiThread(() -> typeAdapter.notifyDataSetChanged());
                }

            }

            @Override
            public void onConnectFailed() {
                // Only the category request tells the user about a connection failure; the other
                // three leave onConnectFailed empty and their sections stay blank.
                Tips.instance.tipShort("获取商品类型失败,请检查您的网络");
            }
        });
    }

    /**
     * 获取猜你喜欢列表
     */
    private void getGuessLike() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("token", GlobleData.SAFE_KEY);

        HttpTools.get(this, HttpUrls.MALL_MAIN_GUESS_LIKE_URL, map, false, new HttpRequestCallBack() {
            @Override
            public void onFailed(int errorNo, String strMsg) {
                Message msg = Message.obtain();
                msg.obj = strMsg;
                msg.what = 4;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String result, String strMsg) {
                // Same parsing as getTeHui; only the target list and the message code differ.
                if (!TextUtils.isEmpty(result) && result.length() > 3) {
                    JSONArray array = JsonUtil.transStringToJsonArray(result);

                    for (int i = 0; i < array.length(); i++) {
                        ProductBean bean = new ProductBean();
                        JSONObject obj = JsonUtil.getJsonObjFromJsonArray(array, i);
                        if (obj.has("id")) {
                            bean.setId(JsonUtil.getStringFromJson(obj, "id"));
                        }

                        if (obj.has("goodsName")) {
                            bean.setName(JsonUtil.getStringFromJson(obj, "goodsName"));
                        }
                        if (obj.has("goodsOriginPrice")) {
                            bean.setBeforePrice(JsonUtil.getStringFromJson(obj, "goodsOriginPrice"));
                        }
                        if (obj.has("goodsNowPrice")) {
                            bean.setNowPrice(JsonUtil.getStringFromJson(obj, "goodsNowPrice"));
                        }
                        if (obj.has("goodsPicUrl")) {
                            String _picURLs = JsonUtil.getStringFromJson(obj, "goodsPicUrl");
                            // goodsPicUrl holds several names joined by "|", which must be escaped
                            // because split takes a regex. For "a.jpg||b.jpg" the split gives
                            // "a.jpg", "" and "b.jpg"; the empty piece is skipped, leaving two
                            // URLs, PREFIX_3 + "a.jpg" and PREFIX_3 + "b.jpg".
                            String[] picNamesArray = _picURLs.split("\\|");
                            ArrayList<String> picUrls = new ArrayList<String>();

                            for (int j = 0; j < picNamesArray.length; j++) {
                                if (!TextUtils.isEmpty(picNamesArray[j])) {
                                    picUrls.add(HttpUrls.PREFIX_3 + picNamesArray[j]);
                                }
                            }
                            bean.setPicUrls(picUrls);
                        }
                        if (obj.has("goodsDes")) {
                            bean.setDescript(JsonUtil.getStringFromJson(obj, "goodsDes"));
                        }
                        if (obj.has("goodsTypeId")) {
                            bean.setTypeId(JsonUtil.getStringFromJson(obj, "goodsTypeId"));
                        }

                        // Appended to guessLikeProds, the list the adapter and click listener
                        // share.
                        guessLikeProds.add(bean);
                    }
                    // Code 2 makes the Handler refresh the guess-like list; if the body fails the
                    // length check, no message is sent and the list stays as it was.
                    Message msg = Message.obtain();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }

            }

            @Override
            public void onConnectFailed() {
            }
        });
    }

    /**
     * 获取特惠列表数据
     */
    private void getTeHui() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("token", GlobleData.SAFE_KEY);

        HttpTools.get(this, HttpUrls.MALL_MAIN_TEHUI_URL, map, false, new HttpRequestCallBack() {
            @Override
            public void onFailed(int errorNo, String strMsg) {
                Message msg = Message.obtain();
                msg.obj = strMsg;
                msg.what = 4;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String result, String strMsg) {
                if (!TextUtils.isEmpty(result) && result.length() > 3) {
                    JSONArray array = JsonUtil.transStringToJsonArray(result);

                    for (int i = 0; i < array.length(); i++) {
                        ProductBean bean = new ProductBean();
                        JSONObject obj = JsonUtil.getJsonObjFromJsonArray(array, i);
                        if (obj.has("id")) {
                            bean.setId(JsonUtil.getStringFromJson(obj, "id"));
                        }

                        if (obj.has("goodsName")) {
                            bean.setName(JsonUtil.getStringFromJson(obj, "goodsName"));
                        }
                        if (obj.has("goodsOriginPrice")) {
                            bean.setBeforePrice(JsonUtil.getStringFromJson(obj, "goodsOriginPrice"));
                        }
                        if (obj.has("goodsNowPrice")) {
                            bean.setNowPrice(JsonUtil.getStringFromJson(obj, "goodsNowPrice"));
                        }
                        // Picture names are split on "|" and prefixed exactly as in getGuessLike.
                        if (obj.has("goodsPicUrl")) {
                            String _picURLs = JsonUtil.getStringFromJson(obj, "goodsPicUrl");
                            String[] picNamesArray = _picURLs.split("\\|");
                            ArrayList<String> picUrls = new ArrayList<String>();

                            for (int j = 0; j < picNamesArray.length; j++) {
                                if (!TextUtils.isEmpty(picNamesArray[j])) {
                                    picUrls.add(HttpUrls.PREFIX_3 + picNamesArray[j]);
                                }
                            }
                            bean.setPicUrls(picUrls);
                        }
                        if (obj.has("goodsDes")) {
                            bean.setDescript(JsonUtil.getStringFromJson(obj, "goodsDes"));
                        }
                        if (obj.has("goodsTypeId")) {
                            bean.setTypeId(JsonUtil.getStringFromJson(obj, "goodsTypeId"));
                        }

                        tehuiProds.add(bean);
                    }
                    // Code 1 tells the Handler to refresh the discount strip.
                    Message msg = Message.obtain();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }

            }

            @Override
            public void onConnectFailed() {
            }
        });
    }

    /**
     * 获取商城轮播图片数据
     */
    private void getBanner() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("token", GlobleData.SAFE_KEY);

        HttpTools.get(this, HttpUrls.MALL_MAIN_BANNER_URL, map, false, new HttpRequestCallBack() {
            @Override
            public void onFailed(int errorNo, String strMsg) {
                Message msg = Message.obtain();
                msg.obj = strMsg;
                msg.what = 4;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String result, String strMsg) {
                if (!TextUtils.isEmpty(result) && result.length() > 3) {
                    JSONArray array = JsonUtil.transStringToJsonArray(result);

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = JsonUtil.getJsonObjFromJsonArray(array, i);
                        NewsEntity entity = new NewsEntity();

                        // The linked product id is stored in the entity's detail-url field;
                        // initViewPager reads it back from there and sends it as the product id
                        // when a banner is tapped.
                        if (obj.has("linkGoodId")) {
                            entity.setDetailurl(JsonUtil.getStringFromJson(obj, "linkGoodId"));
                        }
                        if (obj.has("imgPath")) {
                            entity.setPicurl(HttpUrls.PREFIX_3 + JsonUtil.getStringFromJson(obj, "imgPath"));
                        }
                        if (obj.has("title")) {
                            entity.setTitle(JsonUtil.getStringFromJson(obj, "title"));
                        }
                        if (obj.has("createDate")) {
                            entity.setCreateTime(JsonUtil.getStringFromJson(obj, "createDate"));
                        }
                        if (obj.has("id")) {
                            entity.setNewsId(JsonUtil.getStringFromJson(obj, "id"));
                        }

                        advertList.add(entity);
                    }
                    // Code 0 triggers initViewPager, which builds the carousel from the complete
                    // list.
                    Message msg = Message.obtain();
                    msg.what = 0;
                    handler.sendMessage(msg);
                }

            }

            @Override
            public void onConnectFailed() {
            }
        });
    }

    /**
     * 初始化广告栏图片轮播组件
     */
    private void initViewPager() {
        // A fresh page list is built on every call, one ImageView per banner entry, each loading
        // its picture asynchronously through the image loader.
        picList = new ArrayList<View>();
        LogHelper.e(TAG, "getBanner,size:" + advertList.size());
        for (int i = 0; i < advertList.size(); i++) {
            String imgUrl = advertList.get(i).getPicurl();
            String goodsId = advertList.get(i).getDetailurl();

            ImageView view = new ImageView(this);
            imageLoader.displayImage(imgUrl, view, ImageLoaderUtil.options);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            picList.add(view);
            // goodsId is captured per iteration, so each page opens the detail screen for its own
            // linked product.
            view.setOnClickListener(v -> {
                Intent intent = new Intent(MallMainActivity.this, MallProductDetailActivity.class);
                intent.putExtra(GlobleData.PRODUCT_ID, goodsId);
                startActivity(intent);
            });

        }

        // Dots and the swipe listener are only set up for two or more pictures; a single picture
        // gets neither, and currentItem then changes only through playAdvert.
        if (picList.size() > 1) {
            imageViews = new ImageView[picList.size()];
            for (int i = 0; i < picList.size(); i++) {
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                // Each dot gets a 10-pixel left margin; the first starts highlighted to match page
                // 0.
                params.setMargins(10, 0, 0, 0);
                imageView.setLayoutParams(params);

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

        // The adapter is created only once; a later call notifies the existing adapter instead and
        // does not start playAdvert again, so only one timer chain runs.
        if (picAdapter == null) {
            picAdapter = new PicAdapter(picList);
            viewPager.setAdapter(picAdapter);
            viewPager.setCurrentItem(0);
            playAdvert();
        } else {
            picAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Tracks ViewPager scroll states: 1 is dragging, 2 is settling, 0 is idle. hasSettled records
     * whether the last movement went through a settling phase.
     */
    private final class GuidePageChangeListener implements
            ViewPager.OnPageChangeListener {
        /**
         * Set when a drag reaches the settling state, meaning the pager is animating to a page;
         * cleared when a new drag starts.
         */
        boolean hasSettled = false;

        @Override
        public void onPageScrollStateChanged(int arg0) {
            switch (arg0) {
                case 1:// 手势滑动中
                    hasSettled = false;
                    break;
                case 2:// 界面切换中
                    hasSettled = true;
                    break;
                case 0:// 滑动结束，即切换完毕或者加载完毕
                    // Going idle after a drag with no settling phase means the user pulled past an
                    // end. On the last page this jumps to page 0 without animation, and on page 0
                    // it jumps to the last page; with three pages, trying to swipe beyond page 2
                    // lands on page 0.
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1
                            && !hasSettled) {
                        viewPager.setCurrentItem(0, false);

                    } else if (viewPager.getCurrentItem() == 0 && !hasSettled) {
                        viewPager.setCurrentItem(
                                viewPager.getAdapter().getCount() - 1,
                                false);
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
        public void onPageSelected(int arg0) {
            // Recording the selected page here lets the auto-advance continue from a page the user
            // swiped to.
            currentItem = arg0;
            if (imageViews == null) {
                return;
            } else if (imageViews.length > 0) {
                // Only the dot at the selected index shows the focused image; every other dot is
                // reset to unfocused.
                for (int i = 0; i < imageViews.length; i++) {
                    ImageView imageView = imageViews[i];
                    if (i == arg0) {
                        imageView.setImageResource(R.drawable.page_focused);
                    } else {
                        imageView.setImageResource(R.drawable.page_unfocused);
                    }
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Clearing all callbacks and messages drops pending data messages and the next scheduled
        // playAdvert step, which would otherwise keep rescheduling itself and touch the pager
        // after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Posts one advance 6000 ms later. Each advance posts the next one.
     */
    public void playAdvert() {
        // 6秒后切换到下一张广告图片
        handler.postDelayed(() -> {
            // Advances by one and wraps: with three banners the index goes 0, 1, 2 and then (2 +
            // 1) % 3 = 0.
            currentItem = (currentItem + 1) % advertList.size();
            // The wrap back to page 0 is done without animation, so the pager jumps instead of
            // scrolling back across every page; ordinary steps slide smoothly.
            if (currentItem == 0) {
                viewPager.setCurrentItem(currentItem, false);
            } else {
                viewPager.setCurrentItem(currentItem, true);
            }
            // Rescheduling from inside the runnable keeps the rotation going every six seconds
            // until onDestroy clears the Handler.
            playAdvert();
        }, 6000);
    }
}
