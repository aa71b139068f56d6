package listeners;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Listener that the start screen hands to the ads initialisation; the start needs nothing from it.
 */
public final class InitializationListener implements OnInitializationCompleteListener {
}
