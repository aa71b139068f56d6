package app.state;

import listener.Listener;

public final class ViewState {

    /**
     * Position and ready start at zero and false, and are written together only by update.
     */
    private int position = 0;
    private boolean ready = false;

    /**
     * Limit starts at one and count at zero; the setters store any int, including zero or
     * negatives, without checking one against the other.
     */
    private int limit = 1;
    private int count = 0;
    private boolean locked = false;

    private boolean visible = false;
    private boolean enabled;

    private Listener listener;

    public ViewState() {
        this.enabled = false;
    }

    /**
     * Stores both values with no validation; the enabled argument goes into ready, so the enabled
     * field is changed only by setEnabled and the constructors.
     */
    public void update(int newPosition, boolean enabled) {
        this.ready = enabled;
        this.position = newPosition;
    }

    public int getLimit() {
        return limit;
    }

    public int getCount() {
        return count;
    }

    public Listener getListener() {
        return listener;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLocked(boolean b) {
        this.locked = b;
    }

    public void setVisible(boolean b) {
        this.visible = b;
    }

    public void setEnabled(boolean b) {
        this.enabled = b;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getPosition() {
        return position;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Copies every field one by one; the listener reference is shared, so both instances point to
     * the same listener object.
     */
    public ViewState(ViewState inState) {
        this.enabled = inState.enabled;
        this.count = inState.count;
        this.visible = inState.visible;
        this.limit = inState.limit;
        this.listener = inState.listener;
        this.locked = inState.locked;
        this.ready = inState.ready;
        this.position = inState.position;
    }
}
