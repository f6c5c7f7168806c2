/*
 * Memberless marker type; TaskHandler.handle receives instances of it.
 */
package unnamed;

public interface TaskArgument {
}
