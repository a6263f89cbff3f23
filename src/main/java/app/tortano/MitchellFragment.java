/*
 * Shows one Mitchell round as a list of tables and lets the user select a table, enter scores,
 * print, and move a pair or player between seats in two steps, cut then paste. The tables'
 * Selezionato flags and the per-table marks (CoppiaSegnataPerSpostare or
 * SingoloSegnatoPerSpostare) are state shared by the handlers. The scissors button sets a mark,
 * and the paste button reads it, swaps seats and clears every mark. Pairs and singles tournaments
 * cast the same tables to different subclasses, depending on the tournament type. turnoMitchell
 * must be assigned before the view is created.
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

import it.dalnevia.dalnevia.ActivityPrincipale;
import it.dalnevia.dalnevia.Classi.GiocatoreCoppia;
import it.dalnevia.dalnevia.Classi.GiocatoreSingolo;
import it.dalnevia.dalnevia.Classi.SceltaListaSingoli;
import it.dalnevia.dalnevia.Classi.Tavolo;
import it.dalnevia.dalnevia.Classi.TavoloCoppie;
import it.dalnevia.dalnevia.Classi.TavoloSingoli;
import it.dalnevia.dalnevia.Classi.TurnoMitchell;
import it.dalnevia.dalnevia.R;
import it.dalnevia.dalnevia.Varie;
import app.adapter.MitchellAdapter;
import app.print.ScorePrinter;
import app.print.ScoreUtils;

import java.util.ArrayList;

public class MitchellFragment extends Fragment
{
	/**
	 * This is the round being shown. It must be set before onCreateView, because the buttons and
	 * list are only wired up when it holds at least one table. The print listeners read it again
	 * later.
	 */
	public TurnoMitchell turnoMitchell = null;

	private View rootView = null;
	/**
	 * Adapter over the round's table list. Every handler calls notifyDataSetChanged after it
	 * changes selection flags, marks or seats, so the list redraws.
	 */
	private MitchellAdapter adapterT = null;
	private ListView listT;
	private Button buttonPunti;
	private Button buttonTaglia = null;
	private Button buttonIncolla = null;
	private Button btnStampa;

	/**
	 * Costruisce report HTML 
	 */
	final void buildReport ()
	{
		// Without tables there is nothing to print, so no report is built.
		if (turnoMitchell == null || turnoMitchell.listaTavoli == null || turnoMitchell.listaTavoli.size() <= 0)
			return;
		
		// Picks the layout. When any score has been entered, the header spans two rows: Tav and
		// Coppie use rowspan 2, and PUNTEGGIO uses colspan 3 over the three point columns.
		// Otherwise only the two name columns are written.
		boolean almenoUnPunteggioEnterato = turnoMitchell.AlmenoUnPuntoInserito();
        
		StringBuilder sb = new StringBuilder(ScorePrinter.startDocument(turnoMitchell.NomeLungo));
        sb.append(ScorePrinter.openTable());
		sb.append("<tr>");
		if (almenoUnPunteggioEnterato)
		{
			sb.append("<td rowspan=\"2\" align=\"center\" valign=\"middle\" style=\"font-weight: bold; font-size: large;background-color: #dcdcdc;\">Tav</td>");
			sb.append("<td rowspan=\"2\" align=\"left\" valign=\"middle\" style=\"width: 80%; font-weight: bold; font-size: large;background-color: #dcdcdc;\">Coppie</td>");
			sb.append("<td colspan=\"3\" align=\"center\" valign=\"middle\" style=\"font-weight: bold; font-size: large;background-color: #dcdcdc;\">PUNTEGGIO</td>");
			sb.append("</tr><tr>");
			sb.append("<td align=\"center\" valign=\"middle\" style=\"font-weight: bold; font-size: large;background-color: #dcdcdc;\">Victory<br>Points</td>");
			sb.append("<td align=\"center\" valign=\"middle\" style=\"font-size: large;background-color: #dcdcdc;\">Match<br>Points</td>");
			sb.append("<td align=\"center\" valign=\"middle\" style=\"font-size: large;background-color: #dcdcdc;\">Total<br>Points</td>");
		}
		else
		{
			sb.append("<td  align=\"center\" valign=\"middle\" style=\"font-weight: bold; font-size: large;background-color: #dcdcdc;\">Tav</td>");
			sb.append("<td  align=\"left\" valign=\"middle\" style=\"width: 80%; font-weight: bold; font-size: large;background-color: #dcdcdc;\">Coppie</td>");
		}
		sb.append("</tr>");
        sb.append("</THEAD>");
		
		// One row per table. The fixed pair sits above the mobile pair in the same cell, and each
		// point column shows the fixed value above the mobile value, so the two lines line up
		// across columns.
		for (Tavolo tavolo : turnoMitchell.listaTavoli)
		{
			sb.append("<tr>");
            sb.append("<td align=\"center\" valign=\"middle\"><b>" + tavolo.NumeroTavolo + "</b></td>");
			// Pair names go through escapeHtml before they are put into the markup, while the
			// numeric fields are appended as they are.
			sb.append("<td align=\"left\" valign=\"middle\">"
					+ ScorePrinter.escapeHtml(tavolo.CoppiaFissa()) + "<br>"
					+ ScorePrinter.escapeHtml(tavolo.CoppiaMobile()) + "</td>");
			if (almenoUnPunteggioEnterato)
            {
				sb.append("<td align=\"right\" valign=\"middle\"><b>" + tavolo.VictoryPointsF + "&nbsp<br>" + tavolo.VictoryPointsM + "</b>&nbsp</td>");
				sb.append("<td align=\"right\" valign=\"middle\">" + tavolo.MatchPointsF + "&nbsp<br>" + tavolo.MatchPointsM + "&nbsp</td>");
				sb.append("<td align=\"right\" valign=\"middle\">" + tavolo.TotalPointsF + "&nbsp<br>" + tavolo.TotalPointsM + "&nbsp</td>");
            }
			sb.append("</tr>");
		}
        sb.append("</table>");
        sb.append(ScorePrinter.endDocument(true));

        // Hands the finished HTML and the round's long name to the print flow.
        ScorePrinter.startPrintActivity(getActivity(), turnoMitchell.NomeLungo, sb.toString());
	}
	
	/**
	 * Crea fragment per Mitchell
	 */
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_mitchell, container, false);

		// se il turno Ë creato allora inizializza tutte le UI relative
		if (turnoMitchell != null && turnoMitchell.listaTavoli != null && turnoMitchell.listaTavoli.size() > 0)
		{
			TextView txtTitolo = (TextView) rootView.findViewById(R.id.f_mitchellTitolo);
			txtTitolo.setText(turnoMitchell.NomeLungo);
			adapterT = new MitchellAdapter(rootView.getContext(), R.layout.adapter_mitchell, turnoMitchell.listaTavoli, turnoMitchell);
			buttonTaglia = (Button) rootView.findViewById(R.id.dialogMitchellTaglia);

			//region OnClick del pulsante forbici
			buttonTaglia.setOnClickListener(new View.OnClickListener() {
				// Scissors handler: marks one seat of the selected table as the one to move.
				// Pressing it again on a table that already has a mark just clears that mark.
				@Override
				public void onClick(final View v) {

					// A table must first be selected in the list; the item click handler keeps at
					// most one table selected.
					final Tavolo tavoloSelezionato =ScoreUtils.findSelectedTable(turnoMitchell.listaTavoli);
					if (tavoloSelezionato == null)
					{
						ScoreUtils.showWarning(v.getContext(),"Selezionare il tavolo con il giocatore da spostare");
						return;
					}
					// Moving is blocked as soon as the round has any victory points.
					if (ScoreUtils.hasVictoryPoints(turnoMitchell)) {
						ScoreUtils.showWarning(v.getContext(),"Non si possono spostare giocatore una volta inseriti i punteggi");
						return;
					}

                    // Labels for the choice dialog; their index order decides which seat the
                    // dialog callback picks.
                    CharSequence items[];
                    items = null;
					// coppie
					if (Varie.getInstance().torneo.tCoppie())
					{
						// verifica se ci sono state coppie segnate e nel caso elimina la selezione
						final TavoloCoppie tavolo = (TavoloCoppie) tavoloSelezionato;
						// Toggle behaviour: an existing mark is removed and no dialog opens.
						if (tavolo.CoppiaSegnataPerSpostare != null)
						{
							tavolo.CoppiaSegnataPerSpostare = null;
							adapterT.notifyDataSetChanged();
	
							return;
						}

						// Index 0 is the fixed pair and index 1 the mobile pair.
						items = new CharSequence[] {tavolo.CoppiaF.toString(), tavolo.CoppiaM.toString()};
					}
					if (Varie.getInstance().torneo.tSingoli())
					{
						// verifica se ci sono stati singoli segnati e nel caso elimina la selezione 
						final TavoloSingoli tavolo = (TavoloSingoli) tavoloSelezionato;
						if (tavolo.SingoloSegnatoPerSpostare != null)
						{
							tavolo.SingoloSegnatoPerSpostare = null;
							adapterT.notifyDataSetChanged();
	
							return;
						}
                        // Indices 0 and 1 are the fixed pair's two players, and 2 and 3 are the
                        // mobile pair's.
                        items = new CharSequence[] {tavolo.CoppiaFissaA(), tavolo.CoppiaFissaB(), tavolo.CoppiaMobileA(), tavolo.CoppiaMobileB()};
					}

					new SceltaListaSingoli(v.getContext(),
							"Seleziona da spostare",
							-1,
							items,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// SceltaListaSingoli.scelta[0] is the shared holder of the
									// picked index; a negative value means nothing was picked.
									if (SceltaListaSingoli.scelta[0] < 0 ) return;

									// Marks on every table are cleared before the new one is set,
									// so the round holds at most one mark. The paste handler scans
									// all tables and keeps the last mark it finds, which relies on
									// this.
									if (Varie.getInstance().torneo.tCoppie()) {
										// toglie le spunte
										for (Tavolo tavolo : turnoMitchell.listaTavoli)
											((TavoloCoppie) tavolo).CoppiaSegnataPerSpostare = null;

										// segna la coppia selezionata
										GiocatoreCoppia coppia = null;
										TavoloCoppie tCoppie = (TavoloCoppie) tavoloSelezionato;
										if (SceltaListaSingoli.scelta[0] == 0)
											coppia = tCoppie.CoppiaF;
										else
											coppia = tCoppie.CoppiaM;

										tCoppie.CoppiaSegnataPerSpostare = coppia;

										// A pair flagged Zoppo cannot be moved, so the mark just
										// set is undone, the dialog is closed and a warning is
										// shown.
										if (coppia.Zoppo) {
											tCoppie.CoppiaSegnataPerSpostare = null;
											dialog.dismiss();
											ScoreUtils.showWarning(v.getContext(), "Non si può spostare il tavolo zoppo");
										}
									}
									if (Varie.getInstance().torneo.tSingoli()) {
										for (Tavolo tavolo : turnoMitchell.listaTavoli)
											((TavoloSingoli) tavolo).SingoloSegnatoPerSpostare = null;

										GiocatoreSingolo singolo = null;
										// Maps the picked index back to a seat in the same order
										// as the labels: 0 is Fg1, 1 is Fg2, 2 is Mg1, and any
										// other value is Mg2.
										if (SceltaListaSingoli.scelta[0] == 0)
											singolo = ((TavoloSingoli) tavoloSelezionato).CoppiaFg1;
										else if (SceltaListaSingoli.scelta[0] == 1)
											singolo = ((TavoloSingoli) tavoloSelezionato).CoppiaFg2;
										else if (SceltaListaSingoli.scelta[0] == 2)
											singolo = ((TavoloSingoli) tavoloSelezionato).CoppiaMg1;
										else
											singolo = ((TavoloSingoli) tavoloSelezionato).CoppiaMg2;

										((TavoloSingoli) tavoloSelezionato).SingoloSegnatoPerSpostare = singolo;

										if (singolo.Zoppo) {
											((TavoloSingoli) tavoloSelezionato).SingoloSegnatoPerSpostare = null;
											dialog.dismiss();
											ScoreUtils.showWarning(v.getContext(), "Non si può spostare il tavolo zoppo");
										}
									}

									// Redraws so the new mark appears, or no mark shows if the
									// pick was Zoppo.
									adapterT.notifyDataSetChanged();
								}
							}).go();
				}
			});
			
			// Paste handler: the selected table is the destination, and the user picks which of
			// its seats trades places with the marked pair or player.
			buttonIncolla = (Button) rootView.findViewById(R.id.dialogMitchellIncolla);
			buttonIncolla.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(final View v) {

					// prende il tavolo di destinazione
					Tavolo tavoloScelto = ScoreUtils.findSelectedTable(turnoMitchell.listaTavoli);
					if (tavoloScelto == null)
					{
						ScoreUtils.showWarning(v.getContext(), "Selezionare il tavolo su cui spostare il giocatore\n'");
						return;
					}
					// Scores may have come in after the scissors marked a player.
					if (ScoreUtils.hasVictoryPoints(turnoMitchell)) {
						ScoreUtils.showWarning(v.getContext(),"Non si possono spostare giocatore una volta inseriti i punteggi");
						return;
					}

					// Scans all tables for the mark left by the scissors; without a mark there is
					// nothing to move.
					GiocatoreCoppia coppiaSegnata = null;
					if (Varie.getInstance().torneo.tCoppie())
					{

						// cerca su coppie fissse e mobili
						for (Tavolo table : turnoMitchell.listaTavoli)
						{
							TavoloCoppie tCoppie = ((TavoloCoppie)table);
							if (tCoppie.CoppiaSegnataPerSpostare != null)
							{
								coppiaSegnata = tCoppie.CoppiaSegnataPerSpostare;
							}
						}
						if (coppiaSegnata == null)
						{
							ScoreUtils.showWarning(v.getContext(), "Selezionare prima una coppia da spostare (pulsante forbici)");
							return;
						}
					}
					
					// dialogo per scegliere in che tavolo incollare
					// crea lista con i singoli nominativi
					final ArrayList <GiocatoreCoppia> listaCoppie = new ArrayList <GiocatoreCoppia> ();
					GiocatoreSingolo singoloSegnato = null;
					if (Varie.getInstance().torneo.tSingoli())
					{
						// cerca su coppie fissse e mobili
						for (Tavolo table : turnoMitchell.listaTavoli)
						{
							TavoloSingoli tSingoli = ((TavoloSingoli)table);
							if (tSingoli.SingoloSegnatoPerSpostare != null)
							{
								singoloSegnato = tSingoli.SingoloSegnatoPerSpostare;
							}
						}
						if (singoloSegnato == null)
						{
							ScoreUtils.showWarning(v.getContext(),"Selezionare prima un giocatore da spostare (pulsante forbici)");
							return;
						}
					}

					// lista coppie singole
					ArrayList <GiocatoreSingolo> listaCoppieSingoli = new ArrayList <GiocatoreSingolo> ();

					CharSequence listone [] = null;

					// Builds the candidate list from the destination's seats, leaving out the
					// marked one and any Zoppo seat. The labels array is built from that list in
					// the same order, so the dialog's index maps straight back into listaCoppie or
					// listaCoppieSingoli. For example, if the destination's fixed pair is the
					// marked one, only the mobile pair is listed, at index 0.
					if (Varie.getInstance().torneo.tCoppie())
					{
						// aggiunge coppie escludendo quella selezionata e lo zoppo
						TavoloCoppie tCoppie = (TavoloCoppie) tavoloScelto;
						if (tCoppie.CoppiaF != coppiaSegnata && tCoppie.CoppiaF.Zoppo == false)
							listaCoppie.add(tCoppie.CoppiaF);
						if (tCoppie.CoppiaM != coppiaSegnata && tCoppie.CoppiaM.Zoppo == false)
							listaCoppie.add(tCoppie.CoppiaM);

						// crea lista
						ArrayList <String> nomi = new ArrayList <String> ();;
						for (GiocatoreCoppia coppia : listaCoppie)
							nomi.add(coppia.toString());

						// converte la lista di stringhe in array di stringhe
						listone = nomi.toArray(new CharSequence [nomi.size()]);
						nomi.clear();
					}
					if (Varie.getInstance().torneo.tSingoli())
					{
						// aggiunge  coppie escludendo quella selezionata e lo zoppo
						TavoloSingoli tSingoli = ((TavoloSingoli)tavoloScelto);
						if (tSingoli.CoppiaFg1 != singoloSegnato && tSingoli.CoppiaFg1.Zoppo == false)
							listaCoppieSingoli.add(tSingoli.CoppiaFg1);
						if (tSingoli.CoppiaFg2 != singoloSegnato && tSingoli.CoppiaFg2.Zoppo == false)
							listaCoppieSingoli.add(tSingoli.CoppiaFg2);
						if (tSingoli.CoppiaMg1 != singoloSegnato && tSingoli.CoppiaMg1.Zoppo == false)
							listaCoppieSingoli.add(tSingoli.CoppiaMg1);
						if (tSingoli.CoppiaMg2 != singoloSegnato && tSingoli.CoppiaMg2.Zoppo == false)
							listaCoppieSingoli.add(tSingoli.CoppiaMg2);

						// crea lista
						ArrayList <String> nomi = new ArrayList <String> ();;
						for (GiocatoreSingolo singolo : listaCoppieSingoli)
							nomi.add(singolo.toString());

						// converte la lista di stringhe in array di stringhe
						listone = nomi.toArray(new CharSequence [nomi.size()]);
						nomi.clear();
					}

					// Final copies, so the dialog's anonymous listener can capture them.
					final GiocatoreSingolo singoloSelezionato = singoloSegnato;
					final GiocatoreCoppia coppiaSelezionata = coppiaSegnata;

					// The title names whichever mark exists: coppiaSegnata in a pairs round,
					// singoloSegnato in a singles round.
					new SceltaListaSingoli (v.getContext(), 
							"Seleziona dove spostare\n'" + (coppiaSegnata != null ? coppiaSegnata.toString() : singoloSegnato.toString()) + "'",
							-1,
							listone,
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									if (SceltaListaSingoli.scelta[0] < 0)
										return;

									// majala: effettua lo scambio
									if (Varie.getInstance().torneo.tCoppie())
									{
										// scambia una coppia fissa/mobile con l'altra
										GiocatoreCoppia coppiona = listaCoppie.get(SceltaListaSingoli.scelta[0]);
										// Swaps pairs table by table. If one table holds both the
										// marked pair and the chosen one, its fixed and mobile
										// pairs trade sides. Otherwise each reference is replaced
										// by the other. For example, if the marked pair P is
										// mobile at table 1 and the chosen pair Q is fixed at
										// table 3, table 1 gets M = Q and table 3 gets F = P.
										for (int i = 0; i < turnoMitchell.listaTavoli.size(); i++)
										{
											TavoloCoppie tCoppie = ((TavoloCoppie)turnoMitchell.listaTavoli.get(i));

											// se il tavolo ha coppie selezionate esegue uno scambio di quelle dentro
											// compresa quella selezionata
											if (((tCoppie.CoppiaF == coppiaSelezionata || tCoppie.CoppiaM == coppiaSelezionata) && (tCoppie.CoppiaF == coppiona || tCoppie.CoppiaM == coppiona)))
											{
											    // se si seleziona coppia f e coppia m, queste vengono scambiate
                                                GiocatoreCoppia coppiaFissa = tCoppie.CoppiaF;
                                                tCoppie.CoppiaF = tCoppie.CoppiaM;
                                                tCoppie.CoppiaM = coppiaFissa;
											}
											// altrimenti se il tavolo contiene la coppia rimette quella selezionata
											else if (tCoppie.CoppiaM == coppiaSelezionata)
												tCoppie.CoppiaM = coppiona;
											else if (tCoppie.CoppiaF == coppiaSelezionata)
												tCoppie.CoppiaF = coppiona;
											else if (tCoppie.CoppiaM == coppiona)
												tCoppie.CoppiaM = coppiaSelezionata;
											else if (tCoppie.CoppiaF == coppiona)
												tCoppie.CoppiaF = coppiaSelezionata;
										}

										// toglie le spunte 
										for (Tavolo tavolo : turnoMitchell.listaTavoli)
											((TavoloCoppie)tavolo).CoppiaSegnataPerSpostare = null;
									}
									if (Varie.getInstance().torneo.tSingoli())
									{
										// scambia un singolo fisso/mobile con l'altro
										GiocatoreSingolo giocatoreDaScambiare = listaCoppieSingoli.get(SceltaListaSingoli.scelta[0]);
										// Swaps singles in three passes over all tables, so the
										// two players trade seats without overwriting each other.
										// For example, with marked A at table 1 Fg1 and chosen B
										// at table 2 Mg2, pass one sets table 1 Fg1 to null, pass
										// two sets table 2 Mg2 to A, and pass three fills the null
										// at table 1 Fg1 with B.
										for (int i = 0; i < turnoMitchell.listaTavoli.size(); i++)
										{
											TavoloSingoli tSingoli = ((TavoloSingoli)turnoMitchell.listaTavoli.get(i));

											if (tSingoli.CoppiaFg1 == singoloSelezionato)
												tSingoli.CoppiaFg1 = null;
											if (tSingoli.CoppiaFg2 == singoloSelezionato)
												tSingoli.CoppiaFg2 = null;
											if (tSingoli.CoppiaMg1 == singoloSelezionato)
												tSingoli.CoppiaMg1 = null;
											if (tSingoli.CoppiaMg2 == singoloSelezionato)
												tSingoli.CoppiaMg2 = null;
										}
										// mette il giocatore selezionato al posto di quello scelto
										for (int i = 0; i < turnoMitchell.listaTavoli.size(); i++)
										{
											TavoloSingoli tSingoli = ((TavoloSingoli)turnoMitchell.listaTavoli.get(i));

											if (tSingoli.CoppiaFg1 == giocatoreDaScambiare)
												tSingoli.CoppiaFg1 = singoloSelezionato;
											if (tSingoli.CoppiaFg2 == giocatoreDaScambiare)
												tSingoli.CoppiaFg2 = singoloSelezionato;
											if (tSingoli.CoppiaMg1 == giocatoreDaScambiare)
												tSingoli.CoppiaMg1 = singoloSelezionato;
											if (tSingoli.CoppiaMg2 == giocatoreDaScambiare)
												tSingoli.CoppiaMg2 = singoloSelezionato;
										}
										// i posti rimasti vuoti ricevono il giocatore scelto
										for (int i = 0; i < turnoMitchell.listaTavoli.size(); i++)
										{
											TavoloSingoli tSingoli = ((TavoloSingoli)turnoMitchell.listaTavoli.get(i));
											if (tSingoli.CoppiaFg1 == null)
												tSingoli.CoppiaFg1 = giocatoreDaScambiare;
											if (tSingoli.CoppiaFg2 == null)
												tSingoli.CoppiaFg2 = giocatoreDaScambiare;
											if (tSingoli.CoppiaMg1 == null)
												tSingoli.CoppiaMg1 = giocatoreDaScambiare;
											if (tSingoli.CoppiaMg2 == null)
												tSingoli.CoppiaMg2 = giocatoreDaScambiare;
										}

										// toglie le spunte 
										for (Tavolo tavolo : turnoMitchell.listaTavoli)
											((TavoloSingoli)tavolo).SingoloSegnatoPerSpostare = null;
									}
									// Redraws the list and closes the dialog, then saves the new
									// seating through the hosting activity, which is cast to
									// ActivityPrincipale.
									adapterT.notifyDataSetChanged();
									dialog.dismiss();
									
									// salva il torneo
									((ActivityPrincipale) getActivity()).SalvaTorneo();
									ScoreUtils.showInfo(v.getContext(), "Spostamento effettuato");
								}
							}
							).go();
				}
			});
			
			// Opens score entry for the selected table, or for no particular table (-1) when none
			// is selected.
			buttonPunti = (Button) rootView.findViewById(R.id.dialogMitchellPunteggio);
			buttonPunti.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(final View v)
				{
					// trova indice del turno secondo l'array dei turni
					int indice = 0;
					// Finds this round's position among the tournament's rounds by reference. If
					// nothing matches, indice stays 0 and the previous-round check is skipped.
					for (int i = 0; i < Varie.getInstance().torneo.turniMitchell; i++)
					{
						if (turnoMitchell == Varie.getInstance().mitchellTurns.get(i))
							indice = i;
					}
					
					// VERIFICA IL TURNO PRECEDENTE SE OK
					if (indice > 0)  // non controlla il turno 1
					{
						// Scores for round n may only be entered once every score of round n-1 is
						// in.
						if (Varie.getInstance().mitchellTurns.get(indice - 1).TuttiIPuntiInseriti() == false)
						{
							ScoreUtils.showWarning(v.getContext(),"PRIMA bisogna inserire TUTTI i punteggi del turno precedente.");
							return;
						}
					}
					
					// prende il tavolo
					Tavolo tavoloScelto = ScoreUtils.findSelectedTable(turnoMitchell.listaTavoli);
					if (tavoloScelto != null)
						ScoreUtils.showScoreDialog(v, getActivity(), adapterT, tavoloScelto.NumeroTavolo, turnoMitchell);
					else
						ScoreUtils.showScoreDialog(v, getActivity(), adapterT, -1, turnoMitchell);
				}
			});
			
			// stampa Mitchell
			btnStampa = (Button) rootView.findViewById(R.id.dialogMitchellStampa);
			// Printing is handled by PrintClickListener, which keeps this fragment so it can call
			// buildReport or read the round.
			btnStampa.setOnClickListener(new PrintClickListener(this, getActivity()));
			
			// lista tavoli
			listT = (ListView) rootView.findViewById(R.id.dialogMitchellListViewTavoli);
			listT.setAdapter(adapterT);
			// Single selection with toggle: tapping the selected row clears every selection, and
			// tapping any other row leaves only that row selected.
			listT.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{

				@Override
				public void onItemClick(AdapterView<?> parent, final View view,
						int position, long id) {
					// toglie altre selezioni e toglie la scelta se era selezionato
					boolean trovato = false;
					// The row's state is read before the clearing loop, which would otherwise
					// erase it.
					if (turnoMitchell.listaTavoli.get(position).Selezionato == true)
						trovato = true;

					// toglie tutte le spunte
					for (Tavolo tavolo : turnoMitchell.listaTavoli)
						tavolo.Selezionato = false;

					// mette la singola spunta
					if (trovato == false)
						turnoMitchell.listaTavoli.get(position).Selezionato = true;

					adapterT.notifyDataSetChanged();
				}
			});
		}
		else  // turno non creato
		{
			// With no tables, only the title is set; no button listeners or list adapter are
			// attached.
			TextView txtTitolo = (TextView) rootView.findViewById(R.id.f_mitchellTitolo);
			txtTitolo.setText("Turno non generato");
		}
		
		return rootView;
	}
}
