package com.ixleria.media.ui.menu.popup;

/**
 * One entry of a player menu: its label and an id that tells the current entry apart.
 */
public class ItemWraper {
    private final String mSource;
    private final int mId;

    public ItemWraper(String source, int id) {
        mSource = source;
        mId = id;
    }

    public String getSource() {
        return mSource;
    }

    public int getId() {
        return mId;
    }
}
