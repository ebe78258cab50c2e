/*
 * Lets a user pick district, NP and ward, download one XML file of elector records into the local
 * database, and mark previously sent records as uploaded. onCreate wires a spinner cascade:
 * fillDist fills the district spinner from an asset, a district selection triggers fillNP, and an
 * NP selection starts getNagarpalikaWardAsync to load wards from the web service. The search
 * button runs DownloadingTask, which copies the session's data URL to a file, asks the service
 * whether to import, parses each Table element and inserts it through the shared DatabaseHelper.
 * The second button runs DownloadPrevdataAsync to flag rows by IDs the service returns. Every task
 * shows and hides the progress dialog kept by SECApp.
 */
package ser.dhanu.nge2022.activity;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ser.dhanu.nge2022.R;
import ser.dhanu.nge2022.SECApp;
import ser.dhanu.nge2022.model.Panchayat;
import ser.dhanu.nge2022.utility.Constants;
import ser.dhanu.nge2022.utility.TextValueString;
import ser.dhanu.nge2022.webservice.callWebService;

public class DataDownloadActivity extends AppCompatActivity {
	Spinner spnDist, spnNP, spnWardNo, spnDisabilityType;
	Button btnSearch, btnPrevdata;
	RecyclerView mRecyclerView;
	ShimmerLayout shimmer;
	TextView tvTotal, txtBooth;
	ImageView close_btn, empty_view;
	LinearLayout llForm7;
	RadioButton rbPwdY;
	private String downloadUrl = "";
	/**
	 * Set by the search button before DownloadingTask starts; it only names the local file the
	 * download is written to.
	 */
	private String downloadFileName = "";
	/**
	 * Recorded by DownloadingTask once the copy finishes, then used to reopen the file for
	 * parsing.
	 */
	private String _path = "";
	/**
	 * DistNo, NPID and WardNo track the current spinner selections; the other fields are
	 * overwritten for each Table row inside DownloadingTask's background loop, so afterwards they
	 * hold only the last row.
	 */
	String DistNo, NPID, WardNo, BoothNo, Name, RName, AGE, GENDER, SlNoInWard,
	EPIC_NO, AUTO_ID, RType, PHOTO, NPID_, WardNo_;
	private AppCompatActivity appCompatActivity;
	private View bottom_sheet;
	private BottomSheetBehavior mBehavior;
	private BottomSheetDialog mBottomSheetDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
		appCompatActivity = this;
		close_btn = findViewById(R.id.back_btn_iv);
		tvTotal = findViewById(R.id.tvTotal);
		txtBooth = findViewById(R.id.txtBooth);
		// The booth is read from the session kept by SECApp; the district and NP lists below are
		// narrowed to session values as well.
		txtBooth.setText("  " + SECApp.getSession().getBooth());
		close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Shown on entry and refreshed only after a DownloadingTask that reports success.
		tvTotal.setText("Total Downloaded Data : " + SECApp.getDbHelper().getTotal());
		spnDist = findViewById(R.id.spnDist);
		spnNP = findViewById(R.id.spnNP);
		spnWardNo = findViewById(R.id.spnWardNo);
		btnSearch = findViewById(R.id.btnSearch);
		btnPrevdata = findViewById(R.id.btnPrevdata);
		bottom_sheet = findViewById(R.id.bottom_sheet);
		mBehavior = BottomSheetBehavior.from(bottom_sheet);
		btnPrevdata.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (Constants.isInternetAvailable(getApplicationContext())) {
					// Marking previous data needs a connection and at least one local record per
					// getTotal, because it only updates rows already stored.
					if (SECApp.getDbHelper().getTotal() > 0) {
						new DownloadPrevdataAsync().execute();
					} else {
						Toast.makeText(DataDownloadActivity.this, "Please Download Data !!", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(DataDownloadActivity.this, "Sorry! You are unable to connect Internet.", Toast.LENGTH_LONG).show();
				}
			}
		});
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (Constants.isInternetAvailable(getApplicationContext())) {
					// Downloading is allowed only while getTotal is zero, so a second attempt is
					// refused with a toast instead of inserting the rows again.
					if (SECApp.getDbHelper().getTotal() > 0) {
						Toast.makeText(DataDownloadActivity.this, "Data Already Exists", Toast.LENGTH_LONG).show();
					} else {
						// the local file name is taken from the last path segment of the fixed URL
						downloadFileName = "http://elections.example/ForPublicPdf/PortToXML/1/185/0185_01_01.XML"
								.substring("http://elections.example/ForPublicPdf/PortToXML/1/185/0185_01_01.XML".lastIndexOf("/") + 1,
								"http://elections.example/ForPublicPdf/PortToXML/1/185/0185_01_01.XML".length());
						new DownloadingTask().execute();
					}
				} else {
					Toast.makeText(DataDownloadActivity.this, "Sorry! You are unable to connect Internet.", Toast.LENGTH_LONG).show();
				}
			}
		});
		// A district selection, including the first item the spinner selects after fillDist sets
		// its adapter, recomputes DistNo and refills the NP spinner, which in turn drives the NP
		// and ward steps.
		spnDist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
				String select_item = parent.getItemAtPosition(position).toString();
				DistNo = Constants.getDistrictCode(select_item, appCompatActivity);
				fillNP();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spnNP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
				String select_item = parent.getItemAtPosition(position).toString();
				NPID = Constants.getBlockCode(select_item, appCompatActivity);
				// Each NP selection starts a new ward request; the ward spinner is replaced when
				// its response arrives.
				new getNagarpalikaWardAsync().execute();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spnWardNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
				// Ward items are TextValueString objects, so the stored value, not the displayed
				// text, becomes WardNo.
				TextValueString wd_val = (TextValueString) (spnWardNo.getItemAtPosition(position));
				WardNo = wd_val.getValue();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		fillDist();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


	class getNagarpalikaWardAsync extends AsyncTask<Integer, Integer, String> {
		List<Panchayat> datamodel;
		callWebService cws = new callWebService();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			SECApp.getInstance().progressON(appCompatActivity, "Loading Ward");
		}

		@Override
		protected String doInBackground(Integer... para) {
			datamodel = new ArrayList<>();
			// DistNo and NPID are read here on the background thread, so they reflect the
			// selection at the moment the task runs.
			return cws.GetNagarpalikaWard(DistNo, NPID);
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			SECApp.getInstance().progressOFF();
			if (response != null) {
				try {
					ArrayList<TextValueString> wdItems = new ArrayList<TextValueString>();
					JSONArray jsonArray = new JSONArray(response);
					// Walking the array from the end and inserting each item at index 0 keeps the
					// service's order: for [A, B, C] the list grows as [C], [B, C], [A, B, C].
					for (int i = jsonArray.length() - 1; i >= 0; i--) {
						JSONObject object = jsonArray.getJSONObject(i);
						Panchayat p = new Panchayat();
						// Both id and label take the Ward field, so the text shown and the value
						// stored in WardNo are the same string.
						p.GRAM_PANCHAYAT_ID = object.getString("Ward");
						p.GRAM_PANCHAYAT_EN = object.getString("Ward");
						TextValueString tv = new TextValueString(p.GRAM_PANCHAYAT_EN, p.GRAM_PANCHAYAT_ID);
						wdItems.add(0, tv);
					}
					ArrayAdapter<TextValueString> aa = new ArrayAdapter<TextValueString>(appCompatActivity, android.R.layout.simple_spinner_item, wdItems);
					aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spnWardNo.setAdapter(aa);
				} catch (Exception e) {
				}
			} else {
				Toast.makeText(appCompatActivity, "Data Not Loaded", Toast.LENGTH_SHORT).show();
				spnWardNo.setAdapter(null);
				WardNo = "";
			}
		}
	}

	/**
	 * Keeps only the district whose DistrictID equals the session's district, so the spinner
	 * normally holds one DistrictNameHn entry; a load or parse error leaves it empty.
	 */
	private void fillDist() {
		ArrayList<String> arrayList = new ArrayList<String>();
		try {
			JSONArray districtJsonArray = new JSONArray(Constants.loadJSONFromAsset(appCompatActivity, "Districts.json"));
			for (int i = 0; i < districtJsonArray.length(); i++) {
				if (districtJsonArray.getJSONObject(i).getString("DistrictID").equals(SECApp.getSession().getDist())) {
					arrayList.add(districtJsonArray.getJSONObject(i).getString("DistrictNameHn"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		spnDist.setAdapter(new ArrayAdapter<String>(appCompatActivity, android.R.layout.simple_spinner_dropdown_item, arrayList));
	}

	/**
	 * Requires both DistrictID equal to DistNo and NPID equal to the session's NP; if DistNo is
	 * still unset or nothing matches, the spinner gets an empty list.
	 */
	private void fillNP() {
		ArrayList<String> arrayList = new ArrayList<String>();
		try {
			JSONArray blockJsonArray = new JSONArray(Constants.loadJSONFromAsset(appCompatActivity, "Block.json"));
			for (int i = 0; i < blockJsonArray.length(); i++) {
				JSONObject jsonObject = blockJsonArray.getJSONObject(i);
				if (jsonObject.getString("DistrictID").equals(DistNo) && jsonObject.getString("NPID").equals(SECApp.getSession().getNP())) {
					arrayList.add(blockJsonArray.getJSONObject(i).getString("NPNameHn"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		spnNP.setAdapter(new ArrayAdapter<String>(appCompatActivity, android.R.layout.simple_spinner_dropdown_item, arrayList));
	}

	private void parseXML() {
		try {
			File xfile = new File("/storage/emulated/0/NGE/0185_01_01.XML");
			InputStream is = new FileInputStream(xfile.getPath());
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			dbFactory.setExpandEntityReferences(false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(is);
			Element element = doc.getDocumentElement();
			element.normalize();
			NodeList nList = doc.getElementsByTagName("Table");
			for (int i = 0; i < nList.getLength(); i++) {
				Node node = nList.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) node;
					String AUTO_ID = eElement.getElementsByTagName("AUTO_ID").item(0).getTextContent();
					String NPID_ = eElement.getElementsByTagName("NPID").item(0).getTextContent();
					String Name = eElement.getElementsByTagName("Name").item(0).getTextContent();
					String RName = eElement.getElementsByTagName("RName").item(0).getTextContent();
					String EPIC_NO = eElement.getElementsByTagName("EPIC_NO").item(0).getTextContent();
				}
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the whole import: download to a file, a go or no-go check with the service, XML parse
	 * and row inserts. outputFile doubles as the result flag: it stays non-null only when the
	 * import branch runs to its end, and onPostExecute judges success on that alone.
	 */
	private class DownloadingTask extends AsyncTask<Void, Void, Void> {
		File downloadDir = null;
		File outputFile = null;
		callWebService cws = new callWebService();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			SECApp.getInstance().progressON(DataDownloadActivity.this, "Downloading...");
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// On success outputFile still refers to the file that was just deleted; only its
				// being non-null matters here.
				if (outputFile != null) {
					Toast.makeText(DataDownloadActivity.this, "File Downloaded !!", Toast.LENGTH_LONG).show();
					tvTotal.setText("Total Downloaded Data : " + SECApp.getDbHelper().getTotal());
				} else {
					// The failure toast appears three seconds later, while the progress dialog
					// below is closed at once.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(DataDownloadActivity.this, "Download Again !!", Toast.LENGTH_LONG).show();
						}
					}, 3000);
					Log.e("TAG", "Download Failed");
				}
			} catch (Exception e) {
				e.printStackTrace();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(DataDownloadActivity.this, "Download Again !!", Toast.LENGTH_LONG).show();
					}
				}, 3000);
				Log.e("TAG", "Download Failed with Exception - " + e.getLocalizedMessage());
			}
			SECApp.getInstance().progressOFF();
			cws = null;
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// The bytes come from the session's data URL; downloadFileName only decides the
				// local name.
				URL url = new URL(SECApp.getSession().getDATA_URL());
				HttpURLConnection c = (HttpURLConnection) url.openConnection();
				c.setRequestMethod("GET");
				c.connect();

				// A non-200 status is only logged here; for error statuses HttpURLConnection
				// throws from getInputStream, which lands in the catch below and marks the task as
				// failed.
				if (c.getResponseCode() != 200) {
					Log.e("TAG", "Server returned HTTP " + c.getResponseCode() + " " + c.getResponseMessage());
				}
				// Without an SD card the file goes under the app's private files directory, and
				// the toast is posted to the UI thread because this code runs in the background.
				if (Constants.isSDCardPresent()) {
					downloadDir = new File(Environment.getExternalStorageDirectory() + "/NGE");
				} else {
					downloadDir = new File(getFilesDir() + "/NGE");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "Oops!! There is no SD Card.", Toast.LENGTH_SHORT).show();
						}
					});
				}

				if (!downloadDir.exists()) {
					downloadDir.mkdir();
					Log.e("TAG", "Directory Created.");
				}
				outputFile = new File(downloadDir, downloadFileName);
				if (!outputFile.exists()) {
					outputFile.createNewFile();
					Log.e("TAG", "File Created");
				}
				// FileOutputStream truncates an existing file, so a file left by an earlier run is
				// overwritten rather than appended to.
				FileOutputStream fos = new FileOutputStream(outputFile);
				InputStream is = c.getInputStream();
				// Copies in 1024-byte chunks until read returns -1; the finally closes both
				// streams and disconnects even if the copy throws.
				try {
					byte[] buffer = new byte[1024];
					int len1 = 0;
					while ((len1 = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len1);
					}
				} finally {
					fos.close();
					is.close();
					c.disconnect();
				}
				_path = outputFile.getPath();
				// The service reply decides the outcome: "1" imports, "0" deletes the file and
				// reports failure, a reply of two or more characters such as "10" reports failure
				// and keeps the file, and a single non-digit makes parseInt throw into the catch.
				String rslt = cws.FRSXMLDownload(Constants.getDeviceUUID(DataDownloadActivity.this));
				if (rslt.length() == 1) {
					if (Integer.parseInt(rslt) == 1) {
						File xfile = new File(_path);
						InputStream inputsourse = new FileInputStream(xfile.getPath());
						DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
						dbFactory.setExpandEntityReferences(false);
						DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
						Document doc;
						try {
							// The input stream is closed as soon as parsing ends, whether or not
							// parse succeeds.
							doc = dBuilder.parse(inputsourse);
						} finally {
							inputsourse.close();
						}
						Element element = doc.getDocumentElement();
						element.normalize();
						NodeList nList = doc.getElementsByTagName("Table");
						// Each Table element becomes one insertElector call; if a row lacks any of
						// the twelve child tags, item(0) returns null, the call throws, and the
						// remaining rows are skipped while rows already inserted stay.
						for (int i = 0; i < nList.getLength(); i++) {
							Node node = nList.item(i);
							if (node.getNodeType() == Node.ELEMENT_NODE) {
								Element eElement = (Element) node;
								AUTO_ID = eElement.getElementsByTagName("AUTO_ID").item(0).getTextContent();
								NPID_ = eElement.getElementsByTagName("NPID").item(0).getTextContent();
								Name = eElement.getElementsByTagName("Name").item(0).getTextContent();
								RName = eElement.getElementsByTagName("RName").item(0).getTextContent();
								EPIC_NO = eElement.getElementsByTagName("EPIC_NO").item(0).getTextContent();
								WardNo_ = eElement.getElementsByTagName("WardNo").item(0).getTextContent();
								BoothNo = eElement.getElementsByTagName("BoothNo").item(0).getTextContent();
								SlNoInWard = eElement.getElementsByTagName("SlNoInWard").item(0).getTextContent();
								RType = eElement.getElementsByTagName("RType").item(0).getTextContent();
								GENDER = eElement.getElementsByTagName("GENDER").item(0).getTextContent();
								AGE = eElement.getElementsByTagName("AGE").item(0).getTextContent();
								PHOTO = eElement.getElementsByTagName("PHOTO").item(0).getTextContent();

								SECApp.getDbHelper().insertElector(AUTO_ID, NPID_, WardNo_, BoothNo,
										SlNoInWard, Name, RName, RType, EPIC_NO,
										GENDER, AGE, PHOTO);
							}
						}
						Log.d("appdev", _path);
						// The XML is removed once its rows are in the database, and outputFile is
						// left set so onPostExecute still reports success.
						if (outputFile.exists()) {
							outputFile.delete();
						}
					} else {
						Log.d("appdev", _path);
						if (outputFile.exists()) {
							outputFile.delete();
						}
						outputFile = null;
					}
				} else {
					outputFile = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				outputFile = null;
				Log.e("TAG", "Download Error Exception " + e.getMessage());
			}
			return null;
		}
	}

	/**
	 * Turns a comma-separated ID string into a quoted SQL IN list: each part is trimmed, one pair
	 * of surrounding single quotes is stripped, empty parts are skipped, and each value is escaped
	 * with sqlEscapeString. For example " 'A1', B2 ,," gives 'A1','B2'.
	 */
	private static String toSqlInList(String ids) {
		if (ids == null) {
			// In the caller this yields AUTO_ID in (NULL), which matches no row.
			return "NULL";
		}
		StringBuilder sb = new StringBuilder();
		for (String id : ids.split(",")) {
			String v = id.trim();
			if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
				v = v.substring(1, v.length() - 1);
			}
			if (v.isEmpty()) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(DatabaseUtils.sqlEscapeString(v));
		}
		return sb.toString();
	}

	/**
	 * Fetches a comma-separated ID list from FRSFileRMSend and sets uploaded to 1 on the matching
	 * ELECTOR_DETAILS rows.
	 */
	private class DownloadPrevdataAsync extends AsyncTask<Integer, Integer, Integer> {
		String rslt;
		callWebService cws = new callWebService();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The button stays disabled until onPostExecute, so a second tap cannot start an
			// overlapping request.
			btnPrevdata.setEnabled(false);
			SECApp.getInstance().progressON(DataDownloadActivity.this, "Downloading");
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			int cnt = 0;
			try {
				rslt = cws.FRSFileRMSend();
				ContentValues args = new ContentValues();
				args.put("uploaded", "1");
				// cnt becomes 1 whenever both calls return without throwing, even if no row
				// matched; any exception, including one from the update, leaves it at 0.
				SECApp.getDbHelper().update("ELECTOR_DETAILS", args, "AUTO_ID" + " in (" + toSqlInList(rslt) + ")");
				cnt = 1;
			} catch (Exception e) {
			}
			return cnt;
		}

		@Override
		protected void onPostExecute(Integer result) {
			SECApp.getInstance().progressOFF();
			btnPrevdata.setEnabled(true);
			cws = null;
			if (result == 1) {
				Toast.makeText(DataDownloadActivity.this, "Downloaded Successfully !!", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(DataDownloadActivity.this, "Not Downloaded .Try again !!", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
