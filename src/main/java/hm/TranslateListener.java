package hm;

/**
 * Results of Translator: the recognised text, then whether recognition succeeded.
 */
public interface TranslateListener {

    void onTranslateFinish(boolean success);

    void onTranslateText(String text);
}
