/*
 * Registers or unregisters this device for a library code through ConnectionManager and shows the
 * result. The shared flag MainActivity.LICENSED and the "settings" preferences keys "library" and
 * "about" hold the registration state. onCreate must look up the views before init runs, because
 * init reads them. Each network call runs in an AsyncTask. When the flag changes, init runs again
 * to rebuild the texts and the click listener for the new state.
 */
package pl.quanovio.pracownik;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.snackbar.Snackbar;

import org.json.JSONObject;

public class AboutActivity extends AppCompatActivity {

    SharedPreferences sharedPreferences;
    CardView register;
    EditText library_code;
    ConnectionManager connectionManager;
    TextView register_text,register_info;
    String pz;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes this screen instead of going through a parent activity.
        if(item.getItemId()== android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init reads register and library_code, so these lookups must stay before the init call.
        setContentView(R.layout.activity_about);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("O aplikacji");
        sharedPreferences=getSharedPreferences("settings", Context.MODE_PRIVATE);
        register=findViewById(R.id.register_button_cardview);
        library_code=findViewById(R.id.register_library_code);
        connectionManager=new ConnectionManager(this);
        init();
    }

    /**
     * Picks one of two UI states from MainActivity.LICENSED and replaces the click listener on the
     * register card, so calling it again after a state change leaves only one active handler.
     */
    void init(){
        register_text=findViewById(R.id.textView6);
        register_info=findViewById(R.id.register_top_title);
        // Pre-fills the saved code; this is empty if the device never registered or was
        // unregistered.
        library_code.setText(sharedPreferences.getString("library",""));
        if(!MainActivity.LICENSED){
            register_text.setText("Rejestruj");
            register_info.setText("Urządzenie nie jest zarejestrowane");
            register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The code is read on the UI thread before the task starts, so doInBackground
                    // works on this copy in pz rather than touching the EditText.
                    pz=library_code.getText().toString();
                    new AsyncTask<Void, Void, Void>() {
                        // Created with the task and shown or dismissed in onPreExecute and
                        // onPostExecute, which both run on the UI thread around the background
                        // call.
                        ProgressDialog pd = new ProgressDialog(AboutActivity.this);
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            pd.setMessage("Proszę czekać...");
                            pd.show();
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            pd.dismiss();
                            // init reruns only if doInBackground set LICENSED to true. On failure
                            // the unregistered screen stays as it is, so the user can retry.
                            if(MainActivity.LICENSED){
                                init();
                            }
                        }

                        @Override
                        protected Void doInBackground(Void... voids) {
                            // If the call returns null, about.getString throws inside the try, and
                            // the catch reports it like any other failed registration.
                            JSONObject about=connectionManager.registerDevice(pz,MainActivity.id(AboutActivity.this));
                            try{
                                // Both response values count as success, so a device the server
                                // already knows is also treated as licensed and its response is
                                // saved.
                                if(about.getString("wykonanaoperacja").equals("zarejestrowano")||about.getString("wykonanaoperacja").equals("odmowa - jest w bazie")){
                                    SharedPreferences.Editor editor=sharedPreferences.edit();
                                    editor.putString("about",about.toString());
                                    editor.putString("library",pz);
                                    MainActivity.LICENSED=true;
                                    // commit writes synchronously, which is fine here because this
                                    // runs off the UI thread.
                                    editor.commit();
                                }
                                else{
                                    Snackbar.make(findViewById(android.R.id.content), "Nie udało się zarejestrować urządzenia. Sprawdź podany kod biblioteki oraz upewnij się, że masz połączenie z internetem.", Snackbar.LENGTH_LONG).show();
                                }
                            }
                            catch (Exception e){
                                e.printStackTrace();
                                Snackbar.make(findViewById(android.R.id.content), "Nie udało się zarejestrować urządzenia. Sprawdź podany kod biblioteki oraz upewnij się, że masz połączenie z internetem.", Snackbar.LENGTH_LONG).show();
                            }
                            return null;
                        }
                    }.execute();
                }
            });
        }else{
            register_text.setText("Wyrejestruj");
            library_code.setClickable(false);
            try{
                // An empty or missing "about" makes the JSONObject constructor throw. The catch
                // then leaves register_info with its layout text.
                JSONObject about=new JSONObject(sharedPreferences.getString("about",""));
                // Builds an HTML label from the response fields saved at registration: the library
                // name in bold, then the license count and the number of registered devices.
                register_info.setText(Html.fromHtml("<b>"+about.getString("nazwabiblioteki")+"</b><br>Ilość licencji: "+about.getString("ilosclicencji")+"<br>Zarejestrowanych urządzeń: "+about.getString("ilosczarejestrowanychurzadzen")));
            }
            catch (Exception e){
                e.printStackTrace();
            }
            register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder=new AlertDialog.Builder(AboutActivity.this);
                    builder.setTitle("Potwierdzenie");
                    builder.setMessage("Czy na pewno chcesz wyrejestrować urządzenie?");
                    // A null listener means "Nie" only dismisses the dialog.
                    builder.setNegativeButton("Nie",null);
                    builder.setPositiveButton("Tak", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            new AsyncTask<Void, Void, Void>() {
                                ProgressDialog pd = new ProgressDialog(AboutActivity.this);
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    pd.setMessage("Proszę czekać...");
                                    pd.show();
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    super.onPostExecute(aVoid);
                                    pd.dismiss();
                                    if(!MainActivity.LICENSED){
                                        init();
                                    }
                                }

                                @Override
                                protected Void doInBackground(Void... voids) {
                                    // Unregisters with the saved library code, not with whatever
                                    // is currently typed in the field.
                                    JSONObject about=connectionManager.unregisterDevice(sharedPreferences.getString("library",""),MainActivity.id(AboutActivity.this));
                                    try{
                                        // Only "wyrejestrowano" counts as success. Both keys are
                                        // cleared with apply, which writes asynchronously, and the
                                        // flag is then cleared so that onPostExecute rebuilds the
                                        // unregistered screen.
                                        if(about.getString("wykonanaoperacja").equals("wyrejestrowano")){
                                            SharedPreferences.Editor editor=sharedPreferences.edit();
                                            editor.putString("about","");
                                            editor.putString("library","");
                                            editor.apply();
                                            MainActivity.LICENSED=false;

                                        }
                                        else{
                                            // This failure message is anchored to about_main_lay,
                                            // while the registration path uses
                                            // android.R.id.content.
                                            Snackbar.make(findViewById(R.id.about_main_lay), "Nie udało się wyrejestrować urządzenia. Upewnij się, że masz połączenie z internetem.", Snackbar.LENGTH_LONG).show();
                                        }
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                        Snackbar.make(findViewById(R.id.about_main_lay), "Nie udało się wyrejestrować urządzenia. Upewnij się, że masz połączenie z internetem.", Snackbar.LENGTH_LONG).show();
                                    }
                                    return null;
                                }
                            }.execute();
                        }
                    });
                    builder.create().show();
                }
            });
        }
    }
}
