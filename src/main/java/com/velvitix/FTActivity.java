/*
 * Base activity that fixes a startup order for subclasses: a pre-create hook, the platform
 * onCreate, registration with the application's activity manager, resource and field injection,
 * automatic layout lookup and then a post-create hook. The layout name comes from the module name,
 * which is derived from the class name unless set. Every setContentView variant runs view
 * injection before onAfterSetContentView. While resumed it listens for network changes through
 * NetworkStateReceiver, and it offers shortcuts to the default EventBus, a progress dialog, exit
 * toasts and starting other activities.
 */
package com.velvitix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.velvitix.event.EventBus;
import com.velvitix.util.Logger;
import com.velvitix.util.netstate.NetChangeObserver;
import com.velvitix.util.netstate.NetWorkUtil;
import com.velvitix.util.netstate.NetworkStateReceiver;
import com.velvitix.widget.FTAppExitToast;
import com.velvitix.widget.FTProgressDialog;

import java.util.Locale;

/**
 * 基础Activity，加入了EventBus，可根据注解生成布局文件
 */
public abstract class FTActivity extends FragmentActivity implements
		NetChangeObserver {

	/**
	 * 当前activity的模块名，默认为"activity_"加去掉Activity后缀的小写类名
	 */
	private String moduleName = "";
	/**
	 * 当前activity的layou布局文件名
	 */
	private String layouName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so overrides must not rely on anything the platform sets up
		// in onCreate; the default creates the progress dialog.
		onPreOnCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
		// Paired with removeActivity in onDestroy, so the manager only tracks activities between
		// those two calls.
		this.getFTApplication().getAppManager().addActivity(this);
		initActivity();
		onAfterOnCreate(savedInstanceState);
	}

	/**
	 * 得到Application对象
	 * 
	 * @return
	 */
	public FTApplication getFTApplication() {
		return (FTApplication) this.getApplication();
	}

	@Override
	protected void onPause() {
		NetworkStateReceiver.removeRegisterObserver(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The observer is registered only between onResume and onPause, so onConnect and
		// onDisConnect fire only while this activity is in the foreground.
		NetworkStateReceiver.registerObserver(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		this.getFTApplication().getAppManager().removeActivity(this);
		super.onDestroy();
	}

	// =================== 重要的方法===============//
	/**
	 * 初始化操作,super.onCreate()之前调用
	 */
	protected void onPreOnCreate(Bundle savedInstanceState) {
		ftProgressDialog = new FTProgressDialog(this,"努力加载中...");
	}

	/**
	 * 初始化操作，在onCreate()的最后调用
	 */
	protected void onAfterOnCreate(Bundle savedInstanceState) {
	}

	/**
	 * 初始化操作，super.onCreate()之后调用
	 */
	private void initActivity() {
		eventBus = EventBus.getDefault();
		// Must run before getLayouName, which falls back to the moduleName field itself rather
		// than calling getModuleName.
		getModuleName();
		getLayouName();
		// Injection happens before the layout loads, so injected resources are in place when
		// setContentView triggers view injection.
		initInjector();
		loadDefautLayout();
	}

	/**
	 * 对象构建
	 */
	private void initInjector() {
		this.getFTApplication().getInjector().injectResource(this);
		this.getFTApplication().getInjector().inject(this);
	}

	/**
	 * 加载布局文件
	 */
	private void loadDefautLayout() {
		// 加载布局文件
		int layoutid;
		// Any failure to find an ID for layouName is logged and ends here without calling
		// setContentView, leaving the subclass to set a layout itself.
		try {
			layoutid = this.getFTApplication().getLayoutLoader().getLayoutID(this.layouName);
		} catch (Exception e) {
			Logger.i("loadDefautLayout", "没有匹配的布局，请手动设置加载布局文件");
			return;
		}
		setContentView(layoutid);
	}

	/**
	 * 扩展setContentView方法，扩展View注解，super.onCreate()之后，inject view成功后调用
	 */
	@Override
	public void setContentView(int layoutResID) {
		// The content view must be set first so injectView can find the annotated views; the other
		// two overloads follow the same order.
		super.setContentView(layoutResID);
		//View注解
		this.getFTApplication().getInjector().injectView(this);
		onAfterSetContentView();
	}

	/**
	 * 扩展setContentView方法，扩展View注解，super.onCreate()之后，inject view成功后调用
	 */
	@Override
	public void setContentView(View view,
			android.view.ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		//View注解
		this.getFTApplication().getInjector().injectView(this);
		onAfterSetContentView();
	}

	/**
	 * 扩展setContentView方法，扩展View注解，super.onCreate()之后，inject view成功后调用
	 */
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		//View注解
		this.getFTApplication().getInjector().injectView(this);
		onAfterSetContentView();
	}

	/**
	 * 在super.onCreate()之后setContentView()之后，inject后调用
	 * 
	 */
	protected void onAfterSetContentView() {
	}

	/**
	 * 获取模块名，未设置时由类名生成
	 * 
	 * @return
	 */
	public String getModuleName() {
		String name = this.moduleName;
		if (name == null || name.equalsIgnoreCase("")) {
			// 去掉类名末尾的"Activity"（8个字符）
			String[] arr = this.getClass().getName().substring(0, this.getClass().getName().length() - 8).split("\\.");
			name = "activity_" + arr[arr.length - 1].toLowerCase(Locale.getDefault());
			this.moduleName = name;
		}
		return name;
	}

	/**
	 * 手动指定模块名
	 */
	public void setModuleName(String name) {
		this.moduleName = name;
	}

	/**
	 * 获取bean布局名称，未设置时使用模块名
	 * 
	 * @return
	 */
	public String getLayouName() {
		String name = this.layouName;
		if (name == null || name.equalsIgnoreCase("")) {
			// Uses the moduleName field as it stands, so the result is empty if getModuleName has
			// not run yet.
			name = this.moduleName;
			this.layouName = name;
		}
		return name;
	}

	/**
	 * 设置bean布局名字
	 * 
	 * @param layouName
	 */
	protected void setLayouName(String layouName) {
		this.layouName = layouName;
	}

	/**
	 * 返回
	 */
	public final void back() {
		this.getFTApplication().back(this);
	}

	/**
	 * 网络类型
	 * 
	 * @param type
	 */
	@Override
	public void onConnect(NetWorkUtil.netType type) {
	}

	/**
	 * 没有网络
	 */
	@Override
	public void onDisConnect() {
	}

	/**
	 * 检查网络是否可用
	 * 
	 * @return
	 */
	public Boolean isNetworkAvailable() {
		return NetWorkUtil.isNetworkConnected(this);
	}

	/**
	 * 默认的退出提示
	 */
	public void exitAppToast() {
		FTAppExitToast.getInstance().exit(this);
	}

	/**
	 * 自定的退出提示
	 * 
	 * @param string
	 */
	public void exitAppToast(String string) {
		FTAppExitToast.getInstance().exit(this, string);
	}

	/**
	 * 自定义退出提示
	 * 
	 * @param resources
	 */
	public void exitAppToast(int resources) {
		FTAppExitToast.getInstance().exit(this, resources);
	}

	/**
	 * 提示退出Dialog
	 */
	public void exitAppDialog() {
	}
	
	
	
	/**
	 * Created in onPreOnCreate; if an override skips super it stays null and the show and hide
	 * methods below do nothing.
	 */
	private FTProgressDialog ftProgressDialog;
	
	public void showProgressDialog(){
		if(ftProgressDialog!=null){
			ftProgressDialog.showProgress();
		}
	}
	
	public void hideProgressDialog(){
		if(ftProgressDialog!=null){
			ftProgressDialog.cancelProgress();
		}
	}
	
	// =================== 事件总线===============//
	private EventBus eventBus;

	public EventBus getEventBus() {
		return eventBus;
	}

	/**
	 * 注册消息事件
	 * 
	 */
	public void registerSubscriber(Object subscriber) {
		// eventBus is assigned in initActivity, so these bus helpers need onCreate to have run
		// first.
		eventBus.register(subscriber);
	}
	/**
	 * 注册粘性事件
	 * 
	 */
	public void registerStickySubscriber(Object subscriber) {
		eventBus.registerSticky(subscriber);
	}

	/**
	 * 发送消息事件
	 * 
	 */
	public void postEvent(Object event) {
		eventBus.post(event);
	}

	/**
	 * 反注册消息事件
	 * 
	 */
	public void unregisterSubscriber(Object subscriber) {
		eventBus.unregister(subscriber);
	}

	/**
	 * 消息响应事件(默认无，需要的时候重写)
	 * 
	 * @param event
	 */
	public void onEventMainThread(String event) {
	}

	// =================== Activity跳转=============//

	/**
	 * 当前Activity跳转到新Activity后当前页面finish
	 *
	 * @param cla
	 */
	public void startActivityFinish(Class cla) {
		// Finishes this activity right after starting the target, so pressing back does not return
		// to it.
		startActivity(new Intent(this, cla));
		finish();
	}
	
	/**
	 * 当前Activity传值跳转到新Activity,当前页面finish
	 *
	 * @param cla
	 */
	public void startActivityFinish(Class cla, Bundle bundle) {
		Intent intent = new Intent(this, cla);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	/**
	 * 当前Activity不做加载效果跳转
	 *
	 * @param cla
	 */
	public void startActivity(Class cla) {
		startActivity(new Intent(this, cla));
	}

	/**
	 * 当前Activity不做加载效果传值跳转
	 *
	 * @param cla
	 */
	public void startActivity(Class cla, Bundle bundle) {
		Intent intent = new Intent(this, cla);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 当前Activity销毁
	 *
	 */
	public void finishActivity() {
		finish();
	}
}
