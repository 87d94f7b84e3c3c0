/*
 * Builds a debug panel of device, user, channel and attribution values for the ad SDK, and shows
 * it behind a storage permission request. showAccessCheck asks for the permission. Once it is
 * granted, it appends the info model from buildInfoModel and a second model that runs an access
 * check, then shows the DebugTools panel. buildInfoModel wraps each value in a copyable item,
 * mostly through createItem, and appends the items in a display order that differs from the order
 * they are computed.
 */
package com.obraren.main.debug;

import android.app.Activity;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.obraren.debugtools.DebugTools;
import com.obraren.debugtools.model.DebugModel;
import com.obraren.debugtools.model.subitem.DebugModelItem;
import com.obraren.debugtools.model.subitem.DebugModelItemCopyFac;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.beans.wx.WxUserLoginResult;
import com.obraren.sceneadsdk.base.services.IUserService;
import com.obraren.sceneadsdk.base.services.ServiceManager;
import com.obraren.sceneadsdk.base.utils.device.Machine;
import com.obraren.sceneadsdk.debug.AccessChecker;
import com.obraren.sceneadsdk.deviceActivate.DeviceActivateBean;
import com.obraren.sceneadsdk.deviceActivate.DeviceActivateManager;

import java.util.List;

import unnamed.ToastUtils;

/**
 * 保留展示一些信息的工具类
 */
class DebugInfoHelper {

    /**
     * 接入检测
     */
    static void showAccessCheck(Activity activity) {
        // The rationale callback always asks again, so a user who denied once is prompted again;
        // the panel opens only from onGranted.
        PermissionUtils.permission("STORAGE")
                .rationale((transActivity, shouldRequest) -> shouldRequest.again(true))
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        // DebugTools gets the application context, while the activity goes into
                        // each model and into the access checker.
                        DebugTools.with(SceneAdSdk.getApplication())
                                .appendDebugModel(DebugInfoHelper.buildInfoModel(activity))
                                .appendDebugModel(
                                        DebugModel.newDebugModel(
                                                activity,
                                                "检查接入",
                                                () -> new AccessChecker(activity).check()
                                        )
                                )
                                .show();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        // Both denied lists lead to the same toast; nothing here retries or opens
                        // settings.
                        ToastUtils.showToast(activity, "使用此页面需要存储权限");
                    }
                })
                .theme(ScreenUtils::setFullScreen)
                .request()
        ;

    }

    /**
     * 展示信息
     */
    static DebugModel buildInfoModel(Activity activity) {
        //当前渠道id
        DebugModelItem channelId = createItem(SceneAdSdk.getChannel(), "当前包渠道号");

        //当前设备id
        String deviceIdTitle;
        // The two ids from Machine are compared only to choose the title; the value shown is
        // always getAndroidId, never deviceAndroidId.
        String deviceAndroidId = Machine.getDeviceAndroidId(SceneAdSdk.getApplication());
        // equals is called on the result of getAndroidId, so that call must not return null here.
        if (Machine.getAndroidId(SceneAdSdk.getApplication()).equals(deviceAndroidId)) {
            deviceIdTitle = "当前设备ID";
        } else {
            deviceIdTitle = "当前设备ID(被修改过了)";
        }
        DebugModelItem onlyId = createItem(Machine.getAndroidId(SceneAdSdk.getApplication()), deviceIdTitle);

        //当前用户属性
        DebugModelItem userText = new DebugModelItemCopyFac()
                .create(new DebugModelItemCopyFac.DebugModelItemCopy.ISettingCopy() {
                    @Override
                    public String defaultValue() {
                        // The service is queried inside defaultValue, so the text reflects the
                        // login state at the moment it is read. A null result means no user is
                        // logged in; otherwise IP and city are shown on two lines.
                        WxUserLoginResult currentUserParm = ServiceManager.getService(IUserService.class).getWxUserInfo();
                        if (currentUserParm == null) {
                            return "未登录";
                        }
                        return currentUserParm.getCurrentIp() + "\n" + currentUserParm.getCurrentCity();
                    }

                    @Override
                    public String showTitle() {
                        return "用户属性";
                    }
                });

        //当前设备OAID
        DebugModelItem deviceOAID = createItem(SceneAdSdk.getParams().getOaid(), "设备Oaid");

        //当前数盟Id
        DebugModelItem cdid = createItem(SceneAdSdk.getParams().getCdid(), "数盟id");

        //当前请求头
        DebugModelItem requestHead = createItem(SceneAdSdk.getRequestHeader(activity), "请求头");

        //从激活接口获取到的数据
        DeviceActivateBean deviceActivateBean = DeviceActivateManager.getInstance().getActivateBean();

        //用户激活，数据相关信息
        DebugModelItem isNaturalChannel = new DebugModelItemCopyFac()
                .create(new DebugModelItemCopyFac.DebugModelItemCopy.ISettingCopy() {
                    @Override
                    public String defaultValue() {
                        // The bean was fetched once before these items were built and is captured
                        // by all three. While it is null, each of the three shows the same
                        // not-yet-activated text; otherwise the boolean prints as true or false.
                        return deviceActivateBean == null ? "还未调用激活接口" : String.valueOf(deviceActivateBean.isNatureChannel);
                    }

                    @Override
                    public String showTitle() {
                        return "归因是否自然量";
                    }
                });
        //用户激活，数据相关信息
        DebugModelItem attributionActivityChannel = new DebugModelItemCopyFac()
                .create(new DebugModelItemCopyFac.DebugModelItemCopy.ISettingCopy() {
                    @Override
                    public String defaultValue() {
                        // The field is passed through as it is, so a null activityChannel in a
                        // non-null bean yields a null value; the same holds for winningIdea below.
                        return deviceActivateBean == null ? "还未调用激活接口" : deviceActivateBean.activityChannel;
                    }

                    @Override
                    public String showTitle() {
                        return "归因activity渠道";
                    }
                });
        //用户激活，数据相关信息
        DebugModelItem createIdeaId = new DebugModelItemCopyFac()
                .create(new DebugModelItemCopyFac.DebugModelItemCopy.ISettingCopy() {
                    @Override
                    public String defaultValue() {
                        return deviceActivateBean == null ? "还未调用激活接口" : deviceActivateBean.winningIdea;
                    }

                    @Override
                    public String showTitle() {
                        return "归因获客创意";
                    }
                });

        //Mustang 用户编号
        DebugModelItem userId = createItem(String.valueOf(SceneAdSdk.getUserId()), "Mustang用户编号");

        // Append order is display order: device id, user info, OAID, cdid, channel, request
        // header, the three attribution items, then the user number.
        return DebugModel.newDebugModel(activity, "信息展示")
                .appendItem(onlyId)
                .appendItem(userText)
                .appendItem(deviceOAID)
                .appendItem(cdid)
                .appendItem(channelId)
                .appendItem(requestHead)
                .appendItem(isNaturalChannel)
                .appendItem(attributionActivityChannel)
                .appendItem(createIdeaId)
                .appendItem(userId)
                ;
    }

    /**
     * Both strings are captured when the item is created, so the item keeps the value read during
     * buildInfoModel, and a null defaultValue is returned unchanged.
     */
    private static DebugModelItem createItem(String defaultValue, String showTitle) {
        return new DebugModelItemCopyFac().create(new DebugModelItemCopyFac.DebugModelItemCopy.ISettingCopy() {
            @Override
            public String defaultValue() {
                return defaultValue;
            }

            @Override
            public String showTitle() {
                return showTitle;
            }
        });
    }
}
