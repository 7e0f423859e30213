/*
 * Tests the store links GooglePlayStoreIntent builds and the parser and finder that map them back
 * to an AppStore. The link's scheme depends on whether the shadow PackageManager reports the store
 * package as installed. The referrer is the utm pairs joined as a query string and then
 * URL-encoded as one value. The parser reads the intent's store_package extra.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import androidx.test.core.app.ApplicationProvider;

import java.util.List;
import java.util.NoSuchElementException;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreLinksTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private final List<Pair<String, String>> utm = List.of(new Pair<>("utm_source", "app"), new Pair<>("utm_medium", "menu"));

    @Test
    public void webLinkWithoutTheStoreAppAndMarketLinkWithIt() {
        Intent web = GooglePlayStoreIntent.INSTANCE.createIntent(context, "com.example.app", utm);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The referrer "utm_source=app&utm_medium=menu" is encoded as one parameter value, so '='
        // becomes %3D and '&' becomes %26.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.app&referrer=utm_source%3Dapp%26utm_medium%3Dmenu",
                web.getDataString());
        // The parser reads this extra to find the store again.
        assertEquals("com.android.vending", web.getStringExtra("store_package"));

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Once the shadow PackageManager lists the store package, the same call switches to the
        // market scheme.
        shadowOf(context.getPackageManager()).installPackage(store);
        Intent market = GooglePlayStoreIntent.INSTANCE.createIntent(context, "com.example.app", utm);
        assertEquals("market://details?id=com.example.app&referrer=utm_source%3Dapp%26utm_medium%3Dmenu", market.getDataString());
    }

    @Test
    public void omittedArgumentsDefaultToTheOwnPackageAndAnEmptyReferrer() {
        // This is Kotlin's bridge for default arguments. Mask 6 (binary 110) marks the second and
        // third parameters, the package name and the referrer pairs, as omitted, so the own
        // package and an empty referrer are used.
        Intent intent = StoreIntentFactory.createIntent$default(GooglePlayStoreIntent.INSTANCE, context, null, null, 6, null);
        assertEquals("https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&referrer=", intent.getDataString());
    }

    @Test
    public void parserMapsTheIntentBackToItsStore() {
        Intent intent = GooglePlayStoreIntent.INSTANCE.createIntent(context, "com.example.app", utm);
        assertEquals(AppStore.GOOGLE, StoreIntentFactory.parser.parse(intent));
        // An intent with no store_package extra parses to null, while an extra naming no known
        // store throws.
        assertNull(StoreIntentFactory.parser.parse(new Intent(Intent.ACTION_VIEW)));
        assertEquals(AppStore.AMAZON, AppStore.finder.findByPackageName("com.amazon.venezia"));
        Intent unknown = new Intent().putExtra("store_package", "com.unknown.store");
        assertThrows(NoSuchElementException.class, () -> StoreIntentFactory.parser.parse(unknown));
    }
}
