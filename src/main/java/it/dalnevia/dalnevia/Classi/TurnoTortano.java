package it.dalnevia.dalnevia.Classi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/** A Tortano turn, saved and loaded through the typed table lists of Turno. */
public class TurnoTortano extends Turno {

    public TurnoTortano(String nomeCorto, String nomeLungo) {
        NomeCorto = nomeCorto;
        NomeLungo = nomeLungo;
        listaTavoli = new ArrayList<>();
    }

    public static ArrayList<TurnoTortano> DeSerializza(String elenco) {
        Type type = new TypeToken<ArrayList<TurnoTortano>>() {
        }
                .getType();
        return new Gson().fromJson(elenco, type);
    }

    public static String Serializza(ArrayList<TurnoTortano> listaTurni) {
        Type type = new TypeToken<ArrayList<TurnoTortano>>() {
        }
                .getType();
        return new Gson().toJson(listaTurni, type);
    }

    /**
     * True when some table is in a group other than A.
     */
    public boolean AlmenoUnGirone() {
        if (listaTavoli == null)
            return false;
        for (Tavolo tAttuale : listaTavoli) {
            if (tAttuale.Girone != 'A')
                return true;
        }
        return false;
    }
}
