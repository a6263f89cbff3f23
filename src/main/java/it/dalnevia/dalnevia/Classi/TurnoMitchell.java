/*
 * Holds a Mitchell turn, built with its two names and an empty table list, and converts whole
 * lists of such turns to JSON and back with Gson.
 */
package it.dalnevia.dalnevia.Classi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/** A Mitchell turn, saved and loaded through the typed table lists of Turno. */
public class TurnoMitchell extends Turno {

    public TurnoMitchell(String nomeCorto, String nomeLungo) {
        NomeCorto = nomeCorto;
        NomeLungo = nomeLungo;
        listaTavoli = new ArrayList<>();
    }

    public static ArrayList<TurnoMitchell> DeSerializza(String elenco) {
        // The anonymous TypeToken keeps the element type at run time, so Gson rebuilds
        // TurnoMitchell objects instead of generic maps.
        Type type = new TypeToken<ArrayList<TurnoMitchell>>() {
        }
                .getType();
        return new Gson().fromJson(elenco, type);
    }

    public static String Serializza(ArrayList<TurnoMitchell> listaTurni) {
        Type type = new TypeToken<ArrayList<TurnoMitchell>>() {
        }
                .getType();
        return new Gson().toJson(listaTurni, type);
    }
}
