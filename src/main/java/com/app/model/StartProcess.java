/*
 * The host implements this and hands it to AppController.setStartProcess.
 */
package com.app.model;

/**
 * What the host runs after a registration, handed in by the host.
 */
public interface StartProcess {

	public void start();

	public void afterRegister(int sex);
}
