package com.fennero.timedeposit.model;

/**
 * One friend row. Most counts and hours arrive as strings; only invitationAmount and ranking are
 * numbers.
 */
public class Friend {
    /**
     * openid : example value
     * userName : example value
     * photo : example value
     * accumulatedDeposit : example value
     * continuousPunchCard : example value
     * lastDayDepositHours : example value
     * invitationAmount : 0
     * currentState : example value
     * statusName : example value
     * status : example value
     * isNewRecord : true
     * ranking : -1
     */

    public String openid;
    public String userName;
    public String photo;
    public String accumulatedDeposit;
    public String continuousPunchCard;
    public String lastDayDepositHours;
    public int invitationAmount;
    public String currentState;
    public String statusName;
    public String status;
    public boolean isNewRecord;
    public int ranking;

}
