/*
 * A two-name entrant, identified by NomeA and NomeB compared case-insensitively, that converts
 * whole player lists to and from JSON with Gson. The membership test and the single comparison
 * both cast their argument to this class, so a list that also holds singles throws
 * ClassCastException.
 */
package it.dalnevia.dalnevia.Classi;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GiocatoreCoppia extends Giocatore {

    @SerializedName("NomeA")
    public String NomeA;

    @SerializedName("NomeB")
    public String NomeB;

    public GiocatoreCoppia(String nomeA, String nomeB) {
        this.NomeA = nomeA;
        this.NomeB = nomeB;
    }

    /**
     * Gson builds each element as a GiocatoreCoppia even though the list is returned under the
     * base type, which is what lets EsisteGiocatore cast them back.
     */
    public static ArrayList<Giocatore> DeSerializza(String elenco) {
        Type type = new TypeToken<ArrayList<GiocatoreCoppia>>() {
        }
                .getType();
        return new Gson().fromJson(elenco, type);
    }

    /**
     * The explicit pair type makes Gson write NomeA and NomeB for each element along with the
     * inherited standings fields.
     */
    public static String Serializza(ArrayList<Giocatore> listaGiocatori) {
        Type type = new TypeToken<ArrayList<GiocatoreCoppia>>() {
        }
                .getType();
        return new Gson().toJson(listaGiocatori, type);
    }

    @Override
    public boolean EsisteGiocatore(ArrayList<Giocatore> listaGiocatori) {
        GiocatoreCoppia nuovo;
        for (Giocatore attuale : listaGiocatori) {
            nuovo = (GiocatoreCoppia) attuale;
            // Both names must match in the same order: ("AL","bo") matches ("al","BO"), but
            // ("Bo","Al") does not.
            if (nuovo.NomeA.equalsIgnoreCase(this.NomeA) && nuovo.NomeB.equalsIgnoreCase(this.NomeB))
                return true;
        }
        return false;
    }

    @Override
    public boolean GiocatoreComparaNome(Giocatore giocatore) {
        GiocatoreCoppia nuovo = (GiocatoreCoppia) giocatore;
        if (nuovo.NomeA.equalsIgnoreCase(this.NomeA) && nuovo.NomeB.equalsIgnoreCase(this.NomeB))
            return true;
        return false;
    }
    @Override
    public String toString() {
        // NomeA "Al" and NomeB "Bo" give "Al - Bo".
        return NomeA + SEPARATORE + NomeB;
    }
}
