/*
 * Opens the help page through the shared user-test helpers and checks what each button starts. The
 * conversion-table button hands a generated HTML document to the print activity. The rating,
 * donation and share buttons and two other store buttons each start one view or chooser intent.
 */
package it.dalnevia.dalnevia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

/** The help page (Aiuto). */
public class AiutoTest extends ProvaUtente {

    /**
     * Pops the next intent Robolectric recorded, so successive calls walk the started activities
     * in order and give null once none are left.
     */
    private Intent avviata() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tabelleConversione_apronoLaStampa() {
        menu(R.id.nav_Aiuto);
        tocca(R.id.buttonTabellaConversione);
        Intent i = avviata();
        assertEquals(PrintActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("Tabelle Conversione", varie().documentName);
        String html = varie().htmlContent;
        assertTrue(html.contains("STANDARD") && html.contains("ESTESA"));
        for (String n : new String[]{"2", "3", "4"})
            assertTrue(html.contains("Tabella conversione " + n + " smazzate"));
        // 2 smazzate: the band 125 - 200 gives 12 - 8, as the score dialog converts it.
        assertTrue(html.contains(">125</td><td align=\"right\">200</td><td align=\"center\">12 - 8<"));
        assertTrue(html.trim().endsWith("</html>"));
    }

    @Test
    public void negozioDonazioneECondivisione_avvianoGliIntent() {
        menu(R.id.nav_Aiuto);
        tocca(R.id.buttonVota);
        Intent i = avviata();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertTrue(i.getDataString().startsWith("market://details?id="));
        tocca(R.id.buttonDonazione);
        i = avviata();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertTrue(i.getDataString().startsWith("https://") && i.getDataString().endsWith("#donazione"));
        tocca(R.id.buttonCondividi);
        i = avviata();
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, so the type and the text are
        // checked on that inner intent.
        Intent invio = i.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, invio.getAction());
        assertEquals("text/plain", invio.getType());
        assertTrue(invio.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://"));
        tocca(R.id.buttonSegnapunti);
        assertTrue(avviata().getDataString().startsWith("market://"));
        tocca(R.id.buttonBca);
        assertTrue(avviata().getDataString().startsWith("market://"));
        // Five buttons were tapped and five intents popped; a further null shows that no tap
        // started a second activity.
        assertNull(avviata());
    }
}
