/*
 * Tests the two roll adapters, AdapterListReport and AdapterListReport1. They check filtering by
 * name, EPIC or serial text, and that a filtered list changes only when results are published.
 * They also check that rebinding a recycled row drops the previous row's photos and tick, and that
 * a tap after an insertion reports the row's current position. Most tests build adapters over a
 * fresh list from electors(). The last logs in and stores an elector through SECApp's database
 * helper, then waits on deferred work with await.
 */
package ser.dhanu.nge2022.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

import ser.dhanu.nge2022.AppTestBase;
import ser.dhanu.nge2022.MainActivity;
import ser.dhanu.nge2022.R;
import ser.dhanu.nge2022.SECApp;
import ser.dhanu.nge2022.model.Elector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class AdapterFilterTest extends AppTestBase {
    /** A 2x2 green PNG, in Base64 as the roll gives photos. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAD0lEQVR4nGNgaGAAIQgFAA4OAgFhGn2EAAAAAElFTkSuQmCC";

    /**
     * Three rows shared by the tests: two names contain "Devi", two EPICs start with "BRX" and one
     * with "ABC". The sixth values are 17, 25 and 36, so the query "25" hits one row. The last
     * value is null, "0" and "1" in turn.
     */
    private static List<Elector> electors() {
        List<Elector> list = new ArrayList<Elector>();
        list.add(new Elector("1", "11", "185", "1", "1", "17", "Ram Kumar", "Shyam", "F", "BRX0011", "M", "30", null, null, null));
        list.add(new Elector("2", "12", "185", "1", "1", "25", "Sita Devi", "Mohan", "H", "BRX0012", "F", "40", null, null, "0"));
        list.add(new Elector("3", "13", "185", "1", "1", "36", "Gita Devi", "Hari", "H", "ABC0013", "F", "50", null, null, "1"));
        return list;
    }

    /**
     * Filter.filter returns before its results are applied, so the count is polled until it
     * reaches the expected size rather than checked at once.
     */
    private void expect(RecyclerView.Adapter<?> adapter, Filter filter, String query, int size) throws Exception {
        filter.filter(query);
        await(() -> adapter.getItemCount() == size);
    }

    @Test
    public void filterMatchesNameEpicOrSerialAndEmptyQueryRestores() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AdapterListReport all = new AdapterListReport(context, electors());
        // "devi" finds both "Devi" names, so name matching ignores case. "ABC" finds one row but
        // "abc" finds none, so EPIC matching in this adapter keeps case. The empty query brings
        // back all three rows.
        expect(all, all.getFilter(), "devi", 2);
        expect(all, all.getFilter(), "ABC", 1);
        expect(all, all.getFilter(), "abc", 0);
        expect(all, all.getFilter(), "25", 1);
        expect(all, all.getFilter(), "", 3);

        AdapterListReport1 voted = new AdapterListReport1(context, electors());
        // "RAM" finds "Ram Kumar", so this adapter also ignores case on names. Its list holds all
        // three electors whatever their last value, since "" restores 3.
        expect(voted, voted.getFilter(), "RAM", 1);
        expect(voted, voted.getFilter(), "BRX", 2);
        expect(voted, voted.getFilter(), "", 3);
    }

    @Test
    public void listChangesOnlyWhenTheFilterPublishesOnTheMainThread() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView.Adapter<?>[] adapters = {new AdapterListReport(context, electors()), new AdapterListReport1(context, electors())};
        for (RecyclerView.Adapter<?> adapter : adapters) {
            // getFilter is declared on each concrete adapter, hence the cast by type.
            Filter filter = adapter instanceof AdapterListReport ? ((AdapterListReport) adapter).getFilter() : ((AdapterListReport1) adapter).getFilter();
            // Robolectric runs both steps at once on filter(); on a device the first runs on a
            // worker thread while the list may be drawn.
            Object results = ReflectionHelpers.callInstanceMethod(filter, "performFiltering", ClassParameter.from(CharSequence.class, "devi"));
            // performFiltering alone must leave the adapter's list untouched: it stays at 3 until
            // publishResults, the step that runs on the main thread on a device.
            assertEquals(3, adapter.getItemCount());
            ReflectionHelpers.callInstanceMethod(filter, "publishResults", ClassParameter.from(CharSequence.class, "devi"),
                    ClassParameter.from(Class.forName("android.widget.Filter$FilterResults"), results));
            // After publishing, only the two "Devi" rows remain.
            assertEquals(2, adapter.getItemCount());
        }
    }

    @Test
    public void reboundRowClearsTheRecycledRowsPhotosAndTick() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<Elector> rows = new ArrayList<Elector>();
        // Row 0 has both photos and last value "1"; row 1 has neither and null. Binding row 1 into
        // the holder that showed row 0 reveals whether the old images survive.
        rows.add(new Elector("1", "11", "185", "1", "1", "17", "Ram Kumar", "Shyam", "F", "BRX0011", "M", "30", PNG, PNG, "1"));
        rows.add(new Elector("2", "12", "185", "1", "1", "25", "Sita Devi", "Mohan", "H", "BRX0012", "F", "40", null, null, null));
        RecyclerView.Adapter<?>[] adapters = {new AdapterListReport(context, rows), new AdapterListReport1(context, rows)};
        for (RecyclerView.Adapter adapter : adapters) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 1);
            ImageView photo = (ImageView) holder.itemView.findViewById(R.id.img_user);
            // May be null when an adapter's row layout has no second photo; the second-photo and
            // tick checks then are skipped.
            ImageView photo1 = (ImageView) holder.itemView.findViewById(R.id.img_user1);
            adapter.onBindViewHolder(holder, 0);
            // The images are not set during the bind call itself, so the test waits for row 0's
            // images before rebinding the same holder.
            await(() -> photo.getDrawable() != null && (photo1 == null || photo1.getDrawable() != null));
            adapter.onBindViewHolder(holder, 1);
            // A row without photos must clear the drawable left by the previous elector, or a
            // recycled row would show the wrong face.
            assertNull(photo.getDrawable());
            if (photo1 != null) {
                assertNull(photo1.getDrawable());
                // The tick view must be hidden for a row with no vote.
                assertEquals(View.GONE, holder.itemView.findViewById(R.id.img_user2).getVisibility());
            }
        }
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void tapAfterARowIsInsertedAboveGivesTheTappedElector() throws Exception {
        logIn();
        // One stored elector, so the list shows "Ram Kumar" at position 0.
        SECApp.getDbHelper().insertElector("11", "185", "1", "1", "1", "Ram Kumar", "Shyam", "F", "BRX11", "M", "30", null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.rvElectors);
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        AdapterListReport adapter = (AdapterListReport) list.getAdapter();
        final List<String> tapped = new ArrayList<String>();
        adapter.setOnItemClickListener((view, obj, position) -> tapped.add(obj.Name + " at " + position));
        // The view is kept from before the insertion and clicked afterwards without a rebind.
        View ram = list.findViewHolderForAdapterPosition(0).itemView;
        // Inserting at 0 moves Ram to position 1. The listener must get the position at click time
        // (1), not the 0 the row was bound at.
        adapter.insertItem(0, electors().get(1));
        ram.performClick();
        assertEquals("[Ram Kumar at 1]", tapped.toString());
        adapter.notify(1);
    }
}
