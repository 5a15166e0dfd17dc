package com.velvitix.util.netstate;

/**
 * 通过NetStateReceiver监听网络变化时，每收到一次网络连接改变的时候就会回调NetEvent方法
 * @see NetStateReceiver
 *
 */
public interface NetChangeObserver {

	
	/**网络连接连接时在主线程里执行*/
	public void onConnect(NetWorkUtil.netType type);
	
	/**网络连接断开时在主线程里执行*/
	public void onDisConnect();
}
