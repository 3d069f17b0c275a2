/*
 * Wraps the opened-products list. getOpenedGames returns the very list it was given, so a change
 * made by one subscriber is seen by every other holder.
 */
package com.renbetor.cashalot2.rest;

import java.util.List;

public class DemoUnlockedGamesEvent {

    private final List<String> _openedGames;

    DemoUnlockedGamesEvent(List<String> products) {
        _openedGames = products;
    }

    public List<String> getOpenedGames() {
        return _openedGames;
    }

}
