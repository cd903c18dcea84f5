package com.fennero.timedeposit.model;

/**
 * One deposit record. depositTime is a double, so it can hold fractional values.
 */
public class Record {

    /**
     * openid : example value
     * year : 0
     * month : 0
     * resultLabel : example value
     * contnet : example value
     * depositTime : 0
     * result : 0
     * status : example value
     * statusName : example value
     * createDate : example value
     * isNewRecord : true
     */

    public String openid;
    public int year;
    public int month;
    public String resultLabel;
    /**
     * The field name is the JSON key it binds to, so renaming it stops the value being filled.
     */
    public String contnet;
    public double depositTime;
    public int result;
    public String status;
    public String statusName;
    public String createDate;
    public boolean isNewRecord;

}
