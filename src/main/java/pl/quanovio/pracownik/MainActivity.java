/*
 * Runs the main screen: it checks a stored license key with the server, wires the menu buttons to
 * other screens, and exports codes from the kody and ubytki tables of the local dane.db database
 * as text files sent by e-mail. onCreate builds the buttons through init. checkLicense then runs
 * the server call off the main thread. When that call finishes, it calls init again and passes the
 * verdict to changeLicense. changeLicense sets what the send button does and reads the send field
 * that init assigns, so init must run before it. The static flags LICENSED, SKANOWANIE and
 * WYPOZYCZALNIA are shared by every instance.
 */
package pl.quanovio.pracownik;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Key under which the generated device id is stored, inside a preferences file that also has
     * this name.
     */
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    /**
     * Cache for id(); null until the first call loads or creates the id, then reused for the rest
     * of the process.
     */
    private static String uniqueID = null;
    /**
     * Request code for BarcodeBookActivity; onActivityResult acts only on results tagged with it.
     */
    public static final int RC_BARCODE_CAPTURE = 9001;
    /**
     * Static, so every instance sees the same values. LICENSED is set only by changeLicense.
     * SKANOWANIE and WYPOZYCZALNIA choose which branch init takes for the extra buttons and the
     * picture.
     */
    public static boolean LICENSED = false, WYPOZYCZALNIA = false, SKANOWANIE = false;

    /**
     * Assigned in init and given its listener in changeLicense, which is why init must run before
     * any changeLicense call.
     */
    Button send;

    SharedPreferences sp;

    ConnectionManager connectionManager;

    /**
     * Runs after onCreate on first start and again on each return to the screen, so the send
     * button is rewired from the current LICENSED value, including a result that checkLicense
     * stored while another screen was open.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        changeLicense(LICENSED);
    }

    /**
     * Shows a short snackbar on view v with the app's error color as its background; used when an
     * action is refused for lack of a license.
     */
    public static void snackBarNoLicense(Context c, View v, String text) {
        Snackbar snackbar = Snackbar
                .make(v, text, Snackbar.LENGTH_SHORT);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(c.getResources().getColor(R.color.error));
        snackbar.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
        // The outcome is not awaited here; generateFileOnSD checks the permission again each time
        // it writes.
        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        // Shared settings file: checkLicense reads the library key from it, and the export reads
        // the email that SettingsActivity saves there.
        sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
        getSupportActionBar().hide();

        // Must be set before checkLicense, which uses both sp and connectionManager.
        connectionManager = new ConnectionManager(this);
        checkLicense();
    }

    /**
     * With no stored library key, it only shows a notice and leaves LICENSED unchanged. Otherwise
     * it sends the key and this device's id to the server on a background thread under a progress
     * dialog. The replies "zarejestrowano" and "odmowa - jest w bazie" both count as licensed, so
     * an already registered device still passes. Any other reply or any exception leaves
     * tempLicenseState false, and onPostExecute then calls changeLicense(false).
     */
    private void checkLicense() {
        final String library = sp.getString("library", "");
        if (library.length() > 0) {
            new AsyncTask<Void, Void, Void>() {
                // Written in doInBackground and read in onPostExecute, which runs after it on the
                // main thread.
                boolean tempLicenseState = false;
                ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                    progressDialog.setMessage("Proszę czekać...");
                    progressDialog.show();
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    progressDialog.dismiss();
                    // init runs again before changeLicense so the extra buttons and picture match
                    // the current flags.
                    init();
                    changeLicense(tempLicenseState);

                }

                @Override
                protected Void doInBackground(Void... params) {
                    // id returns the same UUID on every call for this install, so repeated checks
                    // send the same device id.
                    JSONObject jsonObject = connectionManager.registerDevice(library, id(MainActivity.this));

                    try {
                        if (jsonObject.getString("wykonanaoperacja").equals("zarejestrowano") || jsonObject.getString("wykonanaoperacja").equals("odmowa - jest w bazie")) {
                            tempLicenseState = true;
                            SharedPreferences.Editor editor = sp.edit();
                            // The whole server reply is stored as text under the key about.
                            editor.putString("about", jsonObject.toString());
                            editor.apply();
                        } else {
                            Snackbar.make(findViewById(R.id.main_lay), "Weryfikacja licencji nie powiodła się. Sprawdź swoje połączenie z internetem oraz ważność licencji.", Snackbar.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Snackbar.make(findViewById(R.id.main_lay), "Weryfikacja licencji nie powiodła się. Sprawdź swoje połączenie z internetem oraz ważność licencji.", Snackbar.LENGTH_LONG).show();
                    }
                    return null;
                }
            }.execute();
        } else Snackbar.make(findViewById(R.id.main_lay), "Brak licencji. Nie wszystkie funkcje aplikacji są dostępne. Dodaj licencję w \"O programie\".", Snackbar.LENGTH_LONG).show();
    }

    /**
     * Sets click listeners on the menu buttons and picks the picture for the current SKANOWANIE
     * and WYPOZYCZALNIA flags; the four branches cover every combination. Buttons that a branch
     * leaves alone keep any listener from an earlier call, because this method runs both in
     * onCreate and after the license check.
     */
    private void init() {

        final Button skontrum_bttn = findViewById(R.id.skontrum_bttn);
        skontrum_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this, BarcodeCaptureActivity.class);
                startActivity(i);
            }
        });

        final ImageView settingsBttn = findViewById(R.id.main_settings);
        settingsBttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent j = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(j);
            }
        });
        send = findViewById(R.id.send_bttn);

        final Button ubytki_bttn = findViewById(R.id.ubytki_bttn);
        ubytki_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent j = new Intent(MainActivity.this, UbytekActivity.class);
                startActivity(j);
            }
        });



        final Button about_bttn = findViewById(R.id.about_bttn);
        about_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this, AboutActivity.class);
                startActivity(i);
            }
        });

        final Button extraMain_bttn = findViewById(R.id.extra_bttn_MAIN);
        final Button extraSecond_bttn = findViewById(R.id.extra_bttn_SECOND);
        final ImageView imageView = findViewById(R.id.imageView2);

        if (SKANOWANIE && WYPOZYCZALNIA){
            //wypozyczalnia + skanowanie
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.ws));

            extraMain_bttn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MainActivity.this, BarcodeBookActivity.class);
                    // The scan result comes back through onActivityResult, which opens
                    // DetailsActivity with it.
                    startActivityForResult(i,RC_BARCODE_CAPTURE);
                }
            });

            extraSecond_bttn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        } else if (!SKANOWANIE && WYPOZYCZALNIA){
            //wypozyczalnia + bez skanowania
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.wbs));

            extraMain_bttn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        } else if (SKANOWANIE && !WYPOZYCZALNIA){
            //bez wyp + skanowanie
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.sk));

            extraMain_bttn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MainActivity.this, BarcodeBookActivity.class);
                    startActivityForResult(i,RC_BARCODE_CAPTURE);
                }
            });

        } else if (!SKANOWANIE && !WYPOZYCZALNIA){
            //bez wyp + bez skanowania
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.bf));

        }
    }

    /**
     * Stores the flag and rewires the send button. When licensed, the button opens a dialog:
     * Skontrum exports table kody, Ubytki exports table ubytki, and Anuluj closes it. When
     * unlicensed, it only shows the error snackbar. A later failed check turns the button back off
     * as well.
     */
    public void changeLicense(boolean license) {
        LICENSED = license;

        if (LICENSED) {
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle("Wysyłanie");
                    builder.setMessage("Wybierz zbiór który chcesz wygenerować oraz wysłać. Wygenerowane pliki znajdują się na karcie pamięci w folderze \"MATEO\"");
                    builder.setPositiveButton("Skontrum", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Cursor c = null;
                            SQLiteDatabase database = null;
                            try {
                                StringBuilder sb = new StringBuilder();
                                database = openOrCreateDatabase("dane.db", MODE_PRIVATE, null);
                                // The inner query sorts by rowid descending and the outer one
                                // sorts back ascending, so rows come out in ascending rowid order.
                                // Only column 1, kod, is written, one per line.
                                c = database.rawQuery("SELECT rowid, kod FROM (SELECT rowid, kod FROM kody ORDER BY rowid DESC) ORDER BY rowid ASC;", null);
                                c.moveToFirst();
                                while (!c.isAfterLast()) {
                                    sb.append(c.getString(1) + "\n");
                                    c.moveToNext();
                                }
                                // Each row adds at least its newline, so an empty table gives
                                // length 0 and reaches the else branch. A table with one empty
                                // code gives length 1 and is also treated as empty. Two rows "A"
                                // and "B" give "A\nB\n", length 4, and a file is written.
                                if (sb.length() > 1) {
                                    // Hyphens replace slashes and colons so the text is valid in a
                                    // file name. Two exports within the same second get the same
                                    // name, and the later one replaces the earlier.
                                    String date = new SimpleDateFormat("dd-MM-yyyy HH-mm-ss").format(new Date());
                                    String fileName = "skontrum-" + date + ".txt";
                                    // If the write fails or storage permission is missing, this
                                    // throws, and the send intent below does not start.
                                    generateFileOnSD(fileName, sb.toString());
                                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                                    StrictMode.setVmPolicy(builder.build());
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("vnd.android.cursor.dir/email");
                                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{sp.getString("email", "")});
                                    // Drops the 4-character .txt suffix, so skontrum-<date>.txt
                                    // gives the subject MATEO - skontrum-<date>.
                                    intent.putExtra(Intent.EXTRA_SUBJECT, "MATEO - " + fileName.substring(0, fileName.length() - 4));
                                    // Points at the same MATEO folder that generateFileOnSD writes
                                    // to.
                                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MATEO", fileName)));
                                    startActivity(intent);
                                } else {
                                    Snackbar.make(findViewById(R.id.main_lay), "Nie udało się wygenerować pliku. Baza danych jest pusta lub uszkodzona!", Snackbar.LENGTH_SHORT).show();
                                }
                                c.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Snackbar.make(findViewById(R.id.main_lay), "Nie udało się wygenerować pliku. Baza danych jest pusta lub uszkodzona!", Snackbar.LENGTH_SHORT).show();
                            } finally {
                                // Runs whether or not an exception occurred, so the cursor and
                                // database are released on every path.
                                if (c != null) c.close();
                                if (database != null) database.close();
                            }
                        }
                    });
                    // Same export as the Skontrum button, but it reads table ubytki and names the
                    // file ubytki-<date>.txt.
                    builder.setNegativeButton("Ubytki", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SQLiteDatabase database = openOrCreateDatabase("dane.db", MODE_PRIVATE, null);
                            Cursor c = null;

                            try {
                                c = database.rawQuery("SELECT rowid, kod FROM (SELECT rowid, kod FROM ubytki ORDER BY rowid DESC) ORDER BY rowid ASC;", null);
                                StringBuilder sb = new StringBuilder();
                                c.moveToFirst();
                                while (!c.isAfterLast()) {
                                    sb.append(c.getString(1) + "\n");
                                    c.moveToNext();
                                }
                                if (sb.length() > 1) {
                                    String date = new SimpleDateFormat("dd-MM-yyyy HH-mm-ss").format(new Date());
                                    String fileName = "ubytki-" + date + ".txt";
                                    // Same as the Skontrum branch: a write failure throws, and
                                    // the intent does not start.
                                    generateFileOnSD(fileName, sb.toString());
                                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                                    StrictMode.setVmPolicy(builder.build());
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("vnd.android.cursor.dir/email");
                                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{sp.getString("email", "")});
                                    intent.putExtra(Intent.EXTRA_SUBJECT, "MATEO - " + fileName.substring(0, fileName.length() - 4));
                                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MATEO", fileName)));
                                    startActivity(intent);
                                } else {
                                    Snackbar.make(findViewById(R.id.main_lay), "Nie udało się wygenerować pliku. Baza danych jest pusta lub uszkodzona!", Snackbar.LENGTH_SHORT).show();
                                }
                                c.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Snackbar.make(findViewById(R.id.main_lay), "Nie udało się wygenerować pliku. Baza danych jest pusta lub uszkodzona!", Snackbar.LENGTH_SHORT).show();
                            } finally {
                                if (c != null) c.close();
                                database.close();
                            }
                        }
                    });
                    // A null listener means this button only dismisses the dialog.
                    builder.setNeutralButton("Anuluj", null);
                    builder.create().show();


                }
            });

        } else {
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackBarNoLicense(MainActivity.this, findViewById(R.id.main_lay), "Przypisz licencję w \"O programie\" aby móc z tego korzystać.");
                }
            });
        }
    }

    /**
     * Writes sBody to MATEO/sFileName on external storage, replacing any file with that name. If
     * permission is missing, it shows a toast, writes nothing and throws. An IOException is logged
     * and thrown on to the caller.
     */
    public void generateFileOnSD(String sFileName, String sBody) throws IOException {

        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            try {
                File root = new File(Environment.getExternalStorageDirectory(), "MATEO");
                if (!root.exists()) {
                    // The mkdir result is not checked. If the directory cannot be made, FileWriter
                    // throws, and the exception is logged below and thrown on.
                    root.mkdir();
                }
                File file = new File(root, sFileName);
                FileWriter writer = new FileWriter(file);
                try {
                    writer.append(sBody);
                    writer.flush();
                } finally {
                    // close is in finally so the file handle is released even if append throws.
                    writer.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
                // Rethrown so the caller's catch shows its error snackbar and skips the send
                // intent.
                throw e;
            }
        } else {
            Toast.makeText(this, "BŁĄD! Zgoda na dostęp do pamięci urządzenia nie została udzielona.", Toast.LENGTH_LONG).show();
            throw new IOException("no storage permission");
        }

    }

    /**
     * Handles the result from the extra scan button. It acts only when resultCode equals
     * CommonStatusCodes.SUCCESS and the request code is RC_BARCODE_CAPTURE. A missing intent, or a
     * barcode with no display value, is ignored.
     */
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == CommonStatusCodes.SUCCESS) {
            if(requestCode == RC_BARCODE_CAPTURE) {
                if (data == null) {
                    return;
                }
                // Expects a Barcode parcelable under the extra key Barcode.
                Barcode barcode = data.getParcelableExtra("Barcode");
                String text = barcode.displayValue;

                if (text == null) return;

                barcodeOpen(text);
            }
        }
    }

    /**
     * Opens DetailsActivity with the scanned text under the extra key pz, and shows the text in a
     * toast.
     */
    private void barcodeOpen(String result) {
        Intent openIntent = new Intent(MainActivity.this, DetailsActivity.class);
        openIntent.putExtra("pz", result);
        startActivity(openIntent);
        Toast.makeText(this, "Znaleziono: " + result, Toast.LENGTH_LONG).show();

    }



    /**
     * Returns a per-install device id. The first call loads it from preferences, or, if none is
     * there, makes a random UUID and saves it with commit, which writes before returning. Later
     * calls return the cached value. synchronized stops two threads from each creating a different
     * UUID; checkLicense calls this from a background thread.
     */
    public synchronized static String id(Context context) {
        if (uniqueID == null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    "PREF_UNIQUE_ID", Context.MODE_PRIVATE);
            uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
            if (uniqueID == null) {
                uniqueID = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(PREF_UNIQUE_ID, uniqueID);
                editor.commit();
            }
        }
        return uniqueID;
    }

}
