/*
 * Progress reply; the field names match the JSON keys in DemoProgress's sample.
 */
package com.renbetor.cashalot2.rest;

class DemoProgressRes {

    public int level_id;
    public int exp;
    public int exp_next;
    public int exp_prev;
    public Reward money_rewards;

}
