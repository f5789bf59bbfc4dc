/*
 * Its fields map one to one onto idazpuruak columns when DatabaseAdapter writes it back through
 * Gson.
 */
package modelo;

/**
 * One row of the idazpuruak table, as Gson reads it from the server's JSON.
 */
public class Idazpurua {

	private int idIdazpurua;
	private int idAriketa;
	private String idazpurua;
	private String idazpuruIzena;
}
