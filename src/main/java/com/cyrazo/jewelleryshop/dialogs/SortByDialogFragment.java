/*
 * Dialog listing the sort_by_strings choices; a tap maps the chosen position to the integer at the
 * same index in sort_by_ids and passes it to the listener. If the listener field is null when
 * onClick runs, a target fragment that implements the interface is used instead.
 */
package com.cyrazo.jewelleryshop.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.cyrazo.jewelleryshop.R;

public class SortByDialogFragment extends DialogFragment implements
		DialogInterface.OnClickListener {
	
	protected SortOrderChangeListener listener;
	
	public interface SortOrderChangeListener {
		void onSortOrderChange(Integer sortOrder);
	}
	
	public static SortByDialogFragment newInstance(SortOrderChangeListener listener) {
		SortByDialogFragment dfragment = new SortByDialogFragment();
		dfragment.setListener(listener);
		// the target is restored with the dialog, which the system recreates without its listener
		if (listener instanceof Fragment) {
			dfragment.setTargetFragment((Fragment) listener, 0);
		}
		return dfragment;
	}
	
	public SortByDialogFragment() {
	}
	
	public void setListener(SortOrderChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog dialog = null;
		if (getActivity() != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.choose_sort_order).setItems(
					R.array.sort_by_strings, this);
			dialog = builder.create();
		}
		return dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (getActivity() != null && getActivity().getResources() != null) {
			int[] sortOrderValues = getActivity().getResources()
					.getIntArray(R.array.sort_by_ids);
			if (listener == null && getTargetFragment() instanceof SortOrderChangeListener) {
				listener = (SortOrderChangeListener) getTargetFragment();
			}
			// The length check skips taps whose position has no id, such as when the ids array is
			// shorter than the strings; with ids [1, 2, 3] and which 1, the value 2 is sent.
			if (sortOrderValues.length > which && listener != null) {
				listener.onSortOrderChange(sortOrderValues[which]);
			}
		}
	}
}
