package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.dalnevia.dalnevia.Classi.Tavolo;
import it.dalnevia.dalnevia.Classi.TavoloCoppie;
import it.dalnevia.dalnevia.Classi.TavoloSingoli;
import it.dalnevia.dalnevia.Classi.Turno;
import it.dalnevia.dalnevia.Classi.TurnoTortano;
import it.dalnevia.dalnevia.R;
import it.dalnevia.dalnevia.Varie;

import java.util.ArrayList;

/**
 * Shows the tables of a turn.
 */
public class MitchellAdapter extends ArrayAdapter<Tavolo> {

    // List of matches
    private ArrayList<Tavolo> tables;

    // Team or single player?
    private boolean pairs = false;
    // Turn class
    private Turno turn = null;
    // Using Danish style
    private boolean danishTurn = false;

    /**
     * pairs and danishTurn are fixed here for the adapter's life. A null turn is not a
     * TurnoTortano, so the group column stays hidden. Varie.getInstance().torneo must be set.
     */
    public MitchellAdapter(Context context, int textViewResourceId, ArrayList<Tavolo> objects, Turno turn) {
        super(context, textViewResourceId, objects);

        this.tables = objects;

        // Getting the kind of the tournament
        pairs = Varie.getInstance().torneo.tCoppie();

        // Getting the turn object
        this.turn = turn;

        // Danish needs group's number
        danishTurn = this.turn instanceof TurnoTortano;
    }

