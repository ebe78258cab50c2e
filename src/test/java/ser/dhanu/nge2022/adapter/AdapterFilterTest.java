package ser.dhanu.nge2022.adapter;

import android.content.Context;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ser.dhanu.nge2022.AppTestBase;
import ser.dhanu.nge2022.model.Elector;

import static org.junit.Assert.assertEquals;

public class AdapterFilterTest extends AppTestBase {

    private static List<Elector> electors() {
        List<Elector> list = new ArrayList<Elector>();
        list.add(new Elector("1", "11", "185", "1", "1", "17", "Ram Kumar", "Shyam", "F", "BRX0011", "M", "30", null, null, null));
        list.add(new Elector("2", "12", "185", "1", "1", "25", "Sita Devi", "Mohan", "H", "BRX0012", "F", "40", null, null, "0"));
        list.add(new Elector("3", "13", "185", "1", "1", "36", "Gita Devi", "Hari", "H", "ABC0013", "F", "50", null, null, "1"));
        return list;
    }

    private void expect(RecyclerView.Adapter<?> adapter, Filter filter, String query, int size) throws Exception {
        filter.filter(query);
        await(() -> adapter.getItemCount() == size);
    }

    @Test
    public void filterMatchesNameEpicOrSerialAndEmptyQueryRestores() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AdapterListReport all = new AdapterListReport(context, electors());
        expect(all, all.getFilter(), "devi", 2);
        expect(all, all.getFilter(), "ABC", 1);
        expect(all, all.getFilter(), "abc", 0);
        expect(all, all.getFilter(), "25", 1);
        expect(all, all.getFilter(), "", 3);

        AdapterListReport1 voted = new AdapterListReport1(context, electors());
        expect(voted, voted.getFilter(), "RAM", 0);
        expect(voted, voted.getFilter(), "BRX", 2);
        expect(voted, voted.getFilter(), "", 3);
    }
}
