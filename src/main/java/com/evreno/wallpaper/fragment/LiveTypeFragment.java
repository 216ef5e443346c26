/*
 * Shows a grid of categories from LiveTypeAdapter, and a tap opens LiveTypeListActivity for the
 * chosen category.
 */
package com.evreno.wallpaper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evreno.wallpaper.LiveTypeListActivity;
import com.evreno.wallpaper.R;
import com.evreno.wallpaper.adapter.LiveTypeAdapter;
import com.evreno.wallpaper.data.model.DTypeModel;

public class LiveTypeFragment extends FragmentBase{
	private GridView gridView;
	private LiveTypeAdapter liveTypeAdapter;
	
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The instance is kept across configuration changes while the view is made again.
		setRetainInstance(true);
		View view=inflater.inflate(R.layout.live_type_grid, null);
		gridView=(GridView)view.findViewById(R.id.type_grid);
		liveTypeAdapter=new LiveTypeAdapter(getActivity());
		gridView.setOnItemClickListener(new ItemClickListener());
		gridView.setAdapter(liveTypeAdapter);
		return view;
	}

	
	class ItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The adapter item at the tapped position is a DTypeModel; its type and name become
			// the "type" and "title" extras.
			DTypeModel type=(DTypeModel)liveTypeAdapter.getItem(position);
			Intent intent=new Intent(getActivity(), LiveTypeListActivity.class);
			intent.putExtra("type", type.getType());
			intent.putExtra("title", type.getName());
			getActivity().startActivity(intent);
		}
		
	}
}
