/*
 * Shows the active tournament's current ranking and lets it be printed. onCreateView gets the
 * ranked players from ScoreUtils.rankPlayers and checks whether any group other than 'A' exists.
 * It hands both to a RankingAdapter for the list, and the title reads DEFINITIVA or TEMPORANEA
 * according to isDefinitive. The print button turns the same player list into an HTML table
 * through buildHtml and passes it to ScorePrinter. Tournament state is read from the Varie
 * singleton, and the fields here are only filled once onCreateView has run with a tournament
 * loaded.
 */
package app.tortano;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.RankingAdapter;
import app.print.ScorePrinter;
import app.print.ScoreUtils;

import it.dalnevia.dalnevia.Classi.Giocatore;
import it.dalnevia.dalnevia.R;
import it.dalnevia.dalnevia.Varie;

import java.util.ArrayList;

public class StandingsFragment extends Fragment
{
    private RankingAdapter standingsAdapter = null;
    private TextView titleView = null;
    private ListView listView = null;
    private Button printButton = null;

    /**
     * Ranked list filled by onCreateView; it stays null when no tournament is loaded, which
     * printStandings checks before printing.
     */
    private ArrayList<Giocatore> players = null;
    /**
     * True when at least one player's Girone is not 'A'; it adds a leading group column to both
     * the on-screen list and the printed table.
     */
    private boolean multiGirone = false;
    /**
     * Used as the print job title; the heading inside the printed document is built separately in
     * buildHtml.
     */
    private String title = "Classifica";

    /**
     * Standings are final only when all configured Mitchell turns are recorded and complete. Then
     * either no Tortano turns are configured, or all of them are recorded and complete as well. Any
     * other case, including no tournament, gives false.
     */
    private boolean isDefinitive()
    {
        if (Varie.getInstance().torneo != null)
        {
            if (Varie.getInstance().torneo.turniMitchell > 0 && Varie.getInstance().mitchellTurns != null && Varie.getInstance().mitchellTurns.size() == Varie.getInstance().torneo.turniMitchell && ScoreUtils.isMitchellComplete())
            {
                if (Varie.getInstance().torneo.turniTortano == 0)
                {
                    return true;
                }
                else if (Varie.getInstance().tortanoTurns != null && Varie.getInstance().tortanoTurns.size() == Varie.getInstance().torneo.turniTortano && ScoreUtils.isTortanoComplete())
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Renders players, in the order rankPlayers returned them, as a complete HTML document. The
     * header has two rows: group (only when multiGirone), ranking position and names span both
     * rows, while PUNTEGGIO spans the three point columns named in the second row. Each player row
     * must keep that column order, so its Girone cell is added under the same multiGirone test.
     */
    private String buildHtml()
    {
        // isDefinitive is evaluated again here, so the printed heading reflects the tournament
        // state at print time rather than when the view was built.
        StringBuilder html = new StringBuilder(ScorePrinter.startDocument("Classifica " + (isDefinitive() ? "DEFINITIVA" : "TEMPORANEA")));
        html.append(ScorePrinter.openTable());
        html.append("<tr>");
        if (multiGirone)
        {
            html.append("<td rowspan=\"2\" align=\"center\" valign=\"middle\" style=\"font-weight: bold; font-size: large;background-color: #dcdcdc;\">Gir</td>");
        }
        html.append("<td rowspan=\"2\" align=\"center\" valign=\"middle\" style=\"font-weight: bold; font-size: large;background-color: #dcdcdc;\">Tav</td>");
        html.append("<td rowspan=\"2\" align=\"left\" valign=\"middle\" style=\"width: 80%; font-weight: bold; font-size: large;background-color: #dcdcdc;\">Coppie</td>");
        html.append("<td colspan=\"3\" align=\"center\" valign=\"middle\" style=\"font-weight: bold; font-size: large;background-color: #dcdcdc;\">PUNTEGGIO</td>");
        html.append("</tr><tr>");
        html.append("<td align=\"center\" valign=\"middle\" style=\"font-weight: bold; font-size: large;background-color: #dcdcdc;\">Victory<br>Points</td>");
        html.append("<td align=\"center\" valign=\"middle\" style=\"font-size: large;background-color: #dcdcdc;\">Match<br>Points</td>");
        html.append("<td align=\"center\" valign=\"middle\" style=\"font-size: large;background-color: #dcdcdc;\">Total<br>Points</td>");
        html.append("</tr>");
        html.append("</THEAD>");
        for (Giocatore gioc : players)
        {
            html.append("<tr>");

            if (multiGirone)
            {
                html.append("<td align=\"center\" valign=\"middle\"><b>" + gioc.Girone + "</b></td>");
            }
            html.append("<td align=\"center\" valign=\"middle\"><b>" + gioc.PosizioneInClassifica + "</b></td>");
            // Only the player text goes through escapeHtml; the other cells hold numbers or the
            // single group character.
            html.append("<td align=\"left\" valign=\"middle\">" + ScorePrinter.escapeHtml(gioc.toString()) + "</td>");
            html.append("<td align=\"right\" valign=\"middle\"><b>" + gioc.VictoryPoints + "</b>&nbsp</td>");

            html.append("<td align=\"right\" valign=\"middle\">" + gioc.MatchPoints + "&nbsp</td>");
            html.append("<td align=\"right\" valign=\"middle\">" + gioc.TotalPoints + "&nbsp</td>");
            html.append("</tr>");
        }
        html.append("</table>");
        html.append(ScorePrinter.endDocument(true));
        return html.toString();
    }

    private void printStandings(View view)
    {
        // With a null or empty ranking nothing happens, so no table without rows is printed.
        if (players != null && players.size() > 0)
        {
            ScorePrinter.startPrintActivity(getActivity(), title, buildHtml());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_classifica, container, false);

        if (Varie.getInstance().torneo == null)
        {
            // With no tournament the standings layout is replaced by the no_torneo layout, and
            // none of the fields below are set.
            return inflater.inflate(R.layout.no_torneo, container, false);
        }

        this.players = ScoreUtils.rankPlayers();

        // Reset before scanning, e.g. groups A, A, B give true, while all A or an empty list give
        // false.
        this.multiGirone = false;
        for (Giocatore gioc : this.players)
        {
            if (gioc.Girone != 'A')
            {
                this.multiGirone = true;
            }
        }

        TextView v = (TextView)view.findViewById(R.id.testataClassifica_Girone);
        // The list header's group column is hidden unless several groups exist, matching the
        // multiGirone flag given to the adapter.
        v.setVisibility(this.multiGirone ? View.VISIBLE : View.GONE);


        titleView = (TextView)view.findViewById(R.id.dialogClassificaTitolo);
        titleView.setText(isDefinitive()? "Classifica DEFINITIVA" : "Classifica TEMPORANEA");

        listView = (ListView)view.findViewById(R.id.dialogClassificaListViewClassifica);
        // The adapter gets the same players list and multiGirone value that buildHtml uses, plus
        // this fragment.
        standingsAdapter = new RankingAdapter(view.getContext(), R.layout.adapter_lista_classifica, players, multiGirone, this);
        listView.setAdapter(standingsAdapter);

        // Register for Callbacks
        printButton = (Button)view.findViewById(R.id.dialogClassificaStampa);

        printButton.setOnClickListener(
                new Button.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        printStandings(view);
                    }
                });

        return view;
    }
}
