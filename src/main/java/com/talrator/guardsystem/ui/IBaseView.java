package com.talrator.guardsystem.ui;

/**
 * Feedback a presenter asks for. Activities and fragments implement these.
 */
public interface IBaseView {
	/**显示 Toast 提示*/
	void showToast(String msg);
	
	/**显示警告性提示*/
	void showWarning(String warningText);
	
	/**显示加载框*/
	void showProgress(String msg);
	
	/**关闭加载框*/
	void dismissProgress();
	
	/**显示提示信息*/
	void showTip(String msg);
	
}
