/*
 * Full-screen splash overlay that loads a splash ad and hides when the ad ends, fails, is turned
 * off, times out or is replaced by an overlay ad. After inflation it either closes at once, when
 * splash ads are skipped, or starts a 12-second timeout and the ad load together. Every exit goes
 * through dismiss, which blocks repeated calls, and then hide, which sets the view gone, notifies
 * the listener and releases the AdWorker. With setDeferShow the host can hold a loaded ad back
 * until onResume.
 */
package com.obraren.main.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obraren.business.utils.AdControlUtils;
import com.obraren.business.utils.LogUtils;
import com.obraren.business.utils.UserConfig;
import com.obraren.main.MainActivity;
import com.obraren.main.R;
import com.obraren.sceneadsdk.adcore.ad.listener.SimpleAdListener;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest;
import com.obraren.sceneadsdk.csjcore.TTSplashUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

import unnamed.AppConstants;
import unnamed.OverlayAdEvent;
import unnamed.SplashCloseEvent;
import unnamed.ThreadHelper;

/**
 * 闪屏开屏页
 */
public class SplashScreen extends RelativeLayout implements SplashCountTimeView.OnFinishListener {

	private ViewGroup bannerContainer;
	private InvisibleListener listener;
	private AdWorker adWorker;
	/**
	 * Set when an ad loads while deferShow is on and the host has not yet resumed; onResume then
	 * shows the ad.
	 */
	private boolean pendingShow;
	private CountDownTimer countDownTimer;
	/**
	 * closing blocks re-entry while the fade-out runs; destroyed is set by release and makes every
	 * later dismiss a no-op.
	 */
	private boolean closing = false;
	private boolean destroyed = false;
	/**
	 * 定时器时间。12秒
	 */
	private final int timeoutMillis = 12 * 1000;

	/**
	 * adLoaded stops onResume from restarting the timeout after a load; overlayShown keeps the
	 * last overlay event, so an ad that loads later is dismissed instead of shown.
	 */
	private boolean adLoaded, overlayShown, deferShow, resumed;

	public SplashScreen(Context context) {
		this(context, null);
	}

