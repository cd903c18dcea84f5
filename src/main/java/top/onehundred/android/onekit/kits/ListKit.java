/*
 * Declares an empty class with no fields or methods.
 */
package top.onehundred.android.onekit.kits;

public class ListKit {
}
