/*
 * Turns a TurnoTortano, assigned to the public turno field before the view is built, into a list
 * of tables with buttons that act on them. A tap in the list sets the Selezionato flag of at most
 * one table, and the cut, paste, score and group buttons start from that selected table. Cut and
 * paste pass data only through the mark fields CoppiaSegnataPerSpostare or
 * SingoloSegnatoPerSpostare on the tables, so a marked entry survives between the two clicks. Each
 * click reads the tournament type from Varie to choose the pair or single branch. The print dialog
 * listener calls showTableReport.
 */
package app.tortano;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.MitchellAdapter;
import app.print.ScorePrinter;
import app.print.ScoreUtils;
import it.dalnevia.dalnevia.ActivityPrincipale;
import it.dalnevia.dalnevia.Classi.GiocatoreCoppia;
import it.dalnevia.dalnevia.Classi.GiocatoreSingolo;
import it.dalnevia.dalnevia.Classi.SceltaListaSingoli;
import it.dalnevia.dalnevia.Classi.Tavolo;
import it.dalnevia.dalnevia.Classi.TavoloCoppie;
import it.dalnevia.dalnevia.Classi.TavoloSingoli;
import it.dalnevia.dalnevia.Classi.TurnoTortano;
import it.dalnevia.dalnevia.R;
import it.dalnevia.dalnevia.Varie;

import java.util.ArrayList;

/**
 * Shows the tables of one Tortano turn and lets the user select a table, move pairs or players
 * between tables, split the tables into groups, enter scores and print. All edits change the
 * Tavolo objects inside turno.listaTavoli, and the adapter is refreshed afterwards.
 */
public class TortanoFragment extends Fragment {
    /**
     * Must be assigned before onCreateView. When it is null or has no tables, the view shows only
     * a title and no listener is attached.
     */
    public TurnoTortano turno = null;
    private View view = null;
    /**
     * Built only when the turn has tables. Every edit below calls notifyDataSetChanged on it so
     * the list redraws the changed Tavolo objects.
     */
    private MitchellAdapter adapter = null;
    private ListView listView = null;
    private Button buttonPunteggio = null;
    private Button buttonTaglia = null;
    private Button buttonIncolla = null;
    private Button buttonGironi = null;
    private Button buttonCancellaGironi = null;
    private Button buttonStampa = null;

