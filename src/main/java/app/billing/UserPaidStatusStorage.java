package app.billing;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import android.content.Context;
import android.content.SharedPreferences;

import preferences.PreferenceDelegates;

public final class UserPaidStatusStorage {
  private final ReadWriteProperty<Object, Boolean> wasSubCanceled$delegate;
  private final SharedPreferences preferences;

  public UserPaidStatusStorage(Context context) {
    super();
    // Mode 0 is MODE_PRIVATE. The flag lives in its own user_paid_status file under the key from
    // WasSubCanceledKey and defaults to false.
    this.preferences = context.getSharedPreferences("user_paid_status", 0);
    SharedPreferences storage = this.preferences;
    this.wasSubCanceled$delegate = PreferenceDelegates.booleanPreference(storage, false, (Function1<KProperty<?>, String>) WasSubCanceledKey.INSTANCE);
  }
  static final KProperty[] propertyDelegates = new KProperty[] {
      (KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(UserPaidStatusStorage.class, "wasSubCanceled", "getWasSubCanceled()Z", 0)),
  };

}
