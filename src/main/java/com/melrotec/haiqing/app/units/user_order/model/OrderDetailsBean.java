/*
 * Plain data holder for one order's details: number, amount, creation time, numeric status with
 * its display text, delivery address, logistics record and product list, all as public fields.
 */
package com.melrotec.haiqing.app.units.user_order.model;

import java.util.List;

public class OrderDetailsBean {

    public String no;
    public String amount;
    public String created;
    public String status_name;
    public int status;
    public Address address;
    /**
     * 物流信息
     */
    public Logistics logistics;
    /**
     * 商品信息
     */
    public List<Product> products;

    public static class Address {
        public String consignee;
        public String mobile;
        public String text;
    }

    public static class Logistics {
        public String logistics;
        public String delevery_time;
        public String logistics_order;
    }

    /**
     * Unlike the list bean's Product, this one also carries number and amount.
     */
    public static class Product {
        public String number;
        public String amount;
        public String name;
        public String type;
        public String img;
    }
}
