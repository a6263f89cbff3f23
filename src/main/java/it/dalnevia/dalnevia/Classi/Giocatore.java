/*
 * Base record for a tournament entrant, holding standings fields (position, group letter, total,
 * match and victory points) plus seeding and selection flags. Subclasses add the names, the JSON
 * conversion and the name comparisons, which here default to false.
 */
package it.dalnevia.dalnevia.Classi;

import java.util.ArrayList;

public class Giocatore {
    /**
     * Joins two names in display strings; the pair subclass and the singles table both reuse it.
     */
    static final String SEPARATORE = " - ";
    public enum FORZATUTA_POSIZIONE { NESSUNA, FISSA, MOBILE }
    public int PosizioneIscritto = 0;
    public int DoteInizialeTP = 0, DoteInizialeMP = 0, DoteInizialeVP = 0;
    FORZATUTA_POSIZIONE ForzaPosizione = FORZATUTA_POSIZIONE.NESSUNA;
    int ForzaTavolo = 0;

    public int PosizioneInClassifica = 0;
    public char Girone = 'A'; // A o B
    public int TotalPoints = 0;             // punti classifica
    public int MatchPoints = 0;             // punti mano giocati singolarmente
    public int VictoryPoints = 0;           // vittorie realizzate nelle mani singole
    public boolean Zoppo = false;

    public boolean Selezionato = false;

    public boolean EsisteGiocatore(ArrayList<Giocatore> listaGiocatori) {
        return false;
    }

    public boolean GiocatoreComparaNome(Giocatore giocatore) {
        return false;
    }

}
