/*
 * Drives the registrations page through the ProvaUtente helpers and checks the player list kept in
 * Varie, the rows the list shows, the saved giocatori.json file and the printed HTML. The tests
 * cover adding, editing, moving and removing entries; the error messages for empty names,
 * duplicates and a missing selection; the lock once turns are generated; printing in registration
 * and alphabetical order; and the ten sample players. Each test first creates a tournament and
 * closes the message that follows with ok(), because later helpers read the latest open dialog.
 * nomi() flattens the shared list so that one assertion checks both order and positions.
 */
package it.dalnevia.dalnevia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;

import app.print.ScoreUtils;
import it.dalnevia.dalnevia.Classi.Giocatore;

public class IscrizioniTest extends ProvaUtente {

    private static final int LISTA = R.id.dialogIscrizioniListViewIscritti;

    /**
     * Title of the dialog still open, which tells an information message ("Informazione") from a
     * confirmation ("Conferma ?").
     */
    private String titolo() {
        return String.valueOf(shadowOf(dialogo()).getTitle());
    }

    /**
     * Builds "position:name;" for each entry in list order, for example "1:Anna - Bruno;2:Carla -
     * Dario;". It relies on Giocatore's toString, which the assertions show joins a pair with " -
     * ".
     */
    private String nomi() {
        StringBuilder sb = new StringBuilder();
        for (Giocatore g : varie().giocatori)
            sb.append(g.PosizioneIscritto).append(':').append(g).append(';');
        return sb.toString();
    }

