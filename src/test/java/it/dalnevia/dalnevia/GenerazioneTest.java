/*
 * Checks the generation page end to end: Mitchell turns drawn at random or in registration order
 * for pairs, and from fixed schemes for singles. It also covers random scores that keep each
 * table's totals consistent, Tortano turns seeded from the standings (with the pairing methods for
 * singles), cancelling each stage, and the enabled state of the buttons in between. Refusals are
 * covered too: too few players, turns already generated, and Tortano buttons hidden when none are
 * configured. The private checks at the end read the turn lists: verificaCoppie and
 * verificaSingoli check seating and rotation turn by turn, while partner and fermi collect
 * partnerships and sit-outs.
 */
package it.dalnevia.dalnevia;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.View;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.print.ScoreUtils;
import it.dalnevia.dalnevia.Classi.Giocatore;
import it.dalnevia.dalnevia.Classi.GiocatoreSingolo;
import it.dalnevia.dalnevia.Classi.Tavolo;
import it.dalnevia.dalnevia.Classi.TavoloCoppie;
import it.dalnevia.dalnevia.Classi.TavoloSingoli;
import it.dalnevia.dalnevia.Classi.TurnoMitchell;
import it.dalnevia.dalnevia.Classi.TurnoTortano;

/** The generation page: Mitchell turns, random scores, Tortano turns, and the rules under them. */
public class GenerazioneTest extends ProvaUtente {

    /**
     * The second creaTorneo argument: 0 makes a pairs tournament, 1 a singles one.
     */
    private static final int COPPIE = 0, SINGOLI = 1;

    @Test
    public void mitchellCoppieCasuale_zoppoERotazione() {
        // Five pairs over three Mitchell turns: the five pairs plus a lame entry fill three
        // tables.
        creaTorneo("Coppie", COPPIE, 4, 3, 1, 0);
        for (int i = 1; i <= 5; i++)
            iscrivi("A" + i, "B" + i);
        genera(R.id.buttonGeneraMitchellCasuale);
        // The pairs message ends without a full stop; the singles message has one.
        assertEquals("Turni generati correttamente", messaggio());
        List<TurnoMitchell> turni = varie().mitchellTurns;
        assertEquals(3, turni.size());
        assertEquals("3", turni.get(2).NomeCorto);
        assertEquals("Mitchell 3", turni.get(2).NomeLungo);
        verificaCoppie(turni, 3);
        // the odd pair plays against the lame table, named by the strings zoppo1/zoppo2
        TavoloCoppie zoppo = (TavoloCoppie) turni.get(0).listaTavoli.get(2);
        assertTrue(zoppo.CoppiaF.Zoppo);
        assertEquals("***TAVOLO", zoppo.CoppiaFissaA());
        assertEquals("ZOPPO***", zoppo.CoppiaFissaB());
        // Generation saves the turns at once, as mitchell.json in the tournament folder.
        assertTrue(new File(new File(activity.getFilesDir(), "Coppie"), "mitchell.json").exists());
        // With turns in place both generation buttons are off, scores and cancel are on, and
        // Tortano 1 waits for scores.
        assertFalse(attivo(R.id.buttonGeneraMitchellCasuale));
        assertFalse(attivo(R.id.buttonGeneraMitchellIscrizione));
        assertTrue(attivo(R.id.buttonGeneraPuntiMitchell));
        assertTrue(attivo(R.id.buttonGeneraAnnullaMitchell));
        assertFalse(attivo(R.id.buttonGeneraTortano1));
    }

