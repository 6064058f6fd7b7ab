/*
 * A widget that draws itself from one string value.
 */
package ua.zenteren.sport.interfaces;

public interface CustomWidget {
    void render(String value);
}