    // Genera e invia alla stampa l'elenco dei tavoli del turno
    final void showTableReport() {
        // A missing or empty turn prints nothing. These three checks stop before any HTML is
        // built.
        if(this.turno == null)
            return;
        if(this.turno.listaTavoli == null)
            return;
        if(this.turno.listaTavoli.size() == 0)
            return;

        // Both flags are read once, so the header and every row agree on the columns: Gir appears
        // only when some group is set, and the three score columns only when some score has been
        // entered.
        final boolean almenoUnPunto = turno.AlmenoUnPuntoInserito();
        final boolean almenoUnGirone = turno.AlmenoUnGirone();

        StringBuilder sb = new StringBuilder(ScorePrinter.startDocument(this.turno.NomeLungo));
        sb.append(ScorePrinter.openTable());
        sb.append("<tr>");
        // Nelle righe di sopra della head ci vanno scritte le colonne colspaned, e qui specifichiamo il rowspan = 2
        if (almenoUnPunto) {
            // With scores the header takes two rows. Gir, Tav and Coppie fill both rows, and
            // PUNTEGGIO spans the three score headings placed in the second row.
            if(almenoUnGirone)
                sb.append("<td rowspan=\"2\" align=\"center\" valign=\"middle\" style=\"font-weight: bold; font-size: large;background-color: #dcdcdc;\">Gir</td>");
            sb.append("<td rowspan=\"2\" align=\"center\" valign=\"middle\" style=\"font-weight: bold; font-size: large;background-color: #dcdcdc;\">Tav</td>");
            sb.append("<td rowspan=\"2\" align=\"left\" valign=\"middle\" style=\"width: 80%; font-weight: bold; font-size: large;background-color: #dcdcdc;\">Coppie</td>");
            sb.append("<td colspan=\"3\" align=\"center\" valign=\"middle\" style=\"font-weight: bold; font-size: large;background-color: #dcdcdc;\">PUNTEGGIO</td>");
            sb.append("</tr>");
            sb.append("<tr>");
            sb.append("<td align=\"center\" valign=\"middle\" style=\"font-weight: bold; font-size: large;background-color: #dcdcdc;\">Victory<br>Points</td>");
            sb.append("<td align=\"center\" valign=\"middle\" style=\"font-size: large;background-color: #dcdcdc;\">Match<br>Points</td>");
            sb.append("<td align=\"center\" valign=\"middle\" style=\"font-size: large;background-color: #dcdcdc;\">Total<br>Points</td>");
            sb.append("</tr>");
        } else {
            // Without scores, a single header row of two or three cells is enough.
            if(almenoUnGirone)
                sb.append("<td align=\"center\" valign=\"middle\" style=\"font-weight: bold; font-size: large;background-color: #dcdcdc;\">Gir</td>");
            sb.append("<td  align=\"center\" valign=\"middle\" style=\"font-weight: bold; font-size: large;background-color: #dcdcdc;\">Tav</td>");
            sb.append("<td  align=\"left\" valign=\"middle\" style=\"width: 80%; font-weight: bold; font-size: large;background-color: #dcdcdc;\">Coppie</td>");
            sb.append("</tr>");
        }
        // The header ends here. Each table in listaTavoli then adds one body row, in list order.
        sb.append("</THEAD>");
        for(Tavolo t: this.turno.listaTavoli)
        {
            sb.append("<tr>");
            if(almenoUnGirone)
                sb.append("<td align=\"center\" valign=\"middle\"><b>" + t.Girone  + "</b></td>");
            sb.append("<td align=\"center\" valign=\"middle\"><b>" + t.NumeroTavolo  + "</b></td>");
            // The fixed pair is shown above the mobile pair in one cell. Names are escaped before
            // going into the HTML, while the numeric fields below are appended as they are.
            sb.append("<td align=\"left\" valign=\"middle\">" + ScorePrinter.escapeHtml(t.CoppiaFissa()) + "<br>" + ScorePrinter.escapeHtml(t.CoppiaMobile()) + "</td>");
            if (almenoUnPunto) {
                // Each score cell stacks the fixed pair's value over the mobile pair's, lining up
                // with the two names in the Coppie cell.
                sb.append("<td align=\"right\" valign=\"middle\"><b>" + t.VictoryPointsF + "&nbsp" + "<br>" + t.VictoryPointsM + "</b>&nbsp" + "</td>");
                sb.append("<td align=\"right\" valign=\"middle\">" + t.MatchPointsF + "&nbsp" + "<br>" + t.MatchPointsM + "&nbsp" + "</td>");
                sb.append("<td align=\"right\" valign=\"middle\">" + t.TotalPointsF + "&nbsp" + "<br>" + t.TotalPointsM + "&nbsp" + "</td>");
            }
            sb.append("</tr>");
        }
        sb.append("</table>" + ScorePrinter.endDocument(true));

        // The finished HTML string goes to the print activity together with the long turn name.
        ScorePrinter.startPrintActivity(this.getActivity(),turno.NomeLungo, sb.toString());
    }

    // Crea la View del Fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery adds the returned view to container
        // itself.
        this.view = inflater.inflate(R.layout.fragment_tortano, container, false);

        // This return and the two below leave the adapter and every button listener unset, so the
        // screen shows only the message.
        if(this.turno == null)
        {
            ((TextView) this.view.findViewById(R.id.f_tortanoTitolo)).setText("Turno non generato");
            return this.view;
        }

        if(this.turno.listaTavoli == null)
        {
            ((TextView) this.view.findViewById(R.id.f_tortanoTitolo)).setText("Turno non generato");
            return this.view;
        }

        if(this.turno.listaTavoli.size() <= 0)
        {
            ((TextView) this.view.findViewById(R.id.f_tortanoTitolo)).setText("Turno non generato");
            return this.view;
        }

