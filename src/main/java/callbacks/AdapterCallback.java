package callbacks;

/**
 * Listener handed to a list adapter by its owner.
 */
public interface AdapterCallback {
}
