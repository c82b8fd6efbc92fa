/*
 * The greet reply; only the shared error fields are read from it.
 */
package com.app.model.protocol;

public class GreetP extends BaseProtocol {
}
