package it.dalnevia.dalnevia.Classi;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * A Mitchell turn. Gson rebuilds listaTavoli as plain Tavolo, so the typed copies listaTavoliCoppie and
 * listatavoliSingoli carry the tables on disk: filled before saving, copied back after loading.
 */
public class TurnoMitchell extends Turno {

    @SerializedName("listaTavoliCoppie")
    public ArrayList<TavoloCoppie> listaTavoliCoppie = null;

    @SerializedName("listatavoliSingoli")
    public ArrayList<TavoloSingoli> listatavoliSingoli = null;

    public TurnoMitchell(String nomeCorto, String nomeLungo) {
        NomeCorto = nomeCorto;
        NomeLungo = nomeLungo;
        listaTavoli = new ArrayList<>();
    }

    public static ArrayList<TurnoMitchell> DeSerializza(String elenco) {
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
