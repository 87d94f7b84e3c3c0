/*
 * Callback that delivers a result code together with an error message.
 */
package unnamed;

/**
 * @描述: 结果回调
 */
public interface ResultCallback {

	void onResult(int code, String error);

}
