/*
 * Opens a three-choice print dialog for the Mitchell fragment and passes itself to
 * PrintChoiceListener, which reads its fragment and activity fields.
 */
package app.tortano;

import android.app.Activity;
import android.view.View;

import it.dalnevia.dalnevia.Classi.SceltaListaSingoli;

class PrintClickListener implements View.OnClickListener
{
	final MitchellFragment fragment;
    final Activity activity;

	PrintClickListener(MitchellFragment fragment, Activity act)
	{
	    this.fragment = fragment;
	    this.activity = act;
	}

	@Override
	public void onClick(final View v)
	{
        // The label order must match the indices that PrintChoiceListener checks.
        new SceltaListaSingoli(v.getContext(),
                "Selezionare stampa ?", -1,
                new CharSequence[] {"Elenco", "Scores CON tabella conversione", "Scores SENZA tabella conversione"},
                new PrintChoiceListener(this))
                .go();
    }
}
