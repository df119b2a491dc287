/*
 * Stand-in for the AMap search SDK (com.amap.api.services), whose web service can't be reached:
 * an input-tips query, the typed text. The places are all of one city, so the city and its
 * limit change nothing.
 */
package com.amap.api.services.help;

public class InputtipsQuery {
    final String keyword;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
    }

    public void setCityLimit(boolean cityLimit) {
    }
}
