/*
 * Profile response model holding a list of Wallet entries.
 */
package com.renbetor.cashalot2.rest;

import java.util.List;

@SuppressWarnings("unused")
class Profile {
    public List<Wallet> wallets;
}
