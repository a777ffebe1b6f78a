package com.talrator.guardsystem.ui.personal;

import com.talrator.guardsystem.ui.IBaseView;

/**
 * @ 类描述：个人中心相关View
 */
public interface IPersonalView extends IBaseView {

}
