/*
 * Describes the device's current network for JSON output. fromNetwork queries the connectivity
 * service, labels the active connection type, gathers local IPv4 addresses and picks a free
 * listening port. fillJson then writes these fields after the base os_type. Fields are public and
 * set directly, so an instance built by the constructor alone carries only the default port 8080.
 */
package com.lanlazo.paprika.transfer.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.lanlazo.paprika.transfer.http.HttpServerTransfer;
import com.lanlazo.paprika.transfer.network.NetworkUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NetworkDeviceInfo extends BaseDeviceInfo {
	public String networkType;
	public String bssid;
	public String[] deviceIps;
	public int listenPort;
	public NetworkDeviceInfo() {
		super();
		listenPort = 8080;
	}
    public static NetworkDeviceInfo fromNetwork(Context context) {
	    NetworkDeviceInfo info = new NetworkDeviceInfo();
	    ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

	    // When there is no connectivity service or no active network, the returned info keeps a
	    // null type, BSSID and address list and the default port 8080, because the port lookup
	    // below is never reached.
	    if (connMgr == null) {
		    return info;
	    }

	    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
	    if (networkInfo == null) {
		    return info;
	    }

	    // Interface addresses are gathered before the type check, so mobile and ethernet
	    // connections also report every local IPv4 address.
	    List<String> ips = getLocalIpv4Addresses();
	    // Connection types other than wifi, mobile and ethernet leave networkType null but still
	    // get addresses and a port.
	    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
		    WifiInfo wifiInfo = ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		    info.networkType = "wifi";
		    info.bssid = wifiInfo.getBSSID();

		    String ip = NetworkUtils.intToInetAddress(wifiInfo.getIpAddress()).getHostAddress();
		    // The Wi-Fi address goes to the front of the list, and only when interface enumeration
		    // has not already found it, so it is never listed twice.
		    if (ip != null && !ips.contains(ip)) {
			    ips.add(0, ip);
		    }
	    } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
		    info.networkType = "mobile";
	    } else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
		    info.networkType = "ethernet";
	    }

	    info.deviceIps = ips.toArray(new String[ips.size()]);
	    info.listenPort = HttpServerTransfer.findFreePort();
	    return info;
    }

	private static List<String> getLocalIpv4Addresses() {
		List<String> addresses = new ArrayList<>();
		try{
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Keeps only IPv4, non-loopback addresses. Any exception during enumeration
					// ends the scan and returns whatever was gathered so far.
					if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
						addresses.add(inetAddress.getHostAddress());
					}
				}
			}
		}catch (Exception ignore){}

		return addresses;
	}

    @Override
    public final void fillJson(JSONObject json) throws JSONException {
	    super.fillJson(json);
	    json.put("network_type", networkType);
	    json.put("bssid", bssid);
	    json.put("listen_port", listenPort);

	    // device_ip is written only for a non-empty array, so a device with no addresses produces
	    // no device_ip key rather than an empty array.
	    if (deviceIps != null && deviceIps.length > 0) {
		    JSONArray ips = new JSONArray();
		    for (String ip : deviceIps) {
			    ips.put(ip);
		    }
		    json.put("device_ip", ips);
	    }
    }
}
