/*
 * Stand-in for the SMS verification SDK's result callback (not on any package registry); see
 * SMSSDK in this folder.
 */
package cn.smssdk;

public abstract class EventHandler {
	public abstract void afterEvent(int event, int result, Object data);
}
