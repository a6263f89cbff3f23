/*
 * Robolectric tests of score entry on the Mitchell screen and of the score conversion behind it.
 * The score dialog has totals (TPF/TPM), match points (MPF/MPM) that mirror each other, and
 * victory points (VPF/VPM) that add up to 20. On the positive button it either stores the values
 * in the turn's Tavolo and closes, or sets an error on the first bad field and stays open.
 * ScoreUtils.convertScore takes its band bounds from the tournament held in varie().torneo, so the
 * conversion tests replace that object before each check. Tavolo.settaPunti is also tested
 * directly: it rejects values that are not multiples of 5 and leaves the stored values as they
 * were.
 */
package it.dalnevia.dalnevia;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Shadows;

import app.print.ScoreUtils;
import it.dalnevia.dalnevia.Classi.Tavolo;
import it.dalnevia.dalnevia.Classi.Torneo;

public class PunteggiTest extends ProvaUtente {

    private static final int LISTA = R.id.dialogMitchellListViewTavoli;

    /** Pairs, 2 smazzate, two Mitchell turns, four pairs: two tables a turn. */
    private void torneoQuattroCoppie() {
        // Arguments as TorneoTest shows them: name, type 0 (pairs), 2 smazzate, 2 Mitchell turns,
        // 0 Tortano turns, table 0. With four pairs, each turn has two full tables.
        creaTorneo("Punti", 0, 2, 2, 0, 0);
        iscrivi("Anna", "Bruno");
        iscrivi("Carla", "Dario");
        iscrivi("Elena", "Fabio");
        iscrivi("Gina", "Ivo");
        genera(R.id.buttonGeneraMitchellIscrizione);
        menu(R.id.nav_M1);
    }

    /**
     * The turn index is zero-based and the table number one-based, so tavolo(0, 1) is list row 0
     * of the first turn.
     */
    private Tavolo tavolo(int turno, int n) {
        return varie().mitchellTurns.get(turno).GetTavolo(n);
    }

    private String titolo() {
        // AlertDialog has no getter for its title, so it is read from the Robolectric shadow.
        return String.valueOf(Shadows.shadowOf(dialogo()).getTitle());
    }

    private CharSequence errore(int id) {
        // Reads the error text that validation sets on the field. The result is null while the
        // field has passed.
        return ((EditText) dialogo().findViewById(id)).getError();
    }

    @Test
    public void punteggio_tavoloSelezionato_VPdaMatchPoints() {
        torneoQuattroCoppie();
        riga(LISTA, 0);
        tocca(R.id.dialogMitchellPunteggio);
        AlertDialog d = dialogo();
        // When a table is selected, its number is filled in and the field is locked.
        assertEquals("1", testo(d, R.id.dialogPunteggioTavolo));
        assertFalse(d.findViewById(R.id.dialogPunteggioTavolo).isEnabled());
        assertEquals("Anna", testo(d, R.id.dialogPunteggioMostraCF1));
        assertEquals("Carla", testo(d, R.id.dialogPunteggioMostraCM1));

        // Writing 130 fills the mirror field with -130 and converts to 12 and 8 VP (sum 20). This
        // matches convertScore(130, -130) in the band test below.
        scrivi(d, R.id.dialogPunteggioMPF, "130");
        assertEquals("-130", testo(d, R.id.dialogPunteggioMPM));
        assertEquals("12", testo(d, R.id.dialogPunteggioVPF));
        assertEquals("8", testo(d, R.id.dialogPunteggioVPM));
        premi(AlertDialog.BUTTON_POSITIVE);

        assertFalse(d.isShowing());
        Tavolo t = tavolo(0, 1);
        assertEquals(130, t.MatchPointsF);
        assertEquals(-130, t.MatchPointsM);
        assertEquals(12, t.VictoryPointsF);
        assertEquals(8, t.VictoryPointsM);
        // The list row is refreshed after saving, so the new VP is shown without reopening the
        // screen.
        assertEquals("12", ((TextView) inRiga(LISTA, 0, R.id.adapterMitchell_VP_F)).getText().toString());
    }

