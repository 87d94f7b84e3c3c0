/*
 * Subclasses MediaPlayer so that callbacks firing before a caller registers its listeners are not
 * lost. The constructor gives one dispatcher to the superclass for all five callback kinds, and
 * the overridden setters only change which client listener that dispatcher forwards to. When a
 * callback arrives with no client listener, the dispatcher keeps the latest event of that kind. It
 * replays that event as soon as a non-null listener is set, then drops it. release() releases the
 * native player first and then clears the client listeners.
 */
package unnamed;

import android.media.MediaPlayer;

import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

/**
 * 抽离出Listener设置时的相关处理，避免创建MediaPlayer时Listener为空导致丢失关键时机相关回调
 */
public class BufferedMediaPlayer extends MediaPlayer {
	/**
	 * The single object registered with the superclass for the player's whole life; the client
	 * listeners are held inside it.
	 */
	private final ListenerDispatcher dispatcher = new ListenerDispatcher();

	/**
	 * Registering in the constructor happens before any setDataSource or prepareAsync call, so no
	 * early callback can reach the superclass with no listener attached.
	 */
	public BufferedMediaPlayer() {
		super.setOnBufferingUpdateListener(dispatcher);
		super.setOnCompletionListener(dispatcher);
		super.setOnVideoSizeChangedListener(dispatcher);
		super.setOnErrorListener(dispatcher);
		super.setOnPreparedListener(dispatcher);
	}

	/**
	 * None of the setters call super, so the dispatcher stays the superclass listener; passing
	 * null only clears the client side, and later events of that kind are buffered again.
	 */
	@Override
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		dispatcher.setBufferingListener(listener);
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		dispatcher.setCompletionListener(listener);
	}

	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
		dispatcher.setPreparedListener(listener);
	}

	@Override
	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		dispatcher.setVideoSizeListener(listener);
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		dispatcher.setErrorListener(listener);
	}

	/**
	 * Client listeners are dropped after the native player is released, so the dispatcher no
	 * longer holds references to them.
	 */
	@Override
	public void release() {
		super.release();
		dispatcher.releaseListeners();
	}

	/**
	 * Holds a buffered buffering-percent callback; the dispatcher writes the fields and reads them
	 * back on replay.
	 */
	private static final class BufferingEvent extends PlayerEvent {
		private int percent;
	}

	private static final class ErrorEvent extends PlayerEvent {
		private int what;
		private int extra;
	}

	private static final class VideoSizeEvent extends PlayerEvent {
		private int width;
		private int height;
	}

	/**
	 * Base event holding only the player, which is all that completion and prepared callbacks
	 * carry.
	 */
	private static class PlayerEvent {
		protected MediaPlayer player;
	}

	private static final class ListenerDispatcher implements OnBufferingUpdateListener, OnCompletionListener, OnErrorListener, OnPreparedListener, OnVideoSizeChangedListener {
		private OnBufferingUpdateListener bufferingListener;
		private OnCompletionListener completionListener;
		private OnPreparedListener preparedListener;
		private OnVideoSizeChangedListener videoSizeListener;
		private OnErrorListener errorListener;

		/**
		 * Each pending slot holds at most one event: a later callback of the same kind overwrites
		 * the earlier one instead of queueing. For example, if buffering reports 20 and then 45
		 * with no listener, only 45 is replayed.
		 */
		private PlayerEvent pendingCompletion;
		private PlayerEvent pendingPrepared;
		private BufferingEvent pendingBuffering;
		private VideoSizeEvent pendingVideoSize;
		private ErrorEvent pendingError;

		/**
		 * The replay runs synchronously inside the setter on the caller's thread, and then the
		 * slot is cleared so a second setter call does not deliver the event again.
		 */
		private void setBufferingListener(OnBufferingUpdateListener listener) {
			bufferingListener = listener;
			if (listener != null && pendingBuffering != null) {
				listener.onBufferingUpdate(pendingBuffering.player, pendingBuffering.percent);
				pendingBuffering = null;
			}
		}

		private void setCompletionListener(OnCompletionListener listener) {
			completionListener = listener;
			if (listener != null && pendingCompletion != null) {
				listener.onCompletion(pendingCompletion.player);
				pendingCompletion = null;
			}
		}

		private void setPreparedListener(OnPreparedListener listener) {
			preparedListener = listener;
			if (listener != null && pendingPrepared != null) {
				listener.onPrepared(pendingPrepared.player);
				pendingPrepared = null;
			}
		}

		private void setVideoSizeListener(OnVideoSizeChangedListener listener) {
			videoSizeListener = listener;
			if (listener != null && pendingVideoSize != null) {
				listener.onVideoSizeChanged(pendingVideoSize.player, pendingVideoSize.width, pendingVideoSize.height);
				pendingVideoSize = null;
			}
		}

		private void setErrorListener(OnErrorListener listener) {
			errorListener = listener;
			if (listener != null && pendingError != null) {
				listener.onError(pendingError.player, pendingError.what, pendingError.extra);
				pendingError = null;
			}
		}

		/**
		 * Each callback either forwards or buffers, never both; once created, the pending object
		 * is reused and only its fields are overwritten.
		 */
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			if (bufferingListener != null) {
				bufferingListener.onBufferingUpdate(mp, percent);
			} else {
				if (pendingBuffering == null) {
					pendingBuffering = new BufferingEvent();
				}
				pendingBuffering.player = mp;
				pendingBuffering.percent = percent;
			}
            LogUtils.logi(null,StringLookup.lookupText("") + percent);
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			if (completionListener != null) {
				completionListener.onCompletion(mp);
			} else {
				if (pendingCompletion == null) {
					pendingCompletion = new PlayerEvent();
				}
				pendingCompletion.player = mp;
			}
            LogUtils.logi(null,StringLookup.lookupText(""));
		}

		/**
		 * Logs before dispatching. With a listener, its return value is passed through; otherwise
		 * the error is buffered and false is returned, which under MediaPlayer's contract leads
		 * the framework to report completion next.
		 */
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
            LogUtils.logi(null,StringLookup.lookupText("") + what + StringLookup.lookupText("") + extra);

            if (errorListener != null) {
				return errorListener.onError(mp, what, extra);
			}
			if (pendingError == null) {
				pendingError = new ErrorEvent();
			}
			pendingError.player = mp;
			pendingError.what = what;
			pendingError.extra = extra;
			return false;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			if (preparedListener != null) {
				preparedListener.onPrepared(mp);
			} else {
				if (pendingPrepared == null) {
					pendingPrepared = new PlayerEvent();
				}
				pendingPrepared.player = mp;
			}
            LogUtils.logi(null,StringLookup.lookupText(""));
		}

		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			if (videoSizeListener != null) {
				videoSizeListener.onVideoSizeChanged(mp, width, height);
			} else {
				if (pendingVideoSize == null) {
					pendingVideoSize = new VideoSizeEvent();
				}
				pendingVideoSize.player = mp;
				pendingVideoSize.width = width;
				pendingVideoSize.height = height;
			}
            LogUtils.logi(null,StringLookup.lookupText("") + width + StringLookup.lookupText("") + height);
		}
        /**
         * Called from release(). After this, any callback that still arrives is buffered instead
         * of forwarded.
         */
        private void releaseListeners() {
            bufferingListener = null;
            errorListener = null;
            preparedListener = null;
            completionListener = null;
            videoSizeListener = null;
            LogUtils.logi(null,StringLookup.lookupText(""));
        }
    }
}
