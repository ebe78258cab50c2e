/*
 * Keeps an on-device SQLite store of elector records, the login hierarchy (district down to aux
 * booth) and EVM entry and status records, with calls to insert, query, count and update them.
 * Callers take one shared helper from getInstance, and every data method gets its database through
 * getWritableDatabase. Methods returning a Cursor leave closing it to the caller. A few count
 * methods close the database, and the next getWritableDatabase call reopens it. The uploaded
 * column drives a pending-then-sent cycle: insertVotecast, insertEVMEntry and insertEVMStatus
 * write 0, the getVotecast, getEVMEntry and getEVMReceivedStatus readers pick up rows still at 0,
 * and update(tblName, id) sets a row to 1.
 */
package ser.dhanu.nge2022.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import ser.dhanu.nge2022.SECApp;
import ser.dhanu.nge2022.model.Elector;
import ser.dhanu.nge2022.utility.Constants;

/**
 * As a SQLiteOpenHelper subclass, the database file is built by onCreate on first open and rebuilt
 * by onUpgrade when DATABASE_VERSION rises. Column name constants are shared across the five
 * tables, so renaming one changes it in every table and query that uses it.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Set once by getInstance and then reused, so callers that go through getInstance share one
     * helper and its open database.
     */
    private static DatabaseHelper sInstance;
    private final String TAG = "dhanu";

    /**
     * Name of the database file the parent helper opens in the app's database directory. Changing
     * it makes the next open start from an empty database built by onCreate.
     */
    private static final String DATABASE_NAME = "ELECTOR.db";
    /**
     * Raising this runs onUpgrade, which drops every table and loses every row in them.
     */
    private static final int DATABASE_VERSION = 1;

    //TABLE ID
    private static final String ID = "_id";

    /**
     * These columns recur across tables. WARD_ID and BOOTH_ID, for example, appear in
     * ELECTOR_DETAILS, UPLOAD, login, evm_entry and evm_status alike.
     */
    private static final String COLUMN_DISTRICT_ID = "DISTRICT_ID";
    private static final String COLUMN_BLOCK_ID = "BLOCK_ID";
    private static final String COLUMN_PANCHAYAT_ID = "PANCHAYAT_ID";
    private static final String COLUMN_WARD_ID = "WARD_ID";
    private static final String COLUMN_TEAM_ID = "TEAM_ID";
    private static final String COLUMN_BOOTH_ID = "BOOTH_ID";
    private static final String COLUMN_AUX_BOOTH_ID = "AUX_BOOTH_ID";
    private static final String COLUMN_LAT = "LAT";
    private static final String COLUMN_LNG = "LNG";
    private static final String COLUMN_USER_ID = "user_id";
    /**
     * Send state kept as TEXT. Elector rows start with it null because insertElector does not set
     * it, and reset sets it to empty. Vote and EVM records get 0 while pending, and
     * update(tblName, id) sets it to 1.
     */
    private static final String COLUMN_UPLOADED = "uploaded";
    /**
     * In ELECTOR_DETAILS, insertVotecast writes its IsVogus argument here. In the EVM tables it
     * holds the DEVICE_ID argument of the insert calls.
     */
    private static final String COLUMN_DEVICE_ID = "device_id";
    private static final String COLUMN_TAKEN_DATE = "TAKEN_DATE";

    //ELECTOR
    private static final String TABLE_ELECTOR_DETAILS = "ELECTOR_DETAILS";
    /**
     * Caller-supplied TEXT key, separate from the autoincrement _id. insertVotecast matches on
     * both keys, and getListofData1 joins UPLOAD rows to electors through this one.
     */
    private static final String COLUMN_AUTO_ID = "AUTO_ID";
    private static final String COLUMN_NPID = "NPID";
    private static final String COLUMN_EPIC_NO = "EPIC_NO";
    private static final String COLUMN_Name = "Name";
    private static final String COLUMN_RName = "RName";
    private static final String COLUMN_RType = "RType";
    private static final String COLUMN_AGE = "AGE";
    private static final String COLUMN_GENDER = "GENDER";
    /**
     * Set once by insertElector. VOTECAST_PHOTO below is filled later by insertVotecast and
     * blanked by reset, while this column keeps its value.
     */
    private static final String COLUMN_PHOTO = "PHOTO";
    private static final String COLUMN_VOTECAST_PHOTO = "VOTECAST_PHOTO";
    /**
     * Lookup key used by getElectorByEpic and getAlreadyVoted when their flag is 0. Otherwise they
     * look up by EPIC_NO.
     */
    private static final String COLUMN_SlNoInWard = "SlNoInWard";

    /**
     * Each row written by insertLogin carries one district, block, panchayat, ward, team, booth
     * and aux booth with their names. The getState through getAuxBooth selectors read their
     * choices from these rows.
     */
    private static final String TABLE_LOGIN = "login";
    private static final String COLUMN_STATE_CODE = "STATE_CODE";
    private static final String COLUMN_STATE_NAME = "STATE_NAME";
    private static final String COLUMN_DISTRICT_NAME = "DISTRICT_NAME";
    private static final String COLUMN_BLOCK_NAME = "BLOCK_NAME";
    private static final String COLUMN_PANCHAYAT_NAME = "PANCHAYAT_NAME";
    private static final String COLUMN_WARD_NAME = "WARD_NAME";
    private static final String COLUMN_TEAM_NAME = "TEAM_NAME";
    private static final String COLUMN_BOOTH_NAME = "BOOTH_NAME";
    private static final String COLUMN_AUX_BOOTH_NAME = "AUX_BOOTH_NAME";

    private static final String COLUMN_UNIT_NO = "UNIT_NO";
    private static final String COLUMN_BOX_NO = "BOX_NO";
    private static final String COLUMN_EVM_STATUS = "EVM_STATUS";
    private static final String COLUMN_REMARK = "REMARK";
    private static final String COLUMN_RECEIVED_FROM = "ReceivedFrom";
    /**
     * Holds one row per EVM status report from insertEVMStatus, tied to the same location keys as
     * evm_entry.
     */
    private static final String TABLE_EVM_STATUS = "evm_status";

    /**
     * Holds one row per EVM entry from insertEVMEntry. It adds twelve unit columns: a CU, BU1 and
     * BU2 value for each of the four groups named below.
     */
    private static final String TABLE_EVM_ENTRY = "evm_entry";
    private static final String CUUsedForSarpanch = "CUUsedForSarpanch";
    private static final String BU1UsedForSarpanch = "BU1UsedForSarpanch";
    private static final String BU2UsedForSarpanch = "BU2UsedForSarpanch";
    private static final String CUUsedForMukhiya = "CUUsedForMukhiya";
    private static final String BU1UsedForMukhiya = "BU1UsedForMukhiya";
    private static final String BU2UsedForMukhiya = "BU2UsedForMukhiya";
    private static final String CUUsedForPanchayatSamiti = "CUUsedForPanchayatSamiti";
    private static final String BU1UsedForPanchayatSamiti = "BU1UsedForPanchayatSamiti";
    private static final String BU2UsedForPanchayatSamiti = "BU2UsedForPanchayatSamiti";
    private static final String CUUsedForJilaParisad = "CUUsedForJilaParisad";
    private static final String BU1UsedForJilaParisad = "BU1UsedForJilaParisad";
    private static final String BU2UsedForJilaParisad = "BU2UsedForJilaParisad";

    /**
     * Has the elector columns of ELECTOR_DETAILS except VOTECAST_PHOTO, LAT, LNG and TAKEN_DATE.
     * getVotecast1 and getListofData1 read it, and delete() empties it.
     */
    private static final String TABLE_UPLOAD = "UPLOAD";

    private static final String COLUMN_TAG = "TAG";

    /**
     * _id uses AUTOINCREMENT, so SQLite never reuses an id after rows are deleted. Every other
     * column is TEXT, so a numeric value put into uploaded is stored as text. A comparison such as
     * uploaded = 0 converts the literal to text, which lets it match both the integer 0 and the
     * string "0" writers.
     */
    private String CREATE_ELECTOR_DETAILS_TABLE = "CREATE TABLE " + TABLE_ELECTOR_DETAILS
            + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_AUTO_ID + " TEXT,"
            + COLUMN_DISTRICT_ID + " TEXT,"
            + COLUMN_NPID + " TEXT,"
            + COLUMN_WARD_ID + " TEXT,"
            + COLUMN_BOOTH_ID + " TEXT,"
            + COLUMN_SlNoInWard + " TEXT,"
            + COLUMN_Name + " TEXT,"
            + COLUMN_RName + " TEXT,"
            + COLUMN_RType + " TEXT,"
            + COLUMN_EPIC_NO + " TEXT,"
            + COLUMN_GENDER + " TEXT,"
            + COLUMN_AGE + " TEXT,"
            + COLUMN_PHOTO + " TEXT,"
            + COLUMN_VOTECAST_PHOTO + " TEXT,"
            + COLUMN_UPLOADED + " TEXT, "
            + COLUMN_DEVICE_ID + " TEXT,"
            + COLUMN_USER_ID + " TEXT,"
            + COLUMN_LAT + " TEXT, "
            + COLUMN_LNG + " TEXT,"
            + COLUMN_TAKEN_DATE + " TEXT" + ")";

    private String CREATE_UPLOAD_TABLE = "CREATE TABLE " + TABLE_UPLOAD
            + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_AUTO_ID + " TEXT,"
            + COLUMN_DISTRICT_ID + " TEXT,"
            + COLUMN_NPID + " TEXT,"
            + COLUMN_WARD_ID + " TEXT,"
            + COLUMN_BOOTH_ID + " TEXT,"
            + COLUMN_SlNoInWard + " TEXT,"
            + COLUMN_Name + " TEXT,"
            + COLUMN_RName + " TEXT,"
            + COLUMN_RType + " TEXT,"
            + COLUMN_EPIC_NO + " TEXT,"
            + COLUMN_GENDER + " TEXT,"
            + COLUMN_AGE + " TEXT,"
            + COLUMN_PHOTO + " TEXT,"
            + COLUMN_UPLOADED + " TEXT, "
            + COLUMN_DEVICE_ID + " TEXT,"
            + COLUMN_USER_ID + " TEXT)";

    /**
     * STATE_CODE and STATE_NAME are read by getState, but insertLogin does not fill them. The
     * remaining id/name pairs back the district, team, ward, booth and aux booth selectors.
     */
    private String CREATE_LOGIN_TABLE = "CREATE TABLE " + TABLE_LOGIN
            + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_STATE_CODE + " TEXT,"
            + COLUMN_DISTRICT_ID + " TEXT,"
            + COLUMN_STATE_NAME + " TEXT,"
            + COLUMN_DISTRICT_NAME + " TEXT,"
            + COLUMN_BLOCK_ID + " TEXT,"
            + COLUMN_BLOCK_NAME + " TEXT,"
            + COLUMN_PANCHAYAT_ID + " TEXT,"
            + COLUMN_PANCHAYAT_NAME + " TEXT,"
            + COLUMN_WARD_ID + " TEXT,"
            + COLUMN_WARD_NAME + " TEXT,"
            + COLUMN_USER_ID + " TEXT,"
            + COLUMN_TEAM_ID + " TEXT,"
            + COLUMN_TEAM_NAME + " TEXT,"
            + COLUMN_BOOTH_ID + " TEXT,"
            + COLUMN_BOOTH_NAME + " TEXT,"
            + COLUMN_AUX_BOOTH_ID + " TEXT,"
            + COLUMN_AUX_BOOTH_NAME + " TEXT,"
            + COLUMN_UPLOADED + " TEXT " + ")";

    /**
     * Location keys plus LAT, LNG, TAKEN_DATE and the twelve unit columns. IFEXIST_EVM and
     * getEVMEntryForUpdates match rows on the six keys DISTRICT_ID, BLOCK_ID, PANCHAYAT_ID,
     * WARD_ID, BOOTH_ID and AUX_BOOTH_ID.
     */
    private String CREATE_EVM_ENTRY_TABLE = "CREATE TABLE " + TABLE_EVM_ENTRY
            + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_STATE_CODE + " TEXT,"
            + COLUMN_DISTRICT_ID + " TEXT,"
            + COLUMN_BLOCK_ID + " TEXT,"
            + COLUMN_LAT + " TEXT,"
            + COLUMN_LNG + " TEXT,"
            + COLUMN_DEVICE_ID + " TEXT,"
            + COLUMN_USER_ID + " TEXT,"
            + COLUMN_TEAM_ID + " TEXT,"
            + COLUMN_PANCHAYAT_ID + " TEXT,"
            + COLUMN_WARD_ID + " TEXT,"
            + COLUMN_BOOTH_ID + " TEXT,"
            + COLUMN_AUX_BOOTH_ID + " TEXT,"
            + COLUMN_TAKEN_DATE + " TEXT,"
            + CUUsedForSarpanch + " TEXT,"
            + BU1UsedForSarpanch + " TEXT,"
            + BU2UsedForSarpanch + " TEXT,"
            + CUUsedForMukhiya + " TEXT,"
            + BU1UsedForMukhiya + " TEXT,"
            + BU2UsedForMukhiya + " TEXT,"
            + CUUsedForPanchayatSamiti + " TEXT,"
            + BU1UsedForPanchayatSamiti + " TEXT,"
            + BU2UsedForPanchayatSamiti + " TEXT,"
            + CUUsedForJilaParisad + " TEXT,"
            + BU1UsedForJilaParisad + " TEXT,"
            + BU2UsedForJilaParisad + " TEXT,"
            + COLUMN_UPLOADED + " TEXT " + ")";

    /**
     * Same location keys as evm_entry plus EVM_STATUS, REMARK and ReceivedFrom. insertEVMStatus
     * does not set ReceivedFrom, so rows from it hold null there.
     */
    private String CREATE_EVM_STATUS_TABLE = "CREATE TABLE " + TABLE_EVM_STATUS
            + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_STATE_CODE + " TEXT,"
            + COLUMN_DISTRICT_ID + " TEXT,"
            + COLUMN_BLOCK_ID + " TEXT,"
            + COLUMN_TEAM_ID + " TEXT,"
            + COLUMN_PANCHAYAT_ID + " TEXT,"
            + COLUMN_WARD_ID + " TEXT,"
            + COLUMN_BOOTH_ID + " TEXT,"
            + COLUMN_LAT + " TEXT,"
            + COLUMN_LNG + " TEXT,"
            + COLUMN_AUX_BOOTH_ID + " TEXT,"
            + COLUMN_DEVICE_ID + " TEXT,"
            + COLUMN_REMARK + " TEXT,"
            + COLUMN_EVM_STATUS + " TEXT,"
            + COLUMN_RECEIVED_FROM + " TEXT,"
            + COLUMN_USER_ID + " TEXT,"
            + COLUMN_TAKEN_DATE + " TEXT,"
            + COLUMN_UPLOADED + " TEXT " + ")";

    /**
     * Used only by onUpgrade. IF EXISTS lets each drop run even when its table is absent, so a
     * partly built database can still be rebuilt.
     */
    private String DROP_EVM_ENTRY_TABLE = "DROP TABLE IF EXISTS " + TABLE_EVM_ENTRY;
    private String DROP_EVM_STATUS_TABLE = "DROP TABLE IF EXISTS " + TABLE_EVM_STATUS;
    private String DROP_LOGIN_TABLE = "DROP TABLE IF EXISTS " + TABLE_LOGIN;
    private String DROP_ELECTOR_DETAILS_TABLE = "DROP TABLE IF EXISTS " + TABLE_ELECTOR_DETAILS;
    private String DROP_UPLOAD_TABLE = "DROP TABLE IF EXISTS " + TABLE_UPLOAD;

    /**
     * synchronized, so two threads calling at once cannot each build a helper. The application
     * context is stored rather than the caller's, so the helper does not keep a short-lived
     * component such as an Activity alive.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Public, so code can still build its own helper outside getInstance. The null factory gives
     * the default cursor type.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs on each open before onCreate or onUpgrade. It adds no settings beyond the parent's.
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file has no tables yet. The tables have no foreign keys
        // between them, so their creation order does not matter.
        db.execSQL(CREATE_ELECTOR_DETAILS_TABLE);
        db.execSQL(CREATE_UPLOAD_TABLE);
        db.execSQL(CREATE_LOGIN_TABLE);
        db.execSQL(CREATE_EVM_ENTRY_TABLE);
        db.execSQL(CREATE_EVM_STATUS_TABLE);
    }

    /**
     * Drops and rebuilds the five tables, whatever the old and new versions are. The order matters
     * because onCreate would fail with "table already exists" if the drops were skipped.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(DROP_ELECTOR_DETAILS_TABLE);
        db.execSQL(DROP_UPLOAD_TABLE);
        db.execSQL(DROP_LOGIN_TABLE);
        db.execSQL(DROP_EVM_ENTRY_TABLE);
        db.execSQL(DROP_EVM_STATUS_TABLE);
        onCreate(db);

    }

    /**
     * Opens the writable database even for this read. That also builds the file through onCreate
     * on first use. DISTINCT collapses repeated state pairs, so three login rows with the same
     * state yield one row.
     */
    public Cursor getState() {
        SQLiteDatabase myDataBase = this.getWritableDatabase();
        String qry = "select distinct " + COLUMN_STATE_CODE + " ," + COLUMN_STATE_NAME;
        qry = qry + " from " + TABLE_LOGIN;
        qry = qry + " order by " + COLUMN_STATE_NAME;
        return myDataBase.rawQuery(qry, null);
    }

    /**
     * Has no DISTINCT, so two login rows for the same district return that district twice.
     */
    public Cursor getDistrict() {
        SQLiteDatabase myDataBase = this.getWritableDatabase();
        String qry = "select " + COLUMN_DISTRICT_ID + " ," + COLUMN_DISTRICT_NAME;
        qry = qry + " from " + TABLE_LOGIN + " ";
        qry = qry + " order by " + COLUMN_DISTRICT_NAME;
        return myDataBase.rawQuery(qry, null);
    }

    /**
     * DISTINCT gives one row per team id and name pair, ordered by name.
     */
    public Cursor getTeam() {
        SQLiteDatabase myDataBase = this.getWritableDatabase();
        String qry = "select distinct " + COLUMN_TEAM_ID + " ," + COLUMN_TEAM_NAME;
        qry = qry + " from " + TABLE_LOGIN + " ";
        qry = qry + " order by " + COLUMN_TEAM_NAME;
        return myDataBase.rawQuery(qry, null);
    }

    /**
     * One row per login row with no DISTINCT, sorted by WARD_ID descending.
     */
    public Cursor getWard() {
        SQLiteDatabase myDataBase = this.getWritableDatabase();
        String qry = "select " + COLUMN_WARD_ID + " ," + COLUMN_WARD_NAME;
        qry = qry + " from " + TABLE_LOGIN + " ";
        qry = qry + " order by " + COLUMN_WARD_ID + " desc";
        return myDataBase.rawQuery(qry, null);
    }

    /**
     * The ward is bound as a parameter, not concatenated into the SQL. A null ward makes Android's
     * argument binding throw IllegalArgumentException instead of running the query.
     */
    public Cursor getBooth(String ward) {
        SQLiteDatabase myDataBase = this.getWritableDatabase();
        String qry = "select " + COLUMN_BOOTH_ID + " ," + COLUMN_BOOTH_NAME;
        qry = qry + " from " + TABLE_LOGIN;
        qry = qry + " where " + COLUMN_WARD_ID + " =?";
        qry = qry + " order by " + COLUMN_BOOTH_ID + " desc";
        return myDataBase.rawQuery(qry, new String[]{ward});
    }

    /**
     * Both arguments must match on the same login row. The binding order ward then booth follows
     * the two placeholders.
     */
    public Cursor getAuxBooth(String ward, String booth) {
        SQLiteDatabase myDataBase = this.getWritableDatabase();
        String qry = "select " + COLUMN_AUX_BOOTH_ID + " ," + COLUMN_AUX_BOOTH_NAME;
        qry = qry + " from " + TABLE_LOGIN;
        qry = qry + " where " + COLUMN_WARD_ID + " =?";
        qry = qry + " and " + COLUMN_BOOTH_ID + " =?";
        qry = qry + " order by " + COLUMN_AUX_BOOTH_ID + " desc";
        return myDataBase.rawQuery(qry, new String[]{ward, booth});
    }

    /**
     * Sets only these twelve columns, so DISTRICT_ID, uploaded, LAT, LNG and the other columns
     * start null. A new elector is therefore found by getElectorByEpic, which looks for null or
     * empty uploaded. Returns the new row id, or -1 when the insert fails.
     */
    public long insertElector(String AUTO_ID, String NPID, String WardNo, String BoothNo, String SlNoInWard, String Name, String RName, String RType, String EPIC_NO, String GENDER, String AGE, String PHOTO) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_AUTO_ID, AUTO_ID);
        values.put(COLUMN_NPID, NPID);
        values.put(COLUMN_WARD_ID, WardNo);
        values.put(COLUMN_BOOTH_ID, BoothNo);
        values.put(COLUMN_SlNoInWard, SlNoInWard);
        values.put(COLUMN_Name, Name);
        values.put(COLUMN_RName, RName);
        values.put(COLUMN_RType, RType);
        values.put(COLUMN_EPIC_NO, EPIC_NO);
        values.put(COLUMN_GENDER, GENDER);
        values.put(COLUMN_AGE, AGE);
        values.put(COLUMN_PHOTO, PHOTO);
        return db.insert(TABLE_ELECTOR_DETAILS, null, values);
    }

    /**
     * Updates an existing elector row rather than inserting one. It returns the number of rows
     * changed, so 0 means no row had both the given _id and AUTO_ID. It writes only the id and
     * AUTO_ID arguments, plus PHOTO, lat, lng and IsVogus. The district and user come from the
     * SECApp session, and the date from Constants.getDate().
     */
    public long insertVotecast(String AUTO_ID, String NPID, String WardNo, String BoothNo, String SlNoInWard, String GENDER, String PHOTO, String lat, String lng, String id, String IsVogus) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_DISTRICT_ID, SECApp.getSession().getDist());
        values.put(COLUMN_LAT, lat);
        values.put(COLUMN_LNG, lng);
        values.put(COLUMN_TAKEN_DATE, Constants.getDate());
        values.put(COLUMN_VOTECAST_PHOTO, PHOTO);
        values.put(COLUMN_USER_ID, SECApp.getSession().getUserID());
        values.put(COLUMN_DEVICE_ID, IsVogus);
        // Setting uploaded to 0 moves the row out of getElectorByEpic results. It then shows up in
        // getAlreadyVoted, getVotecast, getVTR and the pending count of getUpdatesToBeSent.
        values.put(COLUMN_UPLOADED, 0);
        return db.update(TABLE_ELECTOR_DETAILS, values, "_id = ? and AUTO_ID = ?", new String[]{id, AUTO_ID});
    }


    /**
     * Returns one summary row per NPID, ward and booth combination, with gender counts, a total
     * and age buckets. For a group of three rows with genders M, F and M, Male is 2, Female 1,
     * Other 0 and Total 3.
     */
    public Cursor getVTR() {
        SQLiteDatabase myDataBase = this.getWritableDatabase();
        // Ward_ID, Booth_ID, Gender and Age are written in mixed case. SQLite matches column names
        // regardless of case, so they refer to WARD_ID, BOOTH_ID, GENDER and AGE.
        String qry = "Select " + COLUMN_NPID + ",Ward_ID,Booth_ID,";
        qry += "Sum(Case When Gender='M' Then 1 Else 0 End) Male,";
        qry += "Sum(Case When Gender='F' Then 1 Else 0 End) Female,";
        qry += "Sum(Case When Gender='O' Then 1 Else 0 End) Other,";
        qry += "Count(*) Total,";
        // A_18 counts Age=18 exactly, and the other buckets use the open bounds written in each
        // line. A_21, for example, counts rows meeting Age>18 And Age<22, and A_99 counts Age>80.
        qry += "Sum(Case When Age=18  Then 1 Else 0 End) A_18,";
        qry += "Sum(Case When Age>18 And Age<22 Then 1 Else 0 End) A_21,";
        qry += "Sum(Case When Age>21 And Age<31 Then 1 Else 0 End) A_30,";
        qry += "Sum(Case When Age>30 And Age<41 Then 1 Else 0 End) A_40,";
        qry += "Sum(Case When Age>40 And Age<51 Then 1 Else 0 End) A_50,";
        qry += "Sum(Case When Age>50 And Age<61 Then 1 Else 0 End) A_60,";
        qry += "Sum(Case When Age>60 And Age<81 Then 1 Else 0 End) A_80,";
        qry += "Sum(Case When Age>80 Then 1 Else 0 End) A_99 From " + TABLE_ELECTOR_DETAILS;
        // Only rows with uploaded 0 or 1 are counted. Electors still at null or empty are left out
        // of every group.
        qry += " Where " + COLUMN_UPLOADED + "=0  or " + COLUMN_UPLOADED + " =1" + " Group By " + COLUMN_NPID + ",Ward_ID,Booth_ID";
        return myDataBase.rawQuery(qry, null);
    }

    /**
     * Returns a single row of three counts over ELECTOR_DETAILS, and voted always equals upload
     * plus pending. With five rows at 0 and three at 1, voted is 8, upload 3 and pending 5.
     */
    public Cursor getUpdatesToBeSent() {
        SQLiteDatabase myDataBase = this.getWritableDatabase();
        String qry = "select (select count(*) from " + TABLE_ELECTOR_DETAILS + " where " + COLUMN_UPLOADED + "=0 or " + COLUMN_UPLOADED + "=1) as voted,";
        qry += "(select count(*) from " + TABLE_ELECTOR_DETAILS + " where " + COLUMN_UPLOADED + "=1) as upload ,";
        qry += "(select count(*) from " + TABLE_ELECTOR_DETAILS + " where " + COLUMN_UPLOADED + "=0) as pending";
        return myDataBase.rawQuery(qry, null);
    }

    /**
     * Lists _id and AUTO_ID for elector rows already marked 1 by update(tblName, id).
     */
    public Cursor getAutoID() {
        SQLiteDatabase myDataBase = this.getWritableDatabase();
        String qry = "select " + ID + " ," + COLUMN_AUTO_ID;
        qry += " from " + TABLE_ELECTOR_DETAILS + " where " + COLUMN_UPLOADED + " = 1 ";
        return myDataBase.rawQuery(qry, null);
    }

    /**
     * Reads pending rows from the UPLOAD table, not ELECTOR_DETAILS. The thirteen selected columns
     * come back in this fixed order for readers that index by position.
     */
    public Cursor getVotecast1() {
        SQLiteDatabase myDataBase = this.getWritableDatabase();
        String qry = "select " + ID + " ," + COLUMN_AUTO_ID + " ," + COLUMN_DISTRICT_ID + " ," + COLUMN_NPID + " ," + COLUMN_WARD_ID + " ," + COLUMN_BOOTH_ID + " ," + COLUMN_SlNoInWard + " ," + COLUMN_Name + " ," + COLUMN_RName + " ," + COLUMN_GENDER + " ," + COLUMN_USER_ID + " ," + COLUMN_PHOTO + " ," + COLUMN_AGE;
        qry += " from " + TABLE_UPLOAD + " where " + COLUMN_UPLOADED + " = 0 ";
        return myDataBase.rawQuery(qry, null);
    }

    /**
     * Pending elector rows with the fields insertVotecast wrote: location, vote photo, date and
     * device_id. The column order is fixed for readers that index by position.
     */
    public Cursor getVotecast() {
        SQLiteDatabase myDataBase = this.getWritableDatabase();
        String qry = "select " + ID + " ," + COLUMN_AUTO_ID + " ," + COLUMN_DISTRICT_ID + " ," + COLUMN_NPID + " ," + COLUMN_WARD_ID + " ," + COLUMN_BOOTH_ID + " ," + COLUMN_LAT + " ," + COLUMN_LNG + " ," + COLUMN_GENDER + " ," + COLUMN_USER_ID + " ," + COLUMN_VOTECAST_PHOTO + " ," + COLUMN_TAKEN_DATE + " ," + COLUMN_DEVICE_ID;
        qry += " from " + TABLE_ELECTOR_DETAILS + " where " + COLUMN_UPLOADED + " = 0 ";
        return myDataBase.rawQuery(qry, null);
    }

    /**
     * Flag 0 searches SlNoInWard; any other value searches EPIC_NO. Only rows whose uploaded is
     * null or empty match, and limit 1 returns at most one row even when several rows share the
     * value.
     */
    public Cursor getElectorByEpic(String Epic, int flag) {
        SQLiteDatabase myDataBase = this.getWritableDatabase();
        String qry = "";
        if (flag == 0) {
            qry = "select " + ID + " ," + COLUMN_AUTO_ID + " ," + COLUMN_NPID + " ," + COLUMN_WARD_ID + " ," + COLUMN_BOOTH_ID + " ," + COLUMN_SlNoInWard + " ," + COLUMN_Name + " ," + COLUMN_RName;
            qry += " ," + COLUMN_RType + " ," + COLUMN_EPIC_NO + " ," + COLUMN_GENDER + " ," + COLUMN_AGE + " ," + COLUMN_PHOTO;
            qry += " from " + TABLE_ELECTOR_DETAILS + " where " + COLUMN_SlNoInWard + " = ? and (" + COLUMN_UPLOADED + " is  null or " + COLUMN_UPLOADED + "='') limit 1";
        } else {
            qry = "select " + ID + " ," + COLUMN_AUTO_ID + " ," + COLUMN_NPID + " ," + COLUMN_WARD_ID + " ," + COLUMN_BOOTH_ID + " ," + COLUMN_SlNoInWard + " ," + COLUMN_Name + " ," + COLUMN_RName;
            qry += " ," + COLUMN_RType + " ," + COLUMN_EPIC_NO + " ," + COLUMN_GENDER + " ," + COLUMN_AGE + " ," + COLUMN_PHOTO;
            qry += " from " + TABLE_ELECTOR_DETAILS + " where " + COLUMN_EPIC_NO + " = ?  and (" + COLUMN_UPLOADED + " is  null or " + COLUMN_UPLOADED + "='') limit 1";
        }
        // The argument is upper-cased in both branches, so a lower-case EPIC entry still matches
        // stored upper-case values. A null Epic throws NullPointerException here.
        return myDataBase.rawQuery(qry, new String[]{Epic.toUpperCase()});
    }

    /**
     * Same lookups as getElectorByEpic, but only rows with uploaded 0 or 1 match. VOTECAST_PHOTO
     * is added as a fourteenth column.
     */
    public Cursor getAlreadyVoted(String Epic, int flag) {
        SQLiteDatabase myDataBase = this.getWritableDatabase();
        String qry = "";
        if (flag == 0) {
            qry = "select " + ID + " ," + COLUMN_AUTO_ID + " ," + COLUMN_NPID + " ," + COLUMN_WARD_ID + " ," + COLUMN_BOOTH_ID + " ," + COLUMN_SlNoInWard + " ," + COLUMN_Name + " ," + COLUMN_RName;
            qry += " ," + COLUMN_RType + " ," + COLUMN_EPIC_NO + " ," + COLUMN_GENDER + " ," + COLUMN_AGE + " ," + COLUMN_PHOTO + " ," + COLUMN_VOTECAST_PHOTO;
            qry += " from " + TABLE_ELECTOR_DETAILS + " where " + COLUMN_SlNoInWard + " = ? and (" + COLUMN_UPLOADED + " =0 or " + COLUMN_UPLOADED + "= 1) limit 1";
        } else {
            qry = "select " + ID + " ," + COLUMN_AUTO_ID + " ," + COLUMN_NPID + " ," + COLUMN_WARD_ID + " ," + COLUMN_BOOTH_ID + " ," + COLUMN_SlNoInWard + " ," + COLUMN_Name + " ," + COLUMN_RName;
            qry += " ," + COLUMN_RType + " ," + COLUMN_EPIC_NO + " ," + COLUMN_GENDER + " ," + COLUMN_AGE + " ," + COLUMN_PHOTO + " ," + COLUMN_VOTECAST_PHOTO;
            qry += " from " + TABLE_ELECTOR_DETAILS + " where " + COLUMN_EPIC_NO + " = ?  and (" + COLUMN_UPLOADED + " =0 or " + COLUMN_UPLOADED + "= 1) limit 1";
        }
        return myDataBase.rawQuery(qry, new String[]{Epic.toUpperCase()});
    }

    /**
     * Flag 0 reads every elector row. Any other flag reads only rows with uploaded 0 or 1.
     */
    public List<Elector> getListofData(int flag) {
        List<Elector> modelList = new ArrayList<Elector>();
        SQLiteDatabase myDataBase = this.getWritableDatabase();
        String qry = "";
        if (flag == 0) {
            qry = "select " + ID + " ," + COLUMN_AUTO_ID + " ," + COLUMN_NPID + " ," + COLUMN_WARD_ID + " ," + COLUMN_BOOTH_ID + " ," + COLUMN_SlNoInWard + " ," + COLUMN_Name + " ," + COLUMN_RName;
            qry += " ," + COLUMN_RType + " ," + COLUMN_EPIC_NO + " ," + COLUMN_GENDER + " ," + COLUMN_AGE + " ," + COLUMN_PHOTO + " ," + COLUMN_VOTECAST_PHOTO + " ," + COLUMN_UPLOADED;
            qry += " from " + TABLE_ELECTOR_DETAILS;
        } else {
            qry = "select " + ID + " ," + COLUMN_AUTO_ID + " ," + COLUMN_NPID + " ," + COLUMN_WARD_ID + " ," + COLUMN_BOOTH_ID + " ," + COLUMN_SlNoInWard + " ," + COLUMN_Name + " ," + COLUMN_RName;
            qry += " ," + COLUMN_RType + " ," + COLUMN_EPIC_NO + " ," + COLUMN_GENDER + " ," + COLUMN_AGE + " ," + COLUMN_PHOTO + " ," + COLUMN_VOTECAST_PHOTO + " ," + COLUMN_UPLOADED;
            qry += " from " + TABLE_ELECTOR_DETAILS + " where " + COLUMN_UPLOADED + " = 0 or " + COLUMN_UPLOADED + " =1";
        }
        Cursor cursor = myDataBase.rawQuery(qry, null);
        // On an empty result moveToFirst returns false, so an empty list is returned. The cursor
        // is closed on both paths.
        if (cursor.moveToFirst()) {
            do {
                // The fifteen selected columns fill the Elector constructor by position, in select
                // order. Adding or moving a column in either query means changing this call too.
                Elector model = new Elector(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),
                        cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11),
                        cursor.getString(12), cursor.getString(13), cursor.getString(14));
                modelList.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return modelList;

    }

    /**
     * The left join keeps every elector, even one with no UPLOAD row of the same AUTO_ID, whose
     * u.PHOTO then comes back null. An elector matched by two UPLOAD rows appears twice in the
     * list.
     */
    public List<Elector> getListofData1() {
        List<Elector> modelList = new ArrayList<Elector>();
        SQLiteDatabase myDataBase = this.getWritableDatabase();
        String qry = "select m." + ID + " ,m." + COLUMN_AUTO_ID + " ,m." + COLUMN_NPID + " ,m." + COLUMN_WARD_ID + " ,m." + COLUMN_BOOTH_ID + " ,m." + COLUMN_SlNoInWard + " ,m." + COLUMN_Name + " ,m." + COLUMN_RName;
        qry += " ,m." + COLUMN_RType + " ,m." + COLUMN_EPIC_NO + " ,m." + COLUMN_GENDER + " ,m." + COLUMN_AGE + " ," + " m." + COLUMN_PHOTO + " ,u." + COLUMN_PHOTO;
        qry += " from " + TABLE_ELECTOR_DETAILS + " m left join " + TABLE_UPLOAD + " u on( m." + COLUMN_AUTO_ID + "= u." + COLUMN_AUTO_ID +
                ")";
        Cursor cursor = myDataBase.rawQuery(qry, null);
        if (cursor.moveToFirst()) {
            do {
                Elector model = new Elector(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),
                        cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11),
                        cursor.getString(12), cursor.getString(13), cursor.getString(13));
                modelList.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return modelList;

    }

    /**
     * Writes the id and name of each hierarchy level. STATE_CODE, STATE_NAME, user_id and uploaded
     * stay null. validateUser returns true as soon as one such row exists.
     */
    public long insertLogin(String DistNo, String DistName, String BlockNo, String BlockName, String TeamID, String TeamName, String BoothNo, String BoothName, String AuxBoothNo, String AuxBoothName, String PanchayatID, String PanchayatName, String WardID, String WardName) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_DISTRICT_ID, DistNo);
        values.put(COLUMN_DISTRICT_NAME, DistName);
        values.put(COLUMN_BLOCK_ID, BlockNo);
        values.put(COLUMN_TEAM_ID, TeamID);
        values.put(COLUMN_BOOTH_ID, BoothNo);
        values.put(COLUMN_AUX_BOOTH_ID, AuxBoothNo);
        values.put(COLUMN_BLOCK_NAME, BlockName);
        values.put(COLUMN_TEAM_NAME, TeamName);
        values.put(COLUMN_BOOTH_NAME, BoothName);
        values.put(COLUMN_AUX_BOOTH_NAME, AuxBoothName);
        values.put(COLUMN_PANCHAYAT_ID, PanchayatID);
        values.put(COLUMN_PANCHAYAT_NAME, PanchayatName);
        values.put(COLUMN_WARD_ID, WardID);
        values.put(COLUMN_WARD_NAME, WardName);

        return db.insert(TABLE_LOGIN, null, values);
    }

    /**
     * The twenty-two String parameters are matched by position, so swapping two CU/BU arguments at
     * a call site stores them in each other's columns without any error.
     */
    public long insertEVMEntry(String District, String Block, String PanchayatID, String WardID, String Team, String Booth, String AuxBooth, String Lat, String Lng, String CUUsedForSarpanch_, String BU1UsedForSarpanch_, String BU2UsedForSarpanch_, String CUUsedForMukhiya_, String BU1UsedForMukhiya_, String BU2UsedForMukhiya_, String CUUsedForPanchayatSamiti_, String BU1UsedForPanchayatSamiti_, String BU2UsedForPanchayatSamiti_, String CUUsedForJilaParisad_, String BU1UsedForJilaParisad_, String BU2UsedForJilaParisad_, String DEVICE_ID) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_DISTRICT_ID, District);
        values.put(COLUMN_BLOCK_ID, Block);
        values.put(COLUMN_TEAM_ID, Team);
        values.put(COLUMN_BOOTH_ID, Booth);
        values.put(COLUMN_AUX_BOOTH_ID, AuxBooth);
        values.put(COLUMN_PANCHAYAT_ID, PanchayatID);
        values.put(COLUMN_WARD_ID, WardID);
        // The user id comes from the SECApp session, not from a parameter, so the session must be
        // set before this runs.
        values.put(COLUMN_USER_ID, SECApp.getSession().getUserID());
        values.put(COLUMN_LAT, Lat);
        values.put(COLUMN_LNG, Lng);
        values.put(CUUsedForSarpanch, CUUsedForSarpanch_);
        values.put(BU1UsedForSarpanch, BU1UsedForSarpanch_);
        values.put(BU2UsedForSarpanch, BU2UsedForSarpanch_);
        values.put(CUUsedForMukhiya, CUUsedForMukhiya_);
        values.put(BU1UsedForMukhiya, BU1UsedForMukhiya_);
        values.put(BU2UsedForMukhiya, BU2UsedForMukhiya_);
        values.put(CUUsedForPanchayatSamiti, CUUsedForPanchayatSamiti_);
        values.put(BU1UsedForPanchayatSamiti, BU1UsedForPanchayatSamiti_);
        values.put(BU2UsedForPanchayatSamiti, BU2UsedForPanchayatSamiti_);
        values.put(CUUsedForJilaParisad, CUUsedForJilaParisad_);
        values.put(BU1UsedForJilaParisad, BU1UsedForJilaParisad_);
        values.put(BU2UsedForJilaParisad, BU2UsedForJilaParisad_);
        values.put(COLUMN_TAKEN_DATE, Constants.getDate());
        values.put(COLUMN_DEVICE_ID, DEVICE_ID);
        // Stored as "0", so the row stays in getEVMEntry and the getNoOfPendingUpload count until
        // update(tblName, id) sets it to "1".
        values.put(COLUMN_UPLOADED, "0");

        return db.insert(TABLE_EVM_ENTRY, null, values);
    }

    /**
     * Follows the same pattern as insertEVMEntry: the user comes from the session, the date from
     * Constants.getDate(), and uploaded starts at "0".
     */
    public long insertEVMStatus(String District, String Block, String PanchayatID, String WardID, String Team, String Booth, String AuxBooth, String Lat, String Lng, String evm_status, String Remark, String DEVICE_ID) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_DISTRICT_ID, District);
        values.put(COLUMN_BLOCK_ID, Block);
        values.put(COLUMN_TEAM_ID, Team);
        values.put(COLUMN_BOOTH_ID, Booth);
        values.put(COLUMN_AUX_BOOTH_ID, AuxBooth);
        values.put(COLUMN_PANCHAYAT_ID, PanchayatID);
        values.put(COLUMN_WARD_ID, WardID);
        values.put(COLUMN_USER_ID, SECApp.getSession().getUserID());
        values.put(COLUMN_LAT, Lat);
        values.put(COLUMN_LNG, Lng);
        values.put(COLUMN_REMARK, Remark);
        values.put(COLUMN_EVM_STATUS, evm_status);
        values.put(COLUMN_TAKEN_DATE, Constants.getDate());
        values.put(COLUMN_DEVICE_ID, DEVICE_ID);
        values.put(COLUMN_UPLOADED, "0");

        return db.insert(TABLE_EVM_STATUS, null, values);
    }

    /**
     * EVM entry rows, sent or not, of one district, block, panchayat, ward, booth and aux booth.
     */
    public Cursor getEVMEntryForUpdates(String dist, String block, String panchayat, String ward, String booth, String auxbooth) {
        SQLiteDatabase myDataBase = this.getWritableDatabase();
        String qry = "select " + ID + " ," + CUUsedForSarpanch + " ," + BU1UsedForSarpanch + " ," + BU2UsedForSarpanch + " ," + CUUsedForMukhiya + " ," + BU1UsedForMukhiya + " ," + BU2UsedForMukhiya + " ," + CUUsedForPanchayatSamiti + " ," + BU1UsedForPanchayatSamiti + " ," + BU2UsedForPanchayatSamiti + " ," + CUUsedForJilaParisad + " ," + BU1UsedForJilaParisad + " ," + BU2UsedForJilaParisad + " ," + COLUMN_USER_ID + " ," + COLUMN_DEVICE_ID + " ," + COLUMN_TAKEN_DATE;
        // The bound values follow the placeholder order: dist, block, panchayat, ward, booth,
        // auxbooth. A null argument makes Android's binding throw rather than match rows with null
        // keys.
        qry += " from " + TABLE_EVM_ENTRY + " where (" + COLUMN_UPLOADED + " = 0 or " + COLUMN_UPLOADED + " = 1) and " + COLUMN_DISTRICT_ID + " =? and " + COLUMN_BLOCK_ID + " =? and " + COLUMN_PANCHAYAT_ID + " =? and " + COLUMN_WARD_ID + " =? and " + COLUMN_BOOTH_ID + " =? and " + COLUMN_AUX_BOOTH_ID + " =?";
        return myDataBase.rawQuery(qry, new String[]{dist, block, panchayat, ward, booth, auxbooth});
    }

    /**
     * Only rows still at 0 are returned. The twenty-five columns come back in this order, with _id
     * first so the caller can pass it to update(tblName, id) after sending.
     */
    public Cursor getEVMEntry() {
        SQLiteDatabase myDataBase = this.getWritableDatabase();
        String qry = "select " + ID + " ," + COLUMN_DISTRICT_ID + " ," + COLUMN_BLOCK_ID + " ," + COLUMN_PANCHAYAT_ID + " ," + COLUMN_WARD_ID + " ," + COLUMN_TEAM_ID + " ," + COLUMN_BOOTH_ID + " ," + COLUMN_AUX_BOOTH_ID + " ," + COLUMN_LAT + " ," + COLUMN_LNG + " ," + CUUsedForSarpanch + " ," + BU1UsedForSarpanch + " ," + BU2UsedForSarpanch + " ," + CUUsedForMukhiya + " ," + BU1UsedForMukhiya + " ," + BU2UsedForMukhiya + " ," + CUUsedForPanchayatSamiti + " ," + BU1UsedForPanchayatSamiti + " ," + BU2UsedForPanchayatSamiti + " ," + CUUsedForJilaParisad + " ," + BU1UsedForJilaParisad + " ," + BU2UsedForJilaParisad + " ," + COLUMN_USER_ID + " ," + COLUMN_DEVICE_ID + " ," + COLUMN_TAKEN_DATE;
        qry += " from " + TABLE_EVM_ENTRY + " where " + COLUMN_UPLOADED + " = 0 ";
        return myDataBase.rawQuery(qry, null);
    }

    /**
     * Pending evm_status rows, with _id first for the same update(tblName, id) step after sending.
     */
    public Cursor getEVMReceivedStatus() {
        SQLiteDatabase myDataBase = this.getWritableDatabase();
        String qry = "select " + ID + " ," + COLUMN_DISTRICT_ID + " ," + COLUMN_BLOCK_ID + " ," + COLUMN_PANCHAYAT_ID + " ," + COLUMN_WARD_ID + " ," + COLUMN_TEAM_ID + " ," + COLUMN_BOOTH_ID + " ," + COLUMN_AUX_BOOTH_ID + " ," + COLUMN_LAT + " ," + COLUMN_LNG + " ," + COLUMN_EVM_STATUS + " ," + COLUMN_REMARK + " ," + COLUMN_USER_ID + " ," + COLUMN_DEVICE_ID + " ," + COLUMN_TAKEN_DATE;
        qry += " from " + TABLE_EVM_STATUS + " where " + COLUMN_UPLOADED + " = 0 ";
        return myDataBase.rawQuery(qry, null);
    }


    /**
     * Empties ELECTOR_DETAILS and UPLOAD but leaves the login and EVM tables as they are. With
     * AUTOINCREMENT, rows inserted afterwards get ids after the highest used before.
     */
    public void delete() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_ELECTOR_DETAILS);
        db.execSQL("DELETE FROM " + TABLE_UPLOAD);
    }

    /**
     * Matches on the six location keys whatever the uploaded state, so an entry already sent still
     * counts.
     */
    public boolean IFEXIST_EVM(String dist, String block, String panchayat, String ward, String booth, String auxbooth) {

        String[] columns = {ID};
        SQLiteDatabase db = this.getWritableDatabase();
        String selection = COLUMN_DISTRICT_ID + " = ? and " + COLUMN_BLOCK_ID + " = ? and " + COLUMN_PANCHAYAT_ID + " = ? and " + COLUMN_WARD_ID + " = ? and " + COLUMN_BOOTH_ID + " = ? and " + COLUMN_AUX_BOOTH_ID + " = ? ";
        String[] selectionArgs = {dist, block, panchayat, ward, booth, auxbooth};
        Cursor cursor = db.query(TABLE_EVM_ENTRY, columns, selection, selectionArgs, null, null, null);
        int cursorCount = cursor.getCount();
        cursor.close();
        // Closing the helper's database here means the next getWritableDatabase call opens it
        // again.
        db.close();
        return cursorCount > 0;
    }

    /**
     * Same six-key match as IFEXIST_EVM, narrowed to rows whose EVM_STATUS equals status.
     */
    public boolean IFEXIST_EVM_STATUS(String dist, String block, String panchayat, String ward, String booth, String auxbooth, String status) {

        String[] columns = {ID};
        SQLiteDatabase db = this.getWritableDatabase();
        String selection = COLUMN_DISTRICT_ID + " = ? and " + COLUMN_BLOCK_ID + " = ? and " + COLUMN_PANCHAYAT_ID + " = ? and " + COLUMN_WARD_ID + " = ? and " + COLUMN_BOOTH_ID + " = ? and " + COLUMN_AUX_BOOTH_ID + " = ? and " + COLUMN_EVM_STATUS + " = ? ";
        String[] selectionArgs = {dist, block, panchayat, ward, booth, auxbooth, status};
        Cursor cursor = db.query(TABLE_EVM_STATUS, columns, selection, selectionArgs, null, null, null);
        int cursorCount = cursor.getCount();
        cursor.close();
        db.close();
        return cursorCount > 0;
    }

    /**
     * One row: column a counts pending evm_entry rows and b counts pending evm_status rows. With
     * two unsent entries and one unsent status, that gives a=2 and b=1.
     */
    public Cursor getNoOfPendingUpload() {
        SQLiteDatabase db = this.getWritableDatabase();
        String qry = "select (select count(*) from "+TABLE_EVM_ENTRY+" where "+COLUMN_UPLOADED+" = 0 ) as 'a',(select count(*) from "+TABLE_EVM_STATUS+" where "+COLUMN_UPLOADED+" = 0 ) as 'b'";
        return db.rawQuery(qry,null);
    }

    /**
     * Counts every elector row, whatever its uploaded state, by fetching all ids and reading the
     * cursor count.
     */
    public int getTotal() {
        String[] columns = {ID};
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(TABLE_ELECTOR_DETAILS, columns, null, null, null, null, null);
        int cursorCount = cursor.getCount();
        cursor.close();
        db.close();
        return cursorCount;
    }

    /**
     * Counts elector rows with uploaded 0, the same figure as pending in getUpdatesToBeSent.
     */
    public int getVRSDataCount() {
        String[] columns = {ID};
        SQLiteDatabase db = this.getWritableDatabase();
        String selection = COLUMN_UPLOADED + " = 0 ";
        Cursor cursor = db.query(TABLE_ELECTOR_DETAILS, columns, selection, null, null, null, null);
        int cursorCount = cursor.getCount();
        cursor.close();
        db.close();
        return cursorCount;
    }

    /**
     * Returns true when the login table holds at least one row. No column values are checked.
     */
    public boolean validateUser() {

        String[] columns = {ID};
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(TABLE_LOGIN, columns, null, null, null, null, null);
        int cursorCount = cursor.getCount();
        cursor.close();
        db.close();
        return cursorCount > 0;

    }

    /**
     * tblName is joined into the SQL as given, so it must be one of the five table names.
     * String.valueOf on a null id gives the text "null", which matches no integer _id, so nothing
     * changes.
     */
    public void update(String tblName, String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_UPLOADED, "1");
        db.update(tblName, values, ID + " = ?", new String[]{String.valueOf(id)});

    }

    /**
     * Stores the reason in the REMARK column of one row, so tblName must have that column.
     */
    public void update(String id, String tblName, String reason) {
        // Takes id first and the table second, the reverse of the two-argument update above, so
        // swapped arguments compile without error.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_REMARK, reason);
        db.update(tblName, values, ID + " = ?", new String[]{String.valueOf(id)});

    }

    /**
     * whereClause is used as written with no bound arguments, and a null whereClause updates every
     * row of tableName. Returns the number of rows changed.
     */
    public long update(String tableName, ContentValues args, String whereClause) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.update(tableName, args, whereClause, null);
    }

    /**
     * Clears the vote fields of every elector row and sets uploaded to empty. That returns all
     * electors to getElectorByEpic results and drops them from the pending and uploaded counts.
     * DISTRICT_ID is set to the session district, while PHOTO and device_id keep their values.
     */
    public void reset() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_DISTRICT_ID, SECApp.getSession().getDist());
        values.put(COLUMN_LAT, "");
        values.put(COLUMN_LNG, "");
        values.put(COLUMN_TAKEN_DATE, "");
        values.put(COLUMN_VOTECAST_PHOTO, "");
        values.put(COLUMN_USER_ID, "");
        values.put(COLUMN_UPLOADED, "");
        db.update(TABLE_ELECTOR_DETAILS, values, null, null);
    }

    /**
     * Deletes one evm_entry row by _id. Its evm_status rows are left as they are.
     */
    public void delete(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_EVM_ENTRY, ID + " = ?", new String[]{String.valueOf(id)});
    }

    public void changePassword(String password) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.close();
    }

    public void insertPin(String pin) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.close();
    }
}
