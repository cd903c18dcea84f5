package com.fennero.timedeposit.model;

/**
 * Friend summary totals, all kept as strings and set on views as they are.
 */
public class FriendInfo {

    /**
     * firendNum : example value
     * accumulatedEarning : example value
     * lastDayCrash : example value
     * challengeNum : example value
     */

    public String firendNum;
    public String accumulatedEarning;
    public String lastDayCrash;
    public String challengeNum;
}
