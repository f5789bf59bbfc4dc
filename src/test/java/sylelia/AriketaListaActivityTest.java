package sylelia;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.skura.euskera_ikasiz.habepl1beta.AriketaListaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AriketaListaActivityTest {

	/** Stores exercises 1, 2, ... with the given motas, then starts the list. */
	private AriketaListaActivity ireki(int... motak)
	{
		SQLiteDatabase db = new PL1DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		for(int i = 0; i < motak.length; i++)
		{
			ContentValues ariketa = new ContentValues();
			ariketa.put("idAriketa", i + 1);
			ariketa.put("mota", motak[i]);
			ariketa.put("izena", "Ariketa " + (i + 1));
			db.insert("ariketak", null, ariketa);
		}
		db.close();
		return Robolectric.setupActivity(AriketaListaActivity.class);
	}

	@Test
	public void listsTheStoredExercises()
	{
		ListView lista = ireki(1, 2).getListView();
		assertEquals(2, lista.getChildCount());
		assertEquals("Ariketa 1", ((TextView) lista.getChildAt(0)).getText().toString());
		assertEquals("Ariketa 2", ((TextView) lista.getChildAt(1)).getText().toString());
	}
}
