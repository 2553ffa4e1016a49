package com.zalnotra.adapter;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velmeren.room.TKRoomManager;
import com.zalnotra.R;
import com.zalnotra.ui.ClassroomEntry;
import com.zalnotra.ui.EmojiSpan;
import com.zalnotra.ui.OneToManyLeftRightActivity;
import com.zenvomex.rooclassai.AppHarness;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The classroom's chat: the teacher's message with an emoji, the notice of the teacher joining, and a row's translation. */
@RunWith(RobolectricTestRunner.class)
public class ChatListAdapterTest {

    @Rule
    public final TestRule classroom = ClassroomEntry.rule();

    @Test
    public void chatMessageShowsWithItsEmojiAndCopies() throws Exception {
        OneToManyLeftRightActivity room = ClassroomEntry.enterLiveClass();
        TKRoomManager.getInstance().remoteChatMessage(TKRoomManager.getInstance().getUser("teacher-301"),
                new JSONObject().put("msg", "同学们好[em_3]").put("type", 0));

        ListAdapter chat = room.viewHolder.chatList.getAdapter();
        assertEquals(2, chat.getCount());
        View notice = chat.getView(0, null, room.viewHolder.chatList);
        assertEquals("李老师 (老师) 进入教室", ((TextView) notice.findViewById(R.id.txt_ch_msg)).getText().toString());

        View row = chat.getView(1, null, room.viewHolder.chatList);
        assertEquals("李老师", ((TextView) row.findViewById(R.id.txt_msg_nickname)).getText().toString());
        TextView text = row.findViewById(R.id.txt_ch_msg);
        assertEquals("同学们好[em_3]", text.getText().toString());
        assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), EmojiSpan.class).length);

        text.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("同学们好[em_3]", clipboard.getText().toString());
    }

    @Test
    public void translateIconFillsTheRowsSecondLine() throws Exception {
        OneToManyLeftRightActivity room = ClassroomEntry.enterLiveClass();
        TKRoomManager.getInstance().remoteChatMessage(TKRoomManager.getInstance().getUser("teacher-301"),
                new JSONObject().put("msg", "同学们好[em_3]，今天我们学习周长").put("type", 0));
        AppHarness.run(100);

        ClassroomEntry.tap(room.viewHolder.chatList.getChildAt(1).findViewById(R.id.img_translation));
        TextView second = room.viewHolder.chatList.getChildAt(1).findViewById(R.id.txt_eng_msg);
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals("hello, everyone, today we learn perimeter", second.getText().toString());
    }
}
