/*
 * Stores call recordings in the call_table SQLite table and the numbers to skip in table_exclude,
 * and reads them back as plain lists and as date-grouped lists. Writes go through
 * getWritableDatabase and close the database afterwards; inserts then send a local broadcast, and
 * exclude edits call the application's recorder manager to reload. loadRecords fills four group
 * lists kept as fields, and the group getters return those fields, so they are empty until
 * loadRecords runs. loadExcludedNumbers fills the excluded-number cache in the same way for
 * getExcludedNumbers.
 */
package net.milelia.ylgaapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.content.LocalBroadcastManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import net.milelia.ylgaapp.CallRecorderApplication;
import net.milelia.ylgaapp.MainActivity;
import net.milelia.ylgaapp.model.CallRecord;
import net.milelia.ylgaapp.model.ContactRecords;

public class CallDatabase extends SQLiteOpenHelper {
	
	/**
	 * Newest rows come first because id autoincrements on each insert.
	 */
	String orderClause = "ORDER BY id DESC, created_at DESC";
	
	/**
	 * Version 1 schema: the same columns as createTableSql without avatar and duration, which
	 * onUpgrade appends for databases still at version 1.
	 */
	String createTableV1Sql = "CREATE TABLE call_table"
    		+ "("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
            + "name TEXT," 
    		+ "phone TEXT,"
    		+ "importent INTEGER ,"
    		+ "created_at TEXT,"
    		+ "link TEXT,"
    		+ "phonestate INTEGER ,"
    		+ "exclude INTEGER ,"
    		+ "file_name TEXT ,"
    		+ "file_size INTEGER ,"
    		+ "call_type INTERGER ,"
    		+ "create_time TEXT ,"
    		+ "time_in_milis INTERGER "
    		+ ")";
	
	/**
	 * Current schema used by onCreate; loadRecords reads columns by position 0 to 14, so the
	 * column order here must stay in step with those indices.
	 */
	String createTableSql = "CREATE TABLE call_table"
        		+ "("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
                + "name TEXT," 
        		+ "phone TEXT,"
        		+ "importent INTEGER ,"
        		+ "created_at TEXT,"
        		+ "link TEXT,"
        		+ "phonestate INTEGER ,"
        		+ "exclude INTEGER ,"
        		+ "file_name TEXT ,"
        		+ "file_size INTEGER ,"
        		+ "call_type INTERGER ,"
        		+ "create_time TEXT ,"
        		+ "time_in_milis INTERGER ,"
        		+ "avatar TEXT ,"
        		+ "duration TEXT "
        		+ ")";

	private static final String DATABASE_NAME = "call_recorder";
	
	/**
	 * Each ContactRecords here holds the rows sharing one created_at value; loadRecords rebuilds
	 * these lists.
	 */
	private ArrayList<ContactRecords> contactGroups = new ArrayList<ContactRecords>();
	private ArrayList<ContactRecords> incomingCallGroups = new ArrayList<ContactRecords>();
	private ArrayList<ContactRecords> outgoingCallGroups = new ArrayList<ContactRecords>();
	private ArrayList<ContactRecords> importantGroups = new ArrayList<ContactRecords>();
	
	/**
	 * Filled by loadExcludedNumbers; getExcludedNumbers hands out this same list object, so a
	 * reload changes what earlier callers see.
	 */
	private ArrayList<String> excludedNumbers = new ArrayList<String>();

	// Tên bảng
	private static final String TABLE_NAME = "call_table";

	Context context;

	public CallDatabase(Context context) {
		// Version 2: a new database gets onCreate, a version 1 database goes through onUpgrade.
		super(context, DATABASE_NAME, null, 2);
		this.context = context;
	}

