/*
 * Checks that a tournament saved by pausing, closed and loaded again from the tournament list
 * comes back the same. The comparison covers every table as text and the standings rows. It also
 * checks that table entries are the very objects of the player list, so moving entries on the
 * Tortano page still swaps them. It runs once for pairs and once for singles. Then it checks that
 * refused loads leave no tournament half built, and that a load is refused while another
 * tournament is open.
 */
package it.dalnevia.dalnevia;

import static org.junit.Assert.*;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;

import app.print.ScoreUtils;
import it.dalnevia.dalnevia.Classi.Giocatore;
import it.dalnevia.dalnevia.Classi.Tavolo;
import it.dalnevia.dalnevia.Classi.TavoloCoppie;
import it.dalnevia.dalnevia.Classi.TavoloSingoli;
import it.dalnevia.dalnevia.Classi.Turno;

/** Save (on pause), close and load again from the list: SalvaTorneo / CaricaTorneoDaFile. */
public class CaricamentoTest extends ProvaUtente {

    private static final String[] NOMI = {"Anna", "Bruno", "Carla", "Dario", "Elena"};

    /**
     * One text per table: number, group and both pair names, then total, match and victory points
     * for the fixed side and then the mobile side, so any field lost in the reload changes the
     * text.
     */
    private static String tavolo(Tavolo t) {
        return t.NumeroTavolo + " " + t.Girone + " " + t.CoppiaFissa() + " / " + t.CoppiaMobile() + " "
                + t.TotalPointsF + "," + t.MatchPointsF + "," + t.VictoryPointsF + " "
                + t.TotalPointsM + "," + t.MatchPointsM + "," + t.VictoryPointsM;
    }

    /** Every table of every turn, as text. */
    private String turni() {
        ArrayList<Turno> tutti = new ArrayList<>(varie().mitchellTurns);
        // Tortano turns may be absent, so that list is added only when not null; the Mitchell list
        // must exist.
        if (varie().tortanoTurns != null)
            tutti.addAll(varie().tortanoTurns);
        StringBuilder sb = new StringBuilder();
        for (Turno t : tutti) {
            sb.append(t.NomeCorto).append(":\n");
            for (Tavolo tav : t.listaTavoli)
                sb.append(tavolo(tav)).append('\n');
        }
        return sb.toString();
    }

    /** The rows of the standings page. */
    private String classifica() {
        menu(R.id.nav_classifica);
        ListView list = activity.findViewById(R.id.dialogClassificaListViewClassifica);
        StringBuilder sb = new StringBuilder();
        // Row by row, five cells: group, first name, VP, MP and TP, with a newline after TP.
        for (int n = 0; n < list.getAdapter().getCount(); n++)
            for (int id : new int[]{R.id.adapterClassifica_Girone, R.id.adapterClassifica_NomeA, R.id.adapterClassifica_VP,
                    R.id.adapterClassifica_MP, R.id.adapterClassifica_TP})
                sb.append(((TextView) inRiga(R.id.dialogClassificaListViewClassifica, n, id)).getText()).append(id == R.id.adapterClassifica_TP ? "\n" : " ");
        return sb.toString();
    }

    private void giocatoreDellaLista(Giocatore g) {
        // Lame entries are not in the player list, so they are skipped.
        if (g.Zoppo)
            return;
        // Identity, not equals: a loaded table must hold the list's own object, not a copy with
        // the same data.
        for (Giocatore x : varie().giocatori)
            if (x == g)
                return;
        fail("non e' l'oggetto della lista giocatori: " + g);
    }

    /** Each table holds the very player objects of the player list (lame entries aside). */
    private void tavoliCollegati() {
        ArrayList<Turno> tutti = new ArrayList<>(varie().mitchellTurns);
        // Unlike turni, this needs tortanoTurns to be non-null; both tests call it after
        // generating Tortano 1.
        tutti.addAll(varie().tortanoTurns);
        for (Turno t : tutti)
            for (Tavolo tav : t.listaTavoli)
                if (tav instanceof TavoloCoppie) {
                    giocatoreDellaLista(((TavoloCoppie) tav).CoppiaF);
                    giocatoreDellaLista(((TavoloCoppie) tav).CoppiaM);
                } else {
                    TavoloSingoli ts = (TavoloSingoli) tav;
                    giocatoreDellaLista(ts.CoppiaFg1);
                    giocatoreDellaLista(ts.CoppiaFg2);
                    giocatoreDellaLista(ts.CoppiaMg1);
                    giocatoreDellaLista(ts.CoppiaMg2);
                }
    }

    /** Pauses (which saves), resumes, closes and loads the tournament again from the list; gives
     *  tortano.json as the pause saved it. */
    private String salvaChiudiRicarica(String nome) throws Exception {
        controller.pause();
        // The file is read between pause and resume, so the text returned is what the pause wrote.
        String salvato = ScoreUtils.readFile(new File(new File(activity.getFilesDir(), nome), "tortano.json"));
        controller.resume();
        attendi();
        chiudiTorneo();
        assertNull(varie().torneo);
        // Loading goes through the list button and must report success before the checks that
        // follow.
        bottoneTorneo(nome, R.id.adapterTorneo_BottoneCarica);
        assertEquals("Torneo caricato correttamente", messaggio());
        ok();
        return salvato;
    }

    /** Tortano page: moves entry 0 of table 1 to table 2 (scissors, then paste on entry 0). */
    private void sposta() {
        menu(R.id.nav_D1);
        // Row 0 is table 1: the scissors cut its entry 0, then the paste on table 2 targets entry
        // 0 there, and the asserts after each call show the two entries trading places.
        riga(R.id.dialogTortanoListViewTavoli, 0);
        tocca(R.id.dialogTortanoTaglia);
        scegli(0);
        riga(R.id.dialogTortanoListViewTavoli, 1);
        tocca(R.id.dialogTortanoIncolla);
        scegli(0);
    }

