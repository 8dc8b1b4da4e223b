/*
 * Application subclass that adds nothing beyond calling MMYApplication's onCreate.
 */
package com.s.plugin.platform;

import com.pelvodex.paymentmain.ui.MMYApplication;

public class SPlatformApplication extends MMYApplication {
	@Override
	public void onCreate() {
		super.onCreate();

		// 特殊的application,继承了MMYApplication，如果有其它逻辑可以在这里实现
	}
}
