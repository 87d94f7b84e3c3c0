/*
 * Opens a debug panel for switching the server environment after a storage permission request, and
 * maps the current host to an environment label. The activity given to the constructor is passed
 * to the server item built by DebugEcpmStore.
 */
package com.obraren.main.debug;

import android.app.Activity;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.obraren.business.net.NetUtils;
import com.obraren.business.utils.AppContext;
import com.obraren.debugtools.DebugTools;
import com.obraren.debugtools.model.DebugModel;

import java.util.List;

import unnamed.AppConstants;
import unnamed.ToastUtils;

public class ServerSwitchPanel {
	private Activity activity;

	public ServerSwitchPanel(Activity activity) {
		this.activity = activity;
	}

	public void showServerSwitch() {
		// The rationale always requests again; the panel opens only in onGranted.
		PermissionUtils.permission("STORAGE")
				.rationale((activity, shouldRequest) -> shouldRequest.again(true))
				.callback(new PermissionUtils.FullCallback() {
					@Override
					public void onGranted(List<String> permissionsGranted) {
						DebugTools.with(AppContext.getContext())
								.appendDebugModel(DebugModel.newDebugModel(AppContext.getContext(), "切换服务器")
										.appendItem(DebugEcpmStore.createServerItem(activity)))
								.show();
					}

					@Override
					public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
						// Only permanently denied permissions get the settings dialog, because a
						// new request can no longer show the system prompt; every denial also
						// shows the toast.
						if (!permissionsDeniedForever.isEmpty()) {
							AppContext.showPermissionDialog(activity, "来个权限", false);
						}
						ToastUtils.showToast(activity, "来个权限");

					}
				})
				.theme(ScreenUtils::setFullScreen)
				.request()
		;


	}

	/**
	 * 获取环境切换Name
	 */
	public static String getEnvName() {
		String url = NetUtils.getHost(true);

		// Stays empty when the host matches none of the four; the matches are exact, so a missing
		// trailing slash or a different scheme also gives the empty string.
		String name = "";
		if ("http://dev.server.example/".equals(url)) {
			name = "开发";
		} else if (AppConstants.HOST_RELEASE.equals(url)) {
			name = "正式";
		} else if ("http://test.server.example/".equals(url)) {
			name = "测试";
		} else if ("http://pre.server.example/".equals(url)) {
			name = "预部署";
		}

		return name;
	}
}