    @Test
    public void mitchellSingoli_schemaFissoCinqueTreTurni() {
        creaTorneo("Singoli", SINGOLI, 3, 3, 1, 0);
        for (int i = 1; i <= 5; i++)
            iscrivi("S" + i, null);
        menu(R.id.nav_generazione);
        // Registration-order generation is off for a singles tournament.
        assertFalse(attivo(R.id.buttonGeneraMitchellIscrizione));
        genera(R.id.buttonGeneraMitchellCasuale);
        assertEquals("Turni generati correttamente.", messaggio());
        List<TurnoMitchell> turni = varie().mitchellTurns;
        assertEquals("Mitchell 3", turni.get(2).NomeLungo);
        // Five singles: one full table of four plus one lame table for the fifth player, every
        // turn.
        verificaSingoli(turni, 5, 1, 1);
        // Three turns with two partnerships at the full table give at most 6, so 6 distinct sets
        // means none repeats.
        assertEquals(6, partner(turni).size());       // nobody partners the same player twice
        assertEquals(3, new HashSet<>(fermi(turni)).size()); // nobody sits out twice
    }

    @Test
    public void punteggiCasualiEAnnullaMitchell() {
        creaTorneo("Punti", COPPIE, 2, 2, 1, 0);
        genera(R.id.buttonGeneraGiocatori);
        genera(R.id.buttonGeneraMitchellIscrizione);
        assertFalse(attivo(R.id.buttonGeneraTortano1));
        // one table scored by hand on the Mitchell 1 page: Tortano 1 still waits for the rest
        menu(R.id.nav_M1);
        tocca(R.id.dialogMitchellPunteggio);
        AlertDialog d = dialogo();
        int[] campi = {R.id.dialogPunteggioTavolo, R.id.dialogPunteggioTPF, R.id.dialogPunteggioTPM,
                R.id.dialogPunteggioMPF, R.id.dialogPunteggioMPM, R.id.dialogPunteggioVPF, R.id.dialogPunteggioVPM};
        String[] valori = {"1", "500", "400", "100", "-100", "12", "8"};
        for (int i = 0; i < campi.length; i++)
            scrivi(d, campi[i], valori[i]);
        premi(AlertDialog.BUTTON_POSITIVE);
        assertEquals(12, varie().mitchellTurns.get(0).listaTavoli.get(0).VictoryPointsF);
        menu(R.id.nav_generazione);
        // Tortano 1 stays off while other tables have no score.
        assertFalse(attivo(R.id.buttonGeneraTortano1));
        genera(R.id.buttonGeneraPuntiMitchell);
        assertEquals("Punteggi generati correttamente", messaggio());
        for (TurnoMitchell t : varie().mitchellTurns)
            for (Tavolo tv : t.listaTavoli) {
                assertEquals(20, tv.VictoryPointsF + tv.VictoryPointsM);
                assertEquals(0, tv.TotalPointsF % 5);
                // Worked case from the hand-typed table: TP 500 against 400 gives MP 100 to the
                // fixed side and -100 to the mobile side.
                assertEquals(tv.TotalPointsF - tv.TotalPointsM, tv.MatchPointsF);
                assertEquals(-tv.MatchPointsF, tv.MatchPointsM);
            }
        assertTrue(attivo(R.id.buttonGeneraTortano1));
        genera(R.id.buttonGeneraAnnullaMitchell);
        assertNull(varie().mitchellTurns);
        assertFalse(new File(new File(activity.getFilesDir(), "Punti"), "mitchell.json").exists());
        assertTrue(attivo(R.id.buttonGeneraMitchellCasuale));
        assertFalse(attivo(R.id.buttonGeneraPuntiMitchell));
    }

