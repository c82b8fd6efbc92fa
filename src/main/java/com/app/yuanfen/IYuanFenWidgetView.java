/*
 * Host-side calls for greet results and a province change, added to IView's calls.
 */
package com.app.yuanfen;

import com.app.ui.IView;

/**
 * The host's side of the cards widget.
 */
public interface IYuanFenWidgetView extends IView {

	public void greetSuccess(String msg);

	public void greetFail(String msg);

	public void changeProvinces(String province);
}