        ((TextView) this.view.findViewById(R.id.f_tortanoTitolo)).setText(this.turno.NomeLungo);

        // The adapter receives the turn's listaTavoli and the turn itself. Later edits change
        // these objects in place and never replace the list.
        this.adapter = new MitchellAdapter(this.view.getContext(), R.layout.adapter_mitchell, this.turno.listaTavoli,this.turno);

        // Cut button: marks one pair or player on the selected table as the one to move. If that
        // table already holds a mark, the click clears it instead, as a toggle.
        this.buttonTaglia = (Button) this.view.findViewById(R.id.dialogTortanoTaglia);
        buttonTaglia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Tavolo tavoloDaSpostare = ScoreUtils.findSelectedTable(turno.listaTavoli);
                if(tavoloDaSpostare == null)
                {
                    ScoreUtils.showWarning(v.getContext(),"Selezionare il tavolo con il giocatore da spostare");
                    return;
                }

                // Moving is refused as soon as any victory points exist in the turn.
                if(ScoreUtils.hasVictoryPoints(turno))
                {
                    ScoreUtils.showWarning(v.getContext(),"Non si possono spostare giocatore una volta inseriti i punteggi");
                    return;
                }
                CharSequence[] choices = null;

                // The branch depends on the tournament type, and the casts assume every table in
                // the turn has the matching Tavolo subclass.
                if (Varie.getInstance().torneo.tCoppie()) {
                    TavoloCoppie tCoppie = (TavoloCoppie) tavoloDaSpostare;
                    // A second cut on a table that already has a mark removes the mark without
                    // opening the dialog.
                    if(tCoppie.CoppiaSegnataPerSpostare != null)
                    {
                        tCoppie.CoppiaSegnataPerSpostare = null;
                        adapter.notifyDataSetChanged();
                        return;
                    }

                    // Index 0 is CoppiaF and index 1 is CoppiaM, the mapping the dialog below
                    // relies on.
                    choices = new CharSequence[]{tCoppie.CoppiaF.toString(),tCoppie.CoppiaM.toString()};
                }
                if (Varie.getInstance().torneo.tSingoli()) {
                    TavoloSingoli tSingoli = (TavoloSingoli) tavoloDaSpostare;
                    if(tSingoli.SingoloSegnatoPerSpostare != null)
                    {
                        tSingoli.SingoloSegnatoPerSpostare = null;
                        adapter.notifyDataSetChanged();
                        return;
                    }

                    // Four names in the order fixed A, fixed B, mobile A, mobile B. The dialog
                    // maps indexes 0 to 3 to CoppiaFg1, CoppiaFg2, CoppiaMg1 and CoppiaMg2.
                    choices = new CharSequence[] {tSingoli.CoppiaFissaA(),tSingoli.CoppiaFissaB(),tSingoli.CoppiaMobileA(),tSingoli.CoppiaMobileB()};
                }

