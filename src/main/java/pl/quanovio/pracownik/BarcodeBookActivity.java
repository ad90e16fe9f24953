package pl.quanovio.pracownik;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * Scans one book for MainActivity: the first code read goes back under "Barcode" with
 * CommonStatusCodes.SUCCESS, and MainActivity opens its details.
 */
public class BarcodeBookActivity extends BarcodeCaptureActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Wyszukaj książkę");
    }

    @Override
    void onBarcode(Barcode barcode) {
        if (isFinishing()) return;
        Intent data = new Intent();
        data.putExtra("Barcode", barcode);
        setResult(CommonStatusCodes.SUCCESS, data);
        finish();
    }
}
