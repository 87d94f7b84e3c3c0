/*
 * Base dialog that fills the window and plays an enter animation on its content each time it
 * starts, and an exit animation before it actually closes. Subclasses supply the layout and an
 * init hook that runs after the content view is in place. dismiss is routed through the exit
 * animation, whose end listener performs the real dismiss, while callDismiss and
 * dismissNoAnimation close at once. Clicks on the empty area of the content root cancel the dialog
 * when both cancel flags allow it.
 */
package com.obraren.business.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatDialog;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.obraren.business.R;

public abstract class AnimationDialog extends AppCompatDialog {

    /**
     * 对话窗口的布局根视图组
     */
    protected ViewGroup mDialogView;

    /**
     * 对话窗口是否可取消
     */
    protected boolean mOnCancelable = true;

    /**
     * 对话窗口外部是否可取消
     */
    protected boolean mCanceledOnTouchOutside = true;

    private AnimationSet mAnimIn;
    private AnimationSet mAnimOut;

    public AnimationDialog(Context context) {
        this(context, R.style.common_animation_dialog);
    }

    public AnimationDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These overridable getters run inside the constructor, before any subclass field
        // initializers, and the loaded animation must have a set as its root or the cast fails.
        mAnimIn = getInAnimation();
        mAnimOut = getOutAnimation();
        initAnimListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the content frame already holds its children when the loop
        // below marks them clickable.
        setContentView(getLayoutResource());
        if (getWindow() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
            mDialogView.setPadding(0,0,0,0);
            // Only children present now are marked; views added to the root later do not stop a
            // click from reaching the root.
            for (int i = 0;i<mDialogView.getChildCount();i++){
                //子视图自行消费点击，只有点击根布局空白处才会触发取消
                mDialogView.getChildAt(i).setClickable(true);
            }
            mDialogView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // All three conditions must hold, and setCancelable(false) also clears the
                    // outside flag, so it alone disables this path.
                    if(mOnCancelable && mCanceledOnTouchOutside && isShowing()){
                        cancel();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });
        }
        super.onCreate(savedInstanceState);
        // Passes the field back through the override so the platform setting matches it.
        setCanceledOnTouchOutside(mCanceledOnTouchOutside);

        // Cancel goes through dismiss, so back presses and outside taps also play the exit
        // animation.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismiss();
            }
        });

        init();
    }

    @Override
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        super.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mCanceledOnTouchOutside = canceledOnTouchOutside;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        mOnCancelable = cancelable;
        // Turning cancel off also turns off outside cancel for the root-click check; turning it
        // back on does not restore it.
        if (!cancelable) {
            mCanceledOnTouchOutside = false;
        }
    }

    /**
     * 设置view
     *
     * @return 资源id
     */
    protected abstract int getLayoutResource();

    protected abstract void init();

    protected AnimationSet getInAnimation() {
        return (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.common_dialog_in);
    }

    protected AnimationSet getOutAnimation() {
        return (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.common_dialog_out);
    }

    private void initAnimListener() {
        if (mAnimOut != null) {
            mAnimOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Posting defers the real dismiss until after the animation callback has
                    // returned.
                    mDialogView.post(new Runnable() {
                        @Override
                        public void run() {
                            callDismiss();
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Skips the overridden dismiss, so no animation plays; subclasses overriding this change what
     * happens when the exit animation ends.
     */
    protected void callDismiss() {
        super.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        startWithAnimation();
    }

    @Override
    public void dismiss() {
        dismissWithAnimation();
    }

    private void startWithAnimation() {
        if (mDialogView != null) {
            if (mAnimIn != null) {
                mDialogView.startAnimation(mAnimIn);
            }
        }
    }

    public void dismissNoAnimation() {
        callDismiss();
    }

    /**
     * Falls back to an immediate dismiss when onCreate has not run or no exit animation was
     * loaded.
     */
    private void dismissWithAnimation() {
        if (mDialogView != null ) {
            if (mAnimOut != null) {
                mDialogView.startAnimation(mAnimOut);
            } else {
                callDismiss();
            }
        } else {
            callDismiss();
        }
    }

}
