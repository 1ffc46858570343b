/*
 * Holds process-wide static state, a list of string pairs and an item count, with every method
 * synchronized on the class so a background worker can replace or extend the list while other
 * threads read it.
 */
package com.daltetro.chatbooster.search.provider;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Images {
    private static int count = 0;
    private static List<Pair<String, String>> urls = new ArrayList<Pair<String, String>>();

    public static synchronized int getCount() {
        // A count below 1 counts as unset, and the list size is reported instead.
        return count < 1 ? urls.size() : count;
    }
    
    public static synchronized void setCount(int count) {
        Images.count = count;
    }
    
    public static synchronized List<Pair<String, String>> getUrls() {
        return Collections.unmodifiableList(urls);
    }
    
    public static synchronized void setUrls(List<Pair<String, String>> u) {
        urls = new ArrayList<Pair<String, String>>(u);
    }
    
    public static synchronized void addUrls(List<Pair<String, String>> u) {
        urls.addAll(u);
    }
    
    public static synchronized void clear() {
        count = 0;
        urls = new ArrayList<Pair<String, String>>();
    }
}
