/*
 * Plain data holder for one banner entry, as passed to the banner setup.
 */
package top.onehundred.onelib.model;

public class Banner {
    public String title;
    public String type;
    public String articleurl;
    public String image;
}
