/*
 * Stores app settings and the logged-in user's details in the SharedPreferences file named by
 * PREFERENCE_IXLERIA, through one lazily created instance. Generic typed getters and setters sit
 * next to named accessors for flags, session ID, library info and credentials. Username, account,
 * user type, password, user ID and default username pass through the DES helper before saving, and
 * are saved as plain text if encryption throws. Serializable objects are stored as Base64 of Java
 * serialization, and library info as JSON. Writes use commit and so block until the write
 * finishes, except savePlayUnderWifiStatus, which uses apply.
 */
package net.ixleria.vclass.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import net.ixleria.lib.net.NetworkManager;
import net.ixleria.vclass.bean.v2.LibraryInfo;
import net.ixleria.vclass.utils.DESEncryptionAndDecryptionUtil;
import net.ixleria.vclass.utils.JsonUtil;
import net.ixleria.vclass.utils.StringUtils;

public class Preferences {
    public static final String PASSWORD = "password";
    public static final String USERNAME = "username";
    public static final String ACCOUNT = "account";
    public static final String USERTYPE = "userType";
    public static final String HAS_NEW_VERSION = "has_new_version";
    public static final String NEED_REQUEST_ON_HOME = "need_request_on_home";
    public static final String USER_ID = "user_id";
    public static final String SID = "sid";
    public static final String FIRST_INTO_READING_TRAINING = "first_into_reading_training";
    public static final String LIBRARY_INFO = "library_info";
    public static final String DEFAULT_USERNAME = "default_username";
    public static final String DOWNLOAD_ONLY_WIFI = "download_only_wifi";
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static Preferences mInstance = null;
    private static final String CURRENT_SPEED = "current_speed";

    /**
     * Set by the constructor. Each accessor except isOnlyByWiFi and canDownload fetches it again
     * if it is null.
     */
    private SharedPreferences mPrefs;
    public static final String PREFERENCE_IXLERIA = "PrefsCommons";
    private Context mContext;
    private final String FIRST_RUN = "first_run";
    private final String FIRST_LOGIN = "first_login";
    private final String FIRST_SHOW = "first_show";
    private final String LAST_LISTEN_TOUR = "last_listen_tour";
    private final String DOWNLOAD_ONLY_2G3G = "download_only_2g3g";
    private final String LAST_SAVE_VERSION = "current_version";
    private final String JUST_PLAY_WITH_WIFI = "just_play_under_wifi";
    
    /**
     * Stays null if the DES helper's constructor throws. Every encrypt or decrypt call then
     * throws, and the save and get methods fall into their catch branches.
     */
    private DESEncryptionAndDecryptionUtil mDes = null;


