/*
 * A public, mutable text field; null is accepted as it is.
 */
package com.veldafen.components.bus.event;

/**
 * 带一段文本的消息，例如上传成功的文件类型代码。
 */
public class MessageEvent {

    public String text;

    public MessageEvent(String text) {
        this.text = text;
    }
}
