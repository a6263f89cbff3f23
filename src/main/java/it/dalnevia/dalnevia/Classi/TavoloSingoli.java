/*
 * A table seated by four single players, two on the fissa side and two on the mobile side, that
 * presents each side as if it were a pair. A marker field for the player to be moved starts out
 * null.
 */
package it.dalnevia.dalnevia.Classi;

import com.google.gson.annotations.SerializedName;

public class TavoloSingoli extends Tavolo {

    @SerializedName("CoppiaFg1")
    public GiocatoreSingolo CoppiaFg1;
    @SerializedName("CoppiaFg2")
    public GiocatoreSingolo CoppiaFg2;
    @SerializedName("CoppiaMg1")
    public GiocatoreSingolo CoppiaMg1;
    @SerializedName("CoppiaMg2")
    public GiocatoreSingolo CoppiaMg2;

    @SerializedName("SingoloSegnatoPerSpostare")
    public GiocatoreSingolo SingoloSegnatoPerSpostare;


    public TavoloSingoli(int numeroTavolo, GiocatoreSingolo CoppiaFg1,
                         GiocatoreSingolo CoppiaFg2, GiocatoreSingolo CoppiaMg1, GiocatoreSingolo CoppiaMg2) {
        super();
        this.CoppiaFg1 = CoppiaFg1;
        this.CoppiaFg2 = CoppiaFg2;
        this.CoppiaMg1 = CoppiaMg1;
        this.CoppiaMg2 = CoppiaMg2;

        SingoloSegnatoPerSpostare = null;
        NumeroTavolo = numeroTavolo;
    }

    @Override
    public String CoppiaFissa() { return CoppiaFg1.toString() + Giocatore.SEPARATORE + CoppiaFg2.toString(); }
    @Override
    public String CoppiaFissaA() { return CoppiaFg1.NomeA; }
    /**
     * The B accessor returns the second player's NomeA, since each single has only that one name
     * field.
     */
    @Override
    public String CoppiaFissaB() { return CoppiaFg2.NomeA; }

    @Override
    public String CoppiaMobile() { return CoppiaMg1.toString() + Giocatore.SEPARATORE + CoppiaMg2.toString(); }
    @Override
    public String CoppiaMobileA() { return CoppiaMg1.NomeA; }
    @Override
    public String CoppiaMobileB() { return CoppiaMg2.NomeA; }

}
