/*
 * One table in a round: its number, group letter and a selection flag, plus two sets of points.
 * The F suffix belongs to the side that subclasses return from CoppiaFissa, and the M suffix to
 * the side they return from CoppiaMobile. All fields have fixed JSON keys, and subclasses supply
 * the occupants and override the name accessors.
 */
package it.dalnevia.dalnevia.Classi;

import com.google.gson.annotations.SerializedName;

public class Tavolo {
    @SerializedName("NumeroTavolo")
    public int NumeroTavolo = 0;

    @SerializedName("Girone")
    public char Girone = 'A'; // A o B

    @SerializedName("TotalPointsF")
    public int TotalPointsF = 0;
    @SerializedName("MatchPointsF")
    public int MatchPointsF = 0;
    @SerializedName("VictoryPointsF")
    public int VictoryPointsF = 0;

    @SerializedName("TotalPointsM")
    public int TotalPointsM = 0;
    @SerializedName("MatchPointsM")
    public int MatchPointsM = 0;
    @SerializedName("VictoryPointsM")
    public int VictoryPointsM = 0;

    @SerializedName("Selezionato")
    public boolean Selezionato = false;


    /**
     * Checks run before any assignment, so a rejected call leaves all six fields unchanged;
     * totalPointsF 12 throws because 12 % 5 is 2, while 15 or -10 pass, and victory points accept
     * any value.
     */
    public void settaPunti(int totalPointsF, int matchPointsF, int victoryPointsF,
                           int totalPointsM, int matchPointsM, int victoryPointsM) throws Exception {
        if (totalPointsF % 5 != 0 || totalPointsM % 5 != 0)
            throw new Exception("Total Points devono essere multipli di 5");
        if (matchPointsF % 5 != 0 || matchPointsM % 5 != 0)
            throw new Exception("Match Points devono essere multipli di 5");
        TotalPointsF = totalPointsF;
        MatchPointsF = matchPointsF;
        VictoryPointsF = victoryPointsF;
        TotalPointsM = totalPointsM;
        MatchPointsM = matchPointsM;
        VictoryPointsM = victoryPointsM;
    }

    /**
     * These base versions return null, so names are only available when the instance is a
     * subclass.
     */
    public String CoppiaFissa() { return null; }
    public String CoppiaFissaA() { return null; }
    public String CoppiaFissaB() { return null; }

    public String CoppiaMobile() { return null; }
    public String CoppiaMobileA() { return null; }
    public String CoppiaMobileB() { return null; }
}
