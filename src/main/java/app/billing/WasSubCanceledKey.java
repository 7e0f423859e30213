/*
 * A single shared function that names the preference key for a property. Whatever property it is
 * given, it returns was_sub_canceled, so every property that uses it shares one stored value.
 */
package app.billing;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.KProperty;

final class WasSubCanceledKey extends Lambda<String> implements Function1<KProperty<?>, String> {
  public static final WasSubCanceledKey INSTANCE;

  @Override
  public final String invoke(KProperty<?> it) {
    return "was_sub_canceled";
  }

  WasSubCanceledKey() {
    super(1);
  }

  static {
    INSTANCE = new WasSubCanceledKey();
  }
}
