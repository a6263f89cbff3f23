/*
 * Static helpers for a card-tournament app that compute standings and score conversions, show
 * alert dialogs, and run a score-entry dialog for one table of a turn. Most methods read the
 * shared Varie singleton: its player list, its Mitchell and Tortano turn lists and its torneo
 * settings. rankPlayers rebuilds each player's totals from the tables and sorts a copy of the
 * list. convertScore maps a match-point difference to victory points through one of the band
 * arrays. showScoreDialog chains text watchers that fill derived fields, then validates the input,
 * writes it into the table and saves; every dialog here is registered with Varie and unregistered
 * when dismissed.
 */
package app.print;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import it.dalnevia.dalnevia.ActivityPrincipale;
import it.dalnevia.dalnevia.Classi.Giocatore;
import it.dalnevia.dalnevia.Classi.GiocatoreCoppia;
import it.dalnevia.dalnevia.Classi.GiocatoreSingolo;
import it.dalnevia.dalnevia.Classi.Tavolo;
import it.dalnevia.dalnevia.Classi.TavoloCoppie;
import it.dalnevia.dalnevia.Classi.TavoloSingoli;
import it.dalnevia.dalnevia.Classi.Turno;
import it.dalnevia.dalnevia.Classi.TurnoTortano;
import it.dalnevia.dalnevia.Classi.TurnoMitchell;
import it.dalnevia.dalnevia.R;
import it.dalnevia.dalnevia.Varie;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Holds only static members; the band arrays are public and not final, so changing an entry
 * changes every later convertScore call.
 */
public class ScoreUtils {

    /**
     * Returns true as soon as one table's two victory points add up to something other than zero,
     * so a turn counts as having results once any table is scored. An empty table list gives
     * false. Example: a table scored 12 and 8 sums to 20 and ends the loop.
     */
    public static boolean hasVictoryPoints ( Turno turno ) {
        for ( int T = 0; T < turno.listaTavoli.size(); T++ ) {
            Tavolo tavoloT = turno.listaTavoli.get(T);
            if ( tavoloT.VictoryPointsM + tavoloT.VictoryPointsF != 0 ) {
                    return true;
            }
        }
        return false;

    }

