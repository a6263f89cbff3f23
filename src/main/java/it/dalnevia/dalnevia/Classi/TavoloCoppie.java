/*
 * A table seated by two pairs, CoppiaF on the fissa side and CoppiaM on the mobile side, whose
 * name accessors read straight from those pairs. A third pair reference marks one pair for moving
 * and starts out null.
 */
package it.dalnevia.dalnevia.Classi;

import com.google.gson.annotations.SerializedName;

public class TavoloCoppie extends Tavolo {

    @SerializedName("CoppiaF")
    public GiocatoreCoppia CoppiaF;
    @SerializedName("CoppiaM")
    public GiocatoreCoppia CoppiaM;

    @SerializedName("CoppiaSegnataPerSpostare")
    public GiocatoreCoppia CoppiaSegnataPerSpostare;


    public TavoloCoppie(int numeroTavolo, GiocatoreCoppia coppiaF, GiocatoreCoppia coppiaM) {
        super();
        CoppiaF = coppiaF;
        CoppiaM = coppiaM;
        CoppiaSegnataPerSpostare = null;
        NumeroTavolo = numeroTavolo;
    }

    @Override
    public String CoppiaFissa() { return CoppiaF.toString(); }
    @Override
    public String CoppiaFissaA() { return CoppiaF.NomeA; }
    @Override
    public String CoppiaFissaB() { return CoppiaF.NomeB; }

    @Override
    public String CoppiaMobile() { return CoppiaM.toString(); }
    @Override
    public String CoppiaMobileA() { return CoppiaM.NomeA; }
    @Override
    public String CoppiaMobileB() { return CoppiaM.NomeB; }

}
