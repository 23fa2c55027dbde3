/*
 * A spinner whose click opens a checkbox dialog instead of a dropdown. The items list and the
 * parallel selected array hold the choices. The spinner's adapter holds a single line that
 * summarises them, and each change to the items, the selection or the empty text rebuilds that
 * line through updateText. For example, the items Gold, Silver and Platinum with Gold and Platinum
 * checked show "Gold, Platinum".
 */
package com.cyrazo.jewelleryshop.toolbox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner that opens a multi-choice dialog and shows the chosen items joined by ", ", or the empty
 * text when none is chosen.
 */
public class MultiSelectSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {

	protected String title;
	protected String emptyText = "";
	protected List<String> items = new ArrayList<String>();
	/**
	 * selected[i] tells whether items.get(i) is chosen; setItems replaces both together so their
	 * lengths match.
	 */
	protected boolean[] selected = new boolean[0];
	protected ArrayAdapter<String> textAdapter;

	public MultiSelectSpinner(Context context) {
		super(context);
		init(context);
	}

	public MultiSelectSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// This adapter only ever holds the summary line that updateText writes.
		textAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
		setAdapter(textAdapter);
		updateText();
	}

	@Override
	public boolean performClick() {
		// The dialog's boxes start from the selected array, and onClick writes each change back to
		// it.
		new AlertDialog.Builder(getContext())
			.setTitle(title)
			.setMultiChoiceItems(items.toArray(new String[items.size()]), selected, this)
			.setPositiveButton(android.R.string.ok, null)
			.show();
		// Returns true without calling super, so the spinner's own dropdown never opens.
		return true;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		selected[which] = isChecked;
		updateText();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setEmptyText(String emptyText) {
		this.emptyText = emptyText;
		updateText();
	}

	public void setItems(List<String> items) {
		// A new array of the new length, so setting items also clears every earlier selection.
		this.items = new ArrayList<String>(items);
		this.selected = new boolean[items.size()];
		updateText();
	}

	/**
	 * Selects the items that the list holds; values that are not items are passed over.
	 */
	public void setSelection(List<String> selection) {
		for (int i = 0; i < items.size(); i++) {
			selected[i] = selection.contains(items.get(i));
		}
		updateText();
	}

	public List<String> getSelectedStrings() {
		List<String> selectedStrings = new ArrayList<String>();
		for (int i = 0; i < items.size(); i++) {
			if (selected[i]) {
				selectedStrings.add(items.get(i));
			}
		}
		return selectedStrings;
	}

	protected void updateText() {
		List<String> selectedStrings = getSelectedStrings();
		// Cleared before adding, so the adapter keeps exactly one entry.
		textAdapter.clear();
		textAdapter.add(selectedStrings.isEmpty() ? emptyText : TextUtils.join(", ", selectedStrings));
	}
}