    @Test
    public void tortanoCoppie_dallaClassificaDueTurniEAnnulla() {
        // Seven pairs, two Mitchell and two Tortano turns; D1 then needs four tables, the last one
        // with a lame entry.
        creaTorneo("Tortano", COPPIE, 3, 2, 2, 0);
        for (int i = 1; i <= 7; i++)
            iscrivi("A" + i, "B" + i);
        genera(R.id.buttonGeneraMitchellCasuale);
        genera(R.id.buttonGeneraPuntiMitchell);
        // The standings are read before Tortano 1, which seeds its tables from them.
        List<Giocatore> classifica = ScoreUtils.rankPlayers();
        genera(R.id.buttonGeneraTortano1);
        assertEquals("Turno Tortano generato correttamente", messaggio());
        TurnoTortano d1 = varie().tortanoTurns.get(0);
        assertEquals("D1", d1.NomeCorto);
        assertEquals(4, d1.listaTavoli.size());
        for (int i = 0; i < 3; i++) {
            TavoloCoppie t = (TavoloCoppie) d1.listaTavoli.get(i);
            // Table i+1 holds ranks 2i+1 and 2i+2, e.g. table 2 pits the third pair (fixed)
            // against the fourth (mobile).
            assertSame(classifica.get(2 * i), t.CoppiaF);
            assertSame(classifica.get(2 * i + 1), t.CoppiaM);
        }
        TavoloCoppie ultimo = (TavoloCoppie) d1.listaTavoli.get(3);
        assertTrue(ultimo.CoppiaF.Zoppo);
        // The seventh pair, ranked last, plays the lame table.
        assertSame(classifica.get(6), ultimo.CoppiaM);
        assertFalse(attivo(R.id.buttonGeneraTortano1));
        // Once a Tortano turn exists, the Mitchell scores can no longer be regenerated.
        assertFalse(attivo(R.id.buttonGeneraPuntiMitchell));
        assertFalse(attivo(R.id.buttonGeneraTortano2)); // D1 not scored yet

        genera(R.id.buttonGeneraPuntiTortano1);
        for (Tavolo t : d1.listaTavoli)
            assertEquals(20, t.VictoryPointsF + t.VictoryPointsM);
        assertTrue(attivo(R.id.buttonGeneraTortano2));
        genera(R.id.buttonGeneraTortano2);
        assertEquals(2, varie().tortanoTurns.size());
        assertEquals("D2", varie().tortanoTurns.get(1).NomeCorto);
        // Cancelling goes in reverse: D1 can't be cancelled while D2 exists, and cancelling D2
        // keeps the same D1 object.
        assertFalse(attivo(R.id.buttonGeneraAnnullaTortano1));
        genera(R.id.buttonGeneraAnnullaTortano2);
        assertEquals(1, varie().tortanoTurns.size());
        assertSame(d1, varie().tortanoTurns.get(0));
        genera(R.id.buttonGeneraAnnullaTortano1);
        assertNull(varie().tortanoTurns);
        // With no Tortano turn left, Tortano 1 and the Mitchell scores are on again.
        assertTrue(attivo(R.id.buttonGeneraTortano1));
        assertTrue(attivo(R.id.buttonGeneraPuntiMitchell));
    }

    @Test
    public void tortanoSingoli_metodiDiAbbinamento() {
        creaTorneo("TortanoS", SINGOLI, 4, 3, 1, 0);
        // Nine singles: two full tables of four, plus a lame table for the last player in the
        // standings.
        for (int i = 1; i <= 9; i++)
            iscrivi("S" + i, null);
        genera(R.id.buttonGeneraMitchellCasuale);
        genera(R.id.buttonGeneraPuntiMitchell);
        List<Giocatore> r = ScoreUtils.rankPlayers();
        // attesi[method][table][seat] is an index into the standings, with seats in the order Fg1,
        // Fg2, Mg1, Mg2; method 3 has no fixed layout and is only checked to seat eight different
        // players.
        int[][][] attesi = {
                {{0, 2, 1, 3}, {4, 6, 5, 7}},   // in sequence: 1st and 3rd against 2nd and 4th
                {{0, 7, 1, 6}, {2, 5, 3, 4}},   // ends: 1st with last, 2nd with last but one
                {{0, 4, 1, 5}, {2, 6, 3, 7}}};  // midpoint: 1st with the middle one
        // Every method runs on the same Mitchell standings; the turn is cancelled at the end of
        // each pass so Tortano 1 can be generated again.
        for (int metodo = 0; metodo < 4; metodo++) {
            genera(R.id.buttonGeneraTortano1);
            assertEquals("Seleziona il metodo",
                    String.valueOf(org.robolectric.Shadows.shadowOf(dialogo()).getTitle()));
            scegli(metodo);
            assertEquals("Turno Tortano generato correttamente", messaggio());
            TurnoTortano d1 = varie().tortanoTurns.get(0);
            assertEquals(3, d1.listaTavoli.size());
            TavoloSingoli zoppo = (TavoloSingoli) d1.listaTavoli.get(2);
            assertSame(r.get(8), zoppo.CoppiaFg1); // the last in the standings
            // The lame table seats one real player against three lame entries.
            assertTrue(zoppo.CoppiaFg2.Zoppo && zoppo.CoppiaMg1.Zoppo && zoppo.CoppiaMg2.Zoppo);
            Set<GiocatoreSingolo> visti = new HashSet<>();
            for (int t = 0; t < 2; t++) {
                TavoloSingoli ts = (TavoloSingoli) d1.listaTavoli.get(t);
                GiocatoreSingolo[] q = {ts.CoppiaFg1, ts.CoppiaFg2, ts.CoppiaMg1, ts.CoppiaMg2};
                for (int s = 0; s < 4; s++) {
                    visti.add(q[s]);
                    if (metodo < 3)
                        assertSame("metodo " + metodo, r.get(attesi[metodo][t][s]), q[s]);
                }
            }
            // Two full tables of four seat eight distinct players, all but the one at the lame
            // table.
            assertEquals(8, visti.size());
            genera(R.id.buttonGeneraAnnullaTortano1);
            assertNull(varie().tortanoTurns);
        }
    }

