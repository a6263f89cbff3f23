/*
 * Lists the registered players or pairs, one row each, with the registration number and the names.
 * Whether rows show one name or two is read from the loaded tournament once, in the constructor,
 * and stays fixed for the adapter's life. getView reuses a recycled row through the holder kept in
 * its tag, then restyles it from the item's Selezionato flag. findSelectedIndex finds that same
 * flag by a linear scan.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.dalnevia.dalnevia.Classi.Giocatore;
import it.dalnevia.dalnevia.Classi.GiocatoreCoppia;
import it.dalnevia.dalnevia.Classi.GiocatoreSingolo;
import it.dalnevia.dalnevia.R;
import it.dalnevia.dalnevia.Varie;

import app.tortano.RegistrationFragment;

import java.util.ArrayList;

/**
 * Shows the registered players or pairs.
 */
public class RegistrantAdapter extends ArrayAdapter<Giocatore> {

    // Team or single player?
    private boolean pairs = false;
    // List of Teams
    private ArrayList<Giocatore> players;
    // Fragment showing the list
    private RegistrationFragment callback;

    /**
     * Varie.getInstance().torneo must be set before construction, because tCoppie is called on it
     * here.
     */
    public RegistrantAdapter(Context context, int textViewResourceId, ArrayList<Giocatore> objects, RegistrationFragment callback) {
        super(context, textViewResourceId, objects);

        this.players = objects;
        this.callback = callback;

        // Getting the kind of the tournament
        pairs = Varie.getInstance().torneo.tCoppie();
    }

    /**
     * Scans the items in order and returns the index of the first one whose Selezionato is true.
     * For example, four items with only index 2 selected return 2; an empty list or no selection
     * returns -1.
     */
    public int findSelectedIndex() {
        for (int i = 0; i < this.getCount(); i++) {
            if (getItem(i).Selezionato)
                return i;
        }

        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RegistrantHolder holder;

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_lista_iscritti, null);
            holder = new RegistrantHolder();

            // Links to the row's widgets
            holder.nameA = (TextView) convertView.findViewById(R.id.adapterIscritti_NomeA);
            holder.nameB = (TextView) convertView.findViewById(R.id.adapterIscritti_NomeB);
            holder.positionText = (TextView) convertView.findViewById(R.id.adapterIscritti_Posizione);

            // Because pairs never changes, a recycled row already has the right visibility for
            // nameB and needs no reset later.
            if (!pairs)
                holder.nameB.setVisibility(View.GONE);

            convertView.setTag(holder);
        } else {
            holder = (RegistrantHolder) convertView.getTag();
        }

        // We display players' names
        if (pairs) {
            // The cast must match the pairs flag: a GiocatoreSingolo in a pairs tournament, or the
            // other way round, throws ClassCastException here.
            holder.nameA.setText(((GiocatoreCoppia) players.get(position)).NomeA);
            holder.nameB.setText(((GiocatoreCoppia) players.get(position)).NomeB);
        } else {
            holder.nameA.setText(((GiocatoreSingolo) players.get(position)).NomeA);
        }

        // This is the index in the original registration
        holder.positionText.setText(players.get(position).PosizioneIscritto + "");

        // Bold font and gray background for the selected one
        int style;
        // Both branches set the background and the style, because a recycled row keeps the look of
        // the row it last showed; without the else branch a stale gray, bold row would appear.
        if (players.get(position).Selezionato) {
            convertView.setBackgroundColor(Color.LTGRAY);
            style = Typeface.BOLD;
        } else {
            convertView.setBackground(null);
            style = Typeface.NORMAL;
        }

        holder.nameA.setTypeface(null, style);
        holder.nameB.setTypeface(null, style);
        holder.positionText.setTypeface(null, style);

        return convertView;
    }

    // For performance reasons
    private class RegistrantHolder {
        TextView positionText, nameA, nameB;
    }
}
