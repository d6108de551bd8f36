/**
 * Small working replacement for the xUtils library, written from this project's callers:
 * the request callback types.
 */
package org.xutils.common;

public interface Callback {

	public interface CommonCallback<ResultType> extends Callback {

		void onSuccess(ResultType result);

		void onError(Throwable ex, boolean isOnCallback);

		void onCancelled(CancelledException cex);

		void onFinished();
	}

	public static class CancelledException extends RuntimeException {

		public CancelledException(String detailMessage) {
			super(detailMessage);
		}
	}
}
