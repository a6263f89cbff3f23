/*
 * A one-name entrant matched case-insensitively on NomeA, with Gson helpers that read and write
 * lists of singles. It follows the same shape as the pair class but carries one name, and its
 * comparisons cast every argument to GiocatoreSingolo.
 */
package it.dalnevia.dalnevia.Classi;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GiocatoreSingolo extends Giocatore {

    @SerializedName("NomeA")
    public String NomeA;

    public GiocatoreSingolo(String nomeA) {
        this.NomeA = nomeA;
    }

    /**
     * Elements come back as GiocatoreSingolo inside the base-typed list, which is what lets
     * EsisteGiocatore cast them.
     */
    public static ArrayList<Giocatore> DeSerializza(String elenco) {
        Type type = new TypeToken<ArrayList<GiocatoreSingolo>>() {
        }
                .getType();
        return new Gson().fromJson(elenco, type);
    }

    public static String Serializza(ArrayList<Giocatore> listaGiocatori) {
        Type type = new TypeToken<ArrayList<GiocatoreSingolo>>() {
        }
                .getType();
        return new Gson().toJson(listaGiocatori, type);
    }

    @Override
    public boolean EsisteGiocatore(ArrayList<Giocatore> listaGiocatori) {
        GiocatoreSingolo nuovo;
        // Scans in order and stops at the first case-insensitive match, so "al" is found in a list
        // holding "AL"; an empty list gives false.
        for (Giocatore attuale : listaGiocatori) {
            nuovo = (GiocatoreSingolo) attuale;
            if (nuovo.NomeA.equalsIgnoreCase(this.NomeA))
                return true;
        }
        return false;
    }

    @Override
    public boolean GiocatoreComparaNome(Giocatore giocatore) {
        GiocatoreSingolo nuovo = (GiocatoreSingolo) giocatore;
        if (nuovo.NomeA.equalsIgnoreCase(this.NomeA))
            return true;
        return false;
    }
    @Override
    public String toString() {
        // The bare name with no separator; TavoloSingoli joins two of these to present a side as a
        // pair.
        return NomeA;
    }
}
