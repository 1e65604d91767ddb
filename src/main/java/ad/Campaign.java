package ad;

/**
 * Base type of the campaigns a cache holds.
 */
public class Campaign {
}
