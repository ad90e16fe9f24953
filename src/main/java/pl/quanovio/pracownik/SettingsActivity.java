/*
 * Edits the settings preferences that MainActivity also reads. It saves the email and startLetters
 * fields on every keystroke, stores two number pickers as picker0 and picker1, and can wipe the
 * kody and ubytki tables of dane.db. init loads saved values into the widgets before attaching
 * listeners, so filling in the fields does not itself trigger a save.
 */
package pl.quanovio.pracownik;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

public class SettingsActivity extends AppCompatActivity {

    /**
     * The up arrow enabled in onCreate behaves like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; goto parent activity.
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Ustawienia");
        init();

    }

    private void init() {

        final SharedPreferences sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // One editor is shared by every listener below; each apply writes whatever has been put so
        // far.
        final SharedPreferences.Editor spe = sp.edit();

        final EditText email_et = findViewById(R.id.email_et);
        final EditText startLetters_et = findViewById(R.id.startLetters_et);

        CardView format_bttn = findViewById(R.id.format_cardview);

        email_et.setText(sp.getString("email",""));
        startLetters_et.setText(sp.getString("startLetters",""));

        startLetters_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Saved on each change rather than on leaving the screen, so closing the activity
                // loses nothing already typed.
                spe.putString("startLetters", charSequence.toString());
                spe.apply();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        email_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                spe.putString("email", charSequence.toString());
                spe.apply();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        format_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                builder.setTitle("Potwierdzenie");
                builder.setMessage("Czy na pewno chcesz wyczyścić bazę danych w urządzeniu?");
                // Each DELETE has its own try because the table may not exist yet; a missing table
                // is skipped so the other one is still cleared. VACUUM then shrinks the file. Any
                // other failure is only logged, with no message to the user.
                builder.setPositiveButton("Tak", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        SQLiteDatabase database;

                        try {

                            database = openOrCreateDatabase("dane.db", MODE_PRIVATE, null);
                            try {
                                database.execSQL("DELETE FROM kody");
                            } catch (Exception x) { //nie ma tabeli

                            }
                            try {
                                database.execSQL("DELETE FROM ubytki");
                            } catch (Exception x) { //nie ma tabeli

                            }

                            database.execSQL("VACUUM");
                            database.close();
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
                builder.setNegativeButton("Nie", null);
                builder.create().show();
            }
        });

        NumberPicker np1 = findViewById(R.id.numberPicker0);
        NumberPicker np2 = findViewById(R.id.numberPicker1);

        // At start np1 spans 5 to 15 and np2 spans 6 to 15; the listeners below then keep np1 no
        // greater than np2.
        np1.setMinValue(5);
        np2.setMinValue(6);
        np1.setMaxValue(15);
        np2.setMaxValue(15);

        // The defaults 5 and 15 apply when nothing has been saved yet.
        np1.setValue(sp.getInt("picker0",5));
        np2.setValue(sp.getInt("picker1",15));

        np1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Raising np1 to 9 sets np2's minimum to 9. NumberPicker lifts a lower np2 value
                // to the new minimum, so getValue returns at least 9 and the saved pair stays
                // ordered.
                np2.setMinValue(newVal);
                savePickers(newVal, np2.getValue(), spe);
            }
        });

        np2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Likewise, lowering np2 caps np1. For example, moving np2 to 8 makes np1 at most
                // 8.
                np1.setMaxValue(newVal);
                savePickers(np1.getValue(), newVal, spe);

            }
        });
    }

    /**
     * Both values are written as one pair, so picker0 and picker1 are saved together.
     */
    private void savePickers(int np1, int np2, SharedPreferences.Editor spe) {
        spe.putInt("picker0", np1);
        spe.putInt("picker1", np2);
        spe.apply();
    }
}
