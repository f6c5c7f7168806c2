/*
 * Single-method callback that takes one TaskArgument and returns nothing.
 */
package unnamed;

public interface TaskHandler {
    void handle(TaskArgument argument);
}
