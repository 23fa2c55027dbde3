/*
 * Dialog that lets the user edit a product filter: a text query, four multi-select lists and a
 * from/to price range. The caller builds it with newInstance, which stores the listener, the
 * Filter holding the current choices and the FilterValues holding the available options.
 * onCreateDialog inflates the layout and calls initViews, which fills the widgets and preselects
 * the current choices. The OK handler writes the widgets back into that same Filter object before
 * calling the listener, while Cancel leaves the Filter untouched.
 */
package com.cyrazo.jewelleryshop.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.SearchView;
import android.widget.TextView;

import com.cyrazo.jewelleryshop.R;
import com.cyrazo.jewelleryshop.objects.Filter;
import com.cyrazo.jewelleryshop.objects.FilterValues;
import com.cyrazo.jewelleryshop.toolbox.MultiSelectSpinner;

import java.text.NumberFormat;
import java.util.Currency;

public class FilterByDialogFragment extends DialogFragment {

	/**
	 * Pickers whose values are indexes 0..n-1 into filterValues.pricesFrom and pricesTo, shown
	 * through formatted labels.
	 */
	protected NumberPicker priceFromPicker, priceToPicker;
	
	protected TextView queryHeader;
	protected SearchView query;
	
	protected TextView recipientHeader;
	protected MultiSelectSpinner recipientSpinner;
	
	protected TextView brandHeader;
	protected MultiSelectSpinner brandSpinner;
	
	protected TextView materialHeader;
	protected MultiSelectSpinner materialSpinner;
	
	protected TextView stoneHeader;
	protected MultiSelectSpinner stoneSpinner;
	
	/**
	 * Current choices; read to preselect the widgets and overwritten in place on OK.
	 */
	protected Filter filter;
	/**
	 * Options offered; the price lists hold raw numeric strings, and a price-to entry may end with
	 * "+".
	 */
	protected FilterValues filterValues;
	protected NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance();
	
	protected FilterChangeListener listener;
	
	/**
	 * Sets the three fields the dialog needs; without filterValues, onCreateDialog returns no
	 * dialog.
	 */
	public static FilterByDialogFragment newInstance(FilterChangeListener listener, Filter filter, FilterValues filterValues) {
		FilterByDialogFragment dialogFragment = new FilterByDialogFragment();
		dialogFragment.setListener(listener);
		dialogFragment.setFilter(filter);
		dialogFragment.setFilterValues(filterValues);
		return dialogFragment;
	}
	
	/**
	 * Called once per OK press with the same Filter instance that was passed in, now updated.
	 */
	public interface FilterChangeListener {
		void onFilterChange(Filter filter);
	}
	
	public void setListener(FilterChangeListener listener) {
		this.listener = listener;
	}
	
	public void setFilter(Filter filter) {
		this.filter = filter;
	}
	
	public void setFilterValues(FilterValues filterValues) {
		this.filterValues = filterValues;
	}
	
