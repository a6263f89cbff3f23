/*
 * Handles the print choice dialog: it saves the tournament, then runs the printout for the picked
 * index, using the fragment and activity held by the PrintClickListener that created it.
 */
package app.tortano;

import android.content.DialogInterface;

import it.dalnevia.dalnevia.ActivityPrincipale;
import it.dalnevia.dalnevia.Classi.SceltaListaSingoli;
import app.print.ScorePrinter;

class PrintChoiceListener implements DialogInterface.OnClickListener {
    final PrintClickListener listener;

    PrintChoiceListener(PrintClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((ActivityPrincipale)listener.activity).SalvaTorneo();
        // The save runs before this cancel check, so it happens even when nothing is picked.
        if (SceltaListaSingoli.scelta[0] < 0) return;

        // Index 0 is the HTML list, 1 is scores with the conversion table, and 2 is scores without
        // it, matching the label order in PrintClickListener.
        if (SceltaListaSingoli.scelta[0] == 0)
        {
            listener.fragment.buildReport();
        }
        if (SceltaListaSingoli.scelta[0] == 1)
        {
            ScorePrinter.printScores(this.listener.activity, true, false,
                    listener.fragment.turnoMitchell.NomeCorto, listener.fragment.turnoMitchell.listaTavoli);
        }
        if (SceltaListaSingoli.scelta[0] == 2)
        {
            ScorePrinter.printScores(this.listener.activity, false, false,
                    listener.fragment.turnoMitchell.NomeCorto, listener.fragment.turnoMitchell.listaTavoli);
        }
    }
}
