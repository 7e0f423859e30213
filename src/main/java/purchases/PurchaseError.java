package purchases;

/**
 * Why the store could not give the purchases.
 */
public enum PurchaseError {
    FailedToConnect,
    FailedToQuery
}
