package it.dalnevia.dalnevia;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;

/** The settings page (Configurazione), applied when the user leaves it. */
public class ImpostazioniTest extends ProvaUtente {

    private static final int SCHERMO = 0, CONVERSIONE = 1; // rows of the settings list

    private boolean schermoAcceso() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    /** Ticks or unticks a setting row on the settings page, then leaves for the tournament page. */
    private void cambia(int riga) {
        menu(R.id.nav_Config);
        riga(android.R.id.list, riga);
        menu(R.id.nav_torneo);
    }

    /** Opens Mitchell 1, its score dialog for the ticked table, and types the fixed pair's match points. */
    private AlertDialog punteggio(String mp) {
        menu(R.id.nav_M1);
        tocca(R.id.dialogMitchellPunteggio);
        AlertDialog d = dialogo();
        scrivi(d, R.id.dialogPunteggioMPF, mp);
        return d;
    }

    @Test
    public void schermoAcceso_applicatoUscendo() {
        assertFalse(schermoAcceso());
        menu(R.id.nav_Config);
        riga(android.R.id.list, SCHERMO);
        assertFalse(schermoAcceso()); // not yet: still on the settings page
        menu(R.id.nav_Aiuto);
        assertTrue(schermoAcceso());
        cambia(SCHERMO);
        assertFalse(schermoAcceso());
    }

    @Test
    public void conversione_spentaLasciaIVPAllUtente_accesaLiCalcola() {
        creaTorneo("Estate", 0, 2, 1, 0, 0);
        ok();
        iscrivi("Anna", "Bruno");
        iscrivi("Carla", "Dario");
        iscrivi("Elena", "Fabio");
        iscrivi("Gina", "Ugo");
        genera(R.id.buttonGeneraMitchellIscrizione);

        cambia(CONVERSIONE);
        menu(R.id.nav_M1);
        riga(R.id.dialogMitchellListViewTavoli, 0); // ticks table 1, which stays ticked
        AlertDialog d = punteggio("130");
        assertEquals(View.VISIBLE, d.findViewById(R.id.dialogPunteggioHintVP).getVisibility());
        assertEquals("-130", testo(d, R.id.dialogPunteggioMPM));
        assertEquals("", testo(d, R.id.dialogPunteggioVPF));
        assertEquals("", testo(d, R.id.dialogPunteggioVPM));
        premi(AlertDialog.BUTTON_NEGATIVE);

        cambia(CONVERSIONE);
        d = punteggio("130");
        assertEquals(View.GONE, d.findViewById(R.id.dialogPunteggioHintVP).getVisibility());
        assertEquals("12", testo(d, R.id.dialogPunteggioVPF));
        assertEquals("8", testo(d, R.id.dialogPunteggioVPM));
        premi(AlertDialog.BUTTON_POSITIVE);
        assertFalse(d.isShowing());
        assertEquals(12, varie().mitchellTurns.get(0).listaTavoli.get(0).VictoryPointsF);
    }
}
