/*
 * Callback for when a refresh has finished.
 */
package ua.zenteren.sport.interfaces;

public interface RefreshReadyListener {
    void onRefreshComplete();
}
