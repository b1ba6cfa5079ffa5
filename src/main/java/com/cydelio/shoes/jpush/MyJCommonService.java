/*
 * Subclass of the JPush JCommonService that only forwards construction to its parent.
 */
package com.cydelio.shoes.jpush;

import cn.jpush.android.service.JCommonService;

/**
 * 推送service
 */
public class MyJCommonService extends JCommonService {

	public MyJCommonService() {
		super();
	}

}
