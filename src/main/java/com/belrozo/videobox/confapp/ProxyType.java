/*
 * Int codes for the proxy protocol, where 0 means a direct connection.
 */
package com.belrozo.videobox.confapp;

/**
 * 
 * proxy type
 */
public interface ProxyType {
    int ProxyType_DIRECT = 0;
    int ProxyType_HTTP   = 1;
    int ProxyType_SOCKS4 = 2;
    int ProxyType_SOCKS5 = 3;
    int ProxyType_HTTPS  = 4;
}