    /**
     * Selects row n, opens the edit dialog and retypes the names. With b null the second field is
     * left as the dialog filled it, as singles need.
     */
    private void modifica(int n, String a, String b) {
        riga(LISTA, n);
        tocca(R.id.dialogIscrizioniGiocatoreModifica);
        scrivi(dialogo(), R.id.dialogIscrizioneCoppiaA, a);
        if (b != null)
            scrivi(dialogo(), R.id.dialogIscrizioneCoppiaB, b);
        premi(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void iscrizioni_aggiungiModificaSpostaRimuovi() throws Exception {
        creaTorneo("Coppie", 0, 2, 1, 0, 0);
        ok();
        iscrivi("Anna", "Bruno");
        assertEquals("Informazione", titolo());
        ok();
        iscrivi("Carla", "Dario");
        ok();
        iscrivi("Elena", "Fabio");
        ok();
        assertEquals("1:Anna - Bruno;2:Carla - Dario;3:Elena - Fabio;", nomi());
        assertEquals("Elena", ((TextView) inRiga(LISTA, 2, R.id.adapterIscritti_NomeA)).getText().toString());
        assertEquals("3", ((TextView) inRiga(LISTA, 2, R.id.adapterIscritti_Posizione)).getText().toString());
        // The list is saved under a folder named after the tournament in the app's files
        // directory, so reading it back shows that the registration was persisted.
        String salvato = ScoreUtils.readFile(new File(activity.getFilesDir(), "Coppie/giocatori.json"));
        assertTrue(salvato, salvato.contains("Elena"));

        modifica(1, "Carla", "Davide");
        assertEquals("Modifica avvenuta con successo", messaggio());
        ok();
        assertEquals("1:Anna - Bruno;2:Carla - Davide;3:Elena - Fabio;", nomi());

        // row 1 is still selected: up twice (the first stays put), then down three times
        tocca(R.id.dialogIscrizioniIscriviSpostaSu);
        tocca(R.id.dialogIscrizioniIscriviSpostaSu);
        assertEquals("1:Carla - Davide;2:Anna - Bruno;3:Elena - Fabio;", nomi());
        // The selection follows the moved pair: Carla goes from position 1 to 2 to 3, and the
        // third tap leaves her last.
        for (int n = 0; n < 3; n++)
            tocca(R.id.dialogIscrizioniIscriviSpostaGiu);
        assertEquals("1:Anna - Bruno;2:Elena - Fabio;3:Carla - Davide;", nomi());

        // Removes the pair that is still selected (Carla - Davide). It declines once first, to
        // check that the negative button keeps all three.
        tocca(R.id.dialogIscrizioniGiocatoreRimuovi);
        assertEquals("Conferma ?", titolo());
        premi(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(3, varie().giocatori.size());
        tocca(R.id.dialogIscrizioniGiocatoreRimuovi);
        premi(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1:Anna - Bruno;2:Elena - Fabio;", nomi());
        assertEquals(2, ((ListView) activity.findViewById(LISTA)).getAdapter().getCount());
    }

    @Test
    public void iscrizioni_rifiutate() {
        creaTorneo("Coppie", 0, 2, 1, 0, 0);
        ok();
        menu(R.id.nav_iscrizioni);
        // no row selected
        for (int b : new int[]{R.id.dialogIscrizioniGiocatoreRimuovi, R.id.dialogIscrizioniGiocatoreModifica,
                R.id.dialogIscrizioniIscriviSpostaSu, R.id.dialogIscrizioniIscriviSpostaGiu}) {
            tocca(b);
            assertEquals("Selezionare prima il giocatore", messaggio());
            ok();
        }
        // Names are trimmed before the check, so a name made only of spaces counts as empty.
        iscrivi("  ", "Bruno");
        assertEquals("ERRORE: Il primo nome non può essere vuoto", messaggio());
        ok();
        iscrivi("Anna", " ");
        assertEquals("ERRORE: Il secondo nome non può essere vuoto", messaggio());
        ok();
        iscrivi("Anna", "Bruno");
        ok();
        // The duplicate check ignores case and surrounding spaces, so " anna "/"BRUNO" matches
        // Anna/Bruno.
        iscrivi(" anna ", "BRUNO");
        assertEquals("ERRORE: Coppia GIA' Esistente", messaggio());
        ok();
        // the same names in the other order are another pair
        iscrivi("Bruno", "Anna");
        assertEquals("Informazione", titolo());
        ok();
        // editing into a pair that exists is refused and changes nothing
        modifica(1, "ANNA", "bruno");
        assertEquals("ERRORE: Coppia GIA' Esistente", messaggio());
        ok();
        assertEquals("1:Anna - Bruno;2:Bruno - Anna;", nomi());
        // tapping the selected row again clears the selection
        riga(LISTA, 1);
        tocca(R.id.dialogIscrizioniGiocatoreRimuovi);
        assertEquals("Selezionare prima il giocatore", messaggio());
    }

    @Test
    public void iscrizioni_singoliDoppioneRifiutato() {
        creaTorneo("Singoli", 1, 2, 1, 0, 0);
        ok();
        iscrivi("Anna", null);
        ok();
        // Singles use the same case-insensitive check, with the word Giocatore in the message.
        iscrivi("aNNa", null);
        assertEquals("ERRORE: Giocatore GIA' Esistente", messaggio());
        ok();
        iscrivi("", null);
        assertEquals("ERRORE: Il primo nome non può essere vuoto", messaggio());
        ok();
        assertEquals("1:Anna;", nomi());
        // Single-player rows hide the second-name view.
        assertEquals(android.view.View.GONE, inRiga(LISTA, 0, R.id.adapterIscritti_NomeB).getVisibility());
    }

    @Test
    public void iscrizioni_bloccateDopoITurni() {
        creaTorneo("Coppie", 0, 2, 1, 0, 0);
        ok();
        iscrivi("Anna", "Bruno");
        ok();
        iscrivi("Carla", "Dario");
        ok();
        // genera confirms the "Conferma ?" dialog itself. The ok() that follows closes the message
        // shown after generation.
        genera(R.id.buttonGeneraMitchellIscrizione);
        assertNotNull(varie().mitchellTurns);
        ok();
        menu(R.id.nav_iscrizioni);
        riga(LISTA, 1);
        // Edit is left out of this set because it stays allowed after generation.
        for (int b : new int[]{R.id.dialogIscrizioniGiocatoreAggiungi, R.id.dialogIscrizioniGiocatoreRimuovi,
                R.id.dialogIscrizioniIscriviSpostaSu, R.id.dialogIscrizioniIscriviSpostaGiu}) {
            tocca(b);
            assertEquals("Operazione non permessa dopo la generazione dei turni", messaggio());
            ok();
        }
        assertEquals("1:Anna - Bruno;2:Carla - Dario;", nomi());
        // a name can still be corrected, and the turn shows it
        riga(LISTA, 1);
        modifica(1, "Carla", "Davide");
        ok();
        // With two pairs the first turn has one table, where Carla - Davide is the moving pair, so
        // the edit reaches the generated turn.
        assertEquals("Davide", varie().mitchellTurns.get(0).listaTavoli.get(0).CoppiaMobileB());
    }

    @Test
    public void stampaIscritti_ordineIscrizioneEAlfabetico() {
        creaTorneo("Coppie", 0, 2, 1, 0, 0);
        ok();
        menu(R.id.nav_iscrizioni);
        // nothing is printed with no registrations
        tocca(R.id.dialogIscrizioniStampa);
        assertNull(dialogo());
        iscrivi("Zeno", "Ugo");
        ok();
        iscrivi("Bice", "Olga");
        ok();
        iscrivi("Mara", "Ivo");
        ok();

        tocca(R.id.dialogIscrizioniStampa);
        // Item 0 prints in registration order; item 1, below, prints alphabetically.
        scegli(0);
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrintActivity.class.getName(), i.getComponent().getClassName());
        String html = varie().htmlContent;
        assertTrue(html.indexOf("Zeno - Ugo") < html.indexOf("Bice - Olga"));
        assertTrue(html.indexOf("Bice - Olga") < html.indexOf("Mara - Ivo"));

        tocca(R.id.dialogIscrizioniStampa);
        scegli(1);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        html = varie().htmlContent;
        int b = html.indexOf("Bice - Olga"), m = html.indexOf("Mara - Ivo"), z = html.indexOf("Zeno - Ugo");
        // b > 0 also checks that the pair is found and is not at the very start of the HTML.
        assertTrue(b > 0 && b < m && m < z);
        // each row keeps its registration position
        assertTrue(html.contains("<b>2</b></td><td align=\"left\" valign=\"middle\">Bice - Olga"));
        // the registration order itself is unchanged
        assertEquals("1:Zeno - Ugo;2:Bice - Olga;3:Mara - Ivo;", nomi());

        // no choice made: nothing printed
        tocca(R.id.dialogIscrizioniStampa);
        // Pressing OK with no item picked starts no print activity.
        premi(AlertDialog.BUTTON_POSITIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void generaGiocatori_dieciDiProva() {
        creaTorneo("Singoli", 1, 2, 1, 0, 0);
        ok();
        // Registering "Giocatore 3" first makes the generator skip that name, so eleven entries
        // end with "Giocatore 11".
        iscrivi("Giocatore 3", null);
        ok();
        genera(R.id.buttonGeneraGiocatori);
        assertEquals("Inscritti 10 giocatori", messaggio());
        ok();
        ArrayList<Giocatore> g = varie().giocatori;
        assertEquals(11, g.size());
        // the name already registered is skipped, numbering goes on
        assertEquals("Giocatore 11", g.get(10).toString());
        assertEquals(11, g.get(10).PosizioneIscritto);
        menu(R.id.nav_iscrizioni);
        assertEquals(11, ((ListView) activity.findViewById(LISTA)).getAdapter().getCount());

        // Once random Mitchell turns exist, the sample-players button is disabled.
        genera(R.id.buttonGeneraMitchellCasuale);
        ok();
        menu(R.id.nav_generazione);
        assertFalse(activity.findViewById(R.id.buttonGeneraGiocatori).isEnabled());
    }
}
