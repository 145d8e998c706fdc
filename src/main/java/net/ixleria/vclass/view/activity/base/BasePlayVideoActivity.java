/*
 * Hosts the playback screen that concrete subclasses fill with their own item list and play logic,
 * using the abstract hooks to load, play, save and upload progress. In onCreate it reads a cached
 * list of mirror sites, puts a fixed main-line entry first, builds the media UI with this activity
 * as every listener, and binds a connectivity receiver. The shared mLastPos is written on pause,
 * phone ringing, network loss, list and site switches, and read on resume and prepare to continue
 * from the same point. Player errors become HTML tips whose click action either finishes the
 * activity or retries playback.
 */
package net.ixleria.vclass.view.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.ixleria.media.ui.IxleriaMediaUi;
import com.ixleria.media.ui.MediaPlayerListener;
import com.ixleria.media.ui.common.ErrorEvent;
import com.ixleria.media.ui.listener.IPlayListListener;
import com.ixleria.media.ui.listener.ISiteListener;
import com.ixleria.media.ui.listener.IUserEventListener;
import com.ixleria.media.ui.menu.popup.ItemWraper;
import com.ixleria.media.ui.menu.popup.ListPopupWindow;
import com.ixleria.videoplayer.IMediaPlayer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.ixleria.vclass.R;
import net.ixleria.vclass.VClassApp;
import net.ixleria.vclass.bean.v2.SiteDomain;
import net.ixleria.vclass.broadcast.ConnectivityReceiver;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.http.APIProtocol;
import net.ixleria.vclass.utils.NetworkUtils;
import net.ixleria.vclass.utils.StringUtils;
import net.ixleria.vclass.widget.ToastFactory;

