/*
 * Checks the main activity with no tournament and then with a short one: the toolbar, the drawer
 * menu and its hidden turn items, and the refusals that send the user back to the tournament page.
 * It also checks what exit, back, pause and rotation keep or save. Each test uses the activity and
 * controller of the shared base class and reaches pages through the drawer. Saved files are looked
 * up in the tournament's own folder under the app's files directory.
 */
package it.dalnevia.dalnevia;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/** Start, navigation without a tournament, exit, back, pause, rotation. */
public class AvvioTest extends ProvaUtente {

    /** Taps a drawer row as the user does (the drawer marks it checked). */
    private void voce(int id) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        attendi();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // The drawer rows live in the RecyclerView that is the NavigationView's first child, which
        // only builds views for rows in range; scrolling to the last row first lets the lower
        // items be found.
        RecyclerView lista = (RecyclerView) nav.getChildAt(0);
        lista.scrollToPosition(lista.getAdapter().getItemCount() - 1); // the user scrolls down
        attendi();
        View v = nav.findViewById(id);
        assertNotNull("voce non visibile", v);
        v.performClick();
        attendi();
    }

    private boolean paginaTorneo() {
        return activity.findViewById(R.id.buttonNuovoTorneo) != null;
    }

    @Test
    public void avvio_menuVersioneEPaginaTorneo() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle().toString());
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals("Configurazione", nav.getMenu().findItem(R.id.nav_Config).getTitle().toString());
        // Menu.size counts hidden items too, so 14 is every item defined, shown or not.
        assertEquals(14, nav.getMenu().size());
        TextView versione = nav.getHeaderView(0).findViewById(R.id.versione);
        assertEquals(activity.getString(R.string.app_name) + "  2.6", versione.getText().toString());
        assertTrue(paginaTorneo());
        // Without a tournament the turn items are hidden while Help stays visible.
        for (int id : new int[]{R.id.nav_M1, R.id.nav_M5, R.id.nav_D1, R.id.nav_D2})
            assertFalse(voceVisibile(id));
        assertTrue(voceVisibile(R.id.nav_Aiuto));
    }

    @Test
    public void senzaTorneo_pagineRimandanoAlTorneo() {
        // Each round starts from the help page, so every item is opened away from the tournament
        // page that the refusal must bring back.
        for (int id : new int[]{R.id.nav_iscrizioni, R.id.nav_classifica, R.id.nav_generazione, R.id.nav_M1, R.id.nav_D2}) {
            menu(R.id.nav_Aiuto);
            menu(id);
            assertEquals("Bisogna prima CREARE o CARICARE un torneo.", messaggio());
            ok();
            assertTrue(paginaTorneo());
        }
        // Once a tournament says how many, the turn items show and the pages open.
        creaTorneo("Inverno", 0, 3, 2, 1, 0);
        ok();
        // With 2 Mitchell turns and 1 Tortano turn configured, M2 is the last Mitchell item shown
        // and D1 the only Tortano one.
        assertTrue(voceVisibile(R.id.nav_M2));
        assertFalse(voceVisibile(R.id.nav_M3));
        assertTrue(voceVisibile(R.id.nav_D1));
        assertFalse(voceVisibile(R.id.nav_D2));
        menu(R.id.nav_iscrizioni);
        assertNull(dialogo());
        assertNotNull(activity.findViewById(R.id.dialogIscrizioniGiocatoreAggiungi));
    }

    @Test
    public void uscita_salvaChiudeETermina() {
        creaTorneo("Estate", 0, 2, 1, 0, 0);
        ok();
        iscrivi("Anna", "Bruno");
        menu(R.id.nav_Uscita);
        assertTrue(activity.isFinishing());
        assertNull(varie().torneo);
        // Exit drops the tournament and leaves its players saved under the Estate folder.
        assertTrue(new File(new File(activity.getFilesDir(), "Estate"), "giocatori.json").exists());
    }

    @Test
    public void indietro_chiudeIlMenuPoiTornaAlTorneoPoiSalvaEChiude() {
        creaTorneo("Estate", 0, 2, 1, 0, 0);
        ok();
        iscrivi("Anna", "Bruno");
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        attendi();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(paginaTorneo());
        activity.onBackPressed(); // closes the drawer (its slide does not run here), page kept
        attendi();
        // Closing it without animation settles the drawer's state, so the next back press acts on
        // the page.
        drawer.closeDrawer(GravityCompat.START, false);
        assertFalse(paginaTorneo());
        // This press returns to the tournament page and keeps the tournament open; the next one
        // saves it and finishes.
        activity.onBackPressed();
        attendi();
        assertTrue(paginaTorneo());
        assertFalse(activity.isFinishing());
        assertNotNull(varie().torneo);
        activity.onBackPressed();
        attendi();
        assertTrue(activity.isFinishing());
        assertNull(varie().torneo);
        assertTrue(new File(new File(activity.getFilesDir(), "Estate"), "giocatori.json").exists());
    }

    @Test
    public void pausa_salvaGiocatoriEChiudeIDialoghi() {
        creaTorneo("Estate", 0, 2, 1, 0, 0);
        ok();
        iscrivi("Anna", "Bruno");
        File giocatori = new File(new File(activity.getFilesDir(), "Estate"), "giocatori.json");
        // Deleting the players file first means that finding it after the pause proves the pause
        // wrote it.
        assertTrue(giocatori.delete());
        tocca(R.id.dialogIscrizioniGiocatoreAggiungi);
        AlertDialog iscrizione = dialogo();
        tocca(R.id.dialogIscrizioniGiocatoreRimuovi); // no pair selected: a warning on top
        AlertDialog avviso = dialogo();
        assertNotSame(iscrizione, avviso);
        assertTrue(iscrizione.isShowing() && avviso.isShowing());
        // The pause must dismiss both stacked dialogs and write both the players file and the
        // tournament file.
        controller.pause();
        attendi();
        assertFalse(iscrizione.isShowing());
        assertFalse(avviso.isShowing());
        assertTrue(giocatori.exists());
        assertTrue(new File(giocatori.getParentFile(), "torneo.json").exists());
    }

    @Test
    public void rotazione_ripristinaPaginaEVoci() {
        creaTorneo("Estate", 0, 2, 3, 2, 0);
        ok();
        iscrivi("Anna", "Bruno");
        iscrivi("Carla", "Dario");
        iscrivi("Elena", "Fabio");
        genera(R.id.buttonGeneraMitchellIscrizione);
        voce(R.id.nav_M1);
        controller.recreate();
        // recreate builds a new activity instance, so the field is refreshed before any lookup.
        activity = controller.get();
        attendi();
        ListView tavoli = activity.findViewById(R.id.dialogMitchellListViewTavoli);
        assertEquals(2, tavoli.getAdapter().getCount()); // 3 pairs: one table and the lame one
        // Three Mitchell and two Tortano turns are configured here, so M3 and D2 come back after
        // rotation and M4 does not.
        assertTrue(voceVisibile(R.id.nav_M3));
        assertFalse(voceVisibile(R.id.nav_M4));
        assertTrue(voceVisibile(R.id.nav_D2));
        // Back from the restored page still returns to the tournament page.
        activity.onBackPressed();
        attendi();
        assertTrue(paginaTorneo());
    }

    @Test
    public void creaTorneo_registraEventoTorneo() {
        // Clearing the log first leaves only the events from this creation.
        ShadowLog.clear();
        creaTorneo("Estate", 0, 3, 2, 1, 0);
        boolean trovato = false;
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("FirebaseAnalytics"))
            trovato |= l.msg.startsWith("Torneo") && l.msg.contains("Nome_torneo=Estate") && l.msg.contains("Mitchell=2");
        assertTrue(trovato);
    }
}
