/*
 * Holds one dealer's contact details, five product quantities (urea, dap, mop, ssp, complex) and
 * an id, all as strings. Every field has a getter and setter except dealer_id, which only code in
 * this package can read directly.
 */
package com.renrilio.stockinput;

public class dealerFertData {
    String dealer_name;
    String dealer_address;
    String dealer_block;
    String dealer_dist;
    String dealer_phone;
    String urea;
    String dap;
    String mop;
    String ssp;
    String complex;
    String dealer_id;

    /**
     * Leaves every field null until it is set through the setters.
     */
    public dealerFertData(){

    }

    /**
     * Argument order differs from field order: urea is fifth and dealer_phone sixth. Passing the
     * phone fifth still compiles because every parameter is a String, but it swaps the two values.
     */
    public dealerFertData(String dealer_name,String dealer_address,String dealer_block,String dealer_dist,
                          String urea,String dealer_phone,String dap,String mop,String ssp,String complex, String dealer_id)
    {
        this.dealer_name=dealer_name;
        this.dealer_address=dealer_address;
        this.dealer_block=dealer_block;
        this.dealer_dist=dealer_dist;
        this.dealer_phone=dealer_phone;
        this.urea=urea;
        this.dap=dap;
        this.ssp=ssp;
        this.mop=mop;
        this.complex=complex;
        this.dealer_id=dealer_id;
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

    public String getDealer_phone() {
        return dealer_phone;
    }

    public void setDealer_phone(String dealer_phone) {
        this.dealer_phone = dealer_phone;
    }

    public String getDealer_dist() {
        return dealer_dist;
    }

    public void setDealer_dist(String dealer_dist) {
        this.dealer_dist = dealer_dist;
    }

    public String getUrea() {
        return urea;
    }

    public void setUrea(String urea) {
        this.urea = urea;
    }

    public String getDap() {
        return dap;
    }

    public void setDap(String dap) {
        this.dap = dap;
    }

    public String getMop() {
        return mop;
    }

    public void setMop(String mop) {
        this.mop = mop;
    }

    public String getSsp() {
        return ssp;
    }

    public void setSsp(String ssp) {
        this.ssp = ssp;
    }

    public String getComplex() {
        return complex;
    }

    public void setComplex(String complex) {
        this.complex = complex;
    }
}
