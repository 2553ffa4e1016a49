package com.zalnotra.ui.filemanager;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvomex.corelib.view.freedom.freedom.FreedomItem;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;
import com.zalnotra.R;

import java.util.List;

/**
 * One entry of the file manager. Outside selection mode a tap on a folder opens it in a new file
 * manager and a tap on a file goes to the screen, which plays it; in selection mode a tap toggles
 * the entry. A long press reaches the screen with a null view, which starts selection mode.
 */
public class FBeanFile extends FreedomItem {

    public static class FileViewHolder extends ViewHolderManager.ViewHolder {

        public TextView tv_name;

        public FileViewHolder(ViewGroup parent) {
            super(parent, R.layout.fitem_file);

            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

    private final String path;
    private final String name;
    private final boolean isDir;
    private boolean select;

    public FBeanFile(String path, String name, boolean isDir) {
        this.path = path;
        this.name = name;
        this.isDir = isDir;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    protected void initBindView(List payloads) {
        setViewHolderBindListener((ctx, iHolder, position) -> {
            FileViewHolder holder = (FileViewHolder) iHolder;
            holder.tv_name.setText(isDir ? name + "/" : name);
            holder.itemView.setSelected(select);
            holder.itemView.setOnClickListener(v -> {
                if (ActivityFileManager.selectMode) {
                    select = !select;
                    v.setSelected(select);
                } else if (isDir) {
                    ctx.startActivity(new Intent(ctx, ActivityFileManager.class).putExtra("path", path));
                    return;
                }
                getCallback(ctx).onItemClick(v, position, holder);
            });
            holder.itemView.setOnLongClickListener(v -> {
                getCallback(ctx).onItemClick(null, position, holder);
                return true;
            });
        });
    }

    @Override
    protected void initItemType() {
        ViewHolderManager.register(FBeanFile.class.toString(), FileViewHolder.class);
        setItemType(FBeanFile.class.toString());
    }
}
