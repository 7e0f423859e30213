package purchases;

/**
 * The purchase storage of the default config.
 */
public final class DefaultPurchaseStorage implements PurchaseStorage {
}
