/*
 * View holder for a one-line footer: it inflates the fiten_foot_loading layout and keeps its
 * tv_foot_loading text view for binding code to fill.
 */
package com.zenvomex.classtable.content.fbean;

import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvomex.classtable.R;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;

public class FBeanFootText$FootTextHolder extends ViewHolderManager.ViewHolder {
    public TextView tv_foot_loading;

    public FBeanFootText$FootTextHolder(ViewGroup parent) {
        super(parent, R.layout.fiten_foot_loading);
        tv_foot_loading = itemView.findViewById(R.id.tv_foot_loading);
    }
}