    @Test
    public void rifiuti_pochiGiocatoriETurniGiaGenerati() {
        creaTorneo("Pochi", COPPIE, 4, 2, 0, 0);
        iscrivi("A1", "B1");
        genera(R.id.buttonGeneraMitchellCasuale);
        // One pair is too few for either generation button, and no turns are left behind.
        assertEquals("Errore: Minimo 2 giocatori", messaggio());
        genera(R.id.buttonGeneraMitchellIscrizione);
        assertEquals("Errore: Minimo 2 giocatori", messaggio());
        assertNull(varie().mitchellTurns);
        iscrivi("A2", "B2");
        genera(R.id.buttonGeneraMitchellIscrizione);
        List<TurnoMitchell> turni = varie().mitchellTurns;
        assertEquals(2, turni.size());
        // the buttons are off; a click that still gets through is refused
        assertFalse(attivo(R.id.buttonGeneraMitchellCasuale));
        tocca(R.id.buttonGeneraMitchellCasuale);
        assertEquals("Errore: Turni già generati", messaggio());
        // The refusal leaves the very same turn list in place.
        assertSame(turni, varie().mitchellTurns);
        chiudi();

        creaTorneo("PochiS", SINGOLI, 4, 3, 0, 0);
        for (int i = 1; i <= 3; i++)
            iscrivi("S" + i, null);
        genera(R.id.buttonGeneraMitchellCasuale);
        // Singles need four players, so three are refused.
        assertEquals("Errore: Minimo 4 giocatori", messaggio());
        assertNull(varie().mitchellTurns);
        // no Tortano turns configured: their buttons are not shown
        assertEquals(View.GONE, activity.findViewById(R.id.buttonGeneraTortano1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.buttonGeneraTortano2).getVisibility());
    }

    @Test
    public void schemiFissiSingoli_quattroECinqueGiocatori() {
        creaTorneo("Quattro", SINGOLI, 4, 3, 0, 0);
        for (int i = 1; i <= 4; i++)
            iscrivi("S" + i, null);
        genera(R.id.buttonGeneraMitchellCasuale);
        assertEquals("Turni generati correttamente.", messaggio());
        // Four singles fill one table per turn with no lame table.
        verificaSingoli(varie().mitchellTurns, 4, 1, 0);
        assertEquals(6, partner(varie().mitchellTurns).size()); // each partners each other once
        chiudi();

        creaTorneo("Cinque", SINGOLI, 4, 5, 0, 0);
        for (int i = 1; i <= 5; i++)
            iscrivi("S" + i, null);
        genera(R.id.buttonGeneraMitchellCasuale);
        assertEquals("Turni generati correttamente.", messaggio());
        List<TurnoMitchell> turni = varie().mitchellTurns;
        assertEquals(5, turni.size());
        verificaSingoli(turni, 5, 1, 1);
        // Five singles over five turns: C(5,2) = 10 possible partnerships, all used once, and five
        // different players sitting out.
        assertEquals(10, partner(turni).size());        // every two players partner exactly once
        assertEquals(5, new HashSet<>(fermi(turni)).size()); // each sits out once
    }

