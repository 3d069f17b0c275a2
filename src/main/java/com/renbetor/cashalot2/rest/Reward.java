/*
 * Reward model with a single int FUN field initialized to zero.
 */
package com.renbetor.cashalot2.rest;

@SuppressWarnings("unused")
class Reward {
    public int FUN = 0;
}
