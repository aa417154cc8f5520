/*
 * Checks how the app picks its language. Under the "de" resource qualifier, both the stored and
 * the current language are "de". Otherwise the first start stores "fr", and a second
 * MyApplication.onCreate after the device switches to German still reports "fr".
 */
package ch.selrarex.frapp;

import static org.junit.Assert.assertEquals;

import ch.selrarex.frapp.models.AppModel;

import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

/** The first start picks the language from the device; later starts keep it. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @After
    public void tearDown() {
        // Drops the FirebaseApp instances so the next test's fresh application does not find this
        // test's instances.
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    @Config(qualifiers = "de")
    public void aGermanDeviceStartsInGerman() {
        assertEquals("de", AppModel.getInstance().getPersistantLang());
        assertEquals("de", AppModel.getInstance().getLang());
    }

    @Test
    public void anyOtherDeviceStartsInFrenchAndLaterStartsKeepIt() {
        assertEquals("fr", AppModel.getInstance().getPersistantLang());

        Locale.setDefault(Locale.GERMAN);
        ((MyApplication) RuntimeEnvironment.getApplication()).onCreate();

        assertEquals("fr", AppModel.getInstance().getLang());
    }
}
