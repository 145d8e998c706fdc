/*
 * In onCreate, sets up image loading, analytics, the network layer and a three-thread download
 * manager, and fully starts analytics and the app SDK only if privacy consent is already stored.
 * It also lazily opens one greenDAO database and session, shared through static getters. The
 * static members all rely on onCreate having stored the instance first. Instance helpers write and
 * read Serializable objects in app-private files and report free external storage in megabytes; a
 * static helper reads a process name from /proc.
 */
package net.ixleria.vclass;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.greendao.gen.DaoMaster;
import com.greendao.gen.DaoSession;
import com.ixleria.downLoad.IxleriaDownloadConfiguration;
import com.ixleria.downLoad.IxleriaDownloadManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import net.ixleria.lib.net.BaseApplication;
import net.ixleria.lib.net.NetworkManager;
import net.ixleria.vclass.db.MyGreenDaoOpenHelper;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.http.APIProtocol;
import net.ixleria.vclass.sdk.AppSdkContext;

import org.greenrobot.greendao.database.StandardDatabase;

public class VClassApp extends BaseApplication {
    public static final String TAG = "VClassApp";
    private final String umeng_key = "YOUR_UMENG_APP_KEY";
    private final String umeng_chanel = "000000";

    static VClassApp mAppContext;
    private static DaoSession mDaoSession;
    private static DaoMaster mDaoMaster;

    public static VClassApp getInstance() {
        return mAppContext;
    }

    public NetworkManager getNetworkManager() {
        return NetworkManager.getInstance(mAppContext);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that initUmengAnalytics and the database getters, which use
        // mAppContext, see a non-null context.
        mAppContext = this;
        // 初始化ImageLoader
        initImageLoader(mInstance);
        boolean isPrivacyAgreed = Preferences.getInstance(getApplicationContext()).getBoolean(Constants.KEY_PRIVACY_AGREE, false);
        // Without stored consent, only UMConfigure.preInit runs here. Full analytics and
        // AppSdkContext setup happen in this method only when the flag was already true at process
        // start.
        if (!isPrivacyAgreed) {
            // 未同意隐私政策时只做预初始化
            UMConfigure.preInit(getApplicationContext(), umeng_key, umeng_chanel);
        } else {
            initUmengAnalytics();
            AppSdkContext.getInstance().init(this);
        }
        // Runs whether or not consent was given, using headers from generateHeadMap and the app id
        // and key from APIProtocol.
        NetworkManager.getInstance(mInstance).init(generateHeadMap(), APIProtocol.get().getAppId(), APIProtocol.get().getSecurityKey());
        // init download manager
        IxleriaDownloadConfiguration configuration = new IxleriaDownloadConfiguration();
        // set maxThreads to 3
        configuration.setMaxThreadNum(3);
        IxleriaDownloadManager.getInstance(this).init(configuration);
    }

    /**
     * Creates the DaoMaster first if needed, then one session that is cached and returned on every
     * later call.
     */
    public static DaoSession getDaoSession() {
        if (mDaoSession == null) {
            if (mDaoMaster == null) {
                getDaoMaster();
            }
            mDaoSession = mDaoMaster.newSession();
        }

        return mDaoSession;
    }

    public static DaoMaster getDaoMaster() {
        if (mDaoMaster == null) {
            // Opens the database file "ixleria_vclass" for writing on the first call, on the
            // calling thread.
            MyGreenDaoOpenHelper helper = new MyGreenDaoOpenHelper(mAppContext, "ixleria_vclass", null);
            mDaoMaster = new DaoMaster(new StandardDatabase(helper.getWritableDatabase()));
        }

        return mDaoMaster;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public void initImageLoader(Context context) {
        // LIFO order starts the most recently queued image first. Denying multiple sizes keeps
        // only one decoded size per image in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs() // Remove for release app
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /***
     * 初始化友盟分析
     */
    public void initUmengAnalytics() {
        UMConfigure.init(mAppContext, umeng_key, umeng_chanel, 0, null);
    }

    /**
     * 保存对象
     *
     * @param ser
     * @param file
     * @return
     */
    public boolean saveObject(Serializable ser, String file) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = openFileOutput(file, MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(ser);
            oos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Any exception during open or write returns false. Each close is tried separately and
            // its failure is ignored, including the NullPointerException thrown when a stream was
            // never opened.
            try {
                oos.close();
            } catch (Exception e) {
            }
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 读取对象
     *
     * @param file
     * @return
     */
    public Serializable readObject(String file) {
        if (!isExistDataCache(file))
            return null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = openFileInput(file);
            ois = new ObjectInputStream(fis);
            // The caller gets null for every failure, so it cannot tell a missing file from a
            // corrupt one. Errors other than InvalidClassException leave the file in place.
            return (Serializable) ois.readObject();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
            // 反序列化失败 - 删除缓存文件
            if (e instanceof InvalidClassException) {
                File data = getFileStreamPath(file);
                data.delete();
            }
        } finally {
            try {
                ois.close();
            } catch (Exception e) {
            }
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * 判断缓存是否存在
     *
     * @param cachefile
     * @return
     */
    private boolean isExistDataCache(String cachefile) {
        boolean exist = false;
        File data = getFileStreamPath(cachefile);
        if (data.exists())
            exist = true;
        return exist;
    }

    /**
     * 获取sd卡可用空间
     *
     * @return 返回的是以M为单位的
     */
    public long getSDFreeSize() {
        // get Directory
        File path = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(path.getPath());
        // block data size
        long blockSize = sf.getBlockSize();
        // Current active data block size
        long freeBlocks = sf.getAvailableBlocks();

        // Converts available bytes to megabytes with integer division. For example, 1,000,000 free
        // blocks of 4096 bytes give 4,096,000,000 bytes, then 4,000,000 KB, then 3906 MB after
        // truncation. Both factors are long, so the product does not overflow.
        return (freeBlocks * blockSize) / 1024 / 1024;
    }

    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // cmdline holds the process name followed by NUL-separated arguments. trim removes
            // leading and trailing NULs because it strips every character at or below a space;
            // NULs between arguments remain.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            // An empty file makes readLine return null, which is returned as is. Read errors are
            // logged and also yield null.
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }
}
