/*
 * Runs the exercise list under Robolectric against an AriketaZerbitzaria that serves HTTP at the
 * URL_BASE property, so clicks fetch from it. Each test seeds ariketak through ireki and clicks
 * rows through klikatu. klikatu blocks until the background download and its main-thread follow-up
 * have run. The test then checks the stored tables, the dialogs and the activity that was started.
 * Stopping or breaking the server partway through covers the offline and error paths.
 */
package sylelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.skura.euskera_ikasiz.habepl1beta.AhozkoAriketakActivity;
import com.skura.euskera_ikasiz.habepl1beta.AriketaListaActivity;
import com.skura.euskera_ikasiz.habepl1beta.EntzumenekoAriketakActivity;
import com.skura.euskera_ikasiz.habepl1beta.IdazmenekoAriketakActivity;
import com.skura.euskera_ikasiz.habepl1beta.IrakurmenekoAriketakActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import modelo.Ariketa;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import zerbitzaria.AriketaZerbitzaria;

@RunWith(RobolectricTestRunner.class)
public class AriketaListaActivityTest {

	private AriketaZerbitzaria zerbitzaria;

	@Before
	public void setUp() throws Exception
	{
		// Each test gets its own server on URL_BASE's port, and tearDown stops it so the next test
		// can bind that port.
		zerbitzaria = new AriketaZerbitzaria(System.getProperty("URL_BASE"));
	}

	@After
	public void tearDown()
	{
		zerbitzaria.gelditu();
	}

	/** Stores exercises 1, 2, ... with the given motas, then starts the list. */
	private AriketaListaActivity ireki(int... motak)
	{
		// Only idAriketa, mota and izena are set, and exercise i+1 gets motak[i]. So ireki(1, 2)
		// stores Ariketa 1 with mota 1 and Ariketa 2 with mota 2, before the activity's first
		// query.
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
		// setupActivity runs the activity through create, start and resume, so the list is laid
		// out when this returns.
		return Robolectric.setupActivity(AriketaListaActivity.class);
	}

	@Test
	public void listsTheStoredExercises()
	{
		ListView lista = ireki(1, 2).getListView();
		// One child view per stored row, because the list was already laid out.
		assertEquals(2, lista.getChildCount());
		assertEquals("Ariketa 1", ((TextView) lista.getChildAt(0)).getText().toString());
		assertEquals("Ariketa 2", ((TextView) lista.getChildAt(1)).getText().toString());
	}

	/** Clicks the exercise at the position, waits for its task and returns the activity it started. */
	private Intent klikatu(AriketaListaActivity lista, int position) throws Exception
	{
		// onListItemClick finds the row by position, so the id argument is not read.
		lista.getListView().performItemClick(null, position, position);
		// SERIAL_EXECUTOR runs tasks one at a time in order, so this empty task finishes only
		// after any task queued before it, such as one the click started with execute. Waiting on
		// it therefore waits for the download.
		FutureTask<Void> marka = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(marka);
		marka.get(10, TimeUnit.SECONDS);
		// Idling the main looper lets the task's main-thread work, such as starting an activity or
		// showing a dialog, run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		// Null when the click started no activity.
		return shadowOf(lista).getNextStartedActivity();
	}

