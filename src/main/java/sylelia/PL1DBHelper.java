/*
 * Defines the SQLite schema for the app's local store: six tables for exams, exercises, questions,
 * answers, images and idazpuruak. It also defines the helper that opens the PL1beta.db file and
 * creates all six tables the first time the file is made. Each table has its own autoincrement _id
 * plus the server-side id. Child rows point at their parents through plain integer columns such as
 * idAriketa and idGaldera, with no foreign-key constraint.
 */
package sylelia;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PL1DBHelper extends SQLiteOpenHelper {
	
	private static final String DATABASE_NAME = "PL1beta.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing files, not onCreate.
     * Because onUpgrade is empty, edits to the CREATE strings only reach fresh installs.
     */
    private static final int DATABASE_VERSION = 3;

    /**
     * Every table's key is named _id, the column name that Android's CursorAdapter requires in a
     * cursor.
     */
    protected static final String AZTERKETAK_CREATE =
            "create table azterketak (_id integer primary key autoincrement," +
                    "idAzterketa integer," +
                    "izena text , " +
                    "urtea text);";
    	
    protected static final String ARIKETAK_CREATE =
            "create table ariketak (_id integer primary key autoincrement," +
                    "idAriketa integer," +
                    "idAzterketa integer," +
                    "mota integer, " +
                    "izena text , " +
                    "enuntziatua text, " +
                    "materiala text);";
    
    
    /**
     * galderaMota holds the kind that GetGalderakEtaErantzunak tests on the first question: 4 or 5
     * fetches images, and 6 fetches idazpuruak.
     */
    protected static final String GALDERAK_CREATE =
            "create table galderak (_id integer primary key autoincrement," +
                    "idGaldera integer, " +
                    "idAriketa integer, " +
                    "galderaMota integer," +
                    "galdera text );";
    
    /**
     * SQLite has no boolean type, so zuzena is stored as an integer flag.
     */
    protected static final String ERANTZUNAK_CREATE =
            "create table erantzunak (_id integer primary key autoincrement," +
                    "idErantzuna integer," +
                    "idGaldera integer," +
                    "erantzuna text , " +
                    "zuzena integer);";

    protected static final String ARGAZKIAK_CREATE =
            "create table argazkiak (_id integer primary key autoincrement," +
                    "idArgazkia integer," +
                    "idAriketa integer," +
                    "argazkia text , " +
                    "izena text);";

    protected static final String IDAZPURUAK_CREATE =
            "create table idazpuruak (_id integer primary key autoincrement," +
                    "idIdazpurua integer," +
                    "idAriketa integer," +
                    "idazpurua text , " +
                    "idazpuruIzena text);";

    public PL1DBHelper(Context context){   	    	
		super(context, DATABASE_NAME, null, DATABASE_VERSION);    	
    }

    @Override
    public void onCreate(SQLiteDatabase db){
        // No table references another through a constraint, so the order of these statements does
        // not matter.
        db.execSQL(AZTERKETAK_CREATE);
        db.execSQL(ARIKETAK_CREATE);
        db.execSQL(GALDERAK_CREATE);
        db.execSQL(ERANTZUNAK_CREATE);
        db.execSQL(ARGAZKIAK_CREATE);
        db.execSQL(IDAZPURUAK_CREATE);
    }

    /**
     * Empty, so a version change leaves every existing table and row as it was.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
