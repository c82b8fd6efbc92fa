/*
 * The calls the details presenter makes on the host: result messages for greet, follow and black
 * actions; navigation to reports, photos and the avatar; and getParamForm, whose form carries the
 * uid.
 */
package com.app.details;

import com.app.model.form.PhotoForm;
import com.app.model.form.UIDForm;
import com.app.model.protocol.UserDetailP;
import com.app.ui.IView;

/**
 * The host's side of the details widget.
 */
public interface IDetailsWidgetView extends IView {

	public void report(String uid);

	public void nickName(String name);

	public void toMorePhotos(PhotoForm form);

	public void greetSuccess(String msg);

	public void greetFail(String msg);

	public void followSuccess(String msg);

	public void followFail(String msg);

	public void blackSuccess(String msg);

	public void blackFail(String msg);

	public UIDForm getParamForm();

	public void finish();

	public void lookAvatar(UserDetailP user);

	public void closeJubaoLahei();

	public void setTitleName(String name);
}
