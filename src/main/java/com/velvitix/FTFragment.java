/*
 * Base fragment that forwards navigation to its host activity and gives the same default EventBus
 * helpers as that activity.
 */
package com.velvitix;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velvitix.event.EventBus;

/**
 * 基类Fragment
 *
 */
public class FTFragment extends Fragment{
	private FTActivity ftActivity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Casts the host, so the fragment must sit in an FTActivity; the navigation methods below
		// use this field and need onCreate to have run.
		ftActivity = (FTActivity)getActivity();
		// Same default instance as FTActivity uses, so events posted here reach subscribers
		// registered there.
		eventBus = EventBus.getDefault();
	}
	
	public void startActivityFinish(Class cla){
		ftActivity.startActivity(cla);
		ftActivity.finishActivity();
	}
	
	/**
	 * Calls the host's startActivityFinish, which already finishes it, then finishActivity on the
	 * same host.
	 */
	public void startActivityFinish(Class cla,Bundle bundle){
		ftActivity.startActivityFinish(cla, bundle);
		ftActivity.finishActivity();
	}
	
	/**
	 * 当前Activity不做加载效果跳转
	 *
	 * @param cla
	 */
	public void startActivity(Class cla){
		ftActivity.startActivity(cla);
	}
	
	/**
	 * 当前Activity不做加载效果传值跳转
	 *
	 * @param cla
	 */
	public void startActivity(Class cla, Bundle bundle){
		ftActivity.startActivity(cla, bundle);
	}
	
	//事件总线
	private EventBus eventBus;
	
	public EventBus getEventBus() {
		return eventBus;
	}
	
	/**
	 * 注册消息事件
	 * @param subscriber
	 */
	public void registerSubscriber(Object subscriber) {
		eventBus.register(subscriber);
	}
	
	/**
	 * 注册粘性事件
	 * @param subscriber
	 */
	public void registerStickySubscriber(Object subscriber) {
		eventBus.registerSticky(subscriber);
	}

	/**
	 * 发送消息事件
	 * @param event
	 */
	public void postEvent(Object event) {
		eventBus.post(event);
	}                 
	
	/**
	 * 反注册消息事件
	 * @param subscriber
	 */
	public void unregisterSubscriber(Object subscriber) {
		eventBus.unregister(subscriber);
	}
	
}