    @Test
    public void punteggio_senzaTavoloSelezionato_siScriveIlNumero() {
        torneoQuattroCoppie();
        tocca(R.id.dialogMitchellPunteggio);
        AlertDialog d = dialogo();
        // With no selection, the table field is editable, and typing a number loads that table's
        // pairs.
        assertTrue(d.findViewById(R.id.dialogPunteggioTavolo).isEnabled());
        scrivi(d, R.id.dialogPunteggioTavolo, "2");
        assertEquals("Elena", testo(d, R.id.dialogPunteggioMostraCF1));
        assertEquals("Ivo", testo(d, R.id.dialogPunteggioMostraCM2));
        // From the totals: 250 against 120 gives 130 match points to the fixed pair.
        scrivi(d, R.id.dialogPunteggioTPF, "250");
        scrivi(d, R.id.dialogPunteggioTPM, "120");
        assertEquals("130", testo(d, R.id.dialogPunteggioMPF));
        premi(AlertDialog.BUTTON_POSITIVE);
        assertFalse(d.isShowing());
        assertEquals(250, tavolo(0, 2).TotalPointsF);
        // The 130 derived from the totals converts to 12 VP, the same as when it is typed
        // directly.
        assertEquals(12, tavolo(0, 2).VictoryPointsF);
        // Table 1 was never scored, so both of its VP are still 0.
        assertEquals(0, tavolo(0, 1).VictoryPointsF + tavolo(0, 1).VictoryPointsM);
    }

    @Test
    public void punteggio_turniInOrdine() {
        torneoQuattroCoppie();
        menu(R.id.nav_M2);
        tocca(R.id.dialogMitchellPunteggio);
        // Turn 2 refuses score entry until every table of turn 1 has its points.
        assertEquals("Attenzione", titolo());
        assertTrue(messaggio().startsWith("PRIMA bisogna inserire TUTTI"));
        ok();

        menu(R.id.nav_M1);
        for (int n = 1; n <= 2; n++) {
            tocca(R.id.dialogMitchellPunteggio);
            scrivi(dialogo(), R.id.dialogPunteggioTavolo, String.valueOf(n));
            // A match-point score of 0 converts to 10 VP on each side, as the check on table 2's
            // VPM shows.
            scrivi(dialogo(), R.id.dialogPunteggioMPF, "0");
            premi(AlertDialog.BUTTON_POSITIVE);
        }
        assertTrue(varie().mitchellTurns.get(0).TuttiIPuntiInseriti());
        assertEquals(10, tavolo(0, 2).VictoryPointsM);

        menu(R.id.nav_M2);
        tocca(R.id.dialogMitchellPunteggio);
        // Once turn 1 is complete, the dialog for turn 2 opens normally.
        assertNotNull(dialogo().findViewById(R.id.dialogPunteggioTavolo));
    }

