package com.velvitix.util.netstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 网络变化广播接收器（由FTApplication注册），把连接和断开通知给登记的观察者
 */
public class NetworkStateReceiver extends BroadcastReceiver {
	private static ArrayList<NetChangeObserver> observers = new ArrayList<NetChangeObserver>();

	@Override
	public void onReceive(Context context, Intent intent) {
		NetWorkUtil.netType type = NetWorkUtil.getNetType(context);
		for (NetChangeObserver observer : new ArrayList<NetChangeObserver>(observers)) {
			if (type == NetWorkUtil.netType.noneNet) {
				observer.onDisConnect();
			} else {
				observer.onConnect(type);
			}
		}
	}

	public static void registerObserver(NetChangeObserver observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public static void removeRegisterObserver(NetChangeObserver observer) {
		observers.remove(observer);
	}
}
