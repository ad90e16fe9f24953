/*
 * Shows the details for the identifier passed in the launching intent's "pz" extra. An AsyncTask
 * shows a progress dialog, calls connectionManager.getDetails on a background thread, and then
 * builds the screen on the main thread from the returned JSON. A response with "nazwaserii" lists
 * the volumes under "tomyserii", and any other response lists the books under "ksiazki". Each
 * listed entry becomes an inflated row with a cover loaded by Picasso, a tap-to-read description
 * dialog, and a horizontal strip of availability entries taken from "dostepnosc". A null response
 * shows a non-cancelable error dialog whose button closes the activity.
 */
package pl.quanovio.pracownik;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailsActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate and read later by the background task, so it must exist before the task
     * is executed.
     */
    ConnectionManager connectionManager;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        // Built from the application context rather than the activity, and created before the task
        // below starts because doInBackground uses it.
        connectionManager = new ConnectionManager(getApplicationContext());

        // Both views are final so the anonymous task can reach them in onPostExecute; series_name
        // is made visible only once data arrives.
        final TextView series_name = findViewById(R.id.account_info_top);
        final LinearLayout items_list = findViewById(R.id.item_list);

        // Shows the up arrow that onOptionsItemSelected turns into finish().
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The steps run in a fixed order: onPreExecute shows the dialog on the main thread,
        // doInBackground fetches into jo off the main thread, and onPostExecute fills the views
        // back on the main thread.
        new AsyncTask<Void, Void, Void>() {
            // Written by doInBackground and read by onPostExecute; a null value after the fetch is
            // the signal for the error path.
            JSONObject jo;
            // Created when the task object is constructed inside onCreate, so it is bound to this
            // activity window and exists before onPreExecute shows it.
            ProgressDialog pd = new ProgressDialog(DetailsActivity.this);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pd.setMessage(getString(R.string.pleaseWait));
                pd.show();

            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // Each branch dismisses the progress dialog, whether the response is present or
                // null.
                if (jo != null) {
                    // The response describes either a series or the books of an author
                    try {
                        if (jo.has("nazwaserii")) {
                            getSupportActionBar().setElevation(0);
                            getSupportActionBar().setTitle(jo.getString("nazwaserii"));
                            JSONArray ja = jo.getJSONArray("tomyserii");


                            series_name.setText(jo.getString("dowolnieczykolejno"));
                            series_name.setVisibility(View.VISIBLE);

                            // Each volume has its own try, so one malformed element is logged and
                            // skipped while the later ones still render. Because the row is added
                            // to the list before its fields are read, a failure partway leaves
                            // that row partly filled.
                            for (int i = 0; i < ja.length(); i++) {
                                try {
                                    JSONObject currentItem = ja.getJSONObject(i);

                                    View item = getLayoutInflater().inflate(R.layout.item_tom, null);
                                    items_list.addView(item);

                                    TextView item_tom, item_title, item_desc, item_subtitle;
                                    ImageView item_face;

                                    item_tom = item.findViewById(R.id.item_tom);
                                    item_title = item.findViewById(R.id.item_title);
                                    item_desc = item.findViewById(R.id.item_desc);
                                    item_subtitle = item.findViewById(R.id.item_subtitle);
                                    item_face = item.findViewById(R.id.item_face);

                                    // An empty "numer" hides the label; for example, "3" is shown
                                    // as "Tom 3". A missing key throws and is caught by the
                                    // per-volume handler.
                                    if (currentItem.getString("numer").length() > 0)
                                        item_tom.setText("Tom " + currentItem.getString("numer"));
                                    else
                                        item_tom.setVisibility(View.GONE);


                                    item_title.setText(currentItem.getString("tytultomu"));
                                    // The subtitle is optional: if it is absent, empty, or fails
                                    // to read, the view is hidden instead of the whole row being
                                    // dropped.
                                    try {
                                        if (currentItem.has("podtytul")) {
                                            if (currentItem.getString("podtytul").length() > 0) {
                                                item_subtitle.setText(currentItem.getString("podtytul"));
                                            } else {
                                                item_subtitle.setVisibility(View.GONE);
                                            }
                                        } else {
                                            item_subtitle.setVisibility(View.GONE);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        item_subtitle.setVisibility(View.GONE);
                                    }

                                    // Declared final so the click listener below can show the full
                                    // text later.
                                    final String opis = currentItem.getString("opis");
                                    item_desc.setText(opis);

                                    item.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The dialog title is read from the row's title view
                                            // when the row is tapped, so it matches whatever
                                            // "tytultomu" set.
                                            AlertDialog.Builder bld = new AlertDialog.Builder(DetailsActivity.this);
                                            bld.setTitle(item_title.getText().toString());
                                            bld.setMessage(opis);
                                            bld.setPositiveButton(getString(R.string.close), null);
                                            bld.create().show();

                                        }
                                    });

                                    // Picasso loads the cover URL from "okladka" asynchronously
                                    // and fills item_face when the image arrives, so rows appear
                                    // before their covers.
                                    Picasso.with(DetailsActivity.this).load(currentItem.getString("okladka")).into(item_face);

                                    // The availability strip has its own try, so a missing or
                                    // malformed "dostepnosc" leaves the rest of the row intact.
                                    try {
                                        JSONArray ja2 = currentItem.getJSONArray("dostepnosc");
                                        for (int a = 0; a < ja2.length(); a++) {
                                            JSONObject currentItem2 = ja2.getJSONObject(a);

                                            View interior = getLayoutInflater().inflate(R.layout.item_availability, null);

                                            // Every availability entry of this row is appended to
                                            // the same horizontal container inside the row's own
                                            // view.
                                            LinearLayout scrollHorizontal = item.findViewById(R.id.scrollHoriznotal);
                                            scrollHorizontal.addView(interior);

                                            TextView availability_place, availability_inv, availability_info, availability_available;

                                            availability_place = interior.findViewById(R.id.availability_place);
                                            availability_inv = interior.findViewById(R.id.availability_inv);
                                            availability_info = interior.findViewById(R.id.availability_info);
                                            availability_available = interior.findViewById(R.id.availability_available);

                                            availability_place.setText(currentItem2.getString("placowka"));
                                            // Joins the inventory number and "sygnatura" with a
                                            // slash; for example, "123" and "A-5" give "123 /
                                            // A-5".
                                            availability_inv.setText(currentItem2.getString("nr_inw") + " / " + currentItem2.getString("sygnatura"));
                                            availability_info.setText(currentItem2.getString("dostep"));
                                            availability_available.setText(currentItem2.getString("czytelnik"));

                                            // This is an exact string match on the "czytelnik"
                                            // text. Only an entry matching it gets green text and
                                            // the jest icon; any other text keeps the layout's
                                            // default look.
                                            if (availability_available.getText().toString().equals("Pozycja dostępna.")) {

                                                availability_available.setTextColor(getResources().getColor(android.R.color.holo_green_light));
                                                ((ImageView) interior.findViewById(R.id.availability_icon)).setImageDrawable(getResources().getDrawable(R.drawable.jest));
                                            }

                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }


                            }
                        } else {
                            // The title here is a fixed literal rather than a string resource.
                            getSupportActionBar().setTitle("Książki autora");
                            getSupportActionBar().setElevation(0);


                            series_name.setText(jo.getString("autor"));
                            series_name.setVisibility(View.VISIBLE);

                            JSONArray ja = jo.getJSONArray("ksiazki");
                            // Unlike the series branch, there is no per-book try here. An
                            // exception in any book skips all later books through the outer catch,
                            // and rows already added stay on screen.
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject currentItem = ja.getJSONObject(i);

                                View item = getLayoutInflater().inflate(R.layout.item_tom, null);
                                items_list.addView(item);

                                TextView item_tom, item_title, item_desc, item_subtitle;
                                ImageView item_face;

                                item_tom = item.findViewById(R.id.item_tom);
                                item_title = item.findViewById(R.id.item_title);
                                item_desc = item.findViewById(R.id.item_desc);
                                item_subtitle = item.findViewById(R.id.item_subtitle);
                                item_face = item.findViewById(R.id.item_face);

                                // The volume label is always hidden in this branch.
                                item_tom.setVisibility(View.GONE);


                                item_title.setText(currentItem.getString("tytul"));
                                try {
                                    if (currentItem.has("podtytul")) {
                                        if (currentItem.getString("podtytul").length() > 0) {
                                            item_subtitle.setText(currentItem.getString("podtytul"));
                                        } else {
                                            item_subtitle.setVisibility(View.GONE);
                                        }
                                    } else {
                                        item_subtitle.setVisibility(View.GONE);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    item_subtitle.setVisibility(View.GONE);
                                }

                                final String opis = currentItem.getString("opis");
                                item_desc.setText(opis);

                                item.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AlertDialog.Builder bld = new AlertDialog.Builder(DetailsActivity.this);
                                        // This dialog uses a fixed "description" title rather than
                                        // the book's own title.
                                        bld.setTitle(getString(R.string.description));
                                        bld.setMessage(opis);
                                        bld.setPositiveButton(getString(R.string.close), null);
                                        bld.create().show();

                                    }
                                });

                                Picasso.with(DetailsActivity.this).load(currentItem.getString("okladka")).into(item_face);

                                // A book without "dostepnosc" throws here and, with no inner try,
                                // ends the loop for the remaining books.
                                JSONArray ja2 = currentItem.getJSONArray("dostepnosc");
                                for (int a = 0; a < ja2.length(); a++) {
                                    JSONObject currentItem2 = ja2.getJSONObject(a);

                                    View interior = getLayoutInflater().inflate(R.layout.item_availability, null);

                                    LinearLayout scrollHorizontal = item.findViewById(R.id.scrollHoriznotal);
                                    scrollHorizontal.addView(interior);

                                    TextView availability_place, availability_inv, availability_info, availability_available;

                                    availability_place = interior.findViewById(R.id.availability_place);
                                    availability_inv = interior.findViewById(R.id.availability_inv);
                                    availability_info = interior.findViewById(R.id.availability_info);
                                    availability_available = interior.findViewById(R.id.availability_available);

                                    availability_place.setText(currentItem2.getString("placowka"));
                                    availability_inv.setText(currentItem2.getString("nr_inw") + " / " + currentItem2.getString("sygnatura"));
                                    availability_info.setText(currentItem2.getString("dostep"));
                                    availability_available.setText(currentItem2.getString("czytelnik"));

                                    if (availability_available.getText().toString().equals("Pozycja dostępna.")) {
                                        availability_available.setTextColor(getResources().getColor(android.R.color.holo_green_light));
                                        ((ImageView) interior.findViewById(R.id.availability_icon)).setImageDrawable(getResources().getDrawable(R.drawable.jest));
                                    }

                                }


                            }
                        }
                    } catch (Exception ex) {
                        // A parse failure is only logged, and the dismiss below still runs, so the
                        // screen keeps whatever rows were built before the failure.
                        ex.printStackTrace();
                    }

                    pd.dismiss();
                } else {
                    // The progress dialog is dismissed before the error dialog is shown, so the
                    // two never overlap.
                    pd.dismiss();
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(DetailsActivity.this);
                    dialogBuilder.setMessage(getString(R.string.book_err));
                    dialogBuilder.setPositiveButton(getString(R.string.understood), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Closing on acknowledgement leaves no empty details screen behind.
                            finish();
                        }
                    });
                    // With the dialog non-cancelable, back presses and outside taps cannot dismiss
                    // it, so the button is the only way out.
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.create().show();

                }


            }

            @Override
            protected Void doInBackground(Void... voids) {

                // The fetch runs off the main thread with the "pz" extra from the launching
                // intent, and its result is handed to onPostExecute through jo.
                jo = connectionManager.getDetails(getIntent().getStringExtra("pz"));

                return null;
            }
        }.execute();
    }
}
