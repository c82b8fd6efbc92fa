/*
 * Hands out one shared user controller, made on the first request, and a new image controller on
 * every call, so each caller keeps its own error drawable.
 */
package com.app.controller;

public class ControllerFactory {
	private static IUserController userController = null;

	public static IUserController getUserController() {
		if (userController == null) {
			userController = new UserController();
		}
		return userController;
	}

	public static IImageController getImageController(int errorImgRes) {
		return new ImageController(errorImgRes);
	}
}
