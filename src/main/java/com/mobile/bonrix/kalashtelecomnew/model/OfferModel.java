/*
 * Ten String fields, null until set, each setter storing its value unchanged. Nothing is derived
 * from another field.
 */
package com.mobile.bonrix.kalashtelecomnew.model;

/**
 * An offer of the offer list: the item, its image path, price and the minimum quantity to book.
 */
public class OfferModel {
    private String id;
    private String itemName;
    private String itemDescription;
    private String itemUrl;
    /**
     * Only the path as given; no full URL is built here.
     */
    private String itemImage;
    /**
     * Price as text; parse it before computing a total, e.g. "120" times a quantity of 5 gives
     * 600.
     */
    private String price;
    private String sellerName;
    /**
     * Text, so parse it with Integer.parseInt before comparing a booked quantity: "5" allows 5 or
     * more, and a null or non-numeric value throws NumberFormatException.
     */
    private String minQty;
    /**
     * offerState and isActive are kept as text; nothing here converts them to booleans.
     */
    private String offerState;
    private String isActive;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public void setItemUrl(String itemUrl) {
        this.itemUrl = itemUrl;
    }

    public String getItemImage() {
        return itemImage;
    }

    public void setItemImage(String itemImage) {
        this.itemImage = itemImage;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getMinQty() {
        return minQty;
    }

    public void setMinQty(String minQty) {
        this.minQty = minQty;
    }

    public void setOfferState(String offerState) {
        this.offerState = offerState;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }
}
