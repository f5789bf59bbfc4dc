/*
 * Its fields map one to one onto erantzunak columns, and zuzena is written as text like every
 * other value.
 */
package modelo;

/**
 * One row of the erantzunak table, as Gson reads it from the server's JSON.
 */
public class Erantzuna {

	private int idErantzuna;
	private int idGaldera;
	private String erantzuna;
	private int zuzena;
}
