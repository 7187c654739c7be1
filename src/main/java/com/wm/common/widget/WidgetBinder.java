package com.wm.common.widget;

import android.os.Binder;

/**
 * 插件绑定器，提供给launcher绑定
 * 
 * 
 */
public abstract class WidgetBinder extends Binder {

	/**
	 * 获取添加到发现界面的插件管理接口
	 * @return
	 */
	public abstract IWidgetManager getService();

}
