/*
 * Drives the generation screen of a tournament: it adds test players, builds Mitchell rounds for
 * pairs or singles, seeds up to two Tortano rounds from the current ranking, fills rounds with
 * random test scores, and undoes each stage. All shared state lives in the Varie singleton
 * (torneo, giocatori, mitchellTurns, tortanoTurns), where a null mitchellTurns or tortanoTurns
 * means that stage has not been generated. updateButtonStates reads that state after every action
 * and enables only the next legal step: players, then Mitchell, then Tortano 1 once ScoreUtils
 * reports the Mitchell complete, then Tortano 2 once the Tortano is complete. The round and score
 * generators report through ScoreUtils dialogs and save through the hosting ActivityPrincipale
 * when they succeed. Players or pairs left over by the table size are seated at tables completed
 * with new placeholder players flagged Zoppo.
 */
package app.tortano;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.print.ScoreUtils;
import it.dalnevia.dalnevia.ActivityPrincipale;
import it.dalnevia.dalnevia.Classi.Giocatore;
import it.dalnevia.dalnevia.Classi.GiocatoreCoppia;
import it.dalnevia.dalnevia.Classi.GiocatoreSingolo;
import it.dalnevia.dalnevia.Classi.SceltaListaSingoli;
import it.dalnevia.dalnevia.Classi.Tavolo;
import it.dalnevia.dalnevia.Classi.TavoloCoppie;
import it.dalnevia.dalnevia.Classi.TavoloSingoli;
import it.dalnevia.dalnevia.Classi.Turno;
import it.dalnevia.dalnevia.Classi.TurnoTortano;
import it.dalnevia.dalnevia.Classi.TurnoMitchell;
import it.dalnevia.dalnevia.R;
import it.dalnevia.dalnevia.Varie;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class GenerazioneFragment extends Fragment {

    /**
     * The button fields stay null when onCreateView returns the no-tournament layout, so
     * updateButtonStates may only run after they have been looked up.
     */
    private Button mitchellRandomButton = null;
    private Button mitchellRegistrationButton = null;
    private Button mitchellScoresButton = null;
    private Button generatePlayersButton = null;
    private Button cancelMitchellButton = null;
    private Button tortano1Button = null;
    private Button tortano1ScoresButton = null;
    private Button cancelTortano1Button = null;
    private Button tortano2Button = null;
    private Button tortano2ScoresButton = null;
    private Button cancelTortano2Button = null;

    public GenerazioneFragment() {
        // Required empty public constructor
    }

    /**
     * Returns the generation layout with every button bound to the current tournament state, or
     * the no_torneo layout when no tournament is loaded.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_generazione, container, false);
        // On this path v is not used and the buttons are never looked up, so none of the handlers
        // below can be reached without a tournament.
        if (Varie.getInstance().torneo==null)
            return inflater.inflate(R.layout.no_torneo, container, false);
        generatePlayersButton= (Button) v.findViewById(R.id.buttonGeneraGiocatori);
        mitchellRandomButton = (Button) v.findViewById(R.id.buttonGeneraMitchellCasuale);
        mitchellRegistrationButton = (Button) v.findViewById(R.id.buttonGeneraMitchellIscrizione);
        mitchellScoresButton = (Button) v.findViewById(R.id.buttonGeneraPuntiMitchell);
        cancelMitchellButton= (Button) v.findViewById(R.id.buttonGeneraAnnullaMitchell);
        tortano1Button = (Button) v.findViewById(R.id.buttonGeneraTortano1);
        tortano1ScoresButton = (Button) v.findViewById(R.id.buttonGeneraPuntiTortano1);
        cancelTortano1Button= (Button) v.findViewById(R.id.buttonGeneraAnnullaTortano1);
        tortano2Button = (Button) v.findViewById(R.id.buttonGeneraTortano2);
        tortano2ScoresButton = (Button) v.findViewById(R.id.buttonGeneraPuntiTortano2);
        cancelTortano2Button= (Button) v.findViewById(R.id.buttonGeneraAnnullaTortano2);

        // Binding comes last because updateButtonStates touches all eleven buttons and needs every
        // lookup done.
        updateButtonStates();
        return v;
    }
    /**
     * Recomputes from the singleton state alone which steps are allowed. Each button gets its
     * listener and is enabled only when its step is legal, otherwise it is just disabled, so a
     * listener attached by an earlier call stays attached but cannot fire. It assumes torneo is
     * set and the buttons were found, and it must run after the state change it reflects.
     */
    private void updateButtonStates(){
        if (Varie.getInstance().mitchellTurns==null) {
            generatePlayersButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addPlayers(view);
                }
            });
            generatePlayersButton.setEnabled(true);
        }else
            generatePlayersButton.setEnabled(false);
        if (Varie.getInstance().mitchellTurns==null) {
            mitchellRandomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The two format checks are independent, so the handler calls the pairs
                    // generator, the singles generator, or both, according to what torneo reports.
                    if (Varie.getInstance().torneo.tCoppie())
                        generateMitchellPairs(view,true);
                    if (Varie.getInstance().torneo.tSingoli())
                        generateMitchellSingles(view);
                }
            });
            // Seeding by registration order is offered only for pairs; singles go through fixed
            // grids or the random search in generateMitchellSingles.
            if (Varie.getInstance().torneo.tCoppie()) {
                mitchellRegistrationButton.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        generateMitchellPairs(view,false);
                    }
                });
                mitchellRegistrationButton.setEnabled(true);
            }else{
                mitchellRegistrationButton.setEnabled(false);
            }
            mitchellRandomButton.setEnabled(true);
        }else{
            mitchellRandomButton.setEnabled(false);
            mitchellRegistrationButton.setEnabled(false);
        }
        // Mitchell scores and Mitchell cancellation are offered only between Mitchell generation
        // and the first Tortano, so this screen cannot alter Mitchell rounds once a Tortano has
        // been built.
        if (Varie.getInstance().mitchellTurns!=null && Varie.getInstance().tortanoTurns==null) {
            mitchellScoresButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(final View view){
                    // The view is final so the dialog listener can pass it on, and the generator
                    // then uses its context for its own messages.
                    ScoreUtils.showConfirm(view.getContext(),"Genero casualmente i punteggi Mitchell ?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            generateMitchellScores(view);
                        }
                    },null);
                }
            });
            mitchellScoresButton.setEnabled(true);
        }else{
            mitchellScoresButton.setEnabled(false);
        }
        if (Varie.getInstance().mitchellTurns!=null && Varie.getInstance().tortanoTurns==null) {
            cancelMitchellButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(final View view){
                    ScoreUtils.showConfirm(view.getContext(),"Annullo TUTTI i Mitchell ? (Bisognerà rigenerarli)", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            cancelMitchellTurns(view);
                        }
                    },null);
                }
            });
            cancelMitchellButton.setEnabled(true);
        }else{
            cancelMitchellButton.setEnabled(false);
        }
        // Tortano 1 requires ScoreUtils to report the Mitchell complete and no Tortano to exist
        // yet; like the Mitchell handler, it dispatches on the tournament format.
        if (ScoreUtils.isMitchellComplete() && Varie.getInstance().tortanoTurns==null) {
            tortano1Button.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    if (Varie.getInstance().torneo.tCoppie())
                        generateTortanoPairs(view, "D1", "Tortano1");
                    if (Varie.getInstance().torneo.tSingoli())
                        chooseTortanoSinglesMethod(view, "D1", "Tortano1");
                }
            });
            tortano1Button.setEnabled(true);
        }else{
            tortano1Button.setEnabled(false);
        }
        // A size of one means only Tortano 1 exists; cancelLastTortanoTurn removes the last entry,
        // so the same routine drops Tortano 1 here and only Tortano 2 when the size is two.
        if (Varie.getInstance().tortanoTurns!=null && Varie.getInstance().tortanoTurns.size()==1) {
            cancelTortano1Button.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(final View view){
                    ScoreUtils.showConfirm(view.getContext(),"Annullo il 1° Tortano ? (Bisognerà rigenerarli)", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            cancelLastTortanoTurn(view);
                        }
                    },null);
                }
            });
            cancelTortano1Button.setEnabled(true);
        }else{
            cancelTortano1Button.setEnabled(false);
        }
        if (Varie.getInstance().tortanoTurns!=null && Varie.getInstance().tortanoTurns.size()==1) {
            tortano1ScoresButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(final View view){
                    ScoreUtils.showConfirm(view.getContext(),"Genero casualmente i punteggi 1° Tortano ?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Index 0 of tortanoTurns is the first Tortano and index 1 the second.
                            generateTortanoScores(view,0);
                        }
                    },null);
                }
            });
            tortano1ScoresButton.setEnabled(true);
        }else{
            tortano1ScoresButton.setEnabled(false);
        }
        // Tortano 2 needs both completeness checks to pass and exactly one Tortano already
        // present, which prevents a third round from being appended.
        if (ScoreUtils.isMitchellComplete() && ScoreUtils.isTortanoComplete() && Varie.getInstance().tortanoTurns!=null && Varie.getInstance().tortanoTurns.size()==1) {
            tortano2Button.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    if (Varie.getInstance().torneo.tCoppie())
                        generateTortanoPairs(view, "D2", "Tortano2");
                    if (Varie.getInstance().torneo.tSingoli())
                        chooseTortanoSinglesMethod(view, "D2", "Tortano2");
                }
            });
            tortano2Button.setEnabled(true);
        }else{
            tortano2Button.setEnabled(false);
        }
        if (Varie.getInstance().tortanoTurns!=null && Varie.getInstance().tortanoTurns.size()==2) {
            cancelTortano2Button.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(final View view){
                    ScoreUtils.showConfirm(view.getContext(),"Annullo il 2° Tortano ? (Bisognerà rigenerarli)", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            cancelLastTortanoTurn(view);
                        }
                    },null);
                }
            });
            cancelTortano2Button.setEnabled(true);
        }else{
            cancelTortano2Button.setEnabled(false);
        }
        if (Varie.getInstance().tortanoTurns!=null && Varie.getInstance().tortanoTurns.size()==2) {
            tortano2ScoresButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(final View view){
                    ScoreUtils.showConfirm(view.getContext(),"Genero casualmente i punteggi 2° Tortano ?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            generateTortanoScores(view,1);
                        }
                    },null);
                }
            });
            tortano2ScoresButton.setEnabled(true);
        }else{
            tortano2ScoresButton.setEnabled(false);
        }
        // Visibility follows the configured Tortano count independently of enablement: 0 hides
        // both rows, 1 hides only the second, 2 or more shows both.
        if (Varie.getInstance().torneo.turniTortano<1) {
            tortano1Button.setVisibility(View.GONE);
            cancelTortano1Button.setVisibility(View.GONE);
            tortano1ScoresButton.setVisibility(View.GONE);
        }else {
            tortano1Button.setVisibility(View.VISIBLE);
            cancelTortano1Button.setVisibility(View.VISIBLE);
            tortano1ScoresButton.setVisibility(View.VISIBLE);
        }
        if (Varie.getInstance().torneo.turniTortano<2) {
            tortano2Button.setVisibility(View.GONE);
            cancelTortano2Button.setVisibility(View.GONE);
            tortano2ScoresButton.setVisibility(View.GONE);
        }else {
            tortano2Button.setVisibility(View.VISIBLE);
            cancelTortano2Button.setVisibility(View.VISIBLE);
            tortano2ScoresButton.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Seats the ranked pairs two by two: ranks 1 and 2 at table 1, ranks 3 and 4 at table 2, and
     * so on, and each table takes its Girone from the higher-ranked pair. With 5 pairs, table 3
     * puts a placeholder pair against rank 5.
     */
    private void generateTortanoPairs(View ctrl, String id, String description){
        try {
            // The list is created before anything can fail, so the catch block can put null back
            // when no round was appended.
            if (Varie.getInstance().tortanoTurns==null)
                Varie.getInstance().tortanoTurns = new ArrayList<>();
            TurnoTortano turno = new TurnoTortano(id, description);

            // Entries are cast to GiocatoreCoppia, so this path works only for a pairs tournament.
            ArrayList<Giocatore> listaCoppieOrdinata = ScoreUtils.rankPlayers();

            int t=0;
            int tavolo=1;
            while(t<listaCoppieOrdinata.size()) {
                Tavolo tavoloPunti;
                char girone;
                // Only the last entry of an odd count lacks an opponent; it faces a new
                // placeholder pair marked Zoppo that takes the first slot.
                if (t+1 < listaCoppieOrdinata.size()){
                    GiocatoreCoppia g1 = (GiocatoreCoppia) listaCoppieOrdinata.get(t);
                    GiocatoreCoppia g2 = (GiocatoreCoppia) listaCoppieOrdinata.get(t+1);
                    tavoloPunti = new TavoloCoppie(tavolo, g1, g2);
                    girone = g1.Girone;
                }else{
                    GiocatoreCoppia g1 = new GiocatoreCoppia("***TAVOLO", "ZOPPO***");
                    g1.Zoppo=true;
                    tavoloPunti = new TavoloCoppie(tavolo, g1, (GiocatoreCoppia)listaCoppieOrdinata.get(t));
                    // The placeholder has no Girone of its own, so the table uses that of the real
                    // pair.
                    girone = listaCoppieOrdinata.get(t).Girone;
                }
                tavoloPunti.Girone=girone;
                turno.listaTavoli.add(tavoloPunti);
                // The index advances by two because every table consumes two entries, even the
                // placeholder table that consumes only one real pair before the loop ends.
                t=t+2;
                tavolo++;
            }
            // The round is appended only after every table is built, so a failure above leaves any
            // earlier Tortano untouched.
            Varie.getInstance().tortanoTurns.add(turno);
            ScoreUtils.showInfo(ctrl.getContext(),"Turno Tortano generato correttamente");
            ((ActivityPrincipale)getActivity()).SalvaTorneo();
        }catch(Exception ex){
            ScoreUtils.showWarning(ctrl.getContext(),"Errore: " + ex.getMessage());
            // After a failed first Tortano the list is empty, and resetting it to null keeps
            // updateButtonStates treating the Tortano as not generated; after a failed second
            // Tortano the first one stays.
            if (Varie.getInstance().tortanoTurns.isEmpty())
                Varie.getInstance().tortanoTurns=null;
        }
        updateButtonStates();
    }
    /**
     * Builds a singles Tortano in blocks of the four best players still unseated, passing ranks 1
     * and 3 of each block as the first two players and ranks 2 and 4 as the last two. It relies on
     * chooseTortanoSinglesMethod having created tortanoTurns, and size modulo 4 players end up at
     * single-player tables after the full ones.
     */
    private void generateTortanoSinglesSequential(View ctrl, String id, String description) {
        try {
            TurnoTortano turno = new TurnoTortano(id, description);

            ArrayList<Giocatore> listaGocatoriOrdinata = ScoreUtils.rankPlayers();

            //gestisco gli zoppi
            GiocatoreSingolo[] zoppi = new GiocatoreSingolo[listaGocatoriOrdinata.size() % 4];
            // The lowest-ranked entries are pulled off the tail one at a time, so zoppi[0] is the
            // last-ranked. With 10 players, ranks 10 and 9 sit out and ranks 1 to 8 fill two
            // tables.
            for (int i = 0; i < zoppi.length; i++) {
                zoppi[i] = (GiocatoreSingolo) listaGocatoriOrdinata.get(listaGocatoriOrdinata.size() - 1);
                listaGocatoriOrdinata.remove(listaGocatoriOrdinata.size() - 1);
            }
            if (listaGocatoriOrdinata.size() % 4!=0)
                throw new Exception("Errore conti sbagliati");
            int tavolo=1;
            //leggi i giocatori a 4 a 4
            Random rand = new Random();
            // Each pass uses the first four remaining entries, which are always the best-ranked
            // players still unseated.
            while (listaGocatoriOrdinata.size() > 0) {
                int g = listaGocatoriOrdinata.size() % 4;
                //il 1° gioca con il 3° contro il 2° con il 4°
                TavoloSingoli t = new TavoloSingoli(tavolo, (GiocatoreSingolo) listaGocatoriOrdinata.get(0),
                        (GiocatoreSingolo) listaGocatoriOrdinata.get(2), (GiocatoreSingolo) listaGocatoriOrdinata.get(1),
                        (GiocatoreSingolo) listaGocatoriOrdinata.get(3));
                turno.listaTavoli.add(t);

                // Removing from the highest index down keeps the remaining indices pointing at the
                // same players; removing index 0 first would shift the others left.
                listaGocatoriOrdinata.remove(3);
                listaGocatoriOrdinata.remove(2);
                listaGocatoriOrdinata.remove(1);
                listaGocatoriOrdinata.remove(0);
                tavolo++;
            }
            //ora creo i tavoli degli zoppi
            int t=0;
            // Each leftover player gets a table alone with three new placeholders flagged Zoppo;
            // numbering continues after the full tables, so the 10-player case adds tables 3 and
            // 4.
            while(t<zoppi.length){
                GiocatoreSingolo g1= zoppi[t];
                GiocatoreSingolo g2 = new GiocatoreSingolo("******");
                GiocatoreSingolo g3= new GiocatoreSingolo("*** TAVOLO");
                GiocatoreSingolo g4 = new GiocatoreSingolo("ZOPPO ***");
                g2.Zoppo=true;
                g3.Zoppo=true;
                g4.Zoppo=true;
                TavoloSingoli ts = new TavoloSingoli(tavolo, g1,g2,g3,g4);
                turno.listaTavoli.add(ts);
                t++;
                tavolo++;
            }
            // The round is appended only once complete, so an exception above leaves tortanoTurns
            // as it was apart from the empty-list reset in the catch.
            Varie.getInstance().tortanoTurns.add(turno);
            ScoreUtils.showInfo(ctrl.getContext(),"Turno Tortano generato correttamente");
            ((ActivityPrincipale)getActivity()).SalvaTorneo();
        }catch(Exception ex){
            ScoreUtils.showWarning(ctrl.getContext(),"Errore: " + ex.getMessage());
            if (Varie.getInstance().tortanoTurns.isEmpty())
                Varie.getInstance().tortanoTurns=null;
        }
        updateButtonStates();
    }

    /**
     * Pairs the top of the remaining ranking with its middle, recomputing the midpoint on every
     * pass over the shrinking list. With 8 players the first table gets ranks 1 and 5 as the first
     * two and 2 and 6 as the last two, which leaves 3, 4, 7, 8, so the second table gets 3 and 7
     * against 4 and 8.
     */
    private void generateTortanoSinglesMidpoint(View ctrl, String id, String description) {
        try {
            TurnoTortano turno = new TurnoTortano(id, description);

            ArrayList<Giocatore> listaGocatoriOrdinata = ScoreUtils.rankPlayers();

            //gestisco gli zoppi
            GiocatoreSingolo[] zoppi = new GiocatoreSingolo[listaGocatoriOrdinata.size() % 4];
            for (int i = 0; i < zoppi.length; i++) {
                zoppi[i] = (GiocatoreSingolo) listaGocatoriOrdinata.get(listaGocatoriOrdinata.size() - 1);
                listaGocatoriOrdinata.remove(listaGocatoriOrdinata.size() - 1);
            }
            if (listaGocatoriOrdinata.size() % 4!=0)
                throw new Exception("Errore conti sbagliati");
            int tavolo=1;
            //leggi i giocatori a 4 a 4
            Random rand = new Random();
            while (listaGocatoriOrdinata.size() > 0) {
                int g = listaGocatoriOrdinata.size();
                // The size is a multiple of four here, so g % 4 is 0 and meta is half the size;
                // with four players left meta is 2 and the seating matches the sequential method.
                int meta = (g - (g % 4)) / 2;
                //prendo il primo ne inserisco uno dopo la metà, estraggo il primo, il secondo lo inserisco dopo la prima metà e lo estraggo
                TavoloSingoli t = new TavoloSingoli(tavolo, (GiocatoreSingolo) listaGocatoriOrdinata.get(0),
                        (GiocatoreSingolo) listaGocatoriOrdinata.get(meta), (GiocatoreSingolo) listaGocatoriOrdinata.get(1),
                        (GiocatoreSingolo) listaGocatoriOrdinata.get(meta + 1));
                turno.listaTavoli.add(t);
                // Removal runs from meta+1 down to 0; meta is at least 2, so the four indices are
                // distinct and each removal leaves the lower ones in place.
                listaGocatoriOrdinata.remove(meta+1);
                listaGocatoriOrdinata.remove(meta);
                listaGocatoriOrdinata.remove(1);
                listaGocatoriOrdinata.remove(0);
                tavolo++;
            }
            //ora creo i tavoli degli zoppi
            int t=0;
            while(t<zoppi.length){
                GiocatoreSingolo g1= zoppi[t];
                GiocatoreSingolo g2 = new GiocatoreSingolo("******");
                GiocatoreSingolo g3= new GiocatoreSingolo("*** TAVOLO");
                GiocatoreSingolo g4 = new GiocatoreSingolo("ZOPPO ***");
                g2.Zoppo=true;
                g3.Zoppo=true;
                g4.Zoppo=true;
                TavoloSingoli ts = new TavoloSingoli(tavolo, g1,g2,g3,g4);
                turno.listaTavoli.add(ts);
                t++;
                tavolo++;
            }
            Varie.getInstance().tortanoTurns.add(turno);
            ScoreUtils.showInfo(ctrl.getContext(),"Turno Tortano generato correttamente");
            ((ActivityPrincipale)getActivity()).SalvaTorneo();
        }catch(Exception ex){
            ScoreUtils.showWarning(ctrl.getContext(),"Errore: " + ex.getMessage());
            if (Varie.getInstance().tortanoTurns.isEmpty())
                Varie.getInstance().tortanoTurns=null;
        }
        updateButtonStates();
    }
    /**
     * Pairs the best remaining player with the worst remaining one: with 8 players the first table
     * gets ranks 1 and 8 as the first two and 2 and 7 as the last two, and the second gets 3 and 6
     * against 4 and 5.
     */
    private void generateTortanoSinglesEndpoints(View ctrl, String id, String description){
        try {
            TurnoTortano turno = new TurnoTortano(id, description);

            ArrayList<Giocatore> listaGocatoriOrdinata = ScoreUtils.rankPlayers();

            //gestisco gli zoppi
            GiocatoreSingolo[] zoppi = new GiocatoreSingolo[listaGocatoriOrdinata.size() % 4];
            for (int i = 0; i < zoppi.length; i++) {
                zoppi[i] = (GiocatoreSingolo) listaGocatoriOrdinata.get(listaGocatoriOrdinata.size() - 1);
                listaGocatoriOrdinata.remove(listaGocatoriOrdinata.size() - 1);
            }
            if (listaGocatoriOrdinata.size() % 4!=0)
                throw new Exception("Errore conti sbagliati");
            int tavolo=1;
            //leggi i giocatori a 4 a 4
            Random rand = new Random();
            while (listaGocatoriOrdinata.size() > 0) {
                // g is a multiple of four at this point, so g % 4 is 0 and the two tail indices
                // reduce to g-1 and g-2, the last and second-last entries.
                int g = listaGocatoriOrdinata.size();
                //il primo gioca con l'ultimo, il secondo con il penultimo; poi li estraggo
                TavoloSingoli t = new TavoloSingoli(tavolo, (GiocatoreSingolo) listaGocatoriOrdinata.get(0),
                        (GiocatoreSingolo) listaGocatoriOrdinata.get(g - 1 - (g%4)), (GiocatoreSingolo) listaGocatoriOrdinata.get(1),
                        (GiocatoreSingolo) listaGocatoriOrdinata.get(g - 1 - ((g%4)+1)));
                turno.listaTavoli.add(t);
                // The tail entries are removed before indices 1 and 0; for g = 4 the order is 3,
                // 2, 1, 0, so no removal shifts a later one.
                listaGocatoriOrdinata.remove(g - 1 - (g%4));
                listaGocatoriOrdinata.remove(g - 1 - ((g%4)+1));
                listaGocatoriOrdinata.remove(1);
                listaGocatoriOrdinata.remove(0);
                tavolo++;
            }
            //ora creo i tavoli degli zoppi
            int t=0;
            while(t<zoppi.length){
                GiocatoreSingolo g1= zoppi[t];
                GiocatoreSingolo g2 = new GiocatoreSingolo("******");
                GiocatoreSingolo g3= new GiocatoreSingolo("*** TAVOLO");
                GiocatoreSingolo g4 = new GiocatoreSingolo("ZOPPO ***");
                g2.Zoppo=true;
                g3.Zoppo=true;
                g4.Zoppo=true;
                TavoloSingoli ts = new TavoloSingoli(tavolo, g1,g2,g3,g4);
                turno.listaTavoli.add(ts);
                t++;
                tavolo++;
            }
            Varie.getInstance().tortanoTurns.add(turno);
            ScoreUtils.showInfo(ctrl.getContext(),"Turno Tortano generato correttamente");
            ((ActivityPrincipale)getActivity()).SalvaTorneo();
        }catch(Exception ex){
            ScoreUtils.showWarning(ctrl.getContext(),"Errore: " + ex.getMessage());
            if (Varie.getInstance().tortanoTurns.isEmpty())
                Varie.getInstance().tortanoTurns=null;
        }
        updateButtonStates();
    }

    /**
     * Draws the four players of each table at random, so the ranking only decides who sits out:
     * the size modulo 4 lowest-ranked players still go to placeholder tables.
     */
    private void generateTortanoSinglesRandom(View ctrl, String id, String description){
        try {
            TurnoTortano turno = new TurnoTortano(id, description);

            ArrayList<Giocatore> listaGocatoriOrdinata = ScoreUtils.rankPlayers();

            //gestisco gli zoppi
            GiocatoreSingolo[] zoppi = new GiocatoreSingolo[listaGocatoriOrdinata.size() % 4];
            for (int i = 0; i < zoppi.length; i++) {
                zoppi[i] = (GiocatoreSingolo) listaGocatoriOrdinata.get(listaGocatoriOrdinata.size() - 1);
                listaGocatoriOrdinata.remove(listaGocatoriOrdinata.size() - 1);
            }
            if (listaGocatoriOrdinata.size() % 4!=0)
                throw new Exception("Errore conti sbagliati");
            int tavolo=1;
            //leggi i giocatori a 4 a 4
            Random rand = new Random();
            while (listaGocatoriOrdinata.size() > 0) {
                // Each drawn player is removed before the next draw, and each bound is read from
                // the reduced list, so a table draws from n, n-1, n-2 and n-3 entries in turn.
                int p1 = rand.nextInt(listaGocatoriOrdinata.size());
                GiocatoreSingolo g1 = (GiocatoreSingolo) listaGocatoriOrdinata.get(p1);
                listaGocatoriOrdinata.remove(g1);
                int p2 = rand.nextInt(listaGocatoriOrdinata.size());
                GiocatoreSingolo g2 = (GiocatoreSingolo) listaGocatoriOrdinata.get(p2);
                listaGocatoriOrdinata.remove(g2);
                int p3 = rand.nextInt(listaGocatoriOrdinata.size());
                GiocatoreSingolo g3 = (GiocatoreSingolo) listaGocatoriOrdinata.get(p3);
                listaGocatoriOrdinata.remove(g3);
                int p4 = rand.nextInt(listaGocatoriOrdinata.size());
                GiocatoreSingolo g4 = (GiocatoreSingolo) listaGocatoriOrdinata.get(p4);
                listaGocatoriOrdinata.remove(g4);
                // The players go in draw order, the first two drawn filling the first two
                // positions.
                TavoloSingoli t = new TavoloSingoli(tavolo, g1, g2, g3, g4);
                turno.listaTavoli.add(t);
                tavolo++;
            }
            //ora creo i tavoli degli zoppi
            int t=0;
            while(t<zoppi.length){
                GiocatoreSingolo g1= zoppi[t];
                GiocatoreSingolo g2 = new GiocatoreSingolo("******");
                GiocatoreSingolo g3= new GiocatoreSingolo("*** TAVOLO");
                GiocatoreSingolo g4 = new GiocatoreSingolo("ZOPPO ***");
                g2.Zoppo=true;
                g3.Zoppo=true;
                g4.Zoppo=true;
                TavoloSingoli ts = new TavoloSingoli(tavolo, g1,g2,g3,g4);
                turno.listaTavoli.add(ts);
                t++;
                tavolo++;
            }
            Varie.getInstance().tortanoTurns.add(turno);
            ScoreUtils.showInfo(ctrl.getContext(),"Turno Tortano generato correttamente");
            ((ActivityPrincipale)getActivity()).SalvaTorneo();
        }catch(Exception ex){
            ScoreUtils.showWarning(ctrl.getContext(),"Errore: " + ex.getMessage());
            if (Varie.getInstance().tortanoTurns.isEmpty())
                Varie.getInstance().tortanoTurns=null;
        }
        updateButtonStates();
    }
    /**
     * Asks which singles seeding to use and dispatches on the position of the chosen label: 0
     * sequential, 1 first with last, 2 first with middle, 3 random. The choice is read from the
     * static SceltaListaSingoli.scelta[0] when the dialog confirms, not from the which argument.
     */
    private void chooseTortanoSinglesMethod(final View ctrl, final String id, final String description){
        CharSequence[] ch = new CharSequence[4];
        ch[0]="Combina 1° con 3°; 2° con 4°; etc...";
        ch[1]="Combina 1° con Ultimo; 2° con Penultimo; etc...";
        ch[2]="Combina 1° con Metà classificato; 2° con Metà +1; etc...";
        ch[3]="Completamente Casuale";
        SceltaListaSingoli sl = new SceltaListaSingoli(ctrl.getContext(), "Seleziona il metodo", 2, ch, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int tipo=SceltaListaSingoli.scelta[0];
                // The list is created here because the four singles generators append to it
                // without creating it; each of them resets it to null when it is still empty after
                // a failure.
                if (Varie.getInstance().tortanoTurns==null)
                    Varie.getInstance().tortanoTurns = new ArrayList<>();
                if (tipo==3)
                    generateTortanoSinglesRandom(ctrl, id, description);
                if (tipo==2)
                    generateTortanoSinglesMidpoint(ctrl,id,description);
                if (tipo==1)
                    generateTortanoSinglesEndpoints(ctrl,id,description);
                if (tipo==0)
                    generateTortanoSinglesSequential(ctrl,id,description);
            }
        });
        sl.go();
    }
    /**
     * Adds ten test players named "Giocatore N", as pairs or singles by format, counting N up from
     * 1 and skipping any name EsisteGiocatore reports present. The loop ends only when ten were
     * really added, so if the first three names already exist it adds 4 to 13. Registration
     * positions are reassigned afterwards; no save happens here.
     */
    private void addPlayers(View ctrl) {
        int g=1;
        int i=0;
        do {
            Giocatore p=null;
            if (Varie.getInstance().torneo.tCoppie())
                p = new GiocatoreCoppia("Giocatore " + g + "","Giocatore " + g + "");
            else
                p = new GiocatoreSingolo("Giocatore " + g + "");
            if (!p.EsisteGiocatore(Varie.getInstance().giocatori)) {
                Varie.getInstance().giocatori.add(p);
                i++;
            }
            g++;
        }while (i<10);
        ScoreUtils.assignRegistrationPositions();
        ScoreUtils.showInfo(ctrl.getContext(), "Inscritti " + i + " giocatori");
        updateButtonStates();
    }

    /**
     * Builds the first pairs Mitchell round from a random draw or in registration order, then
     * derives the remaining rounds with rotateMitchellPairs. Validation has its own try so that a
     * refusal returns without touching mitchellTurns.
     */
    private void generateMitchellPairs(View ctrl, boolean casuale){
        try {
            if (Varie.getInstance().mitchellTurns!=null)
                throw new Exception("Turni già generati");
            if (Varie.getInstance().giocatori.size() < 2)
                throw new Exception("Minimo 2 giocatori");
        }catch(Exception ex){
            ScoreUtils.showWarning(ctrl.getContext(),"Errore: " + ex.getMessage());
            return;
        }
        try {
            // mitchellTurns is set before building so rotateMitchellPairs can read it; any
            // exception from here on resets it to null and discards partial rounds.
            Varie.getInstance().mitchellTurns = new ArrayList<>();
            TurnoMitchell turno = new TurnoMitchell("1","Mitchell 1");

            if (casuale) {
                Random rand = new Random();
                int i = 1;
                // Indices are drawn instead of players, so giocatori keeps its registration order.
                ArrayList<Integer> players = new ArrayList<Integer>();
                for (int g = 0; g < Varie.getInstance().giocatori.size(); g++) {
                    players.add(g);
                }
                // Two indices are drawn and removed per table; with 7 pairs three tables are
                // filled and one index remains for the placeholder table.
                while(players.size()>1){
                    int p = rand.nextInt(players.size());
                    GiocatoreCoppia FG = (GiocatoreCoppia) Varie.getInstance().giocatori.get(players.get(p));
                    players.remove(p);
                    p = rand.nextInt(players.size());
                    GiocatoreCoppia MG = (GiocatoreCoppia) Varie.getInstance().giocatori.get(players.get(p));
                    players.remove(p);
                    TavoloCoppie t = new TavoloCoppie(i, FG, MG);
                    turno.listaTavoli.add(t);
                    i++;
                }
                if (players.size()==1) {
                    // The odd pair out faces a placeholder pair named from the zoppo1 and zoppo2
                    // string resources, at the next table number i.
                    GiocatoreCoppia gzFG = new GiocatoreCoppia(getString(R.string.zoppo1), getString(R.string.zoppo2));
                    gzFG.Zoppo=true;
                    TavoloCoppie t = new TavoloCoppie(i, gzFG, (GiocatoreCoppia) Varie.getInstance().giocatori.get(players.get(0)));
                    turno.listaTavoli.add(t);
                }
            }else{
                int i=1;
                int t=0;
                // Registration order seats entries 0 and 1 at table 1, 2 and 3 at table 2, and so
                // on; an odd last entry meets a placeholder pair.
                while(t<Varie.getInstance().giocatori.size()) {
                    TavoloCoppie tavolo;
                    if (t+1<Varie.getInstance().giocatori.size()){
                        GiocatoreCoppia gfg1 = (GiocatoreCoppia) Varie.getInstance().giocatori.get(t);
                        GiocatoreCoppia gmg1;
                        gmg1 = (GiocatoreCoppia) Varie.getInstance().giocatori.get(t+1);
                        tavolo = new TavoloCoppie(i, gfg1, gmg1);
                    }else {
                        GiocatoreCoppia gzFG1 = new GiocatoreCoppia("***TAVOLO", "ZOPPO***");
                        gzFG1.Zoppo=true;
                        tavolo = new TavoloCoppie(i, gzFG1, (GiocatoreCoppia) Varie.getInstance().giocatori.get(t));
                    }
                    turno.listaTavoli.add(tavolo);
                    t=t+2;
                    i++;
                }
            }
            Varie.getInstance().mitchellTurns.add(turno);
            // Rotation must follow the append, because it builds each new round from the last one
            // in the list.
            rotateMitchellPairs();
            ScoreUtils.showInfo(ctrl.getContext(),"Turni generati correttamente");
            ((ActivityPrincipale)getActivity()).SalvaTorneo();
        } catch (Exception ex) {
            ScoreUtils.showWarning(ctrl.getContext(),"Errore: " + ex.getMessage());
            Varie.getInstance().mitchellTurns = null;
        }
        updateButtonStates();
    }

    /**
     * Uses fixed grids for 4 players with 3 rounds and 5 players with 3 or 5 rounds; any other
     * case runs up to 500 random schedules and keeps the one with fewest repeated partnerships,
     * breaking ties by fewest repeated oppositions. A refusal in the first try returns without
     * touching mitchellTurns.
     */
    private void generateMitchellSingles(View ctrl){
        try {
            if (Varie.getInstance().mitchellTurns!=null)
                throw new Exception("Turni già generati");
            if (Varie.getInstance().giocatori.size() < 4)
                throw new Exception("Minimo 4 giocatori");
        }catch(Exception ex){
            ScoreUtils.showWarning(ctrl.getContext(),"Errore: " + ex.getMessage());
            return;
        }
        try {

            boolean fatto=false;
            // Grid letters index giocatori from A; in this grid A holds the first seat every round
            // and the second seat goes to B, then C, then D.
            if (Varie.getInstance().giocatori.size()==4 && Varie.getInstance().torneo.turniMitchell==3){
                char mitchell[][] = {"ABCD".toCharArray(), "ACBD".toCharArray(), "ADBC".toCharArray()};
                buildMitchellFromGrid(mitchell,1);
                fatto=true;
            }
            if (!fatto && Varie.getInstance().giocatori.size()==5 && Varie.getInstance().torneo.turniMitchell==3){
                // With five letters per row the fifth player sits out at a placeholder table: E,
                // then D, then B.
                char mitchell[][] = {"ABCDE".toCharArray(), "ACBED".toCharArray(), "ADCEB".toCharArray()};
                buildMitchellFromGrid(mitchell,1);
                fatto=true;
            }
            if (!fatto && Varie.getInstance().giocatori.size()==5 && Varie.getInstance().torneo.turniMitchell==5){
                // Across these five rows the fifth column holds A, B, C, D and E in turn, so each
                // player sits out exactly once.
                char mitchell[][] = {"BECDA".toCharArray(), "CADEB".toCharArray(), "DBEAC".toCharArray(), "ECABD".toCharArray(), "ADBCE".toCharArray()};
                buildMitchellFromGrid(mitchell,1);
                fatto=true;
            }
            // Both counters stay 0 for the fixed grids, so their message carries no repetition
            // notice.
            int ripetizioniInsieme=0;
            int ripetizioniContro=0;
            if (!fatto) {
                //genera in maniera casuale
                int best1=Integer.MAX_VALUE;
                int best2=Integer.MAX_VALUE;
                ArrayList<TurnoMitchell> bestTurni = null;
                // Each attempt builds a full schedule, then r1 and r2 count the ordered pairs of
                // players who partnered or opposed more than once; each unordered pair is counted
                // twice, and a player paired with itself always counts 0.
                for (int t=0; t<500; t++) {
                    ArrayList<TurnoMitchell> turni = generateMitchellSinglesTurns();
                    int r1=0;
                    int r2=0;
                    for (Giocatore g1 : Varie.getInstance().giocatori)
                        for (Giocatore g2 : Varie.getInstance().giocatori) {
                            int c = countPartnerMeetings((GiocatoreSingolo) g1, (GiocatoreSingolo) g2, turni);
                            if (c>1)
                                r1++;
                            c = countOpponentMeetings((GiocatoreSingolo) g1, (GiocatoreSingolo) g2, turni);
                            if (c>1)
                                r2++;
                        }
                    // Selection is lexicographic: a lower r1 always wins, and an equal r1 wins
                    // only with a lower r2. The first attempt always beats the MAX_VALUE start, so
                    // bestTurni is never null after the loop.
                    if (r1==best1 && r2<best2) {
                        bestTurni = turni;
                        best1=r1;
                        best2=r2;
                    }
                    if (r1<best1) {
                        bestTurni = turni;
                        best1=r1;
                        best2=r2;
                    }
                    // A schedule with no repeats at all ends the search early.
                    if (best1==0 && best2==0)
                        break;

                }
                // The chosen schedule replaces mitchellTurns directly, and the best counts drive
                // the notices below.
                Varie.getInstance().mitchellTurns=bestTurni;
                ripetizioniInsieme=best1;
                ripetizioniContro=best2;
            }
            String message = "Turni generati correttamente.";
            if (ripetizioniInsieme > 0)
                message += "\n(Ci sono pochi giocatori qualcuno giocherà INSIEME più di una volta)";
            if (ripetizioniContro > 0)
                message += "\n(Ci sono pochi giocatori qualcuno giocherà CONTRO più di una volta)";
            ScoreUtils.showInfo(ctrl.getContext(),message);
            ((ActivityPrincipale)getActivity()).SalvaTorneo();
        }catch(Exception ex){
            ScoreUtils.showWarning(ctrl.getContext(),"Errore: " + ex.getMessage());
            Varie.getInstance().mitchellTurns=null;
        }
        updateButtonStates();
    }
    /**
     * Fills every table of the chosen Tortano, placeholder tables included, with random test
     * scores. Each raw score is nextInt(smazzate*500)+200, so 200 to smazzate*500+199 before
     * roundToFive; with smazzate 4 that is 200 to 2199. The M match score is the negated F one and
     * its calculated points are 20 minus the F ones, so each table's calculated points total 20.
     */
    private void generateTortanoScores(View ctrl, int indiceTortano){
        try{
            Random rand = new Random();
            for(Tavolo tavolo : Varie.getInstance().tortanoTurns.get(indiceTortano).listaTavoli){
                // A non-positive smazzate makes nextInt throw IllegalArgumentException, which the
                // catch shows as a warning.
                int scoreF = ScoreUtils.roundToFive(rand.nextInt(Varie.getInstance().torneo.smazzate*500) + 200);
                int scoreM = ScoreUtils.roundToFive(rand.nextInt(Varie.getInstance().torneo.smazzate*500) + 200);
                int matchF = scoreF-scoreM;
                int matchM = -matchF;
                int calcoloF = ScoreUtils.convertScore(matchF,matchM);
                int calcoloM = 20-calcoloF;
                tavolo.settaPunti(scoreF,matchF,calcoloF,scoreM,matchM,calcoloM);
            }
            ScoreUtils.showInfo(ctrl.getContext(),"Punteggi generati correttamente");
            ((ActivityPrincipale)getActivity()).SalvaTorneo();
        }catch(Exception ex){
            ScoreUtils.showWarning(ctrl.getContext(),ex.getMessage());
        }
        updateButtonStates();
    }

    /**
     * Applies the same random scoring to every table of every Mitchell round; the null check
     * refuses before anything is written.
     */
    private void generateMitchellScores(View ctrl){
        try{
            if (Varie.getInstance().mitchellTurns==null)
                throw new Exception("Turni Mitchell non generati");
            Random rand = new Random();
            for(TurnoMitchell turno : Varie.getInstance().mitchellTurns){
                for(Tavolo tavolo : turno.listaTavoli){
                    int scoreF = ScoreUtils.roundToFive(rand.nextInt(Varie.getInstance().torneo.smazzate*500) + 200);
                    int scoreM = ScoreUtils.roundToFive(rand.nextInt(Varie.getInstance().torneo.smazzate*500) + 200);
                    int matchF = scoreF-scoreM;
                    int matchM = -matchF;
                    int calcoloF = ScoreUtils.convertScore(matchF,matchM);
                    int calcoloM = 20-calcoloF;
                    tavolo.settaPunti(scoreF,matchF,calcoloF,scoreM,matchM,calcoloM);
                }
            }
            ScoreUtils.showInfo(ctrl.getContext(),"Punteggi generati correttamente");
            ((ActivityPrincipale)getActivity()).SalvaTorneo();
        }catch(Exception ex){
            ScoreUtils.showWarning(ctrl.getContext(),ex.getMessage());
        }
        updateButtonStates();
    }
    /**
     * Adds turniMitchell - 1 rounds, none when it is 1 or less, each built from the last round in
     * the list. The pair in the F seat of every table stays put while the M pairs move one table
     * up. With tables (F1,M1), (F2,M2), (F3,M3), round 2 is (F1,M3), (F2,M1), (F3,M2) and round 3
     * is (F1,M2), (F2,M3), (F3,M1); after as many rounds as tables the first seating comes back.
     */
    private void rotateMitchellPairs(){
        ArrayList<TurnoMitchell> mitchellList = Varie.getInstance().mitchellTurns;
        for (int m = 1; m < Varie.getInstance().torneo.turniMitchell; m++) {
            int idx1 = mitchellList.size();
            Turno m1 = mitchellList.get(idx1-1);

            // Ids continue the numbering: with one round present the new one is "2" and "Mitchell
            // 2".
            TurnoMitchell m2 = new TurnoMitchell("" + (idx1+1), "Mitchell "+(idx1+1) );
            GiocatoreCoppia f1 = ((TavoloCoppie) m1.listaTavoli.get(0)).CoppiaF;
            // Table 1 takes the M pair of the last table, which closes the cycle.
            GiocatoreCoppia m1m = ((TavoloCoppie) m1.listaTavoli.get(m1.listaTavoli.size()-1)).CoppiaM;
            TavoloCoppie t1 = new TavoloCoppie(1,f1,m1m);
            m2.listaTavoli.add(t1);
            int tavolo=2;
            int c=1;
            // Every later table keeps its own F pair and takes the M pair of the table before it.
            while(c<m1.listaTavoli.size()){
                GiocatoreCoppia fM2 = ((TavoloCoppie) m1.listaTavoli.get(c)).CoppiaF;
                GiocatoreCoppia mM2 = ((TavoloCoppie) m1.listaTavoli.get(c-1)).CoppiaM;
                TavoloCoppie t = new TavoloCoppie(tavolo,fM2,mM2);
                m2.listaTavoli.add(t);
                tavolo++;
                c=c+1;
            }
            mitchellList.add(m2);
        }
    }

    /**
     * Returns every registered player in random order by drawing one at a time from a copy, so
     * giocatori itself keeps its order. Each entry is cast to GiocatoreSingolo, so this serves the
     * singles path only.
     */
    private ArrayList<GiocatoreSingolo> shufflePlayers(){
        // Obtaining a shallow-copy clone
        ArrayList<Giocatore> listaGiocatoriCasuale = (ArrayList) Varie.getInstance().giocatori.clone();
        ArrayList<GiocatoreSingolo> listaOut = new ArrayList<GiocatoreSingolo>();

        Random rand = new Random();
        while (listaGiocatoriCasuale.size()>0){
            int r = rand.nextInt(listaGiocatoriCasuale.size());
            GiocatoreSingolo g =(GiocatoreSingolo) listaGiocatoriCasuale.get(r);
            listaOut.add(g);
            listaGiocatoriCasuale.remove(r);
        }
        return listaOut;
    }
    /**
     * Counts the tables, across all given rounds, where g1 and g2 fill the two F seats or the two
     * M seats in either order. Players are compared by reference, so freshly built placeholders
     * never match a registered player, and a null or empty round list gives 0.
     */
    private int countPartnerMeetings(GiocatoreSingolo g1, GiocatoreSingolo g2, ArrayList<TurnoMitchell> listaTurni){
        int c=0;
        if (listaTurni!=null && listaTurni.size()>0) {
            for (TurnoMitchell t : listaTurni)
                for (Tavolo tavolo : t.listaTavoli) {
                    TavoloSingoli ts = (TavoloSingoli) tavolo;
                    if (g1 == ts.CoppiaFg1 && g2 == ts.CoppiaFg2)
                        c++;
                    if (g1 == ts.CoppiaFg2 && g2 == ts.CoppiaFg1)
                        c++;
                    if (g1 == ts.CoppiaMg1 && g2 == ts.CoppiaMg2)
                        c++;
                    if (g1 == ts.CoppiaMg2 && g2 == ts.CoppiaMg1)
                        c++;
                }
        }
        return c;
    }
    /**
     * Counts the tables where one of the two players sits in an F seat and the other in an M seat;
     * for a single table at most one of the two checks can match.
     */
    private int countOpponentMeetings(GiocatoreSingolo g1, GiocatoreSingolo g2, ArrayList<TurnoMitchell> listaTurni){
        int c=0;
        if (listaTurni!=null && listaTurni.size()>0) {
            for (TurnoMitchell t : listaTurni)
                for (Tavolo tavolo : t.listaTavoli) {
                    TavoloSingoli ts = (TavoloSingoli) tavolo;
                    if (g1 == ts.CoppiaFg1 || g1 == ts.CoppiaFg2)
                        if (g2 == ts.CoppiaMg1 || g2 == ts.CoppiaMg2)
                            c++;
                    if (g1 == ts.CoppiaMg1 || g1 == ts.CoppiaMg2)
                        if (g2 == ts.CoppiaFg1 || g2 == ts.CoppiaFg2)
                            c++;
                }
        }
        return c;
    }

    /**
     * Picks the candidate who has partnered gm1 least often in the given rounds. Strict < keeps
     * the earliest candidate among ties, so the shuffled order of the list breaks ties, and an
     * empty list returns null.
     */
    private GiocatoreSingolo findLeastMetPlayer(
            GiocatoreSingolo gm1,
            ArrayList<GiocatoreSingolo> listaDisponibili,
            ArrayList<TurnoMitchell> listaTurni
    ) {

        int minimo = Integer.MAX_VALUE;
        GiocatoreSingolo migliore = null;
        for(GiocatoreSingolo p : listaDisponibili){
            int quanti = countPartnerMeetings(gm1,p,listaTurni);
            if (quanti<minimo) {
                minimo = quanti;
                migliore = p;
            }
        }
        return migliore;
    }

    /**
     * Scores each candidate by partnerships plus oppositions with both gm1 and gf1, so a meeting
     * in any role counts the same; ties keep the earliest candidate.
     */
    private GiocatoreSingolo findLeastMetThirdPlayer(
            GiocatoreSingolo gm1,
            GiocatoreSingolo gf1,
            ArrayList<GiocatoreSingolo> listaDisponibili,
            ArrayList<TurnoMitchell> listaTurni
    ) {
        int minimo = Integer.MAX_VALUE;
        GiocatoreSingolo migliore = null;
        for(GiocatoreSingolo p : listaDisponibili){
            int quanti1 = countPartnerMeetings(gm1,p,listaTurni);
            int quanti2 = countPartnerMeetings(gf1,p,listaTurni);
            int quanti3 = countOpponentMeetings(gm1,p,listaTurni);
            int quanti4 = countOpponentMeetings(gf1,p,listaTurni);
            int quanti = quanti1+quanti2+quanti3+quanti4;
            if (quanti<minimo) {
                minimo = quanti;
                migliore = p;
            }
        }
        return migliore;
    }
    /**
     * Works in two stages. The first argument is the player the result will sit beside, and only
     * candidates who partnered it the minimum number of times survive. Among those, the lowest sum
     * of partnerships with gf1 and gf2 and oppositions with gf1, gf2 and the first argument wins,
     * so avoiding a repeated partner always outweighs every other meeting.
     */
    private GiocatoreSingolo findLeastMetFourthPlayer(
            GiocatoreSingolo gm1,
            GiocatoreSingolo gf1,
            GiocatoreSingolo gf2,
            ArrayList<GiocatoreSingolo> listaDisponibili,
            ArrayList<TurnoMitchell> listaTurni
    ) {
        //individuo il minimo incontri con il primo partener
        int minimo = Integer.MAX_VALUE;
        for(GiocatoreSingolo p : listaDisponibili){
            int quantiPartner = countPartnerMeetings(gm1, p, listaTurni);
            if (quantiPartner<minimo)
                minimo=quantiPartner;
        }
        //creo la lista ristretta
        ArrayList<GiocatoreSingolo> listaRistretta = new ArrayList<GiocatoreSingolo>();
        for(GiocatoreSingolo p : listaDisponibili){
            int quantiPartner = countPartnerMeetings(gm1, p, listaTurni);
            if (quantiPartner==minimo)
                listaRistretta.add(p);
        }
        //trovo quello con meno incontri tra gli altri
        GiocatoreSingolo migliore = null;
        minimo = Integer.MAX_VALUE;
        for(GiocatoreSingolo p : listaRistretta){
            int quantif1 = countPartnerMeetings(gf2, p, listaTurni);
            int quantif2 = countPartnerMeetings(gf1, p, listaTurni);
            int quantiM1 = countOpponentMeetings(gf2, p, listaTurni);
            int quantiM2 = countOpponentMeetings(gf1, p, listaTurni);
            int quantiM3 = countOpponentMeetings(gm1, p, listaTurni);
            int tot = quantif1 + quantif2 + quantiM1 + quantiM2 + quantiM3;
            if (tot<minimo) {
                migliore = p;
                minimo = tot;
            }
        }
        return migliore;
    }
    /**
     * Relies on mitchellTurns being non-null, which the enabling condition of its button ensures;
     * setting it to null re-enables player and Mitchell generation.
     */
    private void cancelMitchellTurns(View ctrl){
        Varie.getInstance().mitchellTurns.clear();
        Varie.getInstance().mitchellTurns=null;
        ((ActivityPrincipale)getActivity()).SalvaTorneo();
        updateButtonStates();
    }
    /**
     * Drops the newest Tortano; an emptied list becomes null so updateButtonStates treats the
     * Tortano as not generated and offers Tortano 1 again.
     */
    private void cancelLastTortanoTurn(View ctrl){
        Varie.getInstance().tortanoTurns.remove(Varie.getInstance().tortanoTurns.size()-1);
        if (Varie.getInstance().tortanoTurns.size()==0)
            Varie.getInstance().tortanoTurns=null;
        ((ActivityPrincipale)getActivity()).SalvaTorneo();
        updateButtonStates();
    }

    /**
     * Builds one candidate schedule of turniMitchell rounds. Each round seats the next players in
     * the sit-out rotation at placeholder tables, then fills four-player tables greedily: a random
     * first player, its least-met partner, a least-met third, and a fourth chosen to partner the
     * third.
     */
    private ArrayList<TurnoMitchell> generateMitchellSinglesTurns(){
        ArrayList<TurnoMitchell> ret = new ArrayList<TurnoMitchell>();
        Random rand = new Random();
        // The remainder is 0 to 3, which fits the three-slot sit-out array.
        int zoppi = Varie.getInstance().giocatori.size() % 4;
        GiocatoreSingolo[] giocatoriZoppi = {null, null, null};
        // One shuffle fixes the sit-out order for the whole schedule, so sitting out rotates
        // instead of repeating.
        ArrayList<GiocatoreSingolo> listaGiocatoriCasuale = shufflePlayers();
        int indiceZoppo=0;

        for(int m=1; m<=Varie.getInstance().torneo.turniMitchell;m++) {
            ArrayList<GiocatoreSingolo> listaGM1 = shufflePlayers();
            // ZOPPI
            Arrays.fill(giocatoriZoppi, null);
            int n = 0;
            while (n < zoppi) {
                // The index wraps around the fixed order: with 10 players and 3 rounds, positions
                // 0 and 1 sit out first, then 2 and 3, then 4 and 5.
                if (indiceZoppo>=listaGiocatoriCasuale.size())
                    indiceZoppo=0;
                giocatoriZoppi[n] = listaGiocatoriCasuale.get(indiceZoppo++);
                // Within a round the sit-out players are distinct because at most three are taken
                // from at least four, so the rest is always a multiple of four and each table
                // below gets exactly four players.
                listaGM1.remove(giocatoriZoppi[n]);
                n++;
            }
            TurnoMitchell turno = new TurnoMitchell(""+m, "Mitchell " + m);
            int tavolo=1;
            while(listaGM1.size() > 0){
                // The history passed to the finders is ret, the earlier rounds of this same
                // attempt; the round under construction is not in it.
                GiocatoreSingolo gm1 = listaGM1.get(rand.nextInt(listaGM1.size()));
                listaGM1.remove(gm1);
                GiocatoreSingolo gf1 = findLeastMetPlayer(gm1,listaGM1, ret);
                listaGM1.remove(gf1);
                GiocatoreSingolo gm2 = findLeastMetThirdPlayer(gm1,gf1,listaGM1, ret);
                listaGM1.remove(gm2);
                // The third player goes first so the finder selects a partner for it, with the
                // first player passed as gf2 among the others to avoid.
                GiocatoreSingolo gf2 = findLeastMetFourthPlayer(gm2, gf1, gm1, listaGM1, ret);
                listaGM1.remove(gf2);
                TavoloSingoli tavoloSingoli = new TavoloSingoli(tavolo, gm1, gf1, gm2, gf2);
                turno.listaTavoli.add(tavoloSingoli);
                tavolo++;
            }
            // The real player who sits out goes first, followed by three new placeholders flagged
            // Zoppo.
            for(int i=0; i < zoppi; i++){
                GiocatoreSingolo gf1 = giocatoriZoppi[i];
                GiocatoreSingolo gf2 = new GiocatoreSingolo("******");
                GiocatoreSingolo gm1 = new GiocatoreSingolo("*** TAVOLO");
                GiocatoreSingolo gm2 = new GiocatoreSingolo("ZOPPO ***");
                gf2.Zoppo = true;
                gm1.Zoppo = true;
                gm2.Zoppo = true;
                turno.listaTavoli.add(new TavoloSingoli(tavolo, gf1, gf2, gm1, gm2));
                tavolo++;
            }

            ret.add(turno);
        }
        return ret;
    }

    /**
     * Turns a letter grid into Mitchell rounds: each row holds one table, letters index giocatori
     * from A, and tavoli rows make up one round. It replaces mitchellTurns outright.
     */
    private void buildMitchellFromGrid(char[][] GridTavoli, int tavoli) {
        int giri = GridTavoli.length;
        int sedie = GridTavoli[0].length;
        //trasformo in numerico
        int[][] MitchellTavoli = new int[giri][sedie];
        for (int y = 0; y < giri; y++)
            for (int x = 0; x < sedie; x++) {
                // Subtracting 65, the code of 'A', turns letters into zero-based player indices,
                // so 'C' becomes 2.
                MitchellTavoli[y][x] = GridTavoli[y][x]-65;
            }

        int g=0;
        Varie.getInstance().mitchellTurns = new ArrayList<>();
        ArrayList<Giocatore> listaGiocatori = Varie.getInstance().giocatori;
        int giro=0;
        while(g<giri) {
            TurnoMitchell turno = new TurnoMitchell("" + (giro + 1),"Mitchell " + (giro + 1));
            int tavolo = 1;
            for(int templ=0;templ<tavoli;templ++) {
                // Seats columns 0 to 3 of the row in order as the four players of the table.
                TavoloSingoli t = new TavoloSingoli(tavolo, (GiocatoreSingolo) listaGiocatori.get(MitchellTavoli[g + templ][0]),
                        (GiocatoreSingolo) listaGiocatori.get(MitchellTavoli[g + templ][1]),
                        (GiocatoreSingolo) listaGiocatori.get(MitchellTavoli[g + templ][2]),
                        (GiocatoreSingolo) listaGiocatori.get(MitchellTavoli[g + templ][3]));
                turno.listaTavoli.add(t);
                tavolo++;
                // With five seats per row the fifth letter sits out at a placeholder table
                // numbered after the round's last table; grids with four columns get none.
                if (sedie%4==1 && templ==(tavoli-1)){
                    //aggiungi zoppo
                    GiocatoreSingolo g1 = new GiocatoreSingolo("******");
                    GiocatoreSingolo g2 = new GiocatoreSingolo("*** TAVOLO");
                    GiocatoreSingolo g3 = new GiocatoreSingolo("ZOPPO ***");
                    g1.Zoppo = true;
                    g2.Zoppo = true;
                    g3.Zoppo = true;
                    TavoloSingoli tz = new TavoloSingoli(tavolo, (GiocatoreSingolo) listaGiocatori.get(MitchellTavoli[g + templ][4]), g1 ,g2 ,g3);
                    turno.listaTavoli.add(tz);
                    tavolo++;
                }
            }
            Varie.getInstance().mitchellTurns.add(turno);
            // Each round consumes tavoli rows, so with tavoli set to 1 the grid yields one round
            // per row.
            g = g+tavoli;
            giro++;
        }
    }

}
