/*
 * Callbacks a presenter uses to report network trouble and a request's start, failure with a
 * message, and end.
 */
package com.app.ui;

/**
 * The calls every widget and host view answers: network state and the start and end of a request.
 */
public interface IView {

	public void netUnable();

	public void netUnablePrompt();

	public void requestDataFail(String msg);

	public void requestDataFinish();

	public void startRequestData();
}
