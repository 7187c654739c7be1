package com.wm.common.widget;

import android.view.View;

/**发现界面插件服务接口
 * 
 *
 */
public interface IWidgetManager {

	/**
	 * 销毁
	 */
	void onRemove();
	
	/**
	 * 获取插件界面
	 * @return
	 */
	View getRootView();

	/**
	 * 添加对象
	 * @param id
	 */
	void onAdd(int id);

	/* 暂停 */
	public void launcherOnPause();

	/* 恢复 */
	public void launcherOnResume();
	
	/* 开始 */
	public void launcherOnStart();
	
	/* 停止 */
	public void launcherOnStop();
	
	/* 销毁 */
	public void launcherOnDestroy();
	
	/* 开始进入动画 */
	public void startEntryAnimation();

	/* 开始退出动画 */
	public void startExitAnimation();
	
}
