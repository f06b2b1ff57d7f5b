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
 * List adapter for token rows. getCount, getItem and getView read supplierList, and resetData
 * points it back to the list given at construction.
 */
public class MetersAdapter extends ArrayAdapter<TokensModel> implements
		Filterable {
	private Filter supplierFilter;
	private Context context;
	
	String ppp="";
	private List<TokensModel> supplierList;
	private List<TokensModel> origsupplierList;

	public MetersAdapter(Context context, List<TokensModel> planetList) {

		super(context, R.layout.img_row_layout, planetList);
		this.supplierList = planetList;
		this.context = context;

		// This is the same list reference as supplierList, not a copy, so resetData restores the
		// list object passed in here.
		origsupplierList=planetList;

	}

	@Override
	public int getCount() {
		return supplierList.size();
	}

	@Override
	public TokensModel getItem(int position) {
		return supplierList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return supplierList.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SupplierHolder holder = new SupplierHolder();
		// Refreshes ppp before each row is bound, so the amount line ends with the stored currency
		// code.
		getcurrencysymbole();
		// Views and the holder are built only for a new row; a recycled row reuses the holder kept
		// in its tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.img_row_layout, null);
			TextView planetNameView = (TextView) convertView
					.findViewById(R.id.name);
			TextView distView = (TextView) convertView.findViewById(R.id.dist);

			holder.planetNameView = planetNameView;
			holder.distView = distView;

			convertView.setTag(holder);
		} else {
			holder = (SupplierHolder) convertView.getTag();
		}

		TokensModel planet = supplierList.get(position);
		holder.planetNameView.setText(planet.getToken());

		// Two lines: price "5", datetime "t", amount "200" and ppp "USD" give "Qty: 5   - (t)",
		// then the amount label followed by ": 200 USD".
		holder.distView.setText("Qty: " + planet.getPrice()
				+ "   - ("+planet.getDatetime()+")"+"\n"+""+context.getResources().getString(R.string.amount)+": "+planet.getAmount()+" "+ppp);
		return convertView;
	}

	
	public void resetData() {
		supplierList = origsupplierList;
	}


	private static class SupplierHolder {
		public TextView planetNameView;
		public TextView distView;
	}


	// Reads the currency code of the first stored currency into ppp
	public void getcurrencysymbole(){

		try {
			// LIMIT 1 means the loop below runs at most once; column index 2 is code.
			Cursor c = MainActivity.database.rawQuery(
					"SELECT id,currency_name,code, icmp_code FROM " + "currencies LIMIT 1", null);
			c.moveToFirst();
			// If there are no rows, or the query throws, ppp keeps its previous value.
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
