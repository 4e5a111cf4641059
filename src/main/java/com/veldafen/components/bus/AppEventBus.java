/*
 * The register, unregister and post contract that EventBus implements for subscribers and
 * publishers.
 */
package com.veldafen.components.bus;

/**
 * 事件总线的接口，唯一的实现是 {@link EventBus}。
 */
public interface AppEventBus {

    void register(Object subscriber);

    void unregister(Object subscriber);

    void post(Object event);
}
