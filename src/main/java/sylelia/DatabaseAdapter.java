/*
 * Wraps one SQLiteDatabase from PL1DBHelper. open must run before any query or write, because db
 * stays null until then. The upgrade methods all go through ordeztu, which swaps a table's whole
 * contents.
 */
package sylelia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.Map;

import modelo.Argazkia;
import modelo.Erantzuna;
import modelo.Galdera;
import modelo.Idazpurua;

/**
 * Reads and writes PL1DBHelper's tables. The model classes name their fields as the columns of
 * their table, so each object is written through its Gson tree.
 */
public class DatabaseAdapter {

	private PL1DBHelper dbHelper;
	private SQLiteDatabase db;

	public DatabaseAdapter(Context context)
	{
		dbHelper = new PL1DBHelper(context);
	}

	public DatabaseAdapter open()
	{
		db = dbHelper.getWritableDatabase();
		return this;
	}

	public void close()
	{
		dbHelper.close();
	}

	public Cursor getAll(String taula)
	{
		// Returns every column and row in no set order; the caller owns the returned cursor.
		return db.query(taula, null, null, null, null, null, null);
	}

	public Cursor getGalderak(int idAriketa)
	{
		// Returns only that exercise's questions, with the id bound as a string argument.
		return db.query("galderak", null, "idAriketa = ?", new String[] {String.valueOf(idAriketa)}, null, null, null);
	}

	public void upgradeGalderak(Galdera[] galderak)
	{
		ordeztu("galderak", galderak);
	}

	public void upgradeErantzunak(Erantzuna[] erantzunak)
	{
		ordeztu("erantzunak", erantzunak);
	}

	public void upgradeArgazkiak(Argazkia[] argazkiak)
	{
		ordeztu("argazkiak", argazkiak);
	}

	public void upgradeIdazpuruak(Idazpurua[] idazpuruak)
	{
		ordeztu("idazpuruak", idazpuruak);
	}

	/**
	 * Replaces the rows of the table with those of the array. A null array, from a request or a
	 * read that failed, leaves the table as it is.
	 */
	private void ordeztu(String taula, Object[] errenkadak)
	{
		if(errenkadak == null)
			return;

		Gson gson = new Gson();
		// If toJsonTree or getAsString throws, endTransaction runs without
		// setTransactionSuccessful, so the delete is rolled back and the old rows are kept.
		db.beginTransaction();
		try {
			db.delete(taula, null, null);
			for(Object errenkada : errenkadak)
			{
				ContentValues balioak = new ContentValues();
				// Gson leaves null fields out of the tree, so those columns are not put at all.
				// Numbers are put as text, so idGaldera 3 becomes "3".
				for(Map.Entry<String, JsonElement> zutabea : gson.toJsonTree(errenkada).getAsJsonObject().entrySet())
					balioak.put(zutabea.getKey(), zutabea.getValue().getAsString());
				db.insert(taula, null, balioak);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
