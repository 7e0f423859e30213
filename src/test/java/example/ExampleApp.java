package example;

import com.zenrolio.foundation.android.ApplicationDelegateBase;

/**
 * The example host: the Application an app using this library derives from
 * ApplicationDelegateBase. Robolectric starts it for every test (robolectric.properties) and for
 * the README's start command (ExampleHost).
 */
public class ExampleApp extends ApplicationDelegateBase {
}
