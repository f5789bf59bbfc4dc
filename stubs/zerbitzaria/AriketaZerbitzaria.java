/*
 * Stand-in for the exercise server, which can't be had here. It answers GET getGalderak,
 * getErantzunak, getArgazkiak and getIdazpuruak with ?ariketa=N under URL_BASE's path on
 * 127.0.0.1, from the data in stubs/datuak.json: the galderak, argazkiak and idazpuruak whose
 * idAriketa is N, and the erantzunak whose idGaldera is one of those galderak. hautsi makes one
 * request fail.
 */
package zerbitzaria;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

public class AriketaZerbitzaria {

	private HttpServer zerbitzaria;
	private volatile String hautsia, hautsiOrria;

	/** Starts answering at urlBase, such as http://127.0.0.1:18080/HabePL1Beta/resources/. */
	public AriketaZerbitzaria(String urlBase) throws IOException
	{
		JsonObject datuak = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/datuak.json")),
				StandardCharsets.UTF_8)).getAsJsonObject();
		URI base = URI.create(urlBase);
		zerbitzaria = HttpServer.create(new InetSocketAddress("127.0.0.1", base.getPort()), 0);
		zerbitzaria.createContext(base.getPath(), trukea -> {
			String eskaera = trukea.getRequestURI().getPath().substring(base.getPath().length());
			if(eskaera.equals(hautsia))
			{
				if(hautsiOrria != null)
				{
					byte[] orria = hautsiOrria.getBytes(StandardCharsets.UTF_8);
					trukea.sendResponseHeaders(500, orria.length);
					trukea.getResponseBody().write(orria);
				}
				trukea.close();
				return;
			}
			Set<String> ariketa = Set.of(trukea.getRequestURI().getQuery().replaceFirst("^ariketa=", ""));
			JsonArray galderak = hautatu(datuak.getAsJsonArray("galderak"), "idAriketa", ariketa);
			Set<String> idGalderak = new HashSet<>();
			for(JsonElement galdera : galderak)
				idGalderak.add(galdera.getAsJsonObject().get("idGaldera").getAsString());

			JsonArray erantzuna;
			switch(eskaera)
			{
				case "getGalderak": erantzuna = galderak; break;
				case "getErantzunak": erantzuna = hautatu(datuak.getAsJsonArray("erantzunak"), "idGaldera", idGalderak); break;
				case "getArgazkiak": erantzuna = hautatu(datuak.getAsJsonArray("argazkiak"), "idAriketa", ariketa); break;
				case "getIdazpuruak": erantzuna = hautatu(datuak.getAsJsonArray("idazpuruak"), "idAriketa", ariketa); break;
				default: erantzuna = null;
			}
			byte[] gorputza = erantzuna == null ? new byte[0] : erantzuna.toString().getBytes(StandardCharsets.UTF_8);
			trukea.sendResponseHeaders(erantzuna == null ? 404 : 200, gorputza.length == 0 ? -1 : gorputza.length);
			try(OutputStream irteera = trukea.getResponseBody()) {
				irteera.write(gorputza);
			}
		});
		zerbitzaria.start();
	}

	/** From now on the eskaera gets a 500 with orria as its body or, with orria null, no answer. */
	public void hautsi(String eskaera, String orria)
	{
		hautsia = eskaera;
		hautsiOrria = orria;
	}

	public void gelditu()
	{
		zerbitzaria.stop(0);
	}

	private static JsonArray hautatu(JsonArray errenkadak, String zutabea, Set<String> balioak)
	{
		JsonArray hautatuak = new JsonArray();
		for(JsonElement errenkada : errenkadak)
			if(balioak.contains(errenkada.getAsJsonObject().get(zutabea).getAsString()))
				hautatuak.add(errenkada);
		return hautatuak;
	}
}
