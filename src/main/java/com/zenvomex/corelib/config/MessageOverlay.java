/*
 * Keeps a rolling in-memory log of numbered events and mirrors it into a RecyclerView overlay
 * while that overlay is present. addMessage stores each entry in messages. When overlayView exists
 * and is not GONE, it turns the entry into display text with buildMessage (and commandLabel for
 * ids 11 and 12), drops it if it fails filterText, and appends a row to items; refreshList then
 * updates the adapter. highlightMatches renders one row's text with background spans for
 * highlightText. dismissAnimated hides the view with a circular reveal, and hide detaches it and
 * resets the filter, highlight and both lists.
 */
package com.zenvomex.corelib.config;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvomex.corelib.content.fbean.FBeamLog;
import com.zenvomex.corelib.log.LogEntry;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.view.freedom.freedom.FreedomAdapter;
import com.zenvomex.corelib.view.freedom.freedom.FreedomItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class MessageOverlay {

    public static final MessageOverlay getInstance() {
        return InstanceHolder.instance;
    }

    private Context context;
    /**
     * Holds raw entries even while the overlay is hidden, capped at 300, with the oldest removed
     * first.
     */
    private List<com.zenvomex.corelib.log.LogEntry> messages;

    private View overlayView;

    /**
     * filterText is a case-insensitive substring test on the formatted text. highlightText is a
     * case-insensitive regex. Both are public and both are cleared by hide.
     */
    public String filterText = "";
    public String highlightText = "";
    /**
     * Each new row receives this value, and highlightMatches returns it. hide sets it back to 0.
     */
    public int matchCount = 0;
    private int highlightColor = 0xFFC6A300;
    private BackgroundColorSpan colorSpan = new BackgroundColorSpan(highlightColor);

    private RecyclerView recyclerView;
    private FreedomAdapter adapter;
    /**
     * Only entries that arrived while the view was present and passed the filter become rows, so
     * items can be shorter than messages.
     */
    private List<FreedomItem> items;
    /**
     * The pattern gives local hours, minutes, seconds and milliseconds with unit characters
     * between them. For example, 9:05:07.042 becomes 09时05分07秒042.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH时mm分ss秒SSS");

    private MessageOverlay() {
    }

    /**
     * If there is no view, or it is not attached to a parent, this returns with all state left as
     * it was. Clearing adapter makes the next refreshList build a fresh adapter.
     */
    public void hide() {
        if (overlayView == null || overlayView.getParent() == null) {
            return;
        }
        ((ViewGroup) overlayView.getParent()).removeView(overlayView);
        filterText = "";
        highlightText = "";
        matchCount = 0;
        context = null;
        overlayView = null;
        adapter = null;
        items.clear();
        messages.clear();
    }

    /**
     * An INVISIBLE view counts as not showing here, even though addMessage only stops adding rows
     * when the view is GONE.
     */
    public boolean isShowing() {
        return overlayView != null && overlayView.getVisibility() == View.VISIBLE;
    }

    /**
     * Each known id gets a fixed prefix followed by data. Ids 11 and 12 use commandLabel's label
     * when it finds one. Ids with no case, such as 30, give "id：30    data：" without the data
     * itself. Ids 15, 21 and 28 have no case because addMessage drops them first.
     */
    private String buildMessage(int id, String data) {
        String text = "";
        switch (id) {
            case 1:
                text = "进入房间成功：" + data;
                break;
            case 2:
                text = "离开房间：" + data;
                break;
            case 3:
                text = "错误信息：" + data;
                break;
            case 4:
                text = "警告信息：" + data;
                break;
            case 5:
                text = "其他用户进入房间：" + data;
                break;
            case 6:
                text = "其他用户离开房间：" + data;
                break;
            case 7:
                text = "用户属性变更：" + data;
                break;
            case 8:
                text = "用户视频状态改变：" + data;
                break;
            case 9:
                text = "被踢出课堂：" + data;
                break;
            case 10:
                text = "收到文本消息：" + data;
                break;
            case 11:
                String label = commandLabel(id, data);
                text = (StringUtils2.isEmpty(label) ? "收到信令消息回调：" : label) + data;
                break;
            case 12:
                String label2 = commandLabel(id, data);
                text = (StringUtils2.isEmpty(label2) ? "收到信令消息删除回调：" : label2) + data;
                break;
            case 13:
                text = "网络媒体播放进度，状态回调：" + data;
                break;
            case 14:
                text = "回放清除所有的数据的回调：" + data;
                break;
            case 16:
                text = "回放起止时间回调：" + data;
                break;
            case 17:
                text = "回放结束回调：" + data;
                break;
            case 18:
                text = "有网络媒体文件共享的回调(MP3/MP4)：" + data;
                break;
            case 19:
                text = "有屏幕共享的回调：" + data;
                break;
            case 20:
                text = "有文件媒体共享的回调：" + data;
                break;
            case 22:
                text = "获取大并发用户列表回调：" + data;
                break;
            case 23:
                text = "获取大并发教室中人数：" + data;
                break;
            case 24:
                text = "网络连接丢失：" + data;
                break;
            case 25:
                text = "视频数据首帧回调：" + data;
                break;
            case 26:
                text = "用户音频状态改变：" + data;
                break;
            case 27:
                text = "切换纯音频教室回调：" + data;
                break;
            case 29:
                text = "在进入教室之前的信令发送完毕：" + data;
                break;
            default:
                text += ("id：" + id + "    data：");
                break;
        }
        return text;
    }

    public void dismissAnimated() {
        // The alpha works as a marker. animateReveal(false) sets it to 0.99 when it starts, so a
        // second call during a running hide returns here, and so does any other call made after a
        // hide.
        float flag = overlayView.getAlpha();
        if (flag != 1.0f) {
            return;
        }
        animateReveal(false);
    }

    private void animateReveal(final boolean isShow) {
        // The circle is centred on the bottom edge. Its radius reaches the top corners: for a
        // 400×300 view, cx 200 and cy 300 give hypot(200, 300) ≈ 360.6.
        int cx = overlayView.getWidth() / 2;
        int cy = overlayView.getHeight();
        float finalRadius = (float) Math.hypot(cx, cy);
        Animator anim = ViewAnimationUtils.createCircularReveal(overlayView, cx, cy, isShow ? 0f : finalRadius,
                isShow ? finalRadius : 0f);
        anim.setDuration(400);
        anim.setInterpolator(new DecelerateInterpolator(2));
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (isShow) {
                    overlayView.setAlpha(1f);
                } else {
                    overlayView.setAlpha(0.99f);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Setting GONE at the end stops addMessage from adding rows until the view is
                // shown again.
                if (!isShow) {
                    overlayView.setVisibility(View.GONE);
                }
            }
        });
        anim.start();
    }

    /**
     * The text is lowercased, then checked for quoted keys in order: question, then timer, then
     * blackboard, and the first match wins. For id 11, any key that starts with "blackboard"
     * matches; for id 12, only "blackboard_new" does. Empty input, no match, or another id returns
     * "".
     */
    private String commandLabel(int cmdid, String cmd) {
        if (StringUtils2.isEmpty(cmd)) {
            return "";
        }
        String label = "";
        String tmp = cmd.toLowerCase();
        switch (cmdid) {
            case 11:
                if (tmp.contains("\"question\"")) {
                    label = "答题器信令：";
                } else if (tmp.contains("\"timer\"")) {
                    label = "计时器信令：";
                } else if (tmp.contains("\"blackboard")) {
                    label = "小白板信令：";
                }
                break;
            case 12:
                if (tmp.contains("\"question\"")) {
                    label = "答题器关闭：";
                } else if (tmp.contains("\"timer\"")) {
                    label = "计时器关闭：";
                } else if (tmp.contains("\"blackboard_new")) {
                    label = "小白板关闭：";
                }
                break;
        }
        return label;
    }

    private void refreshList(boolean forMessage, boolean isFirst) {
        if (items == null) {
            return;
        }
        // On the first call, the adapter is built over items, so no notify is needed. Rows appear
        // without an item animation.
        if (adapter == null) {
            adapter = new FreedomAdapter(context, items);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(adapter);
        } else {
            if (forMessage) {
                // This is checked before notifying, so it reflects whether the user was at the
                // bottom before the new row. Scrolling to the end happens only then, which leaves
                // an earlier scroll position alone.
                boolean atBottom = !recyclerView.canScrollVertically(1);
                adapter.notifyItemInserted(adapter.getItemCount() - 1);
                if (atBottom) {
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                }
            } else {
                // This path redraws every row. isFirst only matters here, because addMessage
                // always passes true for forMessage.
                adapter.notifyDataSetChanged();
                if (isFirst) {
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                }
            }
        }
    }

    private String formatTime(long time) {
        return timeFormat.format(new Date(time));
    }

    /**
     * Empty text or a null tv returns 0 without touching the view. When a highlight is set, the
     * whole text is shown lowercased, and the pattern is recompiled on every call.
     */
    public int highlightMatches(TextView tv, String text) {
        if (StringUtils2.isEmpty(text) || tv == null) {
            return 0;
        }
        if (StringUtils2.isEmpty(highlightText)) {
            tv.setText(text);
        } else {
            SpannableString ss = new SpannableString(text.toLowerCase());
            // An invalid regex is matched as literal text instead.
            Pattern p;
            try {
                p = Pattern.compile(highlightText.toLowerCase());
            } catch (PatternSyntaxException e) {
                p = Pattern.compile(Pattern.quote(highlightText.toLowerCase()));
            }
            Matcher m = p.matcher(ss);
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                // Each match gets its own span object, because setting the same span object again
                // would move it rather than add a second range.
                ss.setSpan(new BackgroundColorSpan(highlightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv.setText(ss);
        }
        // Returns the matchCount field as it stands. This method does not change it.
        return matchCount;
    }

    public void addMessage(int id, String data) {
        // Both lists are created before the input checks, so they exist even when the first
        // message is dropped.
        if (messages == null) {
            messages = new ArrayList<>();
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        if (StringUtils2.isEmpty(data)) {
            return;
        }
        if (id == 15 || id == 21 || id == 28) {
            return;
        }
        com.zenvomex.corelib.log.LogEntry msg = new com.zenvomex.corelib.log.LogEntry(id, System.currentTimeMillis(), data);
        messages.add(msg);
        // Adding the 301st entry removes index 0, which keeps the size at 300.
        if (messages.size() > 300) {
            messages.remove(0);
        }
        if (overlayView == null || overlayView.getVisibility() == View.GONE) {
            return;
        }
        data = buildMessage(id, data);
        // Both sides are lowercased, so filter "Error" matches the text "error".
        if (!StringUtils2.isEmpty(filterText) && !data.toLowerCase().contains(filterText.toLowerCase())) {
            return;
        }
        // The row's time comes from the stored entry, so the list and the log show the same
        // timestamp.
        items.add(new FBeamLog(formatTime(msg.getTime()), data, matchCount));
        refreshList(true, true);
    }

    private static class InstanceHolder {
        private static final MessageOverlay instance = new MessageOverlay();
    }

}
