package com.fennero.timedeposit.model;

/**
 * One day of a challenge: its day number and that day's deposit status.
 */
public class ChallengeDay {
    /**
     * depositDay : example value
     * depositStatus : 0
     */

    public int depositDay;

    public int depositStatus;

}
