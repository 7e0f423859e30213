package app.billing;

import R5.n_2;

final class WasSubCanceledKey extends n_2<String> implements Q5.l_2<Y5.j_2<?>, String> {
  public static final WasSubCanceledKey INSTANCE;

  /**
   * Returns the same key whatever property it is given.
   */
  @Override
  public final String g(Y5.j_2<?> it) {
    return "was_sub_canceled";
  }

  WasSubCanceledKey() {
    super(1);
  }

  static {
    INSTANCE = new WasSubCanceledKey();
  }
}
