package app.lang.core.main.listener;

/**
 * Marks the screen that shows the language columns of the word table. It declares no callback:
 * nothing is called through it.
 */
public interface LanguageListener {
}
