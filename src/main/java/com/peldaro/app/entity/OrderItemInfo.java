/*
 * Holds two OrderItem lists, orderItems and unOrderItems, which can be set together through the
 * constructor or one at a time through setters.
 */
package com.peldaro.app.entity;

import java.util.ArrayList;

public class OrderItemInfo {

    private ArrayList<OrderItem> orderItems;
    private ArrayList<OrderItem> unOrderItems;

    /**
     * Leaves both lists null.
     */
    public OrderItemInfo() {
    }

    /**
     * Stores the caller's lists by reference, so later changes to them show through the getters.
     */
    public OrderItemInfo(ArrayList<OrderItem> orderItems, ArrayList<OrderItem> unOrderItems) {
        this.orderItems = orderItems;
        this.unOrderItems = unOrderItems;
    }

    public ArrayList<OrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(ArrayList<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public ArrayList<OrderItem> getUnOrderItems() {
        return unOrderItems;
    }

    public void setUnOrderItems(ArrayList<OrderItem> unOrderItems) {
        this.unOrderItems = unOrderItems;
    }


}
