package it.dalnevia.dalnevia;

import static org.junit.Assert.*;

import android.widget.TextView;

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
        assertTrue(voceVisibile(R.id.nav_M3));
        assertFalse(voceVisibile(R.id.nav_M4));
        String info = ((TextView) activity.findViewById(R.id.textInfoTorneo)).getText().toString();
        assertTrue(info, info.startsWith("Torneo a coppie: Estate"));
    }
}
