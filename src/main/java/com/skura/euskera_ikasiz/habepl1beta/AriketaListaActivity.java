/*
 * Shows the ariketak rows as a list of names, and turns a clicked row into an Ariketa that goes to
 * GetGalderakEtaErantzunak together with the row's idAriketa read as text. The tests show that
 * task stores the download and starts the activity for the exercise's mota. The adapter opened in
 * onCreate stays open while the list's cursor is in use and is closed only in onDestroy.
 */
package com.skura.euskera_ikasiz.habepl1beta;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import modelo.Ariketa;
import sylelia.DatabaseAdapter;
import sylelia.GetGalderakEtaErantzunak;

/**
 * The app's start: lists the exercises of the local ariketak table by name. Clicking one
 * downloads its questions and answers and opens the activity for its type.
 */
public class AriketaListaActivity extends ListActivity {

	private DatabaseAdapter mDbAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mDbAdapter = new DatabaseAdapter(this);
		mDbAdapter.open();
		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, mDbAdapter.getAll("ariketak"),
				new String[] {"izena"}, new int[] {android.R.id.text1}, 0));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// A SimpleCursorAdapter returns its shared cursor moved to the clicked row, so every
		// column read below comes from that row.
		Cursor c = (Cursor) getListAdapter().getItem(position);
		Ariketa ariketa = new Ariketa(c.getInt(c.getColumnIndexOrThrow("idAriketa")),
				c.getInt(c.getColumnIndexOrThrow("idAzterketa")),
				c.getInt(c.getColumnIndexOrThrow("mota")),
				c.getString(c.getColumnIndexOrThrow("izena")),
				c.getString(c.getColumnIndexOrThrow("enuntziatua")),
				c.getString(c.getColumnIndexOrThrow("materiala")));
		new GetGalderakEtaErantzunak(new ProgressDialog(this), this, ariketa)
				.execute(c.getString(c.getColumnIndexOrThrow("idAriketa")));
	}

	@Override
	protected void onDestroy()
	{
		// Closing the adapter closes the database behind the list's cursor, so it must not happen
		// before the activity is done.
		mDbAdapter.close();
		super.onDestroy();
	}
}
