package com.zalnotra.tools;

import android.media.MediaPlayer;
import android.net.Uri;

import com.zalnotra.model.EnclosureBean;
import com.zenvomex.corelib.BaseApplication;

import java.io.File;

/**
 * The sound of a gift, or of the teacher's reminder (notifysend): the class-reminder effect
 * (downloaded by ClassRemindDownloader into "ClassRemind") whose identification the name holds. No
 * sound while no such effect is downloaded.
 */
public class GiftEffectPlayer {

    public static void play(String name) {
        play(name, false);
    }

    /** With loop, the sound repeats until its player is released; answers the player, or null. */
    public static MediaPlayer play(String name, boolean loop) {
        EnclosureBean effect = ClassRemindDownloader.getInstance().findMaterialByName(name);
        if (effect == null) {
            return null;
        }
        File file = new File(BaseApplication.getInstance().getExternalFilesDir("ClassRemind"),
                effect.getIdentification() + effect.getSuffix());
        MediaPlayer player = MediaPlayer.create(BaseApplication.getInstance(), Uri.fromFile(file));
        if (player == null) {
            return null;
        }
        player.setOnCompletionListener(MediaPlayer::release);
        player.setLooping(loop);
        player.start();
        return player;
    }
}
