package tasks;

/**
 * A task whose result arrives later.
 */
public interface PendingTask {
}