public abstract class BasePlayVideoActivity<T> extends FragmentActivity implements IUserEventListener, ISiteListener, IPlayListListener,
        MediaPlayerListener, ConnectivityReceiver.OnNetworkAvailableListener {

    /**
     * Not static, so each subclass logs under its own simple name.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * Computed once when the class loads, from the external storage root; mPrepared hands it to
     * every player as its cache directory.
     */
    public static final String CACHE_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator +
            "ixleria" + File.separator + "cache";
    protected IxleriaMediaUi ixleriaMediaUi;
    protected List<T> beans = new ArrayList<>();
    protected ArrayList<ItemWraper> mPlayList;
    protected int currentPlayPosition;
    protected SiteDomain currentSiteDomain;
    private long bufferTime = 0L;
    private List<Integer> bufferSpeeds = new ArrayList<Integer>();
    /**
     * Last saved playback position; 0 means start from the beginning, so onResume skips the seek
     * and mPrepared seeks only when it is above 0.
     */
    int mLastPos;
    /**
     * productId and accountId are never set from outside here; onDestroy passes them back into
     * saveLastLearningCourse.
     */
    long productId;
    long accountId;

    /**
     * Set in mError for an extra of -139 whose message contains "9708"; once set, onDestroy skips
     * uploadLastLearningCourses.
     */
    private boolean sidInvalid;

    /**
     * Replaces the list reference and index only; nothing is played until play() is called.
     */
    public void updateData(List<T> beans, int currentPlayPosition) {
        this.beans = beans;
        this.currentPlayPosition = currentPlayPosition;
    }

    private ArrayList<SiteDomain> siteDomains;
    private ConnectivityReceiver connectivityReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Anything stored under "site_domain" that is not an ArrayList is ignored, leaving
        // siteDomains null.
        Serializable siteDomainObj = VClassApp.getInstance().readObject("site_domain");
        if (siteDomainObj != null && siteDomainObj instanceof ArrayList) {
            ArrayList<SiteDomain> localSiteDomains = (ArrayList<SiteDomain>) siteDomainObj;
            /*add sharkgaoksite*/
            siteDomains = new ArrayList<>();
            SiteDomain mainLineSiteDomain = new SiteDomain();
            mainLineSiteDomain.setSiteName("主线路");
            mainLineSiteDomain.setSiteDomain(APIProtocol.URL_API_GET_SHARK_GAOKAO_VIDEO_FILES);
            // The main-line entry always takes index 0, so the index that onSiteSelectListener
            // gets matches this list's order.
            siteDomains.add(0, mainLineSiteDomain);
            for (SiteDomain domainItem : localSiteDomains) {
                if (!StringUtils.isEmpty(domainItem.getSiteDomain()) && !domainItem.getSiteDomain().startsWith("http")) {
                    String domain = "http://" + domainItem.getSiteDomain() + "/class/video/get/m3u8/v2";
                    domainItem.setSiteDomain(domain);
                }
                siteDomains.add(domainItem);
            }
        }

        // Whenever the cache read succeeded the list holds at least the main-line entry. The site
        // listener is attached only then; otherwise the UI is built without one.
        if (siteDomains != null && siteDomains.size() != 0) {
            ixleriaMediaUi = new IxleriaMediaUi.Builder()
                    .setMediaPlayListener(this)
                    .setActivity(this)
                    .setUserEventListener(this)
                    .setSiteListener(this)
                    .setPlayListListener(this)
                    .setEnablePortraitScreen(true)
                    .build();
        } else {
            ixleriaMediaUi = new IxleriaMediaUi.Builder()
                    .setMediaPlayListener(this)
                    .setActivity(this)
                    .setUserEventListener(this)
                    .setPlayListListener(this)
                    .setEnablePortraitScreen(true)
                    .build();
        }


        View view = ixleriaMediaUi.getContentView();
        setContentView(view);

        // The receiver reports mobile, wifi and loss events back to the onNetwork callbacks below;
        // onDestroy unbinds it.
        connectivityReceiver = new ConnectivityReceiver(this);
        connectivityReceiver.setOnNetworkAvailableListener(this);
        connectivityReceiver.bind(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        ixleriaMediaUi.onResume();
        // A position of 0 means nothing to restore, so playback is left to the normal prepare
        // path.
        if (mLastPos != 0) {
            ixleriaMediaUi.getMeidaPlayerController().seekTo(mLastPos);
            ixleriaMediaUi.getMeidaPlayerController().start();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onPause() {
        super.onPause();
        ixleriaMediaUi.onPause();
        // Read after the UI's own onPause, then persisted through the subclass hook so a later
        // resume or reopen can seek back.
        mLastPos = ixleriaMediaUi.getMeidaPlayerController().getCurrentPosition();
        saveLastPlayRecord();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ixleriaMediaUi.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from unbinding is swallowed so the save, upload and UI teardown below
        // still run.
        try {
            connectivityReceiver.unbind(this);
        } catch (Exception e) {
        }

        saveLastLearningCourse(productId, accountId);
        if (!sidInvalid) {
            uploadLastLearningCourses();
        }

        ixleriaMediaUi.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ixleriaMediaUi.onConfigurationChanged(newConfig);
    }

    @Override
    public void mCompletion(IMediaPlayer mp) {
        mp.pause();
        mLastPos = 0;
        saveLastPlayRecord();
        updateSharkUpload(ixleriaMediaUi.getMeidaPlayerController().getDuration());
        uploadLastLearningCourses();
    }

    /**
     * The action for account-type errors: it only closes this screen.
     */
    private View.OnClickListener reLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * The retry action; it replays the current item only when canPlay allows it.
     */
    private View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (canPlay()) {
                play();
            }
        }
    };

    protected abstract void updateSharkUpload(int playTime);

    @Override
    public com.ixleria.media.ui.common.ErrorEvent mError(IMediaPlayer mp, int what, int extra, Object obj) {
        // Builds an HTML tip. Extra -5 returns early with a refresh link but no click action.
        // Every other case starts with the generic message and the what/extra values, then adds
        // text that depends on extra.
        StringBuffer tip = new StringBuffer();
        Log.d("error----------------", what + "    " + extra);
        if (extra == -5) {
            tip.append(getResources().getString(R.string.video_exception)).append("<br>" + "错误信息:what=" + what +
                    "  extra=" + extra).append("<br>" + "<font  color=#3ea2ff>  <u>" + getResources().getString(R.string
                    .go_refresh) + "</u></font>");
            return new ErrorEvent(tip.toString(), null);

        }
        tip.append(getResources().getString(R.string.video_exception));
        tip.append("<br>" + "错误信息:what=" + what + "  extra=" + extra);
        if (extra == -112) {
            tip.append("<br>" + getResources().getString(R.string.invalid_account) + "<font  color=#3ea2ff>  <u>" +
                    getResources().getString(R.string.go_login) + "</u></font>");
            // Any String payload is appended raw after the login link.
            if (obj != null && obj instanceof String)
                tip.append(obj);
        } else if (extra == -138) {
            tip.append("<br>" + "<font  color=#3ea2ff>  <u>" + getResources().getString(R.string.go_refresh) + "</u></font>");
        } else if (extra == -139) {
            if (obj != null && obj instanceof String) {
                String errorMsg = (String) obj;
                // For -139 the payload text decides the hint: "9761" adds a time-setting link,
                // "9708" adds the invalid-account text, and anything else is only logged.
                if (errorMsg.contains("9761")) {
                    tip.append("<font  color=#3ea2ff>  <u>" + getResources().getString(R.string.go_setting_time) + "</u></font>");

                } else if (errorMsg.contains("9708")) {
                    tip.append("<br>" + getResources().getString(R.string.invalid_account) + "<font  color=#3ea2ff>  <u>" +
                            getResources().getString(R.string.go_login) + "</u></font>");
                } else {
                    Log.d(BasePlayVideoActivity.class.getSimpleName(), obj + "");
                }
            }
        }
        // Picks the click action: -112 and (-139 with "9708") close the screen, -138 retries, and
        // all other codes get none.
        if (extra == -112) {
            return new ErrorEvent(tip.toString(), reLoginClickListener);
        } else if (extra == -138) {
            return new ErrorEvent(tip.toString(), refreshClickListener);
        } else if (extra == -139) {
            // Marking the session invalid here keeps onDestroy from uploading courses after the
            // account was rejected.
            if (obj != null && ((String) obj).contains("9708")) {
                sidInvalid = true;
                return new ErrorEvent(tip.toString(), reLoginClickListener);
            } else {
                return new ErrorEvent(tip.toString(), null);
            }
        } else {
            return new ErrorEvent(tip.toString(), null);
        }
    }


    @Override
    public void mPrepared(IMediaPlayer mp) {
        mp.setCacheDir(CACHE_PATH);
        // Only a positive saved position triggers a seek; the player always starts.
        if (mLastPos > 0) {
            mp.seekTo(mLastPos);
        }
        mp.start();
    }

    protected abstract void getLastPosFromDB();

    @Override
    public void mInfo(IMediaPlayer mp, int what, int extra) {
        // 701 stores a start timestamp and 702 turns it into the elapsed milliseconds since that
        // timestamp. 703 samples come from extra and are kept, at most four of them, for
        // getAvgSpeed.
        switch (what) {
            case 701:
                bufferTime = System.currentTimeMillis();
                break;
            case 702:
                bufferTime = System.currentTimeMillis() - bufferTime;
                break;
            case 703:
                //record the buffer speed
                if (bufferSpeeds != null && bufferSpeeds.size() < 4) {
                    bufferSpeeds.add(extra);
                }
                break;
        }
    }

    @Override
    public void mBufferingUpdate(IMediaPlayer mp, int percent) {
    }

    @Override
    public void playNext() {
        Log.d(TAG, "playNext==>");
        // If the current position equals the duration the item counts as finished: the position is
        // reset to 0, the full duration is reported and courses are uploaded. Otherwise only the
        // partial position is saved.
        mLastPos = ixleriaMediaUi.getMeidaPlayerController().getCurrentPosition();
        if (mLastPos != ixleriaMediaUi.getMeidaPlayerController().getDuration()) {
            saveLastPlayRecord();
        } else {
            mLastPos = 0;
            saveLastPlayRecord();
            updateSharkUpload(ixleriaMediaUi.getMeidaPlayerController().getDuration());
            uploadLastLearningCourses();
        }
        currentPlayPosition++;
        // Past the end the index is clamped back, for example 5 items with index 4 becomes 5 and
        // returns to 4. With an empty list it stays incremented.
        if (currentPlayPosition >= beans.size()) {
            Toast.makeText(this, "当前已播放到最后一个视频", Toast.LENGTH_SHORT).show();
            if (beans.size() > 0) {
                currentPlayPosition = beans.size() - 1;
            }
        } else {
            if (isOnlineVideoCanPlay()) {
                play();
            }
        }
    }

    protected abstract void saveLastPlayRecord();

    protected abstract void uploadLastLearningCourses();

    public abstract String getCurrentPlayUrl();

    public abstract boolean isOnlineVideoCanPlay();

    public abstract boolean isPlayHttpVideo();

    @Override
    public ListPopupWindow.OnSourceSelectListener getPlaySelectListener() {
        return onSourceSelectListener;
    }

    private ListPopupWindow.OnSourceSelectListener onSourceSelectListener = new ListPopupWindow.OnSourceSelectListener() {
        @Override
        public void onSourceSelect(int position, ItemWraper info) {
            // The current item's position is saved before any bounds check, so even an
            // out-of-range pick keeps its progress.
            mLastPos = ixleriaMediaUi.getMeidaPlayerController().getCurrentPosition();
            saveLastPlayRecord();
            if (position >= beans.size()) {
                Log.d("llll", "播放列表已经越界");
                return;
            }
            if (canPlay()) {
                // The chosen index is stored first, so play(false) starts the chosen item.
                currentPlayPosition = position;
                play(false);
            }
        }
    };

    public abstract void play(boolean fromSel);

    public abstract void play();


    /**
     * Any action other than an outgoing call is treated as an incoming-call state change.
     */
    class BroadcastReceiverMgr extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //拨出
            if (!intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
                //来电话
                doReceivePhone(context, intent);
            }
        }

        public void doReceivePhone(Context context, Intent intent) {
            String phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); //TelephonyManager 提供设备上获取通讯服务信息的入口。应用程序可以使用这个类方法，确定的电话状态，访问类型的客户信息，电话号码,等
            // The state is read from TelephonyManager at receive time rather than from the intent
            // extras.
            int state = telephony.getCallState();
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // 空闲/挂机
                    Log.i(TAG, "[Broadcast]电话挂断=" + phoneNumber);
                    // Hanging up starts playback whether or not it was playing before the call.
                    phoneStart();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // 正在通话/摘机
                    Log.i(TAG, "[Broadcast]通话中=" + phoneNumber);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // 来电振铃/响铃
                    Log.i(TAG, "[Broadcast]等待接电话=" + phoneNumber);
                    phonePause();
                    break;
            }
        }
    }

    private void phonePause() {
        // Only a playing video is paused and saved, so repeated calls during one interruption save
        // just once. The network callbacks reuse this method.
        if (ixleriaMediaUi.getMeidaPlayerController().isPlaying()) {
            ixleriaMediaUi.getMeidaPlayerController().pause();
            mLastPos = ixleriaMediaUi.getMeidaPlayerController().getCurrentPosition();
            saveLastPlayRecord();
        }
    }

    private void phoneStart() {
        ixleriaMediaUi.getMeidaPlayerController().start();
    }

    /**
     * Only stores the two ids on the fields; it saves nothing itself.
     */
    public void saveLastLearningCourse(long productId, long accountId) {
        this.productId = productId;
        this.accountId = accountId;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK && ixleriaMediaUi != null) {
                // The media UI gets the back key first, for example to leave full screen; only if
                // it doesn't consume it does the activity handle back normally.
                if (ixleriaMediaUi.onKeyDown(keyCode, event)) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Joins the parts as prefix + saveDir + "/productId/playId/playId.m3u8"; for example saveDir
     * "/d", productId 12 and playId 34 give prefix + "/d/12/34/34.m3u8".
     */
    protected String makeNativeUrl(String prifixUrl, String saveDir, long productId, long playId) {
        StringBuffer playUrl = new StringBuffer();
        playUrl.append(prifixUrl).append(saveDir)
                .append("/").append(productId).append("/")
                .append(playId).append("/").append(playId).append(".m3u8");
        Log.d("SharkPlayUrl", "本地播放器url:" + playUrl.toString());
        return playUrl.toString();
    }

    /**
     * Integer mean of the stored samples, 0 when there are none; for example 100, 200 and 250 give
     * 550 / 3 = 183.
     */
    private int getAvgSpeed() {
        if (bufferSpeeds == null || bufferSpeeds.size() == 0) {
            return 0;
        }
        int sum = 0;
        for (int speed : bufferSpeeds) {
            sum += speed;
        }
        return sum / bufferSpeeds.size();
    }

    /**
     * can play video
     *
     * @return
     */
    @Override
    public boolean canPlay() {
        // Local videos are always allowed. Online ones need a connection, and on a mobile network
        // they are refused when the wifi-only preference is set; each refusal shows a toast.
        if (isPlayHttpVideo()) {
            if (NetworkUtils.isConnectInternet(this)) {
                if (!NetworkUtils.isWifi(this)) {
                    if (Preferences.getInstance(getApplicationContext()).isOnlyByWiFi()) {
                        Toast.makeText(this, getResources().getString(R.string.non_wifi_cantplay), Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.network_disable), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }


    /**
     * 网络变为2G,3G,4G的时候
     */
    @Override
    public void onNetworkChangeToMobile() {
        // Pauses only when an online video is playing and both the play-under-wifi status and the
        // wifi-only preference are set.
        if (isPlayHttpVideo() && Preferences.getInstance(this).getPlayUnderWifiStatus()) {
            if (Preferences.getInstance(getApplicationContext()).isOnlyByWiFi()) {
                Toast.makeText(this, getResources().getString(R.string.non_wifi_cantplay), Toast.LENGTH_SHORT).show();
                phonePause();
            }
        }
    }

    @Override
    public void onNetworkChangeToWifi() {

    }

    @Override
    public void onNetworkUnavailable() {
        // Local playback is unaffected by losing the network.
        if (isPlayHttpVideo()) {
            Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
            phonePause();
        }
    }

    @Override
    public ArrayList<ItemWraper> getSiteList() {
        ArrayList<ItemWraper> listItemWrapers = new ArrayList<ItemWraper>();
        if (siteDomains != null) {
            for (SiteDomain siteDomain : siteDomains) {
                // Each entry's id is the SiteDomain's hashCode; getCurrentSite builds its item the
                // same way.
                ItemWraper itemWraper = new ItemWraper(siteDomain.getSiteName(), siteDomain.hashCode());
                listItemWrapers.add(itemWraper);
            }
        }
        return listItemWrapers;
    }

    @Override
    public ItemWraper getCurrentSite() {
        // With no site chosen yet, a main-line entry is created lazily and kept as the current
        // site.
        if (currentSiteDomain == null) {
            currentSiteDomain = new SiteDomain();
            currentSiteDomain.setSiteDomain(APIProtocol.URL_API_GET_SHARK_GAOKAO_VIDEO_FILES);
            currentSiteDomain.setSiteName("主线路");
        }
        ItemWraper itemWraper = new ItemWraper(currentSiteDomain.getSiteName(), currentSiteDomain.hashCode());
        return itemWraper;
    }

    @Override
    public ListPopupWindow.OnSourceSelectListener getSiteSelectListener() {
        return onSiteSelectListener;
    }

    private ListPopupWindow.OnSourceSelectListener onSiteSelectListener = new ListPopupWindow.OnSourceSelectListener() {
        @Override
        public void onSourceSelect(int position, ItemWraper info) {
            // The position is taken only while playing; otherwise the previously saved mLastPos is
            // reused when play(false) restarts.
            if (ixleriaMediaUi.getMeidaPlayerController().isPlaying()) {
                mLastPos = ixleriaMediaUi.getMeidaPlayerController().getCurrentPosition();
            }

            if (isPlayHttpVideo()) {
                // An out-of-range index keeps the current site but still replays the current item.
                if (position < siteDomains.size()) {
                    currentSiteDomain = siteDomains.get(position);
                }
                play(false);
            } else {
                ToastFactory.showToast(BasePlayVideoActivity.this, "当前播放为本地视频,不支持线路切换");
            }
        }
    };
}
