package placement;

/**
 * What an advert's image callback reports back to: the loader of its ad space.
 */
public interface AdLoaderHandle {
}
