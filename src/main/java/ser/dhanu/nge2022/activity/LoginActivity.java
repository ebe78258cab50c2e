/*
 * Checks both fields locally, then runs the credential check off the main thread and, on success,
 * copies the posting from the answer into the session before opening the main screen. LoginAsync's
 * onPreExecute disables the button and shows the progress dialog, and onPostExecute undoes both
 * before reading the answer, so every outcome leaves the screen usable. A "0" answer gives the
 * invalid-pair toast; any answer that can't be read as the posting array gives the generic failure
 * toast.
 */
package ser.dhanu.nge2022.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import ser.dhanu.nge2022.MainActivity;
import ser.dhanu.nge2022.R;
import ser.dhanu.nge2022.SECApp;
import ser.dhanu.nge2022.webservice.callWebService;

/**
 * Logs the user in with LoginFRS. Its answer is a JSON array with one object holding the
 * session's DIST, NP, WARD, BOOTH, URL and DATA_URL, or "0" for a wrong user id or password.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText etUserID, etPassword;
    private Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etUserID = findViewById(R.id.etUserID);
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the user id is trimmed; the password is kept exactly as typed, spaces
                // included.
                String userID = etUserID.getText().toString().trim();
                String password = etPassword.getText().toString();
                if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(password)) {
                    Toast.makeText(LoginActivity.this, "Please enter User ID and Password", Toast.LENGTH_LONG).show();
                } else {
                    // onPreExecute runs before execute returns and disables the button, so a
                    // second click can't start another task while this one runs.
                    new LoginAsync(userID, password).execute();
                }
            }
        });
    }

    private class LoginAsync extends AsyncTask<Void, Void, String> {
        private final String userID, password;

        LoginAsync(String userID, String password) {
            this.userID = userID;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            btnLogin.setEnabled(false);
            SECApp.getInstance().progressON(LoginActivity.this, "Logging in");
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs on a background thread; the string it returns is passed unchanged to
            // onPostExecute on the main thread.
            return new callWebService().LoginAuthentication(userID, password);
        }

        @Override
        protected void onPostExecute(String response) {
            // Dialog and button are restored before the outcome is checked, so no branch below can
            // leave them stuck.
            SECApp.getInstance().progressOFF();
            btnLogin.setEnabled(true);
            if ("0".equals(response)) {
                Toast.makeText(LoginActivity.this, "Invalid User ID or Password", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // Only the first object of the array is read; getString throws if a key is absent,
                // which lands in the catch below.
                JSONObject posting = new JSONArray(response).getJSONObject(0);
                SECApp.getSession().setUserID(userID);
                SECApp.getSession().setPassword(password);
                SECApp.getSession().setDist(posting.getString("DIST"));
                SECApp.getSession().setNP(posting.getString("NP"));
                SECApp.getSession().setWard(posting.getString("WARD"));
                SECApp.getSession().setBooth(posting.getString("BOOTH"));
                SECApp.getSession().setURL(posting.getString("URL"));
                SECApp.getSession().setDATA_URL(posting.getString("DATA_URL"));
                // The login flag is set only after all six posting fields are stored, so a throw
                // above leaves isLoggedIn false and MainActivity sends the user back here.
                SECApp.getSession().setLogin(true);
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            } catch (Exception e) {
                Toast.makeText(LoginActivity.this, "Login failed. Try again !!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
