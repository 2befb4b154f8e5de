/*
 * Course listing model that keeps several values in two spellings, camelCase and snake_case. The
 * camelCase getters for subtitle, shop price, market price and image fall back to the snake_case
 * field when the camelCase one is null or empty. The snake_case getters and the other fields are
 * plain accessors. Sale counts have no such fallback: saleNum and sale_num each start at -1 and
 * are read separately.
 */
package com.school.mg.bean;

import android.text.TextUtils;

public class OfflineCourseBean {

    private String id;
    private String name;
    /**
     * Left null so that getShopPrice falls through to shop_price unless setShopPrice stores a
     * non-empty value.
     */
    private String shopPrice = null;
    private String marketPrice = null;
    /**
     * Stays -1 until setSaleNum is called, which lets callers tell an unset count from zero;
     * getSaleNum never reads sale_num.
     */
    private int saleNum = -1;

    private String shop_price;
    private String market_price;
    private String subject_parent_name;
    private String subject_child_name;
    private int stock;
    private int discount;
    private String goods_subtitle;
    private String goodsSubtitle;
    private String goods_image;
    private String goodsImage;
    /**
     * Kept apart from saleNum and also -1 until set; only getSale_num returns it.
     */
    private int sale_num = -1;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(int saleNum) {
        this.saleNum = saleNum;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both fall back. If goods_subtitle is also
     * unset, the result is that field's value, which may be null.
     */
    public String getGoodsSubtitle() {
        if (TextUtils.isEmpty(goodsSubtitle)) {
            return getGoods_subtitle();
        }
        return goodsSubtitle;
    }

    public void setGoodsSubtitle(String goodsSubtitle) {
        this.goodsSubtitle = goodsSubtitle;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    /**
     * Example: with shopPrice null and shop_price "99" this returns "99"; with shopPrice "89" it
     * returns "89" whatever shop_price holds.
     */
    public String getShopPrice() {
        if (TextUtils.isEmpty(shopPrice)) {
            return getShop_price();
        }
        return shopPrice;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public String getMarketPrice() {
        if (TextUtils.isEmpty(marketPrice)) {
            return getMarket_price();
        }
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }


    /**
     * Same fallback as the price getters: goodsImage wins when non-empty, otherwise goods_image is
     * returned as is.
     */
    public String getGoodsImage() {
        if (TextUtils.isEmpty(goodsImage)) {
            return getGoods_image();
        }
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public String getShop_price() {
        return shop_price;
    }

    public void setShop_price(String shop_price) {
        this.shop_price = shop_price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getSubject_parent_name() {
        return subject_parent_name;
    }

    public void setSubject_parent_name(String subject_parent_name) {
        this.subject_parent_name = subject_parent_name;
    }

    public String getSubject_child_name() {
        return subject_child_name;
    }

    public void setSubject_child_name(String subject_child_name) {
        this.subject_child_name = subject_child_name;
    }

    public String getGoods_subtitle() {
        return goods_subtitle;
    }

    public void setGoods_subtitle(String goods_subtitle) {
        this.goods_subtitle = goods_subtitle;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public int getSale_num() {
        return sale_num;
    }

    public void setSale_num(int sale_num) {
        this.sale_num = sale_num;
    }
}
