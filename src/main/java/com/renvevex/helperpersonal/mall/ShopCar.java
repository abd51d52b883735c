/*
 * Keeps one app-wide shopping cart in static state: a map from product id to the product bean,
 * whose shop-car count is the quantity, and a separate list of selected ids. Every call that
 * changes the cart or the selection ends with notifyChanged, which calls onChange on each
 * registered listener on the caller's thread. The list getters refill shared buffer lists on every
 * call and set each bean's selected flag from the selected-id list. Counts are summed from the
 * beans, and money is computed on strings through MathUtil.
 */
package com.renvevex.helperpersonal.mall;

import com.renvevex.helperpersonal.interfaces.ShopCarChangeListener;
import com.renvevex.helperpersonal.mall.beans.ProductBean;
import com.renvevex.helperpersonal.mall.utils.MathUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ShopCar {

    /**
     * Keyed by product id. The bean stored is the one passed to the first addProduct for that id,
     * and later adds with the same id only raise that stored bean's count.
     */
    private static HashMap<String,ProductBean> allProds = new HashMap<>();
    /**
     * Ids in selection order, kept free of duplicates by the contains checks in selectProduct and
     * selectAll.
     */
    private static ArrayList<String> selectedProds = new ArrayList<>();
    private static ArrayList<ShopCarChangeListener> listeners = new ArrayList<>();
    /**
     * These two lists are reused buffers. Each getter clears and refills its own list and returns
     * that same object, so a caller's earlier result changes on the next call.
     */
    private static ArrayList<ProductBean> shopCarProducts = new ArrayList<>();
    private static ArrayList<ProductBean> shopCarSelectedProducts = new ArrayList<>();

    /**
     * Adding id "A" twice leaves one entry with count 2. On the first add, the count is written
     * onto the caller's own bean. This method always returns true.
     */
    public static boolean addProduct(ProductBean product){
        if(allProds.containsKey(product.getId())){//说明购物车中有这个商品
            ProductBean shopCarProduct = allProds.get(product.getId());
            shopCarProduct.setShopCarNum(shopCarProduct.getShopCarNum() + 1);
        }else{
            product.setShopCarNum(1);
            allProds.put(product.getId(),product);
        }
        notifyChanged();
        return true;
    }

    public static boolean reduceProduct(String id){
        if(allProds.containsKey(id)){
            ProductBean shopCarProduct = allProds.get(id);
            // With a count of 2 the count drops to 1, and with a count of 1 the whole entry goes.
            // An unknown id returns false without notifying listeners.
            if(shopCarProduct.getShopCarNum() == 1){
                /*
                如果减一个之前只有一个，那么减完之后这个商品就从购物车中删掉了
                 */
                allProds.remove(id);
                // Dropping the id from the selection keeps every selected id present in allProds,
                // which getAllSelectCount needs because it dereferences allProds.get without a
                // check.
                selectedProds.remove(id);
            }else{
                shopCarProduct.setShopCarNum(shopCarProduct.getShopCarNum() - 1);
            }

            notifyChanged();
            return  true;
        }
        return false;
    }

    public static boolean selectProduct(String productId){
        // Returns false, and does not notify, when the id is already selected. It does not check
        // that the id is in the cart.
        if(!selectedProds.contains(productId)){
            selectedProds.add(productId);
            notifyChanged();
            return true;
        }
        return false;
    }

    public static boolean unSelectProduct(String productId){
        if(selectedProds.contains(productId)){
            selectedProds.remove(productId);
            notifyChanged();
            return true;
        }
        return false;
    }

    public static boolean deleteSelectedProducts(){
        if(selectedProds.size() > 0){
            // The loop only reads selectedProds and clears it afterwards, so indexes stay valid
            // during removal.
            for(int i = 0;i<selectedProds.size();i++){
                String productId = selectedProds.get(i);
                if(allProds.containsKey(productId)){
                    allProds.remove(productId);
                }
            }
            selectedProds.clear();
            notifyChanged();
            return true;
        }
        return false;
    }

    /**
     * 是否已经全选
     */
    public static boolean isSelectAll(){
        // This compares sizes only, so an empty cart with nothing selected also counts as all
        // selected.
        if(selectedProds.size() == allProds.size()){
            return true;//已经全选
        }
        return false;
    }

    public static boolean selectAll(){
        // When isSelectAll is already true, including for an empty cart, this returns false and
        // sends no notification.
        if(!isSelectAll()){
            //不是全选才去执行
            Iterator iter = allProds.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String)entry.getKey();
                if(!selectedProds.contains(key)){//selectedProds里没有这个id
                    selectedProds.add(key);
                }
            }
            notifyChanged();
            return true;
        }
        return false;
    }

    public static boolean unselectAll(){
        if(selectedProds.size() > 0){
            selectedProds.clear();
            notifyChanged();
            return true;
        }
        return false;
    }

    public static boolean clearSelectedProducts(){
        if(selectedProds.size() > 0){
            for(int i = 0;i<selectedProds.size();i++){
                String productId = selectedProds.get(i);
                // Calling HashMap.remove with an absent key does nothing, so no containsKey guard
                // is needed here.
                allProds.remove(productId);
            }
            selectedProds.clear();
            notifyChanged();
            return true;
        }
        return false;
    }

    public static ArrayList<ProductBean> getAllProducts(){
        shopCarProducts.clear();
        Iterator iter = allProds.entrySet().iterator();
        // The order follows HashMap iteration, not insertion. Each flag is reset before it is set,
        // so beans that were deselected earlier show as unselected.
        while (iter.hasNext()) {//将购物车中的所有商品都遍历出来
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String)entry.getKey();
            ProductBean val = (ProductBean)entry.getValue();
            val.setIsSelected(false);
            if(selectedProds.contains(key)){//如果该 商品 已经被添加到selectedProds中，则说明被选中
                val.setIsSelected(true);
            }
            shopCarProducts.add(val);
        }
        return shopCarProducts;
    }

    public static ArrayList<ProductBean> getSelectedProducts(){
        shopCarSelectedProducts.clear();
        Iterator iter = allProds.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String)entry.getKey();
            ProductBean val = (ProductBean)entry.getValue();
            val.setIsSelected(false);
            if(selectedProds.contains(key)){
                val.setIsSelected(true);
                shopCarSelectedProducts.add(val);
            }
        }
        return shopCarSelectedProducts;
    }

    /**
     * Sums the quantities of all products. For example, A with count 2 and B with count 3 gives 5.
     */
    public static int getAllProductCount(){
        int count = 0;
        Iterator iter = allProds.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            ProductBean bean = (ProductBean)entry.getValue();
            count = count + bean.getShopCarNum();
        }
        return count;
    }

    public static int getAllSelectCount(){
        int count = 0;
        for(int i = 0;i<selectedProds.size();i++){
            count = count + allProds.get(selectedProds.get(i)).getShopCarNum();
        }
        return count;
    }

    /**
     * Each selected line adds count times nowPrice as strings. For example, count 2 and price
     * "3.50" pass "2" and "3.50" to mathMultiple, and the product is added to the running "0.00".
     */
    public static String getAllSelectedMoney(){
        String totalPrice = "0.00";
        for(int i = 0;i<selectedProds.size();i++){
            ProductBean bean = null;
            if(allProds.containsKey(selectedProds.get(i))){
                bean = allProds.get(selectedProds.get(i));
                totalPrice = MathUtil.mathAdd(totalPrice,MathUtil.mathMultiple(bean.getShopCarNum() + "",bean.getNowPrice()));
            }
        }
        return totalPrice;
    }

    public static String getPackageMoney(){
        return "0.00";
    }

    public static void addListener(ShopCarChangeListener listener){
        listeners.add(listener);
    }

    public static void removeListener(ShopCarChangeListener listener){
        listeners.remove(listener);
    }

    private static void notifyChanged(){
        // Listener entries that are null are skipped.
        for(int i = 0;i<listeners.size();i++){
            if(listeners.get(i) != null){
                listeners.get(i).onChange();
            }
        }
    }


}
