/*
 * Declares the calls the editor page can make through the bridge; the implementing class decides
 * what each one does.
 */
package brinoria.offline.personal.official.letter.templates;

/**
 * What the editor page can call on the app through the "Android" bridge.
 */
public interface WebAppInterface {
    void showToast(String toast);

    void gettext();

    void contentval(String editorText);

    void showDialog(String message);

    void moveToNextScreen();
}
