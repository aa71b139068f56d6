package appset;

import tasks.PendingTask;

/** This interface enables the app to retrieve an AppSet ID. */
public interface AppSetProvider {

    /** Returns a task for retrieving the app set ID. */
    public abstract PendingTask getClient();
}