    @Test
    public void tavoliZoppi_singoliNonMultipliDi4_coppieDispari() {
        creaTorneo("Sette", SINGOLI, 4, 3, 0, 0);
        for (int i = 1; i <= 7; i++)
            iscrivi("S" + i, null);
        genera(R.id.buttonGeneraMitchellCasuale);
        assertTrue(messaggio().startsWith("Turni generati correttamente."));
        List<TurnoMitchell> turni = varie().mitchellTurns;
        assertEquals(3, turni.size());
        // Seven singles: one full table plus three lame tables of one player each, every turn.
        verificaSingoli(turni, 7, 1, 3);
        // the 9 seats out go round: nobody sits out a third time, at most two sit out twice
        Map<GiocatoreSingolo, Integer> volte = new HashMap<>();
        for (GiocatoreSingolo g : fermi(turni))
            volte.merge(g, 1, Integer::sum);
        // 9 sit-outs among 7 players, each sitting out at least once and at most twice, means
        // exactly two sit out twice.
        assertEquals(7, volte.size());
        for (int v : volte.values())
            assertTrue(v <= 2);
        // the message owns up to repeated partners
        boolean ripetuti = partner(turni).size() < 6;
        // Three turns allow at most 6 partnerships at the one full table; fewer distinct ones
        // means a repeat, and then the message must say INSIEME.
        assertEquals(ripetuti, messaggio().contains("INSIEME"));
        chiudi();

        creaTorneo("Tre", COPPIE, 4, 3, 0, 0);
        for (int i = 1; i <= 3; i++)
            iscrivi("A" + i, "B" + i);
        genera(R.id.buttonGeneraMitchellIscrizione);
        TavoloCoppie t2 = (TavoloCoppie) varie().mitchellTurns.get(0).listaTavoli.get(1);
        // Three pairs by registration: the second table's fixed seat is lame and the third pair
        // plays it as the mobile pair.
        assertTrue(t2.CoppiaF.Zoppo);
        assertSame(varie().giocatori.get(2), t2.CoppiaM);
        verificaCoppie(varie().mitchellTurns, 2);
    }

    @Test
    public void rotazioneCoppie_perIscrizione() {
        creaTorneo("Giro", COPPIE, 4, 4, 0, 0);
        for (int i = 1; i <= 6; i++)
            iscrivi("A" + i, "B" + i);
        genera(R.id.buttonGeneraMitchellIscrizione);
        List<TurnoMitchell> turni = varie().mitchellTurns;
        assertEquals(4, turni.size());
        List<Giocatore> g = varie().giocatori;
        // In registration order, pair 2j sits fixed and pair 2j+1 mobile at table j+1, e.g. pairs
        // 3 and 4 at table 2.
        for (int j = 0; j < 3; j++) {
            TavoloCoppie t = (TavoloCoppie) turni.get(0).listaTavoli.get(j);
            assertSame(g.get(2 * j), t.CoppiaF);
            assertSame(g.get(2 * j + 1), t.CoppiaM);
        }
        verificaCoppie(turni, 3);
    }

    /**
     * Needs the page with the button on screen; elsewhere findViewById gives null and the call
     * throws.
     */
    private boolean attivo(int id) {
        return activity.findViewById(id).isEnabled();
    }

    /**
     * Closes through the tournament page and its confirm dialog, so a second tournament can be
     * created in the same test.
     */
    private void chiudi() {
        menu(R.id.nav_torneo);
        tocca(R.id.buttonChiudiTorneo);
        premi(AlertDialog.BUTTON_POSITIVE);
        assertNull(varie().torneo);
    }

