/*
 * Four public static strings form shared global state; each starts null until assigned.
 */
package com.renrilio.stockinput.controller;

public class InfoContainer {
    public static String SEED_DEALER_ID;
    public static String FERT_DEALER_ID;
    public static String MOBILE_NO;
    public static String DEALER_TYPE;
}
