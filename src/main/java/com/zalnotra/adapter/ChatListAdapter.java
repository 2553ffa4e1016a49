/*
 * Feeds a ListView of UserState entries and chooses, per row, between a chat layout and a
 * system-notice layout by canSpeak. getView inflates or recycles a row, keeps its child views in a
 * holder stored as the view's tag, and then fills it. Chat rows go through bindMessage, which
 * renders emoji tokens with buildEmojiText, sets copy-on-long-press and a translation request, and
 * shows or hides the translated line by isMuted. System rows build a notice string, with
 * getRoleName supplying the role label. The list is held by reference, so each call reads whatever
 * it contains at that moment.
 */
package com.zalnotra.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talmeno.manage.ServiceRoom;
import com.zalnotra.R;
import com.zalnotra.config.ClassConfig;
import com.zalnotra.model.UserState;
import com.zalnotra.tools.HttpTextView;
import com.zalnotra.tools.TranslationManager;
import com.zalnotra.ui.EmojiSpan;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

import skin.support.annotation.Skinable;

@Skinable
@NBSInstrumented
public class ChatListAdapter extends BaseAdapter {

    /**
     * Held by reference and indexed by getCount, getItemViewType and getView, so any position the
     * list asks for must be within its size.
     */
    private ArrayList<UserState> messages;
    /**
     * Used to inflate layouts, resolve strings, colours and styles, open assets and reach the
     * clipboard service.
     */
    private Context context;

    public ChatListAdapter(final ArrayList<UserState> messages, final Context context) {
        this.messages = messages;
        this.context = context;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType returns, 0 for chat rows and 1 for system rows,
        // so the list keeps a separate pool of recycled views for each layout.
        return 2;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the UserState, so getItem yields an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list gives type 0; otherwise canSpeak true selects the system layout (1) and
        // false the chat layout (0).
        if (messages.size() > 0) {
            if (messages.get(position).canSpeak()) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ChatViewHolder holder = null;
        SystemViewHolder sysHolder = null;

        // The type decides both which layout is inflated and which holder class the recycled
        // view's tag is cast to; because views are pooled per type, a recycled view always carries
        // the matching holder.
        int tpe = getItemViewType(position);
        if (convertView == null) {

            if (tpe == 0) {
                // Child views are looked up once here and kept in the holder, so later binds of a
                // recycled row skip findViewById.
                holder = new ChatViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.tk_layout_chat_list_item, null);
                holder.container = (LinearLayout) convertView.findViewById(R.id.lin_normal);
                holder.nickname = (TextView) convertView.findViewById(R.id.txt_msg_nickname);
                holder.chineseText = (HttpTextView) convertView.findViewById(R.id.txt_ch_msg);
                holder.translationIcon = (ImageView) convertView.findViewById(R.id.img_translation);
                holder.englishText = (TextView) convertView.findViewById(R.id.txt_eng_msg);
                holder.divider = convertView.findViewById(R.id.view);
                convertView.setTag(holder);

            } else if (tpe == 1) {
                sysHolder = new SystemViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.tk_layout_system_chat_list_item, null);
                sysHolder.root = (RelativeLayout) convertView.findViewById(R.id.rel_system);
                sysHolder.text = (TextView) convertView.findViewById(R.id.txt_ch_msg);
                convertView.findViewById(R.id.view);
                convertView.setTag(sysHolder);
            }
        } else {
            if (tpe == 0)
                holder = (ChatViewHolder) convertView.getTag();
            else if (tpe == 1)
                sysHolder = (SystemViewHolder) convertView.getTag();
        }