	public SplashScreen(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SplashScreen(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
		// When skipped, neither the timer nor the ad load is started.
		if (UserConfig.getInstance().isSplashAdSkipped()) {
            dismiss(true, true);
		} else {
			startCountDown();
			loadAd();
		}

	}

	private void initViews() {
		setClickable(true);
		bannerContainer = findViewById(R.id.sdk_container);
	}

	private void createTimer() {
		if (countDownTimer == null) {
			countDownTimer = new CountDownTimer(timeoutMillis, 1000) {
				@Override
				public void onFinish() {
					// On timeout the splash closes and release destroys the AdWorker even if
					// loading is still in progress.
					LogUtils.info("固真_启动流程","开屏广告加载超过：" + timeoutMillis + "毫秒，不展示");
					dismiss(true, true);
				}

				@Override
				public void onTick(long millisUntilFinished) {
				}
			};
		}
	}

	public void setDeferShow(boolean deferShow) {
		this.deferShow = deferShow;
	}

	public void onResume() {
		resumed = true;
		// An ad held back by deferShow is shown now and both flags are cleared. Otherwise, while no
		// ad has loaded, the load timeout is started again.
		if (pendingShow) {
			// The cast requires the view to sit in an Activity context.
			trackAndShow(adWorker, (Activity) this.getContext());
			pendingShow = false;
			deferShow = false;
		} else if (!adLoaded) {
			startCountDown();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Registration delivers any pending sticky OverlayAdEvent at once, so an overlay shown
		// before attach still closes the splash.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

        EventBus.getDefault().unregister(this);
        // After detach the view is marked destroyed, so later ad callbacks and timeouts do
        // nothing.
        release(true);
    }

    private void release(boolean releaseAd) {
        destroyed = true;
        if (releaseAd && bannerContainer != null) {
            bannerContainer.removeAllViews();
        }
        if (adWorker != null) {
            adWorker.destroy();
            adWorker = null;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void overlayAd(OverlayAdEvent event) {
        // The sticky event is removed so that it is not delivered again when a later subscriber
        // registers.
        EventBus.getDefault().removeStickyEvent(event);

        // Assignment and test in one step: overlayShown always takes event.shown, and only a true
        // value stops the timer and closes.
        if (overlayShown = event.shown) {
            cancelCountDown();
            dismiss(true, true);
        }
    }

    private void dismiss(final boolean releaseAd, boolean anim) {
        // Repeated triggers, for example an ad failure followed by the timeout, close the splash
        // only once.
        if (destroyed || closing || getVisibility() != VISIBLE) {
            return;
        }
        closing = true;
        // Outside MainActivity the splash hides at once with release, ignoring releaseAd and anim,
        // and posts a sticky SplashCloseEvent.
        if (!(getContext() instanceof MainActivity)) {
            hide(true);
            EventBus.getDefault().postSticky(new SplashCloseEvent());

        } else if (anim) {
            // Fades to transparent over 500 ms; hide runs when the animation ends.
            animate().setDuration(500).alpha(0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            hide(releaseAd);
                        }
                    })
                    .start();
        } else {
            hide(releaseAd);
        }
    }

	private void hide(final boolean releaseAd) {
		setVisibility(GONE);
		ThreadHelper.runOnUi(() -> {
			SplashScreen.this.notifyInvisible();
		});
		// release sets destroyed even when releaseAd is false; in that case the ad views stay in
		// the container but the worker is still destroyed.
		release(releaseAd);
		// Only closing is reset; destroyed stays true, so this view never closes twice.
		closing = false;
	}

	private void notifyInvisible() {
		if (listener != null) {
			listener.onSplashScreenInVisible();
		}
	}

	public void setInvisibleListener(InvisibleListener listener) {
		this.listener = listener;
	}

	@Override
	public void onFinish() {
		dismiss(true, true);
	}

    public interface InvisibleListener {
        void onSplashScreenInVisible();
    }

	private void loadAd() {
        // When the control policy turns splash ads off, the timer started in onFinishInflate is
        // cancelled and the splash closes without creating an AdWorker.
        if (AdControlUtils.isSplashAdClosed(true)) {
            LogUtils.info("固真_开屏广告控制","控制策略关闭开屏广告");
            cancelCountDown();
            dismiss(true,true);
            return;
        }

        AdWorkerParams adWorkerParams = new AdWorkerParams();
		adWorkerParams.setBannerContainer(bannerContainer);
		adWorkerParams.setShouldShowTTSplashAnim(true);
		adWorkerParams.setAdScene("开屏");
		adWorker = new AdWorker(getContext(), new SceneAdRequest(AppConstants.SPLASH_AD_POSITION), adWorkerParams, new SimpleAdListener() {

			boolean clicked = false;

			@Override
			public void onAdLoaded() {
				LogUtils.debug("SplashScreen", "onAdLoaded");
				cancelCountDown();
				// The timer is already cancelled, so a load arriving after the splash closed only
				// stops the timer.
				if (destroyed || closing) {
					return;
				}
				// A loaded ad is dismissed rather than shown if an overlay ad was shown or the
				// config now skips or disables splash ads.
				if (overlayShown || UserConfig.getInstance().isSplashAdSkipped() || !UserConfig.getInstance().isSplashAdEnabled()) {
					dismiss(true, true);
				} else if (deferShow && !resumed) {
					pendingShow = true;
				} else {
					trackAndShow(adWorker, (Activity) getContext());
				}
				// Set on every branch that reaches here, including dismissal, so onResume no
				// longer restarts the timeout.
				adLoaded = true;
			}

			@Override
			public void onAdFailed(String reason) {
				LogUtils.debug("SplashScreen", "onAdFailed,msg="+reason);
				cancelCountDown();
				dismiss(true, true);
			}


			@Override
			public void onAdShowFailed() {
				LogUtils.debug("SplashScreen", "onAdShowFailed");
				dismiss(true, true);
			}


			@Override
			public void onAdClicked() {
				clicked = true;

			}

			@Override
			public void onAdClosed() {
				checkAdClose();
			}

			@Override
			public void onVideoFinish() {
				checkAdClose();
			}

			@Override
			public void onSkippedVideo() {
				checkAdClose();
			}

			private void checkAdClose() {
				LogUtils.debug("SplashScreen", "checkAdClose");
				// Example: a CSJ ad with click-eye support gives releaseAd false and keeps its
				// views in the container; any other source gives true and clears the container.
				boolean releaseAd = !isCsjAd() || !TTSplashUtil.isSupportSplashClickEye();
				dismiss(releaseAd, true);
			}

			private boolean isCsjAd() {
				return adWorker != null && adWorker.getAdInfo() != null
						&& "CSJ".equals(adWorker.getAdInfo().getAdSource());
			}
		});
		trackPrepare(adWorker);
	}

	/**
	 * 开始加载广告数据
	 */
	private void trackPrepare(AdWorker adWorker) {
		// The prepare event is tracked before load, and the get event before show in trackAndShow.
		adWorker.trackMPrepare();
		adWorker.load();
		LogUtils.debug("SplashScreen", "trackMPrepare()");
	}

	private void trackAndShow(AdWorker adWorker, Activity activity) {
		adWorker.trackMGet();
		adWorker.show(activity);
		LogUtils.debug("SplashScreen", "trackMGet()");
	}

	/**
	 * 启动广告加载超时计时器
	 */
	private void startCountDown() {
		// The timer is created on first use; because cancelCountDown also clears the field, a
		// restart after a cancel builds a fresh timer.
		if (countDownTimer == null) {
			createTimer();
		}
		countDownTimer.start();
	}

	/**
	 * 取消计时器
	 */
	public void cancelCountDown() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			// Clearing the field lets startCountDown create a new timer, for example when onResume
			// restarts the timeout.
			countDownTimer = null;
		}
	}
}
