/*
 * One ranking row; ranking and invitationAmount stay strings as received.
 */
package com.fennero.timedeposit.model;

public class RankItem {
    public String openid;
    public String photo;
    public String ranking;
    public String userName;
    public String accumulatedEarning;
    public String invitationAmount;
}
