package listener;

/**
 * Listener that a ViewState carries for its view.
 */
public interface Listener {
}
