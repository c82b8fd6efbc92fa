/*
 * Has one method, which UserController calls with the parsed reply or with null.
 */
package com.app.controller;

/**
 * Receives a reply on the main thread; null when the request failed.
 */
public interface RequestDataCallback<T> {

	public void dataCallback(T obj);
}
