package com.renrilio.stockinput;

/**
 * Holds one district's name, id and five product quantities as strings, with a getter and setter
 * for each field.
 */
public class distFertData {
    String dist_name;
    String dist_id;
    String urea;
    String dap;
    String mop;
    String ssp;
    String complex;

    /**
     * Leaves every field null until it is set through the setters.
     */
    public distFertData(){

    }

    /**
     * Argument order is name, id, urea, dap, mop, ssp, complex. Every parameter is a String, so a
     * swapped pair compiles and stores the values in the wrong fields.
     */
    public distFertData(String dist_name,String dist_id,String urea,String dap,
                          String mop,String ssp,String complex)
    {
        this.dist_name=dist_name;
        this.dist_id=dist_id;
        this.urea=urea;
        this.dap=dap;
        this.ssp=ssp;
        this.mop=mop;
        this.complex=complex;
    }

    public String getDist_name() {
        return dist_name;
    }

    public void setDist_name(String dist_name) {
        this.dist_name = dist_name;
    }

    public String getDist_id() {
        return dist_id;
    }

    public void setDist_id(String dist_id) {
        this.dist_id = dist_id;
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
