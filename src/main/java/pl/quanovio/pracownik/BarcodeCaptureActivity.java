/*
 * BarcodeCaptureActivity works in a fixed order. onCreate asks for the camera permission, builds
 * the detector and then the CameraSource that feeds it frames, and hooks the preview surface. The
 * camera runs only while that surface exists and the permission is held. Each detected item
 * reaches onBarcode, usually on the camera's processing thread, so the label change is posted to
 * the UI thread. onBarcode reads its filter from the "settings" preferences on every call, so new
 * settings apply to the next code read. Subclasses change its behaviour by overriding table() or
 * onBarcode.
 */
package pl.quanovio.pracownik;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

/**
 * The scanning screen: a camera preview whose detector hands every code read to onBarcode. Here,
 * for the stock-take, a code is stored once in table "kody" when it passes the settings' filter.
 * UbytekActivity and BarcodeBookActivity use the same screen.
 */
public class BarcodeCaptureActivity extends AppCompatActivity {

    /**
     * ScanTest feeds bitmaps straight into this detector, with no camera involved.
     */
    BarcodeDetector barcodeDetector;
    CameraSource cameraSource;
    TextView scan_info;
    SharedPreferences sp;

    /** The table that onBarcode stores codes in. */
    String table() {
        // The returned name is joined into the SQL text of onBarcode, not bound as a parameter, so
        // an override must return a bare table name.
        return "kody";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes the scanner, and the item still goes on to the
        // superclass.
        if (item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_capture);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Skontrum");
        // The answer is not awaited here; surfaceCreated checks the permission itself before it
        // starts the camera.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
        // These are the same preferences the settings screen writes, as SettingsActivityTest
        // shows.
        sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
        scan_info = findViewById(R.id.scan_info);

        barcodeDetector = new BarcodeDetector.Builder(this).build();
        // Every item in a batch reaches onBarcode, so one code held in front of the camera arrives
        // many times in a row.
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                SparseArray<Barcode> barcodes = detections.getDetectedItems();
                for (int i = 0; i < barcodes.size(); i++) {
                    onBarcode(barcodes.valueAt(i));
                }
            }
        });
        // The camera source delivers its frames to barcodeDetector, so the detector must be built
        // first.
        cameraSource = new CameraSource.Builder(this, barcodeDetector).build();

        SurfaceView preview = findViewById(R.id.camera_preview);
        preview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The camera starts only if the permission is held when the surface appears;
                // otherwise the preview stays empty.
                if (ContextCompat.checkSelfPermission(BarcodeCaptureActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    try {
                        cameraSource.start(holder);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Releases the camera whenever the preview surface goes away.
                cameraSource.stop();
            }
        });
    }

    /**
     * Stores the code when it starts with "startLetters" and its length lies within
     * "picker0".."picker1", unless the table holds it already (a camera reads one code many times).
     */
    void onBarcode(Barcode barcode) {
        final String code = barcode.displayValue;
        // The defaults are no prefix and lengths 5 to 15, inclusive at both ends. With
        // startLetters "B", "X000789" fails the prefix and "B12" fails because its length of 3 is
        // below 5.
        if (!code.startsWith(sp.getString("startLetters", "")) || code.length() < sp.getInt("picker0", 5) || code.length() > sp.getInt("picker1", 15))
            return;

        // The database is opened and closed for each accepted code. CREATE TABLE IF NOT EXISTS
        // lets the first code create the table.
        SQLiteDatabase database = openOrCreateDatabase("dane.db", MODE_PRIVATE, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS " + table() + " (kod TEXT)");
        Cursor c = database.rawQuery("SELECT rowid FROM " + table() + " WHERE kod = ?", new String[]{code});
        // moveToFirst is true when any row already holds the code.
        boolean stored = c.moveToFirst();
        c.close();
        if (!stored) {
            database.execSQL("INSERT INTO " + table() + " (kod) VALUES (?)", new Object[]{code});
            // Only a newly stored code changes the label, and the change has to run on the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scan_info.setText("Zapisano: " + code);
                }
            });
        }
        database.close();
    }
}
