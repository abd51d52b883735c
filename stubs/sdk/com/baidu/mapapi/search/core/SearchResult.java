/*
 * Stand-in for the Baidu map SDK's SearchResult: the outcome of a search, with its error code.
 * The stand-in's searches have no map data, so they answer RESULT_NOT_FOUND.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        AMBIGUOUS_ROURE_ADDR
    }

    public ERRORNO error;

    protected SearchResult(ERRORNO error) {
        this.error = error;
    }
}