	/**
	 * Uses the caller's open database and leaves it open, closing only its own cursor. A null
	 * number becomes the text "null" through String.valueOf and is matched as that text.
	 */
	public int countExcluded(SQLiteDatabase db, String phoneNumber){
		String sqlCommand = "SELECT COUNT(*) FROM table_exclude " + 
							"WHERE exclude_phone_number=?";
		Cursor cursor = db.rawQuery(sqlCommand, new String[] { String.valueOf(phoneNumber) });
		try {
			if (cursor.moveToFirst()){
				return cursor.getInt(0);
			} else {
				return 0;
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * 
	 * Phương thức khởi tạo database
	 * 
	 * @param db database
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// New installs get the version 2 table directly, so onUpgrade never runs for them.
		db.execSQL(createTableSql);
		
		String SQL_CREATE_EXCLUDE_TABLE = "CREATE TABLE table_exclude"
				+ "("
				+ "exclude_phone_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
				+ "exclude_phone_number TEXT"
				+ ")";

		db.execSQL(SQL_CREATE_EXCLUDE_TABLE);
	}
	
	public ArrayList<ContactRecords> getContactGroups(){
		return contactGroups;
	}
	
	/**
	 * Inserts every column, writes the new row id back into the same record, closes the database,
	 * then broadcasts ACTION_UPDATE_VIEW; the returned object is the argument itself.
	 */
	public CallRecord insertRecord(CallRecord callRecord) {

		SQLiteDatabase db = getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("name", callRecord.getName());
		values.put("phone", callRecord.getNumber());
		values.put("importent", callRecord.getImportant());
		values.put("created_at", callRecord.getDate());
		values.put("link", callRecord.getPath());
		values.put("phonestate", callRecord.getType());
		values.put("exclude", callRecord.getStatus());
		values.put("file_name", callRecord.getFileName());
		values.put("file_size", callRecord.getFileSize());
		values.put("call_type", callRecord.getDirection());
		values.put("create_time", callRecord.getTimeText());
		values.put("time_in_milis", callRecord.getTime());
		values.put("avatar", callRecord.getAvatar());
		values.put("duration", callRecord.getDurationText());
		
		// SQLiteDatabase.insert returns -1 on failure, so the record can be given id -1.
		long id = db.insert(TABLE_NAME, null, values);
		
		callRecord.setId(id);
		
		db.close();
		
		Intent intent = new Intent(MainActivity.ACTION_UPDATE_VIEW);
    	LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    	
    	return callRecord;
    	
	}
	
	/**
	 * The count check keeps each number at most once in table_exclude; the manager reload runs
	 * after the database is closed, even when nothing was inserted.
	 */
	public void addExclude(String phoneNum){
		SQLiteDatabase db = getWritableDatabase();
		
		ContentValues values = new ContentValues();
		if (countExcluded(db, phoneNum) == 0){
			values.put("exclude_phone_number", phoneNum);
			
			db.insert("table_exclude", null, values);
		}
		
		db.close();
		
		CallRecorderApplication app = CallRecorderApplication.getInstance();

		app.getRecorderManager().loadExcludedNumbers();
	}
	
	/**
	 * Any exception stops the remaining inserts and is only logged, and ACTION_RELOAD_DATA is
	 * still broadcast afterwards.
	 */
	public void insertRecords(ArrayList<CallRecord> list){
		try{
			SQLiteDatabase db = getWritableDatabase();
			// Inserted in reverse order of the list
			for (int i=list.size()-1; i>=0; i--){
				// Going backwards gives the first list element the highest id, so reading by id
				// DESC restores list order: for [A, B, C] on an empty table, C gets id 1, B id 2,
				// A id 3, and loadRecords reads A, B, C.
				CallRecord callRecord = list.get(i);

				ContentValues values = new ContentValues();
				
				values.put("name", callRecord.getName());
				values.put("phone", callRecord.getNumber());
				values.put("importent", callRecord.getImportant());
				values.put("created_at", callRecord.getDate());
				values.put("link", callRecord.getPath());
				values.put("phonestate", callRecord.getType());
				values.put("exclude", callRecord.getStatus());
				values.put("file_name", callRecord.getFileName());
				values.put("file_size", callRecord.getFileSize());
				values.put("call_type", callRecord.getDirection());
				values.put("create_time", callRecord.getTimeText());
				values.put("time_in_milis", callRecord.getTime());
				values.put("avatar", callRecord.getAvatar());
				values.put("duration", callRecord.getDurationText());

				db.insert(TABLE_NAME, null, values);
			}
			
			if (db.isOpen()){
				db.close();
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		
		// Outside the try, so listeners are told to reload even when the inserts failed.
		Intent intent = new Intent(MainActivity.ACTION_RELOAD_DATA);
    	LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		
	}
	
	/**
	 * dates are in display order; a row whose created_at matches none of them is left
	 * out of every group.
	 */
	public void loadRecords(String[] dates){		
		// Fresh lists replace the fields, so a list fetched earlier through a getter keeps its old
		// contents instead of being cleared.
		contactGroups = new ArrayList<ContactRecords>();
		
		incomingCallGroups = new ArrayList<ContactRecords>();
		outgoingCallGroups = new ArrayList<ContactRecords>();
		
		importantGroups = new ArrayList<ContactRecords>();
		
		String selectQuery = "SELECT *  FROM " + TABLE_NAME + " " + orderClause;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		try {
			while (cursor.moveToNext()) {
				
				CallRecord callRecord = new CallRecord();
				
				// Positions follow createTableSql; on an upgraded version 1 table ALTER TABLE
				// appends avatar and duration at the end, so positions 13 and 14 still match.
				callRecord.setId(cursor.getInt(0));
								
				callRecord.setName(cursor.getString(1));
				
				callRecord.setNumber(cursor.getString(2));
				
				callRecord.setImportant(cursor.getInt(3));
				
				String date = cursor.getString(4);
				callRecord.setDate(date);
				
				callRecord.setPath(cursor.getString(5));
				
				callRecord.setType(cursor.getInt(6));
				
				callRecord.setStatus(cursor.getInt(7));
				
				callRecord.setFileName(cursor.getString(8));
				
				callRecord.setFileSize(cursor.getInt(9));
				
				callRecord.setDirection(cursor.getInt(10));
				
				callRecord.setTimeText(cursor.getString(11));
				
				callRecord.setTime(cursor.getLong(12));
				
				callRecord.setAvatar(cursor.getString(13));
				callRecord.setDurationText(cursor.getString(14));
				
				// Linear search per row; a null created_at never equals a date, so such rows join
				// no group.
				for (int i=0; i<dates.length; i++){
					if (dates[i].equals(date)){
						ContactRecords group = null;
						
						// A new group is appended only when the list length equals the date
						// index, so contactGroups index i holds date i while every earlier date
						// has had a match.
						if (contactGroups.size() == i) {
							group = new ContactRecords();
							group.setName(date);
							group.getRecords().add(callRecord);
							contactGroups.add(group);
						} else {
							contactGroups.get(i).setName(date);
							contactGroups.get(i).getRecords().add(callRecord);
						}
						
						// call_type 0 goes to the incoming list, any other value to the outgoing
						// list.
						if (cursor.getInt(10) == 0){
							// These lists only extend their last group, so the same date can open
							// several groups: incoming rows read with dates D1, D2, D1 give three
							// groups named D1, D2, D1.
							if (incomingCallGroups.size() == 0 || !incomingCallGroups.get(incomingCallGroups.size()-1).getName().equals(date)){
								group = new ContactRecords();
								group.setName(date);
								group.getRecords().add(callRecord);
								incomingCallGroups.add(group);
							} else {
								incomingCallGroups.get(incomingCallGroups.size()-1).setName(date);
								incomingCallGroups.get(incomingCallGroups.size()-1).getRecords().add(callRecord);
							}
						} else {
							if (outgoingCallGroups.size() == 0 || !outgoingCallGroups.get(outgoingCallGroups.size()-1).getName().equals(date)){
								group = new ContactRecords();
								group.setName(date);
								group.getRecords().add(callRecord);
								outgoingCallGroups.add(group);
							} else {
								outgoingCallGroups.get(outgoingCallGroups.size()-1).setName(date);
								outgoingCallGroups.get(outgoingCallGroups.size()-1).getRecords().add(callRecord);
							}
						}
						
						// Independent of direction, so a row flagged 1 appears in contactGroups,
						// in the incoming or outgoing list, and here.
						if (cursor.getInt(3) == 1){
							if (importantGroups.size() == 0 || !importantGroups.get(importantGroups.size()-1).getName().equals(date)){
								group = new ContactRecords();
								group.setName(date);
								group.getRecords().add(callRecord);
								importantGroups.add(group);
							} else {
								importantGroups.get(importantGroups.size()-1).setName(date);
								importantGroups.get(importantGroups.size()-1).getRecords().add(callRecord);
							}
						}
						
						// Only the first matching date is used, so a date listed twice in dates
						// only ever receives rows at its first index.
						break;
					}
				}
			}
			cursor.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the helper's database; the checks that follow close the cursor and handle
			// only if something is still open.
			this.close();
			if (cursor != null && !cursor.isClosed())
				cursor.close();

			if (db.isOpen())
				db.close();
		}
	}
	
	/**
	 * Returns the number of rows removed: 0 when no row has the id or the delete throws.
	 */
	public int deleteRecord(CallRecord rec) {

		SQLiteDatabase db = this.getWritableDatabase();

		int affectRow = 0;
		try {
			affectRow = db.delete(TABLE_NAME, "id = ?",
					new String[] { Long.toString(rec.getId()) });
		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			this.close();

			if (db.isOpen())
				db.close();
		}

		return affectRow;

	}
	
	public ArrayList<String> getDistinctDates(){

		// Skips rows with a null created_at; an empty table or a failed query yields an empty
		// list.
		String selectQuery = "SELECT DISTINCT created_at FROM " + TABLE_NAME + " WHERE created_at IS NOT NULL " +"ORDER BY id DESC";
		
		ArrayList<String> dateList = new ArrayList<String> ();

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		try {
			while (cursor.moveToNext()) {
				
				String date = cursor.getString(0);
				
				dateList.add(date);
					
			}
			cursor.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.close();
			if (cursor != null && !cursor.isClosed())
				cursor.close();

			if (db.isOpen())
				db.close();
		}
		
		return dateList;
		
	}
	
	/**
	 * Deletes every row with this exact number, then asks the recorder manager to reload.
	 */
	public void removeExclude(String phoneNum){
		String sqlCommand = "DELETE FROM table_exclude" + 
							" WHERE exclude_phone_number=?";
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL(sqlCommand, new Object[] { String.valueOf(phoneNum) });
		
		CallRecorderApplication app = CallRecorderApplication.getInstance();

		app.getRecorderManager().loadExcludedNumbers();
	}
	
	public ArrayList<String> getExcludedNumbers(){
		return excludedNumbers;
	}

	public boolean updateRecord(CallRecord rec) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		// A null date throws here, before the try, so the exception reaches the caller. An empty
		// one becomes today's date as two-digit day, two-digit month and four-digit year separated
		// by spaces.
		if (rec.getDate().equals("")) {
			rec.setDate(new SimpleDateFormat("dd MM yyyy", Locale.US).format(new Date()));
		}
		
		
		try {

			ContentValues values = new ContentValues();
			
			// phone and exclude are not written, so an update keeps their stored values.
			values.put("name", rec.getName());
			values.put("created_at", rec.getDate());
			values.put("link", rec.getPath());
			values.put("importent", rec.getImportant());
			values.put("phonestate", rec.getType());
			values.put("file_name", rec.getFileName());
			values.put("file_size", rec.getFileSize());
			values.put("call_type", rec.getDirection());
			values.put("create_time", rec.getTimeText());
			values.put("time_in_milis", rec.getTime());
			values.put("avatar", rec.getAvatar());
			values.put("duration", rec.getDurationText());
			
			// The new date was set on rec itself, so the caller's object keeps it even if the
			// update fails.
			int affect = db.update(TABLE_NAME, values, "id = ?",
					new String[] { Long.toString(rec.getId()) });

			// False when no row has this id or the update throws.
			if(affect == 0)
				return false;
			else
				return true;

		} catch (Exception e) {

			e.printStackTrace();
		} finally {

			this.close();
			if (db.isOpen())
				db.close();
		}

		return false;
	}
	
	/**
	 * Column 1 is exclude_phone_number. The cache is cleared and refilled in place only after the
	 * whole read succeeds; on an exception it keeps its previous contents.
	 */
	public ArrayList<String> loadExcludedNumbers(){
		ArrayList<String> list = new ArrayList<String>();
		String selectQuery = "SELECT * FROM table_exclude";
		
		try{
			SQLiteDatabase db = getReadableDatabase();
			
			Cursor cursor = db.rawQuery(selectQuery, null);
			
			while (cursor.moveToNext()){
				list.add(cursor.getString(1));
			}
			
			excludedNumbers.clear();
			excludedNumbers.addAll(list);
			
			cursor.close();
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			this.close();
		}
		
		return list;
	}
	
	/**
	 * Writes only the importent column of the row with rec's id; true when a row was changed,
	 * false when none matched or the update threw.
	 */
	public boolean updateImportant(CallRecord rec) {

		SQLiteDatabase db = this.getWritableDatabase();

		try {

			ContentValues values = new ContentValues();

			values.put("importent", rec.getImportant());
			int affect = db.update(TABLE_NAME, values, "id = ?",
					new String[] { Long.toString(rec.getId()) });

			if(affect == 0)
				return false;
			else
				return true;

		} catch (Exception e) {

			e.printStackTrace();
		} finally {

			this.close();
			if (db.isOpen())
				db.close();
		}

		return false;
	}
	
	public ArrayList<ContactRecords> getImportantGroups() {
		return importantGroups;
	}

	public ArrayList<ContactRecords> getIncomingCallGroups() {
		return incomingCallGroups;
	}

	public ArrayList<ContactRecords> getOutgoingCallGroups() {
		return outgoingCallGroups;
	}

	/**
	 * 
	 * Phương thức upgrade database
	 * 
	 * @param db database
	 * @param oldVersion phiên bản của database đang sử dụng
	 * @param newVersion new database version
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only version 1 needs changes; the two new columns are appended, giving the column order
		// createTableSql defines.
		if (oldVersion == 1){
			try{
				db.execSQL("ALTER TABLE " + TABLE_NAME + 
					   " ADD COLUMN avatar TEXT DEFAULT null");
				db.execSQL("ALTER TABLE " + TABLE_NAME + 
						   " ADD COLUMN duration TEXT DEFAULT null");
			} catch (SQLException e){
				// A failed ALTER is only logged, and the database is still marked as upgraded.
				e.printStackTrace();
			}
		}
	}
}
