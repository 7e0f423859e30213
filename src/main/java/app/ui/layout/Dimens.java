/*
 * Holds integer identifiers for three sizes in non-final static fields.
 */
package app.ui.layout;

public final class Dimens {
    public static int sizeSmall = 2131165318;
    public static int sizeMedium = 2131165319;
    public static int sizeLarge = 2131165322;
}
