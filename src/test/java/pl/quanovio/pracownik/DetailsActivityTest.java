/*
 * The tests start DetailsActivity with a "pz" extra and check the views it builds from the
 * server's reply, which is computed from katalog.tsv. A copy in a series gives one row per volume
 * with a strip of copies showing availability. A copy outside a series gives the author's books.
 * An unknown code gives the book_err dialog.
 */
package pl.quanovio.pracownik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The catalogue's reply for a scanned code, from the stand-in server. */
public class DetailsActivityTest extends AppTest {

    /** DetailsActivity as MainActivity starts it, once its request is answered. */
    static DetailsActivity details(String pz) throws Exception {
        // This is the extra MainActivity sets after a book scan, as ScanTest checks.
        Intent intent = new Intent(app(), DetailsActivity.class).putExtra("pz", pz);
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        // The wait ends when an error dialog has replaced the progress dialog or the progress
        // dialog has closed.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
        return details;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void seriesShowsEveryVolumeWithItsCopies() throws Exception {
        // B000201 is a copy whose book belongs to a series, so the reply takes the series form.
        DetailsActivity details = details("B000201");

        assertEquals("Kroniki doliny", details.getSupportActionBar().getTitle());
        LinearLayout items = details.findViewById(R.id.item_list);
        // There is one row per volume, and the first row is volume 1.
        assertEquals(2, items.getChildCount());
        View first = items.getChildAt(0);
        assertEquals("Tom 1", text(first, R.id.item_tom));
        assertEquals("Wiosna w dolinie", text(first, R.id.item_title));
        assertEquals(View.GONE, items.getChildAt(1).findViewById(R.id.item_subtitle).getVisibility());

        LinearLayout copies = first.findViewById(R.id.scrollHoriznotal);
        // There is one view per copy of the first volume.
        assertEquals(2, copies.getChildCount());
        View available = copies.getChildAt(0), lent = copies.getChildAt(1);
        // The label joins two fields of the copy with " / ".
        assertEquals("B000101 / II 8/101", text(available, R.id.availability_inv));
        assertEquals("Pozycja dostępna.", text(available, R.id.availability_available));
        // An available copy is marked by its text, by green colouring and by the jest icon, while
        // a lent copy gets the brak icon.
        assertEquals(details.getColor(android.R.color.holo_green_light), ((TextView) available.findViewById(R.id.availability_available)).getCurrentTextColor());
        assertEquals(R.drawable.jest, shadowOf(((ImageView) available.findViewById(R.id.availability_icon)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.brak, shadowOf(((ImageView) lent.findViewById(R.id.availability_icon)).getDrawable()).getCreatedFromResId());

        // Tapping a volume opens a dialog with its title and description.
        first.performClick();
        AlertDialog description = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Wiosna w dolinie", shadowOf(description).getTitle().toString());
        assertEquals("Rodzina przenosi się do starego domu w dolinie i odkrywa jego tajemnice.", shadowOf(description).getMessage().toString());
    }

    @Test
    public void bookOutsideASeriesShowsItsAuthorsBooks() throws Exception {
        // B000401 belongs to no series, so the reply lists its author's books instead.
        DetailsActivity details = details("B000401");

        assertEquals("Książki autora", details.getSupportActionBar().getTitle());
        // The author's name goes to the top field, and the title bar shows a fixed heading.
        assertEquals("Anna Nowak", text(details.getWindow().getDecorView(), R.id.account_info_top));
        LinearLayout items = details.findViewById(R.id.item_list);
        assertEquals(2, items.getChildCount());
        assertEquals("Ogród pod miastem", text(items.getChildAt(0), R.id.item_title));
        assertEquals("Dom nad rzeką", text(items.getChildAt(1), R.id.item_title));
        // Books outside a series have no volume number, so that view is hidden.
        assertEquals(View.GONE, items.getChildAt(0).findViewById(R.id.item_tom).getVisibility());
    }

    @Test
    public void unknownCodeShowsTheErrorWhoseButtonCloses() throws Exception {
        // No copy has this number, so the server answers 404 and the screen shows book_err.
        DetailsActivity details = details("X999999");

        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(details.getString(R.string.book_err), shadowOf(error).getMessage().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the main looper run what the button click posted before finishing is checked.
        idle();
        assertTrue(details.isFinishing());
    }
}
