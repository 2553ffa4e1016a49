// Plain stand-in for the chat's translation service: none is in the tree or served, and this is not one. It
// translates Chinese <-> English from a small table of classroom words and phrases, the longest known piece
// first; what it does not know is left as it is, and text asked for in another language (Japanese) comes back
// unchanged.
package translation;

/** Translates a chat row's text for the classroom (the row's translate icon, through TranslationManager). */
public final class Translator {

    /** Chinese and English; punctuation too, so a sentence reads in either. */
    private static final String[][] TABLE = {
            {"同学们好", "hello, everyone"}, {"老师好", "hello, teacher"}, {"你好", "hello"}, {"同学们", "students"},
            {"老师", "teacher"}, {"谢谢", "thank you"}, {"再见", "goodbye"}, {"请", "please"}, {"回答", "answer"},
            {"问题", "question"}, {"白板", "whiteboard"}, {"上课", "class begins"}, {"下课", "class is over"},
            {"今天", "today"}, {"我们", "we"}, {"学习", "learn"}, {"周长", "perimeter"}, {"面积", "area"},
            {"很好", "very good"}, {"对", "right"}, {"错", "wrong"}, {"好", "good"},
            {"，", ","}, {"。", "."}, {"！", "!"}, {"？", "?"},
    };

    private Translator() {
    }

    /** The text in the language named, "en" or "zh". */
    public static String translate(String text, String to) {
        int from = "en".equals(to) ? 0 : "zh".equals(to) ? 1 : -1;
        if (from < 0) {
            return text;
        }
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            String[] best = null;
            for (String[] pair : TABLE) {
                if (matches(text, i, pair[from], from == 1) && (best == null || pair[from].length() > best[from].length())) {
                    best = pair;
                }
            }
            if (best == null) {
                out.append(text.charAt(i++));
                continue;
            }
            String answer = best[1 - from];
            char last = out.length() == 0 ? ' ' : out.charAt(out.length() - 1);
            if (from == 0 && Character.isLetter(answer.charAt(0)) && (Character.isLetterOrDigit(last) || ",.!?".indexOf(last) >= 0)) {
                out.append(' ');
            }
            out.append(answer);
            i += best[from].length();
            // Chinese puts no space between words
            while (from == 1 && i < text.length() && text.charAt(i) == ' ') i++;
        }
        return out.toString();
    }

    /** The word stands at i; an English one as a whole word. */
    private static boolean matches(String text, int i, String word, boolean english) {
        int end = i + word.length();
        return text.regionMatches(true, i, word, 0, word.length()) && (!english || !Character.isLetter(word.charAt(0))
                || (i == 0 || !Character.isLetter(text.charAt(i - 1))) && (end == text.length() || !Character.isLetter(text.charAt(end))));
    }
}
