/*
 * Holds the free_funs block; DemoBonusTimer treats a null block as no wait.
 */
package com.renbetor.cashalot2.rest;

// response model
class DemoBonusTimerRes {
    public FreeFuns free_funs;
}
