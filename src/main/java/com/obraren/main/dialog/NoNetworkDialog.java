/*
 * Shows one shared, non-cancelable no-network dialog for any number of callers and notifies them
 * all when connectivity returns or refresh is tapped. showNoNetworkDialog queues each caller's
 * callback in a static list and creates a dialog only when that list was empty. A dialog listens
 * for network changes from construction until dismiss. onConnected runs every queued callback,
 * empties the list and dismisses, so the next request creates a fresh dialog.
 */
package com.obraren.main.dialog;

import android.content.Context;

import com.blankj.utilcode.util.NetworkUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.obraren.business.dialog.AnimationDialog;
import com.obraren.main.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.NoNetworkCallback;
import unnamed.ThreadHelper;

public class NoNetworkDialog extends AnimationDialog implements NetworkUtils.OnNetworkStatusChangedListener {
    /**
     * Shared by every instance; while it is non-empty a dialog is already showing or posted, which
     * is how duplicate dialogs are avoided.
     */
    private static List<NoNetworkCallback> iNoNetworkCallBacks =  Collections.synchronizedList(new ArrayList<>());

    public NoNetworkDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Registered here and removed only in dismiss, so the dialog keeps receiving network
        // events until it is dismissed.
        NetworkUtils.registerNetworkStatusChangedListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        NetworkUtils.unregisterNetworkStatusChangedListener(this);
    }

    /**
     * Holds the class lock, the same lock onConnected takes, so no callback is added between the
     * notify loop and the clear. Example: the first caller finds the list empty and posts a
     * dialog; a second caller before reconnecting only adds its callback.
     */
    public synchronized static void showNoNetworkDialog(final Context context, final NoNetworkCallback callback) {
        if (iNoNetworkCallBacks.isEmpty()) {
            ThreadHelper.runOnUi(() -> new NoNetworkDialog(context).show());
        }
        iNoNetworkCallBacks.add(callback);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.layout_no_network_dialog;
    }

    @Override
    protected void init() {
        findViewById(R.id.iv_refresh).setOnClickListener(v -> {
            // Refresh reuses the connected path with a null network type, so all callbacks run and
            // the dialog closes whether or not the network is back.
            onConnected(null);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onConnected(NetworkUtils.NetworkType networkType) {
        synchronized (NoNetworkDialog.class) {
            for (NoNetworkCallback callback : iNoNetworkCallBacks) {
                callback.onClickRefresh();
            }
            iNoNetworkCallBacks.clear();
            // onConnected can arrive from the network listener or a click, so dismiss is posted to
            // the UI thread.
            ThreadHelper.runOnUi(this::dismiss);
        }
    }

}
