/*
 * A public, mutable string field; the class never checks whether it holds an address.
 */
package com.veldafen.components.bus.event;

/**
 * 带一个地址或文件 id 的事件，例如下载完成的文件 id。
 */
public class UrlEvent {

    public String url;

    public UrlEvent(String url) {
        this.url = url;
    }
}
