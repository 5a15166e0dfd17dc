/*
 * Checks the two typed forms of EventBus.register: by event class, where only handlers for that
 * class receive events, and by method name plus class. Each test idles the main looper before
 * checking what arrived and unregisters its subscriber afterwards.
 */
package com.velvitix.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventBusTest {

	/**
	 * Records every event it receives. It has handlers for String and Integer and a separately
	 * named method for Long, so the list shows which handlers were called.
	 */
	public static class Subscriber {
		final List<Object> received = new ArrayList<Object>();

		public void onEventMainThread(String event) {
			received.add(event);
		}

		public void onEventMainThread(Integer event) {
			received.add(event);
		}

		public void RefreshRoute(Long event) {
			received.add(event);
		}
	}

	@Test
	public void registerWithTypeReceivesOnlyThatType() {
		Subscriber subscriber = new Subscriber();
		EventBus.getDefault().register(subscriber, Integer.class);
		// A screen registering again when its view is rebuilt must not crash.
		EventBus.getDefault().register(subscriber, Integer.class);
		EventBus.getDefault().post("refresh");
		EventBus.getDefault().post(7);
		shadowOf(Looper.getMainLooper()).idle();
		EventBus.getDefault().unregister(subscriber);
		// With registration for Integer only, the String post is dropped, and the doubled register
		// still delivers 7 just once.
		assertEquals(1, subscriber.received.size());
		assertEquals(7, subscriber.received.get(0));
	}

	@Test
	public void registerWithMethodNameCallsThatMethod() {
		Subscriber subscriber = new Subscriber();
		EventBus.getDefault().register(subscriber, "RefreshRoute", Long.class);
		EventBus.getDefault().post(3L);
		EventBus.getDefault().post("refresh");
		shadowOf(Looper.getMainLooper()).idle();
		EventBus.getDefault().unregister(subscriber);
		// Only RefreshRoute receives the Long; the String handler was never registered, so
		// "refresh" is ignored.
		assertEquals(1, subscriber.received.size());
		assertEquals(3L, subscriber.received.get(0));
	}
}
