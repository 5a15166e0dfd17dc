package com.velvitix.util.log;

/**
 * 提供操作日志功能。封装Android的日志输出功能，方便统一控制日志输出数量和格式等。
 * @see #v(String, String)
 * @see #i(String, String)
 * @see #d(String, String)
 * @see #w(String, String)
 * @see #e(String, String)
 * @see #e(String, Exception)
 * @see #e(String, String, Exception)
 * @see #s(String, String)
 *
 */
public interface ILogger {
	/** 重要级别：非常低*/
	static final int VERBOSE  = 2;
	/** 重要级别：低*/
	static final int DEBUG    = 3;
	/** 重要级别：中*/
	static final int INFO     = 4;
	/** 重要级别：较高*/
	static final int WARN     = 5;
	/** 重要级别：高*/
	static final int ERROR    = 6;
	/** 重要级别：最高*/
	static final int ASSERT   = 7;
	
	/**
	 * Levels 2 to 7 share the values of android.util.Log's priorities. OUT is one above ASSERT, so
	 * it ranks above every Android level.
	 */
	static final int OUT	  = 8;
	
	/**
	 * LOG提供的VERBOSE级别的日志功能的封装，发送一个日志消息带有关键级别的VERBOSE
	 * @param tag	用来识别日志消息的来源的标签。这通常是呼叫的类。
	 * @param msg	信息
	 */
	public void v(String tag, String msg);
	/**
	 * LOG提供的INFO级别的日志功能的封装，发送一个日志消息带有关键级别的INFO
	 * @param tag	用来识别日志消息的来源的标签。这通常是呼叫的类。
	 * @param msg	信息
	 */
	public void i(String tag, String msg);
	/**
	 * LOG提供的DEBUG级别的日志功能的封装，发送一个日志消息带有关键级别的DEBUG
	 * @param tag	用来识别日志消息的来源的标签。这通常是呼叫的类。
	 * @param msg	信息
	 */
	public void d(String tag, String msg);
	/**
	 * LOG提供的WARN级别的日志功能的封装，发送一个日志消息带有关键级别的WARN
	 * @param tag	用来识别日志消息的来源的标签。这通常是呼叫的类。
	 * @param msg	信息
	 */
	public void w(String tag, String msg);
	/**
	 * LOG提供的ERROR级别的日志功能的封装，发送一个日志消息带有关键级别的ERROR
	 * @param tag	用来识别日志消息的来源的标签。这通常是呼叫的类。
	 * @param msg	信息
	 */
	public void e(String tag, String msg);
	/**
	 * LOG提供的ERROR级别的日志功能的封装，发送一个日志消息带有关键级别的ERROR
	 * @param tag	用来识别日志消息的来源的标签。这通常是呼叫的类。
	 * @param ex	异常
	 */
	public void e(String tag, Exception ex);
	/**
	 * LOG提供的ERROR级别的日志功能的封装，发送一个日志消息带有关键级别的ERROR
	 * @param tag	用来识别日志消息的来源的标签。这通常是呼叫的类。
	 * @param msg	信息
	 * @param ex	异常
	 */
	public void e(String tag, String msg, Exception ex);
	/**
	 * 输出一条日志消息
	 * @param tag	用来识别日志消息的来源的标签。这通常是呼叫的类。
	 * @param msg	信息
	 */
	public void s(String tag, String msg);
}
