/*
 * Adds to the widget view a call that delivers a loaded user, and a hook for VIP listeners.
 */
package com.app.details;

import com.app.model.protocol.UserDetailP;

/**
 * What the details presenter calls on its view.
 */
public interface IDetailsView extends IDetailsWidgetView {

	public void dataChange(UserDetailP user);

	public void addVipListener();
}
