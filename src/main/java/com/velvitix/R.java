package com.velvitix;

public final class R {
	public static final class anim {
		public static final int zoomin = 0x7f040007;
		public static final int zoomout = 0x7f040008;
	}
	
	public static final class drawable {
		public static final int firstdownload = 0x7f0200b9;
		public static final int ic_action_search = 0x7f0200d5;
		public static final int ic_empty = 0x7f0200f8;
		public static final int ic_error = 0x7f0200f9;
		public static final int ic_stub = 0x7f020130;
		public static final int logo_no1 = 0x7f02016a;
		public static final int message_point = 0x7f02017a;
	}
	
	public static final class id {
		public static final int imageView1 = 0x7f0a0158;
		public static final int iv_red_point = 0x7f0a035e;
		public static final int progressBar = 0x7f0a0358;
		public static final int text = 0x7f0a034b;
		public static final int tv_title = 0x7f0a035d;
	}
	
	public static final class layout {
		public static final int show_progress = 0x7f03008e;
		public static final int tab_item_layout = 0x7f030090;
	}
	
	public static final class string {
		public static final int exit_info = 0x7f07000d;
		public static final int loading_data = 0x7f070015;
		public static final int loadmore = 0x7f070014;
		public static final int no_more_data = 0x7f070016;
		public static final int nothing_data = 0x7f070017;
		public static final int refresh0 = 0x7f07000e;
		public static final int refresh1 = 0x7f07000f;
		public static final int refresh2 = 0x7f070010;
		public static final int refreshtime0 = 0x7f070011;
		public static final int refreshtime1 = 0x7f070012;
		public static final int refreshtime2 = 0x7f070013;
	}
}
