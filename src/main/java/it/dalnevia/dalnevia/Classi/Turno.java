/*
 * A round with its short and long names and its tables, plus helpers that judge score entry from
 * victory points alone. A table counts as scored when its two victory point fields do not add up
 * to zero.
 */
package it.dalnevia.dalnevia.Classi;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Turno {

    @SerializedName("NomeCorto")
    public String NomeCorto = null;
    @SerializedName("NomeLungo")
    public String NomeLungo = null;

    @SerializedName("listaTavoli")
    public ArrayList<Tavolo> listaTavoli = null;

    // Gson rebuilds listaTavoli as plain Tavolo, so these typed copies carry the tables on disk:
    // filled before saving, copied back after loading.
    @SerializedName("listaTavoliCoppie")
    public ArrayList<TavoloCoppie> listaTavoliCoppie = null;

    @SerializedName("listatavoliSingoli")
    public ArrayList<TavoloSingoli> listatavoliSingoli = null;

    /**
     * Returns true as soon as one table is scored; a null list, or a round where every table sums
     * to zero, gives false.
     */
    public boolean AlmenoUnPuntoInserito() {
        if (listaTavoli == null)
            return false;
        for (Tavolo tAttuale : listaTavoli) {
            if ((tAttuale.VictoryPointsF + tAttuale.VictoryPointsM) != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false at the first unscored table or when the list is null; an empty list gives true
     * because no table fails the check.
     */
    public boolean TuttiIPuntiInseriti() {
        if (listaTavoli == null)
            return false;
        for (Tavolo tAttuale : listaTavoli) {
            if ((tAttuale.VictoryPointsF + tAttuale.VictoryPointsM) == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Table numbers count from 1, so GetTavolo(1) returns element 0; 0 or a number past the end
     * throws IndexOutOfBoundsException.
     */
    public Tavolo GetTavolo(int IndexTavolo) {
        return listaTavoli.get(IndexTavolo - 1);
    }
}
