/*
 * Saves the tournament, then runs the print job picked in the dialog that StampaClickListener
 * opened, using the fragment's current turn.
 */
package app.tortano;

import android.content.DialogInterface;

import app.print.ScorePrinter;
import it.dalnevia.dalnevia.ActivityPrincipale;
import it.dalnevia.dalnevia.Classi.SceltaListaSingoli;

class StampaDialogListener implements
        DialogInterface.OnClickListener {
    private final StampaClickListener clickListener;

    StampaDialogListener(StampaClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        ((ActivityPrincipale) this.clickListener.activity).SalvaTorneo();

        // The index comes from the static SceltaListaSingoli.scelta, not from which. Values 0, 1
        // and 2 follow the order of the labels built in StampaClickListener.
        int scelta = SceltaListaSingoli.scelta[0];
        if (scelta < 0)
            return;
        if (scelta == 0)
            this.clickListener.fragment.showTableReport();
        if (scelta == 1)
            ScorePrinter.printScores(this.clickListener.activity, true, this.clickListener.fragment.turno.AlmenoUnGirone(), this.clickListener.fragment.turno.NomeCorto, clickListener.fragment.turno.listaTavoli);
        if (scelta == 2)
            ScorePrinter.printScores(this.clickListener.activity, false, this.clickListener.fragment.turno.AlmenoUnGirone(), this.clickListener.fragment.turno.NomeCorto, clickListener.fragment.turno.listaTavoli);
    }
}
