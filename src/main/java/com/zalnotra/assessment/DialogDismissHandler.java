/*
 * Single-button dialog listener that closes the dialog, then opens the app settings through the
 * ClassEntryManager passed to its constructor.
 */
package com.zalnotra.assessment;

import android.app.Dialog;

import com.zenvomex.corelib.view.MessageDialog;

class DialogDismissHandler extends MessageDialog.SingleButtonListener {
    final ClassEntryManager dialogHost;

    DialogDismissHandler(ClassEntryManager host) {
        this.dialogHost = host;
    }

    @Override
    public void onSingleClick(Dialog dialog) {
        dialog.dismiss();
        dialogHost.openAppSettings();
    }
}