    /**
     * Recomputes every player's totals in place and returns them ranked. Each player starts from
     * its DoteIniziale values and gains, for each Mitchell table and then each Tortano table, the
     * F-side or M-side points when it sits on that side. The casts to the pair or single classes
     * follow the tournament type in torneo. The player objects in Varie are modified, including
     * PosizioneInClassifica, while the order of Varie's own list is left as it was. A null player
     * list yields an empty list.
     */
    static public ArrayList<Giocatore> rankPlayers () {
        if ( Varie.getInstance().giocatori == null ) {
            return new ArrayList<>();
        }
        for ( Giocatore g : Varie.getInstance().giocatori ) {
            // Resetting to the starting values first is what makes repeated calls give the same
            // totals instead of adding the tables in again.
            g.TotalPoints = g.DoteInizialeTP;
            g.MatchPoints = g.DoteInizialeMP;
            g.VictoryPoints = g.DoteInizialeVP;
            // Mitchell turns leave the group at 'A'. Only Tortano tables overwrite it, with the
            // group of the player's table.
            g.Girone = 'A';
            // A null turn list simply adds nothing for that phase.
            if ( Varie.getInstance().mitchellTurns != null ) {
                for ( TurnoMitchell mT : Varie.getInstance().mitchellTurns ) {
                    for (int T = 0; T < mT.listaTavoli.size(); T++) {
                        if (Varie.getInstance().torneo.tCoppie()) {
                            // Matching is by object identity, so the player must be the same
                            // instance the table holds as CoppiaF or CoppiaM.
                            GiocatoreCoppia gC = (GiocatoreCoppia) g;
                            TavoloCoppie tC = (TavoloCoppie) mT.listaTavoli.get(T);
                            if (tC.CoppiaF == gC) {
                                gC.TotalPoints += tC.TotalPointsF;
                                gC.MatchPoints += tC.MatchPointsF;
                                gC.VictoryPoints += tC.VictoryPointsF;
                            }
                            if (tC.CoppiaM == gC) {
                                gC.TotalPoints += tC.TotalPointsM;
                                gC.MatchPoints += tC.MatchPointsM;
                                gC.VictoryPoints += tC.VictoryPointsM;
                            }
                        }
                        if (Varie.getInstance().torneo.tSingoli()) {
                            // With singles each side has two seats, so a player earns that side's
                            // points when sitting in either of them.
                            GiocatoreSingolo gS = (GiocatoreSingolo) g;
                            TavoloSingoli tS = (TavoloSingoli) mT.listaTavoli.get(T);
                            if (tS.CoppiaFg1 == gS || tS.CoppiaFg2 == gS) {
                                gS.TotalPoints += tS.TotalPointsF;
                                gS.MatchPoints += tS.MatchPointsF;
                                gS.VictoryPoints += tS.VictoryPointsF;
                            }
                            if (tS.CoppiaMg1 == gS || tS.CoppiaMg2 == gS) {
                                gS.TotalPoints += tS.TotalPointsM;
                                gS.MatchPoints += tS.MatchPointsM;
                                gS.VictoryPoints += tS.VictoryPointsM;
                            }
                        }
                    }
                }
            }
            // Tortano tables are summed after the Mitchell ones onto the same totals, so the
            // ranking covers both phases.
            if ( Varie.getInstance().tortanoTurns != null ) {
                for ( TurnoTortano dT : Varie.getInstance().tortanoTurns ) {
                    for (int T = 0; T < dT.listaTavoli.size(); T++) {
                        if (Varie.getInstance().torneo.tCoppie()) {
                            GiocatoreCoppia gC2 = (GiocatoreCoppia) g;
                            TavoloCoppie tC2 = (TavoloCoppie) dT.listaTavoli.get(T);
                            if (tC2.CoppiaF == gC2) {
                                gC2.TotalPoints += tC2.TotalPointsF;
                                gC2.MatchPoints += tC2.MatchPointsF;
                                gC2.VictoryPoints += tC2.VictoryPointsF;
                                // The group is taken from the table; if one player matches several
                                // Tortano tables, the last one in loop order decides.
                                gC2.Girone = tC2.Girone;
                            }
                            if (tC2.CoppiaM == gC2) {
                                gC2.TotalPoints += tC2.TotalPointsM;
                                gC2.MatchPoints += tC2.MatchPointsM;
                                gC2.VictoryPoints += tC2.VictoryPointsM;
                                gC2.Girone = tC2.Girone;
                            }
                        }
                        if (Varie.getInstance().torneo.tSingoli()) {
                            GiocatoreSingolo gSa = (GiocatoreSingolo) g;
                            TavoloSingoli tSa = (TavoloSingoli) dT.listaTavoli.get(T);
                            if (tSa.CoppiaFg1 == gSa || tSa.CoppiaFg2 == gSa) {
                                gSa.TotalPoints += tSa.TotalPointsF;
                                gSa.MatchPoints += tSa.MatchPointsF;
                                gSa.VictoryPoints += tSa.VictoryPointsF;
                            }
                            if (tSa.CoppiaMg1 == gSa || tSa.CoppiaMg2 == gSa) {
                                gSa.TotalPoints += tSa.TotalPointsM;
                                gSa.MatchPoints += tSa.MatchPointsM;
                                gSa.VictoryPoints += tSa.VictoryPointsM;
                            }
                        }
                    }
                }
            }
        }
        // clone gives a new list holding the same player objects, so sorting it leaves Varie's
        // list order untouched while the field updates above stay visible through both lists.
        @SuppressWarnings("unchecked")
        ArrayList<Giocatore> classificaGen = (ArrayList<Giocatore>) Varie.getInstance().giocatori.clone();
        // Order: group ascending, then victory, match and total points descending. Remaining ties
        // fall back to registration position from assignRegistrationPositions.
        Collections.sort(classificaGen, new Comparator<Giocatore>() {
            // Example: two group-A players tied on 30 victory points, with 40 and 25 match points,
            // sort the 40 first; a group-B player sorts after both whatever its points.
            public int compare(Giocatore g1, Giocatore g2) {
                if ( g1.Girone < g2.Girone ) {
                    return -1;
                } else if ( g1.Girone > g2.Girone ) {
                    return 1;
                }
                if ( g1.VictoryPoints != g2.VictoryPoints ) {
                    return g2.VictoryPoints - g1.VictoryPoints;
                }
                if ( g1.MatchPoints != g2.MatchPoints ) {
                    return g2.MatchPoints - g1.MatchPoints;
                }
                if ( g1.TotalPoints != g2.TotalPoints ) {
                    return g2.TotalPoints - g1.TotalPoints;
                }
                return g1.PosizioneIscritto - g2.PosizioneIscritto;
            }
        });

        // Positions are 1-based and follow the sorted order across all groups, so numbering does
        // not restart per group and tied players still get distinct consecutive positions.
        for (int G=0;G<classificaGen.size();G++) {
            Giocatore giocatorePos = classificaGen.get(G);
            giocatorePos.PosizioneInClassifica = G+1;
        }
        return classificaGen;
    }

