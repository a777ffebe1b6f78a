/*
 * Callbacks a feedback screen receives: a submission's result code and message, then completion.
 */
package com.talrator.guardsystem.ui.personal;

import com.talrator.guardsystem.ui.IBaseView;

/**
 * @ 类描述：意见反馈相关View
 */
public interface IFeedBackView extends IBaseView {

    void showSubmitResult(int rCode, String resMsg);

    void onSubmitComplete();
}