    /** Each turn: every registered pair once; fixed pairs stay; mobile pairs move one table on. */
    private void verificaCoppie(List<TurnoMitchell> turni, int tavoli) {
        for (int k = 0; k < turni.size(); k++) {
            List<Tavolo> l = turni.get(k).listaTavoli;
            assertEquals(tavoli, l.size());
            Set<Object> presenti = new HashSet<>();
            for (int j = 0; j < tavoli; j++) {
                TavoloCoppie t = (TavoloCoppie) l.get(j);
                assertEquals(j + 1, t.NumeroTavolo);
                // A lame fixed entry is not in the player list, so it is left out of the set
                // compared below.
                if (!t.CoppiaF.Zoppo)
                    presenti.add(t.CoppiaF);
                presenti.add(t.CoppiaM);
                if (k > 0) {
                    List<Tavolo> p = turni.get(k - 1).listaTavoli;
                    assertSame(((TavoloCoppie) p.get(j)).CoppiaF, t.CoppiaF);
                    // Mobile pairs move one table on, wrapping round: with 3 tables, table 1 gets
                    // the previous turn's mobile pair from table 3, since (0 + 3 - 1) % 3 = 2.
                    assertSame(((TavoloCoppie) p.get((j + tavoli - 1) % tavoli)).CoppiaM, t.CoppiaM);
                }
            }
            // Set equality with the player list means every registered pair is seated this turn.
            assertEquals(new HashSet<Object>(varie().giocatori), presenti);
        }
    }

    /** Each turn: every single seated once, `pieni` full tables then `zoppi` lame tables. */
    private void verificaSingoli(List<TurnoMitchell> turni, int giocatori, int pieni, int zoppi) {
        for (TurnoMitchell t : turni) {
            assertEquals(pieni + zoppi, t.listaTavoli.size());
            Set<GiocatoreSingolo> presenti = new HashSet<>();
            for (int j = 0; j < t.listaTavoli.size(); j++) {
                TavoloSingoli ts = (TavoloSingoli) t.listaTavoli.get(j);
                assertEquals(j + 1, ts.NumeroTavolo);
                // Full tables come first, so table j is lame exactly when j is at least pieni, and
                // Mg1 shows which.
                boolean zoppo = j >= pieni;
                assertEquals(zoppo, ts.CoppiaMg1.Zoppo);
                for (GiocatoreSingolo g : new GiocatoreSingolo[]{ts.CoppiaFg1, ts.CoppiaFg2, ts.CoppiaMg1, ts.CoppiaMg2})
                    if (!g.Zoppo)
                        assertTrue(presenti.add(g));
            }
            assertEquals(giocatori, presenti.size());
        }
    }

    /** The partnerships of the full tables, each pair of players once. */
    private static Set<Set<GiocatoreSingolo>> partner(List<TurnoMitchell> turni) {
        Set<Set<GiocatoreSingolo>> s = new HashSet<>();
        for (TurnoMitchell t : turni)
            for (Tavolo tv : t.listaTavoli) {
                TavoloSingoli ts = (TavoloSingoli) tv;
                // Only full tables count; each partnership is an unordered set, so two players
                // count once however they are seated.
                if (!ts.CoppiaMg1.Zoppo) {
                    s.add(new HashSet<>(List.of(ts.CoppiaFg1, ts.CoppiaFg2)));
                    s.add(new HashSet<>(List.of(ts.CoppiaMg1, ts.CoppiaMg2)));
                }
            }
        return s;
    }

    /** The players seated at lame tables, one entry per turn sat out. */
    private static List<GiocatoreSingolo> fermi(List<TurnoMitchell> turni) {
        List<GiocatoreSingolo> l = new ArrayList<>();
        for (TurnoMitchell t : turni)
            for (Tavolo tv : t.listaTavoli)
                if (((TavoloSingoli) tv).CoppiaMg1.Zoppo)
                    l.add(((TavoloSingoli) tv).CoppiaFg1);
        return l;
    }
}
