package it.dalnevia.dalnevia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * What a user does with the app, for the tests: starts ActivityPrincipale under Robolectric, taps
 * drawer items, buttons, list rows and dialog buttons, and types into fields.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ProvaUtente {

    protected ActivityController<ActivityPrincipale> controller;
    protected ActivityPrincipale activity;

    @Before
    public void avvia() {
        controller = Robolectric.buildActivity(ActivityPrincipale.class).setup();
        activity = controller.get();
        attendi();
    }

    protected static void attendi() {
        ShadowLooper.idleMainLooper();
    }

    protected Varie varie() {
        return Varie.getInstance();
    }

    /** Taps a drawer item. */
    protected void menu(int id) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(id, 0);
        attendi();
    }

    protected boolean voceVisibile(int id) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        return nav.getMenu().findItem(id).isVisible();
    }

    /** Taps a view of the current page. */
    protected void tocca(int id) {
        View v = activity.findViewById(id);
        if (v == null)
            throw new AssertionError("view non trovata: " + activity.getResources().getResourceEntryName(id));
        v.performClick();
        attendi();
    }

    /** Taps row n of a list. */
    protected void riga(int listId, int n) {
        ListView list = activity.findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        list.performItemClick(list.getAdapter().getView(n, null, list), n, n);
        attendi();
    }

    /** A view inside a row of a list, built as the list builds it. */
    protected View inRiga(int listId, int n, int viewId) {
        ListView list = activity.findViewById(listId);
        return list.getAdapter().getView(n, null, list).findViewById(viewId);
    }

    /** The dialog shown last, still open. */
    protected AlertDialog dialogo() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing())
            return null;
        return (AlertDialog) d;
    }

    protected String messaggio() {
        AlertDialog d = dialogo();
        return d == null ? null : String.valueOf(org.robolectric.Shadows.shadowOf(d).getMessage());
    }

    /** Taps a button (AlertDialog.BUTTON_POSITIVE, ...) of the last dialog. */
    protected void premi(int quale) {
        dialogo().getButton(quale).performClick();
        attendi();
    }

    /** Closes the message shown last (its OK button). */
    protected void ok() {
        premi(AlertDialog.BUTTON_NEUTRAL);
    }

    /** Picks item n of the last list dialog, then OK. */
    protected void scegli(int n) {
        AlertDialog d = dialogo();
        d.getListView().performItemClick(d.getListView(), n, n);
        attendi();
        premi(AlertDialog.BUTTON_POSITIVE);
    }

    protected void scrivi(Dialog d, int id, String testo) {
        ((EditText) d.findViewById(id)).setText(testo);
        attendi();
    }

    protected String testo(Dialog d, int id) {
        return ((android.widget.TextView) d.findViewById(id)).getText().toString();
    }

    /** Creates a tournament from the dialog: Spinner positions as the user picks them. */
    protected void creaTorneo(String nome, int tipo, int smazzate, int mitchell, int tortano, int tabella) {
        menu(R.id.nav_torneo);
        tocca(R.id.buttonNuovoTorneo);
        AlertDialog d = dialogo();
        scrivi(d, R.id.editNomeTorneo, nome);
        ((Spinner) d.findViewById(R.id.spinnerTorneo)).setSelection(tipo);
        ((Spinner) d.findViewById(R.id.spinnerSmazzate)).setSelection(smazzate - 2);
        ((Spinner) d.findViewById(R.id.spinnerMitchell)).setSelection(mitchell - 1);
        ((Spinner) d.findViewById(R.id.spinnerTortano)).setSelection(tortano);
        ((Spinner) d.findViewById(R.id.spinnerTabella)).setSelection(tabella);
        premi(AlertDialog.BUTTON_POSITIVE);
    }

    /** Registers a pair (or a single, with nomeB null) from the registrations page. */
    protected void iscrivi(String nomeA, String nomeB) {
        menu(R.id.nav_iscrizioni);
        tocca(R.id.dialogIscrizioniGiocatoreAggiungi);
        AlertDialog d = dialogo();
        scrivi(d, R.id.dialogIscrizioneCoppiaA, nomeA);
        if (nomeB != null)
            scrivi(d, R.id.dialogIscrizioneCoppiaB, nomeB);
        premi(AlertDialog.BUTTON_POSITIVE);
    }

    /** Taps a button of the generation page and confirms when it asks. */
    protected void genera(int id) {
        menu(R.id.nav_generazione);
        tocca(id);
        if (dialogo() != null && "Conferma ?".equals(String.valueOf(org.robolectric.Shadows.shadowOf(dialogo()).getTitle())))
            premi(AlertDialog.BUTTON_POSITIVE);
    }

    /** Row of the saved tournament named nome in the tournament page's list, -1 if absent. */
    protected int rigaTorneo(String nome) {
        ListView list = activity.findViewById(R.id.listViewTorneo);
        for (int n = 0; n < list.getAdapter().getCount(); n++)
            if (((java.io.File) list.getAdapter().getItem(n)).getName().equals(nome))
                return n;
        return -1;
    }

    /** Taps a button (load or delete) in the row of the saved tournament named nome. */
    protected void bottoneTorneo(String nome, int buttonId) {
        menu(R.id.nav_torneo);
        inRiga(R.id.listViewTorneo, rigaTorneo(nome), buttonId).performClick();
        attendi();
    }

    /** Closes the open tournament from the tournament page and confirms. */
    protected void chiudiTorneo() {
        menu(R.id.nav_torneo);
        tocca(R.id.buttonChiudiTorneo);
        premi(AlertDialog.BUTTON_POSITIVE);
    }
}