	/** The column's values in every row of the table. */
	private List<Integer> zutabea(String taula, String zutabea)
	{
		// Values come back in the table's row order, which the list comparisons below rely on.
		DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication()).open();
		Cursor c = db.getAll(taula);
		List<Integer> balioak = new ArrayList<>();
		while(c.moveToNext())
			balioak.add(c.getInt(c.getColumnIndexOrThrow(zutabea)));
		db.close();
		return balioak;
	}

	@Test
	public void imageExerciseStoresItsRowsAndOpensItsActivity() throws Exception
	{
		// Position 2 is exercise 3 with mota 3. It should store two of its galderak, answers with
		// idGaldera 3 and 4, and two argazkiak, and the progress dialog should already be
		// dismissed.
		Intent intent = klikatu(ireki(1, 2, 3, 4), 2);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Arrays.asList(3, 3), zutabea("galderak", "idAriketa"));
		assertEquals(Arrays.asList(3, 4), zutabea("erantzunak", "idGaldera"));
		assertEquals(Arrays.asList(3, 3), zutabea("argazkiak", "idAriketa"));
		assertEquals(IdazmenekoAriketakActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(3, ((Ariketa) intent.getSerializableExtra("ariketa")).getMota());
	}

	@Test
	public void eachMotaOpensItsActivityOverTheLastDownload() throws Exception
	{
		AriketaListaActivity lista = ireki(1, 2, 3, 4);
		Class<?>[] activityak = {EntzumenekoAriketakActivity.class, IrakurmenekoAriketakActivity.class,
				IdazmenekoAriketakActivity.class, AhozkoAriketakActivity.class};
		// Every download replaces galderak, so after clicking position i the first question row
		// belongs to exercise i+1.
		for(int i = 0; i < 4; i++)
		{
			Intent intent = klikatu(lista, i);
			assertEquals(activityak[i].getName(), intent.getComponent().getClassName());
			assertEquals(i + 1, ((Ariketa) intent.getSerializableExtra("ariketa")).getMota());
			assertEquals(i + 1, (int) zutabea("galderak", "idAriketa").get(0));
		}
		// After the last click, on exercise 4, only its answer with idGaldera 5 remains; earlier
		// answers were deleted with their table.
		assertEquals(Arrays.asList(5), zutabea("erantzunak", "idGaldera"));
	}

	@Test
	public void orderingExerciseStoresItsIdazpuruak() throws Exception
	{
		// Exercise 4, mota 4, stores two idazpuruak rows and no argazkiak.
		klikatu(ireki(1, 2, 3, 4), 3);
		assertEquals(Arrays.asList(4, 4), zutabea("idazpuruak", "idAriketa"));
		assertEquals(Arrays.asList(), zutabea("argazkiak", "idAriketa"));
	}

	@Test
	public void offlineOpensOnlyTheExerciseOfAnEarlierDownload() throws Exception
	{
		AriketaListaActivity lista = ireki(1, 2);
		klikatu(lista, 1);
		// With the server down, exercise 2's stored rows still open its activity. Exercise 1,
		// never downloaded, opens nothing. The failed fetches leave galderak as it was.
		zerbitzaria.gelditu();
		Intent intent = klikatu(lista, 1);
		assertEquals(IrakurmenekoAriketakActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, ((Ariketa) intent.getSerializableExtra("ariketa")).getMota());
		assertNull(klikatu(lista, 0));
		assertEquals(Arrays.asList(2), zutabea("galderak", "idAriketa"));
	}

	@Test
	public void failedQuestionsRequestIsAnError() throws Exception
	{
		AriketaListaActivity lista = ireki(1);
		// getGalderak now answers 500 with an HTML page. That must open no activity and must show
		// an alert titled Oharra.
		zerbitzaria.hautsi("getGalderak", "<html>Errorea</html>");
		assertNull(klikatu(lista, 0));
		assertEquals("Oharra", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// With a null page the request gets no response at all, the other way a request can fail.
		zerbitzaria.hautsi("getGalderak", null);
		assertNull(klikatu(lista, 0));
	}

	@Test
	public void offlineWithNoQuestionsShowsTheNoticeThatClosesTheList() throws Exception
	{
		// The server is stopped before the click, so nothing is stored. The progress dialog must
		// be dismissed, and the alert's OK must finish the list.
		zerbitzaria.gelditu();
		AriketaListaActivity lista = ireki(1);
		assertNull(klikatu(lista, 0));
		assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
		AlertDialog oharra = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Ezin da zerbitzarira konektatu galderak jaso ahal izateko.", shadowOf(oharra).getMessage().toString());
		oharra.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// AlertDialog delivers the button's listener through a handler message, so the looper is
		// idled before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(lista.isFinishing());
	}
}
