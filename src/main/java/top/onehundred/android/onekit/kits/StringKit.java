/*
 * Null-safe emptiness checks where null and "" count as empty but whitespace does not.
 */
package top.onehundred.android.onekit.kits;

public class StringKit {

    public boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public boolean notEmpty(String str) {
        return !isEmpty(str);
    }
}
