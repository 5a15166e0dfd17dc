package com.velvitix.event;

import com.velvitix.util.Logger;

import de.greenrobot.event.EventBusException;

/**
 * greenrobot EventBus 2.2.1 under the framework's name. Screens register again when their view is
 * rebuilt (a fragment's onActivityCreated in a pager) or hold no matching method: such a register
 * is logged and skipped instead of thrown.
 */
public class EventBus extends de.greenrobot.event.EventBus {

	private static final String TAG = "EventBus";
	private static final EventBus defaultInstance = new EventBus();

	public static EventBus getDefault() {
		return defaultInstance;
	}

	@Override
	public void register(Object subscriber) {
		try {
			super.register(subscriber);
		} catch (EventBusException e) {
			Logger.e(TAG, e.getMessage());
		}
	}

	/** Subscribes the subscriber's onEvent* methods for this event type only. */
	public void register(Object subscriber, Class<?> eventType) {
		try {
			super.register(subscriber, eventType);
		} catch (EventBusException e) {
			Logger.e(TAG, e.getMessage());
		}
	}

	/** Subscribes the subscriber's methods named methodName* taking this event type. */
	public void register(Object subscriber, String methodName, Class<?> eventType) {
		try {
			super.register(subscriber, methodName, eventType);
		} catch (EventBusException e) {
			Logger.e(TAG, e.getMessage());
		}
	}

	@Override
	public void registerSticky(Object subscriber) {
		try {
			super.registerSticky(subscriber);
		} catch (EventBusException e) {
			Logger.e(TAG, e.getMessage());
		}
	}
}
