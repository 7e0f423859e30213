package purchases;

/**
 * Where the purchase state is kept; PurchaseManager holds the one its config gives.
 */
public interface PurchaseStorage {
}
