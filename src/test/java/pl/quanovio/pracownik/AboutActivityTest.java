/*
 * The two tests cover refusals in both directions, registering an unregistered device and
 * unregistering a registered one. Each one checks that the snackbar reports the failure and that
 * the button label, the LICENSED flag and the stored "library" code are unchanged.
 */
package pl.quanovio.pracownik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Registering and unregistering with the licence server, whose stand-in refuses. */
public class AboutActivityTest extends AppTest {

    @Test
    public void registeringIsRefused() throws Exception {
        // The screen is opened through MainActivity's about button, so it receives the same intent
        // MainActivity builds.
        AboutActivity about = open(AboutActivity.class, R.id.about_bttn);

        ((EditText) about.findViewById(R.id.register_library_code)).setText("BIB-1");
        about.findViewById(R.id.register_button_cardview).performClick();
        // The latest dialog stays open while the request runs in the background, so its closing
        // marks the handled reply.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        assertTrue(snackbarText(about).startsWith("Nie udało się zarejestrować urządzenia."));
        assertEquals("Rejestruj", ((TextView) about.findViewById(R.id.textView6)).getText().toString());
        assertFalse(MainActivity.LICENSED);
        // A refused registration does not store the library code that was typed.
        assertEquals("", settings().getString("library", ""));
    }

    @Test
    public void registeredDeviceShowsItsLicenceAndUnregisteringIsRefused() throws Exception {
        // These values make the device look already registered: the screen's title is built from
        // the stored "about" reply, as the next assertion shows.
        settings().edit().putString("library", "BIB-1")
                .putString("about", "{\"nazwabiblioteki\":\"Biblioteka Miejska\",\"ilosclicencji\":\"5\",\"ilosczarejestrowanychurzadzen\":\"2\"}").commit();
        // Set by hand, because freshApp clears it before each test.
        MainActivity.LICENSED = true;
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);

        assertEquals("Biblioteka Miejska\nIlość licencji: 5\nZarejestrowanych urządzeń: 2",
                ((TextView) about.findViewById(R.id.register_top_title)).getText().toString());
        about.findViewById(R.id.register_button_cardview).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirmation dialog has already closed, so the wait looks for a closed
        // ProgressDialog; otherwise it would end before the reply arrives.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());

        assertTrue(snackbarText(about).startsWith("Nie udało się wyrejestrować urządzenia."));
        assertEquals("Wyrejestruj", ((TextView) about.findViewById(R.id.textView6)).getText().toString());
        assertTrue(MainActivity.LICENSED);
        assertEquals("BIB-1", settings().getString("library", ""));
    }
}