    /**
     * Defines each row's look.
     *
     * @param position    The index of this row
     * @param convertView Recycled view of this row, or null
     * @param parent      Parent, usually the ListView
     * @return The view that is rendered
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MitchellHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_mitchell, null);

            holder = new MitchellHolder();
            // Links to the row's widgets
            holder.groupText = (TextView) convertView.findViewById(R.id.adapterMitchell_Girone);
            holder.tableText = (TextView) convertView.findViewById(R.id.adapterMitchell_Tavolo);
            holder.fixedLayout = (LinearLayout) convertView.findViewById(R.id.adapterMitchell_LinearF);
            holder.movingLayout = (LinearLayout) convertView.findViewById(R.id.adapterMitchell_LinearM);
            holder.fixedNameA = (TextView) convertView.findViewById(R.id.adapterMitchell_NomeFissoA);
            holder.fixedNameB = (TextView) convertView.findViewById(R.id.adapterMitchell_NomeFissoB);
            holder.movingNameA = (TextView) convertView.findViewById(R.id.adapterMitchell_NomeMobileA);
            holder.movingNameB = (TextView) convertView.findViewById(R.id.adapterMitchell_NomeMobileB);

            holder.victoryPointsLayout = (LinearLayout) convertView.findViewById(R.id.adapterMitchell_layoutVP);
            holder.victoryPointsFixed = (TextView) convertView.findViewById(R.id.adapterMitchell_VP_F);
            holder.victoryPointsMoving = (TextView) convertView.findViewById(R.id.adapterMitchell_VP_M);

            holder.matchPointsLayout = (LinearLayout) convertView.findViewById(R.id.adapterMitchell_layoutMP);
            holder.matchPointsFixed = (TextView) convertView.findViewById(R.id.adapterMitchell_MP_F);
            holder.matchPointsMoving = (TextView) convertView.findViewById(R.id.adapterMitchell_MP_M);

            holder.totalPointsLayout = (LinearLayout) convertView.findViewById(R.id.adapterMitchell_layoutTP);
            holder.totalPointsFixed = (TextView) convertView.findViewById(R.id.adapterMitchell_TP_F);
            holder.totalPointsMoving = (TextView) convertView.findViewById(R.id.adapterMitchell_TP_M);


            // Danish needs group's info
            if (!danishTurn)
                holder.groupText.setVisibility(View.GONE);

            convertView.setTag(holder);
        } else {
            holder = (MitchellHolder) convertView.getTag();
        }

        // Getting the match
        Tavolo t = tables.get(position);

        // Displays names
        holder.fixedNameA.setText(t.CoppiaFissaA());
        holder.fixedNameB.setText(t.CoppiaFissaB());

        holder.movingNameA.setText(t.CoppiaMobileA());
        holder.movingNameB.setText(t.CoppiaMobileB());

        // Exactly one of the two blocks runs. Since pairs never changes, a recycled row never
        // carries styling from the other mode: pairs colour the whole side layouts, singles colour
        // each name.
        if(pairs) {
            // Magenta for the pair marked for moving, italic for a lame pair
            TavoloCoppie tc = (TavoloCoppie)t;
            // Compared by reference, so only the very same object counts as marked.
            holder.fixedLayout.setBackgroundColor(tc.CoppiaSegnataPerSpostare == tc.CoppiaF ? Color.MAGENTA : Color.TRANSPARENT);
            holder.movingLayout.setBackgroundColor(tc.CoppiaSegnataPerSpostare == tc.CoppiaM ? Color.MAGENTA : Color.TRANSPARENT);

            // Only the fixed names get italic in pairs mode. The moving names keep the default
            // font, since nothing in this mode ever changes it.
            holder.fixedNameA.setTypeface(null, tc.CoppiaF.Zoppo ? Typeface.ITALIC : Typeface.NORMAL);
            holder.fixedNameB.setTypeface(null, tc.CoppiaF.Zoppo ? Typeface.ITALIC : Typeface.NORMAL);
        }

        if(!pairs) {
            // Magenta for the player marked for moving, italic for lame players
            TavoloSingoli ts = (TavoloSingoli)t;
            // Each of the four seats is compared by reference with the one marked single, so the
            // mark lights only the seat holding that exact object.
            holder.fixedNameA.setBackgroundColor(ts.SingoloSegnatoPerSpostare == ts.CoppiaFg1 ? Color.MAGENTA : Color.TRANSPARENT);
            holder.fixedNameB.setBackgroundColor(ts.SingoloSegnatoPerSpostare == ts.CoppiaFg2 ? Color.MAGENTA : Color.TRANSPARENT);
            holder.movingNameA.setBackgroundColor(ts.SingoloSegnatoPerSpostare == ts.CoppiaMg1 ? Color.MAGENTA : Color.TRANSPARENT);
            holder.movingNameB.setBackgroundColor(ts.SingoloSegnatoPerSpostare == ts.CoppiaMg2 ? Color.MAGENTA : Color.TRANSPARENT);

            // All four players must be non-null, because Zoppo is read on each.
            holder.fixedNameA.setTypeface(null, ts.CoppiaFg1.Zoppo ? Typeface.ITALIC : Typeface.NORMAL);
            holder.fixedNameB.setTypeface(null, ts.CoppiaFg2.Zoppo ? Typeface.ITALIC : Typeface.NORMAL);
            holder.movingNameA.setTypeface(null, ts.CoppiaMg1.Zoppo ? Typeface.ITALIC : Typeface.NORMAL);
            holder.movingNameB.setTypeface(null, ts.CoppiaMg2.Zoppo ? Typeface.ITALIC : Typeface.NORMAL);
        }

        // Gray for the selected table
        if (t.Selezionato)
            convertView.setBackgroundColor(Color.LTGRAY);
        else
            convertView.setBackground(null);

        // Group's number
        holder.groupText.setText(t.Girone + "");

        // Table's number, red until victory points are entered
        holder.tableText.setText(t.NumeroTavolo + "");
        // Green as soon as the two victory point values sum to anything but zero: 0 + 0 is red, 12
        // + 8 is green. Any result whose values sum to zero also stays red.
        holder.tableText.setTextColor(t.VictoryPointsM + t.VictoryPointsF == 0 ? Color.RED : Color.parseColor("#228B22"));

        // Statistics
        holder.victoryPointsFixed.setText(t.VictoryPointsF + "");
        holder.victoryPointsMoving.setText(t.VictoryPointsM + "");

        holder.matchPointsFixed.setText(t.MatchPointsF + "");
        holder.matchPointsMoving.setText(t.MatchPointsM + "");

        holder.totalPointsFixed.setText(t.TotalPointsF + "");
        holder.totalPointsMoving.setText(t.TotalPointsM + "");

        return convertView;
    }

    // For performance reasons
    private class MitchellHolder {
        TextView groupText, tableText, fixedNameA, movingNameA, fixedNameB, movingNameB,
                victoryPointsFixed, victoryPointsMoving, matchPointsFixed, matchPointsMoving,
                totalPointsFixed, totalPointsMoving;
        LinearLayout fixedLayout, movingLayout, victoryPointsLayout, matchPointsLayout, totalPointsLayout;
    }
}
