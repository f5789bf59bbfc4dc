/*
 * Its field names are the galderak columns DatabaseAdapter writes; galderaMota is the only field
 * with a getter.
 */
package modelo;

/**
 * One row of the galderak table, as Gson reads it from the server's JSON.
 */
public class Galdera {

	private int idGaldera;
	private int idAriketa;
	private int galderaMota;
	private String galdera;

	public int getGalderaMota() {
		return galderaMota;
	}
}
