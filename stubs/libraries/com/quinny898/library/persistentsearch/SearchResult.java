// Stand-in for PersistentSearch's SearchResult (com.quinny898.library.persistentsearch): a
// suggestion row; the app only receives it in SearchListener.onResultClick.
package com.quinny898.library.persistentsearch;

public class SearchResult {
    public String title;

    public SearchResult(String title) {
        this.title = title;
    }
}
