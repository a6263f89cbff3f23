/*
 * Robolectric tests of a tournament's life on the tournament screen. Creating one writes
 * torneo.json in a folder named after the tournament under the app's files directory, loads the
 * tournament into varie() and shows the Mitchell menu items up to its turn count. Creating it
 * again with an existing name is refused. The saved list shows each tournament's last change,
 * loads it together with its players and turns, and deletes its folder. Closing asks for
 * confirmation and saves the players first, including a reorder that was not saved before.
 */
package it.dalnevia.dalnevia;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import app.print.ScoreUtils;
import it.dalnevia.dalnevia.Classi.Giocatore;
import it.dalnevia.dalnevia.Classi.Tavolo;
import it.dalnevia.dalnevia.Classi.TavoloCoppie;
import it.dalnevia.dalnevia.Classi.Torneo;
import it.dalnevia.dalnevia.Classi.TurnoMitchell;

import org.junit.Test;

import java.io.File;

public class TorneoTest extends ProvaUtente {

    @Test
    public void creaTorneo_cartellaETorneoCaricato() {
        creaTorneo("Estate", 0, 4, 3, 1, 0);
        assertEquals("Informazione", String.valueOf(org.robolectric.Shadows.shadowOf(dialogo()).getTitle()));
        File dir = new File(activity.getFilesDir(), "Estate");
        assertTrue(new File(dir, "torneo.json").exists());
        assertEquals("Estate", varie().torneo.nome);
        assertEquals(4, varie().torneo.smazzate);
        assertEquals(3, varie().torneo.turniMitchell);
        assertEquals(1, varie().torneo.turniTortano);
        // Three Mitchell turns show menu items M1 to M3 but not M4.
        assertTrue(voceVisibile(R.id.nav_M3));
        assertFalse(voceVisibile(R.id.nav_M4));
        String info = ((TextView) activity.findViewById(R.id.textInfoTorneo)).getText().toString();
        assertTrue(info, info.startsWith("Torneo a coppie: Estate"));
    }

    private String info() {
        // The info text also shows "Nessun torneo attivo" when no tournament is open.
        return ((TextView) activity.findViewById(R.id.textInfoTorneo)).getText().toString();
    }

    /**
     * Compares by identity, not equals. This checks that loaded tables point to the very objects
     * in the loaded player list, not to copies.
     */
    private static boolean contieneStesso(java.util.List<Giocatore> lista, Object g) {
        for (Giocatore x : lista)
            if (x == g)
                return true;
        return false;
    }

    @Test
    public void creaTorneo_valoriPredefinitiENomeGiaEsistente() {
        menu(R.id.nav_torneo);
        tocca(R.id.buttonNuovoTorneo);
        AlertDialog d = dialogo();
        // The name field opens already filled with a default.
        assertFalse(testo(d, R.id.editNomeTorneo).isEmpty());
        scrivi(d, R.id.editNomeTorneo, "Autunno");
        premi(AlertDialog.BUTTON_POSITIVE);
        Torneo t = varie().torneo;
        assertTrue(t.tCoppie());
        assertEquals(4, t.smazzate);
        assertEquals(3, t.turniMitchell);
        assertEquals(1, t.turniTortano);
        // Accepting every other default gives pairs, 4 smazzate, 3 Mitchell turns, 1 Tortano turn
        // and table 0, shown as "Standard".
        assertEquals(0, t.TablellaConversione);
        assertTrue(info(), info().endsWith("Tabella Conversione: Standard"));

        chiudiTorneo();
        // The name alone is checked: different settings do not help, and no tournament is left
        // open.
        creaTorneo("Autunno", 1, 2, 5, 2, 1);
        assertEquals("Il torneo 'Autunno' gi\u00e0 esiste", messaggio());
        assertNull(varie().torneo);
        assertEquals("Nessun torneo attivo", info());
    }

