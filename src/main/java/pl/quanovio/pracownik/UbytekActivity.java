package pl.quanovio.pracownik;

import android.os.Bundle;

/**
 * The write-off scanner: the same screen as BarcodeCaptureActivity, storing into table "ubytki".
 */
public class UbytekActivity extends BarcodeCaptureActivity {

    @Override
    String table() {
        return "ubytki";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Ubytki");
    }
}
