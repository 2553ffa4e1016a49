/*
 * Runs the upgrade check as a process-wide singleton. checkUpdate skips the request if a check
 * ended within the last five minutes or a dialog was already shown; otherwise it asks the server
 * and acts on both update entries. The app entry opens an UpdateDialog while the activity is still
 * alive, and the container SDK entry starts a courseware download.
 */
package com.zenvomex.rcmpt.util;

import android.annotation.SuppressLint;
import android.app.Activity;

import androidx.annotation.Nullable;

import com.zenvomex.corelib.net.ServiceFactory;
import com.zenvomex.corelib.net.request.ApiObserver;
import com.zenvomex.corelib.util.CoursewareManager;
import com.zenvomex.rcmpt.entity.UpdateResponse;
import com.zenvomex.rcmpt.net.ApiService;
import com.zenvomex.rcmpt.net.ResponseTransformer;
import com.zenvomex.rcmpt.widget.UpdateDialog;

public class UpdateChecker {

    /**
     * Set in hideLoading rather than when the request starts, so the five-minute window counts
     * from when the previous check's observer hid its loading state.
     */
    private long lastCheckTime = 0L;
    /**
     * Set after the dialog is shown. Nothing in the class clears it, so every later call returns
     * early for the life of the process.
     */
    private boolean dialogShown = false;

    private UpdateChecker() {
    }

    private static class InstanceHolder {
        private static final UpdateChecker INSTANCE = new UpdateChecker();
    }

    /**
     * Holder-class idiom: JVM class initialisation creates the instance lazily and thread-safely
     * on the first call.
     */
    public static final UpdateChecker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @SuppressLint("CheckResult")
    public void checkUpdate(Activity activity) {
        long now = System.currentTimeMillis();
        if (now - lastCheckTime < 5 * 60 * 1000) {
            return; // 5分钟之内不更新
        }

        if (dialogShown) {
            return; // 已弹窗不检查
        }

        ServiceFactory.getService(ApiService.class).checkUpgrade()
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<UpdateResponse>() {

                    @Override
                    public void onResult(@Nullable UpdateResponse updateResponse) {
                        if (updateResponse == null) return;
                        if (updateResponse.getApp() != null && updateResponse.getApp().getNeedUpdate() != 0) {

                            if (activity != null && !activity.isFinishing()) {
                                UpdateDialog updateDialog = new UpdateDialog(
                                        activity,
                                        updateResponse.getApp().getNeedUpdate() == 2,
                                        updateResponse.getApp().getTargetVer(),
                                        updateResponse.getApp().getUpdateMsg(),
                                        updateResponse.getApp().getUpdateUrl());

                                updateDialog.show();
                                dialogShown = true;
                            }
                        }

                        // Checked independently of the app entry. It runs even when the activity
                        // is null or finishing, since only the dialog is guarded.
                        if (updateResponse.getContainerSdk() != null && updateResponse.getContainerSdk().getNeedUpdate() != 0) {
                            CoursewareManager.getInstance().startDownload(activity, updateResponse.getContainerSdk().getUpdateUrl());
                        }
                    }

                    @Override
                    public void hideLoading() {
                        super.hideLoading();
                        lastCheckTime = now;
                    }
                });
    }

}
