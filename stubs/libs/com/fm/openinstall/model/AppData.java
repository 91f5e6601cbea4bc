// Stand-in for OpenInstall's AppData: the channel code and custom data carried by an install or wake-up link.
package com.fm.openinstall.model;

public class AppData {
    /**
     * Always empty, as no link is ever read.
     */
    private final String channel = "";
    private final String data = "";

    public String getChannel() {
        return channel;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AppData{channel='" + channel + "', data='" + data + "'}";
    }
}