    @Test
    public void listaTornei_dataCaricaECancella() throws Exception {
        creaTorneo("Primo", 0, 4, 3, 1, 0);
        iscrivi("Anna", "Bruno");
        iscrivi("Carla", "Dario");
        iscrivi("Elena", "Fabio");
        genera(R.id.buttonGeneraMitchellIscrizione);
        chiudiTorneo();
        creaTorneo("Secondo", 0, 4, 3, 1, 0);
        chiudiTorneo();

        ListView list = activity.findViewById(R.id.listViewTorneo);
        assertEquals(2, list.getAdapter().getCount());
        // The row is found by name, not by position.
        int n = rigaTorneo("Primo");
        assertEquals("Nome: Primo", ((TextView) inRiga(R.id.listViewTorneo, n, R.id.adapterTorneo_Nome)).getText().toString());
        String data = ((TextView) inRiga(R.id.listViewTorneo, n, R.id.adapterTorneo_Data)).getText().toString();
        // The date is shown as day-month-year followed by hours, minutes and seconds.
        assertTrue(data, data.matches("Ultima modifica: \\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d"));

        bottoneTorneo("Secondo", R.id.adapterTorneo_BottoneCancella);
        // Deleting removes the folder and the list row after confirmation.
        premi(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Torneo cancellato correttamente", messaggio());
        assertFalse(new File(activity.getFilesDir(), "Secondo").exists());
        assertEquals(1, list.getAdapter().getCount());

        bottoneTorneo("Primo", R.id.adapterTorneo_BottoneCarica);
        assertEquals("Torneo caricato correttamente", messaggio());
        assertEquals("Primo", varie().torneo.nome);
        // Each registered pair is one entry in giocatori, so three pairs give 3. The turn count
        // matches the 3 Mitchell turns the tournament was created with.
        assertEquals(3, varie().giocatori.size());
        assertEquals(3, varie().mitchellTurns.size());
        assertTrue(voceVisibile(R.id.nav_M3));
        for (TurnoMitchell tm : varie().mitchellTurns)
            for (Tavolo tav : tm.listaTavoli) {
                TavoloCoppie tc = (TavoloCoppie) tav;
                // With three pairs one table is lame. Its fixed pair, marked Zoppo, is the only
                // one allowed to be outside the player list.
                assertTrue(tc.CoppiaF.Zoppo || contieneStesso(varie().giocatori, tc.CoppiaF));
                assertTrue(contieneStesso(varie().giocatori, tc.CoppiaM));
            }
        // with a tournament open, neither load nor delete is offered
        assertFalse(inRiga(R.id.listViewTorneo, 0, R.id.adapterTorneo_BottoneCarica).isEnabled());
        assertFalse(inRiga(R.id.listViewTorneo, 0, R.id.adapterTorneo_BottoneCancella).isEnabled());
    }

    @Test
    public void chiudiTorneo_confermaESalvaPrima() throws Exception {
        creaTorneo("Breve", 0, 4, 3, 1, 0);
        iscrivi("Anna", "Bruno");
        iscrivi("Carla", "Dario");
        // moving up is not saved by itself: only closing saves it
        riga(R.id.dialogIscrizioniListViewIscritti, 1);
        tocca(R.id.dialogIscrizioniIscriviSpostaSu);

        menu(R.id.nav_torneo);
        tocca(R.id.buttonChiudiTorneo);
        // The negative button leaves the tournament open.
        premi(AlertDialog.BUTTON_NEGATIVE);
        assertNotNull(varie().torneo);

        tocca(R.id.buttonChiudiTorneo);
        premi(AlertDialog.BUTTON_POSITIVE);
        assertNull(varie().torneo);
        assertNull(varie().giocatori);
        assertEquals("Nessun torneo attivo", info());
        assertFalse(voceVisibile(R.id.nav_M1));
        // Once closed, only creating a new tournament is offered.
        assertTrue(activity.findViewById(R.id.buttonNuovoTorneo).isEnabled());
        assertFalse(activity.findViewById(R.id.buttonChiudiTorneo).isEnabled());
        String json = ScoreUtils.readFile(new File(new File(activity.getFilesDir(), "Breve"), "giocatori.json"));
        // In the saved file Carla comes before Anna, so the earlier move up was saved when the
        // tournament closed.
        assertTrue(json, json.indexOf("Carla") < json.indexOf("Anna"));
    }
}
