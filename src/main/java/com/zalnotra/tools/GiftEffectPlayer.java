package com.zalnotra.tools;

import android.media.MediaPlayer;
import android.net.Uri;

import com.zalnotra.model.EnclosureBean;
import com.zenvomex.corelib.BaseApplication;

import java.io.File;

/**
 * The sound of a gift: the class-reminder effect (downloaded by ClassRemindDownloader into
 * "ClassRemind") whose identification the name holds. No sound while no such effect is downloaded.
 */
public class GiftEffectPlayer {

    public static void play(String name) {
        EnclosureBean effect = ClassRemindDownloader.getInstance().findMaterialByName(name);
        if (effect == null) {
            return;
        }
        File file = new File(BaseApplication.getInstance().getExternalFilesDir("ClassRemind"),
                effect.getIdentification() + effect.getSuffix());
        MediaPlayer player = MediaPlayer.create(BaseApplication.getInstance(), Uri.fromFile(file));
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }
}