    @Test
    public void punteggio_rifiuti_erroreSulCampoEDialogoAperto() {
        torneoQuattroCoppie();
        tocca(R.id.dialogMitchellPunteggio);
        AlertDialog d = dialogo();

        // The checks run in a fixed order: table first, then totals, match points and VP. Each bad
        // field is cleared afterwards so that the next check can be reached.
        premi(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Inserire il tavolo", errore(R.id.dialogPunteggioTavolo));
        scrivi(d, R.id.dialogPunteggioTavolo, "3");
        premi(AlertDialog.BUTTON_POSITIVE);
        // 3 is out of range because this turn has only two tables.
        assertEquals("Tavolo tra 1 e 2", errore(R.id.dialogPunteggioTavolo));

        scrivi(d, R.id.dialogPunteggioTavolo, "1");
        scrivi(d, R.id.dialogPunteggioTPF, "123");
        premi(AlertDialog.BUTTON_POSITIVE);
        // Totals are bridge scores, so 123 is refused for not being a multiple of 5.
        assertEquals("Multiplo di 5", errore(R.id.dialogPunteggioTPF));
        scrivi(d, R.id.dialogPunteggioTPF, "");

        // The two match-point fields mirror each other; only a value written while the mirror
        // is held back gets past them.
        scrivi(d, R.id.dialogPunteggioMPF, "130");
        EditText mpm = d.findViewById(R.id.dialogPunteggioMPM);
        mpm.setTag(true);
        mpm.setText("-125");
        mpm.setTag(null);
        premi(AlertDialog.BUTTON_POSITIVE);
        // 130 against -125 does not add up to zero, so the match points are refused as not
        // symmetric.
        assertEquals("Valori simmetrici", errore(R.id.dialogPunteggioMPM));
        scrivi(d, R.id.dialogPunteggioMPF, "");

        scrivi(d, R.id.dialogPunteggioVPM, "25");
        // A VPM above 20 makes the mirror show 0 instead of a negative value.
        assertEquals("0", testo(d, R.id.dialogPunteggioVPF));
        premi(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Tra 0 e 20", errore(R.id.dialogPunteggioVPM));

        scrivi(d, R.id.dialogPunteggioVPF, "");
        premi(AlertDialog.BUTTON_POSITIVE);
        // With VPF emptied, the error reported on VPM is the sum rule rather than the range.
        assertEquals("Somma VP = 20", errore(R.id.dialogPunteggioVPM));

        assertTrue(d.isShowing());
        Tavolo t = tavolo(0, 1);
        // Every refusal left table 1 untouched: nothing was stored.
        assertEquals(0, t.TotalPointsF + t.MatchPointsF + t.VictoryPointsF + t.VictoryPointsM);
    }

    private void torneo(int smazzate, int tabella) {
        // The tournament is swapped in directly, without the UI, because convertScore reads its
        // smazzate and conversion table from varie().torneo.
        varie().torneo = new Torneo("x", 0, smazzate, 1, 0, tabella);
    }

    /** 10 up to the first bound, 11 above it; 19 up to the last bound, 20 (other side 0) above it. */
    private void bande(int primo, int ultimo) {
        // Example for 2 smazzate, table 0: 40 gives 10, 45 gives 11, 1000 gives 19, 1005 gives 20,
        // and -1005 gives 0 on the losing side.
        assertEquals(10, ScoreUtils.convertScore(primo, -primo));
        assertEquals(11, ScoreUtils.convertScore(primo + 5, -primo - 5));
        assertEquals(19, ScoreUtils.convertScore(ultimo, -ultimo));
        assertEquals(20, ScoreUtils.convertScore(ultimo + 5, -ultimo - 5));
        assertEquals(0, ScoreUtils.convertScore(-ultimo - 5, ultimo + 5));
    }

    @Test
    public void convertScore_bandePerSmazzateETabella() {
        torneo(2, 0);
        bande(40, 1000);
        assertEquals(12, ScoreUtils.convertScore(130, -130));
        assertEquals(8, ScoreUtils.convertScore(-130, 130));
        assertEquals(10, ScoreUtils.convertScore(0, 0));
        torneo(2, 1);
        // With 2 smazzate, tables 0 and 1 have the same bounds. From 3 smazzate up, table 1 moves
        // both bounds higher.
        bande(40, 1000);
        torneo(3, 0);
        bande(50, 1500);
        torneo(3, 1);
        bande(100, 1800);
        torneo(4, 0);
        bande(100, 2000);
        torneo(4, 1);
        bande(150, 2300);
        torneo(5, 0);
        // With five smazzate, even 3000 against -3000 gives 10, the same as an even result.
        assertEquals(10, ScoreUtils.convertScore(3000, -3000));
    }

    @Test
    public void settaPunti_multipliDi5() throws Exception {
        Tavolo t = new Tavolo();
        // Argument order is TPF, MPF, VPF, TPM, MPM, VPM.
        t.settaPunti(250, 130, 12, 120, -130, 8);
        assertEquals(130, t.MatchPointsF);
        assertEquals(8, t.VictoryPointsM);
        // The first case has TPM 121 and the second MPF 131. Each has exactly one value that is
        // not a multiple of 5.
        for (int[] p : new int[][] {{250, 130, 121, -130}, {250, 131, 120, -131}}) {
            try {
                t.settaPunti(p[0], p[1], 0, p[2], p[3], 20);
                fail("accettato " + p[0] + "/" + p[1] + "/" + p[2] + "/" + p[3]);
            } catch (Exception atteso) {
                // After each rejected call the earlier values (250, 12) are still stored, so a
                // failing call changes nothing.
                assertEquals(250, t.TotalPointsF);
                assertEquals(12, t.VictoryPointsF);
            }
        }
    }
}
