/*
 * Its field names are the argazkiak columns DatabaseAdapter fills when it writes the object back
 * through Gson.
 */
package modelo;

/**
 * One row of the argazkiak table, as Gson reads it from the server's JSON.
 */
public class Argazkia {

	private int idArgazkia;
	private int idAriketa;
	private String argazkia;
	private String izena;
}
