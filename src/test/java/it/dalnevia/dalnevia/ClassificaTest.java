/*
 * Checks the standings page and ScoreUtils.rankPlayers. The title switches from temporary to final
 * once every configured turn is scored. Rows sort by group, then by victory, match and total
 * points, then by registration. The group column shows only when a second group exists, and the
 * printed HTML keeps the on-screen order. For singles, each player's points add up over every
 * table they sat at. Scores are typed into the score dialog or set straight on the tables.
 */
package it.dalnevia.dalnevia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;

import app.print.ScoreUtils;
import it.dalnevia.dalnevia.Classi.Giocatore;
import it.dalnevia.dalnevia.Classi.Tavolo;
import it.dalnevia.dalnevia.Classi.TavoloSingoli;
import it.dalnevia.dalnevia.Classi.TurnoMitchell;

public class ClassificaTest extends ProvaUtente {

    private static final int LISTA = R.id.dialogClassificaListViewClassifica;

    private String titolo() {
        return ((TextView) activity.findViewById(R.id.dialogClassificaTitolo)).getText().toString();
    }

    private String cella(int n, int id) {
        return ((TextView) inRiga(LISTA, n, id)).getText().toString();
    }

    /** Scores table n of the Mitchell 1 page through the score dialog. */
    private void punteggio(int n, String tpf, String tpm, String mpf, String vpf) {
        menu(R.id.nav_M1);
        riga(R.id.dialogMitchellListViewTavoli, n);
        tocca(R.id.dialogMitchellPunteggio);
        AlertDialog d = dialogo();
        // Only the fixed side's TP, the mobile TP, the fixed MP and the fixed VP are typed; the
        // results below show the mobile MP comes out as the negative and the mobile VP as 20 minus
        // the fixed one, e.g. VPF 12 gives the mobile pair 8.
        scrivi(d, R.id.dialogPunteggioTPF, tpf);
        scrivi(d, R.id.dialogPunteggioTPM, tpm);
        scrivi(d, R.id.dialogPunteggioMPF, mpf);
        scrivi(d, R.id.dialogPunteggioVPF, vpf);
        premi(AlertDialog.BUTTON_POSITIVE);
        assertFalse(d.isShowing());
    }

