/*
 * Reports each grid position's span by asking the matching item in the dialog's shared items list,
 * passing 3 to its getSpanSize.
 */
package com.zenvomex.classtable.content;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zenvomex.corelib.view.freedom.freedom.FreedomItem;

class PlaybackSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

  final PlaybackListDialog dialog;

  PlaybackSpanSizeLookup(PlaybackListDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public int getSpanSize(int position) {
    // Positions past the end of the list get a span of 1.
    if (position >= dialog.items.size()) return 1;
    FreedomItem item = dialog.items.get(position);
    return item.getSpanSize(3);
  }
}
