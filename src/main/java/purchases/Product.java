package purchases;

/**
 * Something the store sells, known by its SKU.
 */
public interface Product {
    String getSku();
}