    /**
     * Only the context passed on the first call is kept; later calls ignore their argument.
     * Creation is not synchronized.
     */
    public static Preferences getInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new Preferences(mContext);
        }
        return mInstance;
    }

    /**
     * A failure building the DES helper is printed and swallowed, so construction always finishes
     * and loads the preferences.
     */
    private Preferences(Context mContext) {
        this.mContext = mContext;
        try {
            mDes = new DESEncryptionAndDecryptionUtil();
        } catch (Exception e) {

            e.printStackTrace();
        }
        doLoadPrefs();
    }

    /**
     * MODE_PRIVATE limits the file to this app's user ID.
     */
    public void doLoadPrefs() {
        mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
    }

    /**
     * Removes every key in the shared file, including credentials, flags and the session ID, in
     * one synchronous commit.
     */
    public void cleanPrefs() {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        Editor ed = mPrefs.edit();
        ed.clear();
        ed.commit();
    }

    /**
     * Stored unencrypted. Callers that want encryption must use the named save methods.
     */
    public void putString(String key, String value) {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        Editor ed = mPrefs.edit();
        ed.putString(key, value);
        ed.commit();
    }

    public String getString(String key, String defaultValue) {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        return mPrefs.getString(key, defaultValue);
    }

    public void putInt(String key, int value) {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        Editor ed = mPrefs.edit();
        ed.putInt(key, value);
        ed.commit();
    }

    public int getInt(String key, int defaultValue) {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        return mPrefs.getInt(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        Editor ed = mPrefs.edit();
        ed.putBoolean(key, value);
        ed.commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        return mPrefs.getBoolean(key, defaultValue);
    }

    /**
     * Serialization and I/O failures are printed and swallowed, so the caller cannot tell whether
     * anything was written.
     */
    public <T extends Serializable> void putObject(String key, T object) {
        try {
            put(key, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cast is unchecked, so a type mismatch shows up where the caller assigns the result, not
     * in this catch. Returns null when nothing is stored or decoding fails.
     */
    public <T extends Serializable> T getObject(String key) {
        try {
            return (T) get(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public void remove(String key){
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        Editor ed = mPrefs.edit();
        ed.remove(key);
        ed.commit();
    }
    private void put(String key, Object obj) {
        // A null object returns early, so any value already under the key is kept rather than
        // removed.
        if (obj == null) {
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            // Base64.DEFAULT wraps lines with newlines. The matching decode in get accepts them,
            // so the stored string round-trips.
            String serStr = new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));

            bos.close();
            oos.close();

            // Goes through putString, so it is a synchronous commit of a plain string.
            putString(key, serStr);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private Object get(String key) {
        String serStr = getString(key, "");
        // A missing key and an empty stored string both give null without trying to deserialize.
        if (TextUtils.isEmpty(serStr)) {
            return null;
        }
        Object obj = null;
        try {
            byte[] buyte = Base64.decode(serStr.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bis = new ByteArrayInputStream(buyte);
            ObjectInputStream ois;
            ois = new ObjectInputStream(bis);
            // If reading fails partway, the exception is printed and obj stays null.
            obj = ois.readObject();

            bis.close();
            ois.close();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return obj;
    }
    public boolean getFirstRun() {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        // Defaults to true until saveFirstRun has stored false.
        return mPrefs.getBoolean(FIRST_RUN, true);
    }

    public void saveFirstRun() {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        Editor ed = mPrefs.edit();
        ed.putBoolean(FIRST_RUN, false);
        ed.commit();
    }

    public boolean getFirstLogin() {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        return mPrefs.getBoolean(FIRST_LOGIN, true);
    }

    /**
     * Writes false to FIRST_LOGIN, so later getFirstLogin calls return false until the key is
     * cleared.
     */
    public void saveFirsLogin() {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        Editor ed = mPrefs.edit();
        ed.putBoolean(FIRST_LOGIN, false);
        ed.commit();
    }

    public boolean isFirstShowDel() {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        // Uses the FIRST_SHOW key and defaults to true until saveFirstShowDel runs.
        return mPrefs.getBoolean(FIRST_SHOW, true);
    }

    public void saveFirstShowDel() {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        Editor ed = mPrefs.edit();
        ed.putBoolean(FIRST_SHOW, false);
        ed.commit();
    }

    public void set2G3GDown(boolean flag) {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        Editor ed = mPrefs.edit();
        ed.putBoolean(DOWNLOAD_ONLY_2G3G, flag);
        ed.commit();
    }

    public boolean is2G3GDown() {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        // Defaults to true when the flag has never been set.
        return mPrefs.getBoolean(DOWNLOAD_ONLY_2G3G, true);
    }

    public void saveVersion(String versionName) {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        Editor ed = mPrefs.edit();
        ed.putString(LAST_SAVE_VERSION, versionName);
        ed.commit();
    }

    public String getLastSaveVersion() {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        // Returns an empty string when no version has been saved.
        return mPrefs.getString(LAST_SAVE_VERSION, "");
    }

    public void saveSid(String sid) {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        Editor ed = mPrefs.edit();
        ed.putString(SID, sid);
        ed.commit();
    }

    public String getSid() {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        // Stored unencrypted. Returns an empty string after cleanSid or cleanPrefs.
        return mPrefs.getString(SID, "");
    }

    public void cleanSid() {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        Editor ed = mPrefs.edit();
        ed.remove(SID);
        ed.commit();
    }

    public void saveLastTourRecord(int time) {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        Editor ed = mPrefs.edit();
        ed.putInt(LAST_LISTEN_TOUR, time);
        ed.commit();
    }

    public int getLastTourRecord() {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        // -1 means no record has been saved.
        return mPrefs.getInt(LAST_LISTEN_TOUR, -1);
    }

    public void cleanLastTourRecord() {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        Editor ed = mPrefs.edit();
        ed.remove(LAST_LISTEN_TOUR);
        ed.commit();
    }

    public void saveUserId(String userId) {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        Editor ed = mPrefs.edit();
        try {
            // On any encryption failure the raw value is stored in its place. Reading it back with
            // getUserId then depends on decrypt accepting that text.
            ed.putString(USER_ID, mDes.encrypt(userId));
        }catch (Exception e){
        	ed.putString(USER_ID, userId);
            e.printStackTrace();
        }
        ed.commit();
    }

    public long getUserId() {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        String userId = "";
        try {
            // If nothing is stored, or decryption throws, userId stays an empty string.
            userId = mDes.decrypt(mPrefs.getString(USER_ID, ""));
        }catch (Exception e){
            e.printStackTrace();
        }
        if (userId != null){
            try{
                // An empty or non-numeric string makes parseLong throw. That is caught, and the
                // method falls through to return 0.
                return Long.parseLong(userId);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // 0 is returned when no valid ID can be read, so 0 means no user.
        return 0;
    }

    public void cleanUserId() {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        Editor ed = mPrefs.edit();
        ed.remove(USER_ID);
        ed.commit();
    }

    public void saveLibraryInfo(LibraryInfo libraryInfo) {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        Editor ed = mPrefs.edit();
        // Serialized as JSON and stored unencrypted.
        ed.putString(LIBRARY_INFO, JsonUtil.Object2Json(libraryInfo));
        ed.commit();
    }

    public LibraryInfo getLibraryInfo() {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        // Passes an empty string to LibraryInfo.fromJson when nothing is stored.
        return LibraryInfo.fromJson(mPrefs.getString(LIBRARY_INFO, ""));
    }

    public void cleanLibraryInfo() {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        Editor ed = mPrefs.edit();
        ed.remove(LIBRARY_INFO);
        ed.commit();
    }

    public String getLibraryId() {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        // Parses only when a value exists and returns an empty string otherwise.
        String libInfo = mPrefs.getString(LIBRARY_INFO, "");
        if (!StringUtils.isEmpty(libInfo)) {
            // The numeric ID is converted to text, so an ID of 7 comes back as "7".
            return LibraryInfo.fromJson(libInfo).getId() + "";
        }
        return "";
    }

    public void saveDefaultUserName(String defaultUsername) {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        Editor ed = mPrefs.edit();
        try {
            // Same scheme as saveUserId: DES encryption, with the plain value stored if encryption
            // throws.
            ed.putString(DEFAULT_USERNAME, mDes.encrypt(defaultUsername));
        }catch (Exception e){
            ed.putString(DEFAULT_USERNAME, defaultUsername);
            e.printStackTrace();
        }
        ed.commit();
    }

    public String getDefaultUserName() {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        String defaultUserName = "";
        try {
            // Returns an empty string when decryption throws, whether from a missing value or a
            // null helper.
            defaultUserName = mDes.decrypt(mPrefs.getString(DEFAULT_USERNAME, ""));
        }catch (Exception e){
        	e.printStackTrace();
        }
        return defaultUserName;
    }

    public void saveUserName(String username) {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        Editor ed = mPrefs.edit();
        try {
            // Encrypted like the other credential fields, with the same plain-text fallback.
            ed.putString(USERNAME, mDes.encrypt(username));
        }catch (Exception e){
        	ed.putString(USERNAME, username);
            e.printStackTrace();
        }
        ed.commit();
    }

    public String getUserName() {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        String userName = "";
        try {
            // A decryption failure gives an empty string rather than an exception.
            userName = mDes.decrypt(mPrefs.getString(USERNAME, ""));
        }catch (Exception e){
        	e.printStackTrace();
        }
        return userName;
    }

    public void cleanUserName() {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        Editor ed = mPrefs.edit();
        ed.remove(USERNAME);
        ed.commit();
    }
    
    
    public void saveUserType(String userType) {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        Editor ed = mPrefs.edit();
        try {
            // Encrypted with the same DES helper and plain-text fallback as the username.
            ed.putString(USERTYPE, mDes.encrypt(userType));
        }catch (Exception e){
        	ed.putString(USERTYPE, userType);
            e.printStackTrace();
        }
        ed.commit();
    }

    public String getUserType() {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        String userType = "";
        try {
        	userType = mDes.decrypt(mPrefs.getString(USERTYPE, ""));
        }catch (Exception e){
        	e.printStackTrace();
        }
        return userType;
    }

    public void cleanUserType() {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        Editor ed = mPrefs.edit();
        ed.remove(USERTYPE);
        ed.commit();
    }

    public void savePassword(String password) {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        Editor ed = mPrefs.edit();
        try {
            // The password is encrypted with the DES helper before storage and is kept as given if
            // encryption throws.
            ed.putString(PASSWORD, mDes.encrypt(password));
        }catch (Exception e){
        	ed.putString(PASSWORD, password);
            e.printStackTrace();
        }
        ed.commit();
    }

    public String getPassword() {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        String password = "";
        try {
            // Returns an empty string when decryption throws or nothing readable is stored.
            password = mDes.decrypt(mPrefs.getString(PASSWORD, ""));
        }catch (Exception e){
        	e.printStackTrace();
        }
        return password;
    }

    public void cleanPassword() {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        Editor ed = mPrefs.edit();
        ed.remove(PASSWORD);
        ed.commit();
    }


    public void setOnlyByWiFi(boolean flag) {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        Editor ed = mPrefs.edit();
        // Stores the flag read by isOnlyByWiFi and canDownload.
        ed.putBoolean(DOWNLOAD_ONLY_WIFI, flag);
        ed.commit();
    }

    public boolean isOnlyByWiFi() {
        // Reads mPrefs directly without the null check the other accessors have. Defaults to
        // false.
        return mPrefs.getBoolean(DOWNLOAD_ONLY_WIFI, false);
    }

    public boolean canDownload() {
        // Returns false only when the Wi-Fi-only flag is set and NetworkManager.searchNetworkType
        // returns anything other than 1; otherwise it returns true.
        return !(isOnlyByWiFi() && NetworkManager.searchNetworkType(mContext) != 1);
    }

    public void saveAccount(String account) {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_IXLERIA, Context.MODE_PRIVATE);
        }
        Editor ed = mPrefs.edit();
        try {
            // Encrypted with the same fallback as the other credential fields.
            ed.putString(ACCOUNT, mDes.encrypt(account));
        }catch (Exception e){
        	ed.putString(ACCOUNT, account);
            e.printStackTrace();
        }
        ed.commit();
    }

    public void storeCurrentSpeed(String speed) {
        if (mPrefs == null) {
            // Opens a separate per-user file only when mPrefs is still null. That handle then
            // stays in mPrefs for every later call.
            mPrefs = mContext.getSharedPreferences(CURRENT_SPEED + "_" + getUserId(), Context.MODE_PRIVATE);
        }
        Editor ed = mPrefs.edit();
        // The key carries the decrypted user ID: user 42 writes "current_speed_42", and an
        // unreadable ID gives "current_speed_0".
        ed.putString(CURRENT_SPEED + "_" + getUserId(), speed);
        ed.commit();
    }

    public String getCurrentSpeed() {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(CURRENT_SPEED + "_" + getUserId(), Context.MODE_PRIVATE);
        }
        // Reads the key for the current user ID and returns an empty string if that user has no
        // saved speed.
        return mPrefs.getString(CURRENT_SPEED + "_" + getUserId(), "");
    }
    public void savePlayUnderWifiStatus(boolean status){
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(JUST_PLAY_WITH_WIFI + "_" + getUserId(), Context.MODE_PRIVATE);
        }
        Editor ed = mPrefs.edit();
        ed.putBoolean(JUST_PLAY_WITH_WIFI, status);
        // apply returns at once and writes in the background, unlike the commit calls elsewhere in
        // this class.
        ed.apply();
    }

    public boolean getPlayUnderWifiStatus(){
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(JUST_PLAY_WITH_WIFI + "_" + getUserId(), Context.MODE_PRIVATE);
        }
        // The key is not per user here, and defaults to true when unset.
        return mPrefs.getBoolean(JUST_PLAY_WITH_WIFI,true);
    }

}
