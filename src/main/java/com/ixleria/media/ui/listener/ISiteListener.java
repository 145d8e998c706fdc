/*
 * Supplies the line menu's entries, the entry shown as current (matched by id) and the callback
 * run when one is picked.
 */
package com.ixleria.media.ui.listener;

import com.ixleria.media.ui.menu.popup.ItemWraper;
import com.ixleria.media.ui.menu.popup.ListPopupWindow;

import java.util.ArrayList;

/**
 * Feeds the full-screen line (site) menu.
 */
public interface ISiteListener {

    ArrayList<ItemWraper> getSiteList();

    ItemWraper getCurrentSite();

    ListPopupWindow.OnSourceSelectListener getSiteSelectListener();
}
