/*
 * Listener for a one-button message dialog: on click it dismisses the dialog, then asks the stored
 * ClassEntryManager to open the app settings.
 */
package com.zalnotra.assessment;

import android.app.Dialog;

import com.zenvomex.corelib.view.MessageDialog;

class SecondDialogDismissHandler extends MessageDialog.SingleButtonListener {
    final ClassEntryManager dialogHost;

    SecondDialogDismissHandler(ClassEntryManager host) {
        this.dialogHost = host;
    }

    @Override
    public void onSingleClick(Dialog dialog) {
        dialog.dismiss();
        dialogHost.openAppSettings();
    }
}
