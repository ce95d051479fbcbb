package placement;

/**
 * Extra data a click may carry to AdActionHandler.handleClick.
 */
public interface AdExtra {
}
