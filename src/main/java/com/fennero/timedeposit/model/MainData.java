/*
 * Plain holder of summary figures, all kept as strings: yesterday's success and failure counts,
 * daily totals, and three record holders, each with a name and photo.
 */
package com.fennero.timedeposit.model;

public class MainData {
    public String sumLastDaySuccessPerson;
    public String sumLastDayFailPerson;
    public String sumDayCrash;
    public String sumDayPerson;
    public String firstRecordDate;
    public String firstRecordPhoto;
    public String firstRecordName;
    public String maxCrash;
    public String maxCrashPhoto;
    public String maxCrashName;
    public String maxTime;
    public String maxTimePhoto;
    public String maxTimeName;
}
