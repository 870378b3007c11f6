package app.listener;

/**
 * The native special page that hosts a position's goods list (SpecialTemplateActivity).
 */
public interface SpecialListener {
}