	/**
	 * Prices display as pounds sterling with no fraction digits, so 250 shows without pence.
	 */
	public FilterByDialogFragment() {
		currencyFormatter.setCurrency(Currency.getInstance("GBP"));
    	currencyFormatter.setMinimumFractionDigits(0);
    	currencyFormatter.setMaximumFractionDigits(0);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the same instance, and with it the listener, filter and values, when the activity
		// is recreated; these fields are not stored in a Bundle.
		setRetainInstance(true);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog dialog = null;
		// Without an activity or option lists there is nothing to build, so null is returned.
		if (getActivity() != null && filterValues != null) {
			// Use the Builder class for convenient dialog construction
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			
			final View filterView = getActivity().getLayoutInflater().inflate(R.layout.dialog_filter,
					null);
			
			initViews(filterView);
			
			builder.setView(filterView)
			// Add action buttons
			   	   .setTitle(R.string.choose_filters)
			       .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   // A missing query is stored as an empty string, never as null.
			        	   filter.query = query != null && query.getQuery() != null ? query.getQuery().toString() : ""; 
			        	   
			        	   // Each list is cleared before it is refilled, so deselected entries
			        	   // disappear; if a spinner is absent, its list stays empty.
			        	   filter.recipients.clear();
			        	   if (recipientSpinner != null) {
			        		   for (String recipient : recipientSpinner.getSelectedStrings()) {
			        			   filter.recipients.add(recipient);
			        		   }
			        	   }
			        	   filter.brands.clear();
			        	   if (brandSpinner != null) {
			        		   for (String brand : brandSpinner.getSelectedStrings()) {
			        			   filter.brands.add(brand);
			        		   }
			        	   }
			        	   filter.materials.clear();
			        	   if (materialSpinner != null) {
			        		   for (String material : materialSpinner.getSelectedStrings()) {
			        			   filter.materials.add(material);
			        		   }
			        	   }
			        	   filter.stones.clear();
			        	   if (stoneSpinner != null) {
			        		   for (String stone : stoneSpinner.getSelectedStrings()) {
			        			   filter.stones.add(stone);
			        		   }	   
			        	   }
			        	   // Picker values are indexes into the raw price lists, so the formatted
			        	   // display text is never parsed back.
			        	   filter.priceFrom = Double.valueOf(filterValues.pricesFrom.get(priceFromPicker.getValue()));
			        	   // An entry ending in "+" means no upper limit and is stored as null:
			        	   // with pricesTo ["100", "500", "1000+"], index 2 gives null and index 1
			        	   // gives 500.0.
			        	   if (filterValues.pricesTo.get(priceToPicker.getValue()).endsWith("+")) {
			        		   filter.priceTo = null;
			        	   }
			        	   else {
			        		   filter.priceTo = Double.valueOf(filterValues.pricesTo.get(priceToPicker.getValue()));
			        	   }
			        	   if (listener != null) {
			        		   listener.onFilterChange(filter);
			        	   }
			           }
			       })
			       .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			           // Cancel leaves the filter untouched and calls no listener; AlertDialog
			           // buttons dismiss the dialog by default.
			           public void onClick(DialogInterface dialog, int id) {
			        	   // Do nothing
			           }
			       });

			dialog = builder.create();
		}
		return dialog;
	}
    
    /**
     * Finds every widget and then, if option lists exist, fills them from filterValues and
     * preselects from filter; it runs inside onCreateDialog before the builder creates the dialog,
     * so the widgets are ready when it shows.
     */
    private void initViews(View filterView) {
    	queryHeader = (TextView) filterView.findViewById(R.id.query_header);
    	query = (SearchView) filterView.findViewById(R.id.query);
    	recipientHeader = (TextView) filterView.findViewById(R.id.recipient_spinner_header);
    	recipientSpinner = (MultiSelectSpinner) filterView.findViewById(R.id.recipient_spinner);
    	brandHeader = (TextView) filterView.findViewById(R.id.brand_spinner_header);
    	brandSpinner = (MultiSelectSpinner) filterView.findViewById(R.id.brand_spinner);
    	materialHeader = (TextView) filterView.findViewById(R.id.material_spinner_header);
    	materialSpinner = (MultiSelectSpinner) filterView.findViewById(R.id.material_spinner);
    	stoneHeader = (TextView) filterView.findViewById(R.id.stone_spinner_header);
    	stoneSpinner = (MultiSelectSpinner) filterView.findViewById(R.id.stone_spinner);
    	priceFromPicker = (NumberPicker) filterView.findViewById(R.id.price_from);
    	priceToPicker = (NumberPicker) filterView.findViewById(R.id.price_to);
    	
    	if (filterValues != null) {
    		query.setQuery(filter.query, false);
    		SearchManager searchManager =  (SearchManager)getActivity().getSystemService(Context.SEARCH_SERVICE);
    		// Ties the SearchView to the activity's searchable configuration; the submit button is
    		// off, and the dialog reads the query only in the OK handler.
    		query.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
    		query.setSubmitButtonEnabled(false);
    		
	    	// A section with no options hides both its header and its spinner; the same pattern
	    	// repeats for brands, materials and stones.
	    	if (filterValues.recipients != null && filterValues.recipients.size() > 0) {
	    		recipientSpinner.setTitle(getString(R.string.filter_dialog_recipient));
	    		recipientSpinner.setEmptyText(getString(R.string.filter_dialog_empty));
	    		recipientSpinner.setItems(filterValues.recipients);
	    		if (filter.recipients != null) {
	    			recipientSpinner.setSelection(filter.recipients);
	    		}
	    		recipientHeader.setVisibility(View.VISIBLE);
	    		recipientSpinner.setVisibility(View.VISIBLE);
	    	}
	    	else {
	    		recipientHeader.setVisibility(View.GONE);
	    		recipientSpinner.setVisibility(View.GONE);
	    	}
	    	
	    	if (filterValues.brands != null && filterValues.brands.size() > 0) {
	    		brandSpinner.setTitle(getString(R.string.filter_dialog_brand));
	    		brandSpinner.setEmptyText(getString(R.string.filter_dialog_empty));
	    		brandSpinner.setItems(filterValues.brands);
	    		if (filter.brands != null) {
	    			brandSpinner.setSelection(filter.brands);
	    		}
	    		brandHeader.setVisibility(View.VISIBLE);
	    		brandSpinner.setVisibility(View.VISIBLE);
	    	}
	    	else {
	    		brandHeader.setVisibility(View.GONE);
	    		brandSpinner.setVisibility(View.GONE);
	    	}
	    	
	    	if (filterValues.materials != null && filterValues.materials.size() > 0) {
	    		materialSpinner.setTitle(getString(R.string.filter_dialog_material));
	    		materialSpinner.setEmptyText(getString(R.string.filter_dialog_empty));
	    		materialSpinner.setItems(filterValues.materials);
	    		if (filter.materials != null) {
	    			materialSpinner.setSelection(filter.materials);
	    		}
	    		materialHeader.setVisibility(View.VISIBLE);
	    		materialSpinner.setVisibility(View.VISIBLE);
	    	}
	    	else {
	    		materialHeader.setVisibility(View.GONE);
	    		materialSpinner.setVisibility(View.GONE);
	    	}
	    	
	    	if (filterValues.stones != null && filterValues.stones.size() > 0) {
	    		stoneSpinner.setTitle(getString(R.string.filter_dialog_stone_type));
	    		stoneSpinner.setEmptyText(getString(R.string.filter_dialog_empty));
	    		stoneSpinner.setItems(filterValues.stones);
	    		if (filter.stones != null) {
	    			stoneSpinner.setSelection(filter.stones);
	    		}
	    		stoneHeader.setVisibility(View.VISIBLE);
	    		stoneSpinner.setVisibility(View.VISIBLE);
	    	}
	    	else {
	    		stoneHeader.setVisibility(View.GONE);
	    		stoneSpinner.setVisibility(View.GONE);	    		
	    	}
	    	
	    	// Display strings are built in a copy, which leaves filterValues.pricesFrom as raw
	    	// numbers for the OK handler to parse.
	    	String[] pricesFrom = new String[filterValues.pricesFrom.size()];
	    	filterValues.pricesFrom.toArray(pricesFrom);
	    	for (int i = 0; i < pricesFrom.length; i++) {
	    		pricesFrom[i] = currencyFormatter.format(Double.valueOf(pricesFrom[i]));
	    	}
	    	priceFromPicker.setDisplayedValues(pricesFrom);
	    	priceFromPicker.setMinValue(0);
	    	priceFromPicker.setMaxValue(filterValues.pricesFrom.size() -1);
	    	// Turned off after setMinValue and setMaxValue because those setters recompute
	    	// wrapping from the range.
	    	priceFromPicker.setWrapSelectorWheel(false);
	    	// A priceFrom not found among the options falls back to the first entry.
	    	Integer indexFrom = filterValues.findPriceFrom(filter.priceFrom);
	    	if (indexFrom != null) {
	    		priceFromPicker.setValue(indexFrom);
	    	}
	    	else {
	    		priceFromPicker.setValue(0);
	    	}
	    	
	    	String[] pricesTo = new String[filterValues.pricesTo.size()];
	    	filterValues.pricesTo.toArray(pricesTo);
	    	for (int i = 0; i < pricesTo.length; i++) {
	    		String priceTo = pricesTo[i];
	    		if (priceTo.endsWith("+")) {
	    			// The "+" is stripped before parsing and added back after formatting, so
	    			// "1000+" displays as the formatted 1000 followed by "+".
	    			pricesTo[i] = currencyFormatter.format(Double.valueOf(priceTo.substring(0, priceTo.length() - 1))) + "+";
	    		}
	    		else {
	    			pricesTo[i] = currencyFormatter.format(Double.valueOf(priceTo));
	    		}
	    	}
	    	priceToPicker.setDisplayedValues(pricesTo);
	    	priceToPicker.setMinValue(0);
	    	priceToPicker.setMaxValue(filterValues.pricesTo.size() -1);
	    	priceToPicker.setWrapSelectorWheel(false);
	    	// An unmatched priceTo selects the last entry, mirroring the first-entry default for
	    	// priceFrom.
	    	Integer indexTo = filterValues.findPriceTo(filter.priceTo);
	    	if (indexTo != null) {
	    		priceToPicker.setValue(indexTo);
	    	}
	    	else {
	    		priceToPicker.setValue(filterValues.pricesTo.size() -1);
	    	}
    	}
    }
}
