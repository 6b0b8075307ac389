/*
 * Declares one query for the current network type, for whatever component can determine it.
 */
package com.torbedor.net;

public interface INetWork {
    /**
     * @return HTTP.NET_TYPE_*
     */
    int getNetWorkType();
}
