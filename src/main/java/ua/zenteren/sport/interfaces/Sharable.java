/*
 * A single share action for implementers to start.
 */
package ua.zenteren.sport.interfaces;

public interface Sharable {
    void share();
}