    /**
     * Shows an alert with one OK button that simply closes it. The dialog is registered with Varie
     * after show and unregistered by its dismiss listener, so each registration is paired with a
     * removal.
     */
    static public void showWarning ( Context context , String testo ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Attenzione");
        builder.setMessage(testo);
        builder.setIcon(R.mipmap.ic_action_alert);
        builder.setNeutralButton("OK", null );

        AlertDialog dialogo = builder.create();
        dialogo.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Varie.getInstance().unregisterDialog((AlertDialog) dialog);
            }
        });
        dialogo.show();
        Varie.getInstance().registerDialog(dialogo);
    }

    /**
     * Same pattern as showWarning with an information title and icon; the call returns at once
     * without waiting for OK.
     */
    static public void showInfo ( Context context , String testo ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Informazione");
        builder.setMessage(testo);
        builder.setIcon(R.mipmap.ic_action_ok);
        builder.setNeutralButton( "OK"  , null );

        AlertDialog dialogo = builder.create();
        dialogo.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Varie.getInstance().unregisterDialog((AlertDialog) dialog);
            }
        });
        dialogo.show();
        Varie.getInstance().registerDialog(dialogo);
    }

    /**
     * Yes and No run the given listeners, which may be null; the platform dismisses the dialog
     * after either button, and the dismiss listener then unregisters it. The method returns before
     * the user answers, so work that depends on the answer belongs in ifYes or ifNo.
     */
    static public void showConfirm ( Context context , String testo , DialogInterface.OnClickListener ifYes , DialogInterface.OnClickListener ifNo ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Conferma ?");
        builder.setMessage(testo);
        builder.setIcon(R.mipmap.ic_action_ask);
        builder.setPositiveButton("SI", ifYes);
        builder.setNegativeButton("NO", ifNo );

        AlertDialog dialogo = builder.create();
        dialogo.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Varie.getInstance().unregisterDialog((AlertDialog) dialog);
            }
        });
        dialogo.show();
        Varie.getInstance().registerDialog(dialogo);
    }

    /**
     * Numbers players 1, 2, 3 and so on in their current list order, which rankPlayers uses as its
     * last tie-breaker. Calling it again after the list is reordered renumbers everyone; a null or
     * empty list is left alone.
     */
    static public void assignRegistrationPositions() {
        if ( Varie.getInstance().giocatori != null && Varie.getInstance().giocatori.size() > 0 ) {
            int posizionein = 1;
            for ( Giocatore gioc1 : Varie.getInstance().giocatori ) {
                gioc1.PosizioneIscritto = posizionein;
                posizionein++;
            }
        }
    }

    /**
     * A table with both victory points at 0 is treated as not yet played. With no Tortano turns the
     * result is false, not complete.
     */
    static public boolean isTortanoComplete () {
        if ( Varie.getInstance().tortanoTurns != null && Varie.getInstance().tortanoTurns.size() > 0 ) {
            boolean TortanoComplete = true;
            for ( TurnoTortano danT : Varie.getInstance().tortanoTurns ) {
                for ( Tavolo tavD : danT.listaTavoli ) {
                    // A table scored 20 to 0 still counts as played, since only both values at 0
                    // mark it unplayed.
                    if ( tavD.VictoryPointsF == 0 && tavD.VictoryPointsM == 0 ) {
                        TortanoComplete = false;
                    }
                }
            }
            return TortanoComplete;
        } else {
            return false;
        }
    }

    /**
     * Same rule as isTortanoComplete, applied to the Mitchell turns.
     */
    static public boolean isMitchellComplete() {
        if ( Varie.getInstance().mitchellTurns != null && Varie.getInstance().mitchellTurns.size() > 0 ) {
            boolean MitchellComplete = true;
            for ( TurnoMitchell mitT : Varie.getInstance().mitchellTurns ) {
                for ( Tavolo tavD : mitT.listaTavoli ) {
                    if ( tavD.VictoryPointsF == 0 && tavD.VictoryPointsM == 0 ) {
                        MitchellComplete = false;
                    }
                }
            }
            return MitchellComplete;
        } else {
            return false;
        }
    }

    /**
     * Each band array holds ten inclusive low and high pairs in ascending order, and convertScore
     * reads pair k from indexes 2k and 2k+1. This one serves every two-smazzate tournament
     * whatever TablellaConversione is. Example: a difference of 300 falls in 205..300, pair 3,
     * worth 13 or 7.
     */
    static public int[] bandsTwoSmazzate = {  0, 40,   45, 120, 125,200,
                                               205 ,300, 305 ,400, 405 ,500,
                                               505,620,625,740,745,870,
                                               875,1000};
    /**
     * Used for three smazzate when TablellaConversione is 0; the pair at indexes 8 and 9,
     * 355..500, gives 14 or 6.
     */
    static public int[] bandsThreeSmazzateTable0={0,50,55,150,155,250,
                                               255,350,355,500,505,650,
                                               655,800,805,1000,1005,1250,
                                               1255,1500};
    /**
     * Used for three smazzate when TablellaConversione is 1. Its first band is wider than table
     * 0's, so a difference of 100 gives 10 here but 11 under table 0.
     */
    static public int[] bandsThreeSmazzateTable1={0,100,105,200,205,300,
                                                305,450,455,600,605,800,
                                                805,1000,1005,1250,1255,1500,
                                                1505,1800};
    /**
     * Used for four smazzate when TablellaConversione is 0; a difference above 2000 gets the final
     * 20 or 0.
     */
    static public int[] bandsFourSmazzateTable0={0,100,105,300,305,500,
                                               505,700,705,900,905,1100,
                                               1105,1300,1305,1500,1505,1700,
                                               1705,2000};
    /**
     * Used for four smazzate when TablellaConversione is 1; its last band ends at 2300.
     */
    static public int[] bandsFourSmazzateTable1={0,150,155,350,355,550,
                                               555,750,755,950,955,1200,
                                               1205,1450,1455,1700,1705,2000,
                                               2005,2300};

    /**
     * Replaces the file's whole contents with the string, creating the file if needed, using
     * FileWriter's default charset.
     */
    static public void writeFile ( File toFile, String aString ) throws IOException {
        FileWriter fOut = new FileWriter(toFile);
        fOut.write( aString );
        fOut.close();
    }

    /**
     * Reads the file line by line and joins the lines with no separator, since readLine strips
     * line endings; a file with lines a and b comes back as ab.
     */
    static public String readFile(File fromFile) throws IOException {
        StringBuilder str = new StringBuilder();
        BufferedReader reader = new BufferedReader(new FileReader(fromFile));
        String line;
        while ((line = reader.readLine()) != null ) {
            str.append(line);
        }
        reader.close();
        return str.toString();
    }

    /**
     * Converts one side's match-point difference into victory points on a 0..20 scale centred on
     * 10, choosing the band array from torneo.smazzate and TablellaConversione. The watchers in
     * showScoreDialog pass the side's own value first and its negated opposite second.
     */
    static public int convertScore (int PuntiPropri, int PuntiAvversari ) {
        if ( Varie.getInstance().torneo == null ) {
            return 10 ;
        }
        int[] bandeSpecial = null;
        // Two smazzate pick their array here; the TablellaConversione checks below act only on 3
        // and 4, so they never replace it.
        if ( Varie.getInstance().torneo.smazzate == 2 ) {
            bandeSpecial = bandsTwoSmazzate;
        }
        if ( Varie.getInstance().torneo.TablellaConversione == 0 ) {
            if ( Varie.getInstance().torneo.smazzate == 3 ) {
                bandeSpecial = bandsThreeSmazzateTable0;
            }
            if ( Varie.getInstance().torneo.smazzate == 4 ) {
                bandeSpecial = bandsFourSmazzateTable0;
            }
        }
        if ( Varie.getInstance().torneo.TablellaConversione == 1 ) {
            if ( Varie.getInstance().torneo.smazzate == 3 ) {
                bandeSpecial = bandsThreeSmazzateTable1;
            }
            if ( Varie.getInstance().torneo.smazzate == 4 ) {
                bandeSpecial = bandsFourSmazzateTable1;
            }
         }

        // Reached for a smazzate count other than 2, 3 or 4, or for 3 or 4 with a
        // TablellaConversione other than 0 and 1; both sides then get the neutral 10.
        if ( bandeSpecial == null) {
            return 10;
        }
        // Ties count as positive. Only PuntiPropri's size picks the band, and the side is taken
        // from comparing the two values.
        boolean Positivo = PuntiPropri >= PuntiAvversari;
        int DifferenzaPunti = Math.abs(PuntiPropri);

        // Band k covers indexes 2k and 2k+1 and gives 10+k to the side ahead and 10-k to the
        // other. Example with two smazzate: PuntiPropri 130, PuntiAvversari -130 falls in
        // 125..200, so the result is 12; swapped, it is 8.
        if ( DifferenzaPunti >= bandeSpecial[0] && DifferenzaPunti <= bandeSpecial[1] ) {
            return 10;
        }
        if ( DifferenzaPunti >= bandeSpecial[2] && DifferenzaPunti <= bandeSpecial[3] ) {
            return Positivo ? 11 : 9;
        }
        if ( DifferenzaPunti >= bandeSpecial[4] && DifferenzaPunti <= bandeSpecial[5] ) {
            return Positivo ? 12 : 8;
        }
        if ( DifferenzaPunti >= bandeSpecial[6] && DifferenzaPunti <= bandeSpecial[7] ) {
            return Positivo ? 13 : 7;
        }
        if ( DifferenzaPunti >= bandeSpecial[8] && DifferenzaPunti <= bandeSpecial[9] ) {
            return Positivo ? 14 : 6;
        }
        if ( DifferenzaPunti >= bandeSpecial[10] && DifferenzaPunti <= bandeSpecial[11] ) {
            return Positivo ? 15 : 5;
        }
        if ( DifferenzaPunti >= bandeSpecial[12] && DifferenzaPunti <= bandeSpecial[13] ) {
            return Positivo ? 16 : 4;
        }
        if ( DifferenzaPunti >= bandeSpecial[14] && DifferenzaPunti <= bandeSpecial[15] ) {
            return Positivo ? 17 : 3;
        }
        if ( DifferenzaPunti >= bandeSpecial[16] && DifferenzaPunti <= bandeSpecial[17] ) {
            return Positivo ? 18 : 2;
        }
        if ( DifferenzaPunti >= bandeSpecial[18] && DifferenzaPunti <= bandeSpecial[19] ) {
            return Positivo ? 19:1;
        }
        // Above the last band's high value the result is the maximum: with two smazzate, 1100
        // against -1100 gives 20, and -1100 against 1100 gives 0.
        return Positivo ? 20:0;
    }

    /**
     * Deletes children before their parent because File.delete only removes a directory once it is
     * empty. Only the top-level delete decides the return value; results for children are not
     * reported on their own.
     */
    static public boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        return fileOrDirectory.delete();
    }


    /**
     * Builds and shows the score-entry dialog for a table of the given turn. Quale above 0 edits
     * that table with its number locked; otherwise the user types the table number. Watchers keep
     * the paired fields consistent while typing, and the OK button validates every field, stores
     * the points with settaPunti, clears move marks, saves through ActivityPrincipale and
     * refreshes arrAdapter. context must be an ActivityPrincipale, since the save step casts it.
     */
    static public void showScoreDialog ( View view, Activity context, ArrayAdapter<?> arrAdapter, int Quale, Turno turno ){
        LayoutInflater inflater = context.getLayoutInflater();
        final View dialoglayout = inflater.inflate(R.layout.dialog_punteggio, null);

        final EditText dialogT = (EditText) dialoglayout.findViewById( R.id.dialogPunteggioTavolo );
        final EditText dialogTPA = (EditText) dialoglayout.findViewById( R.id.dialogPunteggioTPF );
        final EditText dialogTPB = (EditText) dialoglayout.findViewById( R.id.dialogPunteggioTPM );
        final EditText dialogMPA = (EditText) dialoglayout.findViewById( R.id.dialogPunteggioMPF );
        final EditText dialogMPB = (EditText) dialoglayout.findViewById( R.id.dialogPunteggioMPM );
        final EditText dialogVPA = (EditText) dialoglayout.findViewById( R.id.dialogPunteggioVPF );
        final EditText dialogVPB = (EditText) dialoglayout.findViewById( R.id.dialogPunteggioVPM );
        final TextView dialogCFA = (TextView) dialoglayout.findViewById( R.id.dialogPunteggioMostraCF1 );
        final TextView dialogCFB = (TextView) dialoglayout.findViewById( R.id.dialogPunteggioMostraCF2 );
        final TextView dialogCMA = (TextView) dialoglayout.findViewById( R.id.dialogPunteggioMostraCM1 );
        final TextView dialogCMB = (TextView) dialoglayout.findViewById( R.id.dialogPunteggioMostraCM2 );
        final TextView dialogVPHint = (TextView) dialoglayout.findViewById( R.id.dialogPunteggioHintVP );

        // With automatic conversion the victory points come from convertScore, so the hint about
        // typing them is hidden.
        if ( Varie.getInstance().usaConversione ) {
            dialogVPHint.setVisibility(View.GONE);
        }

        if ( Quale > 0 ) {
            Tavolo tavoloSel = turno.GetTavolo(Quale);
            dialogT.setText(String.valueOf(Quale));
            dialogT.setEnabled(false);
            dialogCFA.setText(tavoloSel.CoppiaFissaA());
            dialogCFB.setText(tavoloSel.CoppiaFissaB());
            dialogCMA.setText(tavoloSel.CoppiaMobileA());
            dialogCMB.setText(tavoloSel.CoppiaMobileB());

            // Fields are prefilled only when some stored value is nonzero, so a table still at all
            // zeros opens with empty fields rather than zeros. These setText calls run before any
            // watcher is attached below, so stored values appear as saved and are not recomputed.
            if ( tavoloSel.TotalPointsF != 0 || tavoloSel.TotalPointsM != 0 || tavoloSel.MatchPointsF != 0 || tavoloSel.MatchPointsM != 0 || tavoloSel.VictoryPointsF != 0 || tavoloSel.VictoryPointsM != 0) {
                dialogTPA.setText(String.valueOf(tavoloSel.TotalPointsF));
                dialogTPB.setText(String.valueOf(tavoloSel.TotalPointsM));
                dialogMPA.setText(String.valueOf(tavoloSel.MatchPointsF));
                dialogMPB.setText(String.valueOf(tavoloSel.MatchPointsM));
                dialogVPA.setText(String.valueOf(tavoloSel.VictoryPointsF));
                dialogVPB.setText(String.valueOf(tavoloSel.VictoryPointsM));
            }
            // Focus goes to the first visible score field, total points when that field is shown.
            if ( dialogTPA.getVisibility() == View.VISIBLE ) {
                dialogTPA.requestFocus();
            } else if (dialogMPA.getVisibility() == View.VISIBLE){
                dialogMPA.requestFocus();
            } else {
                dialogVPA.requestFocus();
            }
        } else {
            dialogT.requestFocus();
            dialogT.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    // -1 stays when the text is empty or not a number, which takes the else branch
                    // and clears the pair labels.
                    int Tavolo = -1;
                    try {
                        Tavolo = Integer.parseInt(s.toString());
                    } catch (Exception ignored) { }
                    // Table numbers are 1-based, hence the index Tavolo - 1; typing 3 with five
                    // tables shows the pairs of the third table.
                    if (Tavolo > 0 && Tavolo <= turno.listaTavoli.size()) {

                        dialogCFA.setText(turno.listaTavoli.get(Tavolo - 1).CoppiaFissaA());
                        dialogCFB.setText(turno.listaTavoli.get(Tavolo - 1).CoppiaFissaB());
                        dialogCMA.setText(turno.listaTavoli.get(Tavolo - 1).CoppiaMobileA());
                        dialogCMB.setText(turno.listaTavoli.get(Tavolo - 1).CoppiaMobileB());
                    } else {
                        dialogCFA.setText("");
                        dialogCFB.setText("");
                        dialogCMA.setText("");
                        dialogCMB.setText("");
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
            });

        } // Quale

        // Writing MPA here fires MPA's own watcher, which then fills MPB and, with usaConversione,
        // VPA. So typing a total can fill every field below it. Any parse failure, such as an empty
        // TPB, leaves the other fields as they are.
        dialogTPA.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    int valoreTPA = Integer.parseInt(dialogTPA.getText().toString());
                    int valoreTPB = Integer.parseInt(dialogTPB.getText().toString());
                    // Both totals must be present and nonzero. Example: TPA 130 and TPB 90 write
                    // 40 to MPA, whose watcher then sets MPB to -40.
                    if (valoreTPA != 0 && valoreTPB != 0) {
                        int diffVal = valoreTPA - valoreTPB;
                         dialogMPA.setText(String.valueOf(diffVal));
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        dialogTPB.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    int valoreTPA = Integer.parseInt(dialogTPA.getText().toString());
                    int valoreTPB = Integer.parseInt(dialogTPB.getText().toString());
                    if (valoreTPA != 0 && valoreTPB != 0) {
                        // Mirror of the TPA watcher: TPB 90 and TPA 130 write -40 to MPB, whose
                        // watcher sets MPA to 40 and, with conversion, fills VPB.
                        int diffVal = valoreTPB - valoreTPA;
                        dialogMPB.setText(String.valueOf(diffVal));
                    }
                } catch (Exception ignored) {}
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        dialogMPA.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // A tag on this field means the MPB watcher is writing it, so returning here stops
                // the two watchers from bouncing edits back and forth without end.
                if ( dialogMPA.getTag() != null ) {
                    return;
                }
                // Tagging MPB before writing it makes MPB's watcher skip this change. The tag is
                // cleared at the end even after a parse failure, because the catch does not
                // rethrow.
                dialogMPB.setTag(true);
                try {
                    if (dialogMPA.getText().toString().length() > 0) {
                        int MPA = Integer.parseInt(dialogMPA.getText().toString());
                        int MPB = -MPA;
                        dialogMPB.setText(String.valueOf(MPB));
                        // Victory points are filled in automatically only with usaConversione;
                        // otherwise they are typed by hand.
                        if ( Varie.getInstance().usaConversione ) {
                            // Writing VPA triggers VPA's watcher, which fills VPB with the
                            // complement to 20. Example with two smazzate: MPA 130 gives VPA 12
                            // and then VPB 8.
                            dialogVPA.setText(String.valueOf(convertScore(MPA , MPB)));
                        }
                    } else {
                        dialogMPB.setText("");
                    }
                } catch (Exception ignored) {
                    dialogMPB.setText("");
                }
                dialogMPB.setTag(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        dialogMPB.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Same guard and chain as the MPA watcher with the sides swapped; here conversion
                // fills VPB, whose watcher then sets VPA.
                if ( dialogMPB.getTag() != null ) {
                    return;
                }
                dialogMPA.setTag(true);
                try {
                    if (dialogMPB.getText().toString().length() > 0) {
                        int MPB = Integer.parseInt(dialogMPB.getText().toString());
                        // Example with two smazzate: MPB -40 sets MPA to 40 and VPB to 10, since
                        // 40 lies in the first band.
                        int MPA = -MPB;
                        dialogMPA.setText(String.valueOf(MPA));
                        if ( Varie.getInstance().usaConversione ) {
                            dialogVPB.setText(String.valueOf(convertScore( MPB , MPA )));
                        }
                    } else {
                        dialogMPA.setText("");
                    }
                } catch (Exception ignored) {
                    dialogMPA.setText("");
                }
                dialogMPA.setTag(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        dialogVPA.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if ( dialogVPA.getTag() != null ) {
                    return;
                }
                // Same tag guard as the match-point watchers, so writing VPB here does not write
                // back into VPA.
                dialogVPB.setTag(true);
                try {
                    if (dialogVPA.getText().toString().length() > 0) {
                        int VPA = Integer.parseInt(dialogVPA.getText().toString());
                        // Values up to 20 get their complement and anything larger sets VPB to 0.
                        // Example: VPA 14 gives VPB 6, and VPA 25 gives 0.
                        if ( VPA <= 20 ) {
                            int VPB = 20 - VPA;
                            dialogVPB.setText(String.valueOf(VPB));
                        } else {
                            dialogVPB.setText("0");
                        }
                    } else {
                        dialogVPB.setText("");
                    }
                } catch (Exception ignored) {
                    dialogVPB.setText("");
                }
                dialogVPB.setTag(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        dialogVPB.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Mirror of the VPA watcher, guarded by VPB's own tag.
                if ( dialogVPB.getTag() != null ) {
                    return;
                }
                dialogVPA.setTag(true);
                try {
                    if (dialogVPB.getText().toString().length() > 0) {
                        int VPB = Integer.parseInt(dialogVPB.getText().toString());
                        if ( VPB <= 20 ) {
                            int VPA = 20 - VPB;
                            dialogVPA.setText(String.valueOf(VPA));
                        } else {
                            dialogVPA.setText("0");
                        }
                    } else {
                        dialogVPA.setText("");
                    }
                } catch (Exception ignored) {
                    dialogVPA.setText("");
                }
                dialogVPA.setTag(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });


        // Both buttons get null listeners here; the positive one is rebound in onShow so it can
        // keep the dialog open on bad input.
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setView(dialoglayout);
        builder.setNegativeButton("Annulla", null);
        builder.setPositiveButton("OK", null);
        builder.setCancelable(true);
        AlertDialog AlertPunteggio = builder.create();
        // Asks for the soft keyboard to appear with the dialog, since the first action is typing
        // into a field.
        AlertPunteggio.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        AlertPunteggio.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Varie.getInstance().unregisterDialog((AlertDialog) dialog);
            }
        });
        AlertPunteggio.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                // The button exists only once the dialog is shown, which is why its listener is
                // set here. Replacing it removes the automatic dismiss, so dismiss is called
                // explicitly after a successful save.
                Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // erroreIn tracks the field being checked, so any exception, including a
                        // NumberFormatException from parseInt, marks that field with the message
                        // and keeps the dialog open.
                        EditText erroreIn = null;
                        try {
                            erroreIn = dialogT;
                            int TavoloSelezionato;
                            if (erroreIn.getText().toString().length() > 0) {
                                TavoloSelezionato = Integer.parseInt(erroreIn.getText().toString());
                            } else {
                                throw new Exception("Inserire il tavolo");
                            }
                            if (TavoloSelezionato <= 0 || TavoloSelezionato > turno.listaTavoli.size()) {
                                throw new Exception("Tavolo tra 1 e " + turno.listaTavoli.size());
                            }

                            // Empty score fields count as 0; only the table number is required.
                            erroreIn = dialogTPA;
                            int TPA = 0;
                            if (erroreIn.getText().toString().length() > 0) {
                                TPA = Integer.parseInt(erroreIn.getText().toString());
                            }
                            // Java's % keeps the sign, so -35 % 5 is 0 and negative multiples of 5
                            // pass as well.
                            if ((TPA % 5) != 0) {
                                throw new Exception("Multiplo di 5");
                            }
                            erroreIn = dialogTPB;
                            int TPB = 0;
                            if ( erroreIn.getText().toString().length() > 0 ) {
                                TPB = Integer.parseInt(erroreIn.getText().toString());
                            }
                            if ((TPB % 5) != 0) {
                                throw new Exception("Multiplo di 5");
                            }

                            erroreIn = dialogMPA;
                            int MPA = 0;
                            if (erroreIn.getText().toString().length() > 0) {
                                MPA = Integer.parseInt(erroreIn.getText().toString());
                            }
                            if ((MPA % 5) != 0) {
                                throw new Exception("Multiplo di 5");
                            }
                            erroreIn = dialogMPB;
                            int MPB = 0;
                            if (erroreIn.getText().toString().length() > 0) {
                                MPB = Integer.parseInt(erroreIn.getText().toString());
                            }
                            if ((MPB % 5) != 0) {
                                throw new Exception("Multiplo di 5");
                            }
                            // MPA 40 with MPB -40 passes; 40 with 35 fails.
                            if ((Math.abs(MPA) != Math.abs(MPB))) {
                                throw new Exception("Valori simmetrici");
                            }
                            erroreIn = dialogVPA;
                            int VPA = 0;
                            if (erroreIn.getText().toString().length() > 0) {
                                VPA = Integer.parseInt(erroreIn.getText().toString());
                            }
                            if (VPA < 0 || VPA > 20) {
                                throw new Exception("Tra 0 e 20");
                            }
                            erroreIn = dialogVPB;
                            int VPB = 0;
                            if (erroreIn.getText().toString().length() > 0) {
                                VPB = Integer.parseInt(erroreIn.getText().toString());
                            }
                            if (VPB < 0 || VPB > 20) {
                                throw new Exception("Tra 0 e 20");
                            }
                            // Example: 12 and 8 pass, while 12 and 12 fail here even though each
                            // is within range.
                            if ((VPA + VPB != 20)) {
                                throw new Exception("Somma VP = 20");
                            }

                            // Points are stored only after every check has passed, so a rejected
                            // entry leaves the table unchanged.
                            turno.GetTavolo(TavoloSelezionato).settaPunti(TPA, MPA, VPA, TPB, MPB, VPB);

                            // reset spostamenti se assegnati
                            if ( Varie.getInstance().torneo.tCoppie()) {
                                for (Tavolo tav : turno.listaTavoli) {
                                    TavoloCoppie tavCop = (TavoloCoppie) tav;
                                    tavCop.CoppiaSegnataPerSpostare = null;
                                }
                            }
                            if ( Varie.getInstance().torneo.tSingoli()) {
                                for (Tavolo tav : turno.listaTavoli) {
                                    TavoloSingoli tavSing = (TavoloSingoli) tav;
                                    tavSing.SingoloSegnatoPerSpostare = null;
                                }
                            }

                            ((ActivityPrincipale) context).SalvaTorneo();

                            arrAdapter.notifyDataSetChanged();

                        } catch (Exception e) {
                            erroreIn.selectAll();
                            erroreIn.setError(e.getMessage());
                            return;
                        }
                        // Reached only when no exception occurred, so invalid input never closes
                        // the dialog.
                        dialog.dismiss();
                    }

                });
            }
        });

        // Registered before show, unlike the simple dialogs; the dismiss listener removes it in
        // both cases.
        Varie.getInstance().registerDialog(AlertPunteggio);
        AlertPunteggio.show();
    }

    /**
     * Returns the first table whose Selezionato flag is set, or null for a null or empty list or
     * when none is selected.
     */
    static public Tavolo findSelectedTable ( ArrayList<Tavolo> listaTavoli ) {
        if ( listaTavoli != null && listaTavoli.size() > 0 ) {
            for ( Tavolo tav : listaTavoli ) {
                if ( tav.Selezionato == true ) {
                    return tav;
                }
            }
        }
        return null;
    }

    /**
     * Rounds to the nearest multiple of 5. An int divided by 5 leaves a fraction of .0, .2, .4, .6
     * or .8, never .5, so no ties arise: 12 gives 10, 13 gives 15 and -13 gives -15.
     */
    static public int roundToFive ( int InputVal ) {
        return Math.round (InputVal / 5f ) * 5;
    }

    /**
     * Writes a debug-level entry to the Android log under the fixed tag DalneVia.
     */
    static public void logDebug ( String theLog ) {
        Log.d ( "DalneVia" , theLog );
    }

}
