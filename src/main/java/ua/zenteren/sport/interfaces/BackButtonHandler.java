/*
 * A screen claims a back press; true means it handled it.
 */
package ua.zenteren.sport.interfaces;

public interface BackButtonHandler {
    boolean onBackPressed();
}
