package com.renrilio.stockinput;

import java.util.List;

/**
 * One product's quantity for one district (or block) as the report lists it; parseJSON merges
 * five of these into a distFertData row.
 */
public class districtData {
    String dist_id;
    String dist_name;
    String qun;

    /** The entry of the given id in a product's list, or null when that product has no row for it. */
    static districtData find(List<districtData> list, String id) {
        for (districtData d : list) {
            if (d.dist_id.equalsIgnoreCase(id)) {
                return d;
            }
        }
        return null;
    }
}
