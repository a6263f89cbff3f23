/*
 * Opens a dialog with three print choices when the print button is clicked, and hands the answer
 * to StampaDialogListener, which reads back the fragment and activity kept here.
 */
package app.tortano;

import android.app.Activity;
import android.view.View;

import it.dalnevia.dalnevia.Classi.SceltaListaSingoli;

class StampaClickListener implements View.OnClickListener {

    final TortanoFragment fragment;
    final Activity activity;

    StampaClickListener(TortanoFragment f, Activity a)
    {
        this.fragment = f;
        this.activity = a;
    }

    @Override
    public void onClick(final View v) {
        new SceltaListaSingoli(v.getContext(), "Selezionare stampa ?", -1, new CharSequence[]{"Elenco","Scores CON tabella conversione","Scores SENZA tabella conversione"}, new StampaDialogListener(this)).go();
    }
}
