package purchases;

/**
 * A product's details as the store gives them: its SKU and its price, formatted for display.
 */
public final class Purchase {
    private final String sku;
    private final String price;

    public Purchase(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
