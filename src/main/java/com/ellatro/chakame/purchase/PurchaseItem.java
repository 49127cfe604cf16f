package com.ellatro.chakame.purchase;

/**
 * Data for one purchase row. viewType is the adapter's view type: 0 for the timer header,
 * 1 for a product row. type picks the icon and is passed to purchaseProduct.
 */
public class PurchaseItem {

    private int viewType;
    private String title;
    private int type;
    private String iconName;
    private int price;
    private String subtitle;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
