/*
 * Binds ChooseChildDialog's views: the constructor fills rv_cards and wires the logout and close
 * buttons to logout() and closeDialog(). The button views are kept so unbind can detach their
 * listeners. Each click wraps the dialog method in NBS enter and exit calls. unbind clears
 * everything and can run only once.
 */
package com.zenvomex.rooclass.content.classtable;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvomex.rooclass.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class ChooseChildDialog_ViewBinding implements Unbinder {
    private ChooseChildDialog target;

    private View logoutView;
    private View closeView;

    @UiThread
    public ChooseChildDialog_ViewBinding(ChooseChildDialog target, View source) {
        this.target = target;

        target.rv_cards = Utils.findRequiredViewAsType(source, R.id.rv_cards, "field 'rv_cards'", RecyclerView.class);
        View view;
        // The string names the bound method in the error thrown when btn_logout is missing.
        view = Utils.findRequiredView(source, R.id.btn_logout, "method 'logout'");
        logoutView = view;
        // A debouncing listener filters rapid repeat clicks, so a quick double tap runs logout
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                target.logout();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'closeDialog'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                target.closeDialog();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChooseChildDialog target = this.target;
        // A second unbind throws, because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_cards = null;

        // Listeners are detached before the views are dropped, so the buttons no longer hold
        // handlers that reference the dialog.
        logoutView.setOnClickListener(null);
        logoutView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
