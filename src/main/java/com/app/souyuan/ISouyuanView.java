/*
 * SouyuanPresenter sends each non-empty page, or an empty first page, to getDataSuccess; the end
 * of paging arrives as requestDataFinish instead.
 */
package com.app.souyuan;

import com.app.model.protocol.UsersP;
import com.app.ui.IView;

/**
 * What the search presenter and its adapter call on the search widget.
 */
public interface ISouyuanView extends IView {

	public void getDataSuccess(UsersP usersP);

	public void onAapterDataChanged();
}
