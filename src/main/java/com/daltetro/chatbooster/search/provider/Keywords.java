/*
 * Returns the query_suggestions string array resource, filtered to the entries that start with the
 * query, compared case-insensitively through default-locale toLowerCase; a null or empty query
 * returns every entry.
 */
package com.daltetro.chatbooster.search.provider;

import android.content.Context;
import android.content.res.Resources;

import com.daltetro.chatbooster.search.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Keywords {
    public static List<String> getKeywords(Context context, String query) {
        Resources res = context.getResources();
        String[] keywords = res.getStringArray(R.array.query_suggestions);
      
        List<String> result;
        if(query == null || query.length() < 1) {
            // Arrays.asList gives a fixed-size list, so in this case callers cannot add to the
            // result, unlike the filtered branch.
            result = Arrays.asList(keywords);            
        } else {
            result = new ArrayList<String>();
            for (String s : keywords) {
                if(s.toLowerCase().startsWith(query.toLowerCase())) {
                    result.add(s);
                }                
            }
        }
        return result;        
    }
}
