/*
 * Holds one exercise's columns as given, and is Serializable so the whole object can travel as an
 * Intent extra.
 */
package modelo;

import java.io.Serializable;

/**
 * One row of the ariketak table. It travels to the exercise activities as the "ariketa" extra.
 */
public class Ariketa implements Serializable {

	private int idAriketa;
	private int idAzterketa;
	private int mota;
	private String izena;
	private String enuntziatua;
	private String materiala;

	public Ariketa(int idAriketa, int idAzterketa, int mota, String izena, String enuntziatua, String materiala)
	{
		this.idAriketa = idAriketa;
		this.idAzterketa = idAzterketa;
		this.mota = mota;
		this.izena = izena;
		this.enuntziatua = enuntziatua;
		this.materiala = materiala;
	}

	public int getIdAriketa() {
		return idAriketa;
	}

	/**
	 * The tests expect mota 1 to 4 to open EntzumenekoAriketakActivity,
	 * IrakurmenekoAriketakActivity, IdazmenekoAriketakActivity and AhozkoAriketakActivity, in that
	 * order.
	 */
	public int getMota() {
		return mota;
	}
}
