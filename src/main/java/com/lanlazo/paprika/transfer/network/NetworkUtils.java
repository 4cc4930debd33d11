package com.lanlazo.paprika.transfer.network;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    /**
     * An IPv4 address as WifiInfo gives it: an int in network order, lowest byte first.
     */
    public static InetAddress intToInetAddress(int address) {
        byte[] bytes = {
                (byte) address,
                (byte) (address >> 8),
                (byte) (address >> 16),
                (byte) (address >> 24)
        };
        try {
            return InetAddress.getByAddress(bytes);
        } catch (UnknownHostException e) {
            throw new AssertionError(e);
        }
    }
}
