/*
 * Downloads one exercise's questions and answers from a REST server, plus its images or idazpuruak
 * when the first question's kind needs them, and passes each parsed array to the local database
 * adapter. It then opens the activity that matches the exercise's kind. As an AsyncTask,
 * onPreExecute shows the progress dialog on the UI thread, doInBackground runs every GET on a
 * worker thread and returns "OK" or "error", and onPostExecute acts on that string back on the UI
 * thread. The adapter is opened in the constructor and closed at the end of onPostExecute, so an
 * instance serves a single execute. On "error", questions already stored for the exercise still
 * let it open; otherwise a notice dialog ends the list activity.
 */
package sylelia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.skura.euskera_ikasiz.habepl1beta.AhozkoAriketakActivity;
import com.skura.euskera_ikasiz.habepl1beta.AriketaListaActivity;
import com.skura.euskera_ikasiz.habepl1beta.EntzumenekoAriketakActivity;
import com.skura.euskera_ikasiz.habepl1beta.IdazmenekoAriketakActivity;
import com.skura.euskera_ikasiz.habepl1beta.IrakurmenekoAriketakActivity;
import com.skura.euskera_ikasiz.habepl1beta.R;

import java.io.IOException;

import modelo.Argazkia;
import modelo.Ariketa;
import modelo.Erantzuna;
import modelo.Galdera;
import modelo.Idazpurua;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GetGalderakEtaErantzunak extends AsyncTask<String, Void, String> {
	
    private ProgressDialog dialog;
    /**
     * Read once, when the class loads, from the "URL_BASE" system property, with the default used
     * when the property is unset. Every request appends an endpoint name with no leading slash, so
     * the value must end in "/".
     */
    private static final String URL_BASE = System.getProperty("URL_BASE", "http://api.example:8080/HabePL1Beta/resources/");
    private Ariketa ariketa;
    private AriketaListaActivity arikListActivity;
    private DatabaseAdapter mDbAdapter;
    
    public GetGalderakEtaErantzunak(ProgressDialog dialog, AriketaListaActivity arikListActivity, Ariketa arik)
	{
    	this.dialog = dialog;
		this.arikListActivity = arikListActivity;
		ariketa = arik;
		
		// The adapter stays open through doInBackground and onPostExecute and is closed as the
		// last step of onPostExecute.
		mDbAdapter = new DatabaseAdapter(arikListActivity);		
		mDbAdapter.open();
	}
    
    @Override
    protected void onPreExecute()
    {    	
        dialog.show();
        // Called after show() so that the custom layout replaces the content the dialog sets up
        // when it is first shown.
        dialog.setContentView(R.layout.progress_dialog);
    }

	@Override
	protected String doInBackground(String... params) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(URL_BASE + "getGalderak?ariketa=" +  params[0]);
		HttpResponse response;
		
		// Stays null when the request throws, which skips the whole question block below, so
		// arrayGalderak stays null and the result later becomes "error".
		HttpEntity entity = null;
		try {
			response = httpclient.execute(httpget);
			entity = response.getEntity();
		} catch (ClientProtocolException e) {			
			e.printStackTrace();
		} catch (IOException e) {			
			e.printStackTrace();
		}
		
		Galdera[] arrayGalderak = null;
		if(entity != null) {
		
	        String result = null;
	        try {
				// If reading fails, result stays null, and Gson returns null for null input, so
				// arrayGalderak ends up null rather than throwing.
				result = EntityUtils.toString(entity, "utf-8");
			} catch (ParseException e) {				
				e.printStackTrace();
			} catch (IOException e) {				
				e.printStackTrace();
			}
	        
			Gson gson = new Gson();
			try {
				arrayGalderak = gson.fromJson(result, Galdera[].class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}

            //si el tipo de pregunta es seleccionar una imagen/es entonces
            // hay que descargar las imágenes
			if(arrayGalderak != null && arrayGalderak.length > 0
                    && (arrayGalderak[0].getGalderaMota() == 4 || arrayGalderak[0].getGalderaMota() == 5))
            {
                HttpGet httpget3 = new HttpGet(URL_BASE + "getArgazkiak?ariketa=" +  params[0]);

                HttpResponse response3;
                HttpEntity entity3 = null;
                try {
                    response3 = httpclient.execute(httpget3);
                    entity3 = response3.getEntity();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Argazkia[] arrayArgazkiak = null;
                if(entity3 != null) {
                    result = null;
                    try {
                        result = EntityUtils.toString(entity3, "utf-8");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        arrayArgazkiak = gson.fromJson(result, Argazkia[].class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                // Receives null when the request or the read failed, or the body was not JSON.
                mDbAdapter.upgradeArgazkiak(arrayArgazkiak);
            }

            //si el tipo de pregunta es de ordenar texto entonces
            //hay que obtener los idazpuruak
            if(arrayGalderak != null && arrayGalderak.length > 0 && arrayGalderak[0].getGalderaMota() == 6)
            {
                // This test also reads element 0, so it cannot pass together with the 4/5 test
                // above, and at most one extra download runs per call.
                HttpGet httpget3 = new HttpGet(URL_BASE + "getIdazpuruak?ariketa=" +  params[0]);

                HttpResponse response3;
                HttpEntity entity3 = null;
                try {
                    response3 = httpclient.execute(httpget3);
                    entity3 = response3.getEntity();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Idazpurua[] arrayIdazpuruak = null;
                if(entity3 != null) {
                    result = null;
                    try {
                        result = EntityUtils.toString(entity3, "utf-8");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        arrayIdazpuruak = gson.fromJson(result, Idazpurua[].class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                // As with the images, null reaches the adapter if the request, the read or the
                // parse failed.
                mDbAdapter.upgradeIdazpuruak(arrayIdazpuruak);
            }

		}
		
        // emaitza is "OK" only if the questions and the answers both arrived, else "error".
        // Failures in the image or idazpurua downloads do not change the result.
        HttpGet httpget2 = new HttpGet(URL_BASE + "getErantzunak?ariketa=" +  params[0]);
		// The HTTP status code is never checked. "OK" here only means that some response came
		// back, and the parse checks below decide the final value.
		HttpResponse response2;
		
		String emaitza;
		HttpEntity entity2 = null;
		try {
			response2 = httpclient.execute(httpget2);
			entity2 = response2.getEntity();
			emaitza = "OK";
		} catch (ClientProtocolException e) {			
			e.printStackTrace();
			emaitza = "error";
		} catch (IOException e) {			
			e.printStackTrace();
			emaitza = "error";
		}
		
		Erantzuna[] arrayErantzunak = null;
		if(entity2 != null) {								
					
	        String result = null;
	        try {
				result = EntityUtils.toString(entity2, "utf-8");
			} catch (ParseException e) {				
				e.printStackTrace();
			} catch (IOException e) {				
				e.printStackTrace();
			}
	        
			Gson gson = new Gson();
			try {
				arrayErantzunak = gson.fromJson(result, Erantzuna[].class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
		// Worked case: the questions parse but the answers request throws, so emaitza becomes
		// "error" and arrayErantzunak stays null. Both upgrade calls below still run with whatever
		// arrived.
		if(arrayGalderak == null || arrayErantzunak == null)
			emaitza = "error";
		
		
		// These run on every path, so a null array can reach either method.
		mDbAdapter.upgradeGalderak(arrayGalderak);
		mDbAdapter.upgradeErantzunak(arrayErantzunak);
		return emaitza;
	}
	
	@Override
	protected void onPostExecute (String emaitza) {
		// Every path in doInBackground assigns emaitza, so it is never null here.
		if(emaitza.equals("OK"))
		{
			// Kinds 1 to 4 map to the listening, reading, writing and speaking activities. The
			// Ariketa travels as the "ariketa" extra, which putExtra only accepts for a
			// Serializable or Parcelable value.
			switch(ariketa.getMota())
			{
				case 1: Intent intentEntzumenekoAriketak = new Intent(arikListActivity, EntzumenekoAriketakActivity.class);
		                
		                intentEntzumenekoAriketak.putExtra("ariketa", ariketa);
	    
		                arikListActivity.startActivity(intentEntzumenekoAriketak);
		                dialog.dismiss();
						break;				
				case 2: Intent intentIrakurmenekoAriketak = new Intent(arikListActivity, IrakurmenekoAriketakActivity.class);
		                
		                intentIrakurmenekoAriketak.putExtra("ariketa", ariketa);
	    
		                arikListActivity.startActivity(intentIrakurmenekoAriketak);
		                dialog.dismiss();
						break;
				case 3: Intent intentIdazmenekoAriketak = new Intent(arikListActivity, IdazmenekoAriketakActivity.class);
		                
		                intentIdazmenekoAriketak.putExtra("ariketa", ariketa);
	    
		                arikListActivity.startActivity(intentIdazmenekoAriketak);
		                dialog.dismiss();
						break;
				case 4: Intent intentAhozkoAriketak = new Intent(arikListActivity, AhozkoAriketakActivity.class);
		                
		                intentAhozkoAriketak.putExtra("ariketa", ariketa);
	    
		                arikListActivity.startActivity(intentAhozkoAriketak);
		                dialog.dismiss();
						break;
			}			
		} 
		// This is a separate if, not an else, but the two values are exclusive, so at most one
		// branch runs.
		if(emaitza.equals("error"))
		{    	            
            dialog.dismiss();
            String arazoak = "Ezin da zerbitzarira konektatu ";

            // Fallback: questions stored earlier for this exercise count as cached data and let
            // the exercise open without the server.
            Cursor galderak = mDbAdapter.getGalderak(ariketa.getIdAriketa());
            // The return value of moveToFirst is ignored; only getCount below decides the branch.
            galderak.moveToFirst();

            // For example, if an earlier successful run stored three questions for this idAriketa,
            // the count is 3 and the same activity opens as on the "OK" path.
            if(galderak.getCount() > 0)
            {
                switch(ariketa.getMota())
                {
                    case 1: Intent intentEntzumenekoAriketak = new Intent(arikListActivity, EntzumenekoAriketakActivity.class);

                        intentEntzumenekoAriketak.putExtra("ariketa", ariketa);

                        arikListActivity.startActivity(intentEntzumenekoAriketak);
                        dialog.dismiss();
                        break;
                    case 2: Intent intentIrakurmenekoAriketak = new Intent(arikListActivity, IrakurmenekoAriketakActivity.class);

                        intentIrakurmenekoAriketak.putExtra("ariketa", ariketa);

                        arikListActivity.startActivity(intentIrakurmenekoAriketak);
                        dialog.dismiss();
                        break;
                    case 3: Intent intentIdazmenekoAriketak = new Intent(arikListActivity, IdazmenekoAriketakActivity.class);

                        intentIdazmenekoAriketak.putExtra("ariketa", ariketa);

                        arikListActivity.startActivity(intentIdazmenekoAriketak);
                        dialog.dismiss();
                        break;
                    case 4: Intent intentAhozkoAriketak = new Intent(arikListActivity, AhozkoAriketakActivity.class);

                        intentAhozkoAriketak.putExtra("ariketa", ariketa);

                        arikListActivity.startActivity(intentAhozkoAriketak);
                        dialog.dismiss();
                        break;
                }

            }
            else
            {
                //galderak ez ditugu aurretik karga
                arazoak += "galderak jaso ahal izateko.";
                // Only reached when neither the server nor the local store has questions for this
                // exercise.
                sortuOharMezua(arazoak);
            }
            // The cursor is closed in both branches, after any activity has started.
            galderak.close();
		}
		
		// Runs on both outcomes, so the task cannot touch the database after this. A new instance
		// is needed for another download.
		mDbAdapter.close();		
	}
	
	/**
	 * Builds a modal notice titled "Oharra" with a single button. Pressing it cancels the notice
	 * and finishes the list activity that launched this task.
	 */
	public void sortuOharMezua(String mezua)
    {
    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(arikListActivity); 
        alertDialog.setTitle("Oharra"); 
      
        // Setting Dialog Message 
        alertDialog.setMessage(mezua);                     

        // Setting Positive Button 
        alertDialog.setPositiveButton("Ongi da.", new DialogInterface.OnClickListener() { 
                @Override
                public void onClick(DialogInterface dialog,int which) { 
                	// The parameter named dialog shadows the progress-dialog field, so this
                	// cancels the alert itself.
                	dialog.cancel();
                	arikListActivity.finish();
                } 
        }); 
        alertDialog.show();
    }
}
