/*
 * Plain data holder: an hour count and a date kept as raw text.
 */
package com.renbetor.cashalot2.rest;

class FreeFuns {

    public int hours;
    public String last_free_funs_date;

}
