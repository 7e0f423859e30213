/*
 * Keeps a persisted boolean recording whether a subscription was canceled. It is backed by a
 * private SharedPreferences file and exposed through a preference delegate keyed by
 * WasSubCanceledKey.
 */
package app.billing;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import android.content.Context;
import android.content.SharedPreferences;

import preferences.PreferenceDelegates;

public final class UserPaidStatusStorage {
  private final ReadWriteProperty<Object, Boolean> wasSubCanceledDelegate;
  private final SharedPreferences preferences;

  public UserPaidStatusStorage(Context context) {
    // The flag lives in its own user_paid_status file under the key from
    // WasSubCanceledKey and defaults to false.
    this.preferences = context.getSharedPreferences("user_paid_status", Context.MODE_PRIVATE);
    this.wasSubCanceledDelegate = PreferenceDelegates.booleanPreference(this.preferences, false, WasSubCanceledKey.INSTANCE);
  }
  /**
   * Describes a mutable Boolean property named wasSubCanceled, the kind of property reference that
   * a ReadWriteProperty is given when it is read or written.
   */
  static final KProperty[] propertyDelegates = new KProperty[] {
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(UserPaidStatusStorage.class, "wasSubCanceled", "getWasSubCanceled()Z", 0)),
  };

}
