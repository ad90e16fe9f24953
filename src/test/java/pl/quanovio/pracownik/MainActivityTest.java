/*
 * The tests cover MainActivity's start and its send button. With no stored library code the start
 * reports no licence, and a stored code is checked with the server, which refuses it. Without a
 * licence, sending only shows an error snackbar. With a licence, a confirmed send writes the
 * stored "kody" codes to a text file and starts a mail intent that has the file attached. A
 * declined confirmation shows the failure snackbar and starts nothing.
 */
package pl.quanovio.pracownik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** The start with its licence check, and sending the codes. */
public class MainActivityTest extends AppTest {

    @Test
    public void startWithoutLibraryCodeShowsNoLicence() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Runs what the start posted, so the snackbar exists when it is read.
        idle();

        assertTrue(snackbarText(main).startsWith("Brak licencji."));
        ImageView image = main.findViewById(R.id.imageView2);
        assertEquals(R.drawable.bf, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertFalse(MainActivity.LICENSED);
    }

    @Test
    public void storedLibraryCodeIsRefusedByTheLicenceServer() throws Exception {
        // "about" holds an empty earlier reply, and the last assertion shows that a refusal leaves
        // it untouched.
        settings().edit().putString("library", "BIB-1").putString("about", "{}").commit();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The check runs in the background behind a dialog, and that dialog's closing marks the
        // handled reply.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        assertTrue(snackbarText(main).startsWith("Weryfikacja licencji nie powiodła się."));
        assertFalse(MainActivity.LICENSED);
        assertEquals("{}", settings().getString("about", null));
    }

    @Test
    public void sendNeedsLicenceThenWritesTheFileAndStartsTheMail() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // LICENSED is false after freshApp, so this first send is refused.
        main.findViewById(R.id.send_bttn).performClick();
        idle();
        assertTrue(snackbarText(main).startsWith("Przypisz licencję"));
        // The snackbar's own view sits two levels above its text, and its background must be the
        // error colour.
        View bar = (View) snackbar(main).getParent().getParent();
        assertEquals(app().getColor(R.color.error), ((ColorDrawable) bar.getBackground()).getColor());

        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settings().edit().putString("email", "skontrum@biblioteka.pl").commit();
        // Both calls are made for their side effect, creating the two tables empty before rows are
        // inserted.
        codes("ubytki");
        codes("kody");
        app().openOrCreateDatabase("dane.db", 0, null).execSQL("INSERT INTO kody (kod) VALUES ('B000123'), ('B000456')");
        MainActivity.LICENSED = true;
        // A new MainActivity is started so that it sees LICENSED already set to true.
        main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clearNextStartedActivities();

        // A confirmed send writes the file and then starts the mail.
        main.findViewById(R.id.send_bttn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"skontrum@biblioteka.pl"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        File file = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "MATEO"), file.getParentFile());
        // The file name carries the time of writing, in two-digit fields plus one four-digit
        // field.
        assertTrue(file.getName().matches("skontrum-\\d\\d-\\d\\d-\\d{4} \\d\\d-\\d\\d-\\d\\d\\.txt"));
        // There is one line per stored code, in insertion order, and each line ends with a
        // newline.
        assertEquals("B000123\nB000456\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));

        // Choosing the negative button ends in the failure snackbar, with no mail started.
        main.findViewById(R.id.send_bttn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(snackbarText(main).startsWith("Nie udało się wygenerować pliku."));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