    @Test
    public void coppieDispari_turniPunteggiGironiTornanoUguali() throws Exception {
        creaTorneo("Coppie", 0, 4, 3, 1, 0);
        for (String n : NOMI)
            iscrivi(n, n + "2");
        genera(R.id.buttonGeneraMitchellCasuale);
        genera(R.id.buttonGeneraPuntiMitchell);
        genera(R.id.buttonGeneraTortano1);
        menu(R.id.nav_D1);
        riga(R.id.dialogTortanoListViewTavoli, 1);
        tocca(R.id.dialogTortanoGironi);
        // With row 1 selected, the Gironi button put table 3 in group B.
        assertEquals('B', varie().tortanoTurns.get(0).listaTavoli.get(2).Girone);
        String prima = turni();
        String classificaPrima = classifica();
        // Five pairs leave a lame table, so the reload must also rebuild the lame entry.
        assertTrue(prima, prima.contains("***TAVOLO - ZOPPO***"));

        // the groups are not saved by the Gironi button: the pause saves them
        assertTrue(salvaChiudiRicarica("Coppie").contains("\"Girone\":\"B\""));

        assertEquals(prima, turni());
        tavoliCollegati();
        assertEquals(classificaPrima, classifica());
        TavoloCoppie t1 = (TavoloCoppie) varie().tortanoTurns.get(0).listaTavoli.get(0);
        TavoloCoppie t2 = (TavoloCoppie) varie().tortanoTurns.get(0).listaTavoli.get(1);
        // a and b are the fixed pairs of tables 1 and 2 as loaded; after the move each table holds
        // the other's object, which works only if loaded tables share the player objects.
        Giocatore a = t1.CoppiaF, b = t2.CoppiaF;
        sposta();
        assertSame(b, t1.CoppiaF);
        assertSame(a, t2.CoppiaF);
    }

    @Test
    public void singoli_turniEPunteggiTornanoUguali() throws Exception {
        creaTorneo("Singoli", 1, 4, 3, 1, 0);
        for (String n : NOMI)
            iscrivi(n, null);
        genera(R.id.buttonGeneraMitchellCasuale);
        genera(R.id.buttonGeneraPuntiMitchell);
        genera(R.id.buttonGeneraTortano1);
        // Singles ask for a pairing method before Tortano 1; the first one is chosen.
        scegli(0);
        String prima = turni();
        String classificaPrima = classifica();

        salvaChiudiRicarica("Singoli");

        assertEquals(prima, turni());
        tavoliCollegati();
        assertEquals(classificaPrima, classifica());
        TavoloSingoli t1 = (TavoloSingoli) varie().tortanoTurns.get(0).listaTavoli.get(0);
        TavoloSingoli t2 = (TavoloSingoli) varie().tortanoTurns.get(0).listaTavoli.get(1);
        // For singles the entry moved is Fg1, the first player of the fixed side.
        Giocatore a = t1.CoppiaFg1, b = t2.CoppiaFg1;
        sposta();
        assertSame(b, t1.CoppiaFg1);
        assertSame(a, t2.CoppiaFg1);
    }

    @Test
    public void caricamentiRifiutati_nonLascianoTorneiAMeta() throws Exception {
        creaTorneo("Rotto", 0, 4, 3, 1, 0);
        for (String n : NOMI)
            iscrivi(n, n + "2");
        genera(R.id.buttonGeneraMitchellIscrizione);
        chiudiTorneo();
        File dir = new File(activity.getFilesDir(), "Rotto");

        // a folder without torneo.json
        assertTrue(new File(activity.getFilesDir(), "Vuoto").mkdir());
        menu(R.id.nav_Aiuto); // the list is read when the tournament page opens
        bottoneTorneo("Vuoto", R.id.adapterTorneo_BottoneCarica);
        assertEquals("Configurazione non trovata", messaggio());
        assertNull(varie().torneo);

        // a table whose pair is not in the player list any more
        File giocatori = new File(dir, "giocatori.json");
        // Renaming Carla2 in the players file only leaves the saved tables naming a pair that the
        // list no longer has.
        ScoreUtils.writeFile(giocatori, ScoreUtils.readFile(giocatori).replace("Carla2", "Carlo2"));
        bottoneTorneo("Rotto", R.id.adapterTorneo_BottoneCarica);
        assertTrue(messaggio(), messaggio().startsWith("Giocatori non trovati"));
        // After this refusal the tournament, the players and the Mitchell turns are all null, the
        // info line shows no tournament and the turn items are hidden, so nothing of the partial
        // load remains.
        assertNull(varie().torneo);
        assertNull(varie().giocatori);
        assertNull(varie().mitchellTurns);
        assertEquals("Nessun torneo attivo", ((TextView) activity.findViewById(R.id.textInfoTorneo)).getText().toString());
        assertFalse(voceVisibile(R.id.nav_M1));

        // a tournament already open: the list offers no load, and the load itself refuses and keeps it
        creaTorneo("Aperto", 0, 4, 3, 1, 0);
        // rigaTorneo finds the row of Rotto; its load button is disabled while Aperto is open.
        assertFalse(inRiga(R.id.listViewTorneo, rigaTorneo("Rotto"), R.id.adapterTorneo_BottoneCarica).isEnabled());
        // Calling the load directly checks the method's own guard, apart from the disabled button.
        assertFalse(activity.CaricaTorneoDaFile(dir));
        assertEquals("Chiudere torneo attuale", messaggio());
        assertEquals("Aperto", varie().torneo.nome); // the open one stays open
    }
}
