/*
 * Shows the tournament's shared registration list (`Varie.getInstance().giocatori`) in a ListView
 * and lets the user add, edit, remove, reorder and print its entries. Button listeners read the
 * adapter's selected index and pass it to private helpers. These change the shared list, renumber
 * it with `ScoreUtils.assignRegistrationPositions()` and then call `notifyDataSetChanged()`.
 * `torneo.tCoppie()` decides whether entries are `GiocatoreCoppia` or `GiocatoreSingolo`, which
 * controls both the dialog fields and the casts. Adding, removing and moving are refused once
 * `mitchellTurns` is set, and a successful add or edit ends with `SalvaTorneo()` on the hosting
 * activity.
 */
package app.tortano;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import app.adapter.RegistrantAdapter;
import app.print.ScorePrinter;
import app.print.ScoreUtils;
import it.dalnevia.dalnevia.ActivityPrincipale;
import it.dalnevia.dalnevia.Classi.Giocatore;
import it.dalnevia.dalnevia.Classi.GiocatoreCoppia;
import it.dalnevia.dalnevia.Classi.GiocatoreSingolo;
import it.dalnevia.dalnevia.Classi.SceltaListaSingoli;
import it.dalnevia.dalnevia.R;
import it.dalnevia.dalnevia.Varie;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RegistrationFragment extends Fragment {

    /**
     * The button and list fields are only assigned in onCreateView; they stay null when no
     * tournament is loaded.
     */
    private Button addButton = null;
    private Button removeButton = null;
    private Button editButton = null;
    private Button moveUpButton = null;
    private Button moveDownButton = null;
    private Button printButton = null;
    /**
     * Built over the shared list itself, so list changes appear after `notifyDataSetChanged()`
     * with no copying.
     */
    private RegistrantAdapter listAdapter = null;
    private ListView listView = null;
    private final String selectPlayerMessage = "Selezionare prima il giocatore";

    /**
     * One dialog serves both cases: a null `giocatore` means a new registration, and a non-null
     * one is edited in place by saveRegistration.
     */
    private void showRegistrationDialog(final View view, final Giocatore giocatore) {
        final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_iscrizione, null);
        final EditText nameAfield = (EditText) dialogView.findViewById(R.id.dialogIscrizioneCoppiaA);
        final EditText nameBfield = (EditText) dialogView.findViewById(R.id.dialogIscrizioneCoppiaB);

        // The casts assume the stored entry's subtype matches the tournament mode; a mismatch
        // throws ClassCastException.
        if (giocatore != null) {
            if (Varie.getInstance().torneo.tCoppie()) {
                GiocatoreCoppia coppia = (GiocatoreCoppia) giocatore;
                nameAfield.setText(coppia.NomeA);
                nameBfield.setText(coppia.NomeB);
            } else {
                GiocatoreSingolo singolo = (GiocatoreSingolo) giocatore;
                nameAfield.setText(singolo.NomeA);
            }
            // Set cursor focus to end of field
            nameAfield.setSelection(nameAfield.getText().length());
        }
        // Singles tournaments hide the second name field entirely, so it takes no space.
        nameBfield.setVisibility(Varie.getInstance().torneo.tCoppie() ? View.VISIBLE : View.GONE);

        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setView(dialogView);
        builder.setTitle(giocatore == null ? "Nuova Iscrizione" : "Modifica Iscrizione");
        builder.setNegativeButton("Annulla", null);
        // `dialogView` is passed rather than `view`, because only the inflated dialog layout holds
        // the two EditTexts that saveRegistration looks up.
        builder.setPositiveButton(giocatore != null ? "Modifica" : "Iscrivi", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                saveRegistration(dialogView, giocatore);
            }
        });
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        // Asks for the soft keyboard to open together with the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // The dialog is registered with `Varie` before showing and unregistered when dismissed, so
        // the registry only holds dialogs that are still open.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                Varie.getInstance().unregisterDialog((AlertDialog) dialog);
            }
        });
        Varie.getInstance().registerDialog(dialog);
        dialog.show();
    }

    /**
     * `position` is captured when the confirmation is built and used unchanged when the user
     * confirms.
     */
    private void confirmRemovePlayer(final View view, final int position) {
        if (isOperationBlocked()) return;
        ScoreUtils.showConfirm(view.getContext(), "Confermi la cancellazione di\n" + Varie.getInstance().giocatori.get(position).toString(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Varie.getInstance().giocatori.remove(position);
                        // Removing shifts later entries up, so positions are renumbered before the
                        // list refreshes.
                        ScoreUtils.assignRegistrationPositions();
                        listAdapter.notifyDataSetChanged();
                    }
                }, null);
    }

    /**
     * Rejects input by throwing an Exception whose message the catch shows as a warning. On any
     * failure the list is left as it was and nothing is saved. For example, a name of "   " trims
     * to "" and gives the empty-name error.
     */
    private void saveRegistration(final View view, final Giocatore giocatore) {
        try {
            final EditText nameAfield = (EditText) view.findViewById(R.id.dialogIscrizioneCoppiaA);
            final EditText nameBfield = (EditText) view.findViewById(R.id.dialogIscrizioneCoppiaB);

            final String nameA = nameAfield.getText().toString().trim();
            final String nameB = nameBfield.getText().toString().trim();
            if (nameA.length() <= 0)
                throw new Exception("Il primo nome non può essere vuoto");
            if (Varie.getInstance().torneo.tCoppie()) {
                if (nameB.length() <= 0)
                    throw new Exception("Il secondo nome non può essere vuoto");
                // A temporary entry is built from the typed names only to run the duplicate check
                // and to carry the values over.
                final GiocatoreCoppia coppia = new GiocatoreCoppia(nameA, nameB);
                // The entry being edited is no duplicate of itself.
                if (coppia.EsisteGiocatore(Varie.getInstance().giocatori)
                        && (giocatore == null || !coppia.GiocatoreComparaNome(giocatore)))
                    throw new Exception("Coppia GIA' Esistente");
                // Editing copies the names into the existing object, so its list index and
                // registration position stay the same.
                if (giocatore != null) {
                    ((GiocatoreCoppia) giocatore).NomeA = coppia.NomeA;
                    ((GiocatoreCoppia) giocatore).NomeB = coppia.NomeB;
                } else {
                    Varie.getInstance().giocatori.add(coppia);
                }
            } else {
                final GiocatoreSingolo singolo = new GiocatoreSingolo(nameA);
                // The entry being edited is no duplicate of itself.
                if (singolo.EsisteGiocatore(Varie.getInstance().giocatori)
                        && (giocatore == null || !singolo.GiocatoreComparaNome(giocatore)))
                    throw new Exception("Giocatore GIA' Esistente");
                if (giocatore != null) {
                    ((GiocatoreSingolo) giocatore).NomeA = singolo.NomeA;
                } else {
                    Varie.getInstance().giocatori.add(singolo);
                }
            }
            // Renumbering runs after both add and edit, so a new entry at the end gets the next
            // position.
            ScoreUtils.assignRegistrationPositions();
            listAdapter.notifyDataSetChanged();
            // Scroll list to the new entry at the bottom
            if (giocatore == null)
                scrollListToBottom();
            // The success message and the save run only if no exception was thrown above.
            ScoreUtils.showInfo(view.getContext(), (giocatore == null ? "Iscrizione" : "Modifica") + " avvenuta con successo");
            ((ActivityPrincipale) getActivity()).SalvaTorneo(); // Save torneo
        } catch (final Exception ex) {
            ScoreUtils.showWarning(view.getContext(), "ERRORE: " + ex.getMessage());
        }
    }

    private void editPlayer(final View view, final int position) {
        showRegistrationDialog(view, Varie.getInstance().giocatori.get(position));
    }

    /**
     * Returns true, after warning the user, once Mitchell turns have been generated. Callers
     * return at once on true. Editing names does not pass through this check.
     */
    private boolean isOperationBlocked() {
        if (Varie.getInstance().mitchellTurns != null) {
            ScoreUtils.showWarning(getActivity(), "Operazione non permessa dopo la generazione dei turni");
            return true;
        }
        return false;
    }

    /**
     * Swaps the entry with the one above it; for example, pos 3 swaps with 2. Index 0 has nothing
     * above it and is ignored.
     */
    private void movePlayerUp(final int pos) {
        if (isOperationBlocked()) return;
        if (pos <= 0) return;
        Collections.swap(Varie.getInstance().giocatori, pos, pos - 1);
        ScoreUtils.assignRegistrationPositions();
        listAdapter.notifyDataSetChanged();
    }

    private void movePlayerDown(final int pos) {
        if (isOperationBlocked()) return;
        // With 5 entries, size - 2 is 3. Pos 3 swaps with 4, and pos 4, the last entry, is
        // ignored.
        if (pos > Varie.getInstance().giocatori.size() - 2) return;
        Collections.swap(Varie.getInstance().giocatori, pos, pos + 1);
        ScoreUtils.assignRegistrationPositions();
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Builds an HTML table of registrations and hands it to the print activity. `orderByName`
     * picks registration order or name order.
     */
    private void printRegistrations(final boolean orderByName) {
        final StringBuilder sb = new StringBuilder(ScorePrinter.startDocument("Iscritti"));
        // Sorting works on a clone so the shared list keeps its registration order; the entries
        // themselves are shared, not copied.
        ArrayList<Giocatore> list = (ArrayList<Giocatore>) Varie.getInstance().giocatori.clone();
        if (orderByName) {
            Collections.sort(list, new Comparator<Giocatore>() {
                @Override
                public int compare(final Giocatore g1, final Giocatore g2) {
                    // Orders by the display string using String.compareTo, which is
                    // case-sensitive.
                    return g1.toString().compareTo(g2.toString());
                }
            });
        }
        sb.append(ScorePrinter.openTable());
        sb.append("<tr>");
        sb.append("<td align=\"center\" valign=\"middle\" style=\"width: 10%; font-weight: bold; font-size: large;background-color: #dcdcdc;\">Pos.</td>");
        sb.append("<td align=\"left\" valign=\"middle\" style=\"font-weight: bold; font-size: large;background-color: #dcdcdc;\">Nome</td>");
        sb.append("</tr>");
        sb.append("</THEAD>");
        for (final Giocatore giocatore : list) {
            sb.append("<tr>");
            // The position column always shows each entry's registration number, so in name order
            // the numbers appear out of sequence.
            sb.append("<td align=\"center\" valign=\"middle\"><b>" + giocatore.PosizioneIscritto + "</b></td>");
            // Names are HTML-escaped before insertion; the position is numeric and is not escaped.
            sb.append("<td align=\"left\" valign=\"middle\">" + ScorePrinter.escapeHtml(giocatore.toString()) + "</td>");
            sb.append("</tr>");
        }
        sb.append("</table>").append(ScorePrinter.endDocument(true));
        ScorePrinter.startPrintActivity(getActivity(), "Iscritti", sb.toString());
    }

    /**
     * Posted to the ListView so the selection runs after the pending adapter refresh. At that
     * point `getCount() - 1` is the newly added last row.
     */
    private void scrollListToBottom() {
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(listAdapter.getCount() - 1);
            }
        });
    }

    private void showPrintChoice(final View view) {
        // With a null or empty list there is nothing to print, so no choice is offered.
        if (Varie.getInstance().giocatori == null || Varie.getInstance().giocatori.size() <= 0) return;

        CharSequence[] list;
        final SceltaListaSingoli slIscritti;

        list = new CharSequence[]{
                "Ordine di iscrizione",
                "Ordine Afabetico"
        };
        slIscritti = new SceltaListaSingoli(getActivity(), "Tipo di stampa ?", -1, list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chosen index is read from `SceltaListaSingoli.scelta[0]`, not from `which`.
                // A negative value means nothing was chosen, 0 means registration order and 1
                // means alphabetical order.
                int choice = SceltaListaSingoli.scelta[0];
                if (choice < 0) return;
                if (choice == 0) {
                    printRegistrations(false);
                }
                if (choice == 1) {
                    printRegistrations(true);
                }
            }
        });
        slIscritti.go();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_iscrizioni, container, false);
        // With no tournament, a placeholder layout is returned and the inflated registration view
        // is discarded, so every field stays null.
        if (Varie.getInstance().torneo == null)
            return inflater.inflate(R.layout.no_torneo, container, false);

        addButton = (Button) view.findViewById(R.id.dialogIscrizioniGiocatoreAggiungi);
        removeButton = (Button) view.findViewById(R.id.dialogIscrizioniGiocatoreRimuovi);
        editButton = (Button) view.findViewById(R.id.dialogIscrizioniGiocatoreModifica);
        moveUpButton = (Button) view.findViewById(R.id.dialogIscrizioniIscriviSpostaSu);
        moveDownButton = (Button) view.findViewById(R.id.dialogIscrizioniIscriviSpostaGiu);
        printButton = (Button) view.findViewById(R.id.dialogIscrizioniStampa);
        listView = (ListView) view.findViewById(R.id.dialogIscrizioniListViewIscritti);

        // Positions are assigned before the adapter is created, so the first display shows current
        // numbers.
        ScoreUtils.assignRegistrationPositions();
        listAdapter = new RegistrantAdapter(view.getContext(), R.layout.adapter_lista_iscritti, Varie.getInstance().giocatori, this);
        listView.setAdapter(listAdapter);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View wid) {
                if (isOperationBlocked()) return;
                showRegistrationDialog(wid, null);
            }
        });
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View wid) {
                // `findSelectedIndex()` gives a negative value when no row is selected, which
                // leads to the select-first warning.
                final int pos = listAdapter.findSelectedIndex();
                if (pos >= 0)
                    confirmRemovePlayer(wid, pos);
                else
                    ScoreUtils.showWarning(wid.getContext(), selectPlayerMessage);
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View wid) {
                final int pos = listAdapter.findSelectedIndex();
                if (pos >= 0)
                    editPlayer(wid, pos);
                else
                    ScoreUtils.showWarning(wid.getContext(), selectPlayerMessage);
            }
        });
        moveUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View wid) {
                int pos = listAdapter.findSelectedIndex();
                if (pos >= 0)
                    movePlayerUp(pos);
                else
                    ScoreUtils.showWarning(wid.getContext(), selectPlayerMessage);
                listAdapter.notifyDataSetChanged();
                // After a move up, the entry sits at pos - 1; scrolling to pos - 2 keeps a row
                // above it in view.
                listView.smoothScrollToPosition(pos - 2);
            }
        });
        moveDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View wid) {
                final int pos = listAdapter.findSelectedIndex();
                if (pos >= 0)
                    movePlayerDown(pos);
                else
                    ScoreUtils.showWarning(wid.getContext(), selectPlayerMessage);
                listAdapter.notifyDataSetChanged();
                // Mirrors the move-up case: the entry now sits at pos + 1, and scrolling to pos +
                // 2 keeps a row below it in view.
                listView.smoothScrollToPosition(pos + 2);
            }
        });
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View wid) {
                showPrintChoice(wid);
            }
        });

        // Single selection with toggle: the clicked row's old state is saved, every entry is
        // cleared, and the row is set again only if it was unselected before. Clicking a selected
        // row therefore leaves nothing selected.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View wid, final int pos, final long id) {
                final boolean selected = Varie.getInstance().giocatori.get(pos).Selezionato;
                for (Giocatore giocatore : Varie.getInstance().giocatori) {
                    giocatore.Selezionato = false;
                }
                if (!selected) Varie.getInstance().giocatori.get(pos).Selezionato = true;
                listAdapter.notifyDataSetChanged();
            }
        });

        return view;
    }
}