        // With no messages the new or recycled view is returned without being filled.
        if (messages.size() > 0) {
            final UserState message = messages.get(position);

            if (tpe == 0) {
                if (message != null) {

                    if (message.getRoomUser() != null) {

                        // Unescapes HTML entities in the nickname and writes the result back onto
                        // the room user object, so the change persists beyond this row; for
                        // example "&amp;" becomes "&".
                        message.getRoomUser().nickName = StringEscapeUtils
                                .unescapeHtml4(message.getRoomUser().nickName);
                        // Rows from the local peer show the localized "me" label in its own style,
                        // and other rows show the nickname in white; both branches set the style
                        // because a recycled row still carries the previous row's appearance.
                        if (ServiceRoom.getInstance().getMySelf().peerId.equals(message.getRoomUser().peerId)) {
                            holder.nickname.setTextAppearance(context,
                                    R.style.msg_nickname_color);
                            holder.nickname.setText(context.getString(R.string.me));
                        } else {
                            holder.nickname.setTextAppearance(context, R.style.white);
                            holder.nickname.setText(message.getRoomUser().nickName);
                        }

                        bindMessage(message, position, holder.chineseText, holder.englishText,
                                holder.translationIcon, holder.divider);

                        // The listener only reports the click to the instrumentation hooks and
                        // does nothing else.
                        holder.container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View view) {
                                NBSActionInstrumentation.onClickEventEnter(view, this);
                                NBSActionInstrumentation.onClickEventExit();
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        });
                    }
                }
            } else if (tpe == 1) {
                // Reset to white first so a recycled row does not keep the enter or ban style from
                // an earlier message.
                sysHolder.text.setTextAppearance(context, R.style.white);
                if (message != null) {
                    if (message.getRoomUser() != null) {
                        if (message.canSpeak()) {
                            // Status 1 builds a join/leave line; for example nickname N with role
                            // 2 and isOnStage true gives "N (" + the student string + ") " + the
                            // join string.
                            if (message.getStatus() == 1) {
                                sysHolder.text.setTextAppearance(context, R.style.msg_system_enter);
                                sysHolder.text.setText(message.getRoomUser().nickName
                                        + " ("
                                        + getRoleName(message.getRoomUser().role)
                                        + ") "
                                        + (message.isOnStage() ? context.getString(R.string.join) : context
                                        .getString(R.string.leave)));
                            } else {
                                // Sort order 1 switches to the ban style; otherwise the white
                                // style set above stays.
                                if (message.getSortOrder() == 1) {
                                    sysHolder.text.setTextAppearance(context, R.style.msg_system_ban);
                                }

                                // isSelected picks between two localized suffixes, which are
                                // appended to the devicetype property cast to String; if that
                                // property is absent, string concatenation yields "null" followed
                                // by the suffix.
                                String allowkey = (message.isSelected() ? context.getString(R.string.back_msg)
                                        : context.getString(R.string.re_back_msg));
                                String desc = ((String) message.getRoomUser().properties.get("devicetype")) + allowkey;

                                sysHolder.text.setText(desc);
                            }
                        }
                    } else {
                        // Without a room user the row shows the getUserId text, again in the ban
                        // style when the sort order is 1.
                        if (message.canSpeak()) {
                            if (message.getSortOrder() == 1) {
                                sysHolder.text.setTextAppearance(context, R.style.msg_system_ban);
                            }
                            sysHolder.text.setText(message.getUserId());
                        }
                    }
                }
                sysHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        NBSActionInstrumentation.onClickEventExit();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Fills one chat row: the getUserId text goes into the main view with emoji spans, listeners
     * capture this message and position, the getNickname text fills the translated line, and the
     * icon and visibility follow isMuted and the configured language pair.
     */
    public void bindMessage(final UserState message, final int position, HttpTextView chTxt, TextView engTxt, ImageView ivTranslation, View divider) {
        if (!TextUtils.isEmpty(message.getUserId())) {
            SpannableStringBuilder chSb = buildEmojiText(message.getUserId());
            // Text and link colours are both set to white before the spanned text is handed to
            // setUrlText.
            chTxt.setTextColor(context.getResources().getColor(R.color.white));
            chTxt.setLinkTextColor(context.getResources().getColor(R.color.white));
            chTxt.setUrlText(chSb);
        }
        chTxt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                NBSActionInstrumentation.onLongClickEventEnter(view, this);
                // Copies the raw getUserId text, still containing any [em_N] tokens; returning
                // false leaves the long press unconsumed, so other long-click handling can still
                // run.
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(message.getUserId());
                Toast.makeText(context, context.getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
                NBSActionInstrumentation.onLongClickEventExit();
                return false;
            }
        });
        ivTranslation.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // 请求翻译
                if (!TextUtils.isEmpty(message.getUserId())) {
                    // Strips single-digit emoji tokens before the request, so "hi[em_3]" is sent
                    // as "hi", and passes the row position along with the text.
                    TranslationManager.getInstance().translate(position, message.getUserId().replaceAll("(\\[em_)\\d{1}(\\])", ""));
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // The translated line gets emoji spans the same way; an empty getNickname leaves the
        // view's text unchanged.
        if (!TextUtils.isEmpty(message.getNickname())) {
            SpannableStringBuilder enSb = buildEmojiText(message.getNickname());
            engTxt.setText(enSb);
        }

        // The language pair only chooses the icon set; in both sets isMuted true shows the
        // translated line and divider with the disable icon, while false hides both with GONE so
        // the row collapses.
        if (ClassConfig.isChineseJapaneseTranslation()) {
            if (message.isMuted()) {
                ivTranslation.setImageResource(R.drawable.tk_translation_zhongri_disable);
                divider.setVisibility(View.VISIBLE);
                engTxt.setVisibility(View.VISIBLE);
            } else {
                ivTranslation.setImageResource(R.drawable.tk_translation_zhongri_default);
                engTxt.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
        } else {
            if (message.isMuted()) {
                ivTranslation.setImageResource(R.drawable.tk_translation_disable);
                divider.setVisibility(View.VISIBLE);
                engTxt.setVisibility(View.VISIBLE);
            } else {
                ivTranslation.setImageResource(R.drawable.tk_translation_default);
                engTxt.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Child views of a chat row, cached in the row view's tag.
     */
    class ChatViewHolder {
        LinearLayout container;
        TextView nickname;
        HttpTextView chineseText;
        ImageView translationIcon;
        TextView englishText;
        View divider;
    }

    /**
     * Child views of a system row, cached in the row view's tag.
     */
    class SystemViewHolder {
        TextView text;
        RelativeLayout root;
    }

    /**
     * Wraps the text and overlays each token with an image span while keeping its characters, so
     * the text length and clipboard content stay the same. For example, "[em_5]" is stripped of
     * its brackets to "em_5", and "face/em_5.png" is decoded from assets. A token with no matching
     * asset is logged and stays plain text, and the stream is closed in finally either way.
     */
    private SpannableStringBuilder buildEmojiText(String text) {

        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        // \d{1} matches exactly one digit, so "[em_12]" is not turned into an image.
        Pattern pattern = Pattern.compile("(\\[em_)\\d{1}(\\])");

        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            String key = matcher.group();
            InputStream in = null;
            try {
                // load the emoji image from assets
                String gifName = key.substring(1, key.length() - 1);
                gifName = gifName + ".png";
                in = context.getAssets().open("face/" + gifName);
                Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(in);
                EmojiSpan span = new EmojiSpan(context, bitmap);
                builder.setSpan(span, matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return builder;
    }

    /**
     * Maps role codes 0, 2, 4 and 1 to localized labels; any other code yields an empty string,
     * which leaves " () " with nothing between the brackets in the join/leave line.
     */
    private String getRoleName(int role) {

        if (role == 0) {
            return context.getString(R.string.teacher);
        } else if (role == 2) {
            return context.getString(R.string.student);
        } else if (role == 4) {
            return context.getString(R.string.lass_patrol);
        } else if (role == 1) {
            return context.getString(R.string.assistant);
        }
        return "";
    }
}
