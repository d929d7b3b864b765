/*
 * Plain data holder for one order in a list: id, order number, item count, price, status code and
 * text, and products; each Product has only the type, name and image that OrderProductItemAdapter
 * shows.
 */
package com.melrotec.haiqing.app.units.user_order.model;

import java.util.List;

public class OrderListBean {

    public String id;
    /**
     * 订单号
     */
    public String no;
    /**
     * 订单总数
     */
    public String number;
    /**
     * 价格
     */
    public String amount;
    /**
     * 状态
     */
    public int status;
    /**
     * 状态文字
     */
    public String status_name;
    /**
     * 商品信息
     */
    public List<Product> products;

    public static class Product {
        /**
         * 商品类型
         */
        public String type;
        /**
         * 商品名称
         */
        public String name;
        /**
         * 商品图片
         */
        public String img;
    }
}
