/*
 * Holds one dealer's name, address, block, district, phone, a qun value and id, all as strings,
 * with a getter and setter for each, plus a static find that picks the entry with a given id from
 * a list.
 */
package com.renrilio.stockinput;

import java.util.List;

public class dealerData {
    String dealer_name;
    String dealer_address;
    String dealer_block;
    String dealer_dist;
    String dealer_phone;
    String qun;
    String dealer_id;

    public String getDealer_id() {
        return dealer_id;
    }

    public void setDealer_id(String dealer_id) {
        this.dealer_id = dealer_id;
    }



    /**
     * Leaves every field null until it is set through the setters.
     */
    public dealerData(){

    }

    /** The entry of the given id in a product's list, or null when that product has no row for it. */
    static dealerData find(List<dealerData> list, String id) {
        // Returns the first case-insensitive match, so with duplicate ids later entries are never
        // returned. A null id never matches, but an entry whose dealer_id is null throws
        // NullPointerException.
        for (dealerData d : list) {
            if (d.dealer_id.equalsIgnoreCase(id)) {
                return d;
            }
        }
        return null;
    }

    public String getDealer_name() {
        return dealer_name;
    }

    public void setDealer_name(String dealer_name) {
        this.dealer_name = dealer_name;
    }

    public String getDealer_address() {
        return dealer_address;
    }

    public void setDealer_address(String dealer_address) {
        this.dealer_address = dealer_address;
    }

    public String getDealer_block() {
        return dealer_block;
    }

    public void setDealer_block(String dealer_block) {
        this.dealer_block = dealer_block;
    }

    public String getDealer_dist() {
        return dealer_dist;
    }

    public void setDealer_dist(String dealer_dist) {
        this.dealer_dist = dealer_dist;
    }

    public String getDealer_phone() {
        return dealer_phone;
    }

    public void setDealer_phone(String dealer_phone) {
        this.dealer_phone = dealer_phone;
    }

    public String getQun() {
        return qun;
    }

    public void setQun(String qun) {
        this.qun = qun;
    }


    /**
     * Argument order: name, address, block, district, phone, qun, id. All are strings, so the
     * compiler does not catch a swapped pair.
     */
    public dealerData(String dealer_name,String dealer_address,String dealer_block,String dealer_dist,
                      String dealer_phone,String qun,String dealer_id)
    {
        this.dealer_name=dealer_name;
        this.dealer_address=dealer_address;
        this.dealer_block=dealer_block;
        this.dealer_dist=dealer_dist;
        this.dealer_phone=dealer_phone;
        this.qun=qun;
        this.dealer_id=dealer_id;
    }

}
