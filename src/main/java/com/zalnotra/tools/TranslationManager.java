package com.zalnotra.tools;

/**
 * Hands a chat row's text to the classroom for translation; the row is named by its position in the
 * chat list.
 */
public class TranslationManager {

    public interface Listener {
        void onTranslate(int position, String text);
    }

    private static final TranslationManager instance = new TranslationManager();
    private Listener listener;

    public static TranslationManager getInstance() {
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void translate(int position, String text) {
        if (listener != null) {
            listener.onTranslate(position, text);
        }
    }
}
