package purchase;

/**
 * Implemented by the application to give the purchase screen its config when none is passed.
 */
public interface PurchaseConfigProvider {
    PurchaseConfig getPurchaseConfig();
}
