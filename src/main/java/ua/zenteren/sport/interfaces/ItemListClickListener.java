/*
 * List callbacks: item clicked, item shown, and click outside.
 */
package ua.zenteren.sport.interfaces;

public interface ItemListClickListener {
    void onListItemClick(long id);
    void onListItemShow(long id);
    void onOuterClick();
}
