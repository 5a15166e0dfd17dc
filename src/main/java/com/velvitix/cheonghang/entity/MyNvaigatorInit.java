package com.velvitix.cheonghang.entity;

/**
 * 导航引擎初始化结果事件：1 网络不可用，2 网络不能联通，4 初始化失败，5 成功
 */
public class MyNvaigatorInit {
	/**
	 * The codes are listed in the class comment. The misspelled name is kept in the getter.
	 */
	private int stauts;

	public MyNvaigatorInit(int stauts) {
		this.stauts = stauts;
	}

	public int getStauts() {
		return stauts;
	}
}
