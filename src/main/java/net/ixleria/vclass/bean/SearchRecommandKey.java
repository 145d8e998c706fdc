/*
 * Pairs a recommended search key with an integer type; the one-argument constructor leaves type at
 * zero.
 */
package net.ixleria.vclass.bean;

public class SearchRecommandKey {
    public String key;
    public int type;

    public SearchRecommandKey(String key) {
        this.key = key;
    }

    public SearchRecommandKey(String key, int type) {
        this.key = key;
        this.type = type;
    }
	
}
