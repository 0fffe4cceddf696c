// Stand-in for SMSSDK's EventHandler: a plain stand-in so the app's code runs; not the real SDK.
package cn.smssdk;

/**
 * Receives SMSSDK results; the stand-in calls it on the main thread.
 */
public class EventHandler {

	/**
	 * @param event  SMSSDK.EVENT_...
	 * @param result SMSSDK.RESULT_COMPLETE, or an error code with a Throwable as data
	 */
	public void afterEvent(int event, int result, Object data) {
	}
}
