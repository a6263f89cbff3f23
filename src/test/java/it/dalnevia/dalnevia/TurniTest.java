/*
 * Robolectric tests of the Mitchell and Tortano turn screens. Selecting a row in the table list
 * toggles that table's Selezionato flag, and cut and paste use that selection to swap pairs or
 * single players between tables. A move is refused on the lame table or once scores exist. The
 * print items put HTML and a name into varie() and start PrintActivity. The stampa helper checks
 * the start and returns the HTML. On Tortano, the groups button splits tables into groups from the
 * selected table onward, and clearing them needs confirmation and is refused on Tortano 1 once
 * Tortano 2 exists.
 */
package it.dalnevia.dalnevia;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Shadows;

import it.dalnevia.dalnevia.Classi.Tavolo;
import it.dalnevia.dalnevia.Classi.TavoloCoppie;
import it.dalnevia.dalnevia.Classi.TavoloSingoli;
import it.dalnevia.dalnevia.Classi.Turno;

public class TurniTest extends ProvaUtente {

    private static final int LISTA_M = R.id.dialogMitchellListViewTavoli;
    private static final int LISTA_D = R.id.dialogTortanoListViewTavoli;

    private String titolo() {
        return String.valueOf(Shadows.shadowOf(dialogo()).getTitle());
    }

