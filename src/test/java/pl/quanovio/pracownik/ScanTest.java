/*
 * The scanners run without a camera here: show draws a Code 128 barcode with ZXing and hands the
 * bitmap straight to the scanner's barcodeDetector, whose processor calls onBarcode. The tests
 * check the prefix, length and duplicate rules of BarcodeCaptureActivity and the separate table of
 * UbytekActivity. They also check the result that BarcodeBookActivity returns, which makes
 * MainActivity start DetailsActivity with the code read.
 */
package pl.quanovio.pracownik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;

/** The scanners that MainActivity's buttons open, shown pictures of barcodes. */
public class ScanTest extends AppTest {

    static void show(BarcodeCaptureActivity scanner, String code) {
        // A width of 0 lets the writer use the barcode's own minimum width, and 60 is the height
        // in pixels.
        BitMatrix matrix = new Code128Writer().encode(code, BarcodeFormat.CODE_128, 0, 60);
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int i = 0; i < pixels.length; i++) {
            // Pixels are stored in row-major order: with a width of 100, index 250 is column 50,
            // row 2, and each set module becomes a black pixel.
            pixels[i] = matrix.get(i % matrix.getWidth(), i / matrix.getWidth()) ? Color.BLACK : Color.WHITE;
        }
        Bitmap picture = Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        // receiveFrame runs detection on this thread, so onBarcode has already run when the call
        // returns.
        scanner.barcodeDetector.receiveFrame(new Frame.Builder().setBitmap(picture).build());
    }

    @Test
    public void skontrumStoresEachCodeThatPassesTheFilterOnce() {
        // Only codes that begin with B pass, and the default lengths of 5 to 15 apply.
        settings().edit().putString("startLetters", "B").commit();
        BarcodeCaptureActivity scanner = open(BarcodeCaptureActivity.class, R.id.skontrum_bttn);

        // The second B000123 is skipped because it is already stored, X000789 fails the prefix,
        // and B12 has 3 characters, below 5.
        for (String code : new String[]{"B000123", "B000456", "B000123", "X000789", "B12"}) show(scanner, code);
        // Runs the label updates that onBarcode posted to the UI thread.
        idle();

        assertEquals(Arrays.asList("B000123", "B000456"), codes("kody"));
        // The label shows the last newly stored code, not the last code read.
        assertEquals("Zapisano: B000456", ((TextView) scanner.findViewById(R.id.scan_info)).getText().toString());
    }

    @Test
    public void lengthsComeFromThePickers() {
        // Both ends are inclusive, so of the codes with 7 to 10 characters only the 8- and
        // 9-character ones are kept.
        settings().edit().putInt("picker0", 8).putInt("picker1", 9).commit();
        BarcodeCaptureActivity scanner = open(BarcodeCaptureActivity.class, R.id.skontrum_bttn);

        for (String code : new String[]{"A000123", "A0001234", "A00012345", "A000123456"}) show(scanner, code);

        assertEquals(Arrays.asList("A0001234", "A00012345"), codes("kody"));
    }

    @Test
    public void ubytkiStoresIntoItsOwnTable() {
        // No startLetters value is set, so the empty default prefix lets any code pass.
        UbytekActivity scanner = open(UbytekActivity.class, R.id.ubytki_bttn);

        show(scanner, "B000789");

        assertEquals(Collections.singletonList("B000789"), codes("ubytki"));
        // The call also creates "kody", so an empty list proves nothing was written there.
        assertEquals(Collections.emptyList(), codes("kody"));
    }

    @Test
    public void bookScanOpensTheDetailsOfTheCodeRead() {
        // Set before the screen starts, because freshApp clears it.
        MainActivity.SKANOWANIE = true;
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.extra_bttn_MAIN).performClick();
        // The scanner is started for a result, which comes back under RC_BARCODE_CAPTURE.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.RC_BARCODE_CAPTURE, request.requestCode);
        BarcodeBookActivity scanner = Robolectric.buildActivity(BarcodeBookActivity.class, request.intent).setup().get();

        // A single code ends the scan, because onBarcode sets the result and finishes at once.
        show(scanner, "B000201");

        assertTrue(scanner.isFinishing());
        assertEquals(CommonStatusCodes.SUCCESS, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals("B000201", ((Barcode) result.getParcelableExtra("Barcode")).displayValue);
        // Hands the scanner's result back to MainActivity, which then starts DetailsActivity with
        // the code as "pz".
        shadowOf(main).receiveResult(request.intent, shadowOf(scanner).getResultCode(), result);
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("B000201", details.getStringExtra("pz"));
    }
}
