/*
 * Registration view callbacks: report success or failure, go to login, show progress, supply a
 * StartProcess.
 */
package com.app.register;

import com.app.model.StartProcess;
import com.app.ui.IView;

public interface IRegisterWidgetView extends IView{

	public void regSuccess(String msg);
	public void regFail(String msg);
	public void toLogin();
    public void showProgress(String msg);
    public StartProcess getStartProcess();
}
