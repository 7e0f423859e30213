package app.billing;

import R5.F_2;
import R5.r_2;

import android.content.Context;
import android.content.SharedPreferences;

import prefs.PreferenceDelegates;

public final class UserPaidStatusStorage {
  private final U5.e_2 wasSubCanceled$delegate;
  private final SharedPreferences preferences;

  public UserPaidStatusStorage(Context context) {
    super();
    // Mode 0 is MODE_PRIVATE. The flag lives in its own user_paid_status file under the key from
    // WasSubCanceledKey and defaults to false.
    this.preferences = context.getSharedPreferences("user_paid_status", 0);
    SharedPreferences storage = this.preferences;
    this.wasSubCanceled$delegate = PreferenceDelegates.booleanPreference$default(storage, false, (Q5.l_2) WasSubCanceledKey.INSTANCE, 1, null);
  }
  static final Y5.j_2[] propertyDelegates = new Y5.j_2[] {
      (Y5.j_2) F_2.e(new r_2(UserPaidStatusStorage.class, "wasSubCanceled", "getWasSubCanceled()Z", 0)),
  };

}
