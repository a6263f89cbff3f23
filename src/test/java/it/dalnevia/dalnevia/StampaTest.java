/*
 * Robolectric tests of PrintActivity as started from the help page's conversion-table button. The
 * Stampante shadow replaces PrintManager.print and keeps the job name and attributes in static
 * fields for the tests to read. The apri helper drives loading: the WebView gets HTML containing
 * "ESTESA", and the print button stays disabled under a waiting dialog until the test calls
 * onPageFinished itself. The tests cover printing on A4 and closing, sharing a PNG through a
 * FileProvider URI, the warning when the page has no size, recreation keeping the document, and
 * pause clearing the shared fields that hand the document over.
 */
package it.dalnevia.dalnevia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The print screen, started from the help page's conversion tables. */
@Config(shadows = StampaTest.Stampante.class)
public class StampaTest extends ProvaUtente {

    /** The host's print service: records the job PrintManager is handed (the adapter is the
     *  WebView's, null here with no web engine). */
    @Implements(PrintManager.class)
    public static class Stampante {
        /**
         * These fields are static and survive between tests, so each test sets nome to null before
         * clicking. Otherwise a value left from an earlier test could make the check pass.
         */
        static String nome;
        static PrintAttributes attributi;

        @Implementation
        protected PrintJob print(String n, PrintDocumentAdapter d, PrintAttributes a) {
            nome = n;
            attributi = a;
            // The tests need no PrintJob, so null is returned.
            return null;
        }
    }

    private PrintActivity stampa;
    private WebView pagina;

    /** Help page, conversion tables: the print screen that the tap starts. */
    private ActivityController<PrintActivity> avviaStampa() {
        menu(R.id.nav_Aiuto);
        tocca(R.id.buttonTabellaConversione);
        // The activity is built from the intent the main screen tried to start, so it gets the
        // same extras.
        return Robolectric.buildActivity(PrintActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
    }

    /** The print screen opens with the page loaded. */
    private void apri() {
        stampa = avviaStampa().get();
        attendi();
        pagina = stampa.findViewById(R.id.stampaWebView);
        assertTrue(shadowOf(pagina).getLastLoadDataWithBaseURL().data.contains("ESTESA"));
        assertFalse(stampa.findViewById(R.id.stampaButtonPrint).isEnabled());
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // "Preparazione stampa"
        // Robolectric has no web engine, so the client's onPageFinished is called by hand. As the
        // asserts below show, this closes the waiting dialog and enables print and share.
        shadowOf(pagina).getWebViewClient().onPageFinished(pagina, "about:blank"); // the engine has loaded it
        attendi();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(stampa.findViewById(R.id.stampaButtonPrint).isEnabled());
        assertTrue(stampa.findViewById(R.id.shareButton).isEnabled());
    }

    @Test
    public void stampaA4_chiudi() {
        apri();
        Stampante.nome = null;
        stampa.findViewById(R.id.stampaButtonPrint).performClick();
        attendi();
        // The job name is the app name followed by the document name.
        assertEquals(activity.getString(R.string.app_name) + "Tabelle Conversione", Stampante.nome);
        assertEquals(PrintAttributes.MediaSize.ISO_A4, Stampante.attributi.getMediaSize());
        stampa.findViewById(R.id.stampaButtonClose).performClick();
        assertTrue(stampa.isFinishing());
    }

    @Test
    public void condividiPng_perFileProvider() {
        apri();
        // Without a minimum size the measured page is 0 x 0 and no image can be drawn, as the next
        // test shows.
        pagina.setMinimumWidth(600); // the size of the rendered page, which no engine gives here
        pagina.setMinimumHeight(800);
        stampa.findViewById(R.id.shareButton).performClick();
        attendi();
        Intent scelta = shadowOf(stampa).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, scelta.getAction());
        Intent invio = scelta.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, invio.getAction());
        assertEquals("image/png", invio.getType());
        Uri uri = invio.getParcelableExtra(Intent.EXTRA_STREAM);
        // The space in the document name is encoded as %20 in the URI, while the file in the
        // cache's images folder keeps the plain space.
        assertEquals("content://it.dalnevia.dalnevia.fileprovider/images/Tabelle%20Conversione.png", uri.toString());
        // The PNG has actually been written, since the file is not empty.
        assertTrue(new File(new File(stampa.getCacheDir(), "images"), "Tabelle Conversione.png").length() > 0);
    }

    @Test
    public void condividi_paginaSenzaMisure_avvisaENonInvia() {
        apri();
        stampa.findViewById(R.id.shareButton).performClick(); // no engine here: the page measures 0 x 0
        attendi();
        String msg = String.valueOf(shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        assertTrue(msg, msg.startsWith("Errore nel rendering della pagina web"));
        // No chooser is started after the error.
        assertNull(shadowOf(stampa).getNextStartedActivity());
    }

    @Test
    public void rotazione_ripresentaLoStessoDocumento() {
        ActivityController<PrintActivity> c = avviaStampa();
        c.recreate(); // the pause before it has cleared the shared fields
        WebView nuova = c.get().findViewById(R.id.stampaWebView);
        // The recreated screen still loads the same HTML, although the pause that came first has
        // emptied varie().htmlContent.
        assertTrue(shadowOf(nuova).getLastLoadDataWithBaseURL().data.contains("ESTESA"));
        Stampante.nome = null;
        c.get().findViewById(R.id.stampaButtonPrint).performClick();
        assertEquals(activity.getString(R.string.app_name) + "Tabelle Conversione", Stampante.nome);
    }

    @Test
    public void pausa_svuotaIlDocumentoPassato() {
        ActivityController<PrintActivity> c = avviaStampa();
        android.app.Dialog attesa = ShadowDialog.getLatestDialog();
        c.pause();
        // Pausing dismisses the waiting dialog.
        assertFalse(attesa.isShowing());
        // htmlContent and documentName are how the main screen passes the page to print, as
        // TurniTest's stampa helper shows. After a pause both are null.
        assertNull(varie().htmlContent);
        assertNull(varie().documentName);
    }
}