    private String testoView(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void avviso(String inizio) {
        assertEquals("Attenzione", titolo());
        assertTrue(messaggio(), messaggio().startsWith(inizio));
        ok();
    }

    /** Picks a print item; checks PrintActivity is started and returns the HTML handed over. */
    private String stampa(int bottone, int voce) {
        tocca(bottone);
        scegli(voce);
        Intent i = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(PrintActivity.class.getName(), i.getComponent().getClassName());
        return varie().htmlContent;
    }

    /** Five pairs in registration order: tables (AB, CD), (EF, GI) and the lame one with LM. */
    private void cinqueCoppie() {
        // Pairs, 2 smazzate, 1 Mitchell turn, no Tortano, table 0. Five pairs give two full tables
        // and a third, lame one.
        creaTorneo("Coppie", 0, 2, 1, 0, 0);
        iscrivi("Anna", "Bruno");
        iscrivi("Carla", "Dario");
        iscrivi("Elena", "Fabio");
        iscrivi("Gina", "Ivo");
        iscrivi("Luca", "Marta");
        genera(R.id.buttonGeneraMitchellIscrizione);
    }

    @Test
    public void turnoMitchell_tavoliESelezione() {
        cinqueCoppie();
        menu(R.id.nav_M1);
        assertEquals("Mitchell 1", testoView(R.id.f_mitchellTitolo));
        ListView lista = activity.findViewById(LISTA_M);
        assertEquals(3, lista.getAdapter().getCount());
        assertEquals("Elena", ((TextView) inRiga(LISTA_M, 1, R.id.adapterMitchell_NomeFissoA)).getText().toString());
        // The lame table shows a marker in place of its missing fixed pair.
        assertEquals("***TAVOLO", ((TextView) inRiga(LISTA_M, 2, R.id.adapterMitchell_NomeFissoA)).getText().toString());

        Turno t = varie().mitchellTurns.get(0);
        // Selecting a row moves the selection there. Selecting the same row again clears every
        // table.
        riga(LISTA_M, 1);
        assertTrue(t.GetTavolo(2).Selezionato);
        riga(LISTA_M, 0);
        assertTrue(t.GetTavolo(1).Selezionato);
        assertFalse(t.GetTavolo(2).Selezionato);
        riga(LISTA_M, 0);
        for (Tavolo tav : t.listaTavoli)
            assertFalse(tav.Selezionato);
    }

    @Test
    public void spostaCoppia_tagliaEIncolla_zoppoEPunteggiBloccano() {
        cinqueCoppie();
        menu(R.id.nav_M1);
        TavoloCoppie t1 = (TavoloCoppie) varie().mitchellTurns.get(0).GetTavolo(1);
        TavoloCoppie t2 = (TavoloCoppie) varie().mitchellTurns.get(0).GetTavolo(2);

        tocca(R.id.dialogMitchellTaglia);
        // Cut needs a selected table, and paste needs something already cut.
        avviso("Selezionare il tavolo con il giocatore");
        riga(LISTA_M, 1);
        tocca(R.id.dialogMitchellIncolla);
        avviso("Selezionare prima una coppia da spostare");

        riga(LISTA_M, 0);
        tocca(R.id.dialogMitchellTaglia);
        // Option 0 marks the fixed pair (Anna's) on table 1.
        scegli(0);
        assertEquals("Anna", t1.CoppiaSegnataPerSpostare.NomeA);
        riga(LISTA_M, 1);
        tocca(R.id.dialogMitchellIncolla);
        // Pasting on option 1, the moving pair of table 2, swaps the two pairs. Anna's pair takes
        // Gina's place and Gina's pair goes to table 1, while the other pair at each table stays.
        scegli(1);
        assertEquals("Informazione", titolo());
        ok();
        assertEquals("Gina", t1.CoppiaF.NomeA);
        assertEquals("Carla", t1.CoppiaM.NomeA);
        assertEquals("Elena", t2.CoppiaF.NomeA);
        assertEquals("Anna", t2.CoppiaM.NomeA);
        // The mark is cleared once the paste is done.
        assertNull(t1.CoppiaSegnataPerSpostare);

        riga(LISTA_M, 2);
        tocca(R.id.dialogMitchellTaglia);
        scegli(0);
        // On the lame table the cut is refused, and nothing stays marked.
        avviso("Non si può spostare il tavolo zoppo");
        assertNull(((TavoloCoppie) varie().mitchellTurns.get(0).GetTavolo(3)).CoppiaSegnataPerSpostare);

        tocca(R.id.dialogMitchellPunteggio);
        scrivi(dialogo(), R.id.dialogPunteggioMPF, "130");
        premi(AlertDialog.BUTTON_POSITIVE);
        riga(LISTA_M, 0);
        tocca(R.id.dialogMitchellTaglia);
        // Once a score has been stored in the turn, cutting is refused.
        avviso("Non si possono spostare giocatore una volta inseriti");
    }

    @Test
    public void spostaSingolo_tagliaEIncolla() {
        creaTorneo("Singoli", 1, 2, 1, 0, 0);
        // Generated sample players, then a random Mitchell draw.
        genera(R.id.buttonGeneraGiocatori);
        genera(R.id.buttonGeneraMitchellCasuale);
        menu(R.id.nav_M1);
        // Ten singles: two full tables, then two lame tables each with one player at Fg1.
        TavoloSingoli t1 = (TavoloSingoli) varie().mitchellTurns.get(0).GetTavolo(1);
        TavoloSingoli t2 = (TavoloSingoli) varie().mitchellTurns.get(0).GetTavolo(2);
        // x and y are the players to swap. xPartner must stay where it is.
        Object x = t1.CoppiaFg1, y = t2.CoppiaMg1, xPartner = t1.CoppiaFg2;

        riga(LISTA_M, 0);
        tocca(R.id.dialogMitchellTaglia);
        scegli(0);
        riga(LISTA_M, 1);
        tocca(R.id.dialogMitchellIncolla);
        // A singles table offers its four seats. As the checks below show, option 2 is table 2's
        // Mg1.
        assertEquals(4, dialogo().getListView().getCount());
        scegli(2);
        ok();
        assertSame(y, t1.CoppiaFg1);
        assertSame(xPartner, t1.CoppiaFg2);
        assertSame(x, t2.CoppiaMg1);

        riga(LISTA_M, 2);
        tocca(R.id.dialogMitchellTaglia);
        scegli(1);
        avviso("Non si può spostare il tavolo zoppo");
    }

    @Test
    public void stampaMitchell_elencoESchede() {
        cinqueCoppie();
        menu(R.id.nav_M1);
        // Item 0 is the table list with pair names and no score columns.
        String html = stampa(R.id.dialogMitchellStampa, 0);
        assertEquals("Mitchell 1", varie().documentName);
        assertTrue(html.contains("Anna - Bruno"));
        assertFalse(html.contains("PUNTEGGIO"));

        // Item 1 is the score cards with the conversion bands. "oltre 1000" is the last bound for
        // 2 smazzate and table 0, as in PunteggiTest's bande(40, 1000).
        html = stampa(R.id.dialogMitchellStampa, 1);
        assertEquals("Scores", varie().documentName);
        assertTrue(html.contains("DA<br>A"));
        assertTrue(html.contains("oltre<br>1000"));
        assertTrue(html.contains("Luca<br>Marta"));

        // Item 2 is the same cards without the band table.
        html = stampa(R.id.dialogMitchellStampa, 2);
        assertFalse(html.contains("DA<br>A"));
        assertTrue(html.contains("Coppia Fissa"));
    }

    /** Ten sample pairs, one Mitchell turn scored at random, Tortano 1: five tables, all group A. */
    private void tortano() {
        // Two Tortano turns, so Tortano 2 can be generated later. Ten sample pairs give five
        // tables in Tortano 1.
        creaTorneo("Tortano", 0, 2, 1, 2, 0);
        genera(R.id.buttonGeneraGiocatori);
        genera(R.id.buttonGeneraMitchellIscrizione);
        genera(R.id.buttonGeneraPuntiMitchell);
        genera(R.id.buttonGeneraTortano1);
        menu(R.id.nav_D1);
    }

    private String gironi() {
        // One letter per table, in table order, such as "AABBB".
        StringBuilder s = new StringBuilder();
        for (Tavolo t : varie().tortanoTurns.get(0).listaTavoli)
            s.append(t.Girone);
        return s.toString();
    }

    @Test
    public void gironiTortano_nuovoGironeECancella() {
        tortano();
        assertEquals("Tortano1", testoView(R.id.f_tortanoTitolo));
        assertEquals("AAAAA", gironi());

        tocca(R.id.dialogTortanoGironi);
        // The groups button needs a selected table.
        avviso("Selezionare il tavolo da cui iniziare il girone B");
        riga(LISTA_D, 0);
        tocca(R.id.dialogTortanoGironi);
        // The first table already begins group A, so a new group cannot start there.
        avviso("Non si può impostare il girone quà");

        riga(LISTA_D, 2);
        tocca(R.id.dialogTortanoGironi);
        // Starting at table 3 puts tables 3 to 5 in group B.
        assertEquals("AABBB", gironi());
        assertEquals("B", ((TextView) inRiga(LISTA_D, 2, R.id.adapterMitchell_Girone)).getText().toString());
        // Table 2 is before the last group's first table: refused, no group C there.
        riga(LISTA_D, 1);
        tocca(R.id.dialogTortanoGironi);
        avviso("Non si può impostare il girone quà");
        riga(LISTA_D, 3);
        tocca(R.id.dialogTortanoGironi);
        // Table 4 follows the start of group B, so it opens group C on tables 4 and 5.
        assertEquals("AABCC", gironi());

        String html = stampa(R.id.dialogTortanoStampa, 1);
        // Item 1 prints a section per group, and item 0 has a group column.
        assertTrue(html.contains("Girone: C"));
        html = stampa(R.id.dialogTortanoStampa, 0);
        assertTrue(html.contains(">Gir</td>"));

        tocca(R.id.dialogTortanoCancellaGironi);
        premi(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("AABCC", gironi());
        tocca(R.id.dialogTortanoCancellaGironi);
        assertEquals("Conferma ?", titolo());
        premi(AlertDialog.BUTTON_POSITIVE);
        // After confirmation, every table goes back to group A.
        assertEquals("AAAAA", gironi());
    }

    @Test
    public void gironiTortano_conDueTortanoD1NonSiCancella() {
        tortano();
        riga(LISTA_D, 3);
        // Group B from table 4 gives "AAABB", which the refused clear below must keep.
        tocca(R.id.dialogTortanoGironi);
        genera(R.id.buttonGeneraPuntiTortano1);
        genera(R.id.buttonGeneraTortano2);
        assertEquals(2, varie().tortanoTurns.size());

        menu(R.id.nav_D1);
        tocca(R.id.dialogTortanoCancellaGironi);
        avviso("Non si possono cancellare i gironi una volta generato il Tortano 2");
        assertEquals("AAABB", gironi());

        menu(R.id.nav_D2);
        tocca(R.id.dialogTortanoCancellaGironi);
        // Tortano 2's own groups can still be cleared, after confirmation.
        assertEquals("Conferma ?", titolo());
    }
}
