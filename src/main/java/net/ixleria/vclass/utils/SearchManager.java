/*
 * Keeps the current user's five most recent search keys, newest first, in memory and in
 * Preferences under a key ending with the user id, so each user has a separate history. The
 * constructor loads the stored JSON once, and each change is written back through updateJsonToSp.
 * mStringHistorys mirrors the key texts of mSearchHistoryList by index and is rebuilt only in
 * addSearchHistory.
 */
package net.ixleria.vclass.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

import net.ixleria.vclass.VClassApp;
import net.ixleria.vclass.bean.SearchRecommandKey;
import net.ixleria.vclass.db.Preferences;

/**
 * 搜索关键词管理管理类（处理不同用户搜索历史问题 采用同步的形式（先同步sp中key为用户id的value数据，完成后同步给内存）
 */
public class SearchManager {

    private LinkedList<SearchRecommandKey> mSearchHistoryList;//搜索历史
    private LinkedList<String> mStringHistorys = new LinkedList<>();
    private static final int LIMIT_COUNT = 5;
    private Gson gson;

    private Preferences mPrefs;
    private final static String TAG = "SearchManager";

    private String SEARCH_HISTORY_LIST_KEY = "search_history_list_key_";//SP中存储的关键key
    private long mUserId;

    public SearchManager() {
        try {
            //初始化用户
            mPrefs = Preferences.getInstance(VClassApp.getInstance());
            mUserId = mPrefs.getUserId();
            // The user id is read once, so the key stays fixed for this instance; a different
            // user's history needs a new SearchManager.
            SEARCH_HISTORY_LIST_KEY = SEARCH_HISTORY_LIST_KEY + mUserId;
            Log.d(TAG, "SearchManager==>key=" + SEARCH_HISTORY_LIST_KEY);
            gson = new Gson();
            // A missing entry defaults to "[]", giving an empty list. If anything here throws, the
            // list stays null and addSearchHistory then returns early.
            mSearchHistoryList = gson.fromJson(mPrefs.getString(SEARCH_HISTORY_LIST_KEY, "[]"),new TypeToken<LinkedList<SearchRecommandKey>>(){}.getType());
            //注意点
            //1.不能直接从SP中获取 SearchRecommandKey的类 需要new TypeToken<LinkedList<SearchRecommandKey>>(){}.getType()）

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public LinkedList<SearchRecommandKey> getSearchHistoryList(){
        return mSearchHistoryList;
    }

    public void addSearchHistory(SearchRecommandKey skey){

        if (mSearchHistoryList != null) {
            mStringHistorys.clear();
            for (int i = 0; i < mSearchHistoryList.size(); i++) {
                mStringHistorys.add(mSearchHistoryList.get(i).key);
            }
        }

        if (mStringHistorys == null || mSearchHistoryList == null) {
            return;
        }
        // Duplicates are matched by key text. A new key on a full list drops the oldest first, so
        // [a,b,c,d,e] plus f gives [f,a,b,c,d]. An existing key moves to the front, so adding c to
        // [a,b,c] gives [c,a,b].
        if (!mStringHistorys.contains(skey.key)) {
            if (isLimitedCapacity()) {
                mSearchHistoryList.pollLast();
            }
            mSearchHistoryList.add(0, skey);
            updateJsonToSp();
        } else {
            moveToFirst(skey);
        }

    }

    public void removeSearchHistory(int position) {
        if (position < 0 || position > LIMIT_COUNT - 1 || position >= mSearchHistoryList.size()) {
            return;
        }
        mSearchHistoryList.remove(position);
        updateJsonToSp();
    }

    public void moveToFirst(SearchRecommandKey skey) {
        // The index comes from mStringHistorys, which lines up with mSearchHistoryList only right
        // after addSearchHistory rebuilds it. The passed skey replaces the stored entry.
        int position = mStringHistorys.indexOf(skey.key);
        mSearchHistoryList.remove(position);
        mSearchHistoryList.add(0,skey);
        updateJsonToSp();
    }

    public boolean isLimitedCapacity() {
        if (mSearchHistoryList.size() == LIMIT_COUNT) {
            return true;
        }
        return false;
    }

    public  void clearSearchHistory(){

        if(mSearchHistoryList.size()>0){
            mSearchHistoryList.clear();
        }
        updateJsonToSp();
    }


    private void updateJsonToSp() {
        if (mPrefs != null) {
            mPrefs.putString(SEARCH_HISTORY_LIST_KEY, gson.toJson(mSearchHistoryList));
        }
    }


}
