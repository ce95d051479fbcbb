package ads.placement;

/**
 * Where a clicked advert shows: carries what the click statistics need (see AdContext).
 */
public interface AdHost {
}
