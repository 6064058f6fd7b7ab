/*
 * Receives query rows, each a map of string keys to values.
 */
package ua.zenteren.sport.interfaces;

import java.util.List;
import java.util.Map;

public interface QueryResultListener {
    void onQueryResult(List<Map<String, String>> items);
}
