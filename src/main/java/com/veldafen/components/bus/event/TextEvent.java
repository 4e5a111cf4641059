/*
 * A public, mutable text field; it differs from MessageEvent only by its class.
 */
package com.veldafen.components.bus.event;

/**
 * 带一段文本的事件，例如上传中文件的 id。
 */
public class TextEvent {

    public String text;

    public TextEvent(String text) {
        this.text = text;
    }
}
