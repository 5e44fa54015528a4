/*
 * Base type for EventBus subscribers; call receives each published value.
 */
package com.alritra.gamesdk.event;

/**
 * EventBus 订阅回调, 在发布者的线程上被调用.
 */
public abstract class EventHandler<T> {

    public abstract void call(T value);
}
