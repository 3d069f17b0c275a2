/*
 * Unlocked-games reply; opened_products is passed on unchanged.
 */
package com.renbetor.cashalot2.rest;

import java.util.List;

class DemoUnlockedGamesRes {

    public List<String> opened_products;

}
