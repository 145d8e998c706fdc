/*
 * Supplies the play-list menu's entries, the entry shown as current (matched by id) and the
 * callback run when one is picked.
 */
package com.ixleria.media.ui.listener;

import com.ixleria.media.ui.menu.popup.ItemWraper;
import com.ixleria.media.ui.menu.popup.ListPopupWindow;

import java.util.ArrayList;

/**
 * Feeds the full-screen play-list menu.
 */
public interface IPlayListListener {

    ArrayList<ItemWraper> getPlayList();

    ItemWraper getCurrentPlay();

    ListPopupWindow.OnSourceSelectListener getPlaySelectListener();
}
