/*
 * Immutable snapshot of level progress posted on the EventBus. Values are kept in the reply's
 * order: level_id, exp, exp_next, exp_prev and the FUN reward. For the sample reply, getLevelNo()
 * is 3, getExp() 45, getExpNext() 500, getExpPrev() 25 and getReward() 2000.
 */
package com.renbetor.cashalot2.rest;

public class DemoProgressEvent {

    private final int _levelID;
    private final int _exp;
    private final int _expNext;
    private final int _expPrev;
    private final int _reward;

    DemoProgressEvent(int levelID, int exp, int expNext, int expPrev, int reward) {
        _levelID = levelID;
        _exp = exp;
        _expNext = expNext;
        _expPrev = expPrev;
        _reward = reward;
    }

    public int getLevelNo() { return _levelID; }
    public int getExp() { return _exp; }
    public int getExpNext() { return _expNext; }
    public int getExpPrev() { return _expPrev; }
    public int getReward() { return _reward; }

}
