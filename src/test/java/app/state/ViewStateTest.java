/*
 * Checks that ViewState's copy constructor carries over every field set on the source, and that
 * update(position, flag) sets the position and the ready flag while leaving enabled false.
 */
package app.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import listener.Listener;

import org.junit.Test;

public class ViewStateTest {

    @Test
    public void copyKeepsEveryFieldAndUpdateSetsReadyNotEnabled() {
        ViewState state = new ViewState();
        Listener listener = new Listener() { };
        state.update(4, true);
        state.setLimit(9);
        state.setCount(3);
        state.setLocked(true);
        state.setVisible(true);
        state.setListener(listener);

        ViewState copy = new ViewState(state);
        assertEquals(4, copy.getPosition());
        assertTrue(copy.isReady());
        assertFalse(copy.isEnabled());
        assertEquals(9, copy.getLimit());
        assertEquals(3, copy.getCount());
        assertTrue(copy.isLocked());
        assertTrue(copy.isVisible());
        assertSame(listener, copy.getListener());

        // Enabling the source after the copy is made must not reach the copy, so the copy holds
        // its own fields instead of reading through to the source.
        state.setEnabled(true);
        assertFalse(copy.isEnabled());
    }
}
