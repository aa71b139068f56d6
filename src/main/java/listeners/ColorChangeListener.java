package listeners;

/**
 * Receiver of the colours picked in a ColorPickerView.
 */
public interface ColorChangeListener {
}
