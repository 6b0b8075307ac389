package com.torbedor.utils.action;

/**
 * Action 观察者
 */
public abstract class ActionObserver {
	/**
	 * @param action 收到的 Action
	 */
	public abstract void onAction(Action action);

}
