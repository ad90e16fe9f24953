/*
 * The single test walks through the settings screen. It checks that typed text and picker turns
 * reach the "settings" preferences at once, with no save step, and that each picker limits the
 * other's range. It also checks that a confirmed format leaves both code tables empty.
 */
package pl.quanovio.pracownik;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Collections;

/** The settings are saved as they are changed, and the database can be emptied. */
public class SettingsActivityTest extends AppTest {

    @Test
    public void settingsAreSavedAndFormatEmptiesTheTables() throws Exception {
        SettingsActivity settingsScreen = open(SettingsActivity.class, R.id.main_settings);

        ((EditText) settingsScreen.findViewById(R.id.email_et)).setText("skontrum@biblioteka.pl");
        ((EditText) settingsScreen.findViewById(R.id.startLetters_et)).setText("B");
        // No save button is pressed: the value is written as the text changes.
        assertEquals("skontrum@biblioteka.pl", settings().getString("email", ""));
        assertEquals("B", settings().getString("startLetters", ""));

        // A user's turn of a picker: NumberPicker's own change, with its listener told.
        Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        turn.setAccessible(true);
        NumberPicker picker0 = settingsScreen.findViewById(R.id.numberPicker0), picker1 = settingsScreen.findViewById(R.id.numberPicker1);
        // Setting picker 0 to 9 raises picker 1's minimum to 9, so the upper length cannot drop
        // below the lower one.
        turn.invoke(picker0, 9, true);
        assertEquals(9, picker1.getMinValue());
        // In the same way, setting picker 1 to 12 lowers picker 0's maximum to 12.
        turn.invoke(picker1, 12, true);
        assertEquals(12, picker0.getMaxValue());
        // These are the keys onBarcode reads for its length filter.
        assertEquals(9, settings().getInt("picker0", 0));
        assertEquals(12, settings().getInt("picker1", 0));

        // Both tables are created first so that the inserts below can find them.
        codes("kody");
        codes("ubytki");
        app().openOrCreateDatabase("dane.db", 0, null).execSQL("INSERT INTO kody (kod) VALUES ('B000123')");
        app().openOrCreateDatabase("dane.db", 0, null).execSQL("INSERT INTO ubytki (kod) VALUES ('B000456')");
        // Opens the format dialog, whose positive button is pressed next.
        settingsScreen.findViewById(R.id.format_cardview).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Collections.emptyList(), codes("kody"));
        assertEquals(Collections.emptyList(), codes("ubytki"));
    }
}
