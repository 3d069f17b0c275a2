/*
 * Model pairing an android_json Banners value with a native_hidden_mode flag.
 */
package com.renbetor.cashalot2.rest;

class WL {
    public Banners android_json;
    public boolean native_hidden_mode;
}
