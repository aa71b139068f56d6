package listeners;

/**
 * Listener that the start screen hands to the ads initialisation; the start needs nothing from it.
 */
public final class InitializationListener implements k1.a_2 {
}
