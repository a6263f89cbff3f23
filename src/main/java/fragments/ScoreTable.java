package fragments;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import it.dalnevia.dalnevia.R;

/**
 * Settings page: keep the screen on (screen_on) and fill victory points from the conversion table
 * (usa_conversione). ActivityPrincipale.AggiornaDati applies them when the user leaves the page.
 */
public class ScoreTable extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.impostazioni);
    }
}
