package com.app.register;

/**
 * What the register presenter calls on its view: the same calls the host's register view answers.
 */
public interface IRegisterView extends IRegisterWidgetView {
}
