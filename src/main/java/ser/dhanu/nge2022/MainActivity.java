/*
 * Gates the main screen on the stored login, then lists electors or recorded votes from the
 * database and narrows the list as the user types. Every call to showList swaps in a fresh
 * adapter, replaces the shared filter field and reapplies the current search text, so the radio
 * group, onResume and the text watcher all end in the same list state. onResume rebuilds the list
 * whenever the screen returns, so changes made on the download or sync screens show up.
 */
package ser.dhanu.nge2022;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ser.dhanu.nge2022.activity.DataDownloadActivity;
import ser.dhanu.nge2022.activity.LoginActivity;
import ser.dhanu.nge2022.activity.SyncActivity;
import ser.dhanu.nge2022.adapter.AdapterListReport;
import ser.dhanu.nge2022.adapter.AdapterListReport1;
import ser.dhanu.nge2022.utility.TrackingService;

/**
 * The launcher. Sends a user who is not logged in to LoginActivity; else schedules the upload job,
 * opens the download and sync screens, and lists the electors or the recorded votes with a search.
 */
public class MainActivity extends AppCompatActivity {
    private RecyclerView rvElectors;
    private RadioGroup rgList;
    private EditText etSearch;
    /**
     * Filter of whichever adapter showList set last; it is null until the first showList call,
     * which is why the text watcher checks it.
     */
    private Filter filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return is needed: without it the layout would be inflated and the upload job
        // scheduled for a user who must log in first.
        if (!SECApp.getSession().isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        // Runs on every logged-in start, but JobScheduler replaces a pending job with the same id,
        // so one periodic job stays pending rather than one per launch.
        TrackingService.scheduleRepeat(this);
        findViewById(R.id.btnDownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, DataDownloadActivity.class));
            }
        });
        findViewById(R.id.btnSync).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SyncActivity.class));
            }
        });
        rvElectors = findViewById(R.id.rvElectors);
        rvElectors.setLayoutManager(new LinearLayoutManager(this));
        rgList = findViewById(R.id.rgList);
        rgList.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showList();
            }
        });
        etSearch = findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Before the list is first shown, onResume applies the search text itself.
                if (filter != null) {
                    filter.filter(s);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isFinishing is true when onCreate sent the user to login; rgList and etSearch were never
        // set then, so showList must be skipped.
        if (!isFinishing()) {
            showList();
        }
    }

    /**
     * The voted button loads getListofData(1) into AdapterListReport1; any other choice, including
     * none checked, loads getListofData(0) into AdapterListReport.
     */
    private void showList() {
        if (rgList.getCheckedRadioButtonId() == R.id.rbVoted) {
            AdapterListReport1 adapter = new AdapterListReport1(this, SECApp.getDbHelper().getListofData(1));
            rvElectors.setAdapter(adapter);
            filter = adapter.getFilter();
        } else {
            AdapterListReport adapter = new AdapterListReport(this, SECApp.getDbHelper().getListofData(0));
            rvElectors.setAdapter(adapter);
            filter = adapter.getFilter();
        }
        // Reapplying the typed text keeps the search across a list change or a resume; with "ram"
        // typed, switching to the voted list shows only matching votes.
        filter.filter(etSearch.getText());
    }
}
