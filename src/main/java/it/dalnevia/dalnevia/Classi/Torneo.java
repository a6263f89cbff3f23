/*
 * Tournament settings saved and loaded by Gson as one JSON object under short keys: name, kind,
 * number of smazzate, turn counts for the Mitchell and Tortano rounds, and a conversion table
 * choice. The kind stays private and is read only through tCoppie and tSingoli.
 */
package it.dalnevia.dalnevia.Classi;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class Torneo {

    @SerializedName("Nome")
    public String nome;

    @SerializedName("Tipo")
    private int tipo;

    @SerializedName("Smazzate")
    public int smazzate;

    @SerializedName("TurniM")
    public int turniMitchell;

    @SerializedName("TurniD")
    public int turniTortano;

    @SerializedName("Version")
    public int Version;

    @SerializedName("Tabella")
    public int TablellaConversione;


    /**
     * Every tournament built here gets Version 26 whatever the arguments; Gson does not run this
     * constructor, so a loaded tournament takes Version from its JSON.
     */
    public Torneo(String nome, int tipo, int smazzate, int turniMitchell, int turniTortano, int tabellaConversione) {
        super();
        this.smazzate = smazzate;
        this.turniTortano = turniTortano;
        this.turniMitchell = turniMitchell;
        this.nome = nome;
        this.tipo = tipo;
        this.Version = 26;
        this.TablellaConversione = tabellaConversione;
    }

    public static Torneo DeSerializza(String elenco) {
        return new Gson().fromJson(elenco, Torneo.class);
    }


    public String Serializza() {
        return new Gson().toJson(this);
    }

    /**
     * Kind 0 means pairs and 1 means singles; any other value makes both tests false.
     */
    public boolean tCoppie() {
        return (tipo == 0);
    }

    public boolean tSingoli() {
        return (tipo == 1);
    }

}