                SceltaListaSingoli SL = new SceltaListaSingoli(v.getContext(), "Seleziona da spostare", -1,choices,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int choice) {
                        // The choice is read from the static SceltaListaSingoli.scelta, not from
                        // choice. A negative value means nothing was picked.
                        int scelta = SceltaListaSingoli.scelta[0];
                        if(scelta < 0)
                            return;
                        if (Varie.getInstance().torneo.tCoppie()) {
                            // Marks are cleared on every table first, so the turn holds at most
                            // one mark and the paste button finds a single entry to move.
                            for(Tavolo tavolo: turno.listaTavoli)
                            {
                                TavoloCoppie tCoppie = (TavoloCoppie) tavolo;
                                tCoppie.CoppiaSegnataPerSpostare = null;
                            }
                            TavoloCoppie tCoppie = (TavoloCoppie) tavoloDaSpostare;
                            tCoppie.CoppiaSegnataPerSpostare = (scelta == 0) ? tCoppie.CoppiaF : tCoppie.CoppiaM;

                            // A zoppo pair cannot be moved, so the mark is undone and the dialog
                            // closed before the warning appears.
                            if(tCoppie.CoppiaSegnataPerSpostare.Zoppo)
                            {
                                tCoppie.CoppiaSegnataPerSpostare = null;
                                d.dismiss();
                                ScoreUtils.showWarning(v.getContext(),"Non si può spostare il tavolo zoppo");
                            }
                        }
                        if (Varie.getInstance().torneo.tSingoli()) {
                            for(Tavolo tavolo: turno.listaTavoli)
                            {
                                TavoloSingoli tSingoli = (TavoloSingoli) tavolo;
                                tSingoli.SingoloSegnatoPerSpostare = null;
                            }
                            TavoloSingoli tSingoli = (TavoloSingoli) tavoloDaSpostare;
                            tSingoli.SingoloSegnatoPerSpostare = (scelta == 0) ? tSingoli.CoppiaFg1 :
                                                                 (scelta == 1) ? tSingoli.CoppiaFg2 :
                                                                 (scelta == 2) ? tSingoli.CoppiaMg1 :
                                                                                 tSingoli.CoppiaMg2;
                            // The same zoppo rule applies to single players.
                            if(tSingoli.SingoloSegnatoPerSpostare.Zoppo)
                            {
                                tSingoli.SingoloSegnatoPerSpostare = null;
                                d.dismiss();
                                ScoreUtils.showWarning(v.getContext(),"Non si può spostare il tavolo zoppo");
                            }
                        }
                        // Redraws the list so the new mark, or its removal, shows.
                        adapter.notifyDataSetChanged();
                    }
                });
                SL.go();
            }
        });

        // Paste button: swaps the marked pair or player with one chosen from the selected target
        // table. It then saves the tournament.
        this.buttonIncolla = (Button) this.view.findViewById(R.id.dialogTortanoIncolla);
        buttonIncolla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Tavolo tavoloNelMirino = ScoreUtils.findSelectedTable(turno.listaTavoli);
                if(tavoloNelMirino == null)
                {
                    ScoreUtils.showWarning(v.getContext(),"Selezionare il tavolo su cui spostare il giocatore\n'");
                    return;
                }
                // Scores may have come in after the cut button marked a player.
                if(ScoreUtils.hasVictoryPoints(turno))
                {
                    ScoreUtils.showWarning(v.getContext(),"Non si possono spostare giocatore una volta inseriti i punteggi");
                    return;
                }

                // Cerco la coppia da spostare
                GiocatoreCoppia coppiaDaSpostare = null;
                if (Varie.getInstance().torneo.tCoppie()) {
                    // The scan keeps the last mark it finds. The cut dialog clears every other
                    // mark, so there is normally only one.
                    for(Tavolo tavolo: turno.listaTavoli) {
                        TavoloCoppie tCoppie = (TavoloCoppie) tavolo;
                        if (tCoppie.CoppiaSegnataPerSpostare != null)
                            coppiaDaSpostare = tCoppie.CoppiaSegnataPerSpostare;
                    }
                    // Pasting without a previous cut stops here, with a hint to use the scissors
                    // button first.
                    if(coppiaDaSpostare ==null) {
                        ScoreUtils.showWarning(v.getContext(), "Selezionare prima una coppia da spostare (pulsante forbici)");
                        return;
                    }
                }

                // Cerco il singolo da spostare
                GiocatoreSingolo singoloDaSpostare = null;
                if(Varie.getInstance().torneo.tSingoli()) {
                    for (Tavolo tavolo : turno.listaTavoli) {
                        TavoloSingoli tSingoli = (TavoloSingoli) tavolo;
                        if (tSingoli.SingoloSegnatoPerSpostare != null)
                            singoloDaSpostare = tSingoli.SingoloSegnatoPerSpostare;
                    }
                    if (singoloDaSpostare == null) {
                        ScoreUtils.showWarning(v.getContext(), "Selezionare prima un giocatore da spostare (pulsante forbici)");
                        return;
                    }
                }
                // coppiaDaSpostare and singoloDaSpostare are reassigned in the scans, so they are
                // not effectively final. The anonymous listener below needs these copies.
                final GiocatoreCoppia coppiaDaSpostare_final = coppiaDaSpostare;
                final GiocatoreSingolo singoloDaSpostare_final = singoloDaSpostare;

                // Creo una lista di scelta con i nomi se tornei a Coppie
                final ArrayList<GiocatoreCoppia> giocatoriCoppie = new ArrayList<GiocatoreCoppia>();
                CharSequence[] choices = null;
                if (Varie.getInstance().torneo.tCoppie()) {
                    TavoloCoppie tCoppie = (TavoloCoppie) tavoloNelMirino;
                    // The marked pair itself and zoppo pairs are left out. If the target is the
                    // marked pair's own table, only the other pair can be offered.
                    if ((tCoppie.CoppiaF != coppiaDaSpostare) && (tCoppie.CoppiaF.Zoppo == false))
                        giocatoriCoppie.add(tCoppie.CoppiaF);
                    if ((tCoppie.CoppiaM != coppiaDaSpostare) && (tCoppie.CoppiaM.Zoppo == false))
                        giocatoriCoppie.add(tCoppie.CoppiaM);
                    ArrayList<String> NomiCoppie = new ArrayList<>();
                    for (GiocatoreCoppia tmpCoppia : giocatoriCoppie) {
                        NomiCoppie.add(tmpCoppia.toString());
                    }
                    choices = NomiCoppie.toArray(new CharSequence[NomiCoppie.size()]);
                    NomiCoppie.clear();
                }

                // Creo una lista di scelta con i nomi se tornei a Singoli
                final ArrayList<GiocatoreSingolo> giocatoriSingoli = new ArrayList<GiocatoreSingolo>();
                if(Varie.getInstance().torneo.tSingoli()) {
                    TavoloSingoli tSingoli = (TavoloSingoli) tavoloNelMirino;
                    // The same filter applies to single players. On the marked player's own table
                    // at most three candidates remain.
                    if ((tSingoli.CoppiaFg1 != singoloDaSpostare) && (tSingoli.CoppiaFg1.Zoppo == false))
                        giocatoriSingoli.add(tSingoli.CoppiaFg1);
                    if ((tSingoli.CoppiaFg2 != singoloDaSpostare) && (tSingoli.CoppiaFg2.Zoppo == false))
                        giocatoriSingoli.add(tSingoli.CoppiaFg2);
                    if ((tSingoli.CoppiaMg1 != singoloDaSpostare) && (tSingoli.CoppiaMg1.Zoppo == false))
                        giocatoriSingoli.add(tSingoli.CoppiaMg1);
                    if ((tSingoli.CoppiaMg2 != singoloDaSpostare) && (tSingoli.CoppiaMg2.Zoppo == false))
                        giocatoriSingoli.add(tSingoli.CoppiaMg2);
                    ArrayList<String> NomiGiocatori = new ArrayList<>();
                    for (GiocatoreSingolo tmpGiocatore : giocatoriSingoli) {
                        NomiGiocatori.add(tmpGiocatore.toString());
                    }
                    choices = NomiGiocatori.toArray(new CharSequence[NomiGiocatori.size()]);
                    NomiGiocatori.clear();
                }

                // The title names the marked pair when there is one, otherwise the marked player.
                SceltaListaSingoli SL = new SceltaListaSingoli(v.getContext(), "Seleziona dove spostare\n'" + (coppiaDaSpostare !=null ?coppiaDaSpostare.toString():singoloDaSpostare.toString()) + "'", -1, choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int choice) {
                        int scelta = SceltaListaSingoli.scelta[0];
                        // As in the cut dialog, a negative index from the static field means
                        // nothing was chosen.
                        if(scelta < 0)
                            return;

                        // Faccio lo scambio di coppie, e resetto i flag CoppiaSegnataPerSpostare per tutti i tavoli
                        if (Varie.getInstance().torneo.tCoppie()) {
                            GiocatoreCoppia giocatoreDaScambiare = giocatoriCoppie.get(scelta);
                            for (int i = 0; i < turno.listaTavoli.size(); i++) {
                                TavoloCoppie tavoloDaScambiare = (TavoloCoppie) turno.listaTavoli.get(i);
                                // When both pairs sit on the same table, they trade the F and M
                                // positions. Otherwise, each table holding one of them gets that
                                // slot replaced by the other. Example: marked P as M of table 2
                                // and chosen Q as F of table 5 give table 2 M = Q and table 5 F =
                                // P.
                                if (((tavoloDaScambiare.CoppiaF == coppiaDaSpostare_final) || (tavoloDaScambiare.CoppiaM == coppiaDaSpostare_final)) && ((tavoloDaScambiare.CoppiaF == giocatoreDaScambiare) || (tavoloDaScambiare.CoppiaM == giocatoreDaScambiare)))  // Scambio le due coppie dello stesso tavolo
                                {
                                    GiocatoreCoppia saved = tavoloDaScambiare.CoppiaF;
                                    tavoloDaScambiare.CoppiaF = tavoloDaScambiare.CoppiaM;
                                    tavoloDaScambiare.CoppiaM = saved;
                                } else {
                                    // At most one slot changes per table in this chain.
                                    if (tavoloDaScambiare.CoppiaM == coppiaDaSpostare_final)
                                        tavoloDaScambiare.CoppiaM = giocatoreDaScambiare;
                                    else if (tavoloDaScambiare.CoppiaF == coppiaDaSpostare_final)
                                        tavoloDaScambiare.CoppiaF = giocatoreDaScambiare;
                                    else if (tavoloDaScambiare.CoppiaM == giocatoreDaScambiare)
                                        tavoloDaScambiare.CoppiaM = coppiaDaSpostare_final;
                                    else if (tavoloDaScambiare.CoppiaF == giocatoreDaScambiare)
                                        tavoloDaScambiare.CoppiaF = coppiaDaSpostare_final;
                                }
                            }
                            // Marks are cleared on every table after the swap, so the next cut
                            // starts from nothing.
                            for(Tavolo tavolo: turno.listaTavoli)
                            {
                                TavoloCoppie tCoppie = (TavoloCoppie) tavolo;
                                tCoppie.CoppiaSegnataPerSpostare = null;
                            }
                        }

                        // Faccio lo scambio dei singoli, e resetto i flag SingoloSegnatoPerSpostare per tutti i tavoli
                        if (Varie.getInstance().torneo.tSingoli()) {
                            final GiocatoreSingolo giocatoreDaScambiare = giocatoriSingoli.get(scelta);

                            // The swap runs in three passes: set the marked player's slots to
                            // null, put the marked player where the chosen one was, then fill the
                            // null slots with the chosen player. Example: X at Fg1 of table 1 and
                            // Y at Mg2 of table 3 give table 1 Fg1 null, then table 3 Mg2 X, then
                            // table 1 Fg1 Y. The same passes work when both players sit at one
                            // table. Any slot already null before the first pass would also
                            // receive the chosen player, so all slots are expected to be non-null.
                            for (int i = 0; i < turno.listaTavoli.size(); i++) {
                                final TavoloSingoli tavoloDaScambiare = (TavoloSingoli) turno.listaTavoli.get(i);
                                if(tavoloDaScambiare.CoppiaFg1 == singoloDaSpostare_final)
                                    tavoloDaScambiare.CoppiaFg1 = null;
                                if(tavoloDaScambiare.CoppiaFg2 == singoloDaSpostare_final)
                                    tavoloDaScambiare.CoppiaFg2 = null;
                                if(tavoloDaScambiare.CoppiaMg1 == singoloDaSpostare_final)
                                    tavoloDaScambiare.CoppiaMg1 = null;
                                if(tavoloDaScambiare.CoppiaMg2 == singoloDaSpostare_final)
                                    tavoloDaScambiare.CoppiaMg2 = null;
                            }
                            for (int i = 0; i < turno.listaTavoli.size(); i++) {
                                final TavoloSingoli tavoloDaScambiare = (TavoloSingoli) turno.listaTavoli.get(i);
                                if(tavoloDaScambiare.CoppiaFg1 == giocatoreDaScambiare)
                                    tavoloDaScambiare.CoppiaFg1 = singoloDaSpostare_final;
                                if(tavoloDaScambiare.CoppiaFg2 == giocatoreDaScambiare)
                                    tavoloDaScambiare.CoppiaFg2 = singoloDaSpostare_final;
                                if(tavoloDaScambiare.CoppiaMg1 == giocatoreDaScambiare)
                                    tavoloDaScambiare.CoppiaMg1 = singoloDaSpostare_final;
                                if(tavoloDaScambiare.CoppiaMg2 == giocatoreDaScambiare)
                                    tavoloDaScambiare.CoppiaMg2 = singoloDaSpostare_final;
                            }
                            for (int i = 0; i < turno.listaTavoli.size(); i++) {
                                final TavoloSingoli tavoloDaScambiare = (TavoloSingoli) turno.listaTavoli.get(i);
                                if(tavoloDaScambiare.CoppiaFg1 == null)
                                    tavoloDaScambiare.CoppiaFg1 = giocatoreDaScambiare;
                                if(tavoloDaScambiare.CoppiaFg2 == null)
                                    tavoloDaScambiare.CoppiaFg2 = giocatoreDaScambiare;
                                if(tavoloDaScambiare.CoppiaMg1 == null)
                                    tavoloDaScambiare.CoppiaMg1 = giocatoreDaScambiare;
                                if(tavoloDaScambiare.CoppiaMg2 == null)
                                    tavoloDaScambiare.CoppiaMg2 = giocatoreDaScambiare;
                            }

                            for(Tavolo tavolo: turno.listaTavoli)
                            {
                                TavoloSingoli tSingoli = (TavoloSingoli) tavolo;
                                tSingoli.SingoloSegnatoPerSpostare = null;
                            }
                        }
                        // After the swap the list is redrawn, the dialog closed and the tournament
                        // saved. Later Mitchell turns are not changed here, which the closing
                        // message reminds the user of.
                        adapter.notifyDataSetChanged();
                        d.dismiss();
                        ((ActivityPrincipale) getActivity()).SalvaTorneo();
                        ScoreUtils.showInfo(v.getContext(),"Spostamento effettuato, ricordarsi di sistemare manualmente i successivi turni Mitchell");
                    }
                });
                SL.go();
            }
        });

        // Score button: opens the score dialog for the first selected table's number, or with -1
        // when no table is selected.
        this.buttonPunteggio = (Button) this.view.findViewById(R.id.dialogTortanoPunteggio);
        buttonPunteggio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cerco il primo tavolo selezionato
                for (Tavolo tavolo : turno.listaTavoli) {
                    if (tavolo.Selezionato == true) {
                        ScoreUtils.showScoreDialog(v, getActivity(), adapter, tavolo.NumeroTavolo,turno);
                        return;
                    }
                }
                ScoreUtils.showScoreDialog(v, getActivity(), adapter, -1,turno);
            }
        });

        // Group button: gives the letter after the highest group present to the selected table and
        // to every table numbered from it onward. Singles tournaments are refused.
        this.buttonGironi= (Button) this.view.findViewById(R.id.dialogTortanoGironi);
        buttonGironi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Varie.getInstance().torneo.tSingoli())
                {
                    ScoreUtils.showWarning(v.getContext(),"I gironi non sono supportati nei tornei per Singoli");
                    return;
                }
                // The highest group is read from the last table in the list, so the list is
                // expected to end with the latest group. Example: a last table in 'B' gives the
                // new group 'C'.
                char char_girone_max_presente = turno.listaTavoli.get(turno.listaTavoli.size() - 1).Girone;
                char char_del_girone = (char) (char_girone_max_presente + 1);

                // A last table already in 'Z' would need a letter past the alphabet, so the click
                // is refused.
                if (char_del_girone > 'Z') {
                    ScoreUtils.showWarning(v.getContext(),"Girone da 'A' a 'Z'");
                    return;
                }

                // The cast comes after singles were rejected, so the tables here are TavoloCoppie.
                final TavoloCoppie tavoloNelMirino = (TavoloCoppie) ScoreUtils.findSelectedTable(turno.listaTavoli);
                if(tavoloNelMirino == null) {
                    ScoreUtils.showWarning(v.getContext(),"Selezionare il tavolo da cui iniziare il girone " + char_del_girone);
                    return;
                }
                // Deve esserci almeno un tavolo precedente a quello selezionato che appartiene all'ultimo girone presente
                boolean flag_gironi_giusto = false;
                for (Tavolo tavolo : turno.listaTavoli) {
                    if(tavolo.NumeroTavolo < tavoloNelMirino.NumeroTavolo)
                        if (tavolo.Girone == char_girone_max_presente)
                            flag_gironi_giusto = true;
                }
                if(flag_gironi_giusto == false) {
                    ScoreUtils.showWarning(v.getContext(),"Non si può impostare il girone quà, bisogna andare in ordine");
                    return;
                }

                // Example: with tables 1 to 10 all in 'A', selecting 6 puts tables 6 to 10 in 'B'.
                // A later click on 8 needs table 6 or 7 in 'B' and puts 8 to 10 in 'C'. A click on
                // 4 is refused, since no table below 4 is in 'B'.
                for (Tavolo tavolo : turno.listaTavoli) {
                    if (tavolo.NumeroTavolo >= tavoloNelMirino.NumeroTavolo)
                        tavolo.Girone = char_del_girone;
                }
                adapter.notifyDataSetChanged();
            }
        });

        // Cancel-groups button: after confirmation, puts every table back in group 'A'. Singles
        // tournaments are refused, as with the group button.
        this.buttonCancellaGironi = (Button) this.view.findViewById(R.id.dialogTortanoCancellaGironi);
        buttonCancellaGironi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Varie.getInstance().torneo.tSingoli())
                {
                    ScoreUtils.showWarning(v.getContext(),"I gironi non sono supportati nei tornei per Singoli");
                    return;
                }
                // Group reset is blocked on D1 only when exactly two Tortano turns exist.
                if(turno.NomeCorto.equalsIgnoreCase("D1") )
                    if(Varie.getInstance().tortanoTurns.size() == 2) {
                        ScoreUtils.showWarning(v.getContext(), "Non si possono cancellare i gironi una volta generato il Tortano 2");
                        return;
                    }

                // The reset runs only inside the confirm callback. Unlike paste, it refreshes the
                // list without saving the tournament.
                ScoreUtils.showConfirm(v.getContext(), "Cancello tutti i gironi (potrebbe influire sulla classifica) ?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for(Tavolo tavolo: turno.listaTavoli)
                            tavolo.Girone = 'A';
                        adapter.notifyDataSetChanged();
                    }
                },null);
            }
        });

        this.buttonStampa = (Button) this.view.findViewById(R.id.dialogTortanoStampa);
        // StampaClickListener keeps this fragment so the print dialog can later call
        // showTableReport and read turno.
        buttonStampa.setOnClickListener(new StampaClickListener(this,this.getActivity()));

        this.listView = (ListView) view.findViewById(R.id.dialogTortanoListViewTavoli);
        listView.setAdapter(this.adapter);
        // Returning true consumes long presses, so they trigger no other action.
        this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Tapping keeps at most one table selected. The tapped row's old state is saved,
                // every flag is cleared, and the row is selected again only if it was not selected
                // before. A second tap on the same row therefore clears the selection.
                boolean selezionato = turno.listaTavoli.get(i).Selezionato;
                for(Tavolo tavolo: turno.listaTavoli)
                   tavolo.Selezionato = false;
                if(selezionato == false)
                    turno.listaTavoli.get(i).Selezionato = true;
                adapter.notifyDataSetChanged();
            }
        });
        return this.view;
    }
}
