/*
 * Runs a network probe: a subclass gathers the local IP, the DNS servers and the resolved IPs of
 * three fixed host names, and this class packs them with a hashed event id into JSON and posts it.
 * startCollect stores the presenter and submits one task to a per-instance cached pool. That task
 * runs the subclass's myRun, which builds the body through comPostContent. It then hands the body
 * to NetworkManager, whose callbacks end in presenter.onPost or presenter.postEnd. The event id is
 * regenerated every time comPostContent runs.
 */
package net.ixleria.lib.inspect;

import android.content.Context;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.lib.net.NetworkManager;
import net.ixleria.lib.net.Utils.CommonUtil;

/**
 * 拨测客户端<br>
 * 收取IP、DNS及事件标识（md5加密）<br>
 * 向服务器提交上述信息<br>
 * 信息收集由子类实现<br>
 * 外部使用：生成实例，启动收集并传入界面层（收集、上报UI显示）<br>
 * 界面层主要实现：信息收集中，信息上报中，最后拨测结果
 */
public abstract class AbsCollector {
    public static final String URL_POST = "http://analysis.inspect.example/check";
    /**
     * Holds null until comPostContent has run at least once; after that it holds the id of the
     * most recent body.
     */
    private String mEventId;

    protected Context mContext;
    protected IPresenter mViewer;
    private ExecutorService mCachedThreadPool;
    enum DOMAIN{
        MOBI("mobi.inspect.example"),
        WWW("www.inspect.example"),
        FMS("fms.inspect.example");
        private String mDomainValue;
        DOMAIN(String s) {
            this.mDomainValue = s;
        }
        /**
         * Returns the value of the argument, not of the receiver, so callers pass the same
         * constant twice.
         */
        public String getDomainValue(DOMAIN domain){
            return domain.mDomainValue;
        };
    }

    AbsCollector(Context context){
        mContext = context;
        mCachedThreadPool = Executors.newCachedThreadPool(); // 有空闲线程则复用，否则新建
    }

    // 拼接上报的json内容
    public String comPostContent() {
        // getDns is called once for each host, so the same DNS pair is repeated three times.
        // Values are spliced in without JSON escaping, so none may contain a quote or a backslash.
        return "{\"event_id\":\""+getEventId(mContext)+"\",\"local_ip\":\""+getLocalIp()+"\",\"mobi_dns\":\""+getDns()+"\",\"mobi_ip\":\""+getIp(DOMAIN.MOBI)+"\",\"www_dns\":\""+getDns()+"\",\"www_ip\":\""+getIp(DOMAIN.WWW)+"\",\"fms_dns\":\""+getDns()+"\",\"fms_ip\":\""+getIp(DOMAIN.FMS)+"\"}";
    }

    /**
     * 设置界面层，并在线程池中收集信息后上报
     */
    public void startCollect(IPresenter iPresenter) {
        // Set before the task is submitted, because myRun reads mViewer; the callbacks below use presenter.
        this.mViewer = iPresenter;
        final IPresenter presenter = iPresenter;
        // The task runs on a pool thread, so myRun and the host lookups in it do not block the
        // caller.
        mCachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                String content = myRun();
                Log.i("IpCollector/AbsCollector", content);
                NetworkManager.getInstance(mContext)
                        .asyncPostRequest(URL_POST,
                                content,
                                new JSONInterpret() {
                                    // postEnd is the completion callback: (null, text) for no
                                    // network or a server reply, and (exception, null) for a
                                    // network failure.
                                    @Override
                                    public void noNetwork() {
                                        presenter.postEnd(null,"无网络");
                                    }

                                    @Override
                                    public void networkException(NetworkException e) {
                                        presenter.postEnd(e,null);
                                    }

                                    @Override
                                    public void launchProgress() {
                                        presenter.onPost();
                                    }

                                    @Override
                                    public void cancelProgress() {

                                    }

                                    @Override
                                    public void interpret(String s) {
                                        Log.i("IpCollector/AbsCollector",s);
                                        presenter.postEnd(null,s);
                                    }

                                    @Override
                                    public void sidInvalid() {

                                    }
                                });
            }
        });
    }

    public String getEventId() {
        return mEventId;
    }

    private String getEventId(Context context) {
        // Hashes the device id with the current time in milliseconds, so two calls in different
        // milliseconds give different ids.
        mEventId = Md5(CommonUtil.getDeviceID(context)+String.valueOf(System.currentTimeMillis()));
        return mEventId;
    }

    /**
     * @return IP地址
     */
    public String intToIp(int i) {

        return (i & 0xFF ) + "." +
                ((i >> 8 ) & 0xFF) + "." +
                ((i >> 16 ) & 0xFF) + "." +
                ( i >> 24 & 0xFF) ;
    }
    /**
     * Returns 16 hex characters, which are characters 8 to 23 of the 32-character digest, or null
     * if MD5 is unavailable. Text is encoded with the platform default charset.
     */
    public String Md5(String text) {
        String md5Str=null;
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update(text.getBytes());
            byte[] digestData = md5.digest();
            StringBuffer sb = new StringBuffer("");
            for(int i = 0; i < digestData.length; i++) {
                int v = digestData[i];
                // Maps a signed byte to 0–255 and pads it to two digits: byte -1 becomes 255 and
                // "ff", and 5 becomes "05".
                if (v < 0)
                    v += 256;
                if (v < 16)
                    sb.append("0");
                sb.append(Integer.toHexString(v));
            }
            md5Str = sb.toString().substring(8, 24);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5Str;
    }


    /**
     * 具体收集数据（IP DNS等）及封装json，由子类实现<br>
     */
    protected abstract String myRun();
    /**
     * These three hooks are called from comPostContent; getIp is called once for each DOMAIN.
     */
    protected abstract String getLocalIp();
    protected abstract String getIp(DOMAIN dns);
    protected abstract String getDns();
}
