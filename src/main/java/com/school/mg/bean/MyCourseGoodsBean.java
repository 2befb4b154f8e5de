/*
 * One course goods row with an int id, a subtitle, a stock count, a price, a portrait and an
 * on-sale flag, held as a plain value object with no checks.
 */
package com.school.mg.bean;

public class MyCourseGoodsBean {
    private int id;
    private String course_subtitle;
    /**
     * An int, so an absent stock reads as 0, the same as a real stock of zero.
     */
    private int course_stock;
    /**
     * The price is a String, so it keeps the text as given, such as the trailing zero in "9.90",
     * and any arithmetic needs parsing first.
     */
    private String shop_price;
    private String portrait;
    /**
     * An int flag rather than a boolean, and an unset value reads as 0.
     */
    private int is_on_sale;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCourse_subtitle() {
        return course_subtitle;
    }

    public void setCourse_subtitle(String course_subtitle) {
        this.course_subtitle = course_subtitle;
    }

    public int getCourse_stock() {
        return course_stock;
    }

    public void setCourse_stock(int course_stock) {
        this.course_stock = course_stock;
    }

    public String getShop_price() {
        return shop_price;
    }

    public void setShop_price(String shop_price) {
        this.shop_price = shop_price;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public int getIs_on_sale() {
        return is_on_sale;
    }

    public void setIs_on_sale(int is_on_sale) {
        this.is_on_sale = is_on_sale;
    }
}
