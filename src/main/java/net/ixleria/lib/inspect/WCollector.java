/*
 * Fills the collector hooks from the WiFi DHCP data, which is read once in the constructor, so
 * later calls report the state at construction. getIp performs a blocking host lookup. myRun wraps
 * body building between onCollect and collectEnd.
 */
package net.ixleria.lib.inspect;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class WCollector extends AbsCollector{
    /** 用于获取WiFi下的IP及DNS */
    private WifiManager mWifiManager;
    private DhcpInfo mDhcpInfo;

    WCollector(Context context){
        super(context);

        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        mDhcpInfo = mWifiManager.getDhcpInfo();
    }

    @Override
    protected String getLocalIp() {
        return intToIp(mDhcpInfo.ipAddress);
    }

    @Override
    protected String getIp(DOMAIN dns) {
        /** 解析该域名的IP（在收集线程中运行）；解析失败时为空 */
        try {
            // A failed lookup yields an empty string in the JSON instead of an error.
            return InetAddress.getByName(dns.getDomainValue(dns)).getHostAddress();
        } catch (UnknownHostException e) {
            return "";
        }
    }

    @Override
    protected String getDns() {
        return intToIp(mDhcpInfo.dns1)+","+intToIp(mDhcpInfo.dns2);
    }

    @Override
    protected String myRun() {
        mViewer.onCollect();
        String content = comPostContent();
        mViewer.collectEnd();
        return content;
    }
}
