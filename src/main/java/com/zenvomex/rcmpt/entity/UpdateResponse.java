/*
 * Holds the server's answer to the upgrade check as two independent entries, one for the app and
 * one for the container SDK, each an AppUpdateInfo. UpdateChecker reads both: the app entry can
 * open an update dialog, and the container entry can start a courseware download.
 */
package com.zenvomex.rcmpt.entity;

import java.io.Serializable;

public class UpdateResponse implements Serializable {


    private AppUpdateInfo app; // 当前版本的升级信息
    private AppUpdateInfo containerSdk; // 容器升级信息

    public AppUpdateInfo getApp() {
        return app;
    }

    public AppUpdateInfo getContainerSdk() {
        return containerSdk;
    }

    public void setApp(AppUpdateInfo app) {
        this.app = app;
    }

    public void setContainerSdk(AppUpdateInfo containerSdk) {
        this.containerSdk = containerSdk;
    }

    /**
     * One update entry. Callers treat any needUpdate other than 0 as an update being needed, and
     * UpdateChecker passes needUpdate == 2 on as the forced-update flag.
     */
    public static class AppUpdateInfo implements Serializable {

        private int needUpdate; // 是否需要更新 0：无需更新 1：普通更新 2：强制更新

        private String targetVer; // 目标版本

        private String updateUrl; // 下载地址

        private String updateMsg; // 更新日志

        public int getNeedUpdate() {
            return needUpdate;
        }

        public String getTargetVer() {
            return targetVer;
        }

        public String getUpdateMsg() {
            return updateMsg;
        }

        public String getUpdateUrl() {
            return updateUrl;
        }

        public void setNeedUpdate(int needUpdate) {
            this.needUpdate = needUpdate;
        }

        public void setTargetVer(String targetVer) {
            this.targetVer = targetVer;
        }

        public void setUpdateMsg(String updateMsg) {
            this.updateMsg = updateMsg;
        }

        public void setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
        }
    }
}
