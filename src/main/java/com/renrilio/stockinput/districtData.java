package com.renrilio.stockinput;

/**
 * One product's quantity for one district (or block) as the report lists it; parseJSON merges
 * five of these into a distFertData row.
 */
public class districtData {
    String dist_id;
    String dist_name;
    String qun;
}
