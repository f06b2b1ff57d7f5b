/*
 * Binds a list of token records to rows of img_row_layout, each showing the token text and a
 * details line built from quantity, time, amount and a currency code. getView reuses recycled row
 * views through a TokenHolder kept in the view tag, and before filling each row it calls
 * getcurrencysymbole, which queries MainActivity.database and stores the code in ppp. The currency
 * code is therefore shared by all rows and re-read on every bind.
 */
package com.evdevo.capturesol.aquauwasa.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.evdevo.capturesol.aquauwasa.MainActivity;
import com.evdevo.capturesol.aquauwasa.R;
import com.evdevo.capturesol.aquauwasa.models.TokensModel;

import java.util.List;

/**
 * List adapter for token rows. getCount, getItem and getView read tokenList, and resetData
 * points it back to the list given at construction.
 */
public class MetersAdapter extends ArrayAdapter<TokensModel> implements
		Filterable {
	private Filter tokenFilter;
	private Context context;
	
	/**
	 * Currency code placed after the amount in each row; it stays empty until a query succeeds and
	 * keeps its last value when a later query fails.
	 */
	String ppp="";
	private List<TokensModel> tokenList;
	private List<TokensModel> origTokenList;

	/**
	 * The superclass gets the same list, so ArrayAdapter's own methods and this class's overrides
	 * start on one list object.
	 */
	public MetersAdapter(Context context, List<TokensModel> tokenList) {

		super(context, R.layout.img_row_layout, tokenList);
		this.tokenList = tokenList;
		this.context = context;

		// This is the same list reference as tokenList, not a copy, so resetData restores the
		// list object passed in here.
		origTokenList=tokenList;

	}

	@Override
	public int getCount() {
		return tokenList.size();
	}

	@Override
	public TokensModel getItem(int position) {
		return tokenList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row object's hashCode, not its position, so it depends on how TokensModel
		// defines hashCode and two rows may share an id.
		return tokenList.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This new holder is only used when a row is inflated; a recycled view replaces it with
		// the holder stored in its tag.
		TokenHolder holder = new TokenHolder();
		// Runs one database query per bound row so the details line uses the current stored code.
		getcurrencysymbole();
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a null parent means the root's layout parameters from the row XML are
			// not applied.
			convertView = inflater.inflate(R.layout.img_row_layout, null);
			TextView tokenView = (TextView) convertView
					.findViewById(R.id.name);
			TextView detailsView = (TextView) convertView.findViewById(R.id.dist);

			holder.tokenView = tokenView;
			holder.detailsView = detailsView;

			// Storing the holder lets recycled views skip the findViewById lookups in the else
			// branch.
			convertView.setTag(holder);
		} else {
			holder = (TokenHolder) convertView.getTag();
		}

		TokensModel token = tokenList.get(position);
		holder.tokenView.setText(token.getToken());

		// For price 5, datetime T, amount 20 and ppp "ABC" this gives "Qty: 5   - (T)" and then,
		// on a second line, the amount label resource followed by ": 20 ABC".
		holder.detailsView.setText("Qty: " + token.getPrice()
				+ "   - ("+token.getDatetime()+")"+"\n"+""+context.getResources().getString(R.string.amount)+": "+token.getAmount()+" "+ppp);
		return convertView;
	}

	
	public void resetData() {
		// notifyDataSetChanged is not called here, so visible rows refresh only when the caller
		// triggers it.
		tokenList = origTokenList;
	}


	private static class TokenHolder {
		public TextView tokenView;
		public TextView detailsView;
	}


	// Reads the currency code of the first stored currency into ppp
	public void getcurrencysymbole(){

		try {
			// LIMIT 1 yields at most one row, so the loop body runs at most once; column index 2
			// is code.
			Cursor c = MainActivity.database.rawQuery(
					"SELECT id,currency_name,code, icmp_code FROM " + "currencies LIMIT 1", null);
			c.moveToFirst();
			// An empty currencies table leaves the cursor after last, so ppp keeps its previous
			// value.
			if (!c.isAfterLast()) {
				do {
					ppp = (c.getString(2));


				} while (c.moveToNext());
			}
			c.close();
		}catch (Exception e){

		}



	}





}
