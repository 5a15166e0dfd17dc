/*
 * Base fragment that, on creation, keeps the application singleton in a public field for
 * subclasses.
 */
package com.velvitix.cheonghang.fragments;

import android.os.Bundle;

import com.velvitix.FTFragment;
import com.velvitix.cheonghang.app.MyApplication;

public class BaseFragment extends FTFragment {
	public MyApplication myApplication;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApplication = MyApplication.getInstance();
	}
}
