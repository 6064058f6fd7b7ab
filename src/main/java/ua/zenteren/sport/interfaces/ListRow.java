/*
 * A list row fills a given view and reports its id.
 */
package ua.zenteren.sport.interfaces;

import android.view.View;

public interface ListRow {
    public void render(View view);
    public long getId();
}