    @Test
    public void classifica_temporaneaPoiDefinitiva_eStampa() {
        creaTorneo("Coppie", 0, 2, 1, 0, 0);
        ok();
        iscrivi("Anna", "Bruno");
        ok();
        iscrivi("Carla", "Dario");
        ok();
        iscrivi("Elena", "Fabio");
        ok();
        iscrivi("Gina", "Ivo");
        ok();
        // registration order: table 1 Anna-Carla, table 2 Elena-Gina
        genera(R.id.buttonGeneraMitchellIscrizione);
        ok();
        menu(R.id.nav_classifica);
        // With no table scored the title is temporary, yet all four pairs are listed.
        assertEquals("Classifica TEMPORANEA", titolo());
        assertEquals(4, ((android.widget.ListView) activity.findViewById(LISTA)).getAdapter().getCount());
        // With only one group, the group column header is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.testataClassifica_Girone).getVisibility());

        // Table 1, Anna against Carla: Anna gets 12 and Carla 8, but table 2 is unscored, so the
        // title stays temporary.
        punteggio(0, "300", "170", "130", "12");
        menu(R.id.nav_classifica);
        assertEquals("Classifica TEMPORANEA", titolo());
        assertEquals("Anna", cella(0, R.id.adapterClassifica_NomeA));

        // Table 2 completes the only Mitchell turn: Elena's VPF 5 gives Gina 15 and MPF -500 gives
        // Gina 500, so the standings become final.
        punteggio(1, "100", "600", "-500", "5");
        menu(R.id.nav_classifica);
        assertEquals("Classifica DEFINITIVA", titolo());
        // Gina 15, Anna 12, Carla 8, Elena 5
        assertEquals("Gina", cella(0, R.id.adapterClassifica_NomeA));
        assertEquals("Ivo", cella(0, R.id.adapterClassifica_NomeB));
        assertEquals("15", cella(0, R.id.adapterClassifica_VP));
        assertEquals("500", cella(0, R.id.adapterClassifica_MP));
        assertEquals("600", cella(0, R.id.adapterClassifica_TP));
        assertEquals("Anna", cella(1, R.id.adapterClassifica_NomeA));
        assertEquals("Carla", cella(2, R.id.adapterClassifica_NomeA));
        assertEquals("3", cella(2, R.id.adapterClassifica_Posizione));
        assertEquals("Elena", cella(3, R.id.adapterClassifica_NomeA));
        assertEquals("-500", cella(3, R.id.adapterClassifica_MP));

        tocca(R.id.dialogClassificaStampa);
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrintActivity.class.getName(), i.getComponent().getClassName());
        String html = varie().htmlContent;
        assertTrue(html.contains("Classifica DEFINITIVA"));
        int g = html.indexOf("Gina - Ivo"), a = html.indexOf("Anna - Bruno"),
                c = html.indexOf("Carla - Dario"), e = html.indexOf("Elena - Fabio");
        // The HTML lists the pairs in the on-screen order: each name first appears after the one
        // before it.
        assertTrue(g > 0 && g < a && a < c && c < e);
        // no group column with a single group
        assertFalse(html.contains(">Gir<"));
    }

    /**
     * Joins each position with its first name, e.g. 1P4; every entry here is a pair.
     */
    private String ordine(ArrayList<Giocatore> lista) {
        StringBuilder sb = new StringBuilder();
        for (Giocatore g : lista)
            sb.append(g.PosizioneInClassifica).append(((it.dalnevia.dalnevia.Classi.GiocatoreCoppia) g).NomeA).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void rankPlayers_gironeVictoryMatchTotalPoiIscrizione() throws Exception {
        creaTorneo("Coppie", 0, 2, 1, 1, 0);
        ok();
        // Eight pairs give four Mitchell tables; every partner is named X, so first names tell
        // them apart.
        for (int p = 1; p <= 8; p++) {
            iscrivi("P" + p, "X");
            ok();
        }
        // tables in registration order: P1-P2, P3-P4, P5-P6, P7-P8
        genera(R.id.buttonGeneraMitchellIscrizione);
        ok();
        ArrayList<Tavolo> t = varie().mitchellTurns.get(0).listaTavoli;
        t.get(0).settaPunti(100, 0, 10, 100, 0, 10);   // P1 and P2 tie on everything
        t.get(1).settaPunti(0, 50, 9, 0, -50, 11);     // victory beats match: P4 first, P3 last
        t.get(2).settaPunti(0, 5, 10, 500, -5, 10);    // match beats total: P5 before P6
        t.get(3).settaPunti(50, 0, 10, 300, 0, 10);    // total: P8 before P1/P2 before P7
        // Worked order: P4 has the only 11 VP. Among the 10s, P5's MP 5 leads, then the MP 0 pairs
        // by total (P8 300, P1 and P2 100, P7 50), then P6 with MP -5. P3's 9 VP is last, and P1
        // goes before P2 only by registration.
        assertEquals("1P4 2P5 3P8 4P1 5P2 6P7 7P6 8P3", ordine(ScoreUtils.rankPlayers()));
        // ranking twice gives the same totals
        assertEquals("1P4 2P5 3P8 4P1 5P2 6P7 7P6 8P3", ordine(ScoreUtils.rankPlayers()));
        // Index 3 is P4 in registration order: 11 rather than 22 shows that ranking a second time
        // does not add to the totals.
        assertEquals(11, varie().giocatori.get(3).VictoryPoints);

        // Tortano from the standings: P4-P5, P8-P1, P2-P7, P6-P3; the last table is group B
        menu(R.id.nav_torneo);
        genera(R.id.buttonGeneraTortano1);
        ok();
        ArrayList<Tavolo> d = varie().tortanoTurns.get(0).listaTavoli;
        // Setting the group by hand on the fourth D1 table puts P6 and P3 in group B.
        d.get(3).Girone = 'B';
        d.get(3).settaPunti(0, 0, 20, 0, 0, 0);       // P6 and P3 top on points, still after group A
        assertEquals("1P4 2P5 3P8 4P1 5P2 6P7 7P6 8P3", ordine(ScoreUtils.rankPlayers()));
        d.get(3).settaPunti(0, 0, 0, 0, 0, 20);       // inside group B the order follows points
        // From Mitchell P6 has 10 VP and P3 9; with the 20 moved to P3, it leads group B with 29
        // against 10.
        assertEquals("1P4 2P5 3P8 4P1 5P2 6P7 7P3 8P6", ordine(ScoreUtils.rankPlayers()));

        menu(R.id.nav_classifica);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.testataClassifica_Girone).getVisibility());
        assertEquals("B", cella(7, R.id.adapterClassifica_Girone));
        // Three D1 tables are still unscored, so the title stays temporary and the first position
        // is drawn red.
        assertEquals("Classifica TEMPORANEA", titolo());
        assertEquals(Color.RED, ((TextView) inRiga(LISTA, 0, R.id.adapterClassifica_Posizione)).getCurrentTextColor());

        // every configured turn scored: final standings
        for (Tavolo tav : d)
            if (tav.VictoryPointsF + tav.VictoryPointsM == 0)
                tav.settaPunti(0, 0, 10, 0, 0, 10);
        // Going to the tournament page first opens the standings afresh after the scores were set
        // on the tables.
        menu(R.id.nav_torneo);
        menu(R.id.nav_classifica);
        assertEquals("Classifica DEFINITIVA", titolo());
        // Final standings draw the first position in the green parsed here instead of red.
        assertEquals(Color.parseColor("#228B22"), ((TextView) inRiga(LISTA, 0, R.id.adapterClassifica_Posizione)).getCurrentTextColor());
    }

    @Test
    public void classificaSingoli_sommaIPuntiDiOgniGiocatore() {
        // Four singles, three Mitchell turns and no Tortano: one table of four per turn, scored at
        // random below.
        creaTorneo("Singoli", 1, 3, 3, 0, 0);
        ok();
        for (String n : new String[]{"Ada", "Bea", "Cloe", "Dora"}) {
            iscrivi(n, null);
            ok();
        }
        genera(R.id.buttonGeneraMitchellCasuale);
        ok();
        menu(R.id.nav_torneo);
        genera(R.id.buttonGeneraPuntiMitchell);
        ok();
        menu(R.id.nav_classifica);
        assertEquals("Classifica DEFINITIVA", titolo());
        int precedente = Integer.MAX_VALUE;
        for (int r = 0; r < 4; r++) {
            String nome = cella(r, R.id.adapterClassifica_NomeA);
            // Sums what the listed player got: the fixed side's points go to Fg1 and Fg2, the
            // mobile side's to Mg1 and Mg2.
            int vp = 0, mp = 0;
            for (TurnoMitchell turno : varie().mitchellTurns)
                for (Tavolo tav : turno.listaTavoli) {
                    TavoloSingoli ts = (TavoloSingoli) tav;
                    if (nome.equals(ts.CoppiaFg1.NomeA) || nome.equals(ts.CoppiaFg2.NomeA)) {
                        vp += ts.VictoryPointsF;
                        mp += ts.MatchPointsF;
                    }
                    if (nome.equals(ts.CoppiaMg1.NomeA) || nome.equals(ts.CoppiaMg2.NomeA)) {
                        vp += ts.VictoryPointsM;
                        mp += ts.MatchPointsM;
                    }
                }
            assertEquals(nome, String.valueOf(vp), cella(r, R.id.adapterClassifica_VP));
            assertEquals(nome, String.valueOf(mp), cella(r, R.id.adapterClassifica_MP));
            assertTrue(vp <= precedente);
            precedente = vp;
        }
        // every player plays every turn: 3 turns of 20 points per table, shared by 4
        int somma = 0;
        for (Giocatore g : varie().giocatori)
            somma += g.VictoryPoints;
        // Each table's VPF goes to two players and its VPM to two more, so a turn adds 2 × 20 = 40
        // and three turns add 120.
        assertEquals(3 * 20 * 2, somma);
    }
}
